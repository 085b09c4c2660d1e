/*
 * Callback given a tapped location's coordinates and label.
 */
package com.gt.track.view;

public interface OnLocationClickListener {
	void onLocationClick(double latitude, double longitude, String label);
}
