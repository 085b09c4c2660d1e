/*
 * Drives an osmdroid map view behind the AbstractMapHandler interface. It configures the view and
 * tile source, then draws vehicle markers with info bubbles, text labels and red circles, along
 * with route polylines, waypoints and the user's position, and moves the camera to fit what it
 * drew. Vehicle positions and route points are both appended to the parallel routeLatitude and
 * routeLongitude lists, and every fit-to-content step builds its bounding box from those lists, so
 * the order of addVehiclesMarker, drawRoute and the clear calls decides what the camera frames.
 * The inner overlay classes draw straight onto the canvas using the handler's activity and helper
 * methods, while MyLocationOverlay pulls positions from GoogleApiHandler and is started or stopped
 * by GPS switch events. init must run before the other calls, because it sets up the view, the
 * location overlay and the RouteManager.
 */
package com.gt.track.map

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Location
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.model.GTLatLng
import com.gt.track.model.Vehicle
import com.gt.track.model.Waypoint
import com.gt.track.utils.Constants
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.GoogleApiHandler
import com.gt.track.view.OnLocationChangedListener
import com.gt.track.view.OnMobileNumberClickListener
import com.gt.track.view.OsmMapView

import framework.core.android.client.AsyncCallback
import framework.core.android.client.event.GPSSwitchObserver
import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.utils.FileUtils

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Observable
import java.util.Observer

import org.osmdroid.api.IGeoPoint
import org.osmdroid.api.IMapView
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ItemizedOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.OverlayItem
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.infowindow.InfoWindow
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow

/**
 * The handler registers itself in init as the view's touch listener and as a map listener, so
 * onTouch and onZoom run for every touch and zoom change on this map.
 */
class OsmMapHandler(activity: Activity, private val mapConfig: OsmMapConfig) : AbstractMapHandler(activity), MapListener, View.OnTouchListener {

    companion object {
        private val LOG_TAG = OsmMapHandler::class.java.simpleName

        /**
         * Zoom used whenever there is nothing to frame and the map falls back to
         * getDefaultCenterLocation.
         */
        private const val COUNTRY_ZOOM_LEVEL = 5.3f
        /**
         * Final zoom when recenterRoute frames a single recorded point.
         */
        private const val MARKER_DEFAULT_ZOOM_LEVEL = 16f

        /**
         * Runs once when the class is first loaded, which is before any instance inflates its map
         * view, so osmdroid's cache directory and tile download thread count are set before the
         * first view exists.
         */
        init {
            val root = FileUtils.getLocalStorageRootPath(GTApplication.getAppContext(), "osmdroid")

            Configuration.getInstance().osmdroidBasePath = File(root)

            Configuration.getInstance().tileDownloadThreads = Constants.OSM_MAP_TILE_DOWNLOAD_THREAD_COUNT
        }
    }

    /**
     * The osm map view.
     */
    private var map: OsmMapView = (LayoutInflater.from(activity).inflate(R.layout.osm_map_layout, null)) as OsmMapView

    /**
     * Markers list.
     */
    private val vehicleMarkers = ArrayList<Marker>()

    /**
     * A latitude collection of markers and route points.
     */
    private val routeLatitude = ArrayList<Double>()

    /**
     * A longitude collection of markers and route points.
     */
    private val routeLongitude = ArrayList<Double>()

    /**
     * Circles added by drawMarkerElevationCircle for the current vehicles, kept so
     * addVehiclesMarker can remove exactly these polygons from the overlays before drawing the
     * next set.
     */
    private val vehicleElevationCircles = ArrayList<Polygon>()

    /**
     * A display meta data overlay on vehicle markers.
     */
    private var vehicleMarkerOverlay: VehicleInfoOverlay? = null

    /**
     * RouteManager instance to handle display routes.
     */
    private var routeManager: RouteManager? = null

    /**
     * MyLocationOverlay instance to display user location.
     */
    private var myLocationOverlay: MyLocationOverlay? = null

    /**
     * Built once, on the first addWaypoints call with a non-empty list. clearWaypoints only
     * disables it, while clearOverlays and clearAll set it to null so the next addWaypoints builds
     * it again.
     */
    private var waypointOverlay: WaypointOverlay? = null

    /**
     * Set only when the hosting activity implements the interface; otherwise a tap on the name
     * link in a vehicle bubble does nothing.
     */
    private var onMobileNumberClickListener: OnMobileNumberClickListener? = null

    init {
        if (activity is OnMobileNumberClickListener) {
            onMobileNumberClickListener = activity
        }
    }

    /**
     * Registered on the client event hub in init and removed in clearAll. A true argument resumes
     * location updates, false stops them (which also disconnects GoogleApiHandler), and any
     * non-Boolean argument is ignored.
     */
    private val gpsSwitchObserver: Observer = object : GPSSwitchObserver() {
        override fun update(o: Observable, arg: Any?) {
            if (arg is Boolean) {
                if (arg) {
                    myLocationOverlay?.startListeningLocationChange()
                } else {
                    myLocationOverlay?.stopListeningLocationChange()
                }
            }
        }
    }

