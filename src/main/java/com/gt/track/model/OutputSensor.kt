/*
 * Holds one output entry keyed by outputId, filled from a JSON object, rebuilt from a Parcel or
 * copied from another instance. setPropertiesFromJSONObject overwrites only fields whose keys are
 * present and not JSON null, so it can merge a partial update into existing values. writeToParcel
 * and the Parcel constructor handle the same seven fields in the same order, with the three
 * booleans stored as single bytes. Equality and hashing use outputId alone, so instances with the
 * same id count as one in sets and maps even if their text or flags differ.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class OutputSensor: DataEntity {

    var vtuId:Long = 0
    var outputId:Int = 0
    var customTitle: String? = null
    var displayText: String? = null
    var showTimer:Boolean = false
    var raiseOutput:Boolean = false
    var sensorOn:Boolean = false
    var durationInSeconds: Int = -1

    companion object {

        private const val JSON_KEY_VTU_ID = "vtuId"
        private const val JSON_KEY_OUTPUT_ID = "outputId"
        private const val JSON_KEY_CUSTOM_TITLE = "customTitle"
        private const val JSON_KEY_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_SHOW_TIMER = "showTimer"
        private const val JSON_KEY_RAISED_OUTPUT = "raiseOutput"
        private const val JSON_KEY_SENSOR_ON = "sensorOn"

        @JvmField
        val CREATOR: Parcelable.Creator<OutputSensor> = object : Parcelable.Creator<OutputSensor> {

            override fun createFromParcel(parcel: Parcel): OutputSensor {
                return OutputSensor(parcel)
            }

            override fun newArray(size: Int): Array<OutputSensor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each key is applied only when present and not JSON null, and otherwise the field keeps its
     * current value; for example {"outputId":3} sets outputId to 3 and leaves everything else
     * untouched. A present value that cannot be read as the expected type makes the getter throw
     * JSONException, and any fields set before that point stay changed.
     */
    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?){

        if(jsonObject != null){
            if(jsonObject.has(JSON_KEY_VTU_ID) && !jsonObject.isNull(JSON_KEY_VTU_ID)){
                vtuId = jsonObject.getLong(JSON_KEY_VTU_ID)
            }
            if(jsonObject.has(JSON_KEY_OUTPUT_ID) && !jsonObject.isNull(JSON_KEY_OUTPUT_ID)){
                outputId = jsonObject.getInt(JSON_KEY_OUTPUT_ID)
            }
            if(jsonObject.has(JSON_KEY_CUSTOM_TITLE) && !jsonObject.isNull(JSON_KEY_CUSTOM_TITLE)){
                customTitle = jsonObject.getString(JSON_KEY_CUSTOM_TITLE)
            }
            if(jsonObject.has(JSON_KEY_DISPLAY_TEXT) && !jsonObject.isNull(JSON_KEY_DISPLAY_TEXT)){
                displayText = jsonObject.getString(JSON_KEY_DISPLAY_TEXT)
            }
            if(jsonObject.has(JSON_KEY_SHOW_TIMER) && !jsonObject.isNull(JSON_KEY_SHOW_TIMER)){
                showTimer = jsonObject.getBoolean(JSON_KEY_SHOW_TIMER)
            }
            if(jsonObject.has(JSON_KEY_RAISED_OUTPUT) && !jsonObject.isNull(JSON_KEY_RAISED_OUTPUT)){
                raiseOutput = jsonObject.getBoolean(JSON_KEY_RAISED_OUTPUT)
            }
            if(jsonObject.has(JSON_KEY_SENSOR_ON) && !jsonObject.isNull(JSON_KEY_SENSOR_ON)){
                sensorOn = jsonObject.getBoolean(JSON_KEY_SENSOR_ON)
            }
        }
    }

    constructor() : super() {

    }

    /**
     * A null parcel yields an instance with default values.
     */
    constructor(parcel: Parcel?) : this() {
        if(parcel != null) {
            vtuId = parcel.readLong()
            outputId = parcel.readInt()
            customTitle = parcel.readString()
            displayText = parcel.readString()
            // Any non-zero byte reads as true, which matches the 1/0 that writeToParcel writes.
            showTimer = parcel.readByte().toInt() != 0
            raiseOutput = parcel.readByte().toInt() != 0
            sensorOn = parcel.readByte().toInt() != 0
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(vtuId)
        dest?.writeInt(outputId)
        dest?.writeString(customTitle)
        dest?.writeString(displayText)
        dest?.writeByte((if(showTimer) 1 else 0).toByte())
        dest?.writeByte((if(raiseOutput) 1 else 0).toByte())
        dest?.writeByte((if(sensorOn) 1 else 0).toByte())
    }

    /**
     * Copies field by field, and a null source leaves the defaults in place. The strings are
     * shared references, but they are immutable.
     */
    constructor(outputSensor: OutputSensor?) : this() {
        if(outputSensor != null) {
            vtuId = outputSensor.vtuId
            outputId = outputSensor.outputId
            customTitle = outputSensor.customTitle
            displayText = outputSensor.displayText
            showTimer = outputSensor.showTimer
            raiseOutput = outputSensor.raiseOutput
            sensorOn = outputSensor.sensorOn
        }
    }

    /**
     * Only outputId is compared, which stays consistent with hashCode returning it directly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OutputSensor) {
            return false
        }
        val otherTag = other as OutputSensor
        return if (outputId != otherTag.outputId) false else true
    }

    override fun hashCode(): Int {
        return outputId
    }

    override fun describeContents(): Int {
        return 0
    }

}
