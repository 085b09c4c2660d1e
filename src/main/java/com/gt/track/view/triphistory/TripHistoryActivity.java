/*
 * Shows a chosen vehicle's past route on a map and lets the user filter it by vehicle, from and to
 * date and time, and speed limit. onCreate builds the views and the presenter, and builds the map
 * only if location permission is already held; otherwise the map is built from
 * onRequestPermissionsResult once permission is granted. Clicks on the form are forwarded to the
 * presenter, and picked dates, times and vehicles come back through this activity's dialog and
 * list callbacks. The ITripHistoryMvpView methods receive results, and showTripRouteOnMap draws
 * the legs as coloured polylines with start, end and halt markers. The map backend is OSM or
 * Google, chosen from the signed-in user's map type.
 */
package com.gt.track.view.triphistory;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.map.GoogleMapConfig;
import com.gt.track.map.GoogleMapHandler;
import com.gt.track.map.IMapHandler;
import com.gt.track.map.OnMapReadyListener;
import com.gt.track.map.OnMapTouchListener;
import com.gt.track.map.OnMapZoomLevelChangeListener;
import com.gt.track.map.OsmMapConfig;
import com.gt.track.map.OsmMapHandler;
import com.gt.track.model.GTLatLng;
import com.gt.track.model.SubLeg;
import com.gt.track.model.TripLeg;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.GoogleApiHandler;
import com.gt.track.view.OnListInteractionListener;
import com.gt.track.view.OnLocationChangedListener;

import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the click, date, time, list, location and map listener, so each callback
 * below checks which source fired; mapHandler stays null until initMap builds a backend, which is
 * why most map paths test it first.
 */
