/*
 * Holds one remark text read from the "value" key. The text crosses a Parcel as a single string.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-text remark on a worksheet, consignment or trip expense.
 */
public class Remark extends DataEntity {

	private static final String JSON_KEY_VALUE = "value";

	private String value;

	public Remark() {
		super();
	}

	/**
	 * A null source gives a remark whose value is null.
	 */
	public Remark(Remark remark) {
		if (remark != null) {
			value = remark.value;
		}
	}

	/**
	 * Reads back the one string that writeToParcel writes.
	 */
	public Remark(Parcel source) {
		value = source.readString();
	}

	public String getValue() {
		return value;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		// An absent or null key keeps the current text instead of clearing it.
		if (jsonObject.has(JSON_KEY_VALUE) && !jsonObject.isNull(JSON_KEY_VALUE)) {
			value = jsonObject.getString(JSON_KEY_VALUE);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
	}

	public static final Parcelable.Creator<Remark> CREATOR = new Parcelable.Creator<Remark>() {
		public Remark createFromParcel(Parcel source) {
			return new Remark(source);
		}

		public Remark[] newArray(int size) {
			return new Remark[size];
		}
	};
}
