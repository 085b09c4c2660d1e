/*
 * Leg groups a list of Step objects, a list of GTLatLng route points and an optional ETA, and
 * moves them between JSON, a Parcel and copies. The parcel write and read must keep the same order
 * of three parts, and the copy constructor shares its element objects with the source.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Leg() : DataEntity() {

    var steps = mutableListOf<Step>()
    var legRoute = mutableListOf<GTLatLng>()
    var legETA: ETA? = null

    /**
     * The order is steps, route, ETA, and the Parcel constructor reads them back in that order. A
     * null legETA is written as a null marker, which readParcelable returns as null.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeTypedList(this.steps)
        dest?.writeTypedList(this.legRoute)
        dest?.writeParcelable(legETA, flags)
    }

    /**
     * Each part is replaced only when its key exists and is not JSON null. An empty array clears
     * the matching list, and a present legETA always builds a new ETA rather than updating the old
     * one.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if (jsonObject.has(JSON_KEY_STEPS) && !jsonObject.isNull(JSON_KEY_STEPS)) {
                steps.clear()
                val jSteps = jsonObject.getJSONArray(JSON_KEY_STEPS)
                val count = jSteps.length()
                for (i in 0 until count) {
                    val jStep = jSteps.getJSONObject(i)
                    val step = Step()
                    step.setPropertiesFromJSONObject(jStep)
                    steps.add(step)
                }
            }
            if (jsonObject.has(JSON_KEY_LEG_ROUTE) && !jsonObject.isNull(JSON_KEY_LEG_ROUTE)) {
                legRoute.clear()
                val jLegRoute = jsonObject.getJSONArray(JSON_KEY_LEG_ROUTE)
                val count = jLegRoute.length()
                for (i in 0 until count) {
                    val jLatLng = jLegRoute.getJSONObject(i)
                    val gtLatLng = GTLatLng()
                    gtLatLng.setPropertiesFromJSONObject(jLatLng)
                    legRoute.add(gtLatLng)
                }
            }
            if (jsonObject.has(JSON_KEY_LEG_ETA) && !jsonObject.isNull(JSON_KEY_LEG_ETA)) {
                legETA = ETA()
                legETA?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_LEG_ETA))
            }
        }
    }

    /**
     * Shallow copy: the new lists are separate, but they hold the same Step, GTLatLng and ETA
     * instances as the source, so a change to one of those objects is visible through both legs.
     */
    constructor(leg: Leg) : this() {
        this.steps.addAll(leg.steps)
        this.legRoute.addAll(leg.legRoute)
        this.legETA = leg.legETA
    }

    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            parcel.readTypedList(this.steps, Step.CREATOR)
            parcel.readTypedList(this.legRoute, GTLatLng.CREATOR)
            this.legETA = parcel.readParcelable(ETA::class.java.classLoader)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Leg> {
            override fun createFromParcel(parcel: Parcel): Leg {
                return Leg(parcel)
            }

            override fun newArray(size: Int): Array<Leg?> {
                return arrayOfNulls(size)
            }
        }

        private const val JSON_KEY_STEPS = "steps"
        private const val JSON_KEY_LEG_ROUTE = "legRoute"
        private const val JSON_KEY_LEG_ETA = "legETA"
    }
}
