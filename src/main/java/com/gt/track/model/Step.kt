/*
 * Holds a single step: its point list and an optional ETA, with the same JSON, Parcel and copy
 * paths as Route. Absent or null keys leave the current values in place.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class Step : DataEntity {

    var stepRoute: MutableList<GTLatLng> = ArrayList()
    var stepETA: ETA? = null

    companion object {

        private const val JSON_KEY_STEP_ROUTE = "stepRoute"
        private const val JSON_KEY_STEP_ETA = "stepETA"

        @JvmField
        val CREATOR: Parcelable.Creator<Step> = object : Parcelable.Creator<Step> {

            override fun createFromParcel(parcel: Parcel): Step {
                return Step(parcel)
            }

            override fun newArray(size: Int): Array<Step?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?){

        if(jsonObject != null){
            // The list is cleared before the loop, so a bad element partway through leaves only
            // the points read up to that element.
            if(jsonObject.has(JSON_KEY_STEP_ROUTE) && !jsonObject.isNull(JSON_KEY_STEP_ROUTE)){
                stepRoute.clear()
                val jsonArray = jsonObject.getJSONArray(JSON_KEY_STEP_ROUTE)
                for(i in 0 until jsonArray.length()){
                    val jsonObj = jsonArray.getJSONObject(i)
                    val latlng = GTLatLng()
                    latlng.setPropertiesFromJSONObject(jsonObj)
                    stepRoute.add(latlng)
                }
            }
            if(jsonObject.has(JSON_KEY_STEP_ETA) && !jsonObject.isNull(JSON_KEY_STEP_ETA)){
                stepETA = ETA()
                stepETA?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_STEP_ETA))
            }
        }
    }

    constructor() : super() {

    }

    /**
     * Reads points first and then the ETA, and writeToParcel must keep this order.
     */
    constructor(parcel: Parcel?) : this() {
        if(parcel != null) {
            parcel.readTypedList(stepRoute, GTLatLng.CREATOR)
            stepETA = parcel.readParcelable(ETA::class.java.classLoader)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

        dest?.writeTypedList(stepRoute)
        dest?.writeParcelable(stepETA, flags)
    }

    /**
     * The new list holds the same GTLatLng objects and the same ETA instance as the source.
     */
    constructor(step: Step) : this(){
        stepRoute.addAll(step.stepRoute)
        stepETA = step.stepETA
    }

}
