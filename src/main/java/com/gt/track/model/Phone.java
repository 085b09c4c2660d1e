/*
 * Holds up to three phone numbers as text and moves them to and from JSON and a Parcel.
 * setPropertiesFromJSONObject merges the "mobile1", "mobile2" and "landline" keys, and
 * getJSONObject writes them back under the same keys. The Parcel constructor and writeToParcel
 * share one field order.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Phone extends DataEntity {

	private static final String JSON_KEY_MOBILE1   = "mobile1";
	
	private static final String JSON_KEY_MOBILE2   = "mobile2";
	
	private static final String JSON_KEY_LANDLINE  = "landline";
	
	private String mobile1;
	
	private String mobile2;
	
	private String landline;

	public Phone() {
		super();
	}

	/**
	 * A null argument yields a Phone with all three numbers null instead of throwing.
	 */
	public Phone(Phone inPhone) {
		if (inPhone != null) {
			mobile1 = inPhone.mobile1;
			mobile2 = inPhone.mobile2;
			landline = inPhone.landline;
		}
	}

	/**
	 * Reads the three strings in the same order writeToParcel writes them.
	 */
	public Phone(Parcel source) {
		mobile1 = source.readString();
		mobile2 = source.readString();
		landline = source.readString();
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	public String getLandline() {
		return landline;
	}

	public void setLandline(String landline) {
		this.landline = landline;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mobile1);
		dest.writeString(mobile2);
		dest.writeString(landline);
	}

	/**
	 * A key that is absent or JSON null keeps the current field value, so a partial object updates
	 * only the numbers it contains.
	 */
	@Override
	public void setPropertiesFromJSONObject(JSONObject inputJSONObject)
			throws JSONException {
		
		if (inputJSONObject.has(JSON_KEY_MOBILE1) &&
				!inputJSONObject.isNull(JSON_KEY_MOBILE1)) {
			mobile1 = inputJSONObject.getString(JSON_KEY_MOBILE1);
		}
		
		if (inputJSONObject.has(JSON_KEY_MOBILE2) &&
				!inputJSONObject.isNull(JSON_KEY_MOBILE2)) {
			mobile2 = inputJSONObject.getString(JSON_KEY_MOBILE2);
		}
		
		if (inputJSONObject.has(JSON_KEY_LANDLINE) &&
				!inputJSONObject.isNull(JSON_KEY_LANDLINE)) {
			landline = inputJSONObject.getString(JSON_KEY_LANDLINE);
		}
	}
	
	/**
	 * org.json drops a key whose value is null, so a Phone without mobile2 produces JSON without
	 * "mobile2". Reading that JSON back through setPropertiesFromJSONObject then leaves mobile2 as
	 * it was. On a JSONException the stack trace is printed and the partly filled object is
	 * returned.
	 */
	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put(JSON_KEY_MOBILE1, mobile1);
			jsonObject.put(JSON_KEY_MOBILE2, mobile2);
			jsonObject.put(JSON_KEY_LANDLINE, landline);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        public Phone createFromParcel(Parcel source) {
            return new Phone(source);
        }

        public Phone[] newArray(int size) {
            return new Phone[size];
        }
	};
}
