/*
 * Records a single allocation: an id, a float amount, a long allocation date, the allocator's
 * login and the payment mode's display text. JSON input fills the fields key by key and reads the
 * payment mode as a nested object, while the Parcel path writes and reads the same five values in
 * a fixed order. The copy constructor duplicates all five fields.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class ConsignmentAllocation : DataEntity {

    companion object {
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_AMOUNT = "amount"
        private const val JSON_KEY_ALLOCATION_DATE = "allocationDate"
        private const val JSON_KEY_ALLOCATOR_LOGIN = "allocatorLogin"
        private const val JSON_KEY_PAYMENT_MODE = "paymentMode"
        private const val JSON_KEY_PAYMENT_MODE_CODE = "code"
        private const val JSON_KEY_PAYMENT_MODE_DISPLAY_TEXT = "displayText"

        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentAllocation> = object : Parcelable.Creator<ConsignmentAllocation> {
            override fun createFromParcel(parcel: Parcel): ConsignmentAllocation {
                return ConsignmentAllocation(parcel)
            }

            override fun newArray(size: Int): Array<ConsignmentAllocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    var id: String? = null
    /**
     * Stored as a float, so JSON doubles lose precision; 1234567.89 is kept as 1234567.875.
     */
    var amount = 0f
    /**
     * Stays 0 when the JSON lacks the key.
     */
    var allocationDate: Long = 0
    var allocatorLogin: String? = null
    var paymentModeDisplayText: String? = null

    constructor() : super()

    /**
     * A null parcel leaves the defaults; reads follow the write order string, float, long, string,
     * string.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let { p ->
            id = p.readString()
            amount = p.readFloat()
            allocationDate = p.readLong()
            allocatorLogin = p.readString()
            paymentModeDisplayText = p.readString()
        }
    }

    /**
     * Every field is a primitive or an immutable string, so the copy shares no mutable state with
     * the source.
     */
    constructor(consignmentAllocation: ConsignmentAllocation) : this() {
        id = consignmentAllocation.id
        amount = consignmentAllocation.amount
        allocationDate = consignmentAllocation.allocationDate
        allocatorLogin = consignmentAllocation.allocatorLogin
        paymentModeDisplayText = consignmentAllocation.paymentModeDisplayText
    }

    /**
     * Must stay in the same sequence as the parcel constructor's reads.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeFloat(amount)
        dest?.writeLong(allocationDate)
        dest?.writeString(allocatorLogin)
        dest?.writeString(paymentModeDisplayText)
    }

    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let { jObj ->
            if (jObj.has(JSON_KEY_ID) && !jObj.isNull(JSON_KEY_ID)) id = jObj.getString(JSON_KEY_ID)
            if (jObj.has(JSON_KEY_AMOUNT) && !jObj.isNull(JSON_KEY_AMOUNT))
                // Read as a double and then narrowed, which is where the precision loss happens.
                amount = jObj.getDouble(JSON_KEY_AMOUNT).toFloat()
            if (jObj.has(JSON_KEY_ALLOCATION_DATE) && !jObj.isNull(JSON_KEY_ALLOCATION_DATE))
                allocationDate = jObj.getLong(JSON_KEY_ALLOCATION_DATE)
            if (jObj.has(JSON_KEY_ALLOCATOR_LOGIN) && !jObj.isNull(JSON_KEY_ALLOCATOR_LOGIN))
                allocatorLogin = jObj.getString(JSON_KEY_ALLOCATOR_LOGIN)
            // The nested payment-mode object is read only for its display text.
            if (jObj.has(JSON_KEY_PAYMENT_MODE) && !jObj.isNull(JSON_KEY_PAYMENT_MODE)) {
                val paymentModeObj = jObj.getJSONObject(JSON_KEY_PAYMENT_MODE)
                if (paymentModeObj.has(JSON_KEY_PAYMENT_MODE_CODE) && !paymentModeObj.isNull(JSON_KEY_PAYMENT_MODE_CODE)) {
                    // the payment mode code is not stored
                }
                // Missing display text leaves any earlier value in place.
                if (paymentModeObj.has(JSON_KEY_PAYMENT_MODE_DISPLAY_TEXT) && !paymentModeObj.isNull(JSON_KEY_PAYMENT_MODE_DISPLAY_TEXT))
                    paymentModeDisplayText = paymentModeObj.getString(JSON_KEY_PAYMENT_MODE_DISPLAY_TEXT)
            }
        }
    }

}
