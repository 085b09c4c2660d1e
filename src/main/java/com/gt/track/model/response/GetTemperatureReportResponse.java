/*
 * Parses a temperature report into the result text and a list of Temperature readings, each built
 * by its own setPropertiesFromJSONObject. This override does not call the parent's parsing, so
 * only these two keys are read from the object.
 */
package com.gt.track.model.response;

import com.gt.track.model.Temperature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The readings of one sensor over the asked range; result is "success" or the reason it failed.
 */
public class GetTemperatureReportResponse extends AbstractResponse {

    private static final String JSON_KEY_RESULT = "result";
    private static final String JSON_KEY_TEMPERATURES = "temperatures";

    private String result;

    private List<Temperature> temperatures = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<Temperature> getTemperatures() {
        return temperatures;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // result stays null when the key is missing.
        if (jsonObject.has(JSON_KEY_RESULT) && !jsonObject.isNull(JSON_KEY_RESULT)) {
            result = jsonObject.getString(JSON_KEY_RESULT);
        }
        if (jsonObject.has(JSON_KEY_TEMPERATURES) && !jsonObject.isNull(JSON_KEY_TEMPERATURES)) {
            // The list is cleared only when the key is present, so a reply without temperatures
            // keeps the earlier list. An empty array empties it.
            temperatures.clear();
            JSONArray temperaturesArr = jsonObject.getJSONArray(JSON_KEY_TEMPERATURES);
            for (int i = 0; i < temperaturesArr.length(); i++) {
                Temperature temperature = new Temperature();
                temperature.setPropertiesFromJSONObject(temperaturesArr.getJSONObject(i));
                temperatures.add(temperature);
            }
        }
    }
}
