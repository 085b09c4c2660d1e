/*
 * Pairs an osmdroid map point with an int drawable resource id. Both values can be replaced
 * through the setters, and the class does no parsing or parceling.
 */
package com.gt.track.model;

import org.osmdroid.util.GeoPoint;

public class GTMarker {

	private GeoPoint geoPoint;
	
	private int drawableResourceId;

	public GTMarker(GeoPoint geoPoint, int drawableResourceId) {
		this.geoPoint = geoPoint;
		this.drawableResourceId = drawableResourceId;
	}
	
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public int getDrawableResourceId() {
		return drawableResourceId;
	}

	public void setDrawableResourceId(int drawableResourceId) {
		this.drawableResourceId = drawableResourceId;
	}
}
