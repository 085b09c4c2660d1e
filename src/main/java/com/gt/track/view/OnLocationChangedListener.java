/*
 * Receives each location fix that passes GoogleApiHandler's mock and accuracy filter.
 */
package com.gt.track.view;

import android.location.Location;

public interface OnLocationChangedListener {

	void onLocationChanged(Location location);
}
