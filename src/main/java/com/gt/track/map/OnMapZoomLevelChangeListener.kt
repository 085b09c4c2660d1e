/*
 * Reports the map's new zoom level as a float value.
 */
package com.gt.track.map

interface OnMapZoomLevelChangeListener {
	fun onZoomLevelChanged(zoomLevel: Float)
}