    override fun onScroll(event: ScrollEvent?): Boolean {
        return false
    }

    /**
     * Forwards each zoom change as a float to the optional listener; the event is assumed to be
     * non-null.
     */
    override fun onZoom(event: ZoomEvent?): Boolean {
        mapConfig.onMapZoomLevelChangeListener?.onZoomLevelChanged(event!!.zoomLevel.toFloat())
        return false
    }

    /**
     * Closes every open info window on any touch action, but reports only ACTION_DOWN to the
     * listener, so one gesture gives one callback. Returning false lets the map still handle the
     * pan or zoom.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Hide info windows upon map touch.
        InfoWindow.closeAllInfoWindowsOn(map)

        // The cast assumes the event is non-null.
        if ((event as MotionEvent).action == MotionEvent.ACTION_DOWN) {
            mapConfig.onMapTouchListener?.onTouch(event.action)
        }

        return false
    }

    /**
     * Applies the mapConfig flags to the view and registers this handler for touch and zoom, then
     * adds optional location tracking. onMapReady fires only after all of this, so a listener may
     * call the other methods from it.
     */
    override fun init() {
        map.setMultiTouchControls(mapConfig.enableMultiTouchControls)
        map.setBuiltInZoomControls(mapConfig.enableZoomControls)
        map.setUseDataConnection(mapConfig.enableUserDataConnection)
        map.setOnTouchListener(this)
        map.isClickable = mapConfig.clickable
        map.isTilesScaledToDpi = true
        // The source serves OSM_MAP_TILE_SIZE_IN_PIXEL px PNG tiles for zoom
        // OSM_MAP_TILES_MIN_ZOOM_LEVEL to OSM_MAP_TILES_MAX_ZOOM_LEVEL. The map's maximum zoom below
        // caps use at OSM_MAP_MAX_USER_ZOOM_LEVEL.
        map.setTileSource(XYTileSource(Constants.OSM_MAP_TILE_SOURCE_NAME, Constants.OSM_MAP_TILES_MIN_ZOOM_LEVEL,
            Constants.OSM_MAP_TILES_MAX_ZOOM_LEVEL, Constants.OSM_MAP_TILE_SIZE_IN_PIXEL,
            Constants.OSM_MAP_TILE_FILE_SIZE_EXTENSION, arrayOf(activity.getString(R.string.osm_map_tiles_base_url))))
        map.setMaxZoomLevel(Constants.OSM_MAP_MAX_USER_ZOOM_LEVEL)
        map.addMapListener(this)

        // The location overlay exists only when the config asks for it; its constructor starts
        // listening at once, or after GoogleApiHandler connects.
        if (mapConfig.enableMyLocation) {
            myLocationOverlay = MyLocationOverlay(map)
            map.overlays.add(myLocationOverlay)
            // If the event hub is null, no observer is registered and GPS switches have no effect
            // on the overlay.
            GTApplication.getClient().eventHub?.addObserver(gpsSwitchObserver)
        }

        // Guarded so a repeated init keeps the existing RouteManager.
        if (null == routeManager) {
            routeManager = RouteManager(map)
        }

        mapConfig.onMapReadyListener?.onMapReady()

        Log.d(LOG_TAG, "OSM Map Loaded successfully......")

        map.invalidate()
    }

    override fun getMap(): Any {
        return map
    }

    /**
     * Has three outcomes. With no overlay yet, it builds one from a non-empty list (an empty list
     * leaves it null). With an enabled overlay, it returns without redrawing. With a disabled
     * overlay, it only re-enables it. In the last two cases the argument is ignored, so a new set
     * of waypoints shows only after clearOverlays or clearAll.
     */
    override fun addWaypoints(waypoints: List<Waypoint>) {
        if(null == waypointOverlay) {
            if(waypoints.isNotEmpty()) {
                // The overlay keeps the list to draw each waypoint's name, while the addPoint
                // calls below supply the icon items.
                waypointOverlay = WaypointOverlay(activity.getDrawable(R.drawable.ic_waypoint), waypoints)
                waypointOverlay?.isEnabled = true

                for(waypoint in waypoints) {
                    val marker = Marker(map)
                    marker.icon = activity.getDrawable(R.drawable.ic_waypoint)
                    marker.position = GeoPoint(waypoint.latitude, waypoint.longitude)
                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

                    val point = GeoPoint(waypoint.latitude, waypoint.longitude)
                    // Each addPoint repopulates the ItemizedOverlay, so the drawn items match the
                    // points added so far.
                    waypointOverlay?.addPoint("", "", point)
                }

                map.overlays.add(waypointOverlay)
            }
        } else if(waypointOverlay?.isEnabled == true) {
            // Do nothing. Waypoints already added to map.
            return
        } else {
            waypointOverlay?.isEnabled = true
        }
        map.invalidate()
    }

