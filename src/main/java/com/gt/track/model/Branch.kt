/*
 * Describes a branch with an id, a name and a nested Phone, filled from JSON or a Parcel and
 * written back to a Parcel. The phone is written as a nested Parcelable, so both directions depend
 * on Phone's own parceling.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class Branch : DataEntity {

    companion object {
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_PHONE = "phone"

        @JvmField
        val CREATOR: Parcelable.Creator<Branch> = object : Parcelable.Creator<Branch> {
            override fun createFromParcel(parcel: Parcel): Branch {
                return Branch(parcel)
            }

            override fun newArray(size: Int): Array<Branch?> {
                return arrayOfNulls(size)
            }
        }
    }

    var id: String? = null
    var name: String? = null
    var phone: Phone? = null

    constructor() : super()

    constructor(parcel: Parcel?) : this() {
        parcel?.let { p ->
            id = p.readString()
            name = p.readString()
            // The Phone class loader is passed so the nested parcelable's class can be resolved on
            // read.
            phone = p.readParcelable(Phone::class.java.classLoader)
        }
    }

    /**
     * The copy gets its own Phone instance from Phone's copy constructor instead of sharing the
     * source's, even though branch.phone may be null.
     */
    constructor(branch: Branch) : this() {
        id = branch.id
        name = branch.name
        phone = Phone(branch.phone)
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        // The phone goes after id and name, matching the read order in the parcel constructor.
        dest?.writeParcelable(phone, flags)
    }

    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let { jObj ->
            if (jObj.has(JSON_KEY_ID) && !jObj.isNull(JSON_KEY_ID)) id = jObj.getString(JSON_KEY_ID)
            if (jObj.has(JSON_KEY_NAME) && !jObj.isNull(JSON_KEY_NAME)) name =
                jObj.getString(JSON_KEY_NAME)
            // A fresh Phone replaces any existing one and is then filled from the nested object; a
            // non-object value makes getJSONObject throw.
            if (jObj.has(JSON_KEY_PHONE) && !jObj.isNull(JSON_KEY_PHONE)) {
                phone = Phone()
                phone?.setPropertiesFromJSONObject(jObj.getJSONObject(JSON_KEY_PHONE))
            }
        }
    }
}
