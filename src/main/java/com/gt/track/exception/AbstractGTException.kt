/*
 * Serves as an exception base that doubles as a parsed server response, filling its code, sub-code
 * and message from JSON. setPropertiesFromString parses the text and delegates to
 * setPropertiesFromJSONObject, which copies only keys that are present and non-null, so missing
 * fields keep their defaults of 0, 0 and empty. The outgoing JSON getters all return null and the
 * array setter ignores its input.
 */
package com.gt.track.exception

import framework.core.android.client.ResponseObject
import framework.core.android.parser.JSONSerializable

import org.json.JSONArray
import org.json.JSONObject

abstract class AbstractGTException : Exception, ResponseObject, JSONSerializable {

	var code: Int = 0

	var subCode: Int = 0

	var errorMessage = ""

	var responseObject: ResponseObject? = null

	constructor() : super()
	/**
	 * Keeps the wrapped response but leaves code, subCode and errorMessage at their defaults.
	 */
	constructor(responseObject: ResponseObject) : super() {
		this.responseObject = responseObject
	}

	constructor(ex: Exception) : super(ex)
	/**
	 * Only this constructor mirrors the message into errorMessage; the others leave it empty.
	 */
	constructor(message: String) : super(message) {
		this.errorMessage = message
	}

	constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
	constructor(throwable: Throwable) : super(throwable)

	override fun getJSONArray(): JSONArray? {
		return null
	}

	override fun getJSONObject(): JSONObject? {
		return null
	}

	override fun getJSONString(): String? {
		return null
	}

	override fun setPropertiesFromJSONArray(jsonArray: JSONArray) {
	}

	override fun setPropertiesFromJSONObject(jsonObject: JSONObject) {

		if (jsonObject.has(JSON_KEY_CODE) && !jsonObject.isNull(JSON_KEY_CODE)) {
			this.code = jsonObject.getInt(JSON_KEY_CODE)
		}
		if (jsonObject.has(JSON_KEY_SUB_CODE) && !jsonObject.isNull(JSON_KEY_SUB_CODE)) {
			this.subCode = jsonObject.getInt(JSON_KEY_SUB_CODE)
		}
		if (jsonObject.has(JSON_KEY_MESSAGE) && !jsonObject.isNull(JSON_KEY_MESSAGE)) {
			this.errorMessage = jsonObject.getString(JSON_KEY_MESSAGE)
		}

	}

	override fun setPropertiesFromString(jsonString: String) {
		// A malformed string makes the JSONObject constructor throw JSONException before any field
		// changes.
		val jsonObject = JSONObject(jsonString)
		setPropertiesFromJSONObject(jsonObject)
	}

	companion object {

		private const val JSON_KEY_CODE = "code"
		private const val JSON_KEY_MESSAGE = "message"
		private const val JSON_KEY_SUB_CODE = "subCode"
	}
}
