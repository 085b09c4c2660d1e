/*
 * Holds one temperature input's identifiers, planned limits, range text, alert flag and violation
 * figures. The object can be filled from a server JSON object, copied field by field, or passed
 * between Android components as a Parcel. setPropertiesFromJSONObject reads the flat fields from
 * the top level and reads the limits, range text and alert flag from a nested planned-temperature
 * object. writeToParcel and the Parcel constructor must keep the same field order and types, since
 * Parcel data carries no names.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * setPropertiesFromJSONObject overrides a DataEntity member, and Parcelable support comes from the
 * hand-written writeToParcel, the Parcel constructor and CREATOR below.
 */
class TemperatureData() : DataEntity(), Parcelable {

    var inputId = 0
    var inputIdStr: String? = null
    var minTemperature = 0.0
    var maxTemperature = 0.0
    var rangeTemperatureStr: String? = null

    var alertSubscribed = false
    var tempValueNotFound = false
    var tempViolationCount = 0
    var tempViolationDuration: Long = 0

    /**
     * A null parcel leaves every field at its default (0, null, 0.0, false, 0L). The reads must
     * follow writeToParcel's order exactly; swapping two reads of the same type, such as the two
     * Doubles, would silently swap minTemperature and maxTemperature.
     */
    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            inputId = parcel.readInt()
            inputIdStr = parcel.readString()
            minTemperature = parcel.readDouble()
            maxTemperature = parcel.readDouble()
            rangeTemperatureStr = parcel.readString()

