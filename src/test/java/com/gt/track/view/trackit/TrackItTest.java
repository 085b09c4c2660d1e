package com.gt.track.view.trackit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.gt.track.AppTestCase;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.map.GoogleMapHandler;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Utilities;
import com.gt.track.view.OsmMapView;

import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/**
 * Track-It from the main screen: the drawer's fleet map, the overflow's show on map and live
 * track, on the OSM map (the default map type) and the Google handler for map type GOOGLE.
 */
public class TrackItTest extends AppTestCase {

    private TrackItActivity fromOverflow(String regNo, int itemId) {
        selectVehicleOverflowItem(mainScreen("user", "user123"), regNo, itemId);
        TrackItActivity trackIt = next(TrackItActivity.class);
        waitFor("the vehicle's marker", () -> markers(trackIt).size() == 1);
        return trackIt;
    }

    /** The vehicle markers on the map, by reg no. */
    private static Map<String, IGeoPoint> markers(TrackItActivity trackIt) {
        Map<String, IGeoPoint> markers = new TreeMap<>();
        for (Overlay overlay : ((MapView) trackIt.mapHandler.getMap()).getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getRelatedObject() instanceof Vehicle) {
                markers.put(((Vehicle) ((Marker) overlay).getRelatedObject()).getRegNo(), ((Marker) overlay).getPosition());
            }
        }
        return markers;
    }

    private static String at(IGeoPoint point) {
        return point.getLatitude() + "," + point.getLongitude();
    }

    private static String countdown(TrackItActivity trackIt) {
        return text(trackIt, R.id.updating_in_text_view);
    }

    /**
     * Waits for the countdown the app starts once a live fetch is answered, then moves the app's
     * clock itself until the countdown reads the update interval. The countdown runs a second over
     * the interval (the presenter's startTimer): its first tick reads that second when it comes as
     * the timer starts, and the interval when a frame drawn before it (the fetch's markers) moved
     * the clock. The worker thread posts the timer's start and the markers one after the other, so
     * the main thread may run either alone.
     */
    private void waitForCountdown(TrackItActivity trackIt, int seconds) {
        String started = String.format("Next update in 00:%02d", seconds + 1);
        String interval = String.format("Next update in 00:%02d", seconds);
        waitFor("the countdown", () -> countdown(trackIt).equals(started) || countdown(trackIt).equals(interval));
        if (countdown(trackIt).equals(started)) {
            advance(1000);
        }
        assertEquals(interval, countdown(trackIt));
    }

    private void moveInData(String regNo, double lat, double lng) {
        synchronized (data()) {
            stubVehicle(regNo).put("lattitude", lat);
            stubVehicle(regNo).put("longitude", lng);
        }
    }

    @Test
    public void drawerTrackItShowsAMarkerPerVehicleAndTheChosenOnes() {
        selectDrawerItem(mainScreen("user", "user123"), R.id.track_it);
        TrackItActivity trackIt = next(TrackItActivity.class);
        waitFor("the fleet's markers", () -> markers(trackIt).size() == 4);

        Map<String, IGeoPoint> markers = markers(trackIt);
        assertEquals("12.9698,77.75", at(markers.get("KA01AB1234")));
        assertEquals("18.5912,73.7389", at(markers.get("MH12EF9012")));
        assertEquals("28.5445,77.1207", at(markers.get("DL03GH3456")));
        // KA02CD5678 drives round its path in the stub's data: its marker is somewhere on it.
        assertEquals(12.94, markers.get("KA02CD5678").getLatitude(), 0.04);
        assertEquals("KA01AB1234, KA02CD5678, MH12EF9012, DL03GH3456", text(trackIt, R.id.selected_vehicles_text_view));
        assertFalse(((SwitchCompat) trackIt.findViewById(R.id.live_track_switch)).isChecked());
        assertTrue(trackIt.mapHandler.getMap() instanceof OsmMapView);

        // The vehicle picker: select none, then tick one.
        trackIt.findViewById(R.id.selected_vehicles_text_view).performClick();
        Dialog picker = dialogWith(R.id.select_all_vehicle_check_box);
        picker.findViewById(R.id.select_all_vehicle_check_box).performClick();
        advance(100);
        checkInList("MH12EF9012");
        waitFor("only the chosen vehicle's marker", () -> markers(trackIt).keySet().toString().equals("[MH12EF9012]"));
        assertFalse(picker.isShowing());
        assertEquals("MH12EF9012", text(trackIt, R.id.selected_vehicles_text_view));
    }

    @Test
    public void showOnMapCentresTheVehicleAndLoadsAgainOnlyOnRefresh() {
        TrackItActivity trackIt = fromOverflow("KA01AB1234", R.id.show_on_map);
        assertEquals("12.9698,77.75", at(markers(trackIt).get("KA01AB1234")));
        MapView map = (MapView) trackIt.mapHandler.getMap();
        assertEquals(12.9698, map.getMapCenter().getLatitude(), 0.0001);
        assertEquals(77.75, map.getMapCenter().getLongitude(), 0.0001);
        assertEquals(18.0, map.getZoomLevelDouble(), 0.01);
        assertEquals("KA01AB1234", text(trackIt, R.id.selected_vehicles_text_view));
        assertFalse(((SwitchCompat) trackIt.findViewById(R.id.live_track_switch)).isChecked());

        // Not live: the map keeps its data however long the screen stays open ...
        moveInData("KA01AB1234", 12.98, 77.70);
        advance(30000);
        assertEquals("12.9698,77.75", at(markers(trackIt).get("KA01AB1234")));
        assertEquals(View.INVISIBLE, trackIt.findViewById(R.id.updating_in_text_view).getVisibility());

        // ... until the user refreshes it.
        Menu menu = shadowOf(trackIt).getOptionsMenu();
        trackIt.onOptionsItemSelected(menu.findItem(R.id.refresh));
        waitFor("the moved marker", () -> at(markers(trackIt).get("KA01AB1234")).equals("12.98,77.7"));

        // With the server gone, a refresh says so and the marker stays.
        server.stop();
        trackIt.onOptionsItemSelected(menu.findItem(R.id.refresh));
        assertEquals(trackIt.getString(R.string.error_no_host_connection), dialogMessage());
        assertEquals("12.98,77.7", at(markers(trackIt).get("KA01AB1234")));
    }

    @Test
    public void liveTrackFetchesAgainEveryUpdateIntervalUntilSwitchedOff() {
        TrackItActivity trackIt = fromOverflow("KA01AB1234", R.id.live_track);
        SwitchCompat live = trackIt.findViewById(R.id.live_track_switch);
        assertTrue(live.isChecked());
        waitForCountdown(trackIt, 20);

        moveInData("KA01AB1234", 12.98, 77.70);
        advance(10000);
        assertEquals("Next update in 00:10", countdown(trackIt));
        assertEquals("12.9698,77.75", at(markers(trackIt).get("KA01AB1234")));
        advance(11000);
        waitFor("the moved marker", () -> at(markers(trackIt).get("KA01AB1234")).equals("12.98,77.7"));
        waitForCountdown(trackIt, 20);

        // Switched off, it fetches no more.
        live.performClick();
        assertFalse(live.isChecked());
        assertEquals(View.INVISIBLE, trackIt.findViewById(R.id.updating_in_text_view).getVisibility());
        moveInData("KA01AB1234", 13.01, 77.60);
        advance(45000);
        assertEquals("12.98,77.7", at(markers(trackIt).get("KA01AB1234")));
    }

    /** Live track ends by itself ten minutes after it started, at the first fetch past them. */
    @Test
    public void liveTrackStopsItselfAfterTenMinutes() {
        TrackItActivity trackIt = fromOverflow("KA01AB1234", R.id.live_track);
        waitForCountdown(trackIt, 20);
        // The presenter measures the ten minutes on the wall clock: the start is put back instead.
        ((GTClient) GTApplication.getClient()).updateLiveTrackStartTime(System.currentTimeMillis() - 10 * 60 * 1000 - 1000);
        advance(21000);

        assertEquals(trackIt.getString(R.string.track_it_live_track_stopped), dialogMessage());
        assertFalse(((SwitchCompat) trackIt.findViewById(R.id.live_track_switch)).isChecked());
        assertEquals(View.INVISIBLE, trackIt.findViewById(R.id.updating_in_text_view).getVisibility());
    }

    @Test
    public void updateIntervalFromTheMenuRefusesZeroAndDrivesLiveTrack() {
        TrackItActivity trackIt = fromOverflow("KA01AB1234", R.id.show_on_map);
        Menu menu = shadowOf(trackIt).getOptionsMenu();
        trackIt.onOptionsItemSelected(menu.findItem(R.id.timer));
        advance(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText seconds = dialog.findViewById(R.id.content_edit_text);
        assertEquals("20", seconds.getText().toString());

        seconds.setText("0");
        dialog.findViewById(R.id.positive_button).performClick();
        advance(100);
        assertEquals(trackIt.getString(R.string.error_invalid_time_interval), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ShadowToast.reset();
        seconds.setText("99999999999999999999");
        dialog.findViewById(R.id.positive_button).performClick();
        advance(100);
        assertEquals(trackIt.getString(R.string.error_invalid_time_interval), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        seconds.setText("5");
        dialog.findViewById(R.id.positive_button).performClick();
        advance(100);
        assertFalse(dialog.isShowing());
        assertEquals(5L, Utilities.getSharedPreferences().getLong("update_interval", 0));

        // Live track turned on from the screen's switch now refreshes every 5 seconds.
        trackIt.findViewById(R.id.live_track_switch).performClick();
        waitForCountdown(trackIt, 5);
    }

    /** Preferences without a map type sign in and give the default OSM map. */
    @Test
    public void noMapTypeTakesTheDefaultOsmMap() {
        synchronized (data()) {
            stubUser("user").remove("mapType");
        }
        selectDrawerItem(mainScreen("user", "user123"), R.id.track_it);
        TrackItActivity trackIt = next(TrackItActivity.class);
        waitFor("the fleet's markers", () -> markers(trackIt).size() == 4);
        assertTrue(trackIt.mapHandler.getMap() instanceof OsmMapView);
    }

    /**
     * Map type GOOGLE takes the Google handler, whose SupportMapFragment fills the map container.
     * Without Play services' maps module the fragment shows Play services' own message and never
     * reports the map ready, so the screen asks for no vehicles.
     */
    @Test
    public void mapTypeGoogleTakesTheGoogleMapHandler() throws Exception {
        synchronized (data()) {
            stubUser("user").put("mapType", 3L);
        }
        selectDrawerItem(mainScreen("user", "user123"), R.id.track_it);
        TrackItActivity trackIt = next(TrackItActivity.class);
        advance(2000);

        assertTrue(trackIt.mapHandler instanceof GoogleMapHandler);
        assertSame(trackIt.mapHandler.getMap(), trackIt.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(trackIt.mapHandler.getMap() instanceof SupportMapFragment);
        assertNull(find(trackIt.findViewById(R.id.container), OsmMapView.class));
        assertTrue(shadowOf(trackIt).getOptionsMenu().findItem(R.id.layer).isVisible());
        assertEquals(trackIt.getString(R.string.dash), text(trackIt, R.id.last_updated_time_text_view));
        // On a device the Maps SDK starts the map only with the application's API key meta-data.
        assertEquals(trackIt.getString(R.string.google_api_key), trackIt.getPackageManager()
                .getApplicationInfo(trackIt.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.geo.API_KEY"));
    }
}
