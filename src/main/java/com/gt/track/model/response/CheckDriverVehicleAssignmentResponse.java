/*
 * Reads an optional driver object and an optional vehicle object from the top level of the
 * response body. The override does not call the parent parser, so the data and meta keys are not
 * read here.
 */
package com.gt.track.model.response;

import com.gt.track.model.Driver;
import com.gt.track.model.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDriverVehicleAssignmentResponse extends AbstractResponse {

    private static final String JSON_KEY_DRIVER = "driver";
    private static final String JSON_KEY_VEHICLE = "vehicle";

    private Driver driver;
    private Vehicle vehicle;

    public Driver getDriver() {
        return driver;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Each present, non-null key builds a new model; a missing key keeps whatever an earlier
        // parse stored, null on a new instance.
        if (jsonObject.has(JSON_KEY_DRIVER) && !jsonObject.isNull(JSON_KEY_DRIVER)) {
            this.driver = new Driver();
            this.driver.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_DRIVER));
        }

        if (jsonObject.has(JSON_KEY_VEHICLE) && !jsonObject.isNull(JSON_KEY_VEHICLE)) {
            this.vehicle = new Vehicle();
            this.vehicle.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_VEHICLE));
        }
    }
}
