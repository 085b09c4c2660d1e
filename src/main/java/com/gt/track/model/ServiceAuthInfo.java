/*
 * Carries a basic-auth token string as a ResponseObject, storing and returning exactly what was
 * set.
 */
package com.gt.track.model;

import framework.core.android.client.ResponseObject;

public class ServiceAuthInfo implements ResponseObject {
	
	private String basicAuthToken;

	public String getBasicAuthToken() {
		return basicAuthToken;
	}

	public void setBasicAuthToken(String basicAuthToken) {
		this.basicAuthToken = basicAuthToken;
	}
}
