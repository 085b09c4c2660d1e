/*
 * Holds a consignment's parties, route, load and vehicle status, driver and arrival records,
 * filled either from a server JSON object or from an Android Parcel. setPropertiesFromJSONObject
 * reads each nested status object into an enum plus display text. It reads each location object
 * into a party plus a place name, so consignor and shippedFrom arrive together, as do consignee
 * and shippedTo. writeToParcel and the Parcel constructor must list fields in the same order, and
 * CREATOR calls that constructor when the system rebuilds the object.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import com.gt.track.utils.Enums
import org.json.JSONObject

class ConsignmentMetadata : DataEntity {

    var id:String? = null

    var consignor: ConsignmentUser? = null

    var consignee: ConsignmentUser? = null

    var shippedFrom: String? = null

    var shippedTo: String? = null

    var loadStatus: Enums.LoadStatus? = null

    var vehicleStatus: Enums.VehicleStatus? = null

    var loadStatusDisplayText: String? = null

    var vehicleStatusDisplayText: String? = null

    var driver: Driver? = null

    var arrivalStatusInfos: MutableList<ArrivalStatusInfo> = mutableListOf()

    constructor() : super()

    /**
     * A null parcel yields an empty object. Reads must follow writeToParcel's order exactly, since
     * a Parcel carries no field names; swapping two reads of the same type would silently swap
     * their values.
     */
    constructor(parcel: Parcel?) : this() {
        parcel?.let {
            it.run {
                id = readString()
                consignor = readParcelable<ConsignmentUser>(ConsignmentUser::class.java.classLoader)
                consignee = readParcelable<ConsignmentUser>(ConsignmentUser::class.java.classLoader)
                shippedFrom = readString()
                shippedTo = readString()
                // Enums travel as Serializable, so the cast restores the enum type; a null written
                // for an absent status reads back as null.
                loadStatus = readSerializable() as Enums.LoadStatus?
                vehicleStatus = readSerializable() as Enums.VehicleStatus?
                loadStatusDisplayText = readString()
                vehicleStatusDisplayText = readString()
                driver = readParcelable<Driver>(Driver::class.java.classLoader)
                // Fills the existing list in place using ArrivalStatusInfo's creator, so the field
                // keeps its instance.
                readTypedList(arrivalStatusInfos, ArrivalStatusInfo.CREATOR)
            }
        }
    }

    /**
     * The write order here defines the layout that the Parcel constructor reads back, so a field
     * added here needs a matching read at the same position.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeParcelable(consignor , flags)
        dest?.writeParcelable(consignee, flags)
        dest?.writeString(shippedFrom)
        dest?.writeString(shippedTo)
        dest?.writeSerializable(loadStatus)
        dest?.writeSerializable(vehicleStatus)
        dest?.writeString(loadStatusDisplayText)
        dest?.writeString(vehicleStatusDisplayText)
        dest?.writeParcelable(driver, flags)
        dest?.writeTypedList(arrivalStatusInfos)
    }

    /**
     * Merges rather than resets: each key is checked with has and isNull, so an absent or
     * JSON-null key leaves the field's current value. A key present with a value of the wrong type
     * makes the org.json getters throw JSONException.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {

            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) {
                id = it.getString(JSON_KEY_ID)
            }

            // loadStatus is an object holding code and displayText; the code is mapped through
            // Enums.LoadStatus.getStatus and the text is stored separately, each only when
            // present.
            if (it.has(JSON_KEY_LOAD_STATUS) && !it.isNull(JSON_KEY_LOAD_STATUS)) {
                val loadStatusJSONObject = it.getJSONObject(JSON_KEY_LOAD_STATUS)

                if (loadStatusJSONObject.has(JSON_KEY_STATUS_CODE) && !loadStatusJSONObject.isNull(JSON_KEY_STATUS_CODE)) {
                    loadStatus = Enums.LoadStatus.getStatus(loadStatusJSONObject.getString(JSON_KEY_STATUS_CODE))
                }

                if (loadStatusJSONObject.has(JSON_KEY_STATUS_DISPLAY_TEXT) && !loadStatusJSONObject.isNull(JSON_KEY_STATUS_DISPLAY_TEXT)) {
                    loadStatusDisplayText = loadStatusJSONObject.getString(JSON_KEY_STATUS_DISPLAY_TEXT)
                }
            }

            if (it.has(JSON_KEY_VEHICLE_STATUS) && !it.isNull(JSON_KEY_VEHICLE_STATUS)) {
                val vehicleStatusJSONObject = it.getJSONObject(JSON_KEY_VEHICLE_STATUS)

                if (vehicleStatusJSONObject.has(JSON_KEY_STATUS_CODE) && !vehicleStatusJSONObject.isNull(JSON_KEY_STATUS_CODE)) {
                    vehicleStatus = Enums.VehicleStatus.getStatus(vehicleStatusJSONObject.getString(JSON_KEY_STATUS_CODE))
                }

                if (vehicleStatusJSONObject.has(JSON_KEY_STATUS_DISPLAY_TEXT) && !vehicleStatusJSONObject.isNull(JSON_KEY_STATUS_DISPLAY_TEXT)) {
                    vehicleStatusDisplayText = vehicleStatusJSONObject.getString(JSON_KEY_STATUS_DISPLAY_TEXT)
                }
            }

            if (it.has(JSON_KEY_DRIVER) && !it.isNull(JSON_KEY_DRIVER)) {
                // A fresh Driver replaces any earlier one instead of merging into it.
                driver = Driver()

                driver?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_DRIVER))
            }

            // The shippedFrom object is parsed as a LocationInfo; its user becomes the consignor
            // and its name the shippedFrom text, so without this key neither field changes.
            if (it.has(JSON_KEY_SHIPPED_FROM) && !it.isNull(JSON_KEY_SHIPPED_FROM)) {
                val consignmentLocation = LocationInfo()

                consignmentLocation.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_SHIPPED_FROM))

                consignor = consignmentLocation.consignmentUser
                shippedFrom = consignmentLocation.name
            }

            if (it.has(JSON_KEY_SHIPPED_TO) && !it.isNull(JSON_KEY_SHIPPED_TO)) {
                val consignmentLocation = LocationInfo()

                consignmentLocation.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_SHIPPED_TO))

                consignee = consignmentLocation.consignmentUser
                shippedTo = consignmentLocation.name
            }

            if (it.has(JSON_KEY_ARRIVAL_STATUS_INFOS) && !it.isNull(JSON_KEY_ARRIVAL_STATUS_INFOS)) {
                // Cleared only when the key is present, so an empty array leaves an empty list
                // while a missing key keeps the earlier entries.
                arrivalStatusInfos.clear()

                val arrivalStatusInfoJSONArray = it.getJSONArray(JSON_KEY_ARRIVAL_STATUS_INFOS)

                for (index in 0 until arrivalStatusInfoJSONArray.length()) {
                    val arrivalStatusInfoJsonObject = arrivalStatusInfoJSONArray.getJSONObject(index)
                    val arrivalStatusInfo = ArrivalStatusInfo()

                    arrivalStatusInfo.setPropertiesFromJSONObject(arrivalStatusInfoJsonObject)

                    arrivalStatusInfos.add(arrivalStatusInfo)
                }
            }
        }
    }

    override fun toString(): String {
        return "ConsignmentMetadata(id=$id, loadStatus=$loadStatus, loadStatusDisplayText=$loadStatusDisplayText, driver=$driver, arrivalStatusInfos=$arrivalStatusInfos)"
    }

    companion object {
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_LOAD_STATUS = "loadStatus"
        private const val JSON_KEY_VEHICLE_STATUS = "vehicleStatus"
        private const val JSON_KEY_STATUS_CODE = "code"
        private const val JSON_KEY_STATUS_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_DRIVER = "driver"
        private const val JSON_KEY_SHIPPED_FROM = "shippedFrom"
        private const val JSON_KEY_SHIPPED_TO = "shippedTo"
        private const val JSON_KEY_ARRIVAL_STATUS_INFOS = "arrivalStatusInfos"


        @JvmField val CREATOR = object : Parcelable.Creator<ConsignmentMetadata> {

            override fun createFromParcel(parcel: Parcel): ConsignmentMetadata {
                return ConsignmentMetadata(parcel)
            }

            override fun newArray(size: Int): Array<ConsignmentMetadata?> {
                return arrayOfNulls(size)
            }
        }
    }

}
