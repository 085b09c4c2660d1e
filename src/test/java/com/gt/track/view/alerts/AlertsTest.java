/*
 * Exercises the alerts screen against the stub server's fleet alerts, reached by logging in and
 * choosing Alerts from the drawer. openAlerts waits until the list has rows. shown reads alert
 * names from the adapter's items, while rows and texts read what the views display, so the tests
 * check both the data and its rendering. The tests cover paging, the bottom-sheet filter with its
 * vehicle, alert type and time range, the filter's refusals, an empty result, and the info dialog
 * whose location opens navigation.
 */
package com.gt.track.view.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.model.Alert;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlertsTest extends AppTestCase {

    /** Drawn with the native graphics, which measure text as a device does: the pager must fit the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListShowsTheStubsAlertsAndTheFilterNarrowsItUntilRemoved() {
        AlertsActivity alerts = openAlerts();
        // the fleet's 15 alerts, newest first, 10 a page
        assertEquals(Arrays.asList("SOS", "No Data", "Temperature", "Geofence Crossed", "Key On", "Vehicle Service",
                "Key Off", "Overspeeding", "Door Open", "Halted"), shown(alerts));
        // 15 alerts at 10 a page give two pages, and page 2 holds the remaining 5.
        assertEquals("Page 1 of 2", pageNumber(alerts));
        // getGlobalVisibleRect is true only if part of the label lies on screen, so a pager wider
        // than the screen fails here.
        assertTrue(alerts.findViewById(R.id.page_number_text_view).getGlobalVisibleRect(new Rect()));
        tapOnScreen(alerts.findViewById(R.id.next_button));
        // The page changes only once the next page arrives, hence the wait on the label.
        waitFor("page 2", () -> "Page 2 of 2".equals(pageNumber(alerts)));
        assertEquals(Arrays.asList("Overspeeding", "Key On", "Main Power Low", "Overspeeding", "Key On"), shown(alerts));

        MenuItem filter = menu(alerts).findItem(R.id.filter);
        alerts.onOptionsItemSelected(filter);
        advance(10);
        // Choosing the filter item expands the bottom sheet; applying a filter hides it again, as
        // checked below.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(alerts.findViewById(R.id.alerts_bottom_sheet_container)).getState());
        alerts.findViewById(R.id.select_vehicle_card_view).performClick();
        checkInList("KA01AB1234");
        assertEquals("KA01AB1234", text(alerts, R.id.select_vehicle_value_edit_text));
        alerts.findViewById(R.id.select_alert_card_view).performClick();
        chooseFromList("Overspeeding");
        pickDateTime(alerts, R.id.from_time_card_view, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(alerts, R.id.to_time_card_view, 2026, Calendar.DECEMBER, 16, 23, 59);
        alerts.findViewById(R.id.apply_filter_button).performClick();
        // KA01AB1234, Overspeeding and 15 to 16 December leave two alerts, which fit on one page.
        waitFor("the filtered alerts", () -> "Page 1 of 1".equals(pageNumber(alerts)));

        assertEquals(2, list(alerts).getAdapter().getItemCount());
        // Each row reads name, vehicle, the Message: label, message and time, newest first.
        assertEquals(Arrays.asList(
                Arrays.asList("Overspeeding", "KA01AB1234", "Message:", "Speed 72 km/h, over the limit of 50 km/h", "15 Dec 2026 10:20 AM"),
                Arrays.asList("Overspeeding", "KA01AB1234", "Message:", "Speed 58 km/h, over the limit of 50 km/h", "15 Dec 2026 08:12 AM")),
                rows(list(alerts)));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN,
                BottomSheetBehavior.from(alerts.findViewById(R.id.alerts_bottom_sheet_container)).getState());

        alerts.onOptionsItemSelected(filter);
        alerts.findViewById(R.id.remove_filter_button).performClick();
        advance(10);
        // Removing an applied filter asks for confirmation first; the dialog's first text is its
        // title.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm", texts(confirm.getWindow().getDecorView()).get(0));
        confirm.findViewById(R.id.positive_button).performClick();
        waitFor("all the alerts", () -> "Page 1 of 2".equals(pageNumber(alerts)));
        assertEquals("SOS", shown(alerts).get(0));
        // Removal also resets the vehicle choice to its empty label.
        assertEquals("No vehicle selected", text(alerts, R.id.select_vehicle_value_edit_text));
    }

    @Test
    public void theFiltersRulesAndAFilterMatchingNothing() {
        AlertsActivity alerts = openAlerts();
        alerts.onOptionsItemSelected(menu(alerts).findItem(R.id.filter));
        alerts.findViewById(R.id.remove_filter_button).performClick();
        advance(10);
        // With no filter applied, removal only shows a toast and no confirm dialog.
        assertEquals("No filter is applied.", ShadowToast.getTextOfLatestToast());

        pickDateTime(alerts, R.id.from_time_card_view, 2026, Calendar.DECEMBER, 16, 10, 0);
        pickDateTime(alerts, R.id.to_time_card_view, 2026, Calendar.DECEMBER, 15, 10, 0);
        alerts.findViewById(R.id.apply_filter_button).performClick();
        advance(10);
        // A from time after the to time is refused with a toast.
        assertEquals("The start date must be before the end date.", ShadowToast.getTextOfLatestToast());

        // an SOS of KA01AB1234: there is none
        pickDateTime(alerts, R.id.from_time_card_view, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(alerts, R.id.to_time_card_view, 2026, Calendar.DECEMBER, 16, 23, 59);
        alerts.findViewById(R.id.select_vehicle_card_view).performClick();
        checkInList("KA01AB1234");
        alerts.findViewById(R.id.select_alert_card_view).performClick();
        chooseFromList("SOS");
        alerts.findViewById(R.id.apply_filter_button).performClick();
        waitFor("no alerts", () -> alerts.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("No alerts available"), texts(alerts.findViewById(R.id.no_data_container)));
        // An empty result shows the no-data view, a page label of - and a disabled next button.
        assertEquals("-", pageNumber(alerts));
        assertFalse(alerts.findViewById(R.id.next_button).isEnabled());

        // a fleet management alert is for no vehicle in particular: the vehicle choice is cleared
        alerts.onOptionsItemSelected(menu(alerts).findItem(R.id.filter));
        alerts.findViewById(R.id.select_alert_card_view).performClick();
        chooseFromList("Vehicle Service");
        // Choosing Vehicle Service disables the vehicle picker and clears its choice; the stub's
        // one service alert is for KA02CD5678.
        assertFalse(alerts.findViewById(R.id.select_vehicle_card_view).isEnabled());
        assertEquals("No vehicle selected", text(alerts, R.id.select_vehicle_value_edit_text));
        alerts.findViewById(R.id.apply_filter_button).performClick();
        waitFor("the service alert", () -> list(alerts).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(Arrays.asList("Vehicle Service", "KA02CD5678", "Message:", "Service due in 500 km",
                "16 Dec 2026 08:00 AM")), rows(list(alerts)));
    }

    @Test
    public void tappingAnAlertShowsItsInfoAndItsLocationOpensTheMap() {
        AlertsActivity alerts = openAlerts();
        RecyclerView list = list(alerts);
        // The first row is the newest alert, the SOS of DL03GH3456.
        list.getChildAt(0).findViewById(R.id.info_image_view).performClick();
        advance(10);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("SOS", "Vehicle", "DL03GH3456", "Location:", "Connaught Place, New Delhi",
                "Message:", "SOS button pressed", "Time:", "16 Dec 2026 02:00 PM"), texts(info.getWindow().getDecorView()));

        info.findViewById(R.id.location_value_text_view).performClick();
        Intent map = shadowOf(alerts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The navigation URI carries the alert's latitude and longitude after q=, separated by a
        // comma.
        assertEquals("google.navigation:q=28.6315,77.2167", map.getData().toString());
        info.findViewById(R.id.close_image_view).performClick();
        advance(10);
        assertFalse(info.isShowing());
    }

    private AlertsActivity openAlerts() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.alerts);
        AlertsActivity alerts = next(AlertsActivity.class);
        // Rows appear only after the server answers, so the wait ends at the first laid-out child.
        waitFor("the alerts", () -> list(alerts).getChildCount() > 0);
        return alerts;
    }

    private static RecyclerView list(AlertsActivity alerts) {
        return alerts.findViewById(R.id.recycler_view);
    }

    private static Menu menu(AlertsActivity alerts) {
        return ((Toolbar) alerts.findViewById(R.id.toolbar)).getMenu();
    }

    private static String pageNumber(AlertsActivity alerts) {
        return text(alerts, R.id.page_number_text_view);
    }

    /** The alert names of the page on screen (the rows the list holds, in order). */
    @SuppressWarnings("unchecked")
    private static List<String> shown(AlertsActivity alerts) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items rather than the row views, so a row need not be on screen to
        // be listed.
        for (Object alert : ((AlertsListAdapter) list(alerts).getAdapter()).getItems()) {
            out.add(((Alert) alert).getAlert());
        }
        return out;
    }
}
