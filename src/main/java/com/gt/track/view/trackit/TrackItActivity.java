/*
 * Screen that gathers the vehicles to track, from the intent's parcelable or else the client's
 * whole list, builds a map handler once the location permission is held, and gives the list to the
 * presenter when the map reports ready. The presenter answers through the view methods below, most
 * of which check isUIUpdateAble and post their work to the UI thread. renderMapData replaces the
 * list and draws the markers, and the timer and countdown methods keep the live-track header
 * current. The live switch and the vehicle picker stop the presenter's fetching before starting it
 * again with the current list and mode. onDestroy stops fetching, detaches the presenter and
 * clears the map.
 */
package com.gt.track.view.trackit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.map.AbstractMapHandler;
import com.gt.track.map.GoogleMapConfig;
import com.gt.track.map.GoogleMapHandler;
import com.gt.track.map.IMapHandler;
import com.gt.track.map.OnMapReadyListener;
import com.gt.track.map.OsmMapConfig;
import com.gt.track.map.OsmMapHandler;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Typefaces;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.OnDialogInteractionListener;
import com.gt.track.view.OnMultipleVehicleSelectListener;
import com.gt.track.view.load.VehicleLoadMetadataActivity;

import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen vehicles on the map of the user's map type. Opened with a vehicle, it tracks
 * that one; opened from the drawer, every vehicle of the client's list. The "live_track" extra
 * starts it in live mode, which refreshes every update interval.
 */
