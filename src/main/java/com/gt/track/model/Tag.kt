/*
 * Holds a tag record made of tag, registration, user and contact strings, two long values
 * (validTill and addedOn) and a custom message. It is filled from JSON keys of the same names,
 * written to and read from a Parcel as eight values in a fixed order, or copied from another Tag.
 * There is no equals or hashCode override, so two Tags compare equal only when they are the same
 * object.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class Tag : DataEntity {

    var tag:String? = null
    var regNo:String? = null
    var user:String? = null
    var emails:String? = null
    var mobiles:String? = null
    /**
     * This value is zero until set. When JSON gives it as a numeric string, getLong coerces it,
     * while non-numeric text throws JSONException.
     */
    var validTill:Long = 0
    var addedOn:Long = 0
    var customMessage:String? = null

    companion object {

        private const val JSON_KEY_TAG = "tag"
        private const val JSON_KEY_REG_NO = "regNo"
        private const val JSON_KEY_USER = "user"
        private const val JSON_KEY_EMAILS = "emails"
        private const val JSON_KEY_MOBILES = "mobiles"
        private const val JSON_KEY_VALID_TILL = "validTill"
        private const val JSON_KEY_ADDED_ON = "addedOn"
        private const val JSON_KEY_CUSTOM_MESSAGE = "customMessage"

        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {

            override fun createFromParcel(parcel: Parcel): Tag {
                return Tag(parcel)
            }

            override fun newArray(size: Int): Array<Tag?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Missing or null keys keep the existing values, so calling this on a filled Tag merges the
     * new keys over it.
     */
    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?){

        if(jsonObject != null){
            if(jsonObject.has(JSON_KEY_TAG) && !jsonObject.isNull(JSON_KEY_TAG)){
                tag = jsonObject.getString(JSON_KEY_TAG)
            }
            if(jsonObject.has(JSON_KEY_REG_NO) && !jsonObject.isNull(JSON_KEY_REG_NO)){
                regNo = jsonObject.getString(JSON_KEY_REG_NO)
            }
            if(jsonObject.has(JSON_KEY_USER) && !jsonObject.isNull(JSON_KEY_USER)){
                user = jsonObject.getString(JSON_KEY_USER)
            }
            if(jsonObject.has(JSON_KEY_EMAILS) && !jsonObject.isNull(JSON_KEY_EMAILS)){
                emails = jsonObject.getString(JSON_KEY_EMAILS)
            }
            if(jsonObject.has(JSON_KEY_MOBILES) && !jsonObject.isNull(JSON_KEY_MOBILES)){
                mobiles = jsonObject.getString(JSON_KEY_MOBILES)
            }
            if(jsonObject.has(JSON_KEY_VALID_TILL) && !jsonObject.isNull(JSON_KEY_VALID_TILL)){
                validTill = jsonObject.getLong(JSON_KEY_VALID_TILL)
            }
            if(jsonObject.has(JSON_KEY_ADDED_ON) && !jsonObject.isNull(JSON_KEY_ADDED_ON)){
                addedOn = jsonObject.getLong(JSON_KEY_ADDED_ON)
            }
            if(jsonObject.has(JSON_KEY_CUSTOM_MESSAGE) && !jsonObject.isNull(JSON_KEY_CUSTOM_MESSAGE)){
                customMessage = jsonObject.getString(JSON_KEY_CUSTOM_MESSAGE)
            }
        }
    }

    constructor() : super() {

    }

    constructor(parcel: Parcel?) : this() {
        if(parcel != null) {
            tag = parcel.readString()
            regNo = parcel.readString()
            user = parcel.readString()
            emails = parcel.readString()
            mobiles = parcel.readString()
            validTill = parcel.readLong()
            addedOn = parcel.readLong()
            customMessage = parcel.readString()
        }
    }

    /**
     * The strings may be null; writeString stores a null and readString returns it, so null fields
     * survive the round trip.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(tag)
        dest?.writeString(regNo)
        dest?.writeString(user)
        dest?.writeString(emails)
        dest?.writeString(mobiles)
        dest?.writeLong(validTill)
        dest?.writeLong(addedOn)
        dest?.writeString(customMessage)
    }

    /**
     * The parameter name shadows the tag property, so the this. prefix is needed to assign to the
     * new object's fields rather than to read from the source.
     */
    constructor(tag: Tag) : this(){
        this.tag = tag.tag
        this.regNo = tag.regNo
        this.user = tag.user
        this.emails = tag.emails
        this.mobiles = tag.mobiles
        this.validTill = tag.validTill
        this.addedOn = tag.addedOn
        this.customMessage = tag.customMessage
    }
}
