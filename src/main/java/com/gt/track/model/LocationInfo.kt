/*
 * Describes a named location with a display name, a GTLocation and a ConsignmentUser, and converts
 * it to and from a Parcel and JSON. Parcel reading mirrors the write order field for field. When
 * parsing JSON, the user comes from the top-level loadUser key if there is one, and otherwise from
 * a user object nested inside location. On output the user is always written under loadUser.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class LocationInfo(): DataEntity() {
    var id: String? = null
    var name: String? = null
    var displayName: String? = null
    var location: GTLocation? = null
    var consignmentUser: ConsignmentUser? = null

    /**
     * Reads in the order writeToParcel writes: three strings, then location, then consignmentUser.
     * A null parcel yields an empty object.
     */
    constructor(parcel: Parcel?) : this(){
        parcel?.let {
            id = parcel.readString()
            name = parcel.readString()
            displayName = parcel.readString()
            location = parcel.readParcelable(GTLocation::class.java.classLoader)
            consignmentUser = parcel.readParcelable(ConsignmentUser::class.java.classLoader)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(displayName)
        dest?.writeParcelable(location, flags)
        dest?.writeParcelable(consignmentUser, flags)
    }

    /**
     * The strings are copied, but location and consignmentUser are the same objects as in the
     * source, so changing them through the copy also changes the original.
     */
    constructor(locationInfo: LocationInfo): this(){
        this.id = locationInfo.id
        this.name = locationInfo.name
        this.displayName = locationInfo.displayName
        locationInfo.location?.let {
            this.location = it
        }
        locationInfo.consignmentUser?.let {
            this.consignmentUser = it
        }
    }


    /**
     * Only present, non-null keys are applied. loadUser is handled before location because the
     * fallback below checks consignmentUser. For example, {"location":{"user":{...}}} sets the
     * user from the nested object, while a top-level loadUser takes precedence over it.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if(it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)){
                id = it.getString(JSON_KEY_ID)
            }
            if(it.has(JSON_KEY_NAME) && !it.isNull(JSON_KEY_NAME)){
                name = it.getString(JSON_KEY_NAME)
            }
            if(it.has(JSON_KEY_DISPLAY_NAME) && !it.isNull(JSON_KEY_DISPLAY_NAME)){
                displayName = it.getString(JSON_KEY_DISPLAY_NAME)
            }
            if(it.has(JSON_KEY_LOAD_USER) && !it.isNull(JSON_KEY_LOAD_USER)){
                consignmentUser = ConsignmentUser()
                consignmentUser?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_LOAD_USER))
            }
            if(it.has(JSON_KEY_LOCATION) && !it.isNull(JSON_KEY_LOCATION)){
                location = GTLocation()
                location?.setPropertiesFromJSONObject(it.getJSONObject(JSON_KEY_LOCATION))
                // Without a load user, fall back to the user nested in the location
                if(consignmentUser == null){
                    val locationJsonObject = it.getJSONObject(JSON_KEY_LOCATION)
                    // Reached only when no user is set, including one kept from an earlier call. A
                    // location without a usable user key leaves consignmentUser null.
                    if(locationJsonObject.has(JSON_KEY_USER) && !locationJsonObject.isNull(JSON_KEY_USER)){
                        consignmentUser = ConsignmentUser()
                        consignmentUser?.setPropertiesFromJSONObject(locationJsonObject.getJSONObject(JSON_KEY_USER))
                    }
                }
            }
        }
    }

    /**
     * org.json drops a key whose value is null, so a missing id, name or displayName is simply
     * absent from the output. The user goes under loadUser whichever key it was parsed from.
     */
    override fun getJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(JSON_KEY_ID, id)
        jsonObject.put(JSON_KEY_NAME, name)
        jsonObject.put(JSON_KEY_DISPLAY_NAME, displayName)
        location?.let {
            jsonObject.put(JSON_KEY_LOCATION, it.getJSONObject())
        }
        consignmentUser?.let {
            jsonObject.put(JSON_KEY_LOAD_USER, it.getJSONObject())
        }
        return jsonObject
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LocationInfo> = object : Parcelable.Creator<LocationInfo> {
            override fun createFromParcel(parcel: Parcel): LocationInfo {
                return LocationInfo(parcel)
            }

            override fun newArray(size: Int): Array<LocationInfo?> {
                return arrayOfNulls(size)
            }
        }

        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_DISPLAY_NAME = "displayName"
        private const val JSON_KEY_LOAD_USER = "loadUser"
        private const val JSON_KEY_LOCATION = "location"
        private const val JSON_KEY_USER = "user"
    }
}
