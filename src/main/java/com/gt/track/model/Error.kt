/*
 * Reads an error's code, message and description from JSON into strings that only parsing can set.
 * Each field is replaced only when its key is present and not JSON null; otherwise it keeps its
 * earlier value.
 */
package com.gt.track.model

import org.json.JSONException
import org.json.JSONObject

class Error : AbstractDataEntity() {
    var code: String = ""
        private set

    var message: String = ""
        private set

    var description: String = ""
        private set

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_CODE) && !it.isNull(JSON_KEY_CODE)) code = it.getString(JSON_KEY_CODE)
            if (it.has(JSON_KEY_MESSAGE) && !it.isNull(JSON_KEY_MESSAGE)) message = it.getString(JSON_KEY_MESSAGE)
            if (it.has(JSON_KEY_DESCRIPTION) && !it.isNull(JSON_KEY_DESCRIPTION)) {
                description = it.getString(JSON_KEY_DESCRIPTION)
            }
        }
    }

    companion object {
        private const val JSON_KEY_CODE: String = "code"
        private const val JSON_KEY_MESSAGE: String = "message"
        private const val JSON_KEY_DESCRIPTION: String = "description"
    }
}
