/*
 * Holds one option with an id, a name and a disabled flag. It can be filled from JSON, copied, or
 * passed through an Android Parcel, and writeToParcel writes the fields in the order the parcel
 * constructor reads them.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class DropDown : DataEntity {
    var id: String? = null
    var name: String? = null
    /**
     * Keeps the Java getter named getDisabled instead of the isDisabled that Kotlin would generate
     * for an is-prefixed property.
     */
    @get:JvmName("getDisabled")
    var isDisabled: Boolean = false

    constructor() : super()

    /**
     * A null source gives an option with null id and name that is not disabled.
     */
    constructor(dropDown: DropDown?) {
        dropDown?.let {
            id = it.id
            name = it.name
            isDisabled = it.isDisabled
        }
    }

    constructor(parcel: Parcel?) {
        parcel?.let {
            id = it.readString()
            name = it.readString()
            // The flag travels as one byte; any nonzero byte reads as disabled, matching the 1 or
            // 0 that writeToParcel writes.
            isDisabled = it.readByte().toInt() != 0
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeByte(if (isDisabled) 0x01.toByte() else 0x00.toByte())
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            // Absent or JSON-null keys keep the current values, so the flag stays false unless the
            // key is given.
            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) {
                id = it.getString(JSON_KEY_ID)
            }
            if (it.has(JSON_KEY_NAME) && !it.isNull(JSON_KEY_NAME)) {
                name = it.getString(JSON_KEY_NAME)
            }
            if (it.has(JSON_KEY_DISABLED) && !it.isNull(JSON_KEY_DISABLED)) {
                isDisabled = it.getBoolean(JSON_KEY_DISABLED)
            }
        }
    }

    companion object {
        private const val JSON_KEY_ID: String = "id"
        private const val JSON_KEY_NAME: String = "name"
        private const val JSON_KEY_DISABLED: String = "disabled"

        @JvmField
        val CREATOR: Parcelable.Creator<DropDown> = object : Parcelable.Creator<DropDown> {
            override fun createFromParcel(`in`: Parcel?): DropDown = DropDown(`in`)
            override fun newArray(size: Int): Array<DropDown?> = arrayOfNulls(size)
        }
    }
}
