/*
 * Fills the add-consignment form as a user would, checks what the stub server stores, then reopens
 * the consignment for editing; a second test walks through refusals and empty answers. Private
 * helpers carry the repeated gestures. pickPlace and pickData open a search screen, pick a row and
 * return the result to the form; point fills a stop's radii, halt and contact; submit confirms and
 * closes the server's message. consignment, place and user read the server's stored JSON back
 * through Json.obj and Json.arr, so the assertions compare what was sent and not only what the
 * screen shows.
 */
package com.gt.track.view.add_consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.add_consignment.search_data.SearchDataActivity;
import com.gt.track.view.add_consignment.search_location.SearchLocationActivity;
import com.gt.track.view.trip_mgmt.TripManagementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.Json;

public class AddConsignmentTest extends AppTestCase {

    /** Types the text into the field, as a user who taps it first. */
    private static void type(EditText editText, String text) {
        editText.requestFocus();
        editText.setText(text);
    }

    private static void type(View container, int id, String text) {
        type(field(container, id), text);
    }

    /**
     * The time widget under id holds separate hours and minutes fields, and each is typed as text.
     */
    private static void time(View container, int id, String hours, String minutes) {
        type((EditText) container.findViewById(id).findViewById(R.id.hrs_edit_text), hours);
        type((EditText) container.findViewById(id).findViewById(R.id.mins_edit_text), minutes);
    }

    /** Fills the fields of a point that its picked place and the route leave empty. */
    private static void point(View point, String radius, String parkingRadius, String haltHours, String haltMinutes, String contact, String mobile) {
        type(point, R.id.intermediate_radius_container, radius);
        type(point, R.id.intermediate_parking_radius_container, parkingRadius);
        time(point, R.id.allowed_halt_time_at_location_container, haltHours, haltMinutes);
        // A null contact skips both contact and mobile, as for the intermediate stop, which the
        // tests leave without them.
        if (contact != null) {
            type(point, R.id.contact_name_container, contact);
            type(point, R.id.mobile_number_container, mobile);
        }
    }

    /** Presses a button of the app's own dialog (AlertHelper's layout). */
    private void press(Dialog dialog, int buttonId) {
        // advance(0) then runs what the click left queued, so the next dialog or screen is in
        // place before the caller checks it.
        dialog.findViewById(buttonId).performClick();
        advance(0);
    }

    /**
     * Reads a time widget back as hours:minutes, just as the fields hold them, with no padding: 1
     * and 26 give 1:26.
     */
    private static String time(View container, int id) {
        return ((EditText) container.findViewById(id).findViewById(R.id.hrs_edit_text)).getText() + ":"
                + ((EditText) container.findViewById(id).findViewById(R.id.mins_edit_text)).getText();
    }

    /** Types the place's name in the point, searches it and picks the place. */
    private void pickPlace(AddConsignmentActivity add, View point, String typed, String place) {
        // The typed text may be only part of the name, such as Hubbal for Hubballi; the row is
        // then matched by the full place text the search lists.
        field(point, R.id.intermediate_name_search_container).setText(typed);
        point.findViewById(R.id.search_text_view).performClick();
        SearchLocationActivity search = next(SearchLocationActivity.class);
        row(search.findViewById(R.id.recycler_view), place).performClick();
        returnResult(add, search);
        advance(0);
    }

    /** Opens the search screen from the view, types the text if any, and picks the item. */
    private void pickData(AddConsignmentActivity add, View opener, String typed, String item) {
        opener.performClick();
        SearchDataActivity search = next(SearchDataActivity.class);
        // A null text picks from the list as it opens, unfiltered.
        if (typed != null) {
            search(search, typed);
        }
        // The selection is made through the row's check box, not the row itself.
        row(search.findViewById(R.id.recycler_view), item).findViewById(R.id.check_box).performClick();
        returnResult(add, search);
        advance(0);
    }

