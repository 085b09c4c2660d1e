/*
 * Holds a consignment's proof-of-delivery record: an id, a docket reference, three timestamps as
 * longs, and a status code with display text. It can be built from JSON via
 * setPropertiesFromJSONObject, restored from a Parcel through CREATOR, or copied from another
 * instance. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import com.gt.track.utils.Enums
import org.json.JSONObject

class ConsignmentPOD : DataEntity {

    var id: String? = null

    var dispatchToHODocket: String? = null

    /**
     * Timestamps default to 0 and keep that value when the JSON key is missing or null.
     */
    var date: Long = 0

    var dispatchToHODocketDate: Long = 0

    var receivedAtHODocketDate: Long = 0

    var loadPODStatus: Enums.LoadPODStatus? = null

    var loadPODStatusDisplayText: String? = null

    constructor() : super()

    /**
     * Reads mirror writeToParcel's order; a null parcel leaves all defaults.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let {
            it.run {
                id = readString()
                dispatchToHODocket = readString()
                date = readLong()
                dispatchToHODocketDate = readLong()
                receivedAtHODocketDate = readLong()
                loadPODStatus = readSerializable() as Enums.LoadPODStatus?
                loadPODStatusDisplayText = readString()
            }
        }
    }

    /**
     * The field order here is the layout the Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(dispatchToHODocket)
        dest?.writeLong(date)
        dest?.writeLong(dispatchToHODocketDate)
        dest?.writeLong(receivedAtHODocketDate)
        dest?.writeSerializable(loadPODStatus)
        dest?.writeString(loadPODStatusDisplayText)
    }

    /**
     * Copies every field into a new instance, so edits to the copy leave the source untouched;
     * strings are shared, since they are immutable.
     */
    constructor(consignmentPOD: ConsignmentPOD) : this() {
        this.id = consignmentPOD.id

        this.dispatchToHODocket = consignmentPOD.dispatchToHODocket

        this.date = consignmentPOD.date

        this.dispatchToHODocketDate = consignmentPOD.dispatchToHODocketDate

        this.receivedAtHODocketDate = consignmentPOD.receivedAtHODocketDate

        // The status is resolved again from its code instead of assigned. A null status leaves
        // null here, while a status whose code is null makes the !! throw NullPointerException.
        consignmentPOD.loadPODStatus?.let {
            loadPODStatus= Enums.LoadPODStatus.getStatus(it.code!!)
        }

        this.loadPODStatusDisplayText = consignmentPOD.loadPODStatusDisplayText
    }

    /**
     * Only keys that are present and non-null overwrite fields, so calling this on a filled object
     * updates just the supplied values.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {

            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) {
                id = it.getString(JSON_KEY_ID)
            }

            if (it.has(JSON_KEY_DISPATCH_TO_HO_DOCKET) && !it.isNull(JSON_KEY_DISPATCH_TO_HO_DOCKET)) {
                dispatchToHODocket = it.getString(JSON_KEY_DISPATCH_TO_HO_DOCKET)
            }

            if (it.has(JSON_KEY_DATE) && !it.isNull(JSON_KEY_DATE)) {
                this.date = it.getLong(JSON_KEY_DATE)
            }

            if (it.has(JSON_KEY_DISPATCH_TO_HO_DOCKET_DATE) && !it.isNull(JSON_KEY_DISPATCH_TO_HO_DOCKET_DATE)) {
                this.dispatchToHODocketDate = it.getLong(JSON_KEY_DISPATCH_TO_HO_DOCKET_DATE)
            }

            if (it.has(JSON_KEY_RECEIVED_AT_HO_DOCKET_DATE) && !it.isNull(JSON_KEY_RECEIVED_AT_HO_DOCKET_DATE)) {
                this.receivedAtHODocketDate = it.getLong(JSON_KEY_RECEIVED_AT_HO_DOCKET_DATE)
            }

            // The status arrives under the key status as an object with code and displayText,
            // mapped to loadPODStatus and its text separately.
            if (it.has(JSON_KEY_STATUS) && !it.isNull(JSON_KEY_STATUS)) {
                val loadStatusJSONObject = it.getJSONObject(JSON_KEY_STATUS)

                if (loadStatusJSONObject.has(JSON_KEY_STATUS_CODE) && !loadStatusJSONObject.isNull(JSON_KEY_STATUS_CODE)) {
                    loadPODStatus = Enums.LoadPODStatus.getStatus(loadStatusJSONObject.getString(JSON_KEY_STATUS_CODE))
                }

                if (loadStatusJSONObject.has(JSON_KEY_STATUS_DISPLAY_TEXT) && !loadStatusJSONObject.isNull(JSON_KEY_STATUS_DISPLAY_TEXT)) {
                    loadPODStatusDisplayText = loadStatusJSONObject.getString(JSON_KEY_STATUS_DISPLAY_TEXT)
                }
            }
        }
    }

    companion object {
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_DISPATCH_TO_HO_DOCKET = "dispatchToHODocket"
        private const val JSON_KEY_DATE = "date"
        private const val JSON_KEY_DISPATCH_TO_HO_DOCKET_DATE = "dispatchToHODocketDate"
        private const val JSON_KEY_RECEIVED_AT_HO_DOCKET_DATE = "receivedAtHODocketDate"
        private const val JSON_KEY_STATUS = "status"
        private const val JSON_KEY_STATUS_CODE = "code"
        private const val JSON_KEY_STATUS_DISPLAY_TEXT = "displayText"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConsignmentPOD> {

            override fun createFromParcel(parcel: Parcel): ConsignmentPOD {
                return ConsignmentPOD(parcel)
            }

            override fun newArray(size: Int): Array<ConsignmentPOD?> {
                return arrayOfNulls(size)
            }
        }
    }
}
