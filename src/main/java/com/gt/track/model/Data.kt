/*
 * Parses a response envelope into a message, a list of results of the element type given at
 * construction, and a list of role strings. Each result is made by reflection from the class
 * passed in, then filled from its own JSON object. This means the element type needs a public
 * no-argument constructor and a public setPropertiesFromJSONObject that takes a JSONObject.
 */
package com.gt.track.model

import java.lang.reflect.Method
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Data<T>(private val clazz: Class<T>) : AbstractDataEntity() {
    var results: MutableList<T> = mutableListOf()

    var message: String = ""
        private set

    var roles: MutableList<String> = mutableListOf()

    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_MESSAGE) && !it.isNull(JSON_KEY_MESSAGE)) {
                message = it.getString(JSON_KEY_MESSAGE)
            }
            if (it.has(JSON_KEY_RESULTS) && !it.isNull(JSON_KEY_RESULTS)) {
                // The list is cleared only when the results key is present and not JSON null, so a
                // response without results keeps the earlier list; message and roles follow the
                // same rule.
                results.clear()
                val array: JSONArray = it.getJSONArray(JSON_KEY_RESULTS)
                for (index in 0 until array.length()) {
                    val resultJSONObject: JSONObject = array.getJSONObject(index)
                    // Each result fills itself through its own setPropertiesFromJSONObject, looked up by reflection.
                    val newInstance: T = clazz.newInstance()
                    val setPropertiesFromJSONObjectMethod: Method = clazz.getMethod("setPropertiesFromJSONObject", JSONObject::class.java)
                    // If the element's parser throws, reflection wraps the exception in an
                    // InvocationTargetException rather than passing on the JSONException itself.
                    setPropertiesFromJSONObjectMethod.invoke(newInstance, resultJSONObject)
                    results.add(newInstance)
                }
            }
            if (it.has(JSON_KEY_ROLES) && !it.isNull(JSON_KEY_ROLES)) {
                roles.clear()
                val array: JSONArray = it.getJSONArray(JSON_KEY_ROLES)
                for (index in 0 until array.length()) roles.add(array.getString(index))
            }
        }
    }

    companion object {
        private const val JSON_KEY_RESULTS: String = "results"
        private const val JSON_KEY_MESSAGE: String = "message"
        private const val JSON_KEY_ROLES: String = "roles"
    }
}
