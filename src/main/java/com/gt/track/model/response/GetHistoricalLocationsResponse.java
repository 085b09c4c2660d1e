/*
 * Reads a body keyed by vehicle, where each value is itself JSON text holding trip legs and an
 * optional error message. Trip legs become TripLeg models, and error text goes to setMessage.
 */
package com.gt.track.model.response;

import com.gt.track.model.TripLeg;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoricalLocationsResponse extends AbstractResponse {

    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_ERROR_MSG = "errorMsg";
    private static final String JSON_KEY_TRIP_LEG_ARR_LIST = "tripLegArrList";

    private List<TripLeg> tripLegs = new ArrayList<>();

    public List<TripLeg> getTripLegs() {
        return tripLegs;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        Iterator<String> i = jsonObject.keys();
        while (i.hasNext()) {
            String vehicle = i.next();

            // An "error" key, in any letter case, sets the message and ends parsing; keys that the
            // JSONObject's iteration would reach after it are not read.
            if (vehicle.equalsIgnoreCase(JSON_KEY_ERROR)) {
                setMessage(jsonObject.getString(vehicle));
                return;
            }

            // The value is read as a string and parsed a second time as an object; empty values
            // are skipped.
            String data = jsonObject.getString(vehicle);

            if (!StringUtils.isNullOrEmpty(data)) {
                JSONObject dataObj = new JSONObject(data);

                if (dataObj.has(JSON_KEY_TRIP_LEG_ARR_LIST) && !dataObj.isNull(JSON_KEY_TRIP_LEG_ARR_LIST)) {
                    // Cleared per vehicle entry, so when two entries both carry tripLegArrList
                    // only the legs of the one visited last remain.
                    tripLegs.clear();
                    JSONArray tripLegArrList = dataObj.getJSONArray(JSON_KEY_TRIP_LEG_ARR_LIST);
                    for (int j = 0; j < tripLegArrList.length(); j++) {
                        JSONObject tripLegObj = tripLegArrList.getJSONObject(j);
                        TripLeg tripLeg = new TripLeg();
                        tripLeg.setPropertiesFromJSONObject(tripLegObj);
                        tripLegs.add(tripLeg);
                    }
                }

                // A later entry's errorMsg overwrites one set by an earlier entry.
                if (dataObj.has(JSON_KEY_ERROR_MSG) && !dataObj.isNull(JSON_KEY_ERROR_MSG)) {
                    setMessage(dataObj.getString(JSON_KEY_ERROR_MSG));
                }
            }
        }
    }
}
