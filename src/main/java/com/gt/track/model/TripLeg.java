/*
 * Holds one leg of a trip, with a numeric type, start and end times, distances, speeds, status and
 * location text, plus a list of SubLeg entries nested inside it. setPropertiesFromJSONObject
 * copies each present, non-null key into its field and, for the sub-leg array, builds one SubLeg
 * per element and passes that element to the SubLeg's own setPropertiesFromJSONObject, so nested
 * objects are parsed in array order. Getters and setters expose the parsed values, and getSubLegs
 * returns the held list itself rather than a copy.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class to parse the leg details
 */

public class TripLeg extends DataEntity {
    /**
     * Keys of the leg JSON object; if one is renamed or misspelt, its field is skipped during
     * parsing and keeps its current value.
     */
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_START_TIME = "startTime";
    private static final String JSON_KEY_END_TIME = "endTime";
    private static final String JSON_KEY_DISTANCE_KM = "distKM";
    private static final String JSON_KEY_SPEED_KMPH = "speedKmph";
    private static final String JSON_KEY_MAX_SPEED_KMPH = "maxSpeedKmph";
    private static final String JSON_KEY_TOTAL_DISTANCE = "tlTotalDist";
    private static final String JSON_KEY_STATUS = "status";
    private static final String JSON_KEY_START_LOCATION_STRING = "startLocStr";
    private static final String JSON_KEY_END_LOCATION_STRING = "endLocStr";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_TOTAL_DURATION_STRING = "tlTotalDurationStr";
    private static final String JSON_KEY_SUB_LEGS = "subLegs";
    private int type;
    private long startTime;
    private long endTime;
    private float distKm;
    private float speedKmph;
    private float maxSpeedKmph;
    private float tlTotalDist;
    private String status;
    private String startLocStr;
    private String endLocStr;
    private String duration;
    private String tlTotalDurationStr;
    /**
     * Starts as an empty ArrayList so parsing can clear it and append to it without a null check;
     * the same list instance is reused across parses unless setSubLegs replaces it.
     */
    private List<SubLeg> subLegs = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getDistKm() {
        return distKm;
    }

    public void setDistKm(float distKm) {
        this.distKm = distKm;
    }

    public float getSpeedKmph() {
        return speedKmph;
    }

    public void setSpeedKmph(float speedKmph) {
        this.speedKmph = speedKmph;
    }

    public float getMaxSpeedKmph() {
        return maxSpeedKmph;
    }

    public void setMaxSpeedKmph(float maxSpeedKmph) {
        this.maxSpeedKmph = maxSpeedKmph;
    }

    public float getTlTotalDist() {
        return tlTotalDist;
    }

