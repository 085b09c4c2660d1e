/*
 * Models one line of a consignment: package count, description, nature of goods, and actual and
 * charged weight and volume. It is filled from JSON with the same present-and-not-null rule as the
 * other models here. It round-trips through a Parcel, where the constructor's read order mirrors
 * writeToParcel field for field.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class ConsignmentItem : DataEntity {
    var id: String? = null

    var numberOfPackages: Int = 0
    var description: String? = null
    var natureOfGoods: String? = null
    var actualWeight: Float = 0F
    var actualVolume: Float = 0F
    var chargedWeight: Float = 0F
    var chargedVolume: Float = 0F

    /**
     * A null parcel leaves the defaults: null strings and zero numbers. The eight reads must match
     * writeToParcel's order and types exactly, since inserting a field on only one side misaligns
     * every later read.
     */
    constructor(parcel: Parcel?) {
        parcel?.let {
            id = it.readString()
            numberOfPackages = it.readInt()
            description = it.readString()
            natureOfGoods = it.readString()
            actualWeight = it.readFloat()
            actualVolume = it.readFloat()
            chargedWeight = it.readFloat()
            chargedVolume = it.readFloat()
        }
    }

    constructor()

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeInt(numberOfPackages)
        dest?.writeString(description)
        dest?.writeString(natureOfGoods)
        dest?.writeFloat(actualWeight)
        dest?.writeFloat(actualVolume)
        dest?.writeFloat(chargedWeight)
        dest?.writeFloat(chargedVolume)
    }

    /**
     * A field is overwritten only when its key is present and not null, and the others keep their
     * current values. Calling this on an existing item therefore merges rather than resets.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_ID) && !it.isNull(JSON_KEY_ID)) {
                id = it.getString(JSON_KEY_ID)
            }
            if (it.has(JSON_KEY_NUMBER_OF_PACKAGES) && !it.isNull(JSON_KEY_NUMBER_OF_PACKAGES)) {
                // getInt throws JSONException when the value cannot be read as a number.
                numberOfPackages = it.getInt(JSON_KEY_NUMBER_OF_PACKAGES)
            }
            if (it.has(JSON_KEY_DESCRIPTION) && !it.isNull(JSON_KEY_DESCRIPTION)) {
                description = it.getString(JSON_KEY_DESCRIPTION)
            }
            if (it.has(JSON_KEY_NATURE_OF_GOODS) && !it.isNull(JSON_KEY_NATURE_OF_GOODS)) {
                natureOfGoods = it.getString(JSON_KEY_NATURE_OF_GOODS)
            }
            if (it.has(JSON_KEY_ACTUAL_WEIGHT) && !it.isNull(JSON_KEY_ACTUAL_WEIGHT)) {
                // Weights and volumes are read as doubles and narrowed to Float, so values with
                // more than about seven significant digits are rounded.
                actualWeight = it.getDouble(JSON_KEY_ACTUAL_WEIGHT).toFloat()
            }
            if (it.has(JSON_KEY_ACTUAL_VOLUME) && !it.isNull(JSON_KEY_ACTUAL_VOLUME)) {
                actualVolume = it.getDouble(JSON_KEY_ACTUAL_VOLUME).toFloat()
            }
            if (it.has(JSON_KEY_CHARGED_WEIGHT) && !it.isNull(JSON_KEY_CHARGED_WEIGHT)) {
                chargedWeight = it.getDouble(JSON_KEY_CHARGED_WEIGHT).toFloat()
            }
            if (it.has(JSON_KEY_CHARGED_VOLUME) && !it.isNull(JSON_KEY_CHARGED_VOLUME)) {
                chargedVolume = it.getDouble(JSON_KEY_CHARGED_VOLUME).toFloat()
            }
        }
    }

    companion object {
        private const val JSON_KEY_ID: String = "id"

        private const val JSON_KEY_NUMBER_OF_PACKAGES: String = "numberOfPackages"
        private const val JSON_KEY_DESCRIPTION: String = "description"
        private const val JSON_KEY_NATURE_OF_GOODS: String = "natureOfGoods"
        private const val JSON_KEY_ACTUAL_WEIGHT: String = "actualWeight"
        private const val JSON_KEY_ACTUAL_VOLUME: String = "actualVolume"
        private const val JSON_KEY_CHARGED_WEIGHT: String = "chargedWeight"
        private const val JSON_KEY_CHARGED_VOLUME: String = "chargedVolume"

        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentItem> =
            object : Parcelable.Creator<ConsignmentItem> {
                override fun createFromParcel(parcel: Parcel?): ConsignmentItem {
                    return ConsignmentItem(parcel)
                }

                override fun newArray(size: Int): Array<ConsignmentItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
