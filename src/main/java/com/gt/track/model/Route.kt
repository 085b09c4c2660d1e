/*
 * Describes a route as a flat list of points, a list of legs and an optional overall ETA, built
 * from JSON, from a Parcel or from another Route. The JSON reader replaces each list only when its
 * key is present and not null. It builds GTLatLng, Leg and ETA objects and lets each one fill
 * itself from its own JSON object. The parcel order is points, then legs, then ETA, and the reader
 * and writer must both keep that order.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class Route : DataEntity {

    var totalRoute:MutableList<GTLatLng> = ArrayList()
    var totalETA: ETA? = null
    var legs:MutableList<Leg> = ArrayList()

    companion object {
        private const val JSON_KEY_TOTAL_ROUTE = "totalRoute"
        private const val JSON_KEY_TOTAL_ETA = "totalETA"
        private const val JSON_KEY_LEGS = "legs"

        @JvmField
        val CREATOR: Parcelable.Creator<Route> = object : Parcelable.Creator<Route> {

            override fun createFromParcel(parcel: Parcel): Route {
                return Route(parcel)
            }

            override fun newArray(size: Int): Array<Route?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An array element that is not a JSON object makes getJSONObject throw JSONException. Because
     * the list was cleared first, it is then left holding only the elements read before the
     * failure.
     */
    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?){

        if(jsonObject != null){
            if(jsonObject.has(JSON_KEY_TOTAL_ROUTE) && !jsonObject.isNull(JSON_KEY_TOTAL_ROUTE)){
                totalRoute.clear()
                val jsonArray = jsonObject.getJSONArray(JSON_KEY_TOTAL_ROUTE)
                for(i in 0 until jsonArray.length()){
                    val jsonObj = jsonArray.getJSONObject(i)
                    val latlng = GTLatLng()
                    latlng.setPropertiesFromJSONObject(jsonObj)
                    totalRoute.add(latlng)
                }
            }
            if(jsonObject.has(JSON_KEY_LEGS) && !jsonObject.isNull(JSON_KEY_LEGS)){
                legs.clear()
                val jsonArray = jsonObject.getJSONArray(JSON_KEY_LEGS)
                for(i in 0 until jsonArray.length()){
                    val jsonObj = jsonArray.getJSONObject(i)
                    val leg = Leg()
                    leg.setPropertiesFromJSONObject(jsonObj)
                    legs.add(leg)
                }
            }
            // A new ETA is created on every call where the key is present, so an earlier ETA
            // instance held elsewhere is not modified.
            if(jsonObject.has(JSON_KEY_TOTAL_ETA) && !jsonObject.isNull(JSON_KEY_TOTAL_ETA)){
                totalETA = ETA()
                totalETA?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_TOTAL_ETA))
            }
        }
    }

    constructor() : super() {

    }

    constructor(parcel: Parcel?) : this() {
        if(parcel != null) {
            parcel.readTypedList(totalRoute, GTLatLng.CREATOR)
            parcel.readTypedList(legs, Leg.CREATOR)
            // writeParcelable records the class along with the data, so a null totalETA
            // round-trips as null.
            totalETA = parcel.readParcelable(ETA::class.java.classLoader)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

        dest?.writeTypedList(totalRoute)
        dest?.writeTypedList(legs)
        dest?.writeParcelable(totalETA, flags)
    }

    /**
     * This is a shallow copy. The lists are new, but the GTLatLng, Leg and ETA objects are the
     * same instances as in the source, so mutating one changes both.
     */
    constructor(route: Route) : this(){
        totalRoute.addAll(route.totalRoute)
        legs.addAll(route.legs)
        totalETA = route.totalETA
    }
}
