/*
 * Fills a registration number and a list of Sensor objects from one JSON object. Each sensor
 * parses its own entry through Sensor.setPropertiesFromJSONObject.
 */
package com.gt.track.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle with analog sensors, as the temperature report lists it.
 */
public class AnalogVehicle extends AbstractDataEntity {

	private static final String JSON_KEY_VEHICLE_REG_NO = "vehicleRegNo";
	private static final String JSON_KEY_SENSORS = "sensors";

	private String vehicleRegNo;

	private List<Sensor> sensors = new ArrayList<>();

	public String getVehicleRegNo() {
		return vehicleRegNo;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		// A missing or null key leaves the earlier value in place, so parsing again only
		// overwrites what the new JSON carries.
		if (jsonObject.has(JSON_KEY_VEHICLE_REG_NO) && !jsonObject.isNull(JSON_KEY_VEHICLE_REG_NO)) {
			vehicleRegNo = jsonObject.getString(JSON_KEY_VEHICLE_REG_NO);
		}
		if (jsonObject.has(JSON_KEY_SENSORS) && !jsonObject.isNull(JSON_KEY_SENSORS)) {
			// The list is cleared before it is refilled, so sensors from an earlier parse are not
			// kept twice. An empty array leaves the list empty.
			sensors.clear();
			JSONArray sensorsArr = jsonObject.getJSONArray(JSON_KEY_SENSORS);
			for (int i = 0; i < sensorsArr.length(); i++) {
				Sensor sensor = new Sensor();
				sensor.setPropertiesFromJSONObject(sensorsArr.getJSONObject(i));
				sensors.add(sensor);
			}
		}
	}
}
