/*
 * Holds a timestamp, path and user read from JSON. Their setters are private, so
 * setPropertiesFromJSONObject is the only way shown to set them, and it changes a field only when
 * its key is present and not JSON null.
 */
package com.gt.track.model

import org.json.JSONObject

class Metadata: AbstractDataEntity() {
    var timestamp: Long = 0
        private set
    var path: String? = null
        private set
    var user: String? = null
        private set

    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if(it.has(JSON_KEY_TIMESTAMP) && !it.isNull(JSON_KEY_TIMESTAMP)) {
                timestamp = it.getLong(JSON_KEY_TIMESTAMP)
            }
            if(it.has(JSON_KEY_PATH) && !it.isNull(JSON_KEY_PATH)) {
                path = it.getString(JSON_KEY_PATH)
            }
            if(it.has(JSON_KEY_USER) && !it.isNull(JSON_KEY_USER)) {
                user = it.getString(JSON_KEY_USER)
            }
        }
    }

    companion object {
        private const val JSON_KEY_TIMESTAMP = "timestamp"
        private const val JSON_KEY_PATH = "path"
        private const val JSON_KEY_USER = "user"
    }
}
