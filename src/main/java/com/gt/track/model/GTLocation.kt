/*
 * GTLocation holds one location record (coordinates, speed, direction, elevation, distance,
 * timestamp, a text field and the exceptionBM/systemTime/bmString fields) and converts it to and
 * from an Android Parcel and a JSON object, or copies it. Parcel writing and the parcel
 * constructor must handle the same eleven fields in the same order, and CREATOR builds instances
 * through that constructor. JSON loading only overwrites fields whose keys are present and
 * non-null. JSON output always writes latitude and longitude but drops other fields that are zero,
 * non-positive or empty, so after a round trip those fields keep whatever the receiving object
 * already held.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import framework.core.android.utils.StringUtils
import org.json.JSONException
import org.json.JSONObject

class GTLocation() : DataEntity() {

    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var speed: Float = 0.toFloat()
    var direction: Long = 0
    var elevation: Float = 0.toFloat()
    var timestamp: Long = 0
    var locationString: String? = null
    var distance: Float = 0.toFloat()

    var exceptionBM: Long = 0
    var systemTime: Long = 0
    var bmString: String? = null

    companion object {

        // JSON Keys
        private const val JSON_KEY_LATITUDE = "latitude"
        private const val JSON_KEY_LONGITUDE = "longitude"
        private const val JSON_KEY_SPEED = "speed"
        private const val JSON_KEY_DIRECTION = "direction"
        private const val JSON_KEY_ELEVATION = "elevation"
        private const val JSON_KEY_TIMESTAMP = "timestamp"
        private const val JSON_KEY_LOCATION_STRING = "locationString"
        private const val JSON_KEY_DISTANCE = "distance"

        private const val JSON_KEY_EXCEPTION_BM = "exceptionBM"
        private const val JSON_KEY_SYSTEM_TIME = "systemTime"
        private const val JSON_KEY_BM_STRING = "bmString"

        @JvmField
        val CREATOR: Parcelable.Creator<GTLocation> = object : Parcelable.Creator<GTLocation> {

            override fun createFromParcel(parcel: Parcel): GTLocation {
                return GTLocation(parcel)
            }

            override fun newArray(size: Int): Array<GTLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place without the other shifts every later value. A null parcel
     * leaves all defaults (0 and null).
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let {
            this.latitude = it.readDouble()
            this.longitude = it.readDouble()
            this.speed = it.readFloat()
            this.direction = it.readLong()
            this.elevation = it.readFloat()
            this.timestamp = it.readLong()
            this.locationString = it.readString()
            this.distance = it.readFloat()

            this.exceptionBM = it.readLong()
            this.systemTime = it.readLong()
            this.bmString = it.readString()

        }
    }

    /**
     * Copies every field one by one, so a new property must be added here as well or copies will
     * keep its default.
     */
    constructor(gtLocation: GTLocation) : this() {
        this.latitude = gtLocation.latitude
        this.longitude = gtLocation.longitude
        this.speed = gtLocation.speed
        this.direction = gtLocation.direction
        this.elevation = gtLocation.elevation
        this.timestamp = gtLocation.timestamp
        this.locationString = gtLocation.locationString
        this.distance = gtLocation.distance

        this.exceptionBM = gtLocation.exceptionBM
        this.systemTime = gtLocation.systemTime
        this.bmString = gtLocation.bmString

    }

    /**
     * A null dest writes nothing, and flags are not used.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeDouble(this.latitude)
        dest?.writeDouble(this.longitude)
        dest?.writeFloat(this.speed)
        dest?.writeLong(this.direction)
        dest?.writeFloat(this.elevation)
        dest?.writeLong(this.timestamp)
        dest?.writeString(this.locationString)
        dest?.writeFloat(this.distance)

        dest?.writeLong(this.exceptionBM)
        dest?.writeLong(this.systemTime)
        dest?.writeString(this.bmString)

    }

    /**
     * A null object changes nothing. A missing or JSON-null key keeps the current value. A value
     * that cannot be converted throws JSONException, and any fields set before it stay changed.
     */
    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_LATITUDE) && !it.isNull(JSON_KEY_LATITUDE)) {
                this.latitude = it.getDouble(JSON_KEY_LATITUDE)
            }
            if (it.has(JSON_KEY_LONGITUDE) && !it.isNull(JSON_KEY_LONGITUDE)) {
                this.longitude = it.getDouble(JSON_KEY_LONGITUDE)
            }
            if (it.has(JSON_KEY_SPEED) && !it.isNull(JSON_KEY_SPEED)) {
                // Speed, elevation and distance are read as doubles and narrowed to Float, so
                // extra precision is lost; for example, 12.3456789012 is stored as about
                // 12.345679.
                this.speed = it.getDouble(JSON_KEY_SPEED).toFloat()
            }
            if (it.has(JSON_KEY_DIRECTION) && !it.isNull(JSON_KEY_DIRECTION)) {
                this.direction = it.getLong(JSON_KEY_DIRECTION)
            }
            if (it.has(JSON_KEY_ELEVATION) && !it.isNull(JSON_KEY_ELEVATION)) {
                this.elevation = it.getDouble(JSON_KEY_ELEVATION).toFloat()
            }
            if (it.has(JSON_KEY_TIMESTAMP) && !it.isNull(JSON_KEY_TIMESTAMP)) {
                this.timestamp = it.getLong(JSON_KEY_TIMESTAMP)
            }
            if (it.has(JSON_KEY_LOCATION_STRING) && !it.isNull(JSON_KEY_LOCATION_STRING)) {
                this.locationString = it.getString(JSON_KEY_LOCATION_STRING)
            }
            if (it.has(JSON_KEY_DISTANCE) && !it.isNull(JSON_KEY_DISTANCE)) {
                this.distance = it.getDouble(JSON_KEY_DISTANCE).toFloat()
            }

            if (it.has(JSON_KEY_EXCEPTION_BM) && !it.isNull(JSON_KEY_EXCEPTION_BM)) {
                this.exceptionBM = it.getLong(JSON_KEY_EXCEPTION_BM)
            }

            if (it.has(JSON_KEY_SYSTEM_TIME) && !it.isNull(JSON_KEY_SYSTEM_TIME)) {
                this.systemTime = it.getLong(JSON_KEY_SYSTEM_TIME)
            }

            if (it.has(JSON_KEY_BM_STRING) && !it.isNull(JSON_KEY_BM_STRING)) {
                this.bmString = it.getString(JSON_KEY_BM_STRING)
            }

        }
    }

    override fun getJSONObject(): JSONObject {
        val jsonPacket = JSONObject()

        // Latitude and longitude are written even when they are 0.0, so readers always overwrite
        // them.
        jsonPacket.put(JSON_KEY_LATITUDE, this.latitude)
        jsonPacket.put(JSON_KEY_LONGITUDE, this.longitude)

        // A zero value is omitted rather than written. If speed 0 is serialized and then loaded
        // into an object whose speed is 5, that object keeps 5.
        if (this.speed != 0f) {
            jsonPacket.put(JSON_KEY_SPEED, this.speed)
        }
        if (this.direction != 0L) {
            jsonPacket.put(JSON_KEY_DIRECTION, this.direction)
        }
        if (this.elevation != 0f) {
            jsonPacket.put(JSON_KEY_ELEVATION, this.elevation)
        }
        // Timestamp and systemTime are written only when positive, so negative values are dropped.
        // Direction and exceptionBM use != 0, so negative values are kept.
        if (this.timestamp > 0) {
            jsonPacket.put(JSON_KEY_TIMESTAMP, this.timestamp)
        }
        // The string fields are skipped whenever StringUtils.isNullOrEmpty reports true for them.
        if (!StringUtils.isNullOrEmpty(this.locationString)) {
            jsonPacket.put(JSON_KEY_LOCATION_STRING, this.locationString)
        }
        if (this.distance != 0f) {
            jsonPacket.put(JSON_KEY_DISTANCE, this.distance)
        }

        if (this.exceptionBM != 0L) {
            jsonPacket.put(JSON_KEY_EXCEPTION_BM, this.exceptionBM)
        }
        if (this.systemTime > 0) {
            jsonPacket.put(JSON_KEY_SYSTEM_TIME, this.systemTime)
        }
        if (!StringUtils.isNullOrEmpty(this.bmString)) {
            jsonPacket.put(JSON_KEY_BM_STRING, this.bmString)
        }

        return jsonPacket
    }

    /**
     * Lists all eleven fields, including those that getJSONObject would omit.
     */
    override fun toString(): String {
        return "GTLocation(latitude=$latitude, longitude=$longitude, speed=$speed, direction=$direction, elevation=$elevation, timestamp=$timestamp, locationString=$locationString, distance=$distance, exceptionBM=$exceptionBM, systemTime=$systemTime, bmString=$bmString)"
    }

}
