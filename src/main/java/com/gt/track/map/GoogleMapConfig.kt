/*
 * Extends the shared map settings with a load callback and toolbar, compass and gesture switches.
 */
package com.gt.track.map

import com.google.android.gms.maps.GoogleMap

class GoogleMapConfig : AbstractMapConfig() {
	var onMapLoadedCallback: GoogleMap.OnMapLoadedCallback? = null
	var enableMapToolbar = false
	var enableCompass = false
	var enableZoomGesture = true
	var enableScrollGesture = true
	var enableRotateGesture = true
	var enableTiltGesture = true
}
