/*
 * Holds the values for one location: halt allowances, radii, distance and travel time from the
 * previous point, arrival timestamps and a nested LocationInfo. It crosses process boundaries as a
 * Parcelable, and the Parcel constructor reads fields in the same order that writeToParcel writes
 * them. It is converted to and from JSON through setPropertiesFromJSONObject and getJSONObject.
 * JSON parsing overwrites only the fields whose keys are present, and the JSON written back holds
 * only some of the fields. The copy constructor makes a new LocationInfo, but through
 * LocationInfo's own copy constructor it still shares that object's location and user.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class LocationAssoc(): DataEntity() {
    var id: String? = null
    var reachedAtTimestamp: Long = 0
    var deviationMilliseconds: Long = 0
    var allowedOnLocationHaltMinutes: Long = 0
    var allowedHaltFromPrevLocationMinutes: Long = 0
    var radiusMeters: Int = 0
    var parkingRadiusMeters: Int = 0
    var kmsFromPreviousPoint: Float = 0F
    var travelTimeFromPreviousPointMinutes: Long = 0
    var scheduledArrivalTimestamp: Long = 0
    var estimatedArrivalTimestamp: Long = 0
    var locationInfo: LocationInfo? = null

    /**
     * A null parcel leaves every field at its default. Otherwise each read must match the type and
     * position of the matching write in writeToParcel, or every later field is read from the wrong
     * bytes.
     */
    constructor(parcel: Parcel?) : this(){
        parcel?.let {
            id = parcel.readString()
            reachedAtTimestamp = parcel.readLong()
            deviationMilliseconds = parcel.readLong()
            allowedOnLocationHaltMinutes = parcel.readLong()
            allowedHaltFromPrevLocationMinutes = parcel.readLong()
            radiusMeters = parcel.readInt()
            parkingRadiusMeters = parcel.readInt()
            kmsFromPreviousPoint = parcel.readFloat()
            travelTimeFromPreviousPointMinutes = parcel.readLong()
            scheduledArrivalTimestamp = parcel.readLong()
            estimatedArrivalTimestamp = parcel.readLong()
            // Uses LocationInfo's class loader so the nested Parcelable can be resolved; a null
            // written by writeToParcel reads back as null.
            locationInfo = parcel.readParcelable(LocationInfo::class.java.classLoader)
        }
    }

    /**
     * The order here defines the parcel layout, so adding or moving a field needs the same change
     * in the Parcel constructor. A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeLong(reachedAtTimestamp)
        dest?.writeLong(deviationMilliseconds)
        dest?.writeLong(allowedOnLocationHaltMinutes)
        dest?.writeLong(allowedHaltFromPrevLocationMinutes)
        dest?.writeInt(radiusMeters)
        dest?.writeInt(parkingRadiusMeters)
        dest?.writeFloat(kmsFromPreviousPoint)
        dest?.writeLong(travelTimeFromPreviousPointMinutes)
        dest?.writeLong(scheduledArrivalTimestamp)
        dest?.writeLong(estimatedArrivalTimestamp)
        dest?.writeParcelable(locationInfo, flags)
    }

    /**
     * Primitive and String fields are copied by value; locationInfo gets a new LocationInfo, or
     * stays null when the source has none.
     */
    constructor(locationAssoc: LocationAssoc): this(){
        this.id = locationAssoc.id
        this.reachedAtTimestamp = locationAssoc.reachedAtTimestamp
        this.deviationMilliseconds = locationAssoc.deviationMilliseconds
        this.allowedOnLocationHaltMinutes = locationAssoc.allowedOnLocationHaltMinutes
        this.allowedHaltFromPrevLocationMinutes = locationAssoc.allowedHaltFromPrevLocationMinutes
        this.radiusMeters = locationAssoc.radiusMeters
        this.parkingRadiusMeters = locationAssoc.parkingRadiusMeters
        this.kmsFromPreviousPoint = locationAssoc.kmsFromPreviousPoint
        this.travelTimeFromPreviousPointMinutes = locationAssoc.travelTimeFromPreviousPointMinutes
        this.scheduledArrivalTimestamp = locationAssoc.scheduledArrivalTimestamp
        this.estimatedArrivalTimestamp = locationAssoc.estimatedArrivalTimestamp
        locationAssoc.locationInfo?.let {
            this.locationInfo = LocationInfo(it)
        }
    }

    /**
     * Each key is applied only when it is present and not JSON null, so missing keys keep the
     * current values. For example, parsing {"radiusMeters":50} into a fresh object sets
     * radiusMeters to 50 and leaves the rest at 0 or null. A value that cannot be converted to the
     * requested type makes the getter throw JSONException, and fields set before it stay changed.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if(it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)){
                id = it.getString(JSON_KEY_ID)
            }
            if(it.has(JSON_KEY_REACHEAD_AT_TIMESTAMP) && !it.isNull(JSON_KEY_REACHEAD_AT_TIMESTAMP)){
                reachedAtTimestamp = it.getLong(JSON_KEY_REACHEAD_AT_TIMESTAMP)
            }
            if(it.has(JSON_KEY_DEVIATION_MILLISECONDS) && !it.isNull(JSON_KEY_DEVIATION_MILLISECONDS)){
                deviationMilliseconds = it.getLong(JSON_KEY_DEVIATION_MILLISECONDS)
            }
            if(it.has(JSON_KEY_ALLOWED_ON_LOCATION_HALT_MINUTES) && !it.isNull(
                    JSON_KEY_ALLOWED_ON_LOCATION_HALT_MINUTES)){
                allowedOnLocationHaltMinutes = it.getLong(JSON_KEY_ALLOWED_ON_LOCATION_HALT_MINUTES)
            }
            if(it.has(JSON_KEY_ALLOWED_HALT_FROM_PREV_LOCATION_MINUTES) && !it.isNull(
                    JSON_KEY_ALLOWED_HALT_FROM_PREV_LOCATION_MINUTES)){
                allowedHaltFromPrevLocationMinutes = it.getLong(JSON_KEY_ALLOWED_HALT_FROM_PREV_LOCATION_MINUTES)
            }
            if(it.has(JSON_KEY_RADIUS_METERS) && !it.isNull(JSON_KEY_RADIUS_METERS)){
                radiusMeters = it.getInt(JSON_KEY_RADIUS_METERS)
            }
            if(it.has(JSON_KEY_PARKING_RADIUS_METERS) && !it.isNull(JSON_KEY_PARKING_RADIUS_METERS)){
                parkingRadiusMeters = it.getInt(JSON_KEY_PARKING_RADIUS_METERS)
            }
            if(it.has(JSON_KEY_KMS_FROM_PREVIOUS_POINT) && !it.isNull(JSON_KEY_KMS_FROM_PREVIOUS_POINT)){
                // Read as a double and then narrowed to Float, so precision beyond Float's roughly
                // seven significant digits is lost.
                kmsFromPreviousPoint = it.getDouble(JSON_KEY_KMS_FROM_PREVIOUS_POINT).toFloat()
            }
            if(it.has(JSON_KEY_TRAVEL_TIME_FROM_PREVIOUS_POINT_MINUTES) && !it.isNull(
                    JSON_KEY_TRAVEL_TIME_FROM_PREVIOUS_POINT_MINUTES)){
                travelTimeFromPreviousPointMinutes = it.getLong(JSON_KEY_TRAVEL_TIME_FROM_PREVIOUS_POINT_MINUTES)
            }
            if(it.has(JSON_KEY_SCHEDULED_ARRIVAL_TIMESTAMP) && !it.isNull(JSON_KEY_SCHEDULED_ARRIVAL_TIMESTAMP)){
                scheduledArrivalTimestamp = it.getLong(JSON_KEY_SCHEDULED_ARRIVAL_TIMESTAMP)
            }
            if(it.has(JSON_KEY_ESTIMATED_ARRIVAL_TIMESTAMP) && !it.isNull(JSON_KEY_ESTIMATED_ARRIVAL_TIMESTAMP)){
                estimatedArrivalTimestamp = it.getLong(JSON_KEY_ESTIMATED_ARRIVAL_TIMESTAMP)
            }
            if(it.has(JSON_KEY_LOCATION_INFO) && !it.isNull(JSON_KEY_LOCATION_INFO)){
                // A fresh LocationInfo replaces any previous one instead of being merged into it.
                locationInfo = LocationInfo()
                locationInfo?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_LOCATION_INFO))
            }
        }
    }

    /**
     * Writes the radius, parking radius, distance, halt and travel-time fields, plus locationInfo
     * when it is set. id, reachedAtTimestamp, deviationMilliseconds and both arrival timestamps
     * are not written, so an object rebuilt from this JSON keeps its defaults for them.
     */
    override fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(JSON_KEY_RADIUS_METERS, radiusMeters)
        jsonObject.put(JSON_KEY_PARKING_RADIUS_METERS, parkingRadiusMeters)
        jsonObject.put(JSON_KEY_KMS_FROM_PREVIOUS_POINT, kmsFromPreviousPoint)
        jsonObject.put(JSON_KEY_ALLOWED_ON_LOCATION_HALT_MINUTES, allowedOnLocationHaltMinutes)
        jsonObject.put(JSON_KEY_ALLOWED_HALT_FROM_PREV_LOCATION_MINUTES, allowedHaltFromPrevLocationMinutes)
        jsonObject.put(JSON_KEY_TRAVEL_TIME_FROM_PREVIOUS_POINT_MINUTES, travelTimeFromPreviousPointMinutes)
        locationInfo?.let {
            jsonObject.put(JSON_KEY_LOCATION_INFO, it.getJSONObject())
        }
        return jsonObject
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LocationAssoc> = object : Parcelable.Creator<LocationAssoc> {
            override fun createFromParcel(parcel: Parcel): LocationAssoc {
                return LocationAssoc(parcel)
            }

            override fun newArray(size: Int): Array<LocationAssoc?> {
                // Returns an array of nulls for the framework to fill.
                return arrayOfNulls(size)
            }
        }

        /**
         * JSON field names shared by the parser and the writer; renaming one changes the format in
         * both directions.
         */
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_REACHEAD_AT_TIMESTAMP = "reachedAtTimestamp"
        private const val JSON_KEY_DEVIATION_MILLISECONDS = "deviationMilliseconds"
        private const val JSON_KEY_ALLOWED_ON_LOCATION_HALT_MINUTES = "allowedOnLocationHaltMinutes"
        private const val JSON_KEY_ALLOWED_HALT_FROM_PREV_LOCATION_MINUTES = "allowedHaltFromPrevLocationMinutes"
        private const val JSON_KEY_RADIUS_METERS = "radiusMeters"
        private const val JSON_KEY_PARKING_RADIUS_METERS = "parkingRadiusMeters"
        private const val JSON_KEY_KMS_FROM_PREVIOUS_POINT = "kmsFromPreviousPoint"
        private const val JSON_KEY_TRAVEL_TIME_FROM_PREVIOUS_POINT_MINUTES = "travelTimeFromPreviousPointMinutes"
        private const val JSON_KEY_SCHEDULED_ARRIVAL_TIMESTAMP = "scheduledArrivalTimestamp"
        private const val JSON_KEY_ESTIMATED_ARRIVAL_TIMESTAMP = "estimatedArrivalTimestamp"
        private const val JSON_KEY_LOCATION_INFO = "locationInfo"
    }
}
