/*
 * Holds one reading of location text, the ac value, coordinates, speed, temperature and a time,
 * filled from a JSON object by setPropertiesFromJSONObject and passed between Android components
 * as a Parcel. writeToParcel writes the seven fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Model class to parse the temperature details
 */
public class Temperature extends DataEntity {
    /**
     * JSON key names read by setPropertiesFromJSONObject; if one stops matching the server's key,
     * its field is skipped during parsing and keeps its current value.
     */
    private static final String JSON_KEY_LOCATION = "location";
    private static final String JSON_KEY_AC = "ac";
    private static final String JSON_KEY_LAT = "lat";
    private static final String JSON_KEY_LON = "lon";
    private static final String JSON_KEY_SPEED = "speed";
    private static final String JSON_KEY_TEMP = "temp";
    private static final String JSON_KEY_TIME = "time";

    private String location;
    private String ac;
    private double latitude;
    private double longitude;
    private float speed;
    private float temperature;
    private long time;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: a Parcel carries no field names, so the Parcel
        // constructor must read location, ac, latitude, longitude, speed, temperature and time in
        // exactly this sequence; flags is not used.
        dest.writeString(location);
        dest.writeString(ac);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(speed);
        dest.writeFloat(temperature);
        dest.writeLong(time);
    }

    public static final Parcelable.Creator<Temperature> CREATOR = new Parcelable.Creator<Temperature>() {

        @Override
        public Temperature createFromParcel(Parcel source) {
            return new Temperature(source);
        }

        @Override
        public Temperature[] newArray(int size) {
            return new Temperature[size];
        }
    };

    public Temperature() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reading one out of order would shift
     * every later value, e.g. a double read where a float was written.
     */
    public Temperature(Parcel in) {
        location = in.readString();
        ac = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        speed = in.readFloat();
        temperature = in.readFloat();
        time = in.readLong();
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Each key is copied only when present and not JSON null, so a missing key keeps the
        // field's current value (0, 0.0 or null on a fresh instance) rather than resetting it. If
        // a value cannot be converted, org.json throws JSONException and fields assigned earlier
        // in this method stay changed.
        if (jsonObject.has(JSON_KEY_LOCATION)
                && !jsonObject.isNull(JSON_KEY_LOCATION)) {
            this.location = jsonObject.getString(JSON_KEY_LOCATION);
        }
        if (jsonObject.has(JSON_KEY_AC)
                && !jsonObject.isNull(JSON_KEY_AC)) {
            this.ac = jsonObject.getString(JSON_KEY_AC);
        }
        if (jsonObject.has(JSON_KEY_LAT)
                && !jsonObject.isNull(JSON_KEY_LAT)) {
            this.latitude = jsonObject.getDouble(JSON_KEY_LAT);
        }
        if (jsonObject.has(JSON_KEY_LON)
                && !jsonObject.isNull(JSON_KEY_LON)) {
            this.longitude = jsonObject.getDouble(JSON_KEY_LON);
        }
        if (jsonObject.has(JSON_KEY_SPEED)
                && !jsonObject.isNull(JSON_KEY_SPEED)) {
            // The value is read as a double and narrowed to float, so e.g. 12.3456789 is stored as
            // about 12.345679.
            this.speed = (float) jsonObject.getDouble(JSON_KEY_SPEED);
        }
        if (jsonObject.has(JSON_KEY_TEMP)
                && !jsonObject.isNull(JSON_KEY_TEMP)) {
            this.temperature = (float) jsonObject.getDouble(JSON_KEY_TEMP);
        }
        if (jsonObject.has(JSON_KEY_TIME)
                && !jsonObject.isNull(JSON_KEY_TIME)) {
            this.time = jsonObject.getLong(JSON_KEY_TIME);
        }
    }
}
