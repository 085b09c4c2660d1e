/*
 * Models one invoice of a consignment: identifiers, dates held as Long values, amounts as Float,
 * and a status with its display text. It is filled field by field from a JSON object, copied
 * through a second constructor, or flattened to and rebuilt from a Parcel. writeToParcel and the
 * Parcel constructor must stay in the same ten-field order, because Parcel values carry no names.
 * getPaymentPending derives the outstanding amount from the two stored amounts.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import com.gt.track.utils.Enums

import org.json.JSONObject

class ConsignmentInvoice : DataEntity {

    var id: String? = null
    var invoiceNumber: String? = null
    /**
     * Dates and amounts default to 0 and stay 0 when the JSON omits them, so a stored 0 cannot be
     * told apart from a missing value.
     */
    var date: Long = 0
    var dispatchDocket: String? = null
    var dispatchDocketDate: Long = 0
    var amount: Float = 0F
    var amountReceived: Float = 0F
    var amountReceivedDate: Long = 0
    /**
     * Null until a status code is parsed. The display text below is set separately, so either one
     * may be present without the other.
     */
    var loadInvoiceStatus: Enums.LoadInvoiceStatus? = null
    var loadInvoiceStatusDisplayText: String? = null

    constructor(parcel: Parcel?) {
        parcel?.let {
            id = it.readString()
            invoiceNumber = it.readString()
            date = it.readLong()
            dispatchDocket = it.readString()
            dispatchDocketDate = it.readLong()
            amount = it.readFloat()
            amountReceived = it.readFloat()
            amountReceivedDate = it.readLong()
            // writeSerializable and readSerializable round-trip a null status as null, which is
            // why the cast is to a nullable type.
            loadInvoiceStatus = it.readSerializable() as Enums.LoadInvoiceStatus?
            loadInvoiceStatusDisplayText = it.readString()
        }
    }

    constructor()

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(invoiceNumber)
        dest?.writeLong(date)
        dest?.writeString(dispatchDocket)
        dest?.writeLong(dispatchDocketDate)
        dest?.writeFloat(amount)
        dest?.writeFloat(amountReceived)
        dest?.writeLong(amountReceivedDate)
        dest?.writeSerializable(loadInvoiceStatus)
        dest?.writeString(loadInvoiceStatusDisplayText)
    }

    /**
     * Copies each field from the source. The status is looked up again through getStatus using the
     * source's code rather than taking the reference, and a null source status stays null.
     */
    constructor(consignmentInvoice: ConsignmentInvoice) : this() {
        id = consignmentInvoice.id
        invoiceNumber = consignmentInvoice.invoiceNumber
        date = consignmentInvoice.date
        dispatchDocket = consignmentInvoice.dispatchDocket
        dispatchDocketDate = consignmentInvoice.dispatchDocketDate
        amount = consignmentInvoice.amount
        amountReceived = consignmentInvoice.amountReceived
        amountReceivedDate = consignmentInvoice.amountReceivedDate
        loadInvoiceStatus = consignmentInvoice.loadInvoiceStatus?.let {
            Enums.LoadInvoiceStatus.getStatus(it.code)
        }
        loadInvoiceStatusDisplayText = consignmentInvoice.loadInvoiceStatusDisplayText
    }


    /**
     * There is no clamping: amount 1500 with 600 received gives 900, while 600 received against
     * 500 gives -100. Both values are Float, so the result carries float rounding.
     */
    fun getPaymentPending(): Float {
        return amount - amountReceived
    }


    /**
     * Only keys that are present and not null overwrite fields, so a partial object updates just
     * those fields and keeps the rest. A null object changes nothing.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) {
                id = it.getString(JSON_KEY_ID)
            }

            if (it.has(JSON_KEY_INVOICE_NUMBER) && !it.isNull(JSON_KEY_INVOICE_NUMBER)) {
                invoiceNumber = it.getString(JSON_KEY_INVOICE_NUMBER)
            }
            if (it.has(JSON_KEY_DATE) && !it.isNull(JSON_KEY_DATE)) {
                date = it.getLong(JSON_KEY_DATE)
            }
            if (it.has(JSON_KEY_DISPATCH_DOCKET) && !it.isNull(JSON_KEY_DISPATCH_DOCKET)) {
                dispatchDocket = it.getString(JSON_KEY_DISPATCH_DOCKET)
            }
            if (it.has(JSON_KEY_DISPATCH_DOCKET_DATE) && !it.isNull(JSON_KEY_DISPATCH_DOCKET_DATE)) {
                dispatchDocketDate = it.getLong(JSON_KEY_DISPATCH_DOCKET_DATE)
            }
            if (it.has(JSON_KEY_AMOUNT) && !it.isNull(JSON_KEY_AMOUNT)) {
                // The amount is parsed as a double and narrowed to Float, so large or finely
                // divided amounts lose precision. For example, 12345678.9 is stored as 12345679.0.
                amount = it.getDouble(JSON_KEY_AMOUNT).toFloat()
            }
            if (it.has(JSON_KEY_AMOUNT_RECEIVED) && !it.isNull(JSON_KEY_AMOUNT_RECEIVED)) {
                amountReceived = it.getDouble(JSON_KEY_AMOUNT_RECEIVED).toFloat()
            }
            if (it.has(JSON_KEY_AMOUNT_RECEIVED_DATE) && !it.isNull(JSON_KEY_AMOUNT_RECEIVED_DATE)) {
                amountReceivedDate = it.getLong(JSON_KEY_AMOUNT_RECEIVED_DATE)
            }
            // The status arrives as a nested object holding a code and a displayText.
            // getJSONObject throws JSONException if the value is not an object. A missing code
            // leaves loadInvoiceStatus unchanged, even when displayText is updated.
            if (it.has(JSON_KEY_STATUS) && !it.isNull(JSON_KEY_STATUS)) {
                val statusObject = it.getJSONObject(JSON_KEY_STATUS)
                if (statusObject.has(JSON_KEY_STATUS_CODE) && !statusObject.isNull(
                        JSON_KEY_STATUS_CODE
                    )
                ) {
                    loadInvoiceStatus = Enums.LoadInvoiceStatus.getStatus(
                        statusObject.getString(
                            JSON_KEY_STATUS_CODE
                        )
                    )
                }
                if (statusObject.has(JSON_KEY_STATUS_DISPLAY_TEXT) && !statusObject.isNull(
                        JSON_KEY_STATUS_DISPLAY_TEXT
                    )
                ) {
                    loadInvoiceStatusDisplayText =
                        statusObject.getString(JSON_KEY_STATUS_DISPLAY_TEXT)
                }
            }
        }
    }

    companion object {
        private const val JSON_KEY_ID: String = "id"
        private const val JSON_KEY_INVOICE_NUMBER: String = "invoiceNumber"
        private const val JSON_KEY_DATE: String = "date"
        private const val JSON_KEY_DISPATCH_DOCKET: String = "dispatchDocket"
        private const val JSON_KEY_DISPATCH_DOCKET_DATE: String = "dispatchDocketDate"
        private const val JSON_KEY_AMOUNT: String = "amount"
        private const val JSON_KEY_AMOUNT_RECEIVED: String = "amountReceived"
        private const val JSON_KEY_AMOUNT_RECEIVED_DATE: String = "amountReceivedDate"
        private const val JSON_KEY_STATUS: String = "status"
        private const val JSON_KEY_STATUS_CODE: String = "code"
        private const val JSON_KEY_STATUS_DISPLAY_TEXT: String = "displayText"

        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentInvoice> =
            object : Parcelable.Creator<ConsignmentInvoice> {
                override fun createFromParcel(parcel: Parcel?): ConsignmentInvoice {
                    return ConsignmentInvoice(parcel)
                }

                override fun newArray(size: Int): Array<ConsignmentInvoice?> {
                    return arrayOfNulls(size)
                }
            }

    }
}
