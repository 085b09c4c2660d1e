/*
 * Holds an estimated distance and duration, each with its own unit string. It can be filled from
 * JSON, copied, or passed through an Android Parcel. The parcel constructor reads in the order
 * writeToParcel writes: distance, distance unit, duration, duration unit.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class ETA : DataEntity {
    var distance: Float = 0.0F
    var distanceUnit: String? = null
    var duration: Long = 0L
    var durationUnit: String? = null

    constructor() : super()

    constructor(eta: ETA) {
        distance = eta.distance
        distanceUnit = eta.distanceUnit
        duration = eta.duration
        durationUnit = eta.durationUnit
    }

    constructor(parcel: Parcel?) {
        // A null parcel leaves 0 for both numbers and null for both units.
        parcel?.let {
            distance = it.readFloat()
            distanceUnit = it.readString()
            duration = it.readLong()
            durationUnit = it.readString()
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeFloat(distance)
        dest?.writeString(distanceUnit)
        dest?.writeLong(duration)
        dest?.writeString(durationUnit)
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_DISTANCE) && !it.isNull(JSON_KEY_DISTANCE)) {
                // The JSON number is read as a double and narrowed to Float, losing precision past
                // about seven significant digits; for example, 1234567.89 becomes 1234567.875.
                distance = it.getDouble(JSON_KEY_DISTANCE).toFloat()
            }
            if (it.has(JSON_KEY_DISTANCE_UNIT) && !it.isNull(JSON_KEY_DISTANCE_UNIT)) {
                distanceUnit = it.getString(JSON_KEY_DISTANCE_UNIT)
            }
            if (it.has(JSON_KEY_DURATION) && !it.isNull(JSON_KEY_DURATION)) {
                // A fractional duration is cut toward zero by getLong; for example, 90.7 becomes
                // 90.
                duration = it.getLong(JSON_KEY_DURATION)
            }
            if (it.has(JSON_KEY_DURATION_UNIT) && !it.isNull(JSON_KEY_DURATION_UNIT)) {
                durationUnit = it.getString(JSON_KEY_DURATION_UNIT)
            }
        }
    }

    /**
     * Returns 0 because the parcel holds only a float, a long and strings, with no file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        private const val JSON_KEY_DISTANCE: String = "distance"
        private const val JSON_KEY_DURATION: String = "duration"
        private const val JSON_KEY_DISTANCE_UNIT: String = "distanceUnit"
        private const val JSON_KEY_DURATION_UNIT: String = "durationUnit"

        @JvmField
        val CREATOR: Parcelable.Creator<ETA?> = object : Parcelable.Creator<ETA?> {
            override fun createFromParcel(`in`: Parcel?): ETA? = ETA(`in`)
            override fun newArray(size: Int): Array<ETA?> = arrayOfNulls(size)
        }
    }
}
