/*
 * Robolectric tests of the trip history screen: a vehicle, a time range and a speed limit are
 * chosen, Go is pressed, and the legs drawn on the map and listed in the table view are checked
 * against the stub's trips. Whether legs were drawn is read in three ways: the toolbar subtitle,
 * the lines and markers on the map, and whether the table view menu item is visible. tripHistory
 * must come first in each test, since it waits for the vehicle names before anything is chosen.
 * Lines are reported as their colour plus their number of points, so "red 3" is a line of three
 * points drawn red.
 */
package com.gt.track.view.triphistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Trip history from the main screen, against the trips of data.json (15 and 16 Dec 2026, in
 * India's time zone, where the device of these tests is).
 */
public class TripHistoryTest extends AppTestCase {

    private TripHistoryActivity tripHistory() {
        // The vehicle field is empty until the vehicle names arrive, so a filled field means the
        // screen is ready.
        TripHistoryActivity screen = next(TripHistoryActivity.class);
        waitFor("the vehicle names", () -> vehicle(screen).length() > 0);
        return screen;
    }

    private static String vehicle(TripHistoryActivity screen) {
        return text(screen, R.id.select_vehicle_value_edit_text);
    }

    private void range(TripHistoryActivity screen, int fromDay, int toDay) {
        // A range runs from 00:00 on the first day to 23:59 on the last day, in December 2026.
        pickDateTime(screen, R.id.from_time_card_view, 2026, Calendar.DECEMBER, fromDay, 0, 0);
        pickDateTime(screen, R.id.to_time_card_view, 2026, Calendar.DECEMBER, toDay, 23, 59);
    }

    private static List<Overlay> overlays(TripHistoryActivity screen, Class<? extends Overlay> type) {
        List<Overlay> found = new ArrayList<>();
        // Overlays are read from the screen's map and filtered by type. Overlays whose class name
        // contains "MyLocation" are left out, so only the trip's own lines and markers are
        // counted.
        for (Overlay overlay : ((MapView) screen.mapHandler.getMap()).getOverlays()) {
            if (type.isInstance(overlay) && !overlay.getClass().getName().contains("MyLocation")) {
                found.add(overlay);
            }
        }
        return found;
    }

    /** Each leg's line: its colour and its points. */
    private static List<String> lines(TripHistoryActivity screen) {
        List<String> lines = new ArrayList<>();
        for (Overlay overlay : overlays(screen, Polyline.class)) {
            Polyline line = (Polyline) overlay;
            // Any colour other than red reports as "green". The count is of the line's actual
            // points.
            lines.add((line.getOutlinePaint().getColor() == Color.RED ? "red " : "green ") + line.getActualPoints().size());
        }
        return lines;
    }

    private static CharSequence subtitle(TripHistoryActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle();
    }

    private static boolean tableViewOffered(TripHistoryActivity screen) {
        // The table view item is visible only when there are legs to list.
        return shadowOf(screen).getOptionsMenu().findItem(R.id.table_view).isVisible();
    }

    @Test
    public void fromTheDrawerTheLegsOfTheRangeShowOnTheMapAndInTheTable() {
        selectDrawerItem(mainScreen("user", "user123"), R.id.trip_history);
        TripHistoryActivity screen = tripHistory();
        List<String> today = texts(screen.findViewById(R.id.trip_history_bottom_sheet_container));
        // The bottom sheet's text at index 3 is the From value and at index 5 the To value, so the
        // range opens on today from 12:00 AM to 11:59 PM.
        assertTrue(today.toString(), today.get(3).endsWith("12:00 AM") && today.get(5).endsWith("11:59 PM"));
        assertFalse(tableViewOffered(screen));

        screen.findViewById(R.id.select_vehicle_card_view).performClick();
        // The wait lets the vehicle list dialog show before its list is read.
        advance(100);
        RecyclerView names = ShadowDialog.getLatestDialog().findViewById(R.id.search_list_recycler_view);
        assertEquals("[KA01AB1234, KA02CD5678, MH12EF9012, DL03GH3456]", texts(names).toString());
        // The first name is KA01AB1234.
        names.getChildAt(0).performClick();
        advance(100);
        range(screen, 15, 16);
        // The speed limit starts at 50.
        assertEquals("[Vehicle, KA01AB1234, From, 15/12/2026 12:00 AM, To, 16/12/2026 11:59 PM, Speed Limit (km/h), 50, Go]",
                texts(screen.findViewById(R.id.trip_history_bottom_sheet_container)).toString());
        screen.findViewById(R.id.go_button).performClick();
        // The subtitle is set once the legs are drawn, so waiting for it waits for the server's
        // legs.
        waitFor("the legs", () -> subtitle(screen) != null);

        // Four legs; those driven over 50 km/h red, the halt green with a halt marker, and the
        // start and end markers.
        assertEquals("KA01AB1234", subtitle(screen).toString());
        // The halt is the one green line, with two points.
        assertEquals("[red 3, green 2, red 4, red 4]", lines(screen).toString());
        // The three markers are the start, the end and the halt.
        assertEquals(3, overlays(screen, Marker.class).size());
        assertTrue(tableViewOffered(screen));

        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.table_view));
        TripHistoryTableViewActivity table = next(TripHistoryTableViewActivity.class);
        assertEquals("KA01AB1234", ((Toolbar) table.findViewById(R.id.toolbar)).getSubtitle().toString());
        List<String> rows = texts(table.findViewById(R.id.trip_history_container));
        String all = String.join("|", rows);
        // The total duration is the sum of the legs, not the span from start to end: 45 + 75 + 40
        // + 60 minutes = 3 h 40, while the span runs over a day.
        assertTrue(all, all.startsWith("Trip Summary|Start Time|15/12/2026 08:00 AM|End Time|16/12/2026 10:00 AM"
                + "|Start Location|MG Road, Bengaluru|End Location|Whitefield, Bengaluru|Total Distance|34.7 kms|Total Duration|3 hrs 40 mins"));
        // Leg 1 covers 9.40 km in 45 minutes, so its average is 9.40 / 0.75 = 12.53 km/h, shown as
        // 12.5.
        assertTrue(all, all.contains("|Leg 1|Start Time|15/12/2026 08:00 AM|End Time|15/12/2026 08:45 AM|Status|Overspeeding"
                + "|Duration|45 mins|Total Duration|45 mins|Distance|9.40 km|Total Distance|9.40 km|Average Speed|12.5 km/h|Max Speed|58.0 km/h"));
        assertTrue(all, all.contains("|Leg 2|Start Time|15/12/2026 08:45 AM|End Time|15/12/2026 10:00 AM|Status|Halted"));
        // The running totals end at leg 4: 34.70 km and 3 hrs 40 mins. Its average is 17.20 km in
        // 1 hr = 17.2 km/h.
        assertTrue(all, all.contains("|Leg 4|Start Time|16/12/2026 09:00 AM|End Time|16/12/2026 10:00 AM|Status|Overspeeding"
                + "|Duration|1 hr|Total Duration|3 hrs 40 mins|Distance|17.20 km|Total Distance|34.70 km|Average Speed|17.2 km/h|Max Speed|64.0 km/h"));
    }

    @Test
    public void fromAVehiclesOverflowThatVehicleIsChosenAndTheSpeedLimitColoursTheLeg() {
        GTMainActivity main = mainScreen("user", "user123");
        selectVehicleOverflowItem(main, "MH12EF9012", R.id.trip_history);
        TripHistoryActivity screen = tripHistory();
        // Opened from a vehicle's overflow, the screen starts with that vehicle chosen.
        assertEquals("MH12EF9012", vehicle(screen));

        range(screen, 15, 15);
        ((EditText) screen.findViewById(R.id.speed_limit_value_edit_text)).setText("90");
        screen.findViewById(R.id.go_button).performClick();
        waitFor("the leg", () -> subtitle(screen) != null);
        // One leg, at most 81 km/h: under the limit, and a single leg has only its start marker.
        assertEquals("[green 3]", lines(screen).toString());
        assertEquals(1, overlays(screen, Marker.class).size());

        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.table_view));
        TripHistoryTableViewActivity table = next(TripHistoryTableViewActivity.class);
        String all = String.join("|", texts(table.findViewById(R.id.trip_history_container)));
        // 16.30 km in 50 minutes is 19.56 km/h, shown as 19.6, and its 81 km/h top speed is under
        // the 90 limit.
        assertTrue(all, all.contains("|Leg 1|Start Time|15/12/2026 07:00 AM|End Time|15/12/2026 07:50 AM|Status|Moving"
                + "|Duration|50 mins|Total Duration|50 mins|Distance|16.30 km|Total Distance|16.30 km|Average Speed|19.6 km/h|Max Speed|81.0 km/h"));
    }

    @Test
    public void theScreenRefusesBadRangesAndSpeedLimitsWithItsOwnMessages() {
        selectDrawerItem(mainScreen("user", "user123"), R.id.trip_history);
        TripHistoryActivity screen = tripHistory();

        // Over the 3-day limit: 13 Dec 00:00 to 16 Dec 23:59.
        range(screen, 13, 16);
        screen.findViewById(R.id.go_button).performClick();
        advance(100);
        assertEquals(screen.getString(R.string.error_invalid_trip_history_period), ShadowToast.getTextOfLatestToast());

        // From after To.
        pickDateTime(screen, R.id.from_time_card_view, 2026, Calendar.DECEMBER, 17, 0, 0);
        screen.findViewById(R.id.go_button).performClick();
        advance(100);
        assertEquals(screen.getString(R.string.error_invalid_start_date), ShadowToast.getTextOfLatestToast());

        // A start in the future.
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.DATE is the day of the month, the same field as DAY_OF_MONTH.
        tomorrow.add(Calendar.DATE, 1);
        pickDateTime(screen, R.id.from_time_card_view, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), 0, 0);
        screen.findViewById(R.id.go_button).performClick();
        advance(100);
        assertEquals(screen.getString(R.string.error_future_start_date), ShadowToast.getTextOfLatestToast());

        // A valid range with no speed limit.
        range(screen, 15, 15);
        ((EditText) screen.findViewById(R.id.speed_limit_value_edit_text)).setText("0");
        screen.findViewById(R.id.go_button).performClick();
        advance(100);
        assertEquals(screen.getString(R.string.error_invalid_speed_limit), ShadowToast.getTextOfLatestToast());

        // None of the Go presses got through, so nothing was drawn and there is no table to offer.
        assertEquals(0, overlays(screen, Polyline.class).size());
        assertFalse(tableViewOffered(screen));
    }

    @Test
    public void aPeriodWithoutTripsSaysSoAndClearsTheMap() {
        selectDrawerItem(mainScreen("user", "user123"), R.id.trip_history);
        TripHistoryActivity screen = tripHistory();
        range(screen, 16, 16);
        screen.findViewById(R.id.go_button).performClick();
        waitFor("the leg", () -> subtitle(screen) != null);
        // 16 Dec has a single leg, drawn before the empty day replaces it.
        assertEquals(1, overlays(screen, Polyline.class).size());

        range(screen, 14, 14);
        screen.findViewById(R.id.go_button).performClick();
        // The message names the vehicle chosen.
        assertEquals("No data available for KA01AB1234 in the selected period.", dialogMessage());

        // Closing the dialog removes the earlier leg's lines and markers.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        advance(100);
        assertEquals(0, overlays(screen, Polyline.class).size());
        assertEquals(0, overlays(screen, Marker.class).size());
        assertFalse(tableViewOffered(screen));
    }

    /**
     * The server refuses trip history to a demo account. The demo user's account here carries no
     * demo role in its preferences, so the app offers trip history and shows the server's refusal.
     */
    @Test
    public void theServerRefusesADemoAccountAndTheScreenSaysSo() {
        synchronized (data()) {
            // The roles are emptied before the demo user logs in.
            stubUser("demo").put("roles", new ArrayList<>());
        }
        selectDrawerItem(mainScreen("demo", "demo123"), R.id.trip_history);
        TripHistoryActivity screen = tripHistory();
        range(screen, 15, 15);
        screen.findViewById(R.id.go_button).performClick();
        // The server's refusal shows in a dialog, and nothing is drawn.
        assertEquals(screen.getString(R.string.error_trip_history_not_allowed), dialogMessage());
        assertEquals(0, overlays(screen, Polyline.class).size());
    }
}
