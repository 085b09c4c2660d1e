/*
 * Declares the map operations every handler provides: markers, waypoints, routes, camera moves,
 * clearing and zoom queries.
 */
package com.gt.track.map

import android.location.Location

import com.gt.track.model.GTLatLng
import com.gt.track.model.Vehicle
import com.gt.track.model.Waypoint

interface IMapHandler {

	fun init()
	fun addMarker(point: GTLatLng, markerResourceId: Int)
	/**
	 * The flags control which labels are shown and whether the camera recenters, pans or zooms to
	 * fit the vehicles.
	 */
	fun addVehiclesMarker(
		vehicles: List<Vehicle>, displayVehicleNumber: Boolean, displayDateTime: Boolean, displaySpeed: Boolean, recenter: Boolean,
		autoPan: Boolean, autoZoom: Boolean)

	fun addWaypoints(waypoints: List<Waypoint>)
	fun clearAll()
	fun clearOverlays()
	fun clearVehiclesMarker()
	fun clearWaypoints()
	fun drawRoute(points: List<GTLatLng>, color: Int)
	fun moveToLocation(location: Location)
	fun moveToLocation(location: Location, zoom: Float)
	fun recenterRoute()

	fun recenterVehicles(recenter: Boolean, autoPan: Boolean, autoZoom: Boolean)

	fun getCurrentZoomLevel(): Float

	/**
	 * Returns the underlying map as Any, so callers must cast it to the provider's type.
	 */
	fun getMap(): Any
}
