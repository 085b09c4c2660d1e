/*
 * Drives the worksheet screens under Robolectric as the fmadmin user: the list with its delete,
 * adding and editing through AddWorksheetActivity, the form's warnings and refusals, and the site
 * lookup when no waypoints are cached. Each test reaches the list through openWorksheets, which
 * logs in with mainScreen and picks the drawer's worksheet item. The form is reached through
 * assignWork or through a row's edit menu. Assertions cover both the screen (rows, dialogs,
 * toasts) and the stored worksheets in the map from data(), which are read under a lock on that
 * map. The @Before method gives the shadowed fused location client a known fix so that new
 * worksheets carry LAT and LNG.
 */
package com.gt.track.view.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.ShadowFusedLocationProviderClient;
import com.gt.track.ShadowGoogleApiClientBuilder;
import com.gt.track.ShadowSettingsClient;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Worksheets as a fleet admin, from the drawer. The device's part of Play services location is
 * played by the shadows: location settings on, and the device at a known place.
 */
@Config(qualifiers = "h1500dp", shadows = {ShadowSettingsClient.class, ShadowFusedLocationProviderClient.class,
        ShadowGoogleApiClientBuilder.class})
public class WorksheetTest extends AppTestCase {

    // The position the shadow client reports; the add test expects it back in the saved worksheet,
    // to within 1e-9.
    private static final double LAT = 12.9716, LNG = 77.5946;

    @Before
    public void deviceLocation() {
        Location here = new Location("fused");
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // A static field on the shadow, set again before each test so that every screen sees the
        // same last location.
        ShadowFusedLocationProviderClient.lastLocation = here;
    }

