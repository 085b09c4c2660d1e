/*
 * Represents one trip expense with its amount, date, type and remarks, and can be loaded from
 * JSON, copied, or passed as a Parcel. In JSON the type arrives as a nested object holding a code,
 * which is turned into an ExpenseType, plus display text. Remarks arrive as an array of objects,
 * and each object is handed to Remark.setPropertiesFromJSONObject. The read order in the Parcel
 * constructor must match the write order in writeToParcel.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import com.gt.track.utils.Enums
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TripExpense : DataEntity, Parcelable {

    var id: String? = null
    var expenseAmount = 0F
    var expenseDate: Long = 0
    var expenseType: Enums.ExpenseType? = null
    var expenseTypeDisplayText: String? = null
    var remarks = mutableListOf<Remark>()

    constructor() : super()

    /**
     * A null parcel keeps the defaults. readTypedList fills the empty remarks list created at
     * construction, using Remark.CREATOR for each element.
     */
    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            id = parcel.readString()
            expenseAmount = parcel.readFloat()
            expenseDate = parcel.readLong()
            // writeSerializable writes a null type as null, which is why the cast targets the
            // nullable type.
            expenseType = parcel.readSerializable() as Enums.ExpenseType?
            expenseTypeDisplayText = parcel.readString()
            parcel.readTypedList(remarks, Remark.CREATOR)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeFloat(expenseAmount)
        dest?.writeLong(expenseDate)
        dest?.writeSerializable(expenseType)
        dest?.writeString(expenseTypeDisplayText)
        dest?.writeTypedList(remarks)
    }

    /**
     * Each remark is replaced by a new Remark built from the source remark, so the two remarks
     * lists are separate objects. expenseType is resolved again through ExpenseType.getType from
     * its code instead of being assigned directly.
     */
    constructor(tripExpense: TripExpense) : this() {
        this.id = tripExpense.id
        this.expenseAmount = tripExpense.expenseAmount
        this.expenseDate = tripExpense.expenseDate
        if (tripExpense.expenseType != null)
            this.expenseType = Enums.ExpenseType.getType(tripExpense.expenseType!!.code)

        if (tripExpense.expenseTypeDisplayText != null)
            this.expenseTypeDisplayText = tripExpense.expenseTypeDisplayText

        if (!tripExpense.remarks.isNullOrEmpty()) {
            for (remark in tripExpense.remarks) {
                this.remarks.add(Remark(remark))
            }
        }

    }

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {

        if (jsonObject != null) {

            if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
                id = jsonObject.getString(JSON_KEY_ID)
            }

            if (jsonObject.has(JSON_KEY_EXPENSE_AMOUNT) && !jsonObject.isNull(JSON_KEY_EXPENSE_AMOUNT)) {
                // The amount is read as a Double and then narrowed to Float, so large amounts
                // round; for example, 16777217.0 becomes 16777216.0.
                expenseAmount = jsonObject.getDouble(JSON_KEY_EXPENSE_AMOUNT).toFloat()
            }

            if (jsonObject.has(JSON_KEY_EXPENSE_DATE) && !jsonObject.isNull(JSON_KEY_EXPENSE_DATE)) {
                expenseDate = jsonObject.getLong(JSON_KEY_EXPENSE_DATE)
            }

            if (jsonObject.has(JSON_KEY_EXPENSE_TYPE) && !jsonObject.isNull(JSON_KEY_EXPENSE_TYPE)) {
                val expenseTypeJSONObject = jsonObject.getJSONObject(JSON_KEY_EXPENSE_TYPE)

                if (expenseTypeJSONObject.has(JSON_KEY_EXPENSE_TYPE_CODE) && !expenseTypeJSONObject.isNull(JSON_KEY_EXPENSE_TYPE_CODE)) {
                    expenseType = Enums.ExpenseType.getType(expenseTypeJSONObject.getString(JSON_KEY_EXPENSE_TYPE_CODE))
                }

                if (expenseTypeJSONObject.has(JSON_KEY_EXPENSE_TYPE_DISPLAY_TEXT) && !expenseTypeJSONObject.isNull(JSON_KEY_EXPENSE_TYPE_DISPLAY_TEXT)) {
                    expenseTypeDisplayText = expenseTypeJSONObject.getString(JSON_KEY_EXPENSE_TYPE_DISPLAY_TEXT)
                }
            }

            // remarks is cleared only when the key is present and non-null. An empty array
            // therefore empties the list, while a missing key keeps the old remarks. getJSONObject
            // throws JSONException for any array element that is not an object.
            if (jsonObject.has(JSON_KEY_REMARKS) && !jsonObject.isNull(JSON_KEY_REMARKS)) {
                remarks.clear()
                val jsonArray: JSONArray = jsonObject.getJSONArray(JSON_KEY_REMARKS)
                val length = jsonArray.length()
                for (i in 0 until length) {
                    // This local shadows the method parameter only inside the loop body.
                    val jsonObject = jsonArray.getJSONObject(i)

                    val remark = Remark()
                    remark.setPropertiesFromJSONObject(jsonObject)
                    remarks.add(remark)
                }
            }

        }

    }

    companion object {

        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_EXPENSE_AMOUNT = "expenseAmount"
        private const val JSON_KEY_EXPENSE_DATE = "expenseDate"
        private const val JSON_KEY_EXPENSE_TYPE = "expenseType"
        private const val JSON_KEY_EXPENSE_TYPE_CODE = "code"
        private const val JSON_KEY_EXPENSE_TYPE_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_REMARKS = "remarks"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TripExpense> {
            override fun createFromParcel(parcel: Parcel): TripExpense {
                return TripExpense(parcel)
            }

            override fun newArray(size: Int): Array<TripExpense?> {
                return arrayOfNulls(size)
            }
        }
    }
}
