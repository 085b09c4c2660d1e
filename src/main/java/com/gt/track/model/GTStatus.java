package com.gt.track.model;

import java.io.Serializable;

/**
 * A status message handed to the login screen, which shows it in a dialog.
 */
public class GTStatus implements Serializable {

	private final String message;

	public GTStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