public class TrackItActivity extends AbstractActivity implements View.OnClickListener, ITrackItMvpView, OnMapReadyListener,
        OnMultipleVehicleSelectListener, AbstractMapHandler.OnShowConsignmentsClickListener,
        GoogleMapHandler.OnGoogleMarkerInfoWindowClickListener {
    /**
     * Set by initMap from the user's map type and null before that, so the recenter tap,
     * renderMapData and onDestroy check it before use.
     */
    IMapHandler mapHandler;
    private ViewGroup mapViewContainer;
    private ImageView mapReCenterImageView;
    private TextView vehicleTextView, selectedVehiclesTextView, updatingInTextView, lastUpdatedOnTextView, lastUpdatedTimeTextView;
    private SwitchCompat liveTrackSwitch;
    private ITrackItPresenter<TrackItActivity> trackItPresenter;
    /**
     * The tracked vehicles. onVehiclesSelected and renderMapData replace the list rather than
     * change it in place, and removeVehicleFromList shrinks it; this same list object is what
     * startGettingVehicleData receives.
     */
    private List<Vehicle> vehicles = new ArrayList<>();
    /**
     * Mirrors the switch; it is read when the map becomes ready and when a new selection restarts
     * fetching, so the chosen mode survives a change of vehicles.
     */
    private boolean liveTrack;
    /**
     * The first render fits the map to the vehicles; later refreshes only pan, keeping the zoom.
     */
    private boolean vehiclesCentered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_it);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.track_it_title);
        setToolbar(toolbar);
        enableHomeAsUp(true);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means the screen opens without live mode.
            liveTrack = intent.getBooleanExtra(Constants.KEY_LIVE_TRACK, false);
            // The sender keys the vehicle by the class's simple name; with no such extra the
            // result is null and the list stays empty.
            Vehicle vehicle = intent.getParcelableExtra(Vehicle.class.getSimpleName());
            if (vehicle != null) {
                vehicles.add(vehicle);
            }
        }
        // The drawer passes no vehicle: every vehicle the client holds is tracked.
        if (vehicles.isEmpty()) {
            IClient client = GTApplication.getClient();
            if (client != null) {
                // The Vehicle objects are the client's own, so setSelected below marks them in the
                // client's list too.
                vehicles.addAll(((GTClient) client).getVehicles());
            }
        }
        for (Vehicle vehicle : vehicles) {
            vehicle.setSelected(true);
        }
        // The views must be found before initViews sets the switch and the label and before
        // setListeners registers the clicks.
        findViews();
        initViews();
        applyFonts();
        setListeners();
        // The presenter is attached before initMap because onMapReady calls it straight away.
        trackItPresenter = new TrackItPresenterImpl<>(this);
        trackItPresenter.onAttach(this);
        // As on the trip history screen, the map is built only with the location permission; else
        // from onRequestPermissionsResult once it is granted.
        if (hasLocationPermission()) {
            initMap();
        }
    }

    private void findViews() {
        mapViewContainer = findViewById(R.id.container);
        mapReCenterImageView = findViewById(R.id.track_it_map_recenter_image_view);
        // Hidden until the first renderMapData has drawn markers and shows it.
        mapReCenterImageView.setVisibility(View.INVISIBLE);
        vehicleTextView = findViewById(R.id.vehicle_text_view);
        selectedVehiclesTextView = findViewById(R.id.selected_vehicles_text_view);
        liveTrackSwitch = findViewById(R.id.live_track_switch);
        updatingInTextView = findViewById(R.id.updating_in_text_view);
        lastUpdatedOnTextView = findViewById(R.id.last_updated_on_text_view);
        lastUpdatedTimeTextView = findViewById(R.id.last_updated_time_text_view);
    }

    private void initViews() {
        liveTrackSwitch.setChecked(liveTrack);
        // Shows the registration numbers of the vehicles taken from the intent or the client, or
        // the selection prompt when there are none.
        updateSelectedVehicles();
    }

    private void applyFonts() {
        vehicleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        selectedVehiclesTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        liveTrackSwitch.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        updatingInTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        lastUpdatedOnTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        lastUpdatedTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }

    private void setListeners() {
        // All three views share the one onClick, which tells them apart by identity.
        mapReCenterImageView.setOnClickListener(this);
        selectedVehiclesTextView.setOnClickListener(this);
        liveTrackSwitch.setOnClickListener(this);
    }

    /**
     * With no client or no user, no handler is built, onMapReady never fires and no vehicle data
     * is requested.
     */
    private void initMap() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            User user = ((GTClient) client).getUser();
            if (user != null) {
                Enums.MapType mapType = user.getMapType();
                // Each of the three OSM types gets a map view added to the container; GOOGLE gets
                // a SupportMapFragment placed through setFragment instead.
                if (mapType == Enums.MapType.DEFAULT_OSM || mapType == Enums.MapType.OSM_1 || mapType == Enums.MapType.OSM_2) {
                    OsmMapConfig osmMapConfig = new OsmMapConfig();
                    osmMapConfig.setOnMapReadyListener(this);
                    osmMapConfig.setClickable(true);
                    osmMapConfig.setEnableMultiTouchControls(true);
                    osmMapConfig.setEnableUserDataConnection(true);
                    mapHandler = new OsmMapHandler(this, osmMapConfig);
                    ViewGroup mapView = (ViewGroup) mapHandler.getMap();
                    mapViewContainer.addView(mapView);
                } else if (mapType == Enums.MapType.GOOGLE) {
                    GoogleMapConfig googleMapConfig = new GoogleMapConfig();
                    googleMapConfig.setOnMapReadyListener(this);
                    mapHandler = new GoogleMapHandler(this, googleMapConfig);
                    SupportMapFragment map = (SupportMapFragment) mapHandler.getMap();
                    setFragment(map);
                }
                // Runs for either handler; the listener set on its config is what later leads to
                // onMapReady.
                mapHandler.init();
            }
        }
    }

    /**
     * Vehicles are fetched only once the map can take markers.
     */
    @Override
    public void onMapReady() {
        // Recenters before any marker exists, then asks for data in the current mode for the
        // tracked list.
        mapHandler.recenterVehicles(true, false, false);
        trackItPresenter.startGettingVehicleData(liveTrack, vehicles);
    }

    @Override
    public void onClick(View v) {
        if (v == selectedVehiclesTextView) {
            showVehicleSelectDialog();
        } else if (v == liveTrackSwitch) {
            // By the time the click arrives the switch has already toggled, so isChecked gives the
            // new state.
            liveTrack = liveTrackSwitch.isChecked();
            // Fetching stops in both directions. Turning the switch off only stops it; turning it
            // on restarts it in live mode with the same list.
            trackItPresenter.stopGettingVehicleData();
            if (liveTrack) {
                trackItPresenter.startGettingVehicleData(true, vehicles);
            }
        } else if (v == mapReCenterImageView) {
            if (mapHandler != null) {
                mapHandler.recenterVehicles(true, false, false);
            }
        }
    }

    private void showVehicleSelectDialog() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            // The full list is used so the dialog can offer vehicles that are not tracked now.
            List<Vehicle> allVehicles = ((GTClient) client).getVehicles();
            // With no vehicles the tap does nothing.
            if (!allVehicles.isEmpty()) {
                for (Vehicle vehicle : allVehicles) {
                    // Each vehicle's tick is recomputed from the tracked list, relying on
                    // Vehicle.equals. If A is tracked out of A and B, A is ticked and B is
                    // unticked.
                    vehicle.setSelected(vehicles.contains(vehicle));
                }
                dialog = AlertHelper.showSelectMultipleVehicleSelectDialog(TrackItActivity.this, getString(R.string.select_vehicle), getString(R.string.hint_search), TrackItActivity.this, allVehicles);
            }
        }
    }

    @Override
    public void onVehiclesSelected(List<Vehicle> selectedVehicles) {
        // An empty choice leaves the dialog open and only shows a toast.
        if (selectedVehicles.isEmpty()) {
            showToast(R.string.error_select_vehicle);
            return;
        }
        hideAlertDialog();
        vehicles = new ArrayList<>(selectedVehicles);
        // Cleared so the next render fits the map to the new set instead of only panning.
        vehiclesCentered = false;
        updateSelectedVehicles();
        // Stops fetching for the old list and restarts it for the new one in the mode the switch
        // shows.
        trackItPresenter.stopGettingVehicleData();
        trackItPresenter.startGettingVehicleData(liveTrack, vehicles);
    }

    private void updateSelectedVehicles() {
        if (vehicles.isEmpty()) {
            selectedVehiclesTextView.setText(R.string.select_vehicle);
        } else {
            // Two vehicles with numbers A1 and B2 make the label "A1, B2".
            List<String> regNos = new ArrayList<>();
            for (Vehicle vehicle : vehicles) {
                regNos.add(vehicle.getRegNo());
            }
            selectedVehiclesTextView.setText(TextUtils.join(", ", regNos));
        }
    }

    @Override
    public void renderMapData(List<Vehicle> vehicles) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // A copy, because the presenter refills its own list when it is given this one.
                this.vehicles = new ArrayList<>(vehicles);
                updateSelectedVehicles();
                if (mapHandler != null) {
                    // On the first call vehiclesCentered is false, so the fifth flag is true and
                    // the sixth false; from then on they are false and true.
                    mapHandler.addVehiclesMarker(this.vehicles, true, false, false, !vehiclesCentered, vehiclesCentered, false);
                    vehiclesCentered = true;
                    // The recenter icon appears only once there are markers to recenter on.
                    mapReCenterImageView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void removeVehicleFromList(Vehicle vehicle) {
        if (isUIUpdateAble()) {
            // Posted like the other view calls. It removes the vehicle from whichever list is
            // current when the post runs, matched by Vehicle.equals.
            runOnUiThread(() -> vehicles.remove(vehicle));
        }
    }

    @Override
    public void showLiveTrackStoppedDialog() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                liveTrack = false;
                // setChecked does not fire the click listener, so this only updates the switch and
                // does not stop or restart fetching.
                liveTrackSwitch.setChecked(false);
                updatingInTextView.setVisibility(View.INVISIBLE);
                showMessage(R.string.track_it_live_track_stopped);
            });
        }
    }

    @Override
    public void showTimeIntervalEditDialog(long interval) {
        if (isUIUpdateAble()) {
            // The dialog is stored so the listener below can dismiss it; the listener reads the
            // field when it is clicked.
            runOnUiThread(() -> dialog = AlertHelper.showSingleInputAlertDialog(
                    TrackItActivity.this,
                    getString(R.string.track_it_update_interval),
                    null,
                    null,
                    String.valueOf(interval),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new OnDialogInteractionListener() {
                        @Override
                        public void onClick(Object object) {
                            String value = object.toString();
                            long interval;
                            try {
                                // A parse failure becomes 0 so the check below rejects it. "30"
                                // gives 30 and is accepted. "abc" and values too big for a long
                                // fail to parse and give 0. "-5" parses but fails isDigitsOnly.
                                interval = Long.parseLong(value);
                            } catch (NumberFormatException e) {
                                interval = 0;
                            }
                            // The interval is a whole number of seconds above zero.
                            if (StringUtils.isNullOrEmpty(value) || !TextUtils.isDigitsOnly(value) || interval <= 0) {
                                showToast(R.string.error_invalid_time_interval);
                                return;
                            }
                            // The dialog is dismissed only on valid input, so after the toast the
                            // user can correct the value.
                            AlertHelper.dismissDialog(dialog);
                            trackItPresenter.updateLiveTrackInterval(interval);
                        }

                        @Override
                        public void onCancel() {
                            AlertHelper.dismissDialog(dialog);
                        }
                    }));
        }
    }

    @Override
    public void showMapTypeSelectionDialog() {
        // The current handler is passed as it is, null included if the map was never built.
        showMapTypeSelectionDialog(mapHandler);
    }

    /**
     * The presenter calls this from a worker thread; CountDownTimer must be made on the UI thread.
     */
    @Override
    public void startTimer() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                IClient client = GTApplication.getClient();
                if (client != null) {
                    // The header shows the client's last vehicle update time before the countdown
                    // starts.
                    lastUpdatedTimeTextView.setText(Utilities.getLongDateTime12HourFormat(((GTClient) client).getLastVehicleUpdateTimestamp()));
                }
                trackItPresenter.startTimer();
            });
        }
    }

    @Override
    public void updatingInSeconds(long seconds) {
        if (isUIUpdateAble()) {
            // Unlike its neighbours this is not posted, so it must be called on the UI thread.
            updatingInTextView.setText(getString(R.string.track_it_next_update_in, Utilities.getCountDownTime(seconds)));
            updatingInTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopTimer() {
        if (isUIUpdateAble()) {
            // Posted so the timer is stopped on the UI thread, where startTimer started it.
            runOnUiThread(() -> trackItPresenter.stopTimer());
        }
    }

    @Override
    public void enableLiveTrack(boolean enableLiveTrack) {
        if (isUIUpdateAble()) {
            // Only enables or disables the switch; the checked state and fetching stay as they
            // are.
            runOnUiThread(() -> liveTrackSwitch.setEnabled(enableLiveTrack));
        }
    }

    /**
     * Called when the network goes while live tracking: tracking stops and the switch stays off
     * until the network is back.
     */
    @Override
    public void stopLiveTrack() {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                liveTrack = false;
                // setChecked does not fire the click listener, so fetching is stopped explicitly
                // below.
                liveTrackSwitch.setChecked(false);
                liveTrackSwitch.setEnabled(false);
                trackItPresenter.stopGettingVehicleData();
            });
        }
    }

    @Override
    public void updateLastUpdatedTime(boolean isWaiting, String lastUpdatedTime) {
        if (isUIUpdateAble()) {
            runOnUiThread(() -> {
                // While waiting, the given time is ignored and the "updating" text is shown.
                if (isWaiting) {
                    lastUpdatedTimeTextView.setText(R.string.updating);
                } else {
                    // Once an update has arrived the countdown is hidden until the next timer tick
                    // shows it again.
                    updatingInTextView.setVisibility(View.INVISIBLE);
                    lastUpdatedTimeTextView.setText(lastUpdatedTime);
                }
            });
        }
    }

    @Override
    public void onShowConsignmentsClicked(VehicleLoadMetadata vehicleLoadMetadata) {
        Intent intent = new Intent(TrackItActivity.this, VehicleLoadMetadataActivity.class);
        // The metadata goes as an extra keyed by its class's simple name.
        intent.putExtra(VehicleLoadMetadata.class.getSimpleName(), vehicleLoadMetadata);
        startActivity(intent);
    }

    @Override
    public void onMarkerInfoWindowClicked(Marker marker) {
        // Google markers carry their Vehicle as the tag.
        Vehicle vehicle = (Vehicle) marker.getTag();
        // The option to open the maps app is always offered. Contact driver is added only when a
        // mobile number can be taken from the title, and consignments only when the tagged vehicle
        // has load metadata. A marker with no tag and no number in its title offers just the first
        // option.
        String mobileNumber = Utilities.extractMobileFromVirtualName(marker.getTitle());
        List<Enums.MarkerInfoOption> options = new ArrayList<>();
        options.add(Enums.MarkerInfoOption.OPEN_IN_GOOGLE_MAP);
        if (!StringUtils.isNullOrEmpty(mobileNumber)) {
            options.add(Enums.MarkerInfoOption.CONTACT_DRIVER);
        }
        if (vehicle != null && vehicle.getVehicleLoadMetadata() != null) {
            options.add(Enums.MarkerInfoOption.SHOW_CONSIGNMENTS);
        }
        dialog = AlertHelper.showMarkerOptionsDialog(TrackItActivity.this, options, new OnDialogInteractionListener() {
            @Override
            public void onClick(Object object) {
                AlertHelper.dismissDialog(dialog);
                // The dialog hands back the same enum constant it was given, so comparing by
                // identity is enough.
                if (object == Enums.MarkerInfoOption.OPEN_IN_GOOGLE_MAP) {
                    LatLng position = marker.getPosition();
                    launchGoogleMapNavigation(position.latitude, position.longitude, marker.getTitle());
                } else if (object == Enums.MarkerInfoOption.CONTACT_DRIVER) {
                    onMobileNumberClicked(mobileNumber);
                } else if (object == Enums.MarkerInfoOption.SHOW_CONSIGNMENTS) {
                    // This option is only added when the vehicle and its metadata are non-null, so
                    // vehicle cannot be null here.
                    onShowConsignmentsClicked(vehicle.getVehicleLoadMetadata());
                }
            }

            @Override
            public void onCancel() {
                AlertHelper.dismissDialog(dialog);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_track_it, menu);
        // Whether the map-layer item shows depends on the handler, which may still be null here.
        setMapLayerMenuItemVisibility(menu, mapHandler);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to the presenter first; the superclass's result is what is returned.
        trackItPresenter.onMenuItemClicked(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled, and a cancelled request with an empty result is
        // ignored. The first result decides: a grant builds the map, a denial shows the rationale.
        if (requestCode == Constants.LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMap();
            } else {
                showPermissionRationaleDialog(getString(R.string.alert_message_location_permission_rationale_map));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live track executor and timer, and the presenter's network observer.
        trackItPresenter.stopGettingVehicleData();
        trackItPresenter.onDetach();
        // The handler is null when the map was never built, for example when the permission was
        // denied.
        if (mapHandler != null) {
            mapHandler.clearAll();
        }
    }
}
