/*
 * Collects the string entries of every array in the body into one flat list of strings, ignoring
 * the key names.
 */
package com.gt.track.model.response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserVehiclesResponse extends AbstractResponse {

    private List<String> vehicleRegNoList = new ArrayList<>();

    public List<String> getVehicleRegNoList() {
        return vehicleRegNoList;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Unlike the keyed parsers, the list is always cleared, even for an empty body.
        vehicleRegNoList.clear();

        Iterator<String> i = jsonObject.keys();
        while (i.hasNext()) {
            // Every value must be an array; {"a":["X1","X2"],"b":["Y1"]} gives three strings,
            // ordered by key iteration then array index.
            JSONArray dataArray = jsonObject.getJSONArray(i.next());
            for (int j = 0; j < dataArray.length(); j++) {
                vehicleRegNoList.add(dataArray.getString(j));
            }
        }
    }
}
