/*
 * Reads a sensor's id and name from JSON. A missing or null key keeps the current value, so a
 * fresh sensor parsed from an empty object keeps id 0 and name null.
 */
package com.gt.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analog sensor of a vehicle, such as a temperature probe.
 */
public class Sensor extends AbstractDataEntity {

	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
			id = jsonObject.getInt(JSON_KEY_ID);
		}
		if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
			name = jsonObject.getString(JSON_KEY_NAME);
		}
	}
}
