/*
 * Reads a body whose values are JSON text, each possibly holding a "wpList" array of waypoints and
 * a "timestamp". Waypoints become Waypoint models; the top-level key names are not used.
 */
package com.gt.track.model.response;

import com.gt.track.model.Waypoint;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserWaypointsResponse extends AbstractResponse {

    private static final String JSON_KEY_WP_LIST = "wpList";
    private static final String JSON_KEY_TIMESTAMP = "timestamp";

    private List<Waypoint> waypoints = new ArrayList<>();

    /**
     * Zero until a parsed entry supplies a timestamp.
     */
    private long timestamp;

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        Iterator<String> i = jsonObject.keys();
        while (i.hasNext()) {
            // Each value is read as text and reparsed as an object; empty values are skipped.
            String userWaypoint = jsonObject.getString(i.next());

            if (!StringUtils.isNullOrEmpty(userWaypoint)) {
                JSONObject userWaypointsObj = new JSONObject(userWaypoint);

                if (userWaypointsObj.has(JSON_KEY_WP_LIST) && !userWaypointsObj.isNull(JSON_KEY_WP_LIST)) {
                    // Cleared per entry, so when several entries carry wpList only the one visited
                    // last survives; timestamp likewise takes the last value seen.
                    waypoints.clear();
                    JSONArray wpList = userWaypointsObj.getJSONArray(JSON_KEY_WP_LIST);
                    for (int j = 0; j < wpList.length(); j++) {
                        JSONObject wpObj = wpList.getJSONObject(j);
                        Waypoint waypoint = new Waypoint();
                        waypoint.setPropertiesFromJSONObject(wpObj);
                        waypoints.add(waypoint);
                    }
                }

                if (userWaypointsObj.has(JSON_KEY_TIMESTAMP) && !userWaypointsObj.isNull(JSON_KEY_TIMESTAMP)) {
                    timestamp = userWaypointsObj.getLong(JSON_KEY_TIMESTAMP);
                }
            }
        }
    }
}
