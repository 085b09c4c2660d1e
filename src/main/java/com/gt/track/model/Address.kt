/*
 * Models a postal address of five optional strings and converts it between an Android Parcel, a
 * JSON object and a comma-joined display line. The parcel constructor and writeToParcel must agree
 * on field order, and the companion's CREATOR rebuilds instances from a parcel. JSON reading
 * overwrites only the fields whose keys are present and non-null, so it can merge into an existing
 * address.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import framework.core.android.utils.StringUtils

import org.json.JSONObject

class Address : DataEntity {

    companion object {
        private const val JSON_KEY_ADDRESS_LINE_1 = "addressLine1"
        private const val JSON_KEY_ADDRESS_LINE_2 = "addressLine2"
        private const val JSON_KEY_CITY = "city"
        private const val JSON_KEY_STATE = "state"
        private const val JSON_KEY_PIN = "pin"

        /**
         * Exposed as a static Java field because the Parcelable mechanism looks up CREATOR as a
         * static member of the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel): Address {
                return Address(parcel)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }

    var addressLine1: String? = null
    var addressLine2: String? = null
    var city: String? = null
    var state: String? = null
    var pin: String? = null

    constructor() : super()

    /**
     * A null parcel yields an address whose fields are all null; the reads follow the exact order
     * used by writeToParcel.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let { p ->
            addressLine1 = p.readString()
            addressLine2 = p.readString()
            city = p.readString()
            state = p.readString()
            pin = p.readString()
        }
    }

    /**
     * Copies each field from another address; the fields are immutable strings, so sharing the
     * references couples nothing.
     */
    constructor(address: Address) : this() {
        addressLine1 = address.addressLine1
        addressLine2 = address.addressLine2
        city = address.city
        state = address.state
        pin = address.pin
    }

    /**
     * Write order must stay in step with the parcel constructor, or fields would land in the wrong
     * properties on read.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(addressLine1)
        dest?.writeString(addressLine2)
        dest?.writeString(city)
        dest?.writeString(state)
        dest?.writeString(pin)
    }

    /**
     * A missing or JSON-null key keeps the current value, so reusing an instance merges the input
     * rather than resetting the address.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let { jObj ->
            if (jObj.has(JSON_KEY_ADDRESS_LINE_1) && !jObj.isNull(JSON_KEY_ADDRESS_LINE_1)) addressLine1 = jObj.getString(JSON_KEY_ADDRESS_LINE_1)
            if (jObj.has(JSON_KEY_ADDRESS_LINE_2) && !jObj.isNull(JSON_KEY_ADDRESS_LINE_2)) addressLine2 = jObj.getString(JSON_KEY_ADDRESS_LINE_2)
            if (jObj.has(JSON_KEY_CITY) && !jObj.isNull(JSON_KEY_CITY)) city = jObj.getString(JSON_KEY_CITY)
            if (jObj.has(JSON_KEY_STATE) && !jObj.isNull(JSON_KEY_STATE)) state = jObj.getString(JSON_KEY_STATE)
            if (jObj.has(JSON_KEY_PIN) && !jObj.isNull(JSON_KEY_PIN)) pin = jObj.getString(JSON_KEY_PIN)
        }
    }

    /**
     * With org.json, put with a null value drops the key, so unset fields are absent from the
     * result rather than written as JSON null.
     */
    override fun getJSONObject(): JSONObject {
        return JSONObject().apply {
            put(JSON_KEY_ADDRESS_LINE_1, addressLine1)
            put(JSON_KEY_ADDRESS_LINE_2, addressLine2)
            put(JSON_KEY_CITY, city)
            put(JSON_KEY_STATE, state)
            put(JSON_KEY_PIN, pin)
        }
    }

    /**
     * Each present part gets ", " appended, then the trailing separator is removed; for line1 "12
     * Lake Rd", city "Pune" and no pin this builds "12 Lake Rd, Pune, " and returns "12 Lake Rd,
     * Pune". With every part empty it returns "".
     */
    fun getSingleLineAddress(): String {
        val builder = StringBuilder()
        if (!StringUtils.isNullOrEmpty(addressLine1)) builder.append(addressLine1).append(", ")
        if (!StringUtils.isNullOrEmpty(addressLine2)) builder.append(addressLine2).append(", ")
        if (!StringUtils.isNullOrEmpty(city)) builder.append(city).append(", ")
        if (!StringUtils.isNullOrEmpty(state)) builder.append(state).append(", ")
        if (!StringUtils.isNullOrEmpty(pin)) builder.append(pin)
        // Trimming first is what lets removeSuffix(",") match, since the last appended part ends
        // in ", " when pin is empty.
        val address = builder.toString().trim()
        return if (!StringUtils.isNullOrEmpty(address)) address.removeSuffix(",") else address
    }
}
