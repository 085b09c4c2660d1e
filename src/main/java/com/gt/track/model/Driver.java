/*
 * A driver can be read from JSON, copied through the copy constructor, or passed between Android
 * components as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them: id, name, displayName, then phone. Parsing, copying and parceling all
 * fill the same four fields.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A driver of the fleet with the phone numbers to reach them.
 */
public class Driver extends DataEntity {

	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_DISPLAY_NAME = "displayName";
	private static final String JSON_KEY_PHONE = "phone";

	private String id;

	private String name;

	private String displayName;

	private Phone phone;

	public Driver() {
		super();
	}

	/**
	 * A null source gives an empty driver. The phone is rebuilt through Phone's copy constructor,
	 * so the two drivers do not hold the same Phone object.
	 */
	public Driver(Driver driver) {
		if (driver != null) {
			id = driver.id;
			name = driver.name;
			displayName = driver.displayName;
			if (driver.phone != null) {
				phone = new Phone(driver.phone);
			}
		}
	}

	/**
	 * Must match writeToParcel field for field. If either side is reordered, each string lands in
	 * the wrong field, for example the name ends up in id.
	 */
	public Driver(Parcel source) {
		id = source.readString();
		name = source.readString();
		displayName = source.readString();
		phone = source.readParcelable(Phone.class.getClassLoader());
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Phone getPhone() {
		return phone;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
			id = jsonObject.getString(JSON_KEY_ID);
		}
		if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
			name = jsonObject.getString(JSON_KEY_NAME);
		}
		if (jsonObject.has(JSON_KEY_DISPLAY_NAME) && !jsonObject.isNull(JSON_KEY_DISPLAY_NAME)) {
			displayName = jsonObject.getString(JSON_KEY_DISPLAY_NAME);
		}
		// A present phone object replaces the old phone with a new Phone. An absent or null key
		// keeps the old phone, as for the other fields.
		if (jsonObject.has(JSON_KEY_PHONE) && !jsonObject.isNull(JSON_KEY_PHONE)) {
			phone = new Phone();
			phone.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_PHONE));
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(displayName);
		dest.writeParcelable(phone, flags);
	}

	public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
		public Driver createFromParcel(Parcel source) {
			return new Driver(source);
		}

		public Driver[] newArray(int size) {
			return new Driver[size];
		}
	};
}
