/*
 * Holds an integer read from the "exBM" key and a list of coordinate tuples parsed from a JSON
 * array of arrays under "latLng". Each inner array becomes one float array in the list.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubLeg extends DataEntity {

    private static final String JSON_KEY_EX_BM                    = "exBM";
    private static final String JSON_KEY_LAT_LNG                  = "latLng";

    private int exBM;
    
    /**
     * Starts as an empty list, so getLatLngList returns a list rather than null. The getter hands
     * out this live list, so changes made through it affect this object.
     */
    private List<float[]> latLngList = new ArrayList<float[]>();
    
    @SuppressWarnings("unused")
    public SubLeg() {
    }
    
    public SubLeg(Parcel source) {
    }
    
    public int getExBM() {
		return exBM;
	}

	public void setExBM(int exBM) {
		this.exBM = exBM;
	}

	public List<float[]> getLatLngList() {
		return latLngList;
	}

	public void setLatLngList(List<float[]> latLngList) {
		this.latLngList = latLngList;
	}
	
	/**
	 * Missing or null keys leave the current values unchanged.
	 */
	@Override
	public void setPropertiesFromJSONObject(JSONObject inputJSONObject)
			throws JSONException {
		
		if (inputJSONObject.has(JSON_KEY_EX_BM) &&
				!inputJSONObject.isNull(JSON_KEY_EX_BM)) {
			exBM = inputJSONObject.getInt(JSON_KEY_EX_BM);
		}
		
		if (inputJSONObject.has(JSON_KEY_LAT_LNG) && 
				!inputJSONObject.isNull(JSON_KEY_LAT_LNG)) {
			// Clearing first makes a "latLng" key replace the earlier points instead of appending
			// to them.
			latLngList.clear();
			
			JSONArray latLngArray = inputJSONObject.getJSONArray(JSON_KEY_LAT_LNG);
			for (int i = 0; i < latLngArray.length(); i++) {
				JSONArray latLngJSONArray = latLngArray.getJSONArray(i);
				// Each array is sized to its own inner JSON array, so the tuple length is not
				// fixed at two. For example, [[12.9716,77.5946],[12.98,77.6]] yields two float
				// arrays of length 2. Each double is narrowed to float, which keeps about seven
				// significant digits.
				float[] latLng = new float[latLngJSONArray.length()];
				
				for (int j = 0; j < latLngJSONArray.length(); j++) {
					latLng[j] = (float) latLngJSONArray.getDouble(j);
				}
				
				latLngList.add(latLng);
			}
		}
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
    public static final Parcelable.Creator<SubLeg> CREATOR = new Parcelable.Creator<SubLeg>() {
        public SubLeg createFromParcel(Parcel source) {
            return new SubLeg(source);
        }

        public SubLeg[] newArray(int size) {
            return new SubLeg[size];
        }
    };
}
