package com.gt.track.map

/**
 * These settings are shared by every map backend. My-location and info windows start on, and zoom
 * controls start off.
 */
abstract class AbstractMapConfig {
	var onMapReadyListener: OnMapReadyListener? = null
	var onMapZoomLevelChangeListener: OnMapZoomLevelChangeListener? = null
	var onMapTouchListener: OnMapTouchListener? = null
	var enableZoomControls = false
	var enableMyLocation = true
	var showInfoWindow = true
}