    override fun clearWaypoints() {
        if(null != waypointOverlay) {
            // Waypoints are hidden, not removed, so addWaypoints can show them again without
            // rebuilding. Only clearOverlays and clearAll drop the overlay.
            waypointOverlay?.isEnabled = false
            map.invalidate()
        }
    }

    /**
     * Replaces the previous vehicle markers and circles with one marker per vehicle not flagged
     * isVehicleInNoData, records their positions for framing, then rebuilds the label overlay and
     * recenters. With a non-empty list the bounds lists are cleared first, so route points from an
     * earlier drawRoute stop counting toward framing; call drawRoute afterwards to include them.
     */
    override fun addVehiclesMarker(vehicles: List<Vehicle>, displayVehicleNumber: Boolean, displayDateTime: Boolean, displaySpeed: Boolean, recenter: Boolean, autoPan: Boolean, autoZoom: Boolean) {
        clearVehiclesMarker()

        if(vehicleElevationCircles.isNotEmpty()) {
            for(circle in vehicleElevationCircles) {
                map.overlays.remove(circle)
            }
            vehicleElevationCircles.clear()
        }

        // With an empty list the old markers are still removed, the label overlay is rebuilt for
        // no vehicles, and recenterVehicles falls back to the default center.
        if (vehicles.isNotEmpty()) {
            routeLatitude.clear()
            routeLongitude.clear()

            for (vehicle in vehicles) {
                // Vehicles in no-data state get no marker and no circle, but they are still passed
                // to setVehicleMetaData below, so their text labels are drawn.
                if (!vehicle.isVehicleInNoData) {
                    val marker = Marker(map)
                    val markerIconId = getVehicleMarkerIcon(vehicle)
                    val vehicleNumber = getVehicleMarkerTitle(vehicle)
                    val description = getVehicleMarkerSnippet(vehicle)

                    marker.icon = activity.getDrawable(markerIconId)
                    marker.title = vehicleNumber
                    marker.snippet = description

                    // Both coordinates are appended in the same order, keeping the two lists
                    // parallel for boundingBox.
                    routeLatitude.add(vehicle.lattitude)
                    routeLongitude.add(vehicle.longitude)

                    marker.position = GeoPoint(vehicle.lattitude, vehicle.longitude)
                    marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    // The custom window builds the bubble; anchor (0.5, 0.0) places it at the top
                    // centre of the icon.
                    marker.infoWindow = OSMMarkerInfoWindow(map)
                    marker.setInfoWindowAnchor(0.5f, 0.0f)
                    // OSMMarkerInfoWindow reads the Vehicle back from here to fill the bubble.
                    marker.relatedObject = vehicle
                    // A tap opens this vehicle's bubble and centres the map on it at the current
                    // zoom.
                    marker.setOnMarkerClickListener { m, view ->
                        m.showInfoWindow()

                        val location = Location("")
                        location.latitude = vehicle.lattitude
                        location.longitude = vehicle.longitude
                        moveToLocation(location)
                        false
                    }

                    // The circle is added before the marker, so the marker is drawn over its
                    // circle.
                    drawMarkerElevationCircle(vehicle)

                    map.overlays.add(marker)
                    vehicleMarkers.add(marker)
                }
            }
        }

        // The label overlay receives the full list, including no-data vehicles.
        setVehicleMetaData(vehicles, displayVehicleNumber, displayDateTime, displaySpeed)

        recenterVehicles(recenter, autoPan, autoZoom)
    }

    /**
     * Add vehicle metadata overlay on existing markers.
     *
     *
     * This method will not affect any existing markers on map.
     *
     * @param vehicles         list of vehicles.
     * @param vehicleNumber    flag to determine whether to display vehicle numbers or not.
     * @param dateTime         flag to determine whether to display vehicle date/time or not.
     * @param vehicleSpeed     flag to determine whether to display vehicle speed or not.
     */
    fun setVehicleMetaData(vehicles: List<Vehicle>, vehicleNumber: Boolean, dateTime: Boolean, vehicleSpeed: Boolean) {
        // The previous label overlay is removed first, so only one set of labels is drawn.
        if(null != vehicleMarkerOverlay) {
            map.overlays.remove(vehicleMarkerOverlay)
        }

        // The new overlay captures the flags and the list; it is added last, so its labels draw
        // above the markers added earlier.
        vehicleMarkerOverlay = VehicleInfoOverlay(vehicles, vehicleNumber, dateTime, vehicleSpeed)

        map.overlays.add(vehicleMarkerOverlay)
        map.invalidate()
    }

