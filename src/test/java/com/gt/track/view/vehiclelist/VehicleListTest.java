/*
 * Exercises the main screen's vehicle list against the server data. It covers the rows and their
 * states, search, pull-to-refresh, the per-vehicle overflow menu and the activities it starts, the
 * list modes, server errors, the update offer and output control. Tests change the server data
 * under its monitor before an action, then sign in or swipe down so the screen fetches again, and
 * read rows through their texts. Helpers such as overflowTitles and swipeDown leave the screen as
 * they found it, with the popup closed and real animations off, so one test can call them
 * repeatedly.
 */
package com.gt.track.view.vehiclelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.gt.track.AppTestCase;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.view.dsr.DailySummaryReportActivity;
import com.gt.track.view.load.VehicleLoadMetadataActivity;
import com.gt.track.view.login.LoginActivity;
import com.gt.track.view.main.GTMainActivity;
import com.gt.track.view.tag_mgmt.CreateTagActivity;
import com.gt.track.view.trackit.TrackItActivity;
import com.gt.track.view.triphistory.TripHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The vehicle list on the main screen, its overflow menu and output control. */
public class VehicleListTest extends AppTestCase {

    /**
     * Set by signIn, and every helper reads through it, so signIn must run before any of them.
     */
    private GTMainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view);
    }

    private GTMainActivity signIn(String username) {
        // The password is the username followed by 123 for every user these tests sign in as;
        // advance(100) lets the first load bind the list.
        main = mainScreen(username, username + "123");
        advance(100);
        return main;
    }

    /** The registration numbers the list shows, in order. */
    private List<String> regNos() {
        // Only attached children are read, so rows scrolled out of view would be missing; the
        // first text of each row is its registration number.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            out.add(texts(list().getChildAt(i)).get(0));
        }
        return out;
    }

    private View row(String regNo) {
        return row(list(), regNo);
    }

    /** The titles of the vehicle's overflow menu, which Back closes again. */
    private List<String> overflowTitles(String regNo) {
        // Opens the popup, reads its titles, then closes it with a full Back down/up pair sent to
        // the popup's own root view. The final assertion proves the popup closed, so the next call
        // starts clean.
        row(regNo).findViewById(R.id.overflow_menu_image_view).performClick();
        advance(100);
        List<String> titles = popupTexts();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View window = popup.getContentView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        advance(100);
        assertFalse(popup.isShowing());
        return titles;
    }

    /** The drawable resource an image view shows. */
    private static int imageOf(View view) {
        // Works only for drawables Robolectric created from a resource, and returns that resource
        // id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> stubSensor(String regNo, int index) {
        // Index is the position in the vehicle's outputSensors list; the tests pair index 0 with
        // input0 and index 1 with input1 of the detailed row.
        return (Map<String, Object>) ((List<Object>) stubVehicle(regNo).get("outputSensors")).get(index);
    }

    /** Switches the list between its plain and detailed rows with the icon above it. */
    private void switchListMode() {
        // Toggles the row layout; drawing 100 ms of frames lets the rows rebind in the new mode.
        main.findViewById(R.id.view_changer_image_button).performClick();
        drawFrames(main, 100);
    }

    /** The screen the app asked for last. */
    private Intent started() {
        // getNextStartedActivity consumes the intent it returns, so each call sees only the screen
        // started since the previous one, and a missing start fails here.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /**
     * The user's pull down on the list, drawn frame by frame until the spinner settles: its
     * animation, run as Android runs it on draw, is what tells the list to refresh.
     */
    private void swipeDown() {
        // Real view animations must be on because the refresh only fires when the spinner's
        // animation runs on draw. They are turned off again in finally, so a failure here cannot
        // leak them into later tests.
        ShadowView.setUseRealViewAnimations(true);
        try {
            View swipe = main.findViewById(R.id.swipe_refresh_layout);
            long t = SystemClock.uptimeMillis();
            float x = swipe.getWidth() / 2f;
            // A down at y 10, moves every 30 px down to 900 with event times growing by the same
            // amount, then an up at 1000 ms; 600 ms of frames follow so the spinner can settle and
            // trigger the fetch.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int y = 30; y <= 900; y += 30) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
            drawFrames(main, 600);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void theListShowsTheFleetWithItsStateAndLocationAndSearchNarrowsIt() {
        synchronized (data()) {
            // Clears one vehicle's location string; the row must still show and the location
            // search below must skip it.
            stubVehicle("KA01AB1234").put("locStr", null);
        }
        signIn("user");
        assertEquals(List.of("KA01AB1234", "KA02CD5678", "MH12EF9012", "DL03GH3456"), regNos());
        // Plain rows hold only the registration number and a state, either Halted or a speed in
        // km/h.
        assertEquals(List.of("KA01AB1234", "Halted"), texts(row("KA01AB1234")));
        assertEquals(List.of("KA02CD5678", "42.0 km/h"), texts(row("KA02CD5678")));

        // Tapping the registration number expands the row; 500 ms of frames lets it open so the
        // address is bound.
        row("MH12EF9012").findViewById(R.id.vehicle_registration_number_text_view).performClick();
        drawFrames(main, 500);
        List<String> details = texts(row("MH12EF9012"));
        assertTrue(details.toString(), details.contains("Rajiv Gandhi Infotech Park, Hinjewadi Phase 1, Pune, Maharashtra 411057"));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Opens search from the toolbar menu. The list is filtered after typing rather than at
        // once, hence the waits on the adapter's item count.
        toolbar.getMenu().performIdentifierAction(R.id.search, 0);
        drawFrames(main, 300);
        Toolbar searchBar = main.findViewById(R.id.search_toolbar);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        EditText query = searchBar.findViewById(R.id.search_src_text);
        query.setText("mh12");
        waitFor("the search", () -> list().getAdapter().getItemCount() == 1);
        drawFrames(main, 100);
        assertEquals(List.of("MH12EF9012"), regNos());
        // A location matches too, past a vehicle that has none.
        query.setText("hinjewadi");
        waitFor("the search by location", () -> list().getAdapter().getItemCount() == 1);
        drawFrames(main, 100);
        assertEquals(List.of("MH12EF9012"), regNos());
        // An empty query brings back all four vehicles.
        query.setText("");
        waitFor("the whole list", () -> list().getAdapter().getItemCount() == 4);
    }

    @Test
    public void swipeRefreshFetchesAgainAndAnEmptyFleetShowsNoVehicles() {
        signIn("user");
        synchronized (data()) {
            // Changes the vehicle's state after the first load, so only a fresh fetch can show
            // 55.0 km/h.
            stubVehicle("MH12EF9012").put("exceptionBM", 16L);
            stubVehicle("MH12EF9012").put("speed", 55L);
        }
        swipeDown();
        waitFor("the new state", () -> texts(row("MH12EF9012")).contains("55.0 km/h"));

        synchronized (data()) {
            // An empty fleet shows the no-data view with its single message and disables Trip
            // History in the drawer.
            data().put("vehicles", new ArrayList<>());
        }
        swipeDown();
        waitFor("the no-data view", () -> main.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertEquals(List.of(main.getString(R.string.vehicles_not_available)), texts(main.findViewById(R.id.no_data_container)));
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.trip_history).isEnabled());
    }

    @Test
    public void theOverflowItemsReachTheirTargets() {
        synchronized (data()) {
            stubVehicle("KA01AB1234").put("locStr", null);
        }
        // As fmadmin, KA02CD5678's menu has eight items; the checks below follow each one to the
        // intent it starts.
        signIn("fmadmin");
        assertEquals(List.of("Live Track", "Show on Map", "Trip History", "Daily Summary Report", "Note",
                "Create Tag", "Show Consignments", "Share"), overflowTitles("KA02CD5678"));

        // Live Track and Show on Map both open TrackItActivity and differ only in the live_track
        // extra. Each default given to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails.
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.live_track);
        Intent intent = started();
        assertEquals(TrackItActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("live_track", false));
        assertEquals("KA02CD5678", ((Vehicle) intent.getParcelableExtra(Vehicle.class.getSimpleName())).getRegNo());
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.show_on_map);
        intent = started();
        assertEquals(TrackItActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("live_track", true));
        // These three items open their screens with the vehicle as a Parcelable extra keyed by
        // Vehicle's simple class name.
        int[] items = {R.id.trip_history, R.id.daily_summary_report, R.id.create_tag};
        Class<?>[] screens = {TripHistoryActivity.class, DailySummaryReportActivity.class, CreateTagActivity.class};
        for (int i = 0; i < items.length; i++) {
            selectVehicleOverflowItem(main, "KA02CD5678", items[i]);
            intent = started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("KA02CD5678", ((Vehicle) intent.getParcelableExtra(Vehicle.class.getSimpleName())).getRegNo());
        }
        // Show Consignments passes the vehicle's load metadata instead of the vehicle.
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.show_consignments);
        intent = started();
        assertEquals(VehicleLoadMetadataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LD1001", ((VehicleLoadMetadata) intent.getParcelableExtra(VehicleLoadMetadata.class.getSimpleName()))
                .getLoadsMetadata().get(0).getId());

        // Share wraps an ACTION_SEND in a chooser; its text carries the registration number and
        // the location string.
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.share);
        intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("KA02CD5678") && text.contains("Acme Warehouse, Peenya"));
        // A vehicle with a position but no location string is shared with its locate link.
        selectVehicleOverflowItem(main, "KA01AB1234", R.id.share);
        intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        text = ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("KA01AB1234") && text.contains("geo:12.9698"));

        // Note opens an input dialog that names the vehicle.
        selectVehicleOverflowItem(main, "KA02CD5678", R.id.note);
        Dialog note = dialogWith(R.id.content_edit_text);
        assertTrue(texts(note.getWindow().getDecorView()).toString(), texts(note.getWindow().getDecorView()).contains("KA02CD5678"));
    }

    @Test
    public void theOverflowItemsFollowTheUsersRoleAndTheVehiclesPosition() throws Exception {
        synchronized (data()) {
            // The key is spelled lattitude as it stands in the server data; zero latitude and
            // longitude make the vehicle count as having no position.
            stubVehicle("DL03GH3456").put("lattitude", 0L);
            stubVehicle("DL03GH3456").put("longitude", 0L);
        }
        signIn("gtlite");
        assertEquals(List.of("Live Track", "Show on Map", "Trip History", "Daily Summary Report", "Note", "Share"),
                overflowTitles("KA01AB1234"));
        // No position: nothing to track, show or share.
        assertEquals(List.of("Trip History", "Daily Summary Report", "Note", "Show Consignments"), overflowTitles("DL03GH3456"));

        // Ends the process and deletes the app's database so the next sign-in starts without the
        // previous user's stored data; as demo the menu then holds only the two map items.
        endProcess();
        app().deleteDatabase("gtDatabase.db");
        signIn("demo");
        assertEquals(List.of("Live Track", "Show on Map"), overflowTitles("KA02CD5678"));
    }

    @Test
    public void theListModesSwitchBetweenPlainAndDetailedRows() {
        signIn("fmadmin");
        View changer = main.findViewById(R.id.view_changer_image_button);
        // In plain mode the button shows ic_list_detailed, and in detailed mode ic_list_collapsed.
        assertEquals(R.drawable.ic_list_detailed, imageOf(changer));
        switchListMode();
        assertEquals(R.drawable.ic_list_collapsed, imageOf(changer));
        List<String> detailed = texts(row("KA02CD5678"));
        for (String shown : new String[]{"Outer Ring Road, Bellandur, Bengaluru, Karnataka 560103", "42.0 km/h",
                "Temperature: 4.2 \u00b0C", "Cargo Door Lock"}) {
            assertTrue(shown + " in " + detailed, detailed.contains(shown));
        }
        // Checked on the joined text because this value may sit inside a longer string in the row.
        assertTrue(detailed.toString(), detailed.toString().contains("Acme Warehouse, Peenya"));

        switchListMode();
        assertEquals(R.drawable.ic_list_detailed, imageOf(changer));
        assertEquals(List.of("KA02CD5678", "42.0 km/h"), texts(row("KA02CD5678")));
    }

    @Test
    public void aServerErrorShowsTheAppsErrorViewAndClosesTheList() {
        signIn("user");
        synchronized (data()) {
            // A non-list value under vehicles makes the next fetch fail. The error dialog shows
            // the server's message, and the screen finishes only after it is dismissed.
            data().put("vehicles", "unreadable");
        }
        swipeDown();
        Dialog error = dialogWith(R.id.message_text_view);
        List<String> shown = texts(error.getWindow().getDecorView());
        assertEquals(main.getString(R.string.alert_title_error), shown.get(0));
        assertTrue(shown.toString(), shown.get(1).startsWith("Stub server error"));
        assertFalse(main.isFinishing());
        error.findViewById(R.id.positive_button).performClick();
        waitFor("the main screen to close", main::isFinishing);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aNewerVersionIsOfferedOnceAfterTheFirstLoad() {
        // Setting GTAndroidVersion in the server data makes the first load offer a new version;
        // its positive button opens the store page for the app's package.
        synchronized (data()) {
            ((Map<String, Object>) data().get("appVersions")).put("GTAndroidVersion", "3.4.0");
        }
        signIn("user");
        Dialog offer = dialogWith(R.id.negative_button);
        assertTrue(texts(offer.getWindow().getDecorView()).contains(main.getString(R.string.alert_title_new_version)));
        offer.findViewById(R.id.positive_button).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.gt.track", store.getDataString());

        // A second load must not offer the update again, so after the refresh the latest dialog is
        // still the first offer.
        synchronized (data()) {
            stubVehicle("MH12EF9012").put("exceptionBM", 16L);
            stubVehicle("MH12EF9012").put("speed", 55L);
        }
        swipeDown();
        waitFor("the second load", () -> texts(row("MH12EF9012")).contains("55.0 km/h"));
        advance(500);
        assertTrue(ShadowDialog.getLatestDialog() == offer);
    }

    @Test
    public void outputControlFromTheDetailedListChangesTheSensorOnTheServer() {
        signIn("user");
        switchListMode();
        // input0 is the first output sensor and starts off. Confirming the dialog sends the
        // command and flips sensorOn in the server data.
        View immobiliser = row("KA01AB1234").findViewById(R.id.input0);
        assertEquals(List.of("Engine Immobiliser"), texts(immobiliser));
        assertEquals(R.drawable.ic_off, imageOf(immobiliser.findViewById(R.id.input_state_image_view)));
        immobiliser.performClick();
        Dialog confirm = dialogWith(R.id.spinner);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Turn Engine Immobiliser On?"));
        confirm.findViewById(R.id.positive_button).performClick();
        Dialog done = dialogWith(R.id.message_text_view);
        assertTrue(texts(done.getWindow().getDecorView()).contains("Engine Immobiliser of KA01AB1234 turned on"));
        synchronized (data()) {
            assertEquals(true, stubSensor("KA01AB1234", 0).get("sensorOn"));
        }
        // Dismissing the result dialog lets the list refresh until the row shows the on icon.
        done.findViewById(R.id.positive_button).performClick();
        waitFor("the list to show it", () -> imageOf(row("KA01AB1234").findViewById(R.id.input0)
                .findViewById(R.id.input_state_image_view)) == R.drawable.ic_on);

        // A sensor with a timer needs a duration before it is sent.
        View hooter = row("KA01AB1234").findViewById(R.id.input1);
        // The Hooter needs a duration. Confirming without one toasts an error, keeps the dialog
        // open and changes nothing on the server. Choosing the spinner's fourth entry then leads
        // to the 10 sec message.
        hooter.performClick();
        confirm = dialogWith(R.id.spinner);
        confirm.findViewById(R.id.positive_button).performClick();
        advance(100);
        assertEquals(main.getString(R.string.error_please_duration_for_output_control, "Hooter"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isShowing());
        synchronized (data()) {
            assertEquals(false, stubSensor("KA01AB1234", 1).get("sensorOn"));
        }
        ((Spinner) confirm.findViewById(R.id.spinner)).setSelection(3);
        confirm.findViewById(R.id.positive_button).performClick();
        done = dialogWith(R.id.message_text_view);
        assertTrue(texts(done.getWindow().getDecorView()).contains("Hooter of KA01AB1234 turned on for 10 sec"));
        synchronized (data()) {
            assertEquals(true, stubSensor("KA01AB1234", 1).get("sensorOn"));
        }
    }

    @Test
    public void aRequestAnswered401LogsOutAndOpensLoginWithoutLeavingTheProgressUp() {
        signIn("user");
        switchListMode();
        synchronized (data()) {
            // Changing the password in the server data makes the next request be refused as
            // unauthorized.
            stubUser("user").put("password", "changed");
        }
        row("KA01AB1234").findViewById(R.id.input0).performClick();
        dialogWith(R.id.spinner).findViewById(R.id.positive_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // Counts every loading dialog ever shown; exactly one must have appeared, and none may
        // still be showing.
        int progress = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (texts(shown.getWindow().getDecorView()).contains(main.getString(R.string.loading))) {
                assertFalse(shown.isShowing());
                progress++;
            }
        }
        assertEquals(1, progress);
        Dialog why = dialogWith(R.id.message_text_view);
        assertTrue(texts(why.getWindow().getDecorView()).contains(login.getString(R.string.error_unauthorized)));
        // The refusal also leaves the client logged out.
        assertFalse(((GTClient) GTApplication.getClient()).isLoggedIn());
    }
}
