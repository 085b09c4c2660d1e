/*
 * Represents a code with display text plus a selection flag, read from JSON, a Parcel or a copy.
 * Identity rests on code alone: equals compares it and hashCode hashes it, so two null codes count
 * as equal and hash to 0.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class Status : DataEntity {

    var code:String? = null
    var displayText:String? = null
    /**
     * The JSON mapping does not read this field; it is set only by code, restored from a parcel or
     * copied.
     */
    var isSelected:Boolean = false

    companion object {

        private const val JSON_KEY_CODE = "code"
        private const val JSON_KEY_DISPLAY_TEXT = "displayText"

        @JvmField
        val CREATOR: Parcelable.Creator<Status> = object : Parcelable.Creator<Status> {

            override fun createFromParcel(parcel: Parcel): Status {
                return Status(parcel)
            }

            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?){

        if(jsonObject != null){
            if(jsonObject.has(JSON_KEY_CODE) && !jsonObject.isNull(JSON_KEY_CODE)){
                code = jsonObject.getString(JSON_KEY_CODE)
            }
            if(jsonObject.has(JSON_KEY_DISPLAY_TEXT) && !jsonObject.isNull(JSON_KEY_DISPLAY_TEXT)){
                displayText = jsonObject.getString(JSON_KEY_DISPLAY_TEXT)
            }
        }
    }

    constructor() : super() {

    }

    /**
     * Reads code, displayText and the flag byte in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel?) : this() {
        if(parcel != null) {
            code = parcel.readString()
            displayText = parcel.readString()
            isSelected = parcel.readByte().toInt() != 0
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

        dest?.writeString(code)
        dest?.writeString(displayText)
        dest?.writeByte((if(isSelected) 1 else 0).toByte())
    }

    /**
     * A null source leaves all fields at their defaults.
     */
    constructor(status: Status?) : this(){

        if(status != null){
            code = status.code
            displayText = status.displayText
            isSelected = status.isSelected
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Status) {
            return false
        }
        val status = other as Status
        return code == status.code
    }

    override fun hashCode(): Int {
        return code?.hashCode() ?: 0
    }

}
