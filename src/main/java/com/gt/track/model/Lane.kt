/*
 * Lane carries one lane's charges, distances, timing, curfew, temperature, fuel and supervisor
 * contact values, together with a list of LocationAssoc entries. Values arrive from a JSONObject
 * through setPropertiesFromJSONObject, which overwrites only the fields whose keys are present and
 * non-null, so a fresh Lane keeps its 0 or null defaults for anything missing. To pass between
 * Android components, writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The copy constructor
 * builds a separate Lane with a new LocationAssoc for each entry of the source list.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Lane() : DataEntity() {

    /**
     * Filled from JSON, from a Parcel or by the copy constructor; in each case entries go into
     * this same list object rather than the property being reassigned.
     */
    var locationsAssocs = mutableListOf<LocationAssoc>()
    /**
     * Stays null unless the JSON or the Parcel supplies a value; Parcel.writeString and readString
     * carry a null through unchanged.
     */
    var id: String? = null
    var name: String? = null
    /**
     * The money, distance, temperature and fuel fields are Float and come from JSON doubles
     * narrowed with toFloat, so a value such as 1234.56 is stored as the nearest float, not
     * exactly.
     */
    var advanceAmount = 0f
    var tollAllowance = 0f
    var parkingCharges = 0f
    var challanCharges = 0f
    var labourCharges = 0f
    var bhattha = 0f
    var policeAllowance = 0f
    var miscCharges = 0f
    var kmsLoaded = 0f
    var kmsEmpty = 0f
    var totalKms = 0f
    /**
     * The whole-number fields are read with getInt, except transitTimeMinutes, which is read with
     * getLong and written to the Parcel as a long.
     */
    var avgSpeed = 0
    var transitTimeMinutes = 0L
    /**
     * The curfew start and end are kept as separate hour and minute ints; nothing here checks
     * their ranges or combines them, so a JSON value such as 25 is stored as given.
     */
    var nightCurfewFromHour = 0
    var nightCurfewFromMin = 0
    var nightCurfewToHour = 0
    var nightCurfewToMin = 0
    var plantMinutes = 0
    var maxTemperature = 0f
    var minTemperature = 0f
    var fuelLitres = 0f
    var fuelAmount = 0f
    var fleetSupervisorMail: String? = null
    var fleetSupervisorMobile: String? = null

    /**
     * Writes every field in a fixed sequence that the Parcel constructor must mirror exactly;
     * adding, removing or reordering a write without the matching read shifts every later value,
     * for example so that a Float is read where an Int was written. Nothing is written when dest
     * is null.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeFloat(advanceAmount)
        dest?.writeFloat(tollAllowance)
        dest?.writeFloat(parkingCharges)
        dest?.writeFloat(challanCharges)
        dest?.writeFloat(labourCharges)
        dest?.writeFloat(bhattha)
        dest?.writeFloat(policeAllowance)
        dest?.writeFloat(miscCharges)
        dest?.writeFloat(kmsLoaded)
        dest?.writeFloat(kmsEmpty)
        dest?.writeFloat(totalKms)
        dest?.writeInt(avgSpeed)
        dest?.writeLong(transitTimeMinutes)
        dest?.writeInt(nightCurfewFromHour)
        dest?.writeInt(nightCurfewFromMin)
        dest?.writeInt(nightCurfewToHour)
        dest?.writeInt(nightCurfewToMin)
        dest?.writeInt(plantMinutes)
        dest?.writeFloat(maxTemperature)
        dest?.writeFloat(minTemperature)
        dest?.writeFloat(fuelLitres)
        dest?.writeFloat(fuelAmount)
        dest?.writeString(fleetSupervisorMail)
        dest?.writeString(fleetSupervisorMobile)
        // The association list goes last and is written as a typed list, so that readTypedList
        // with LocationAssoc.CREATOR can rebuild it.
        dest?.writeTypedList(locationsAssocs)
    }

    /**
     * Applies a partial update: a key is read only when it exists and is not JSON null, so absent
     * or null keys leave the current value untouched, and a null jsonObject changes nothing. If a
     * value cannot be coerced to the requested type, the JSONObject getter throws JSONException,
     * which reaches the caller after the earlier fields have already been set.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
                // getString also accepts a non-string value, so a numeric id such as 42 is stored
                // as the text "42".
                id = jsonObject.getString(JSON_KEY_ID)
            }
            if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
                name = jsonObject.getString(JSON_KEY_NAME)
            }
            if (jsonObject.has(JSON_KEY_ADVANCE_AMOUNT) && !jsonObject.isNull(JSON_KEY_ADVANCE_AMOUNT)) {
                advanceAmount = jsonObject.getDouble(JSON_KEY_ADVANCE_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOLL_ALLOWANCE) && !jsonObject.isNull(JSON_KEY_TOLL_ALLOWANCE)) {
                tollAllowance = jsonObject.getDouble(JSON_KEY_TOLL_ALLOWANCE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_PARKING_CHARGES) && !jsonObject.isNull(JSON_KEY_PARKING_CHARGES)) {
                parkingCharges = jsonObject.getDouble(JSON_KEY_PARKING_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_CHALLAN_CHARGES) && !jsonObject.isNull(JSON_KEY_CHALLAN_CHARGES)) {
                challanCharges = jsonObject.getDouble(JSON_KEY_CHALLAN_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_LABOUR_CHARGES) && !jsonObject.isNull(JSON_KEY_LABOUR_CHARGES)) {
                labourCharges = jsonObject.getDouble(JSON_KEY_LABOUR_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_BHATTHA) && !jsonObject.isNull(JSON_KEY_BHATTHA)) {
                bhattha = jsonObject.getDouble(JSON_KEY_BHATTHA).toFloat()
            }
            if (jsonObject.has(JSON_KEY_POLICE_ALLOWANCE) && !jsonObject.isNull(JSON_KEY_POLICE_ALLOWANCE)) {
                policeAllowance = jsonObject.getDouble(JSON_KEY_POLICE_ALLOWANCE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_MISC_CHARGES) && !jsonObject.isNull(JSON_KEY_MISC_CHARGES)) {
                miscCharges = jsonObject.getDouble(JSON_KEY_MISC_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_KMS_LOADED) && !jsonObject.isNull(JSON_KEY_KMS_LOADED)) {
                kmsLoaded = jsonObject.getDouble(JSON_KEY_KMS_LOADED).toFloat()
            }
            if (jsonObject.has(JSON_KEY_KMS_EMPTY) && !jsonObject.isNull(JSON_KEY_KMS_EMPTY)) {
                kmsEmpty = jsonObject.getDouble(JSON_KEY_KMS_EMPTY).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOTAL_KMS) && !jsonObject.isNull(JSON_KEY_TOTAL_KMS)) {
                totalKms = jsonObject.getDouble(JSON_KEY_TOTAL_KMS).toFloat()
            }
            if (jsonObject.has(JSON_KEY_AVG_SPEED) && !jsonObject.isNull(JSON_KEY_AVG_SPEED)) {
                avgSpeed = jsonObject.getInt(JSON_KEY_AVG_SPEED)
            }
            if (jsonObject.has(JSON_KEY_TRANSIT_TIME_MINUTES) && !jsonObject.isNull(JSON_KEY_TRANSIT_TIME_MINUTES)) {
                transitTimeMinutes = jsonObject.getLong(JSON_KEY_TRANSIT_TIME_MINUTES)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_FROM_HOUR) && !jsonObject.isNull(JSON_KEY_NIGHT_CURFEW_FROM_HOUR)) {
                nightCurfewFromHour = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_FROM_HOUR)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_FROM_MIN) && !jsonObject.isNull(JSON_KEY_NIGHT_CURFEW_FROM_MIN)) {
                nightCurfewFromMin = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_FROM_MIN)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_TO_HOUR) && !jsonObject.isNull(JSON_KEY_NIGHT_CURFEW_TO_HOUR)) {
                nightCurfewToHour = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_TO_HOUR)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_TO_MIN) && !jsonObject.isNull(JSON_KEY_NIGHT_CURFEW_TO_MIN)) {
                nightCurfewToMin = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_TO_MIN)
            }
            if (jsonObject.has(JSON_KEY_PLANT_MINUTES) && !jsonObject.isNull(JSON_KEY_PLANT_MINUTES)) {
                plantMinutes = jsonObject.getInt(JSON_KEY_PLANT_MINUTES)
            }
            // The JSON keys for the temperatures and fuel litres are maxTemp, minTemp and
            // fuelLtrs, which differ from the property names.
            if (jsonObject.has(JSON_KEY_MAX_TEMP) && !jsonObject.isNull(JSON_KEY_MAX_TEMP)) {
                maxTemperature = jsonObject.getDouble(JSON_KEY_MAX_TEMP).toFloat()
            }
            if (jsonObject.has(JSON_KEY_MIN_TEMP) && !jsonObject.isNull(JSON_KEY_MIN_TEMP)) {
                minTemperature = jsonObject.getDouble(JSON_KEY_MIN_TEMP).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FUEL_LITERS) && !jsonObject.isNull(JSON_KEY_FUEL_LITERS)) {
                fuelLitres = jsonObject.getDouble(JSON_KEY_FUEL_LITERS).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FUEL_AMOUNT) && !jsonObject.isNull(JSON_KEY_FUEL_AMOUNT)) {
                fuelAmount = jsonObject.getDouble(JSON_KEY_FUEL_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FLEET_SUPERVISOR_MAIL) && !jsonObject.isNull(JSON_KEY_FLEET_SUPERVISOR_MAIL)) {
                fleetSupervisorMail = jsonObject.getString(JSON_KEY_FLEET_SUPERVISOR_MAIL)
            }
            if (jsonObject.has(JSON_KEY_FLEET_SUPERVISOR_MOBILE) && !jsonObject.isNull(JSON_KEY_FLEET_SUPERVISOR_MOBILE)) {
                fleetSupervisorMobile = jsonObject.getString(JSON_KEY_FLEET_SUPERVISOR_MOBILE)
            }
            // The list is cleared only when this key is present, so an empty array empties it
            // while a missing key keeps the existing entries. Each element is parsed into a fresh
            // LocationAssoc, and an element that is not an object makes getJSONObject throw.
            if (jsonObject.has(JSON_KEY_LOCATION_INFO_ASSOCS) && !jsonObject.isNull(JSON_KEY_LOCATION_INFO_ASSOCS)) {
                locationsAssocs.clear()
                val jLocationAssocs = jsonObject.getJSONArray(JSON_KEY_LOCATION_INFO_ASSOCS)
                val assocCount = jLocationAssocs.length()
                for (i in 0 until assocCount) {
                    val jLocationAssoc = jLocationAssocs.getJSONObject(i)
                    val locationAssoc = LocationAssoc()
                    locationAssoc.setPropertiesFromJSONObject(jLocationAssoc)
                    locationsAssocs.add(locationAssoc)
                }
            }
        }
    }

    /**
     * Copies each scalar field. The copy gets its own list and its own LocationAssoc objects,
     * built with LocationAssoc's copy constructor, so adding, removing or replacing entries on one
     * Lane does not affect the other.
     */
    constructor(lane: Lane) : this() {
        this.id = lane.id
        this.name = lane.name
        this.advanceAmount = lane.advanceAmount
        this.tollAllowance = lane.tollAllowance
        this.parkingCharges = lane.parkingCharges
        this.challanCharges = lane.challanCharges
        this.labourCharges = lane.labourCharges
        this.bhattha = lane.bhattha
        this.policeAllowance = lane.policeAllowance
        this.miscCharges = lane.miscCharges
        this.kmsLoaded = lane.kmsLoaded
        this.kmsEmpty = lane.kmsEmpty
        this.totalKms = lane.totalKms
        this.avgSpeed = lane.avgSpeed
        this.transitTimeMinutes = lane.transitTimeMinutes
        this.nightCurfewFromHour = lane.nightCurfewFromHour
        this.nightCurfewFromMin = lane.nightCurfewFromMin
        this.nightCurfewToHour = lane.nightCurfewToHour
        this.nightCurfewToMin = lane.nightCurfewToMin
        this.plantMinutes = lane.plantMinutes
        this.maxTemperature = lane.maxTemperature
        this.minTemperature = lane.minTemperature
        this.fuelLitres = lane.fuelLitres
        this.fuelAmount = lane.fuelAmount
        this.fleetSupervisorMail = lane.fleetSupervisorMail
        this.fleetSupervisorMobile = lane.fleetSupervisorMobile
        if (lane.locationsAssocs.isNotEmpty()) {
            for (locationAssoc in lane.locationsAssocs) {
                locationsAssocs.add(LocationAssoc(locationAssoc))
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a null parcel leaves every
     * field at its default, giving the same result as Lane().
     */
    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            this.id = parcel.readString()
            this.name = parcel.readString()
            this.advanceAmount = parcel.readFloat()
            this.tollAllowance = parcel.readFloat()
            this.parkingCharges = parcel.readFloat()
            this.challanCharges = parcel.readFloat()
            this.labourCharges = parcel.readFloat()
            this.bhattha = parcel.readFloat()
            this.policeAllowance = parcel.readFloat()
            this.miscCharges = parcel.readFloat()
            this.kmsLoaded = parcel.readFloat()
            this.kmsEmpty = parcel.readFloat()
            this.totalKms = parcel.readFloat()
            this.avgSpeed = parcel.readInt()
            this.transitTimeMinutes = parcel.readLong()
            this.nightCurfewFromHour = parcel.readInt()
            this.nightCurfewFromMin = parcel.readInt()
            this.nightCurfewToHour = parcel.readInt()
            this.nightCurfewToMin = parcel.readInt()
            this.plantMinutes = parcel.readInt()
            this.maxTemperature = parcel.readFloat()
            this.minTemperature = parcel.readFloat()
            this.fuelLitres = parcel.readFloat()
            this.fuelAmount = parcel.readFloat()
            this.fleetSupervisorMail = parcel.readString()
            this.fleetSupervisorMobile = parcel.readString()
            // Fills the list created at construction, using LocationAssoc.CREATOR for each
            // element, to match the writeTypedList call at the end of writeToParcel.
            parcel.readTypedList(this.locationsAssocs, LocationAssoc.CREATOR)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Lane> {
            override fun createFromParcel(parcel: Parcel): Lane {
                return Lane(parcel)
            }

            // Returns an array of the requested size filled with nulls, as
            // Parcelable.Creator.newArray is expected to do.
            override fun newArray(size: Int): Array<Lane?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Key names expected in the incoming JSON; they are private and are read only by
         * setPropertiesFromJSONObject.
         */
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_ADVANCE_AMOUNT = "advanceAmount"
        private const val JSON_KEY_TOLL_ALLOWANCE = "tollAllowance"
        private const val JSON_KEY_PARKING_CHARGES = "parkingCharges"
        private const val JSON_KEY_CHALLAN_CHARGES = "challanCharges"
        private const val JSON_KEY_LABOUR_CHARGES = "labourCharges"
        private const val JSON_KEY_BHATTHA = "bhattha"
        private const val JSON_KEY_POLICE_ALLOWANCE = "policeAllowance"
        private const val JSON_KEY_MISC_CHARGES = "miscCharges"
        private const val JSON_KEY_KMS_LOADED = "kmsLoaded"
        private const val JSON_KEY_KMS_EMPTY = "kmsEmpty"
        private const val JSON_KEY_TOTAL_KMS = "totalKms"
        private const val JSON_KEY_AVG_SPEED = "avgSpeed"
        private const val JSON_KEY_TRANSIT_TIME_MINUTES = "transitTimeMinutes"
        private const val JSON_KEY_NIGHT_CURFEW_FROM_HOUR = "nightCurfewFromHour"
        private const val JSON_KEY_NIGHT_CURFEW_FROM_MIN = "nightCurfewFromMin"
        private const val JSON_KEY_NIGHT_CURFEW_TO_HOUR = "nightCurfewToHour"
        private const val JSON_KEY_NIGHT_CURFEW_TO_MIN = "nightCurfewToMin"
        private const val JSON_KEY_PLANT_MINUTES = "plantMinutes"
        private const val JSON_KEY_MAX_TEMP = "maxTemp"
        private const val JSON_KEY_MIN_TEMP = "minTemp"
        private const val JSON_KEY_FUEL_LITERS = "fuelLtrs"
        private const val JSON_KEY_FUEL_AMOUNT = "fuelAmount"
        private const val JSON_KEY_FLEET_SUPERVISOR_MAIL = "fleetSupervisorMail"
        private const val JSON_KEY_FLEET_SUPERVISOR_MOBILE = "fleetSupervisorMobile"
        private const val JSON_KEY_LOCATION_INFO_ASSOCS = "locationInfoAssocs"
    }
}
