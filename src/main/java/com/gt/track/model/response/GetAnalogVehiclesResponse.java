/*
 * Builds a list of AnalogVehicle models from the array under "analogVehiclesArr", converting each
 * element with the model's own parser.
 */
package com.gt.track.model.response;

import com.gt.track.model.AnalogVehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAnalogVehiclesResponse extends AbstractResponse {

    private static final String JSON_KEY_ANALOG_VEHICLES_ARR = "analogVehiclesArr";

    /**
     * The getter returns this list itself; it is refilled in place on each parse.
     */
    private List<AnalogVehicle> analogVehicles = new ArrayList<>();

    public List<AnalogVehicle> getAnalogVehicles() {
        return analogVehicles;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // The list is cleared only when the key holds a value, so a body without it keeps the
        // previous vehicles.
        if (jsonObject.has(JSON_KEY_ANALOG_VEHICLES_ARR) && !jsonObject.isNull(JSON_KEY_ANALOG_VEHICLES_ARR)) {
            analogVehicles.clear();
            JSONArray analogVehiclesArr = jsonObject.getJSONArray(JSON_KEY_ANALOG_VEHICLES_ARR);
            for (int i = 0; i < analogVehiclesArr.length(); i++) {
                // Every element must be an object; a number or string here makes getJSONObject
                // throw, leaving the list partly filled.
                JSONObject analogVehicleObj = analogVehiclesArr.getJSONObject(i);
                AnalogVehicle analogVehicle = new AnalogVehicle();
                analogVehicle.setPropertiesFromJSONObject(analogVehicleObj);
                analogVehicles.add(analogVehicle);
            }
        }
    }
}
