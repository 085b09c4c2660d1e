/*
 * Maps a bare JSON array of vehicle objects onto a list of Vehicle models; string input is parsed
 * as an array and routed through the array handler.
 */
package com.gt.track.model.response;

import com.gt.track.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEnrolledVehiclesResponse extends AbstractResponse {

    private List<Vehicle> enrolledVehicles = new ArrayList<>();

    public List<Vehicle> getEnrolledVehicles() {
        return enrolledVehicles;
    }

    @Override
    public void setPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        // Clearing first makes each call replace the list; an empty array leaves it empty.
        enrolledVehicles.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Vehicle vehicle = new Vehicle();
            vehicle.setPropertiesFromJSONObject(jsonObject);
            enrolledVehicles.add(vehicle);
        }
    }

    @Override
    public void setPropertiesFromString(String value) throws JSONException {
        // Text that is not a JSON array throws here, so object-shaped bodies are not accepted.
        JSONArray jsonArray = new JSONArray(value);
        setPropertiesFromJSONArray(jsonArray);
    }
}
