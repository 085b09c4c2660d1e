/*
 * Models a party to a consignment, with name, email, tax, address, phone and bank details, and
 * converts it to and from a Parcel and JSON. The Parcel constructor and writeToParcel share one
 * field order, and CREATOR rebuilds instances through that constructor.
 * setPropertiesFromJSONObject fills fields from an object, and getJSONObject produces one with the
 * same keys. Address and Phone are nested objects that handle their own JSON, and
 * singleLineBankAddress joins the bank fields into one display string.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import framework.core.android.utils.StringUtils

import org.json.JSONException
import org.json.JSONObject

class ConsignmentUser : DataEntity {
    var id: String? = null
    var name: String? = null
    var shortName: String? = null
    var displayName: String? = null
    var emailId: String? = null
    var gstIn: String? = null
    var address: Address? = null
    var phone: Phone? = null
    var bankName: String? = null
    var bankAddressLine1: String? = null
    var bankAddressLine2: String? = null
    var bankCity: String? = null
    var bankState: String? = null

    /**
     * The order here must match the Parcel constructor. Address and Phone go through
     * writeParcelable, which records their class so readParcelable can rebuild them, and a null
     * one is written as null.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(shortName)
        dest?.writeString(displayName)
        dest?.writeString(emailId)
        dest?.writeString(gstIn)
        dest?.writeParcelable(address, flags)
        dest?.writeParcelable(phone, flags)
        dest?.writeString(bankName)
        dest?.writeString(bankAddressLine1)
        dest?.writeString(bankAddressLine2)
        dest?.writeString(bankCity)
        dest?.writeString(bankState)
    }

    companion object {
        /**
         * Every JSON key matches its property name except gstIn, whose key is all lower case.
         */
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_SHORT_NAME = "shortName"
        private const val JSON_KEY_DISPLAY_NAME = "displayName"
        private const val JSON_KEY_EMAIL_ID = "emailId"
        private const val JSON_KEY_GSTIN = "gstin"
        private const val JSON_KEY_ADDRESS = "address"
        private const val JSON_KEY_PHONE = "phone"
        private const val JSON_KEY_BANK_NAME = "bankName"
        private const val JSON_KEY_BANK_ADDRESS_LINE_1 = "bankAddressLine1"
        private const val JSON_KEY_BANK_ADDRESS_LINE_2 = "bankAddressLine2"
        private const val JSON_KEY_BANK_CITY = "bankCity"
        private const val JSON_KEY_BANK_STATE = "bankState"

        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentUser?> = object : Parcelable.Creator<ConsignmentUser?> {
            override fun createFromParcel(source: Parcel): ConsignmentUser? {
                return ConsignmentUser(source)
            }

            override fun newArray(size: Int): Array<ConsignmentUser?> {
                return arrayOfNulls<ConsignmentUser>(size)
            }
        }
    }

    constructor() : super()

    /**
     * Reads fields in the order writeToParcel writes them, loading Address and Phone with their
     * own classes' loaders. A null Parcel yields a user with every field null.
     */
    constructor(`in`: Parcel?) : this() {
        `in`?.let {
            id = `in`.readString()
            name = `in`.readString()
            shortName = `in`.readString()
            displayName = `in`.readString()
            emailId = `in`.readString()
            gstIn = `in`.readString()
            address = `in`.readParcelable<Address>(Address::class.java.classLoader)
            phone = `in`.readParcelable<Phone>(Phone::class.java.classLoader)
            bankName = `in`.readString()
            bankAddressLine1 = `in`.readString()
            bankAddressLine2 = `in`.readString()
            bankCity = `in`.readString()
            bankState = `in`.readString()
        }
    }

    /**
     * Strings are immutable, so sharing them is enough. Address and phone are passed into new
     * Address and Phone instances, so the new user does not hold the same nested objects as the
     * source.
     */
    constructor(consignmentUser: ConsignmentUser) : this() {
        this.id = consignmentUser.id
        this.name = consignmentUser.name
        this.shortName = consignmentUser.shortName
        this.displayName = consignmentUser.displayName
        this.emailId = consignmentUser.emailId
        this.gstIn = consignmentUser.gstIn
        this.address = consignmentUser.address?.let {
            Address(it)
        }
        this.phone = consignmentUser.phone?.let {
            Phone(it)
        }
        this.bankName = consignmentUser.bankName
        this.bankAddressLine1 = consignmentUser.bankAddressLine1
        this.bankAddressLine2 = consignmentUser.bankAddressLine2
        this.bankCity = consignmentUser.bankCity
        this.bankState = consignmentUser.bankState
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        // A null object changes nothing. Each key is applied only when it is present and not JSON
        // null, so missing keys keep whatever the field already held, and a partial object updates
        // only the fields it carries.
        jsonObject?.let {
            if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
                this.id = jsonObject.getString(JSON_KEY_ID)
            }
            if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
                this.name = jsonObject.getString(JSON_KEY_NAME)
            }
            if (jsonObject.has(JSON_KEY_SHORT_NAME) && !jsonObject.isNull(JSON_KEY_SHORT_NAME)) {
                this.shortName = jsonObject.getString(JSON_KEY_SHORT_NAME)
            }
            if (jsonObject.has(JSON_KEY_DISPLAY_NAME) && !jsonObject.isNull(JSON_KEY_DISPLAY_NAME)) {
                this.displayName = jsonObject.getString(JSON_KEY_DISPLAY_NAME)
            }
            if (jsonObject.has(JSON_KEY_EMAIL_ID) && !jsonObject.isNull(JSON_KEY_EMAIL_ID)) {
                this.emailId = jsonObject.getString(JSON_KEY_EMAIL_ID)
            }
            if (jsonObject.has(JSON_KEY_GSTIN) && !jsonObject.isNull(JSON_KEY_GSTIN)) {
                this.gstIn = jsonObject.getString(JSON_KEY_GSTIN)
            }
            if (jsonObject.has(JSON_KEY_ADDRESS) && !jsonObject.isNull(JSON_KEY_ADDRESS)) {
                // A fresh Address replaces any earlier one before it is filled. If the value is
                // not an object, getJSONObject throws JSONException and address is left as this
                // empty new instance.
                this.address = Address()
                this.address?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_ADDRESS))
            }
            if (jsonObject.has(JSON_KEY_PHONE) && !jsonObject.isNull(JSON_KEY_PHONE)) {
                this.phone = Phone()
                this.phone?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_PHONE))
            }
            if (jsonObject.has(JSON_KEY_BANK_NAME) && !jsonObject.isNull(JSON_KEY_BANK_NAME)) {
                this.bankName = jsonObject.getString(JSON_KEY_BANK_NAME)
            }
            if (jsonObject.has(JSON_KEY_BANK_ADDRESS_LINE_1) && !jsonObject.isNull(JSON_KEY_BANK_ADDRESS_LINE_1)) {
                this.bankAddressLine1 = jsonObject.getString(JSON_KEY_BANK_ADDRESS_LINE_1)
            }
            if (jsonObject.has(JSON_KEY_BANK_ADDRESS_LINE_2) && !jsonObject.isNull(JSON_KEY_BANK_ADDRESS_LINE_2)) {
                this.bankAddressLine2 = jsonObject.getString(JSON_KEY_BANK_ADDRESS_LINE_2)
            }
            if (jsonObject.has(JSON_KEY_BANK_CITY) && !jsonObject.isNull(JSON_KEY_BANK_CITY)) {
                this.bankCity = jsonObject.getString(JSON_KEY_BANK_CITY)
            }
            if (jsonObject.has(JSON_KEY_BANK_STATE) && !jsonObject.isNull(JSON_KEY_BANK_STATE)) {
                this.bankState = jsonObject.getString(JSON_KEY_BANK_STATE)
            }
        }
    }

    @Throws(JSONException::class)
    override fun getJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(JSON_KEY_ID, id)
            jsonObject.put(JSON_KEY_NAME, name)
            jsonObject.put(JSON_KEY_SHORT_NAME, shortName)
            jsonObject.put(JSON_KEY_DISPLAY_NAME, displayName)
            jsonObject.put(JSON_KEY_EMAIL_ID, emailId)
            jsonObject.put(JSON_KEY_GSTIN, gstIn)
            if (this.address != null) {
                jsonObject.put(JSON_KEY_ADDRESS, this.address?.jsonObject)
            }
            if (this.phone != null)  {
                jsonObject.put(JSON_KEY_PHONE, this.phone?.jsonObject)
            }
            jsonObject.put(JSON_KEY_BANK_NAME, bankName)
            jsonObject.put(JSON_KEY_BANK_ADDRESS_LINE_1, bankAddressLine1)
            jsonObject.put(JSON_KEY_BANK_ADDRESS_LINE_2, bankAddressLine2)
            jsonObject.put(JSON_KEY_BANK_CITY, bankCity)
            jsonObject.put(JSON_KEY_BANK_STATE, bankState)
            return jsonObject
        }
    val singleLineBankAddress: String
        get() {
            var singleLineAddress = StringBuilder()
            if (!StringUtils.isNullOrEmpty(bankAddressLine1)) {
                singleLineAddress
                    .append(bankAddressLine1)
                    .append(", ")
            }
            if (!StringUtils.isNullOrEmpty(bankAddressLine2)) {
                singleLineAddress
                    .append(bankAddressLine2)
                    .append(", ")
            }
            if (!StringUtils.isNullOrEmpty(bankCity)) {
                singleLineAddress
                    .append(bankCity)
                    .append(", ")
            }
            if (!StringUtils.isNullOrEmpty(bankState)) {
                singleLineAddress
                    .append(bankState)
            }
            return singleLineAddress.toString().trim().removeSuffix(",")
        }
}
