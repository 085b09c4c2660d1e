/*
 * Holds one driver duty: an id, a name, estimated start and end times as longs, and an optional
 * vehicle and driver. It can be filled from JSON, copied, or passed through an Android Parcel.
 * writeToParcel and the parcel constructor must handle the same fields in the same order. CREATOR
 * sends unparcelling through that constructor, and nested vehicle and driver objects are parcelled
 * and parsed by their own classes.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class DriverDuty : DataEntity {
    var id: String? = null
    var name: String? = null
    var estimatedStartDate: Long = 0L
    var estimatedEndDate: Long = 0L
    var vehicle: Vehicle? = null
    var driver: Driver? = null

    constructor() : super()

    /**
     * Builds new Vehicle and Driver objects from the source's rather than sharing them, so
     * replacing or editing the copy's nested objects leaves the source alone; a null vehicle or
     * driver stays null.
     */
    constructor(driverDuty: DriverDuty) {
        id = driverDuty.id
        name = driverDuty.name
        estimatedStartDate = driverDuty.estimatedStartDate
        estimatedEndDate = driverDuty.estimatedEndDate
        if (driverDuty.vehicle != null) vehicle = Vehicle(driverDuty.vehicle!!)
        if (driverDuty.driver != null) driver = Driver(driverDuty.driver!!)
    }

    /**
     * A null parcel leaves the defaults: null strings and objects, and 0 for both times.
     */
    constructor(parcel: Parcel?) {
        parcel?.let {
            id = it.readString()
            name = it.readString()
            estimatedStartDate = it.readLong()
            estimatedEndDate = it.readLong()
            // Each nested object is read with its own class's loader, and a null written by
            // writeParcelable comes back as null.
            vehicle = it.readParcelable(Vehicle::class.java.classLoader)
            driver = it.readParcelable(Driver::class.java.classLoader)
        }
    }

    /**
     * The write order must match the reads in the parcel constructor exactly: id, name, start,
     * end, vehicle, driver. A new field has to go in at the same position on both sides, or every
     * later field is read wrongly.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeLong(estimatedStartDate)
        dest?.writeLong(estimatedEndDate)
        dest?.writeParcelable(vehicle, flags)
        dest?.writeParcelable(driver, flags)
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        // A key is applied only when it is present and not JSON null; otherwise the current value
        // stays, so a partial object updates only the fields it carries.
        jsonObject?.let {
            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) id = it.getString(JSON_KEY_ID)
            if (it.has(JSON_KEY_NAME) && !it.isNull(JSON_KEY_NAME)) name = it.getString(JSON_KEY_NAME)
            if (it.has(JSON_KEY_ESTIMATED_START_DATE) && !it.isNull(JSON_KEY_ESTIMATED_START_DATE)) {
                estimatedStartDate = it.getLong(JSON_KEY_ESTIMATED_START_DATE)
            }
            if (it.has(JSON_KEY_ESTIMATED_END_DATE) && !it.isNull(JSON_KEY_ESTIMATED_END_DATE)) {
                estimatedEndDate = it.getLong(JSON_KEY_ESTIMATED_END_DATE)
            }
            if (it.has(JSON_KEY_VEHICLE) && !it.isNull(JSON_KEY_VEHICLE)) {
                // A fresh Vehicle replaces any existing one before parsing, so nested fields are
                // never merged with the old vehicle's; the driver below is handled the same way.
                vehicle = Vehicle()
                vehicle?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_VEHICLE))
            }
            if (it.has(JSON_KEY_DRIVER) && !it.isNull(JSON_KEY_DRIVER)) {
                driver = Driver()
                driver?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_DRIVER))
            }
        }
    }

    companion object {
        private const val JSON_KEY_ID: String = "id"
        private const val JSON_KEY_NAME: String = "name"
        private const val JSON_KEY_ESTIMATED_START_DATE: String = "estimatedStartDate"
        private const val JSON_KEY_ESTIMATED_END_DATE: String = "estimatedEndDate"
        private const val JSON_KEY_VEHICLE: String = "vehicle"
        private const val JSON_KEY_DRIVER: String = "driver"

        @JvmField
        val CREATOR: Parcelable.Creator<DriverDuty?> = object : Parcelable.Creator<DriverDuty?> {
            override fun createFromParcel(`in`: Parcel?): DriverDuty? = DriverDuty(`in`)
            override fun newArray(size: Int): Array<DriverDuty?> = arrayOfNulls(size)
        }
    }
}