    public void setTlTotalDist(float tlTotalDist) {
        this.tlTotalDist = tlTotalDist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartLocStr() {
        return startLocStr;
    }

    public void setStartLocStr(String startLocStr) {
        this.startLocStr = startLocStr;
    }

    public String getEndLocStr() {
        return endLocStr;
    }

    public void setEndLocStr(String endLocStr) {
        this.endLocStr = endLocStr;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTlTotalDurationStr() {
        return tlTotalDurationStr;
    }

    public void setTlTotalDurationStr(String tlTotalDurationStr) {
        this.tlTotalDurationStr = tlTotalDurationStr;
    }

    public List<SubLeg> getSubLegs() {
        return subLegs;
    }

    /**
     * Stores the given list itself. A later parse that has a subLegs key calls clear and add on
     * it, so the caller's list is emptied and refilled, a null list makes that parse throw
     * NullPointerException, and an unmodifiable list throws UnsupportedOperationException.
     */
    public void setSubLegs(List<SubLeg> subLegs) {
        this.subLegs = subLegs;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<TripLeg> CREATOR = new Parcelable.Creator<TripLeg>() {

        @Override
        public TripLeg createFromParcel(Parcel source) {
            return new TripLeg(source);
        }

        @Override
        public TripLeg[] newArray(int size) {
            return new TripLeg[size];
        }
    };

    public TripLeg() {
    }

    public TripLeg(Parcel in) {
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Like every key below, the field changes only when the key exists and is not JSON null,
        // so parsing a partial object over an existing leg merges the values rather than resetting
        // them. getInt truncates a fractional number, e.g. 2.7 becomes 2.
        if (jsonObject.has(JSON_KEY_TYPE)
                && !jsonObject.isNull(JSON_KEY_TYPE)) {
            this.type = jsonObject.getInt(JSON_KEY_TYPE);
        }

        if (jsonObject.has(JSON_KEY_START_TIME)
                && !jsonObject.isNull(JSON_KEY_START_TIME)) {
            this.startTime = jsonObject.getLong(JSON_KEY_START_TIME);
        }

        if (jsonObject.has(JSON_KEY_END_TIME)
                && !jsonObject.isNull(JSON_KEY_END_TIME)) {
            this.endTime = jsonObject.getLong(JSON_KEY_END_TIME);
        }

        // Decimal values are read as doubles and narrowed to float, which keeps about seven
        // significant digits, e.g. 1234.56789 becomes roughly 1234.5679.
        if (jsonObject.has(JSON_KEY_DISTANCE_KM)
                && !jsonObject.isNull(JSON_KEY_DISTANCE_KM)) {
            this.distKm = (float) jsonObject.getDouble(JSON_KEY_DISTANCE_KM);
        }

        if (jsonObject.has(JSON_KEY_SPEED_KMPH)
                && !jsonObject.isNull(JSON_KEY_SPEED_KMPH)) {
            this.speedKmph = (float) jsonObject.getDouble(JSON_KEY_SPEED_KMPH);
        }

        if (jsonObject.has(JSON_KEY_MAX_SPEED_KMPH)
                && !jsonObject.isNull(JSON_KEY_MAX_SPEED_KMPH)) {
            this.maxSpeedKmph = (float) jsonObject.getDouble(JSON_KEY_MAX_SPEED_KMPH);
        }

        if (jsonObject.has(JSON_KEY_TOTAL_DISTANCE)
                && !jsonObject.isNull(JSON_KEY_TOTAL_DISTANCE)) {
            this.tlTotalDist = (float) jsonObject.getDouble(JSON_KEY_TOTAL_DISTANCE);
        }

        if (jsonObject.has(JSON_KEY_STATUS)
                && !jsonObject.isNull(JSON_KEY_STATUS)) {
            this.status = jsonObject.getString(JSON_KEY_STATUS);
        }

        if (jsonObject.has(JSON_KEY_START_LOCATION_STRING)
                && !jsonObject.isNull(JSON_KEY_START_LOCATION_STRING)) {
            this.startLocStr = jsonObject.getString(JSON_KEY_START_LOCATION_STRING);
        }

        if (jsonObject.has(JSON_KEY_END_LOCATION_STRING)
                && !jsonObject.isNull(JSON_KEY_END_LOCATION_STRING)) {
            this.endLocStr = jsonObject.getString(JSON_KEY_END_LOCATION_STRING);
        }

        if (jsonObject.has(JSON_KEY_DURATION)
                && !jsonObject.isNull(JSON_KEY_DURATION)) {
            this.duration = jsonObject.getString(JSON_KEY_DURATION);
        }

        if (jsonObject.has(JSON_KEY_TOTAL_DURATION_STRING)
                && !jsonObject.isNull(JSON_KEY_TOTAL_DURATION_STRING)) {
            this.tlTotalDurationStr = jsonObject.getString(JSON_KEY_TOTAL_DURATION_STRING);
        }

        if (jsonObject.has(JSON_KEY_SUB_LEGS)
                && !jsonObject.isNull(JSON_KEY_SUB_LEGS)) {
            // The old sub-legs are cleared only when the key is present and non-null; an absent
            // key keeps the previous list. Clearing happens before getJSONArray, so if the value
            // is not an array, the JSONException leaves the list empty, and a bad element at index
            // k leaves only elements 0 to k-1.
            subLegs.clear();
            JSONArray subLegsArray = jsonObject.getJSONArray(JSON_KEY_SUB_LEGS);

            for (int i = 0; i < subLegsArray.length(); i++) {
                JSONObject subLegObject = subLegsArray.getJSONObject(i);
                // Each element gets a fresh SubLeg, so no state carries over between array
                // entries, and the list order matches the JSON array order.
                SubLeg subLeg = new SubLeg();
                subLeg.setPropertiesFromJSONObject(subLegObject);
                subLegs.add(subLeg);
            }
        }
    }
}
