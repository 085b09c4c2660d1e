/*
 * Summarizes a vehicle's progress: its registration number, arrival status with display text, last
 * and next location names, a deviation in milliseconds and a list of per-consignment metadata.
 * setPropertiesFromJSONObject reads these values from JSON, where the registration number sits
 * under gtRegNo and the deviation under deviation. It hands each element of the loads array to
 * ConsignmentMetadata. The Parcel constructor and writeToParcel mirror each other field by field,
 * while the copy constructor copies values but shares the consignment list.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import com.gt.track.utils.Enums
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VehicleLoadMetadata : DataEntity, Parcelable {

    var regNo: String? = null
    var arrivalStatus: Enums.ArrivalStatus? = null
    var arrivalStatusDisplayText: String? = null
    var lastVisitedLocationName: String? = null
    var nextVisitingLocationName: String? = null
    var deviationMillis: Long = 0

    var loadsMetadata = mutableListOf<ConsignmentMetadata>()

    constructor() : super()

    /**
     * A null parcel keeps the defaults. The reads must follow writeToParcel's order, and the three
     * String reads after the status are told apart only by their position.
     */
    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            regNo = parcel.readString()
            // The status travels as a Serializable enum, and a null status comes back as null.
            arrivalStatus = parcel.readSerializable() as Enums.ArrivalStatus?
            arrivalStatusDisplayText = parcel.readString()
            lastVisitedLocationName = parcel.readString()
            nextVisitingLocationName = parcel.readString()
            deviationMillis = parcel.readLong()
            parcel.readTypedList(loadsMetadata, ConsignmentMetadata.CREATOR)
        }
    }

    constructor(vehicleLoadMetadata: VehicleLoadMetadata) : this() {
        this.regNo = vehicleLoadMetadata.regNo
        this.arrivalStatus = vehicleLoadMetadata.arrivalStatus
        this.arrivalStatusDisplayText = vehicleLoadMetadata.arrivalStatusDisplayText
        this.lastVisitedLocationName = vehicleLoadMetadata.lastVisitedLocationName
        this.nextVisitingLocationName = vehicleLoadMetadata.nextVisitingLocationName
        this.deviationMillis = vehicleLoadMetadata.deviationMillis
        // This assigns the list by reference, unlike the per-element copy in TripExpense. Adding
        // to or clearing either object's loadsMetadata, including the clear() in
        // setPropertiesFromJSONObject, therefore changes both objects.
        this.loadsMetadata = vehicleLoadMetadata.loadsMetadata
    }

    /**
     * The write order defines the Parcel format: regNo, status, display text, last location, next
     * location, deviation, and then the typed list.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(regNo)
        dest?.writeSerializable(arrivalStatus)
        dest?.writeString(arrivalStatusDisplayText)
        dest?.writeString(lastVisitedLocationName)
        dest?.writeString(nextVisitingLocationName)
        dest?.writeLong(deviationMillis)
        dest?.writeTypedList(loadsMetadata)
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {

        // Keys that are absent or JSON null leave their fields as they are. The arrival status
        // comes from a nested object: {"arrivalStatus":{"code":"X","displayText":"Y"}} passes "X"
        // to ArrivalStatus.getStatus and stores "Y".
        if (jsonObject != null) {

            if (jsonObject.has(JSON_KEY_GT_REG_NO) && !jsonObject.isNull(JSON_KEY_GT_REG_NO)) {
                regNo = jsonObject.getString(JSON_KEY_GT_REG_NO)
            }

            if (jsonObject.has(JSON_KEY_ARRIVAL_STATUS) && !jsonObject.isNull(JSON_KEY_ARRIVAL_STATUS)) {
                val arrivalStatusJSonObject = jsonObject.getJSONObject(JSON_KEY_ARRIVAL_STATUS)

                if (arrivalStatusJSonObject.has(JSON_KEY_ARRIVAL_STATUS_CODE) && !arrivalStatusJSonObject.isNull(JSON_KEY_ARRIVAL_STATUS_CODE)) {
                    arrivalStatus = Enums.ArrivalStatus.getStatus(arrivalStatusJSonObject.getString(JSON_KEY_ARRIVAL_STATUS_CODE))
                }

                if (arrivalStatusJSonObject.has(JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT) && !arrivalStatusJSonObject.isNull(JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT)) {
                    arrivalStatusDisplayText = arrivalStatusJSonObject.getString(JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT)
                }
            }

            if (jsonObject.has(JSON_KEY_LAST_VISITED_LOCATION_NAME) && !jsonObject.isNull(JSON_KEY_LAST_VISITED_LOCATION_NAME)) {
                lastVisitedLocationName = jsonObject.getString(JSON_KEY_LAST_VISITED_LOCATION_NAME)
            }

            if (jsonObject.has(JSON_KEY_NEXT_VISITING_LOCATION_NAME) && !jsonObject.isNull(JSON_KEY_NEXT_VISITING_LOCATION_NAME)) {
                nextVisitingLocationName = jsonObject.getString(JSON_KEY_NEXT_VISITING_LOCATION_NAME)
            }

            // getLong accepts any JSON number, and a fractional value such as 1500.9 is truncated
            // to 1500.
            if (jsonObject.has(JSON_KEY_DEVIATION) && !jsonObject.isNull(JSON_KEY_DEVIATION)) {
                deviationMillis = jsonObject.getLong(JSON_KEY_DEVIATION)
            }

            // An empty array clears the list, and a missing or null key keeps it. getJSONObject
            // throws JSONException for any element that is not an object.
            if (jsonObject.has(JSON_KEY_LOADS_METADATA) && !jsonObject.isNull(JSON_KEY_LOADS_METADATA)) {
                loadsMetadata.clear()
                val jsonArray: JSONArray = jsonObject.getJSONArray(JSON_KEY_LOADS_METADATA)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val consignmentJSonObject = jsonArray.getJSONObject(i)
                    val loadMetadata: ConsignmentMetadata = ConsignmentMetadata()
                    loadMetadata.setPropertiesFromJSONObject(consignmentJSonObject)
                    loadsMetadata.add(loadMetadata)
                }
            }

        }
    }

    /**
     * Prints loadsMetadata through each ConsignmentMetadata's own toString.
     */
    override fun toString(): String {
        return "VehicleLoadMetadata(regNo=$regNo, arrivalStatus=$arrivalStatus, arrivalStatusDisplayText=$arrivalStatusDisplayText, lastVisitedLocationName=$lastVisitedLocationName, nextVisitingLocationName=$nextVisitingLocationName, deviationMillis=$deviationMillis, loadsMetadata=$loadsMetadata)"
    }

    companion object {

        private const val JSON_KEY_GT_REG_NO = "gtRegNo"
        private const val JSON_KEY_ARRIVAL_STATUS = "arrivalStatus"
        private const val JSON_KEY_ARRIVAL_STATUS_CODE = "code"
        private const val JSON_KEY_ARRIVAL_STATUS_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_LAST_VISITED_LOCATION_NAME = "lastVisitedLocationName"
        private const val JSON_KEY_NEXT_VISITING_LOCATION_NAME = "nextVisitingLocationName"
        private const val JSON_KEY_DEVIATION = "deviation"
        private const val JSON_KEY_LOADS_METADATA = "loadsMetadata"

        @JvmField
        val CREATOR = object : Parcelable.Creator<VehicleLoadMetadata> {
            override fun createFromParcel(parcel: Parcel): VehicleLoadMetadata {
                return VehicleLoadMetadata(parcel)
            }

            override fun newArray(size: Int): Array<VehicleLoadMetadata?> {
                return arrayOfNulls(size)
            }
        }
    }

}