    /** Submits the form, confirms, and closes the server's message. */
    private void submit(AddConsignmentActivity form, String message) {
        form.findViewById(R.id.submit_button).performClick();
        advance(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation must show the app's own string before anything is sent; only its
        // positive button goes on to submit.
        assertEquals(form.getString(R.string.alert_message_for_submit_consignment),
                ((TextView) confirm.findViewById(R.id.message_text_view)).getText().toString());
        press(confirm, R.id.positive_button);
        // The server's answer comes in a second dialog with a message view, looked up after the
        // confirm is pressed.
        Dialog done = dialogWith(R.id.message_text_view);
        assertEquals(message, ((TextView) done.findViewById(R.id.message_text_view)).getText().toString());
        press(done, R.id.positive_button);
    }

    /** The consignment the server keeps under the note number. */
    private Map<String, Object> consignment(String noteNo) {
        // Linear scan of the server's consignments by note number; the first match wins, and a
        // missing number fails the test naming that number.
        for (Object o : Json.arr(data().get("consignments"))) {
            if (noteNo.equals(Json.obj(o).get("consignmentNoteNo"))) return Json.obj(o);
        }
        throw new AssertionError("no consignment " + noteNo);
    }

    /**
     * Each stored point nests its place under locationInfo, and the place nests its user under
     * loadUser.
     */
    private static Map<String, Object> place(Object point) {
        return Json.obj(Json.obj(point).get("locationInfo"));
    }

    private static Map<String, Object> user(Object point) {
        return Json.obj(place(point).get("loadUser"));
    }

    @Test
    public void addsAConsignmentWithItsPickersAndEditsIt() {
        TripManagementActivity trips = openTripManagement();
        trips.onOptionsItemSelected(shadowOf(trips).getOptionsMenu().findItem(R.id.add_consignment));
        AddConsignmentActivity add = next(AddConsignmentActivity.class);

        View form = add.findViewById(android.R.id.content);
        type(form, R.id.consignment_note_no_container, "CN/25/2001");
        type(form, R.id.consignment_name_container, "Peenya - Hubballi");

        View from = add.findViewById(R.id.shipped_from_container);
        View to = add.findViewById(R.id.shipped_to_container);
        pickPlace(add, from, "Peenya", "Peenya Industrial Area, Bengaluru, Karnataka");
        pickPlace(add, to, "Hubbal", "Hubballi, Dharwad, Karnataka");
        // The add button inserts the intermediate point as the container's first child; its leg of
        // 57.11 and the destination's 309.83 show it is routed between origin and destination.
        add.findViewById(R.id.add_button).performClick();
        View via = ((ViewGroup) add.findViewById(R.id.intermediate_points_container)).getChildAt(0);
        pickPlace(add, via, "Tumakuru", "Tumakuru, Karnataka");
        // The route arrives asynchronously; the destination's distance is the value waited for,
        // and the via leg's 57.11 km and the 1:26 and 7:45 travel times are checked once it is
        // there.
        waitFor("the route", () -> field(to, R.id.intermediate_distance_from_previous_point_container).getText().toString().equals("309.83"));
        assertEquals("57.11", field(via, R.id.intermediate_distance_from_previous_point_container).getText().toString());
        assertEquals("1:26", time(via, R.id.standard_travel_time_from_previous_point_container));
        assertEquals("7:45", time(to, R.id.standard_travel_time_from_previous_point_container));

        View consignor = add.findViewById(R.id.consignor_details_container);
        View consignee = add.findViewById(R.id.consignee_details_container);
        pickData(add, consignor.findViewById(R.id.search_text_view), null, "ACME - 9845012345");
        pickData(add, consignee.findViewById(R.id.search_text_view), null, "BHARATFOODS - 9822011223");
        assertEquals("Acme Traders Pvt Ltd", field(consignor, R.id.name_container).getText().toString());
        // Choosing a vehicle fills in its driver from the server, Ramesh Kumar here; picking a
        // driver afterwards replaces that one.
        pickData(add, add.findViewById(R.id.select_vehicle_container), null, "KA01AB1234");
        TextView driver = add.findViewById(R.id.driver_name_text_view);
        waitFor("the vehicle's driver", () -> driver.getText().toString().equals("Ramesh Kumar (9876543210)"));
        pickData(add, add.findViewById(R.id.select_driver_container), "Anil", "Anil Sharma (9900011122)");
        assertEquals("Anil Sharma (9900011122)", driver.getText().toString());

        point(from, "500", "500", "0", "30", "Dispatch desk", "9845012345");
        point(via, "300", "300", "0", "30", null, null);
        point(to, "500", "600", "1", "0", "Stores", "9822011223");
        // 366.94 is 57.11 plus 309.83; 9 hrs 41 mins is 581 minutes, which is the 86 and 465
        // travel minutes (551 in total) plus 30.
        assertEquals("366.94 km", text(add, R.id.total_kms_text_view));
        assertEquals("9 hrs 41 mins", text(add, R.id.total_duration_text_view));
        type(form, R.id.avg_speed_container, "40");
        type(form, R.id.fleet_supervisor_emails_container, "fleet@gttrack.in");
        type(form, R.id.fleet_supervisor_mobiles_container, "9876500001");

        pickDateTime(add, R.id.expected_time_at_origin_container, 2025, Calendar.DECEMBER, 20, 8, 0);

        // 08:00 plus 581 minutes, plus the 30-minute halt at the origin, is 18:11, shown as 06:11
        // PM.
        assertEquals("20/12/2025 08:00 AM", text(add, R.id.expected_time_at_origin_text_view));
        // Arrival, the trip and the halt at the origin.
        assertEquals("20/12/2025 06:11 PM", text(add, R.id.expected_time_of_reporting_text_view));

        submit(add, "Consignment CN/25/2001 added successfully.");
        returnResult(trips, add);
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        View added = row(list, "CN/25/2001");
        assertTrue(texts(added).containsAll(List.of("Peenya - Hubballi", "KA01AB1234", "Created")));
        Map<String, Object> stored = consignment("CN/25/2001");
        // Ids come back as strings and whole numbers as Long, so 581L and 86L are needed for
        // assertEquals to match.
        assertEquals("1001", stored.get("vehicleId"));
        assertEquals("drv-4", stored.get("driverId"));
        assertEquals(366.94, ((Number) stored.get("totalKms")).doubleValue(), 0.001);
        assertEquals(581L, stored.get("transitTimeMinutes"));
        // The three points are stored in route order: the origin with user lu101, Tumakuru, and
        // the destination with lu102.
        List<Object> points = Json.arr(stored.get("locationInfoAssocs"));
        assertEquals(3, points.size());
        assertEquals("lu101", user(points.get(0)).get("id"));
        assertEquals("place-tumakuru", place(points.get(1)).get("id"));
        assertEquals(86L, Json.obj(points.get(1)).get("travelTimeFromPreviousPointMinutes"));
        assertEquals("lu102", user(points.get(2)).get("id"));

        // Edit it from its overflow menu: the form comes filled with what the server keeps.
        added.findViewById(R.id.overflow_menu_image_view).performClick();
        // Edit opens the same activity, titled Edit Consignment and filled from the stored
        // consignment, including the chosen driver and the totals.
        choosePopupItem(R.id.edit);
        AddConsignmentActivity edit = next(AddConsignmentActivity.class);
        View editForm = edit.findViewById(android.R.id.content);
        assertEquals("Edit Consignment", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Peenya - Hubballi", field(editForm, R.id.consignment_name_container).getText().toString());
        View editVia = ((ViewGroup) edit.findViewById(R.id.intermediate_points_container)).getChildAt(0);
        assertEquals("Tumakuru", field(editVia, R.id.intermediate_name_search_container).getText().toString());
        assertEquals("ACME", field(edit.findViewById(R.id.consignor_details_container), R.id.short_name_container).getText().toString());
        assertEquals("Anil Sharma (9900011122)", text(edit, R.id.driver_name_text_view));
        assertEquals("366.94 km", text(edit, R.id.total_kms_text_view));
        type(editForm, R.id.consignment_name_container, "Peenya - Hubballi express");
        type(editForm, R.id.avg_speed_container, "45");
        submit(edit, "Consignment CN/25/2001 updated successfully.");
        returnResult(trips, edit);
        // The renamed consignment has to appear in the list after the edit returns.
        row(list, "Peenya - Hubballi express");
        stored = consignment("CN/25/2001");
        assertEquals("Peenya - Hubballi express", stored.get("name"));
        assertEquals(45.0, ((Number) stored.get("avgSpeed")).doubleValue(), 0.001);
        // Still three points after the update, so the edit did not add copies of them.
        assertEquals(3, Json.arr(stored.get("locationInfoAssocs")).size());
    }

    @Test
    public void refusesMistakesAndCopesWithEmptyAnswers() {
        TripManagementActivity trips = openTripManagement();
        trips.onOptionsItemSelected(shadowOf(trips).getOptionsMenu().findItem(R.id.add_consignment));
        AddConsignmentActivity add = next(AddConsignmentActivity.class);
        View form = add.findViewById(android.R.id.content);
        View from = add.findViewById(R.id.shipped_from_container);
        View to = add.findViewById(R.id.shipped_to_container);
        // The count is taken before any submit, to show that the refused consignment stores
        // nothing.
        int stored = Json.arr(data().get("consignments")).size();

        // A place the server doesn't know: the picker says so, and going back leaves the form as it was.
        field(from, R.id.intermediate_name_search_container).setText("Atlantis");
        from.findViewById(R.id.search_text_view).performClick();
        SearchLocationActivity search = next(SearchLocationActivity.class);
        // The no-data view alone is not enough: the latest dialog must also exist and be closed,
        // so the wait ends only after the search has finished with its dialog.
        waitFor("the answer", () -> search.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No location found", text(search, R.id.no_data_title_text_view));
        search.onBackPressed();
        returnResult(add, search);
        // Backing out returns no place, so the typed name stays and nothing is picked.
        assertEquals("Atlantis", field(from, R.id.intermediate_name_search_container).getText().toString());

        // Note number CN/25/1001 is taken; the server will say so.
        type(form, R.id.consignment_note_no_container, "CN/25/1001");
        type(form, R.id.consignment_name_container, "Peenya - Whitefield");
        pickPlace(add, from, "Peenya", "Peenya Industrial Area, Bengaluru, Karnataka");
        pickPlace(add, to, "Whitefield", "Whitefield, Bengaluru, Karnataka");
        waitFor("the route", () -> !field(to, R.id.intermediate_distance_from_previous_point_container).getText().toString().isEmpty());
        pickData(add, add.findViewById(R.id.consignor_details_container).findViewById(R.id.search_text_view), null, "ACME - 9845012345");
        pickData(add, add.findViewById(R.id.consignee_details_container).findViewById(R.id.search_text_view), null, "COASTAL - 9820098200");

        // The server knows no driver on duty with KA02CD5678: the one KA01AB1234 brought goes.
        TextView driver = add.findViewById(R.id.driver_name_text_view);
        pickData(add, add.findViewById(R.id.select_vehicle_container), null, "KA01AB1234");
        waitFor("the vehicle's driver", () -> driver.getText().toString().equals("Ramesh Kumar (9876543210)"));
        pickData(add, add.findViewById(R.id.select_vehicle_container), null, "KA02CD5678");
        // An empty driver field shows that Ramesh Kumar was cleared and not carried over to the
        // new vehicle.
        waitFor("no driver", () -> driver.getText().toString().isEmpty());

        // The parking radius is below the radius.
        point(from, "500", "200", "0", "30", "Dispatch desk", "9845012345");
        point(to, "300", "300", "0", "45", "Stores", "9820098200");
        type(form, R.id.avg_speed_container, "30");
        type(form, R.id.fleet_supervisor_emails_container, "fleet@gttrack.in");
        type(form, R.id.fleet_supervisor_mobiles_container, "9876500001");
        pickDateTime(add, R.id.expected_time_at_origin_container, 2025, Calendar.DECEMBER, 22, 9, 30);
        // Taken before submitting; if it is still the latest dialog afterwards, validation stopped
        // the submit before any confirm dialog could open.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.submit_button).performClick();
        advance(0);
        EditText parking = field(from, R.id.intermediate_parking_radius_container);
        // The parking radius of 200 is below the radius of 500, so validation puts the error on
        // the parking field and moves focus there.
        assertEquals("The parking radius cannot be smaller than the radius", String.valueOf(parking.getError()));
        assertTrue(parking.isFocused());
        assertTrue(ShadowDialog.getLatestDialog() == before);

        type(from, R.id.intermediate_parking_radius_container, "500");
        add.findViewById(R.id.submit_button).performClick();
        advance(0);
        // With 500 and 500 the form passes, the confirm is pressed, and the server refuses the
        // note number that is already taken.
        press(ShadowDialog.getLatestDialog(), R.id.positive_button);
        assertEquals("Consignment note number CN/25/1001 is already in use", dialogMessage());
        // Nothing new is stored, and the form stays open so the number can be corrected.
        assertEquals(stored, Json.arr(data().get("consignments")).size());
        assertFalse(add.isFinishing());
    }
}
