/*
 * Parses a paged notification list: an error text, a status code, paging figures and a "content"
 * array turned into Alert models. The override skips the inherited data and meta parsing and keeps
 * the error in its own field rather than passing it to setMessage.
 */
package com.gt.track.model.response;

import com.gt.track.model.Alert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsResponse extends AbstractResponse {

    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_STATUS = "status";
    private static final String JSON_KEY_PAGE_INDEX = "pageIndex";
    private static final String JSON_KEY_MAX_RESULTS = "maxResults";
    private static final String JSON_KEY_TOTAL_RESULTS = "totalResults";
    private static final String JSON_KEY_CONTENT = "content";

    /**
     * Filled only from the "error" key; stays null when the body has none.
     */
    private String error;
    private int status;
    private int pageIndex;
    private int maxResults;
    /**
     * Held as a long because it is read with getLong, so counts beyond the int range still fit.
     */
    private long totalResults;
    private List<Alert> alerts = new ArrayList<>();

    public String getError() {
        return error;
    }

    public int getStatus() {
        return status;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public long getTotalResults() {
        return totalResults;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(JSON_KEY_ERROR) && !jsonObject.isNull(JSON_KEY_ERROR)) {
            this.error = jsonObject.getString(JSON_KEY_ERROR);
        }

        // Each scalar is overwritten only when present and non-null; getInt throws JSONException
        // if the value is neither a number nor numeric text.
        if (jsonObject.has(JSON_KEY_STATUS) && !jsonObject.isNull(JSON_KEY_STATUS)) {
            this.status = jsonObject.getInt(JSON_KEY_STATUS);
        }

        if (jsonObject.has(JSON_KEY_PAGE_INDEX) && !jsonObject.isNull(JSON_KEY_PAGE_INDEX)) {
            this.pageIndex = jsonObject.getInt(JSON_KEY_PAGE_INDEX);
        }

        if (jsonObject.has(JSON_KEY_MAX_RESULTS) && !jsonObject.isNull(JSON_KEY_MAX_RESULTS)) {
            this.maxResults = jsonObject.getInt(JSON_KEY_MAX_RESULTS);
        }

        if (jsonObject.has(JSON_KEY_TOTAL_RESULTS) && !jsonObject.isNull(JSON_KEY_TOTAL_RESULTS)) {
            this.totalResults = jsonObject.getLong(JSON_KEY_TOTAL_RESULTS);
        }

        if (jsonObject.has(JSON_KEY_CONTENT) && !jsonObject.isNull(JSON_KEY_CONTENT)) {
            // Cleared only when content is present, so a body without it leaves the alerts of the
            // last parse.
            alerts.clear();
            JSONArray contentArr = jsonObject.getJSONArray(JSON_KEY_CONTENT);
            // Example: content [{...},{...},{...}] yields three alerts in array order.
            for (int i = 0; i < contentArr.length(); i++) {
                JSONObject contentObj = contentArr.getJSONObject(i);
                Alert alert = new Alert();
                alert.setPropertiesFromJSONObject(contentObj);
                alerts.add(alert);
            }
        }
    }
}
