package com.gt.track.model.response

import com.gt.track.model.Tag
import org.json.JSONObject

class TagResponse : AbstractResponse() {

    var error: String? = null
    var status: String? = null
    var tag: Tag? = null

    /**
     * The superclass version is not called, so only error, status and the tag are set here.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        // Null input throws NullPointerException from the lambda, not IllegalArgumentException.
        requireNotNull(jsonObject) { throw NullPointerException() }

        // Missing or JSON-null keys leave error, status and tag null.
        if (jsonObject.has(JSON_KEY_ERROR) && !jsonObject.isNull(JSON_KEY_ERROR)) {
            error = jsonObject.getString(JSON_KEY_ERROR)
        }

        if (jsonObject.has(JSON_KEY_STATUS) && !jsonObject.isNull(JSON_KEY_STATUS)) {
            status = jsonObject.getString(JSON_KEY_STATUS)
        }

        if (jsonObject.has(JSON_KEY_TAG) && !jsonObject.isNull(JSON_KEY_TAG)) {
            tag = Tag().apply { setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_TAG)) }
        }
    }

    companion object {

        private val JSON_KEY_ERROR = "error"
        private val JSON_KEY_STATUS = "status"
        private val JSON_KEY_TAG = "tag"
    }
}
