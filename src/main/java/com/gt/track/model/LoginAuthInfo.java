/*
 * Holds a username and password, can be passed between Android components as a Parcelable, and
 * turns the pair into a Base64 token in the user:password form used by HTTP Basic authentication.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import framework.core.android.utils.Base64Encoder;
import framework.core.android.utils.StringUtils;

public class LoginAuthInfo implements Parcelable {
	
	private String username;
	
	private String password;
	
	public LoginAuthInfo() {
	}
	
	public LoginAuthInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * This constructor is private, so the shown code reaches it only through CREATOR. It reads the
	 * two strings in the same order writeToParcel writes them.
	 */
	private LoginAuthInfo(Parcel source) {
		username = source.readString();
		password = source.readString();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(password);
	}
	
	/**
	 * Returns null when either value is null or empty. Otherwise it joins the two with a colon, so
	 * "ann" and "pw" become "ann:pw", and Base64-encodes the bytes of that string in the platform
	 * default charset.
	 */
	public String getEncodedAuthToken() {
		if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
			return null;
		}
		
		String loginCredentials = username +":"+ password;
		return new String(Base64Encoder.encode(loginCredentials.getBytes()));
	}

	public static final Parcelable.Creator<LoginAuthInfo> CREATOR = new Parcelable.Creator<LoginAuthInfo>() {
        public LoginAuthInfo createFromParcel(Parcel source) {
            return new LoginAuthInfo(source);
        }

        public LoginAuthInfo[] newArray(int size) {
            return new LoginAuthInfo[size];
        }
	};
}
