/*
 * Holds a latitude and longitude as doubles. It can be built empty, from a GTLocation, from two
 * numbers, from a parcel or from JSON. writeToParcel writes latitude then longitude, the same
 * order the parcel constructor reads them back.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class GTLatLng : DataEntity {
    /**
     * Both default to 0.0, so an object built empty or from a null parcel reads as the point 0,0
     * rather than as unset.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    constructor() : super()

    /**
     * Takes only the two coordinates; they are copied by value, so later changes to the GTLocation
     * do not affect this object.
     */
    constructor(gtLocation: GTLocation) {
        latitude = gtLocation.latitude
        longitude = gtLocation.longitude
    }

    constructor(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(parcel: Parcel?) {
        parcel?.let {
            latitude = it.readDouble()
            longitude = it.readDouble()
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeDouble(latitude)
        dest?.writeDouble(longitude)
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            // Each coordinate is set only when its key is present and not JSON null, so a missing
            // key keeps the current value.
            if (it.has(JSON_KEY_LATITUDE) && !it.isNull(JSON_KEY_LATITUDE)) {
                latitude = it.getDouble(JSON_KEY_LATITUDE)
            }

            if (it.has(JSON_KEY_LONGITUDE) && !it.isNull(JSON_KEY_LONGITUDE)) {
                longitude = it.getDouble(JSON_KEY_LONGITUDE)
            }
        }
    }

    companion object {
        private const val JSON_KEY_LATITUDE: String = "latitude"
        private const val JSON_KEY_LONGITUDE: String = "longitude"

        @JvmField
        val CREATOR: Parcelable.Creator<GTLatLng> = object : Parcelable.Creator<GTLatLng> {
            override fun createFromParcel(`in`: Parcel?): GTLatLng = GTLatLng(`in`)
            override fun newArray(size: Int): Array<GTLatLng?> = arrayOfNulls(size)
        }
    }
}
