package com.gt.track.model;

import framework.core.android.exception.ClientNotInitialisedException;
import framework.core.android.parser.JSONSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every model: a JSON string is read as an object, and nothing is written unless a
 * subclass builds its own JSON.
 */
public abstract class AbstractDataEntity implements JSONSerializable {

	@Override
	public String getJSONString() throws JSONException, ClientNotInitialisedException {
		JSONObject jsonObject = getJSONObject();
		return jsonObject != null ? jsonObject.toString() : null;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException, ClientNotInitialisedException {
		return null;
	}

	@Override
	public JSONArray getJSONArray() throws JSONException, ClientNotInitialisedException {
		return null;
	}

	@Override
	public void setPropertiesFromString(String jsonString) throws JSONException {
		setPropertiesFromJSONObject(new JSONObject(jsonString));
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public void setPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
	}
}
