/*
 * Reads one alert from a JSON object into fields that only getters expose. Each call to
 * setPropertiesFromJSONObject overwrites every field, so the getters return only what the last
 * parsed object carried.
 */
package com.gt.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification the server raised for a vehicle: its type, vehicle, message, time and place.
 */
public class Alert extends AbstractDataEntity {

	private static final String JSON_KEY_ALERT = "alert";
	private static final String JSON_KEY_VEHICLE = "vehicle";
	private static final String JSON_KEY_MESSAGE = "message";
	private static final String JSON_KEY_TIME = "time";
	private static final String JSON_KEY_LOCATION = "location";
	private static final String JSON_KEY_LATITUDE = "latitude";
	private static final String JSON_KEY_LONGITUDE = "longitude";

	private String alert;

	private String vehicle;

	private String message;

	private String time;

	private String location;

	/**
	 * Latitude and longitude hold the values sent by the server and stay 0 when a key is absent.
	 */
	private double latitude;

	private double longitude;

	public String getAlert() {
		return alert;
	}

	public String getVehicle() {
		return vehicle;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		// Every field is assigned on each call. A missing text key gives null, and a missing
		// latitude or longitude gives 0, so an alert placed at 0,0 looks the same as one sent
		// without a position.
		alert = jsonObject.optString(JSON_KEY_ALERT, null);
		vehicle = jsonObject.optString(JSON_KEY_VEHICLE, null);
		message = jsonObject.optString(JSON_KEY_MESSAGE, null);
		time = jsonObject.optString(JSON_KEY_TIME, null);
		location = jsonObject.optString(JSON_KEY_LOCATION, null);
		latitude = jsonObject.optDouble(JSON_KEY_LATITUDE, 0);
		longitude = jsonObject.optDouble(JSON_KEY_LONGITUDE, 0);
	}
}
