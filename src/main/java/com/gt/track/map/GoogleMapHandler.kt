/*
 * Drives a Google Maps fragment: it configures the map once it is ready, places vehicle and
 * waypoint markers, draws routes and elevation circles, and moves the camera to fit them. init
 * asks the fragment for the map, and onMapReady stores it in the lateinit map field, so every
 * method that touches map needs that callback to have run first. Marker icons are rendered from
 * inflated layouts on a worker thread, handed back as MarkerInfo values and added to the map on
 * the UI thread, where a generation counter drops results that a later add or clear has
 * superseded. Vehicle positions and drawn route points gather in two parallel coordinate lists
 * that recenterRoute fits the camera to. Camera, click and info window events come back to this
 * class and are forwarded to listeners held in GoogleMapConfig or to the host activity.
 */
package com.gt.track.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.ui.IconGenerator
import com.gt.track.R
import com.gt.track.model.GTLatLng
import com.gt.track.model.Vehicle
import com.gt.track.model.Waypoint
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AlertHelper

import framework.core.android.logger.Log

/**
 * Registers itself for camera and map clicks in onMapReady, and for marker and info window clicks
 * only when mapConfig.showInfoWindow is set.
 */
class GoogleMapHandler(activity: Activity, private val mapConfig: GoogleMapConfig) :
    AbstractMapHandler(activity), OnMapReadyCallback,
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnMapClickListener {
    /**
     * Last zoom seen by onCameraIdle or stored by the autoPan branch of recenterVehicles; starts
     * at 0 and clearOverlays puts it back to 0, so the next idle after a clear reports a change.
     */
    private var currentZoomLevel: Float = 0.toFloat()
    /**
     * Set only in onMapReady; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var map: GoogleMap
    /**
     * Not assigned anywhere in this class, so moveToLocation jumps with moveCamera while both
     * recenter methods animate.
     */
    private var animateCamera: Boolean = false
    /**
     * Created on the first onMapReady; until then drawRoute records points but draws no polyline.
     */
    private var routeManager: RouteManager? = null
    /**
     * Handed to the host through getMap; its view size feeds the camera bounds, and width and
     * height are taken as 0 when the view is missing.
     */
    private var mapFragment: SupportMapFragment = SupportMapFragment.newInstance()
    /**
     * routeLatitude and routeLongitude are parallel: index i of both is one point. They gather
     * vehicle positions and every drawn route point until cleared, and recenterRoute fits the
     * camera to all of them.
     */
    private val routeLatitude: MutableList<Double>
    private val routeLongitude: MutableList<Double>
    /**
     * Vehicle markers in the order the worker produced them; recenterVehicles uses the first entry
     * for its one-vehicle and pan-only cases, and onMarkerClick uses membership to tell vehicle
     * markers from others.
     */
    internal val vehicleMarkers: MutableList<Marker>
    /**
     * While non-empty, addWaypoints ignores new requests until clearWaypoints or clearOverlays
     * empties it.
     */
    internal val waypointMarkers: MutableList<Marker>
    /**
     * Vehicle marker last clicked; its info window is hidden before recentering and before a new
     * window renders.
     */
    private var activeMarker: Marker? = null
    /**
     * Each add and each clear bumps these counters, and a worker result is applied only if the
     * counter still equals the value captured when the work began. Example: addVehiclesMarker
     * captures 3, clearOverlays moves the counter to 4, and the batch for 3 is dropped with only
     * its dialog dismissed.
     */
    private var vehicleGenerationId = 0
    private var waypointGenerationId = 0
    /**
     * Circles drawn for vehicles with elevation below -15000, kept so the next vehicle update can
     * remove them.
     */
    private val vehicleElevationCircles: MutableList<Circle>
    /**
     * Inner class instance, so it reaches activity and hideActiveMarkerInfoWindow of this handler.
     */
    private val googleInfoWindowAdapter =
        GoogleInfoWindowAdapter(activity)
    /**
     * Assigned only when the activity implements the interface; onInfoWindowClick checks
     * isInitialized before use.
     */
    private lateinit var onGoogleMarkerInfoWindowClickListener: OnGoogleMarkerInfoWindowClickListener

    init {
        this.routeLatitude = ArrayList()
        this.routeLongitude = ArrayList()
        this.vehicleMarkers = ArrayList()
        this.waypointMarkers = ArrayList()
        this.vehicleElevationCircles = ArrayList()
        // An activity that does not implement the interface leaves the listener unset, and info
        // window clicks are then ignored.
        if (activity is OnGoogleMarkerInfoWindowClickListener) {
            this.onGoogleMarkerInfoWindowClickListener = activity
        }
    }

    /**
     * Stores the map, builds RouteManager, applies each GoogleMapConfig switch to the UI settings
     * and registers listeners, and tells onMapReadyListener last so it sees a fully configured
     * map.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        try {
            // The non-null assertion throws NullPointerException for a null map; only
            // SecurityException is caught below.
            map = googleMap!!
            if (routeManager == null) {
                routeManager = RouteManager(map)
            }
            // Without this flag the map keeps its default info window and click handling, and
            // onMarkerClick and onInfoWindowClick are not called.
            if (mapConfig.showInfoWindow) {
                map.setInfoWindowAdapter(googleInfoWindowAdapter)
                map.setOnMarkerClickListener(this)
                map.setOnInfoWindowClickListener(this)
            }
            // Enabling the my-location layer throws SecurityException without location permission.
            // When that happens, the layer stays off and the remaining setup still runs.
            try {
                map.isMyLocationEnabled = mapConfig.enableMyLocation
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
            // The built-in my-location button stays hidden whatever the config says; only the
            // location layer follows enableMyLocation.
            map.uiSettings.isMyLocationButtonEnabled = false
            map.uiSettings.isCompassEnabled = mapConfig.enableCompass
            map.uiSettings.isMapToolbarEnabled = mapConfig.enableMapToolbar
            map.uiSettings.isRotateGesturesEnabled = mapConfig.enableRotateGesture
            map.uiSettings.isScrollGesturesEnabled = mapConfig.enableScrollGesture
            map.uiSettings.isTiltGesturesEnabled = mapConfig.enableTiltGesture
            map.uiSettings.isZoomGesturesEnabled = mapConfig.enableZoomGesture
            map.uiSettings.isZoomControlsEnabled = mapConfig.enableZoomControls
            map.setOnMapLoadedCallback(mapConfig.onMapLoadedCallback)

            // These three are registered regardless of showInfoWindow, so zoom tracking and touch
            // forwarding work in every configuration.
            map.setOnCameraMoveStartedListener(this)
            map.setOnCameraIdleListener(this)
            map.setOnMapClickListener(this)
            if (mapConfig.onMapReadyListener != null) {
                mapConfig.onMapReadyListener!!.onMapReady()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

    }

    /**
     * Posts to the UI thread, sleeps one second there, then requests the map; onMapReady arrives
     * later through the callback, so map-dependent calls must wait for it.
     */
    override fun init() {
        activity.runOnUiThread {
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            mapFragment.getMapAsync(this@GoogleMapHandler)

        }
    }

    /**
     * Returns the fragment, not the GoogleMap; the host attaches it to a layout, and its view size
     * is what the recenter methods measure.
     */
    override fun getMap(): Any {
        return mapFragment
    }

    /**
     * getMapType and setMapType read and write map directly, so they also require onMapReady to
     * have run.
     */
    fun getMapType(): Int {
        return map.mapType
    }

    fun setMapType(mapType: Int) {
        map.mapType = mapType
    }

    /**
     * Replaces the vehicle markers: clears the old ones, redraws elevation circles, renders icons
     * on a worker, then adds markers and route points on the UI thread and recenters with the
     * given flags. The progress dialog is dismissed on both the applied and the dropped path.
     */
    override fun addVehiclesMarker(
        vehicles: List<Vehicle>, displayVehicleNumber: Boolean, displayDateTime: Boolean,
        displaySpeed: Boolean, recenter: Boolean, autoPan: Boolean, autoZoom: Boolean
    ) {
        clearVehiclesMarker()
        // Captured before the worker starts; a later call or clear bumps vehicleGenerationId so
        // this batch is dropped when it arrives.
        val generationId = ++vehicleGenerationId
        // With no vehicles the old markers are already gone, so recenterVehicles falls back to the
        // default center at COUNTRY_ZOOM_LEVEL; route lists and elevation circles are left as they
        // were.
        if (vehicles.isEmpty()) {
            recenterVehicles(recenter, autoPan, autoZoom)
            return
        }
        // The route lists are refilled on the main thread with only the vehicles the generation
        // thread keeps.
        // recenterRoute after this call therefore spans the current vehicles.
        routeLatitude.clear()
        routeLongitude.clear()
        // Circles are drawn for every vehicle in the list, including those the worker later skips
        // for having no data or a zero timestamp.
        updateAllVehicleElevationCircles(vehicles)

        val dialog = AlertHelper.showProgressDialog(activity, activity.getString(R.string.loading_vehicles), null)

        generateVehicleMarkers(vehicles, displayVehicleNumber, displayDateTime,
            displaySpeed, object : OnMarkersGenerationCompleteListener {
                override fun onGenerationComplete(markerInfos: List<MarkerInfo>) {
                    activity.runOnUiThread {
                        // A stale batch is discarded without touching the map or the route lists.
                        if (generationId != vehicleGenerationId) {
                            AlertHelper.dismissDialog(dialog)
                            return@runOnUiThread
                        }
                        for (markerInfo in markerInfos) {
                            val marker = map.addMarker(markerInfo.markerOptions)
                            // The tag carries the Vehicle, which the info window adapter casts
                            // back when building the window text.
                            marker.tag = markerInfo.tag
                            vehicleMarkers.add(marker)
                            routeLatitude.add(markerInfo.markerOptions.position.latitude)
                            routeLongitude.add(markerInfo.markerOptions.position.longitude)
                        }
                        AlertHelper.dismissDialog(dialog)
                        recenterVehicles(recenter, autoPan, autoZoom)
                    }
                }
            })
    }

    /**
     * Removes vehicle markers only; route points and elevation circles stay.
     */
    override fun clearVehiclesMarker() {
        if (!vehicleMarkers.isEmpty()) {
            for (marker in vehicleMarkers) {
                marker.remove()
            }
            vehicleMarkers.clear()
        }
    }

    /**
     * Uses BUILDING_ZOOM_LEVEL, 18, as the zoom.
     */
    override fun moveToLocation(location: Location) {
        moveToLocation(location, BUILDING_ZOOM_LEVEL)
    }

    override fun moveToLocation(location: Location, zoom: Float) {
        Log.d(LOG_TAG, "Moving to location [" + location + "] with zoom level [" + zoom + "]")
        val cameraUpdateFactory =
            CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom)
        if (animateCamera) {
            map.animateCamera(cameraUpdateFactory)
        } else {
            map.moveCamera(cameraUpdateFactory)
        }
    }

    /**
     * Picks the camera update from the marker count and the three flags. With fewer than two
     * markers, or with all flags false: recenter or autoZoom zooms to the first marker at 16,
     * autoPan alone pans to it at the current zoom, and no flag leaves the camera as is. With two
     * or more markers and any flag set, the camera fits the bounds of all markers.
     */
    override fun recenterVehicles(recenter: Boolean, autoPan: Boolean, autoZoom: Boolean) {
        // No markers sends the camera to getDefaultCenterLocation at country zoom, whatever the
        // flags.
        if (vehicleMarkers.isEmpty()) {
            moveToLocation(getDefaultCenterLocation(), COUNTRY_ZOOM_LEVEL)
            return
        }
        hideActiveMarkerInfoWindow()

        val bounds = LatLngBounds.Builder()
        for (marker in vehicleMarkers) {
            bounds.include(marker.position)
        }
        val mapWidth = if (mapFragment.view != null) mapFragment.view!!.width else 0
        val mapHeight = if (mapFragment.view != null) mapFragment.view!!.height else 0
        // Example: a 1080 pixel wide map gives 0.12 * 1080 = 129.6, truncated to 129 pixels.
        val mapPadding = (0.12 * mapWidth).toInt() // offset from edges of the map 12% of map width

        var cameraUpdateFactory: CameraUpdate? = null
        // By operator precedence this reads as fewer than two markers, or none of recenter,
        // autoZoom and autoPan set.
        if (vehicleMarkers.size < 2 || !recenter && !autoZoom && !autoPan) {
            if (recenter || autoZoom) {
                cameraUpdateFactory = CameraUpdateFactory.newLatLngZoom(
                    vehicleMarkers[0].position,
                    SINGLE_VEHICLE_ZOOM_LEVEL
                )
            } else if (autoPan) { // disable recenter.
                // Stored here too, so the idle callback after this pan sees an unchanged zoom and
                // does not notify the zoom listener.
                currentZoomLevel = map.cameraPosition.zoom
                cameraUpdateFactory = CameraUpdateFactory.newLatLngZoom(
                    vehicleMarkers[0].position,
                    currentZoomLevel
                )
            }
        } else {
            Log.d(LOG_TAG, "**** Map Width: $mapWidth Height: $mapHeight Padding: $mapPadding")
            cameraUpdateFactory =
                    CameraUpdateFactory.newLatLngBounds(bounds.build(), mapWidth, mapHeight, mapPadding)
        }

        // Stays null only when all three flags are false, and the camera then does not move.
        if (cameraUpdateFactory != null) {
            map.animateCamera(cameraUpdateFactory)
        }
    }

    override fun getCurrentZoomLevel(): Float {
        return currentZoomLevel
    }

    /**
     * Appends the points to the route lists without clearing them, so recenterRoute spans every
     * route drawn since the last clear plus the vehicle positions; an empty list does nothing.
     */
    override fun drawRoute(points: List<GTLatLng>, color: Int) {
        if (!points.isEmpty()) {
            for (point in points) {
                routeLatitude.add(point.latitude)
                routeLongitude.add(point.longitude)
            }
            // Null before onMapReady, in which case the points are kept but nothing is drawn.
            routeManager?.drawRoute(points, color)
        }
    }

    /**
     * These markers go into no list, so only clearOverlays removes them, through map.clear.
     */
    override fun addMarker(latLng: GTLatLng, markerIcon: Int) {
        map.addMarker(
            MarkerOptions().position(LatLng(latLng.latitude, latLng.longitude)).icon(
                BitmapDescriptorFactory.fromResource(markerIcon)
            )
        )
    }

    /**
     * Fits the camera to the points in the parallel route lists, zooms to 16 on a single point, or
     * falls back to the default center when empty.
     */
    override fun recenterRoute() {
        if (routeLatitude.isEmpty() || routeLongitude.isEmpty()) {
            moveToLocation(getDefaultCenterLocation(), COUNTRY_ZOOM_LEVEL)
            return
        }
        val bounds = LatLngBounds.Builder()
        for (i in 0..routeLatitude.size - 1) {
            val point = LatLng(routeLatitude[i], routeLongitude[i])
            bounds.include(point)
        }
        val mapWidth = if (mapFragment.view == null) 0 else mapFragment.view!!.width
        // Height is reduced by 100 pixels. Example: a 1080 by 1800 view passes 1080, 1700 and a
        // padding of 129.
        val mapHeight = if (mapFragment.view == null) 0 else mapFragment.view!!.height - 100
        // offset from edges of the map 12% of map width
        val mapPadding = (0.12 * mapWidth).toInt()

        var cameraUpdateFactory: CameraUpdate? = null
        // A single point gives bounds of zero size, so it gets the fixed SINGLE_VEHICLE_ZOOM_LEVEL
        // instead.
        if (routeLatitude.size == 1) {
            cameraUpdateFactory = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    routeLatitude[0],
                    routeLongitude[0]
                ), SINGLE_VEHICLE_ZOOM_LEVEL
            )
        } else {
            cameraUpdateFactory =
                    CameraUpdateFactory.newLatLngBounds(bounds.build(), mapWidth, mapHeight, mapPadding)
        }
        map.animateCamera(cameraUpdateFactory)
    }

    /**
     * Bumping both counters drops any marker batches still rendering, and map.clear removes all
     * markers, polylines and circles from the map, including those from addMarker and drawRoute.
     */
    override fun clearOverlays() {
        currentZoomLevel = 0f //default
        vehicleGenerationId++
        waypointGenerationId++
        routeLatitude.clear()
        routeLongitude.clear()
        vehicleMarkers.clear()
        waypointMarkers.clear()
        map.clear()
    }

    /**
     * Only gestures reach onMapTouchListener; camera moves started by the recenter methods or
     * other API calls are not forwarded.
     */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (mapConfig.onMapTouchListener != null) {
                mapConfig.onMapTouchListener!!.onTouch(reason)
            }
        }
    }

    /**
     * Runs after every camera move, including recenter animations; the listener hears only actual
     * zoom changes, passed through Utilities.truncateFloatTo2Decimal.
     */
    override fun onCameraIdle() {
        val cameraPosition = map.cameraPosition
        val zoom = cameraPosition.zoom
        Log.d(LOG_TAG, "Zoom level after camera idle -> $zoom")
        if (this.currentZoomLevel != zoom) {
            this.currentZoomLevel = zoom
            if (mapConfig.onMapZoomLevelChangeListener != null) {
                mapConfig.onMapZoomLevelChangeListener!!.onZoomLevelChanged(
                    Utilities.truncateFloatTo2Decimal(
                        zoom
                    )
                )
            }
        }
    }

    /**
     * Does the same as clearOverlays.
     */
    override fun clearAll() {
        clearOverlays()
    }

    /**
     * Returning false for a vehicle marker lets the map apply its default click handling, which
     * moves the camera to the marker and opens its info window; returning true for waypoint and
     * untracked markers consumes the click, so they get neither.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (vehicleMarkers.contains(marker)) {
            hideActiveMarkerInfoWindow()
            activeMarker = marker
            return false
        }
        return true
    }

    /**
     * Hides the window of the last clicked vehicle marker; activeMarker itself is kept.
     */
    private fun hideActiveMarkerInfoWindow() {
        if (activeMarker != null) {
            activeMarker!!.hideInfoWindow()
        }
    }

    /**
     * Map taps go to the LatLng overload of onTouch on the same listener that receives gesture
     * reasons.
     */
    override fun onMapClick(latLng: LatLng?) {
        if (mapConfig.onMapTouchListener != null) {
            mapConfig.onMapTouchListener!!.onTouch(latLng)
        }
    }

    override fun onInfoWindowClick(marker: Marker?) {
        if (marker != null && ::onGoogleMarkerInfoWindowClickListener.isInitialized) {
            onGoogleMarkerInfoWindowClickListener.onMarkerInfoWindowClicked(marker)
        }
    }

    /**
     * Adds one 8-pixel polyline per drawRoute call on the map it was created with; polyline holds
     * only the most recent one, and earlier ones stay on the map until map.clear.
     */
    private class RouteManager(val map: GoogleMap) {
        private var polyline: Polyline? = null

        fun drawRoute(points: List<GTLatLng>, color: Int) {
            if (!points.isEmpty()) {
                val polylineOptions = PolylineOptions()
                for (point in points) {
                    polylineOptions.add(LatLng(point.latitude, point.longitude))
                }
                polylineOptions.width(8f)
                polylineOptions.color(color)
                polyline = map.addPolyline(polylineOptions)
            } else {
                Log.e(LOG_TAG, "No points available to draw route.")
            }
        }

        companion object {
            private val LOG_TAG = RouteManager::class.java!!.getSimpleName()
        }
    }

    /**
     * Called on the worker thread; both implementations here move to the UI thread before touching
     * the map.
     */
    internal interface OnMarkersGenerationCompleteListener {
        fun onGenerationComplete(markerInfos: List<MarkerInfo>)
    }

    /**
     * Inflates the vehicle layout, sets the vehicle image and shows the number, time and speed
     * views the flags ask for, then renders it to a Bitmap through IconGenerator with a
     * transparent background. Runs on the generation worker thread. The metadata container and
     * center image appear only when at least one flag is set.
     */
    private fun getVehicleIcon(
        vehicle: Vehicle, displayVehicleNumber: Boolean, displayDateTime: Boolean,
        displaySpeed: Boolean
    ): Bitmap {
        val iconGenerator: IconGenerator
        val view = LayoutInflater.from(activity).inflate(R.layout.map_vehicle_info_layout, null)
        val vehicleImageView = view.findViewById(R.id.vehicle_image_view) as ImageView
        vehicleImageView.setImageResource(getVehicleMarkerIcon(vehicle))

        if (displayVehicleNumber || displayDateTime || displaySpeed) {
            val infoValueContainer = view.findViewById(R.id.vehicle_metadata_container) as ViewGroup
            infoValueContainer.visibility = View.VISIBLE
            val centerImageView = view.findViewById(R.id.marker_center_image_view) as ImageView
            centerImageView.visibility = View.VISIBLE

            if (displayVehicleNumber) {
                val textView = view.findViewById(R.id.vehicle_number_text_view) as TextView
                textView.visibility = View.VISIBLE
                textView.text = getVehicleMarkerTitle(vehicle)
                textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            }

            if (displayDateTime) {
                val textView = view.findViewById(R.id.date_time_text_view) as TextView
                textView.visibility = View.VISIBLE
                textView.text = Utilities.getLongDateTime12HourFormat(vehicle.timestamp)
                textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            }

            if (displaySpeed) {
                val textView = view.findViewById(R.id.vehicle_speed_text_view) as TextView
                textView.visibility = View.VISIBLE
                textView.text = activity.getString(R.string.speed_kmph, vehicle.speed)
                textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            }
        }

        iconGenerator = IconGenerator(activity)
        iconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))
        iconGenerator.setContentView(view)
        iconGenerator.setContentRotation(0)
        return iconGenerator.makeIcon()
    }

    /**
     * Renders the waypoint name into the waypoint bubble layout as a Bitmap, in the same way as
     * the vehicle icon.
     */
    private fun getWaypointIcon(waypoint: Waypoint): Bitmap {
        val iconGenerator: IconGenerator
        val view =
            LayoutInflater.from(activity).inflate(R.layout.map_waypoint_info_layout, null)
        val textView = view.findViewById(R.id.bubble_title) as TextView
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        textView.text = waypoint.wpName
        iconGenerator = IconGenerator(activity)
        iconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))
        iconGenerator.setContentView(view)
        iconGenerator.setContentRotation(0)
        return iconGenerator.makeIcon()
    }

    /**
     * Carries the options and tag built on the worker thread; the Marker itself is created later
     * through the map on the UI thread.
     */
    internal class MarkerInfo(
        val markerOptions: MarkerOptions,
        var tag: Any? = null
    )

    /**
     * Starts a new thread per call that builds options for each usable vehicle and reports the
     * list once; with no usable vehicles it reports an empty list, which leaves no vehicle markers
     * and sends the camera to the default center.
     */
    private fun generateVehicleMarkers(
        vehicles: List<Vehicle>, displayVehicleNumber: Boolean, displayDateTime: Boolean,
        displaySpeed: Boolean, listener: OnMarkersGenerationCompleteListener
    ) {
        val thread = Thread {
            val markerInfos: MutableList<MarkerInfo>
            markerInfos = ArrayList()
            for (vehicle in vehicles) {
                // Vehicles flagged as having no data or carrying a zero timestamp get no marker
                // and no route point.
                if (!vehicle.isVehicleInNoData && vehicle.timestamp != 0L) {
                    val latitude = vehicle.lattitude
                    val longitude = vehicle.longitude

                    // Anchor 0.5, 0.5 centers the icon on the position; title and snippet feed the
                    // info window adapter.
                    val markerOptions = MarkerOptions().position(LatLng(latitude, longitude))
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                getVehicleIcon(
                                    vehicle,
                                    displayVehicleNumber,
                                    displayDateTime,
                                    displaySpeed
                                )
                            )
                        )
                        .anchor(0.5f, 0.5f)
                        .title(getVehicleMarkerTitle(vehicle))
                        .snippet(getVehicleMarkerSnippet(vehicle))
                    markerInfos.add(
                        MarkerInfo(markerOptions, vehicle)
                    )
                }
            }
            listener.onGenerationComplete(markerInfos)
        }
        thread.start()
    }

    /**
     * Same pattern as generateVehicleMarkers but with no filtering; anchor 0.5, 1.0 puts the
     * bottom middle of the bubble on the waypoint.
     */
    private fun generateWaypointMarkers(
        waypoints: List<Waypoint>,
        listener: OnMarkersGenerationCompleteListener
    ) {
        val thread = Thread {
            val markerInfos: MutableList<MarkerInfo>
            markerInfos = ArrayList()
            for (waypoint in waypoints) {
                val latitude = waypoint.latitude
                val longitude = waypoint.longitude

                val markerOptions = MarkerOptions().position(LatLng(latitude, longitude))
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            getWaypointIcon(
                                waypoint
                            )
                        )
                    )
                    .anchor(0.5f, 1.0f).title(waypoint.wpName)
                markerInfos.add(
                    MarkerInfo(markerOptions, waypoint)
                )
            }
            listener.onGenerationComplete(markerInfos)
        }
        thread.start()
    }

    /**
     * Does nothing while waypoint markers are shown. If called again before a batch lands, the
     * list is still empty, so a new batch starts and the older one is dropped by the counter
     * check.
     */
    override fun addWaypoints(waypoints: List<Waypoint>) {
        if (waypointMarkers.isEmpty()) {
            val generationId = ++waypointGenerationId
            val dialog =
                AlertHelper.showProgressDialog(activity, activity.getString(R.string.loading_waypoints), null)
            generateWaypointMarkers(waypoints, object : OnMarkersGenerationCompleteListener {
                override fun onGenerationComplete(markerInfos: List<MarkerInfo>) {
                    activity.runOnUiThread {
                        if (generationId != waypointGenerationId) {
                            AlertHelper.dismissDialog(dialog)
                            return@runOnUiThread
                        }
                        for (markerInfo in markerInfos) {
                            val marker = map.addMarker(markerInfo.markerOptions)
                            marker.tag = markerInfo.tag
                            waypointMarkers.add(marker)
                        }
                        AlertHelper.dismissDialog(dialog)
                    }
                }
            })
        }
    }

    /**
     * The counter is bumped even when no markers are shown, so a batch still rendering is dropped
     * on arrival.
     */
    override fun clearWaypoints() {
        waypointGenerationId++
        if (!waypointMarkers.isEmpty()) {
            for (marker in waypointMarkers) {
                marker.remove()
            }
            waypointMarkers.clear()
        }
    }

    /**
     * Removes the previous circles before drawing, so each call leaves only the circles for the
     * vehicles it was given.
     */
    private fun updateAllVehicleElevationCircles(vehicles: List<Vehicle>) {
        if (!vehicleElevationCircles.isEmpty()) {
            for (circle in vehicleElevationCircles) {
                circle.remove()
            }
        }

        vehicleElevationCircles.clear()
        for (vehicle in vehicles) {
            drawMarkerElevationCircle(vehicle)
        }
    }

    /**
     * Only elevations below -15000 get a circle, whose radius in meters is how far the value lies
     * below -15000. Example: elevation -15200 gives 15200 - 15000 = 200; -15000 itself gives no
     * circle.
     */
    private fun drawMarkerElevationCircle(vehicle: Vehicle) {
        if (vehicle.elevation < -15000) {
            val radius = vehicle.elevation * -1 - 15000

            val circleOptions = CircleOptions()
            circleOptions.center(LatLng(vehicle.lattitude, vehicle.longitude))
            circleOptions.radius(radius.toDouble())
            circleOptions.strokeWidth(4f)
            circleOptions.strokeColor(Color.argb(35, 255, 0, 0))
            circleOptions.fillColor(Color.argb(25, 255, 0, 0))

            val circle = map.addCircle(circleOptions)
            vehicleElevationCircles.add(circle)
        }
    }

    /**
     * getInfoWindow returns a complete view, so the map uses it for the whole window and does not
     * fall back to getInfoContents; both render the same view.
     */
    private inner class GoogleInfoWindowAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {

        override fun getInfoContents(marker: Marker?): View {
            return renderWindow(marker)
        }

        override fun getInfoWindow(marker: Marker?): View {
            return renderWindow(marker)
        }

        /**
         * Builds the title from the marker title and the body from its HTML snippet, colors the
         * text between the location and speed titles, then appends the consignment text for the
         * Vehicle in the tag.
         */
        private fun renderWindow(marker: Marker?): View {
            hideActiveMarkerInfoWindow()

            val view = LayoutInflater.from(context).inflate(R.layout.map_vehicle_info_window, null)

            val bubbleTitle = view.findViewById(R.id.bubble_title) as TextView
            bubbleTitle.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
            bubbleTitle.text = Utilities.getFormattedVirtualName(marker?.title, null)

            val spanned: Spanned
            // Nougat and later take the mode flag; older releases use the single-argument form.
            if (Utilities.isNougatAndLater()) {
                spanned = Html.fromHtml(marker?.snippet, Html.FROM_HTML_MODE_LEGACY)
            } else {
                spanned = Html.fromHtml(marker?.snippet)
            }

            val spannableStringBuilder = SpannableString(spanned)
            // The highlighted range lies between the location title and the speed title
            val locationTitle = activity.getString(R.string.info_title_location)
            val locationTitleIndex = spanned.toString().indexOf(locationTitle)
            val speedTitleIndex =
                spanned.toString().indexOf(activity.getString(R.string.info_title_speed))
            // The start skips the title and one character after it; the end stops two characters
            // before the speed title. Example: a 9-character location title at index 0 and a speed
            // title at index 20 give the range 10 until 20 - 2 = 18.
            val pickUpAddressStartIndex = locationTitleIndex + locationTitle.length + 1
            val pickUpAddressEndIndex = speedTitleIndex - 2

            // A missing title gives index -1 and an empty or reversed range is skipped, so setSpan
            // only receives ordered positions inside the text.
            if (locationTitleIndex >= 0 && speedTitleIndex >= 0 &&
                pickUpAddressStartIndex <= pickUpAddressEndIndex
            ) {
                spannableStringBuilder.setSpan(
                    LinkMovementMethod(),
                    pickUpAddressStartIndex,
                    pickUpAddressEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context, R.color.link_color
                        )
                    ),
                    pickUpAddressStartIndex, pickUpAddressEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val snippet = getFormattedLoadDetails(spannableStringBuilder, null)

            val bubbleDescription = view.findViewById(R.id.bubble_description) as TextView
            bubbleDescription.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)

            val finalSnippet = SpannableStringBuilder()
            finalSnippet.append(snippet)
            // The assertion and cast require a marker tagged with a Vehicle; addVehiclesMarker
            // sets that tag, while waypoint markers carry a Waypoint and addMarker sets none.
            finalSnippet.append(getConsignmentSnippet((marker!!.tag as Vehicle)))

            bubbleDescription.text = finalSnippet

            return view
        }
    }

    /**
     * Implemented by the host activity to receive info window clicks; picked up in init.
     */
    interface OnGoogleMarkerInfoWindowClickListener {
        fun onMarkerInfoWindowClicked(marker: Marker)
    }

    /**
     * Zoom levels: 16 for one vehicle or route point, 4.2 for the default center when nothing is
     * shown, 18 as the moveToLocation default.
     */
    companion object {
        private val LOG_TAG = GoogleMapHandler::class.java!!.getSimpleName()
        private val SINGLE_VEHICLE_ZOOM_LEVEL = 16.0f
        private val COUNTRY_ZOOM_LEVEL = 4.2f
        private val BUILDING_ZOOM_LEVEL = 18.0f
    }
}
