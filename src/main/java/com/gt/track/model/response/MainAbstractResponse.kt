/*
 * Holds a numeric code and a message that are filled from a JSONObject. isSuccess compares the
 * parsed code with Enums.ResponseCode.SUCCESS.code, and code stays 0 when no code key is read.
 */
package com.gt.track.model.response

import com.gt.track.model.AbstractDataEntity
import com.gt.track.utils.Enums
import org.json.JSONException
import org.json.JSONObject

abstract class MainAbstractResponse : AbstractDataEntity() {

    var code: Int = 0
        private set
    var message: String = ""

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {

        // A null object leaves code at 0 and message empty, and missing or JSON-null keys keep
        // whatever values were already set.
        if (jsonObject != null) {
            if (jsonObject.has(JSON_KEY_CODE) && !jsonObject.isNull(JSON_KEY_CODE)) {
                code = jsonObject.getInt(JSON_KEY_CODE)
            }
            if (jsonObject.has(JSON_KEY_MESSAGE) && !jsonObject.isNull(JSON_KEY_MESSAGE)) {
                message = jsonObject.getString(JSON_KEY_MESSAGE)
            }
        }

    }


    val isSuccess: Boolean
        get() = code == Enums.ResponseCode.SUCCESS.code

    companion object {

        private val JSON_KEY_CODE = "code"
        private val JSON_KEY_MESSAGE = "message"
    }
}
