/*
 * Holds the arrival state at a named location: a status enum with its display text plus four long
 * values for deviation and for scheduled and estimated times. It is filled from JSON, where the
 * status is a nested object carrying a code and a display text, and it moves between Android
 * components as a Parcel whose read and write order must match. toString lists every field.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import com.gt.track.utils.Enums

import org.json.JSONObject

class ArrivalStatusInfo : DataEntity {

    companion object {
        private const val JSON_KEY_LOCATION_INFO_NAME = "locationInfoName"
        private const val JSON_KEY_ARRIVAL_STATUS = "arrivalStatus"
        private const val JSON_KEY_ARRIVAL_STATUS_CODE = "code"
        private const val JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_DEVIATION = "deviation"
        private const val JSON_KEY_SCHEDULED_ARRIVAL = "scheduledArrival"
        private const val JSON_KEY_ESTIMATED_ARRIVAL = "estimatedArrival"
        private const val JSON_KEY_SCHEDULED_DEPARTURE = "scheduledDeparture"

        @JvmField
        val CREATOR: Parcelable.Creator<ArrivalStatusInfo> = object : Parcelable.Creator<ArrivalStatusInfo> {
            override fun createFromParcel(parcel: Parcel): ArrivalStatusInfo {
                return ArrivalStatusInfo(parcel)
            }

            override fun newArray(size: Int): Array<ArrivalStatusInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    var locationInfoName: String? = null
    var arrivalStatus: Enums.ArrivalStatus? = null
    var arrivalStatusDisplayText: String? = null
    /**
     * These four longs stay 0 when the JSON has no value for them, so 0 cannot be told apart from
     * a missing value.
     */
    var deviation: Long = 0L
    var scheduledArrival: Long = 0L
    var estimatedArrival: Long = 0L
    var scheduledDeparture: Long = 0L

    constructor() : super()

    /**
     * A null parcel leaves the defaults; otherwise fields are read back in the order writeToParcel
     * wrote them.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let { p ->
            locationInfoName = p.readString()
            @Suppress("UNCHECKED_CAST")
            arrivalStatus = p.readSerializable() as Enums.ArrivalStatus?
            arrivalStatusDisplayText = p.readString()
            deviation = p.readLong()
            scheduledArrival = p.readLong()
            estimatedArrival = p.readLong()
            scheduledDeparture = p.readLong()
        }
    }

    /**
     * Order is string, serializable status, string, then four longs; the parcel constructor must
     * read the same sequence.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(locationInfoName)
        // The enum goes through Java serialization, which handles a null status as well.
        dest?.writeSerializable(arrivalStatus)
        dest?.writeString(arrivalStatusDisplayText)
        dest?.writeLong(deviation)
        dest?.writeLong(scheduledArrival)
        dest?.writeLong(estimatedArrival)
        dest?.writeLong(scheduledDeparture)
    }

    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let { jObj ->
            if (jObj.has(JSON_KEY_LOCATION_INFO_NAME) && !jObj.isNull(JSON_KEY_LOCATION_INFO_NAME)) locationInfoName = jObj.getString(
                JSON_KEY_LOCATION_INFO_NAME
            )
            //ARRIVAL STATUS OBJECT
            if (jObj.has(JSON_KEY_ARRIVAL_STATUS) && !jObj.isNull(JSON_KEY_ARRIVAL_STATUS)) {
                // getJSONObject throws if the value is present but not an object, so a plain
                // status string here stops the parsing of the remaining fields.
                val arrivalStatusObj = jObj.getJSONObject(JSON_KEY_ARRIVAL_STATUS)
                // The code string is turned into the enum by getStatus and its result is stored as
                // it comes back.
                if (arrivalStatusObj.has(JSON_KEY_ARRIVAL_STATUS_CODE) && !arrivalStatusObj.isNull(
                        JSON_KEY_ARRIVAL_STATUS_CODE
                    )
                ) arrivalStatus =
                    Enums.ArrivalStatus.getStatus(arrivalStatusObj.getString(JSON_KEY_ARRIVAL_STATUS_CODE))
                // The display text is taken from the same nested object, independently of whether
                // a code was found.
                if (arrivalStatusObj.has(JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT) && !arrivalStatusObj.isNull(
                        JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT
                    )
                ) arrivalStatusDisplayText =
                    arrivalStatusObj.getString(JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT)
            }
            // org.json getLong also accepts numeric strings and truncates fractional numbers, so
            // 12.9 is stored as 12.
            if (jObj.has(JSON_KEY_DEVIATION) && !jObj.isNull(JSON_KEY_DEVIATION)) deviation =
                jObj.getLong(JSON_KEY_DEVIATION)
            if (jObj.has(JSON_KEY_SCHEDULED_ARRIVAL) && !jObj.isNull(JSON_KEY_SCHEDULED_ARRIVAL)) scheduledArrival =
                jObj.getLong(JSON_KEY_SCHEDULED_ARRIVAL)
            if (jObj.has(JSON_KEY_ESTIMATED_ARRIVAL) && !jObj.isNull(JSON_KEY_ESTIMATED_ARRIVAL)) estimatedArrival =
                jObj.getLong(JSON_KEY_ESTIMATED_ARRIVAL)
            if (jObj.has(JSON_KEY_SCHEDULED_DEPARTURE) && !jObj.isNull(JSON_KEY_SCHEDULED_DEPARTURE)) scheduledDeparture =
                jObj.getLong(JSON_KEY_SCHEDULED_DEPARTURE)
        }
    }

    /**
     * Written out by hand, so any new field must be added here too.
     */
    override fun toString(): String {
        return "ArrivalStatusInfo(locationInfoName=" + locationInfoName + ", arrivalStatus=" + arrivalStatus +
                ", arrivalStatusDisplayText=" + arrivalStatusDisplayText + ", deviation=" + deviation +
                ", scheduledArrival=" + scheduledArrival + ", estimatedArrival=" + estimatedArrival +
                ", scheduledDeparture=" + scheduledDeparture + ")"
    }
}