    /**
     * Acts only when markers exist. With none, the bounds lists and the label overlay stay as they
     * are, so route points from drawRoute survive a call on an empty map.
     */
    override fun clearVehiclesMarker() {
        if (vehicleMarkers.isNotEmpty()) {
            for (marker in vehicleMarkers) {
                // Takes each marker off the map view.
                marker.remove(map)
            }
            map.overlays.remove(vehicleMarkerOverlay)

            vehicleMarkers.clear()
            // Clearing here also drops any route points recorded by drawRoute.
            routeLatitude.clear()
            routeLongitude.clear()
        }
    }

    override fun moveToLocation(location: Location) {
        // Keeps the current zoom.
        map.controller.setCenter(GeoPoint(location.latitude, location.longitude))
    }

    override fun moveToLocation(location: Location, zoom: Float) {
        // Zoom is set before the centre, so the centre is applied at the new zoom.
        map.controller.setZoom(zoom.toDouble())
        map.controller.setCenter(GeoPoint(location.latitude, location.longitude))
    }

    /**
     * Recenter map for adding vehicle markers.
     *
     * @param recenter  flag to notify whether recentering is required or not.
     * @param autoPan   flag to notify automatic panning.
     * @param autoZoom  flag to notify automatic zooming.
     */
    override fun recenterVehicles(recenter: Boolean, autoPan: Boolean, autoZoom: Boolean) {
        // Open bubbles are closed first, since the camera is about to move.
        InfoWindow.closeAllInfoWindowsOn(map)

        // The choice depends on vehicleMarkers, not on the bounds lists, so route points alone
        // never trigger framing here.
        if(vehicleMarkers.isEmpty()) {
            // zoom to default map center
            moveToLocation(getDefaultCenterLocation(), COUNTRY_ZOOM_LEVEL)
        } else {
            if (recenter || autoZoom) {
                // A zero-height screen rect means the view has not been laid out yet, so fitting
                // is deferred until the first layout pass gives it a size.
                val isMapLayoutComputed = (map.getScreenRect(null).height() > 0)

                if (isMapLayoutComputed) {
                    zoomToBoundingBox()
                } else {
                    map.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            zoomToBoundingBox()
                            // The listener removes itself, so the fit runs only once.
                            map.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            } else if (autoPan) {
                // With autoPan only, the box is fitted at once without a layout check. For
                // example, two vehicles at latitudes 10.0 and 10.1 give a 0.1° span, widened by
                // 1.2 to 0.12° around 10.05. A single point gives a zero-span box, so the map just
                // centres on it.
                if (routeLatitude.size >= 2 && routeLongitude.size >= 2) {
                    map.zoomToBoundingBox(boundingBox.increaseByScale(1.2f), false)
                } else {
                    map.controller.setCenter(boundingBox.centerWithDateLine)
                }
            }
        }
        map.invalidate()
    }

    /**
     * Sets zoom 18 first, then either fits the box with a 1.2 margin without animation or centres
     * on the single point at zoom 18. It reads routeLatitude[0], so at least one recorded point is
     * needed.
     */
    private fun zoomToBoundingBox() {
        map.controller.setZoom(18.0)

        if (routeLatitude.size >= 2 && routeLongitude.size >= 2) {
            map.zoomToBoundingBox(boundingBox.increaseByScale(1.2f), false)
        } else {
            val location = GeoPoint(routeLatitude[0], routeLongitude[0])
            map.controller.setCenter(location)
        }
    }

    /**
     * Appends every route point to the bounds lists, so recenterRoute and later vehicle framing
     * include the route, then draws it through RouteManager. An empty list is ignored. Before
     * init, routeManager is null, so points are recorded but no line is drawn.
     */
    override fun drawRoute(points: List<GTLatLng>, color: Int) {
        if (points.isNotEmpty()) {
            for (lng in points) {
                routeLatitude.add(lng.latitude)
                routeLongitude.add(lng.longitude)
            }
            routeManager?.drawRoute(points, color)
        }
    }

    /**
     * The marker is bottom-anchored and is tracked neither in vehicleMarkers nor in the bounds
     * lists, so framing ignores it and only clearOverlays or clearAll take it off.
     */
    override fun addMarker(point: GTLatLng, markerResourceId: Int) {
        val marker = Marker(map)
        marker.icon = activity.getDrawable(markerResourceId)
        marker.position = GeoPoint(point.latitude, point.longitude)
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

        // With showInfoWindow off, no bubble is attached to the marker.
        if (!mapConfig.showInfoWindow) {
            marker.infoWindow = null
        }
        map.overlays.add(marker)
    }

    /**
     * Frames every recorded point, vehicles and route alike, or falls back to the country view
     * when none exist.
     */
    override fun recenterRoute() {
        if (routeLatitude.isNotEmpty() && routeLongitude.isNotEmpty()) {
            if (routeLongitude.size == 1 && routeLatitude.size == 1) {
                // single point available on route, so move marker to the point
                map.controller.setZoom(18.0)
                val location = Location("")
                location.latitude = routeLatitude[0]
                location.longitude = routeLongitude[0]
                // This replaces the zoom 18 set above, so the point ends up centred at
                // MARKER_DEFAULT_ZOOM_LEVEL (16).
                moveToLocation(location, MARKER_DEFAULT_ZOOM_LEVEL)
            } else {
                // multiple points available on route, zoom in/out as per route points
                val isMapLayoutComputed = (map.getScreenRect(null).height() > 0)
                if (isMapLayoutComputed) {
                    map.controller.setZoom(18.0)
                    // Uses a 1.5 margin. The fit is animated when layout is done, and unanimated
                    // on the deferred path below.
                    map.zoomToBoundingBox(boundingBox.increaseByScale(1.5f), true)
                } else {
                    map.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            map.controller.setZoom(18.0)
                            map.zoomToBoundingBox(boundingBox.increaseByScale(1.5f), false)
                            map.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
            map.invalidate()
        } else {
            // zoom to default map center
            moveToLocation(getDefaultCenterLocation(), COUNTRY_ZOOM_LEVEL)
        }
    }

    override fun getCurrentZoomLevel(): Float {
        return map.zoomLevelDouble.toFloat()
    }

    /**
     * Get current viewport bounding box for current points
     * collection.
     *
     * @return current viewport bounding box.
     */
    private val boundingBox: BoundingBox
        get() {
            // Takes the min and max of each list. Collections.max throws on an empty list, so
            // every caller checks sizes first. For example, latitudes [12.9, 13.1] and longitudes
            // [77.5, 77.7] give north 13.1, east 77.7, south 12.9 and west 77.5.
            val maxLatitude = Collections.max(routeLatitude)
            val minLatitude = Collections.min(routeLatitude)
            val maxLongitude = Collections.max(routeLongitude)
            val minLongitude = Collections.min(routeLongitude)
            Log.d(LoggerConfig.logTag(),
                    "BoundingBox >>> maxLatitude = $maxLatitude  maxLongitude = $maxLongitude  minLatitude = $minLatitude  minLongitude = $minLongitude")
            // Argument order is north, east, south, west, as osmdroid's BoundingBox constructor
            // expects.
            return BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude)
        }

    override fun clearOverlays() {
        // Iterates over a copy because it removes from the live overlay list. The location overlay
        // and its marker are kept so tracking survives, while labels, circles, routes, waypoints
        // and addMarker markers all go.
        for (overlay in ArrayList(map.overlays)) {
            if (overlay !is MyLocationOverlay && overlay !is MyLocationOverlay.MyLocationMarker) {
                map.overlays.remove(overlay)
            }
        }
        vehicleMarkers.clear()
        routeLatitude.clear()
        routeLongitude.clear()

        // Dropped so the next addWaypoints builds a fresh overlay.
        waypointOverlay = null

        map.invalidate()
    }

    /**
     * Full teardown: it stops the GPS observer and location updates (stopping also disconnects
     * GoogleApiHandler), then removes every overlay, including the location ones.
     */
    override fun clearAll() {
        GTApplication.getClient().eventHub?.deleteObserver(gpsSwitchObserver)
        myLocationOverlay?.stopListeningLocationChange()
        map.overlays.clear()
        waypointOverlay = null
    }

    private fun drawMarkerElevationCircle(vehicle: Vehicle) {
        // Only elevations below -15000 get a circle. The radius is how far below -15000 the value
        // lies, so -15250 gives 250 m passed to pointsAsCircle. Values of -15000 and above draw
        // nothing.
        if (vehicle.elevation < -15000) {
            val radius = ((vehicle.elevation * -1) - 15000).toFloat()
            val point = GeoPoint(vehicle.lattitude, vehicle.longitude)
            // Shifts longitude by one turn into [-180, 180], so 190 becomes -170 and -200 becomes
            // 160.
            if (point.longitude < -180) {
                point.longitude = point.longitude + 360
            }
            if (point.longitude > 180) {
                point.longitude = point.longitude - 360
            }
            // Clamps latitude to ±85.05112877980659, the Web Mercator limit of osmdroid's
            // projection, before the circle points are computed around it.
            if (point.latitude > 85.05112877980659) {
                point.latitude = 85.05112877980659
            }
            if (point.latitude < -85.05112877980659) {
                point.latitude = -85.05112877980659
            }
            val circle = Polygon.pointsAsCircle(point, radius.toDouble())
            val polygon = Polygon(map)
            polygon.points = circle
            polygon.title = null
            polygon.infoWindow = null
            // No title, info window or click listener, so the circle is display-only.
            polygon.setOnClickListener(null)
            polygon.fillColor = ContextCompat.getColor(activity, R.color.background_red)
            polygon.strokeColor = ContextCompat.getColor(activity, R.color.background_red)
            polygon.strokeWidth = 3f
            // Alphas are set after the colours because setting a colour also resets the paint's
            // alpha. This gives fill 35/255 and outline 100/255.
            polygon.fillPaint.alpha = 35
            polygon.outlinePaint.alpha = 100
            vehicleElevationCircles.add(polygon)
            map.overlayManager.add(polygon)
        }
    }

    /**
     * Reads the Vehicle from the marker's relatedObject, so it fits only markers built by
     * addVehiclesMarker.
     */
    private inner class OSMMarkerInfoWindow(mapView: MapView) : MarkerInfoWindow(R.layout.map_vehicle_info_window, mapView) {

        override fun onOpen(item: Any) {
            super.onOpen(item)

            // Closes info windows already open on the map, so one bubble shows at a time.
            InfoWindow.closeAllInfoWindowsOn(mapView)

            val marker = item as Marker

            val bubbleTitle = mView.findViewById<TextView>(R.id.bubble_title)
            bubbleTitle.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            // The title link passes the mobile number extracted from the marker title to the
            // listener; the !! assumes extraction succeeds.
            bubbleTitle.text = Utilities.getFormattedVirtualName(marker.title, object : ClickableSpan() {
                override fun onClick(v: View) {
                    onMobileNumberClickListener?.apply {
                        onMobileNumberClicked(Utilities.extractMobileFromVirtualName(marker.title)!!)
                    }
                }
            })
            // LinkMovementMethod is what routes taps to the ClickableSpans in the title.
            bubbleTitle.movementMethod = LinkMovementMethod.getInstance()

            val googleMapNavigation: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val position = marker.position
                    val latitude = position.latitude
                    val longitude = position.longitude
                    // A latitude or longitude of exactly 0.0 counts as no location and shows a
                    // toast instead. Both branches assume the host activity is an
                    // AbstractActivity.
                    if (latitude != 0.0 && longitude != 0.0) {
                        (activity as AbstractActivity).launchGoogleMapNavigation(latitude, longitude, marker.title)
                    } else {
                        (activity as AbstractActivity).showToast(R.string.error_no_location_data)
                    }
                }
            }

            // The snippet is parsed as HTML, so the span indexes below are computed on the
            // rendered text, not on the markup.
            val snippet = Html.fromHtml(marker.snippet)
            val markerSnippet = SpannableString(snippet)
            // The location link runs from past the location label and the space after it to 2
            // characters before the speed label. Both labels must appear in the snippet, with
            // location before speed, or the span range is invalid.
            val locationTitle = activity.getString(R.string.info_title_location)
            val locationStartIndex = snippet.toString().indexOf(locationTitle) + locationTitle.length + 1
            val locationEndIndex = snippet.toString().indexOf(activity.getString(R.string.info_title_speed)) - 2
            // For example, if the location label is found at 10 with length 9, the link starts at
            // 20; if the speed label is at 45, it ends at 43, so characters 20 to 42 become the
            // link.
            markerSnippet.setSpan(googleMapNavigation, locationStartIndex, locationEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The same range is coloured as a link.
            markerSnippet.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.link_color)), locationStartIndex, locationEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The base class helper receives a span that opens the consignments for this vehicle's
            // load metadata.
            val loadDetails = getFormattedLoadDetails(markerSnippet, object : ClickableSpan() {
                override fun onClick(v: View) {
                    onShowConsignmentsClickListener.onShowConsignmentsClicked((marker.relatedObject as Vehicle).vehicleLoadMetadata)
                }
            })

            // Load details come first, then the consignment snippet for the same vehicle.
            val data = SpannableStringBuilder()
            data.append(loadDetails)
            data.append(getConsignmentSnippet(marker.relatedObject as Vehicle))

            val bubbleDescription = mView.findViewById<TextView>(R.id.bubble_description)
            bubbleDescription.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
            bubbleDescription.text = data
            bubbleDescription.movementMethod = LinkMovementMethod.getInstance()

            val bubbleContainer = mView.findViewById<ViewGroup>(R.id.bubble_container)
            // Tapping anywhere on the bubble closes it.
            bubbleContainer.setOnClickListener { marker.infoWindow.close() }
        }
    }

    /**
     * An overlay class to display vehicle meta data on vehicle markers.
     *
     * @constructor
     * @param vehicles an array of vehicle markers/points.
     * @param displayVehicleNumber flag to notify whether to display vehicle number on vehicle point or not.
     * @param displayDateTime flag to notify whether to display vehicle date/time or not.
     * @param displaySpeed flag to notify whether to display vehicle speed or not.
     */
    private inner class VehicleInfoOverlay(
            vehicles: List<Vehicle>,
            private val displayVehicleNumber: Boolean,
            private val displayDateTime: Boolean,
            private val displaySpeed: Boolean
    ) : Overlay() {

        /**
         * Holds the list given at construction; label changes need a new overlay via
         * setVehicleMetaData.
         */
        private val vehicles: List<Vehicle> = vehicles

        /**
         * The shadow pass is skipped, so labels are drawn once per frame. The paint is rebuilt on
         * every draw.
         */
        override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
            if(shadow) {
                return
            }

            // the overlay
            val paint = Paint()
            paint.color = ContextCompat.getColor(activity, R.color.text_color_blue)
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL // default: FILL
            paint.strokeWidth = 0f // default: Hairline-width (really thin)
            // Text size is in raw canvas pixels.
            paint.textSize = 30f
            paint.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)

            for (vehicle in vehicles) {
                val point = GeoPoint(vehicle.lattitude, vehicle.longitude)
                val coords = Point()
                // Converts the geographic position to screen pixels for this frame.
                val coordsPix = mapView.projection.toPixels(point, coords)

                // The background box is drawn only when at least one label is enabled.
                if(displayVehicleNumber || displayDateTime || displaySpeed) {
                    // Height starts at 20, plus 20 for the number and 30 each for date and speed,
                    // so all three give 100.
                    var labelHeight = 20

                    val vehicleNumberWidth = if(displayVehicleNumber) {
                        labelHeight += 20
                        paint.measureText(getVehicleMarkerTitle(vehicle)).toInt()
                    } else 0

                    val vehicleDateTimeWidth = if(displayDateTime) {
                        labelHeight += 30
                        paint.measureText(Utilities.getLongDateTime12HourFormat(vehicle.timestamp).toString()).toInt()
                    } else 0

                    val vehicleSpeedWidth = if (displaySpeed) {
                        labelHeight += 30
                        paint.measureText(activity.getString(R.string.speed_kmph, vehicle.speed)).toInt()
                    } else 0
                    
                    val overlay = Paint()
                    overlay.style = Paint.Style.FILL_AND_STROKE
                    overlay.color = ContextCompat.getColor(activity, R.color.background_lite_yellow)
                    overlay.alpha = 239

                    // The box runs from 16 px below the point to labelHeight plus the font's
                    // bottom plus 10 px below it, and is 10 px wider than the widest label. For
                    // example, widths 120, 180 and 90 give a 190 px box.
                    canvas.drawRect(
                            Rect(coordsPix.x, coordsPix.y + 16,
                                    coordsPix.x + (Math.max(Math.max(vehicleNumberWidth, vehicleDateTimeWidth), vehicleSpeedWidth)) + 10,
                                    (coordsPix.y + labelHeight + overlay.fontMetrics.bottom).toInt() + 10),
                            overlay
                    )

                }

                // draw the labels
                var yValue = 0
                // The first shown label's baseline sits 46 px below the point and each next label
                // 30 px further. With the number off and date and speed on, the baselines are at
                // 46 and 76.
                if(displayVehicleNumber) {
                    canvas.drawText(getVehicleMarkerTitle(vehicle), coordsPix.x.toFloat() + 5,
                            (coordsPix.y + 46).toFloat(), paint)
                    yValue += 46
                }
                if(displayDateTime) {
                    yValue += if(yValue >= 46) 30 else 46
                    canvas.drawText(Utilities.getLongDateTime12HourFormat(vehicle.timestamp), coordsPix.x.toFloat() + 5, (coordsPix.y + yValue).toFloat(), paint)
                }
                if(displaySpeed) {
                    yValue += if(yValue >= 46) 30 else 46
                    canvas.drawRect(Rect(), paint)
                    canvas.drawText(
                            activity.getString(R.string.speed_kmph, vehicle.speed), coordsPix.x.toFloat() + 5, (coordsPix.y + yValue).toFloat(), paint)
                }
            }
        }
    }

    /**
     * Overlay for showing waypoints on map, based on [ItemizedOverlay].
     */
    private inner class WaypointOverlay constructor(marker: Drawable?, val waypoints: List<Waypoint>) : ItemizedOverlay<OverlayItem?>(marker) {

        /**
         * Items backing the ItemizedOverlay through createItem and size.
         */
        private val points = ArrayList<OverlayItem>()

        override fun createItem(i: Int): OverlayItem = points[i]

        override fun size(): Int = points.size

        /**
         * Disables snapping to waypoint items.
         */
        override fun onSnapToItem(x: Int, y: Int, snapPoint: Point, mapView: IMapView): Boolean = false

        /**
         * Reports every tap on a waypoint item as handled, with no further action.
         */
        override fun onTap(index: Int): Boolean {
            return true
        }

        /**
         * super draws the item icons, then each waypoint name is drawn in red 15 px below its
         * projected point.
         */
        override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
            super.draw(canvas, mapView, shadow)

            // the overlay
            val paint = Paint()
            val color = ContextCompat.getColor(activity, R.color.text_color_red)
            paint.color = color
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL_AND_STROKE // default: FILL
            paint.strokeWidth = 0f // default: Hairline-width (really thin)
            paint.textSize = 18f
            paint.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)

            if(waypoints.isNotEmpty()) {
                for(waypoint in waypoints) {
                    val pt = GeoPoint(waypoint.latitude, waypoint.longitude)
                    val coords = Point()
                    val p = mapView.projection.toPixels(pt, coords)

                    canvas.drawText(waypoint.wpName,  p.x.toFloat(), p.y.toFloat() + 15, paint)
                }
            }
        }

        /**
         * To add OverlayItem to list.
         *
         * @param title tells the title of waypoint.
         * @param snippet description about the waypoint.
         * @param point position of the waypoint on map.
         */
        fun addPoint(title: String, snippet: String, point: IGeoPoint) {
            points.add(OverlayItem(title, snippet, point))
            // populate must follow each change so the ItemizedOverlay's item cache, read through
            // size and createItem, matches points.
            populate()
        }
    }

    /**
     * Internal class which implements route drawing functionality for OSM map.
     *
     * @constructor
     * @param mapView is OSM mapview instance.
     */
    private class RouteManager(private val mapView: OsmMapView) {

        companion object {
            private val LOG_TAG_ROUTE_MANAGER = RouteManager::class.java.simpleName
        }

        /**
         * To draw route on map on basis of latitude and longitude.
         *
         * @param points latitude and longitude are used as a reference.
         * @param color route color.
         */
        fun drawRoute(points: List<GTLatLng>, color: Int) {
            // Each call adds a separate Polyline, so repeated calls stack lines; clearOverlays and
            // clearAll remove them.
            if (points.isNotEmpty()) {
                val line = Polyline(mapView)
                line.width = 5f
                line.color = color

                val geoPoints = ArrayList<GeoPoint>()
                for (point in points) {
                    geoPoints.add(GeoPoint(point.latitude, point.longitude))
                }

                line.setPoints(geoPoints)
                mapView.overlays.add(line)

                Log.i(LOG_TAG_ROUTE_MANAGER, "OSM route added....")
            } else {
                Log.e(LOG_TAG_ROUTE_MANAGER, "No points available to draw route.")
            }
        }
    }

    /**
     * To display user current location on map.
     *
     * @constructor
     * @param mapView is OSM mapview instance.
     */
    inner class MyLocationOverlay(private val mapView: OsmMapView) : Overlay(), OnLocationChangedListener {

        /**
         * Replaced on every accepted location so only one position marker is on the map.
         */
        private var myLocationMarker: Marker? = null

        /**
         * Starts listening immediately when connected, otherwise after the async init succeeds. On
         * failure the error is only logged and no updates arrive.
         */
        init {
            if (!GoogleApiHandler.getInstance(activity).isConnected) {
                GoogleApiHandler.getInstance(activity).init(object : AsyncCallback {
                    override fun onSuccess(result: Any?) {
                        startListeningLocationChange()
                    }

                    override fun onFailure(ex: Exception?) {
                        Log.e(LoggerConfig.logTag(), ex?.message)
                    }
                })
            } else {
                startListeningLocationChange()
            }
        }

        fun startListeningLocationChange() {
            GoogleApiHandler.getInstance(activity).addOnLocationChangedListener(this)
        }

        /**
         * Besides removing the listener, this disconnects GoogleApiHandler.
         */
        fun stopListeningLocationChange() {
            GoogleApiHandler.getInstance(activity).removeOnLocationChangedListener(this)

            // disconnect GoogleApiHandler
            GoogleApiHandler.getInstance(activity).disconnect()
        }

        /**
         * To draw location point of user current location on map.
         */
        override fun draw(canvas: Canvas?, mapView: MapView, shadow: Boolean) {
            // Paints nothing itself. On each pass it reads the latest location and re-places the
            // marker.
            val location = GoogleApiHandler.getInstance(activity).location
            setLocation(location)
        }

        /**
         * To set marker position/location on user current
         * location point.
         *
         * @param location is user current location.
         */
        private fun setLocation(location: Location?) {
            // A null location, or one with a latitude or longitude of exactly 0.0, is ignored and
            // the earlier marker stays.
            if ((null != location) && (location.latitude != 0.0) && (location.longitude != 0.0)) {
                if (myLocationMarker != null) {
                    mapView.overlays.remove(myLocationMarker)
                }

                val point = GeoPoint(location.latitude, location.longitude)
                // A new MyLocationMarker is created each time, and its type lets clearOverlays
                // recognise and keep it.
                myLocationMarker = MyLocationMarker(mapView)
                myLocationMarker!!.icon = ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_my_location, null)
                // Closes any bubble the new marker carries, so none shows over the position icon.
                if (null != myLocationMarker?.infoWindow) {
                    myLocationMarker?.infoWindow?.close()
                }
                myLocationMarker?.position = point

                mapView.overlays.add(myLocationMarker)
                mapView.invalidate()
            }
        }

        override fun onLocationChanged(location: Location?) {
            // Null updates are ignored.
            if (location != null) {
                setLocation(location)
            }
        }

        /**
         * Marker showing the user's current location.
         *
         * @constructor
         * @param mapView reference to current OsmMapView.
         */
        inner class MyLocationMarker(mapView: OsmMapView) : Marker(mapView)
    }
}