public class TripHistoryActivity extends AbstractActivity implements View.OnClickListener, ITripHistoryMvpView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnListInteractionListener,
        OnLocationChangedListener, OnMapReadyListener, OnMapTouchListener, OnMapZoomLevelChangeListener {
    /**
     * Null until initMap runs with a user whose map type is handled; after that it holds either an
     * OsmMapHandler or a GoogleMapHandler.
     */
    IMapHandler mapHandler;
    private DrawerLayout drawerLayout;
    private ViewGroup mapViewContainer;
    private ImageView mapReCenterImageView, dragerRightImageView, closeDragerRightImageView;
    private CardView fromTimeCardView, toTimeCardView, speedLimitCardView, selectVehicleCardView;
    private TextView fromTimeTextView, fromTimeValueTextView, toTimeTextView, toTimeValueTextView, speedLimitTextView, selectVehicleTextView;
    private EditText speedLimitValueEditText, selectVehicleValueEditText;
    private ViewGroup bottomSheetContainer;
    private CheckBox waypointsCheckBox;
    private BottomSheetBehavior<ViewGroup> bottomSheetBehavior;
    private Button goButton;
    /**
     * Holds the final point of a sub-leg in any leg except the last, so the next sub-leg drawn
     * starts there and the two lines touch; renderTripData clears it as soon as it is used.
     */
    private GTLatLng gpLastLegPoint;
    /**
     * Becomes true only when setMapCenter has moved the map to a location with nonzero
     * coordinates; it stops reload and onLocationChanged from centering the map again.
     */
    private boolean mapCenterSet;
    private ITripHistoryPresenter<TripHistoryActivity> tripHistoryPresenter;
    /**
     * Read by onCreateOptionsMenu; showTableView changes it and invalidates the menu so the table
     * view item appears or disappears.
     */
    private boolean showTableViewMenuItem;
    /**
     * Vehicle passed in the launching intent; updateVehicleList uses it once and then sets it to
     * null, so later list updates fall back to the first name.
     */
    private Vehicle selectedVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.action_trip_history);
        setToolbar(toolbar);
        enableHomeAsUp(true);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is keyed by the Vehicle simple class name; when it is absent this stays
            // null and the first vehicle in the list is shown instead.
            selectedVehicle = (Vehicle) intent.getParcelableExtra(Vehicle.class.getSimpleName());
        }
        // Views must be found first, because initViews, applyFonts, setListeners and
        // initBottomSheet all dereference the fields that findViews sets.
        findViews();
        initViews();
        applyFonts();
        setListeners();
        initBottomSheet();
        // The presenter is created and attached with this activity, so the view callbacks below
        // can reach it.
        tripHistoryPresenter = new TripHistoryPresenterImpl<>(this);
        tripHistoryPresenter.onAttach(this);
        // When hasLocationPermission returns false no map is built here; the map is built later in
        // onRequestPermissionsResult only if the first result is a grant.
        if (hasLocationPermission()) {
            initMap();
        }
    }

    private void findViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        mapViewContainer = findViewById(R.id.container);
        mapReCenterImageView = findViewById(R.id.trip_history_map_recenter_image_view);
        // The recenter icon stays hidden until a route has been drawn; renderTripData shows it and
        // clearData hides it again.
        mapReCenterImageView.setVisibility(View.INVISIBLE);
        dragerRightImageView = findViewById(R.id.trip_history_drager_right_image_view);
        closeDragerRightImageView = findViewById(R.id.close_drager_right_image_view);
        fromTimeCardView = findViewById(R.id.from_time_card_view);
        toTimeCardView = findViewById(R.id.to_time_card_view);
        speedLimitCardView = findViewById(R.id.speed_limit_card_view);
        selectVehicleCardView = findViewById(R.id.select_vehicle_card_view);
        fromTimeTextView = findViewById(R.id.from_time_text_view);
        fromTimeValueTextView = findViewById(R.id.from_time_value_text_view);
        toTimeTextView = findViewById(R.id.to_time_text_view);
        toTimeValueTextView = findViewById(R.id.to_time_value_text_view);
        speedLimitTextView = findViewById(R.id.speed_limit_text_view);
        speedLimitValueEditText = findViewById(R.id.speed_limit_value_edit_text);
        selectVehicleTextView = findViewById(R.id.select_vehicle_text_view);
        selectVehicleValueEditText = findViewById(R.id.select_vehicle_value_edit_text);
        bottomSheetContainer = findViewById(R.id.trip_history_bottom_sheet_container);
        waypointsCheckBox = findViewById(R.id.waypoints_check_box);
        goButton = findViewById(R.id.go_button);
    }

    private void initViews() {
        // The default speed limit is DEFAULT_SPEED_LIMIT, with the cursor placed after the text.
        speedLimitValueEditText.setText(String.valueOf(Constants.DEFAULT_SPEED_LIMIT));
        speedLimitValueEditText.setSelection(speedLimitValueEditText.getText().toString().trim().length());
    }

    /**
     * Labels get the regular face and the values the user reads or edits get semi-bold.
     */
    private void applyFonts() {
        fromTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        fromTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        toTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        toTimeValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        speedLimitTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        speedLimitValueEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        selectVehicleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        selectVehicleValueEditText.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        goButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    private void setListeners() {
        mapReCenterImageView.setOnClickListener(this);
        dragerRightImageView.setOnClickListener(this);
        closeDragerRightImageView.setOnClickListener(this);
        fromTimeCardView.setOnClickListener(this);
        toTimeCardView.setOnClickListener(this);
        speedLimitCardView.setOnClickListener(this);
        selectVehicleCardView.setOnClickListener(this);
        // With no key listener the vehicle field cannot be typed into; a tap on it is passed to
        // the card, so both open the same picker.
        selectVehicleValueEditText.setKeyListener(null);
        selectVehicleValueEditText.setOnClickListener(v -> selectVehicleCardView.performClick());
        // Toggling the box re-runs the waypoint check at the current zoom, so waypoints appear or
        // disappear at once without waiting for the map to zoom.
        waypointsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mapHandler != null) {
                showWayPoints(mapHandler.getCurrentZoomLevel());
            }
        });
        goButton.setOnClickListener(this);
    }

    /**
     * Nothing is built when the client or its user is null. The three OSM map types get an
     * OsmMapHandler whose view is added to the container, while GOOGLE gets a map fragment set
     * through setFragment; in both cases init is called after the handler exists.
     */
    private void initMap() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            User user = ((GTClient) client).getUser();
            if (user != null) {
                Enums.MapType mapType = user.getMapType();
                if (mapType == Enums.MapType.DEFAULT_OSM || mapType == Enums.MapType.OSM_1 || mapType == Enums.MapType.OSM_2) {
                    // This activity receives ready, zoom and touch events from the map; info
                    // windows are turned off on both backends.
                    OsmMapConfig osmMapConfig = new OsmMapConfig();
                    osmMapConfig.setOnMapReadyListener(this);
                    osmMapConfig.setOnMapZoomLevelChangeListener(this);
                    osmMapConfig.setOnMapTouchListener(this);
                    osmMapConfig.setClickable(true);
                    osmMapConfig.setEnableMultiTouchControls(true);
                    osmMapConfig.setEnableUserDataConnection(true);
                    osmMapConfig.setShowInfoWindow(false);
                    mapHandler = new OsmMapHandler(this, osmMapConfig);
                    ViewGroup mapView = (ViewGroup) mapHandler.getMap();
                    mapViewContainer.addView(mapView);
                } else if (mapType == Enums.MapType.GOOGLE) {
                    GoogleMapConfig googleMapConfig = new GoogleMapConfig();
                    googleMapConfig.setOnMapReadyListener(this);
                    googleMapConfig.setOnMapZoomLevelChangeListener(this);
                    googleMapConfig.setOnMapTouchListener(this);
                    googleMapConfig.setShowInfoWindow(false);
                    mapHandler = new GoogleMapHandler(this, googleMapConfig);
                    SupportMapFragment map = (SupportMapFragment) mapHandler.getMap();
                    setFragment(map);
                }
                mapHandler.init();
            }
        }
    }

    private void initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        // The form starts expanded so the filters are visible; the first touch on the map
        // collapses it through onTouch.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onZoomLevelChanged(float currentZoomLevel) {
        showWayPoints(currentZoomLevel);
    }

    /**
     * Waypoints appear only at or above this zoom: 14.0 on OSM and 12.5 on Google. At zoom 13, for
     * example, a Google map shows waypoints while an OSM map clears them.
     */
    private float getDesiredZoomLevel() {
        float zoomLevel = 14.0f;
        if (mapHandler instanceof GoogleMapHandler) {
            zoomLevel = 12.5f;
        }
        return zoomLevel;
    }

    @Override
    public void onTouch(Object object) {
        hideBottomSheet();
    }

    @Override
    public void onMapReady() {
        mapHandler.recenterRoute();
    }

    /**
     * Sources are matched by reference. Go passes the trimmed vehicle text and speed limit text to
     * the presenter as strings, and the date cards let the presenter decide which picker to show.
     */
    @Override
    public void onClick(View v) {
        if (v == goButton) {
            tripHistoryPresenter.goButtonClicked(selectVehicleValueEditText.getText().toString().trim(), speedLimitValueEditText.getText().toString().trim());
        } else if (v == dragerRightImageView) {
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (v == closeDragerRightImageView) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        } else if (v == fromTimeCardView) {
            tripHistoryPresenter.fromDateClick();
        } else if (v == toTimeCardView) {
            tripHistoryPresenter.toDateClick();
        } else if (v == selectVehicleCardView) {
            IClient client = GTApplication.getClient();
            if (client != null) {
                // The vehicle picker opens only when the client has at least one vehicle name; the
                // chosen name comes back through onListItemClick.
                List<String> vehicles = ((GTClient) client).getVehicleNames();
                if (vehicles != null && !vehicles.isEmpty()) {
                    // The dialog goes into the inherited dialog field; onListItemClick calls
                    // hideAlertDialog after a pick.
                    dialog = AlertHelper.showSearchableListDialog(TripHistoryActivity.this, getString(R.string.select_vehicle), getString(R.string.hint_search), TripHistoryActivity.this, vehicles);
                }
            }
        } else if (v == mapReCenterImageView) {
            mapHandler.recenterRoute();
        }
    }

    @Override
    public void showDateSelectDialog(int titleResourceId, long dateInMillis) {
        // Passing this activity as listener sends the picked value to onDateSet, or to onTimeSet
        // for the time picker below.
        AlertHelper.showDatePickerDialog(this, getString(titleResourceId), dateInMillis, this);
    }

    @Override
    public void showTimeSelectDialog(int titleResourceId, long timeInMillis) {
        AlertHelper.showTimePickerDialog(this, getString(titleResourceId), timeInMillis, this);
    }

    @Override
    public void showMapTypeSelectionDialog() {
        showMapTypeSelectionDialog(mapHandler);
    }

    @Override
    public void updateFromTime(String value) {
        // The whole string is underlined, from 0 to its length; an empty string gets a zero-length
        // span.
        SpannableString content = new SpannableString(value);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        fromTimeValueTextView.setText(content);
    }

    @Override
    public void updateToTime(String value) {
        SpannableString content = new SpannableString(value);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        toTimeValueTextView.setText(content);
    }

    @Override
    public void updateVehicleList(List<String> vehicles) {
        // Skipped when isUIUpdateAble is false; otherwise posted to the UI thread. A vehicle from
        // the intent wins once, by its registration number; after that the first name in the list
        // is used, and an empty or null list shows not available and disables the card.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                if (selectedVehicle != null) {
                    selectVehicleValueEditText.setText(selectedVehicle.getRegNo());
                    selectedVehicle = null;
                } else {
                    if (vehicles != null && !vehicles.isEmpty()) {
                        selectVehicleValueEditText.setText(vehicles.get(0));
                    } else {
                        selectVehicleValueEditText.setText(R.string.not_available);
                        selectVehicleCardView.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void showTripRouteOnMap(List<TripLeg> legs) {
        // The drawing runs on the UI thread, since this may be called from a background thread.
        if (isUIUpdateAble()) {
            runOnUiThread(() -> renderTripData(legs));
        }
    }

    /**
     * Called on every zoom change and on each checkbox toggle. Waypoints from the client are added
     * only when the box is checked and the zoom is at or above getDesiredZoomLevel; otherwise they
     * are cleared, so zooming out below the threshold removes them.
     */
    private void showWayPoints(float currentZoomLevel) {
        if (mapHandler != null) {
            if (waypointsCheckBox.isChecked() && currentZoomLevel >= getDesiredZoomLevel()) {
                IClient client = GTApplication.getClient();
                if (client != null) {
                    mapHandler.addWaypoints(((GTClient) client).getWaypoints());
                }
                Log.d(LoggerConfig.logTag(), "showWayPoints() called");
            } else {
                mapHandler.clearWaypoints();
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The values are passed on as the DatePicker gives them, with month counted from zero.
        tripHistoryPresenter.dateSet(year, month, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        tripHistoryPresenter.timeSet(hourOfDay, minute);
    }

    @Override
    public void clearData() {
        if (mapHandler != null) {
            mapHandler.clearOverlays();
            toolbar.setSubtitle(null);
            showTableView(false);
            mapHandler.recenterRoute();
            mapReCenterImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each sub-leg becomes one polyline, red when its exBM mask has the OVERSPEEDING bit and green
     * otherwise, and overlays are cleared first so a new result replaces the old one. The subtitle
     * shows the vehicle text only when that text is not empty.
     */
    private void renderTripData(List<TripLeg> legs) {
        if (!StringUtils.isNullOrEmpty(selectVehicleValueEditText.getText())) {
            toolbar.setSubtitle(selectVehicleValueEditText.getText());
        }
        if (mapHandler != null) {
            mapHandler.clearOverlays();
            for (int i = 0; i < legs.size(); i++) {
                TripLeg tripLeg = legs.get(i);
                List<SubLeg> subLegs = tripLeg.getSubLegs();
                for (int j = 0; j < subLegs.size(); j++) {
                    SubLeg subLeg = subLegs.get(j);
                    // A flag counts as set only when all of its bits are present in the mask,
                    // because the masked value must equal the flag value.
                    int bm = subLeg.getExBM();
                    List<GTLatLng> latLngs = new ArrayList<>();
                    // Join this route segment to the last point of the previous leg
                    if (gpLastLegPoint != null) {
                        latLngs.add(gpLastLegPoint);
                        gpLastLegPoint = null;
                    }
                    int color = Color.GREEN;
                    if ((bm & Enums.GTAlert.OVERSPEEDING.getValue()) == Enums.GTAlert.OVERSPEEDING.getValue()) {
                        color = Color.RED;
                    }
                    List<float[]> data = subLeg.getLatLngList();
                    for (int k = 0; k < data.size(); k++) {
                        float[] latLong = data.get(k);
                        // Each stored point is a float pair, latitude first and longitude second,
                        // widened to double.
                        double latitude = latLong[0];
                        double longitude = latLong[1];
                        latLngs.add(new GTLatLng(latitude, longitude));
                        // Set for the last point of every sub-leg in any leg but the final one, so
                        // sub-legs inside the final leg are not chained to each other.
                        if (k == data.size() - 1 && i != legs.size() - 1) {
                            gpLastLegPoint = new GTLatLng(latitude, longitude);
                        }
                        // The start marker goes only on the very first point of the first sub-leg
                        // of the first leg.
                        if (i == 0 && j == 0 && k == 0) {
                            mapHandler.addMarker(new GTLatLng(latitude, longitude), R.drawable.ic_start_marker);
                        }
                        // The end marker needs at least two legs, because i must not be 0; a trip
                        // with a single leg gets only the start marker.
                        if (i != 0 && i == legs.size() - 1 && j == subLegs.size() - 1 && k == data.size() - 1) {
                            mapHandler.addMarker(new GTLatLng(latitude, longitude), R.drawable.ic_end_marker);
                        }
                        // A sub-leg flagged HALTED puts a halt marker on each of its points, not
                        // only on one.
                        if ((bm & Enums.GTAlert.HALTED.getValue()) == Enums.GTAlert.HALTED.getValue()) {
                            mapHandler.addMarker(new GTLatLng(latitude, longitude), R.drawable.ic_halted);
                        }
                    }
                    mapHandler.drawRoute(latLngs, color);
                }
            }
            // After all lines are drawn the map is fitted to the route and the recenter icon
            // becomes usable.
            mapHandler.recenterRoute();
            mapReCenterImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_trip_history, menu);
        MenuItem tableViewMenuItem = menu.findItem(R.id.table_view);
        // The table view item follows showTableViewMenuItem; map layer items are set by the
        // inherited helper from the current handler, which may be null.
        tableViewMenuItem.setVisible(showTableViewMenuItem);
        setMapLayerMenuItemVisibility(menu, mapHandler);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id goes to the presenter first, and then the base class handles the item as
        // well.
        tripHistoryPresenter.onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showTableView(boolean show) {
        showTableViewMenuItem = show;
        invalidateOptionsMenu();
    }

    @Override
    public void loadTableViewActivity(String subTitle) {
        Intent intent = new Intent(TripHistoryActivity.this, TripHistoryTableViewActivity.class);
        // The extra uses the Vehicle simple class name as key, like the one read in onCreate, but
        // here the value is the subtitle string.
        intent.putExtra(Vehicle.class.getSimpleName(), subTitle);
        startActivity(intent);
    }

    @Override
    public void reload() {
        // The map is centered only once. If a last known location exists it is used at once;
        // otherwise this activity registers for updates, and onLocationChanged centers the map and
        // unregisters.
        super.reload();
        if (mapHandler != null) {
            Location location = GoogleApiHandler.getInstance(this).getLocation();
            if (location != null && !mapCenterSet) {
                setMapCenter(location);
            } else if (!mapCenterSet) {
                GoogleApiHandler.getInstance(this).addOnLocationChangedListener(this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The listener is removed only when centering was attempted; if setMapCenter rejects a
        // zero coordinate the flag stays false and the next reload registers again.
        if (mapHandler != null && !mapCenterSet) {
            setMapCenter(location);
            GoogleApiHandler.getInstance(this).removeOnLocationChangedListener(this);
        }
    }

    private void hideBottomSheet() {
        // The state is changed only when the sheet is not already collapsed.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void setMapCenter(Location location) {
        // A location with latitude or longitude exactly 0 is ignored and the flag stays false; for
        // example, latitude 0 with longitude 10 is rejected.
        if (mapHandler != null && location.getLatitude() != 0d && location.getLongitude() != 0d) {
            mapHandler.moveToLocation(location);
            mapCenterSet = true;
        }
    }

    @Override
    public void onListItemClick(View view, Object object) {
        if (isUIUpdateAble()) {
            hideAlertDialog();
            selectVehicleValueEditText.setText(object.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code LOCATION_PERMISSION_REQUEST_CODE are handled, and only the
        // first grant result is checked. Other codes are ignored.
        if (requestCode == Constants.LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The combined flag is true only if both coarse and fine permission would show
                    // a rationale. If either returns false, as it does after the user chose not to
                    // be asked again, the user is sent to settings; otherwise an info dialog
                    // offers to ask again.
                    boolean showPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                    showPermissionRationale &= shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!showPermissionRationale) {
                        showPermissionRationaleDialog(getString(R.string.alert_message_location_permission_rationale_map));
                    } else {
                        AlertHelper.showCustomDialog(TripHistoryActivity.this,
                                Enums.AlertType.INFO,
                                null,
                                getString(R.string.alert_message_grant_location_permission_map),
                                getString(R.string.grant),
                                (di, which) -> {
                                    AlertHelper.dismissDialog(di);
                                    // The result of hasLocationPermission is discarded here.
                                    hasLocationPermission();
                                },
                                getString(R.string.cancel),
                                (di, which) -> {
                                    AlertHelper.dismissDialog(di);
                                    setPermissionRequiredView();
                                }
                        );
                    }
                }
            }
        }
    }

    @Override
    public void showPermissionRationaleDialog(String message) {
        AlertHelper.showCustomDialog(TripHistoryActivity.this,
                Enums.AlertType.INFO,
                null,
                message,
                getString(R.string.open_settings),
                (dialogInterface, i) -> {
                    AlertHelper.dismissDialog(dialogInterface);
                    Utilities.openApplicationSettings(TripHistoryActivity.this);
                },
                getString(R.string.cancel),
                (dialogInterface, i) -> {
                    AlertHelper.dismissDialog(dialogInterface);
                    setPermissionRequiredView();
                }
        );
    }

    /**
     * A no-data layout with an error image and a permission message is added to the same container
     * frame used for the map. The drawer open and close icons are hidden, so the filter form
     * cannot be opened without permission.
     */
    private void setPermissionRequiredView() {
        View noDataLayoutView = getLayoutInflater().inflate(R.layout.no_data_layout, null);
        ImageView noDataImageView = noDataLayoutView.findViewById(R.id.no_data_image_view);
        TextView noDataTitleTextView = noDataLayoutView.findViewById(R.id.no_data_title_text_view);
        TextView noDataSubTitleTextView = noDataLayoutView.findViewById(R.id.no_data_subtitle_text_view);
        noDataLayoutView.setVisibility(View.VISIBLE);
        noDataImageView.setImageResource(R.drawable.ic_error);
        noDataTitleTextView.setText(R.string.location_permission_required);
        noDataSubTitleTextView.setText(R.string.alert_message_grant_location_permission_map);
        ((FrameLayout) findViewById(R.id.container)).addView(noDataLayoutView);
        dragerRightImageView.setVisibility(View.GONE);
        closeDragerRightImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The location listener is removed before super.onDestroy, so no location update reaches
        // the activity after it is destroyed; the map handler is cleared only if one was built.
        GoogleApiHandler.getInstance(this).removeOnLocationChangedListener(this);
        super.onDestroy();
        if (mapHandler != null) {
            mapHandler.clearAll();
        }
    }
}