            // Booleans travel as ints, and only 1 reads back as true, which matches the 1/0
            // written by writeToParcel.
            alertSubscribed = parcel.readInt() == 1
            tempValueNotFound = parcel.readInt() == 1
            tempViolationCount = parcel.readInt()
            tempViolationDuration = parcel.readLong()
        }
    }

    /**
     * With a null dest nothing is written. The order of these writes defines the format that the
     * Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(inputId)
        dest?.writeString(inputIdStr)
        dest?.writeDouble(minTemperature)
        dest?.writeDouble(maxTemperature)
        dest?.writeString(rangeTemperatureStr)

        dest?.writeInt(if (alertSubscribed) 1 else 0)
        dest?.writeInt(if (tempValueNotFound) 1 else 0)
        dest?.writeInt(tempViolationCount)
        dest?.writeLong(tempViolationDuration)
    }

    /**
     * Copies all nine fields. Every field is a primitive or an immutable String, so later changes
     * to the copy never reach the source.
     */
    constructor(temperatureData: TemperatureData) : this() {
        this.inputId = temperatureData.inputId
        this.inputIdStr = temperatureData.inputIdStr
        this.minTemperature = temperatureData.minTemperature
        this.maxTemperature = temperatureData.maxTemperature
        this.rangeTemperatureStr = temperatureData.rangeTemperatureStr

        this.alertSubscribed = temperatureData.alertSubscribed
        this.tempValueNotFound = temperatureData.tempValueNotFound
        this.tempViolationCount = temperatureData.tempViolationCount
        this.tempViolationDuration = temperatureData.tempViolationDuration
    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {

        // A field is overwritten only when its key is present and not JSON null; otherwise the
        // current value stays, so calling this on an already filled object merges rather than
        // resets. A value that cannot be read as the requested type makes the getter throw
        // JSONException.
        if (jsonObject != null) {

            if (jsonObject.has(JSON_KEY_INOUT_ID) && !jsonObject.isNull(JSON_KEY_INOUT_ID)) {
                inputId = jsonObject.getInt(JSON_KEY_INOUT_ID)
            }

            if (jsonObject.has(JSON_KEY_INPUT_ID_STR) && !jsonObject.isNull(JSON_KEY_INPUT_ID_STR)) {
                inputIdStr = jsonObject.getString(JSON_KEY_INPUT_ID_STR)
            }

            if (jsonObject.has(JSON_KEY_TEMP_VALUE_NOT_FOUND) && !jsonObject.isNull(JSON_KEY_TEMP_VALUE_NOT_FOUND)) {
                tempValueNotFound = jsonObject.getBoolean(JSON_KEY_TEMP_VALUE_NOT_FOUND)
            }

            if (jsonObject.has(JSON_KEY_TEMP_VIOLATION_COUNT) && !jsonObject.isNull(JSON_KEY_TEMP_VIOLATION_COUNT)) {
                tempViolationCount = jsonObject.getInt(JSON_KEY_TEMP_VIOLATION_COUNT)
            }

            if (jsonObject.has(JSON_KEY_TEMP_VIOLATION_DURATION) && !jsonObject.isNull(JSON_KEY_TEMP_VIOLATION_DURATION)) {
                tempViolationDuration = jsonObject.getLong(JSON_KEY_TEMP_VIOLATION_DURATION)
            }

            // For example,
            // {"inputId":3,"plannedTemperatureDataDTO":{"minTemperature":2,"maxTemperature":8}}
            // sets inputId to 3, minTemperature to 2.0 and maxTemperature to 8.0, and leaves
            // rangeTemperatureStr and alertSubscribed unchanged. Top-level keys with these four
            // names are not read.
            if (jsonObject.has(JSON_KEY_PLANNED_TEMPERATURE_DTO) && !jsonObject.isNull(JSON_KEY_PLANNED_TEMPERATURE_DTO)) {
                val tempDTOJsonObject = jsonObject.getJSONObject(JSON_KEY_PLANNED_TEMPERATURE_DTO)

                if (tempDTOJsonObject.has(JSON_KEY_MIN_TEMPERATURE) && !tempDTOJsonObject.isNull(JSON_KEY_MIN_TEMPERATURE)) {
                    minTemperature = tempDTOJsonObject.getDouble(JSON_KEY_MIN_TEMPERATURE)
                }

                if (tempDTOJsonObject.has(JSON_KEY_MAX_TEMPERATURE) && !tempDTOJsonObject.isNull(JSON_KEY_MAX_TEMPERATURE)) {
                    maxTemperature = tempDTOJsonObject.getDouble(JSON_KEY_MAX_TEMPERATURE)
                }

                if (tempDTOJsonObject.has(JSON_KEY_TEMP_STR) && !tempDTOJsonObject.isNull(JSON_KEY_TEMP_STR)) {
                    rangeTemperatureStr = tempDTOJsonObject.getString(JSON_KEY_TEMP_STR)
                }

                if (tempDTOJsonObject.has(JSON_KEY_ALERT_SUBSCRIBED) && !tempDTOJsonObject.isNull(JSON_KEY_ALERT_SUBSCRIBED)) {
                    alertSubscribed = tempDTOJsonObject.getBoolean(JSON_KEY_ALERT_SUBSCRIBED)
                }
            }

        }
    }

    companion object {

        private const val JSON_KEY_INOUT_ID = "inputId"
        private const val JSON_KEY_INPUT_ID_STR = "inputIdStr"
        private const val JSON_KEY_TEMP_VALUE_NOT_FOUND = "tempValueNotFound"
        private const val JSON_KEY_TEMP_VIOLATION_COUNT = "tempViolationCount"
        private const val JSON_KEY_TEMP_VIOLATION_DURATION = "tempViolationDuration"
        private const val JSON_KEY_PLANNED_TEMPERATURE_DTO = "plannedTemperatureDataDTO"
        private const val JSON_KEY_MIN_TEMPERATURE = "minTemperature"
        private const val JSON_KEY_MAX_TEMPERATURE = "maxTemperature"
        private const val JSON_KEY_TEMP_STR = "rangeTemperatureStr"
        private const val JSON_KEY_ALERT_SUBSCRIBED = "alertSubscribed"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TemperatureData> {
            override fun createFromParcel(parcel: Parcel): TemperatureData {
                return TemperatureData(parcel)
            }

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<TemperatureData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