    @Test
    public void listShowsTheWorksheetsAndDeletesOneAfterConfirmation() {
        WorksheetActivity sheets = openWorksheets();
        RecyclerView list = sheets.findViewById(R.id.recycler_view);
        // The rows are read top down, so this fixes the order as well as the set; page_count with
        // 1 and 1 means all three fit on a single page.
        assertEquals(List.of("WO-1003", "WO-1002", "WO-1001"), workOrders(list));
        assertTrue(texts(sheets.getWindow().getDecorView()).contains(sheets.getString(R.string.page_count, 1, 1)));
        // A worksheet that has ended offers no actions.
        assertEquals(View.GONE, row(list, "Work Order Number WO-1001").findViewById(R.id.overflow_menu_image_view).getVisibility());

        // WO-1003 still has its overflow menu, unlike the ended WO-1001; choosing delete must
        // raise a confirmation before anything is removed.
        row(list, "Work Order Number WO-1003").findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.delete);
        Dialog confirm = dialogWith(R.id.positive_button);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(sheets.getString(R.string.alert_message_for_delete_worksheet)));
        confirm.findViewById(R.id.positive_button).performClick();
        // The list changes only after the delete completes, so this polls instead of asserting at
        // once; the toast and the data map are checked only after the row has gone.
        waitFor("the list without WO-1003", () -> workOrders(list).equals(List.of("WO-1002", "WO-1001")));
        assertEquals("Worksheet WO-1003 deleted", ShadowToast.getTextOfLatestToast());
        assertNull(worksheet("WO-1003"));
    }

    @Test
    public void addedWorksheetReachesTheServerAndTheList() {
        WorksheetActivity sheets = openWorksheets();
        // assignWork clicks past the location check and waits for the form's loading dialog to
        // close before returning.
        AddWorksheetActivity form = assignWork(sheets);
        assertEquals(sheets.getString(R.string.add_new_worksheet), form.getSupportActionBar().getTitle());

        field(form, R.id.work_order_container).setText("WO-2001");
        pick(form, R.id.select_vehicle_container, "DL03GH3456");
        pick(form, R.id.select_driver_container, "Amit Singh");
        select(form, R.id.status_spinner, "Started");
        // pickDateTime gives back the chosen moment as a number, kept so it can be compared
        // exactly with the stored beginTimestamp and endTimestamp.
        long begin = pickDateTime(form, R.id.begin_date_text_view, 2026, Calendar.DECEMBER, 20, 9, 30);
        long end = pickDateTime(form, R.id.end_date_text_view, 2026, Calendar.DECEMBER, 20, 17, 0);
        field(form, R.id.odometer_start_reading_container).setText("12000");
        field(form, R.id.fuel_before_reading_container).setText("50");
        select(form, R.id.fuel_unit_spinner, "litres");
        pick(form, R.id.select_from_site_container, "Peenya Industrial Area Depot");
        pick(form, R.id.select_to_site_container, "Whitefield Distribution Centre");
        submit(form);
        // The form finishing is the sign that the save went through; the toast and the stored data
        // are read only after that.
        waitFor("the form to close", form::isFinishing);
        assertEquals(sheets.getString(R.string.alert_message_worksheet_created), ShadowToast.getTextOfLatestToast());

        Map<String, Object> added = worksheet("WO-2001");
        assertEquals("DL03GH3456", added.get("regNo"));
        // The driver is stored as a nested map, so picking "Amit Singh" in the list must resolve
        // to id D103, and the "Started" spinner item must resolve to shortCode STARTED.
        assertEquals("D103", map(added.get("driver")).get("id"));
        assertEquals("STARTED", map(added.get("workSheetStatus")).get("shortCode"));
        // Stored numbers may be any Number type, so number() widens them to double and the delta
        // of 0 demands an exact match.
        assertEquals(begin, number(added.get("beginTimestamp")), 0);
        assertEquals(end, number(added.get("endTimestamp")), 0);
        assertEquals(12000, number(added.get("odometerStart")), 0);
        assertEquals(50, number(added.get("fuelBefore")), 0);
        assertEquals("litres", added.get("fuelUnit"));
        assertEquals("Peenya Industrial Area Depot", map(added.get("fromSiteWaypoint")).get("WPName"));
        assertEquals("Whitefield Distribution Centre", map(added.get("toSiteWaypoint")).get("WPName"));
        // The coordinates set in @Before must be attached to the new worksheet by the form.
        assertEquals(LAT, number(added.get("lattitude")), 1e-9);
        assertEquals(LNG, number(added.get("longitude")), 1e-9);

        // Once the form's result is handed back to the list, the new worksheet is expected at the
        // top, above the three seeded rows.
        returnResult(sheets, form);
        RecyclerView list = sheets.findViewById(R.id.recycler_view);
        waitFor("the new worksheet in the list", () -> workOrders(list).equals(List.of("WO-2001", "WO-1003", "WO-1002", "WO-1001")));
        assertTrue(texts(row(list, "Work Order Number WO-2001")).contains("DL03GH3456"));
    }

    @Test
    public void editedWorksheetReachesTheServerAndTheList() {
        // Drops workDone from the stored WO-1002 before the screen loads it: the form must then
        // show an empty task field, and the edit must send workDone back as an empty string.
        worksheet("WO-1002").remove("workDone");
        WorksheetActivity sheets = openWorksheets();
        RecyclerView list = sheets.findViewById(R.id.recycler_view);
        row(list, "Work Order Number WO-1002").findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.edit);
        AddWorksheetActivity form = next(AddWorksheetActivity.class);
        TextView driver = form.findViewById(R.id.select_driver_container).findViewById(R.id.search_text_view);
        // The form fills its fields after it opens; waiting for the driver's name makes sure the
        // worksheet has loaded before the other fields are checked.
        waitFor("the worksheet's driver", () -> "Ravi Kumar".equals(driver.getText().toString()));
        assertEquals(sheets.getString(R.string.edit_worksheet), form.getSupportActionBar().getTitle());
        assertEquals("WO-1002", field(form, R.id.work_order_container).getText().toString());
        // When editing, the vehicle search is disabled, so the vehicle cannot be changed.
        assertFalse(form.findViewById(R.id.select_vehicle_container).findViewById(R.id.search_view).isEnabled());
        assertEquals("Started", ((Spinner) form.findViewById(R.id.status_spinner)).getSelectedItem());
        assertEquals("", field(form, R.id.task_container).getText().toString());

        select(form, R.id.status_spinner, "End");
        field(form, R.id.odometer_end_reading_container).setText("45300");
        field(form, R.id.fuel_after_reading_container).setText("22");
        ((EditText) form.findViewById(R.id.remark_edit_text)).setText("Delivered");
        submit(form);
        waitFor("the form to close", form::isFinishing);
        assertEquals("Worksheet WO-1002 updated", ShadowToast.getTextOfLatestToast());

        Map<String, Object> edited = worksheet("WO-1002");
        assertEquals("END", map(edited.get("workSheetStatus")).get("shortCode"));
        assertEquals(45300, number(edited.get("odometerEnd")), 0);
        assertEquals(22, number(edited.get("fuelAfter")), 0);
        assertTrue(edited.get("remarks").toString().contains("Delivered"));
        assertEquals("", edited.get("workDone"));

        returnResult(sheets, form);
        // The row is matched by its work order, and its text must now include the new status.
        waitFor("the ended worksheet in the list", () -> texts(row(list, "Work Order Number WO-1002")).contains("Status End"));
    }

    /**
     * The warnings on the way to a worksheet: location off, a driver who is on another vehicle,
     * and a form sent without its work order number.
     */
    @Test
    public void formWarnsAndRefusesAsItsOwnChecksSay() {
        WorksheetActivity sheets = openWorksheets();
        // With location settings reported off, the assign button shows the enable-location dialog
        // instead of opening the form; the negative button declines it.
        ShadowSettingsClient.locationOn = false;
        sheets.findViewById(R.id.assign_work_button).performClick();
        Dialog locationOff = dialogWith(R.id.negative_button);
        assertTrue(texts(locationOff.getWindow().getDecorView()).contains(sheets.getString(R.string.alert_message_enable_location)));
        locationOff.findViewById(R.id.negative_button).performClick();
        // No started activity proves that declining the dialog kept the form from opening.
        assertNull(shadowOf(app()).getNextStartedActivity());

        ShadowSettingsClient.locationOn = true;
        AddWorksheetActivity form = assignWork(sheets);
        pick(form, R.id.select_vehicle_container, "DL03GH3456");
        // Going by the expected message, Ravi Kumar is already on KA01AB1234, so choosing him for
        // DL03GH3456 raises the reassignment warning; the positive button keeps him on the form.
        pick(form, R.id.select_driver_container, "Ravi Kumar");
        Dialog warning = dialogWith(R.id.positive_button);
        assertTrue(texts(warning.getWindow().getDecorView()).contains(
                form.getString(R.string.alert_message_driver_already_assign, "Ravi Kumar", "KA01AB1234", "DL03GH3456")));
        warning.findViewById(R.id.positive_button).performClick();
        TextView driver = form.findViewById(R.id.select_driver_container).findViewById(R.id.search_text_view);
        waitFor("the driver taken on", () -> "Ravi Kumar".equals(driver.getText().toString()));

        // The work order number was never filled, so the form must refuse with a toast, stay open,
        // and leave the count at the three seeded worksheets.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.error_invalid_input_enter_work_order_number), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Worksheets are read under the lock on the data map, as worksheet() also does.
        synchronized (data()) {
            assertEquals(3, worksheets().size());
        }
    }

    /**
     * With no waypoints cached (the fleet had none when the vehicle list asked for them), the add
     * screen asks the server itself: for all of them, not for those changed since now.
     */
    @Test
    public void addScreenAsksForAllTheSitesWhenNoneAreCached() {
        Object sites;
        synchronized (data()) {
            // put returns the previous waypoints, so they are kept and put back once the list has
            // loaded with an empty set; the add screen must then ask the server for all sites and
            // find the real ones again.
            sites = data().put("waypoints", new ArrayList<>());
        }
        WorksheetActivity sheets = openWorksheets();
        synchronized (data()) {
            data().put("waypoints", sites);
        }
        AddWorksheetActivity form = assignWork(sheets);
        pick(form, R.id.select_from_site_container, "Chakan MIDC Plant");
        // The form is still open after a site outside any cache was chosen.
        assertFalse(form.isFinishing());
    }

    private WorksheetActivity openWorksheets() {
        GTMainActivity main = mainScreen("fmadmin", "fmadmin123");
        selectDrawerItem(main, R.id.worksheet);
        WorksheetActivity sheets = next(WorksheetActivity.class);
        RecyclerView list = sheets.findViewById(R.id.recycler_view);
        // Drawing frames lays the activity out so the RecyclerView creates its rows; only then can
        // the child count pass zero.
        drawFrames(sheets, 100);
        waitFor("the worksheets", () -> list.getChildCount() > 0);
        return sheets;
    }

    /** The assign work button, past the location check, to the form with what it loads. */
    private AddWorksheetActivity assignWork(WorksheetActivity sheets) {
        sheets.findViewById(R.id.assign_work_button).performClick();
        AddWorksheetActivity form = next(AddWorksheetActivity.class);
        // The form shows a dialog while it loads its lists; the test waits until the latest dialog
        // is no longer showing.
        waitFor("the form's data", () -> !ShadowDialog.getLatestDialog().isShowing());
        drawFrames(form, 100);
        return form;
    }

    private void submit(AddWorksheetActivity form) {
        form.findViewById(R.id.submit_button).performClick();
        Dialog confirm = dialogWith(R.id.positive_button);
        // The confirmation dialog must carry the submit message; only its positive button sends
        // the form.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(form.getString(R.string.alert_message_for_submit_worksheet)));
        confirm.findViewById(R.id.positive_button).performClick();
    }

    /** Opens the search list of the form's field and chooses the item. */
    private void pick(AddWorksheetActivity form, int containerId, String item) {
        form.findViewById(containerId).findViewById(R.id.search_view).performClick();
        chooseFromList(item);
    }

    private void select(AddWorksheetActivity form, int spinnerId, String item) {
        Spinner spinner = form.findViewById(spinnerId);
        // The loop does not stop at a match, so the last equal item is selected; if nothing
        // matches, the assert below fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Frames are drawn so the selection takes effect before it is read back.
        drawFrames(form, 50);
        assertEquals(item, spinner.getSelectedItem());
    }

    /** The work order numbers of the rows on screen, top down. */
    private static List<String> workOrders(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The second text in each row holds "Work Order Number X"; stripping the prefix leaves
            // the number. Rows that are off screen are not counted.
            out.add(texts(list.getChildAt(i)).get(1).replace("Work Order Number ", ""));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private List<Object> worksheets() {
        // There is no lock here; callers wrap it in synchronized (data()).
        return (List<Object>) data().get("worksheets");
    }

    private Map<String, Object> worksheet(String workOrder) {
        synchronized (data()) {
            for (Object w : worksheets()) {
                // Matches on workOrderNo and returns the stored map itself, so changes made to it,
                // such as the remove in the edit test, change the stored worksheet.
                if (workOrder.equals(map(w).get("workOrderNo"))) {
                    return map(w);
                }
            }
        }
        // Gives null when no worksheet has that work order, which the delete test relies on.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static double number(Object o) {
        // A missing value fails here with an exception rather than comparing as zero.
        return ((Number) o).doubleValue();
    }
}
