/*
 * Robolectric tests that drive trip management as a user would and check what each screen shows
 * against the stub server's consignments, which the tests read and edit through data() and
 * stored(). The user's-steps helpers open a screen from the previous one, take the newly started
 * activity with next(), and hand a finished screen's result back to its caller with returnResult,
 * so each test must follow that order before reading the caller. The what-the-user-sees helpers
 * read adapters, child views, tab fragments and the pager rather than clicking, and every wait
 * names what it waits for. Edits to the stub data are made while holding the lock on data().
 */
package com.gt.track.view.trip_mgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;
import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.model.Consignment;
import com.gt.track.utils.Utilities;
import com.gt.track.view.load.ConsignmentDetailsFragment;
import com.gt.track.view.load.ConsignmentInvoiceDetailsFragment;
import com.gt.track.view.load.ConsignmentPODDetailsFragment;
import com.gt.track.view.load.GoodsDetailsFragment;
import com.gt.track.view.load.LoadDetailsActivity;
import com.gt.track.view.load.VehicleLoadMetadataActivity;
import com.gt.track.view.main.GTMainActivity;
import com.gt.track.view.trip_mgmt.filter_dropdown.SearchDropdownActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.Json;

/**
 * Trip management as a fleet manager, from the drawer: the consignment list with its pages and
 * delete, the filter with its status lists and drop-down searches, a consignment's details with the
 * load details tabs, and a vehicle's loads from the vehicle list.
 */
public class TripManagementTest extends AppTestCase {

    /** Drawn with the native graphics, which measure text as a device does: the pager must fit the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consignmentListShowsTheServersPagesAndDeletesAfterConfirmation() {
        // The list opens on ten notes a page. The twelve consignments in the stub make two pages:
        // CN/25/1001 to 1010 here, and 1011 and 1012 on the next.
        TripManagementActivity trips = openTripManagement();
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        // noteNos reads the adapter's items, so this order is the adapter's order, not what
        // happens to be laid out.
        assertEquals(List.of("CN/25/1001", "CN/25/1002", "CN/25/1003", "CN/25/1004", "CN/25/1005",
                "CN/25/1006", "CN/25/1007", "CN/25/1008", "CN/25/1009", "CN/25/1010"), noteNos(list));
        // The first row joins lane and goods into one line, and the status with a second word into
        // another.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("Bengaluru - Pune - FMCG", "KA02CD5678", "Started, Normal")));
        // assertPage takes the page text, then whether previous and next are enabled. The first of
        // two pages has only next.
        assertPage(trips, "Page 1 of 2", false, true);

        // The click goes to the button's place on screen, which is why the pager must fit the
        // screen under native graphics.
        tapOnScreen(trips.findViewById(R.id.next_button));
        // Page 2 holds just the two left over from the ten on page 1.
        waitFor("page 2", () -> noteNos(list).equals(List.of("CN/25/1011", "CN/25/1012")));
        assertPage(trips, "Page 2 of 2", true, false);

        // The row's overflow icon opens a popup menu, and choosePopupItem picks delete from it.
        row(list, "CN/25/1011").findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.delete);
        // Deleting asks first. LD1011, the stored id of CN/25/1011, is still on the server until
        // the positive button is pressed.
        Dialog confirm = dialogWith(R.id.positive_button);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(trips.getString(R.string.alert_message_for_delete_consignment)));
        assertNotNull(stored("LD1011"));
        confirm.findViewById(R.id.positive_button).performClick();
        // The server's list is fetched again after the delete, and page 2 now holds only
        // CN/25/1012.
        waitFor("the list without it", () -> noteNos(list).equals(List.of("CN/25/1012")));
        assertNull(stored("LD1011"));
        // A second dialog reports the delete by the note number, not by the stored id.
        assertTrue(texts(dialogWith(R.id.positive_button).getWindow().getDecorView()).contains("Consignment CN/25/1011 deleted"));

        // Eleven remain, so page 1 is still ten long and there are still two pages.
        trips.findViewById(R.id.previous_button).performClick();
        waitFor("page 1", () -> noteNos(list).get(0).equals("CN/25/1001"));
        assertEquals(10, noteNos(list).size());
        assertPage(trips, "Page 1 of 2", false, true);

        // 20 a page: the eleven left fit on one.
        trips.findViewById(R.id.spinner).performClick();
        // The page-size spinner shows its choices in a popup window, whose content Robolectric
        // gives back as a ListView.
        ListView sizes = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Position 1 is the second choice. All eleven now show at once, so neither pager button is
        // enabled.
        sizes.performItemClick(null, 1, 1);
        waitFor("one page", () -> noteNos(list).size() == 11);
        assertPage(trips, "Page 1 of 1", false, false);
    }

    @Test
    public void filterByStatusAndConsignorNarrowsTheListAndIsKeptForTheNextChange() {
        // openFilter also waits for the status loading dialog to close, so the status list can be
        // ticked straight away.
        TripManagementActivity trips = openTripManagement();
        TripManagementConsignmentsFilterActivity filter = openFilter(trips);

        // The status card opens a list, and checkInList ticks the entry with that text.
        filter.findViewById(R.id.select_consignment_status_card_view).performClick();
        checkInList("Ended");
        assertEquals("Ended", text(filter, R.id.consignment_status_text_view));

        // Consignors are listed as name and phone, alphabetically by name in this data.
        SearchDropdownActivity consignors = openDropDown(filter, R.id.consignor_card_view);
        RecyclerView found = consignors.findViewById(R.id.recycler_view);
        assertEquals(List.of("ACME - 9845012345", "BHARATFOODS - 9822011223", "DELDIST - 9811022334",
                "SOUTHCOLD - 9880099880"), checkBoxTexts(found));
        // The lower-case query still finds "BHARATFOODS", so this search ignores case.
        search(consignors, "bharat");
        waitFor("the search", () -> checkBoxTexts(found).equals(List.of("BHARATFOODS - 9822011223")));
        ((CheckBox) found.getChildAt(0).findViewById(R.id.check_box)).performClick();
        // Done closes the drop-down, but the filter only sees the choice once returnResult hands
        // it over.
        consignors.findViewById(R.id.done_button).performClick();
        returnResult(filter, consignors);
        assertEquals("BHARATFOODS - 9822011223", text(filter, R.id.consignor_value_text_view));

        filter.findViewById(R.id.apply_filter_button).performClick();
        returnResult(trips, filter);
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        // Of the Ended consignments, only CN/25/1006 and 1010 are shipped by that consignor, and
        // both fit on one page.
        waitFor("the filtered list", () -> noteNos(list).equals(List.of("CN/25/1006", "CN/25/1010")));
        assertPage(trips, "Page 1 of 1", false, false);

        // The filter screen opens again with the choices made, the consignor still ticked in its
        // search; another status is added to them.
        filter = openFilter(trips);
        // The filter reopens with the status and consignor chosen last time, read back from the
        // earlier apply.
        assertEquals("Ended", text(filter, R.id.consignment_status_text_view));
        assertEquals("BHARATFOODS - 9822011223", text(filter, R.id.consignor_value_text_view));
        consignors = openDropDown(filter, R.id.consignor_card_view);
        RecyclerView again = consignors.findViewById(R.id.recycler_view);
        // The earlier pick comes back ticked in a fresh drop-down, and the others stay unticked.
        assertTrue(((CheckBox) row(again, "BHARATFOODS - 9822011223").findViewById(R.id.check_box)).isChecked());
        assertFalse(((CheckBox) row(again, "ACME - 9845012345").findViewById(R.id.check_box)).isChecked());
        // Done with nothing changed still returns the kept consignor to the filter.
        consignors.findViewById(R.id.done_button).performClick();
        returnResult(filter, consignors);
        filter.findViewById(R.id.select_consignment_status_card_view).performClick();
        checkInList("Loaded");
        // Statuses join with ", " in the list's order, so Loaded comes before Ended although it
        // was ticked second.
        assertEquals("Loaded, Ended", text(filter, R.id.consignment_status_text_view));
        filter.findViewById(R.id.apply_filter_button).performClick();
        returnResult(trips, filter);
        // Adding a status widens the list by CN/25/1002, while the consignor still narrows it.
        waitFor("the wider list", () -> noteNos(list).equals(List.of("CN/25/1002", "CN/25/1006", "CN/25/1010")));
    }

    @Test
    public void eachDropDownSearchNarrowsTheList() {
        TripManagementActivity trips = openTripManagement();
        TripManagementConsignmentsFilterActivity filter = openFilter(trips);
        // Each pick names the card, the query, and the single result the query must leave.
        pick(filter, R.id.select_vehicle_card_view, "ka02", "KA02CD5678");
        pick(filter, R.id.lane_card_view, "peenya", "Electronic City - Peenya");
        pick(filter, R.id.shipped_from_card_view, "electronic", "Southern Cold Chain, Electronic City - 9880099880");
        pick(filter, R.id.shipped_to_card_view, "peenya", "Acme Warehouse, Peenya - 9845012345");
        pick(filter, R.id.consignee_card_view, "acme", "ACME - 9845012345");
        // Each card's value text shows the one entry picked in its drop-down.
        assertEquals(List.of("KA02CD5678", "Electronic City - Peenya", "Southern Cold Chain, Electronic City - 9880099880",
                        "Acme Warehouse, Peenya - 9845012345", "ACME - 9845012345"),
                List.of(text(filter, R.id.vehicle_text_view), text(filter, R.id.lane_value_text_view),
                        text(filter, R.id.shipped_from_value_text_view), text(filter, R.id.shipped_to_value_text_view),
                        text(filter, R.id.consignee_value_text_view)));
        // A lone decimal point in the allocation field sets no limit.
        ((TextView) filter.findViewById(R.id.allocation_due_value_edit_text)).setText(".");

        // All five choices, and the empty allocation, go to the server together.
        filter.findViewById(R.id.apply_filter_button).performClick();
        returnResult(trips, filter);
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        // LD1008 runs the same lane on another vehicle.
        waitFor("the filtered list", () -> noteNos(list).equals(List.of("CN/25/1004", "CN/25/1012")));
    }

    @Test
    public void filterRefusesWrongDatesAndSearchesWithoutResultsShowNoData() {
        TripManagementActivity trips = openTripManagement();
        TripManagementConsignmentsFilterActivity filter = openFilter(trips);
        // Dates come from the device clock, so this day is in the future whenever the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        chooseDate(filter, R.id.from_date_card_view, tomorrow);
        filter.findViewById(R.id.apply_filter_button).performClick();
        // The refusal comes as a toast, and the filter stays open for another try.
        assertEquals(filter.getString(R.string.error_future_from_date), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // From today and To yesterday puts To a day before From.
        chooseDate(filter, R.id.from_date_card_view, Calendar.getInstance());
        chooseDate(filter, R.id.to_date_card_view, yesterday);
        // The chosen To date is shown in the format Utilities.getDateStringFormat gives.
        assertEquals(Utilities.getDateStringFormat(yesterday.getTimeInMillis()), text(filter, R.id.to_date_value_text_view));
        filter.findViewById(R.id.apply_filter_button).performClick();
        // A From date after To is refused with its own message, separate from the future-date one.
        assertEquals(filter.getString(R.string.error_invalid_from_date), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        SearchDropdownActivity lanes = openDropDown(filter, R.id.lane_card_view);
        // No lane matches "chennai", so the drop-down shows its no-data container instead of rows.
        search(lanes, "chennai");
        waitFor("no data", () -> lanes.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertTrue(texts(lanes.findViewById(R.id.no_data_container)).containsAll(List.of(
                lanes.getString(R.string.data_not_available), lanes.getString(R.string.try_another_search))));
        // The page number reads "-" when there are no results.
        assertEquals("-", text(lanes, R.id.page_number_text_view));
        // Going back from the drop-down returns nothing, so the lane stays empty.
        lanes.getOnBackPressedDispatcher().onBackPressed();
        returnResult(filter, lanes);
        assertEquals("", text(filter, R.id.lane_value_text_view));

        // Removing the filter clears the dates; a free-text search that matches nothing empties the list.
        filter.findViewById(R.id.remove_filter_button).performClick();
        // Removing the filter asks for confirmation first.
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        assertEquals("", text(filter, R.id.from_date_value_text_view));
        ((TextView) filter.findViewById(R.id.search_edit_text)).setText("Chennai");
        filter.findViewById(R.id.apply_filter_button).performClick();
        returnResult(trips, filter);
        // The trip list answers an empty result with its no-data view, and its pager shows "-"
        // with both buttons disabled.
        waitFor("the no-data view", () -> trips.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        assertEquals(trips.getString(R.string.no_consignments_available), text(trips, R.id.no_data_title_text_view));
        assertPage(trips, "-", false, false);
    }

    @Test
    public void consignmentDetailsOpenEachLoadTabWithTheServersData() {
        TripManagementActivity trips = openTripManagement();
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        row(list, "CN/25/1004").performClick();
        // next returns the activity that was just started, cast to the class given.
        TripMgmtConsignmentDetailsActivity details = next(TripMgmtConsignmentDetailsActivity.class);
        // The details screen shows the consignment, its vehicle and driver, and the POD and
        // invoice statuses with the invoice amount 27150.0.
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("CN/25/1004",
                "Electronic City - Peenya - Building material", "Ended", "KA02CD5678", "Suresh Patil",
                "Electronic City - Peenya", "Received At HO", "Generated", "INV/25/0504", "27150.0")));
        // Turning the device recreates the screen, which shows the same consignment again.
        details.recreate();
        // advance(10) lets the new instance reach the resumed stage. The old reference points at
        // the finished screen, so the resumed instance is looked up.
        advance(10);
        details = (TripMgmtConsignmentDetailsActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof TripMgmtConsignmentDetailsActivity).findFirst().get();
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(List.of("CN/25/1004", "KA02CD5678")));

        // This opens the four-tab load details screen on its first tab.
        details.findViewById(R.id.view_more_details_button).performClick();
        LoadDetailsActivity load = next(LoadDetailsActivity.class);
        // The consignment arrives after the screen opens, so tab 0 is read only once it is there.
        waitFor("the consignment", () -> load.getConsignment() != null);
        assertTrue(texts(page(load, 0)).containsAll(List.of("CN/25/1004", "Electronic City - Peenya",
                "Southern Cold Chain, Electronic City", "Acme Warehouse, Peenya")));
        // selectTab clicks the tab's own view, then moves time on 10 ms so its fragment is
        // created.
        selectTab(load, 1);
        waitFor("the goods", () -> texts(page(load, 1)).containsAll(List.of("Ceramic tiles", "160", "4400.00 kg")));
        // The goods tab lists each item in a row, so the biscuits' count, 44, is looked for in
        // that row alone.
        assertTrue(texts(row(page(load, 1).findViewById(R.id.recycler_view), "Packaged biscuits")).contains("44"));
        selectTab(load, 2);
        waitFor("the POD", () -> texts(page(load, 2)).containsAll(List.of("Received At HO", "DK-52004")));
        selectTab(load, 3);
        waitFor("the invoice", () -> texts(page(load, 3)).containsAll(List.of("INV/25/0504", "Generated", "27150.0")));

        // The details screen's invoice button opens the invoice tab on its own.
        details.findViewById(R.id.view_invoice_button).performClick();
        LoadDetailsActivity invoice = next(LoadDetailsActivity.class);
        // Opened from the invoice button, the load screen starts on tab 3, the invoice.
        assertEquals(3, ((TabLayout) invoice.findViewById(R.id.tabs_container)).getSelectedTabPosition());
        waitFor("the invoice", () -> texts(page(invoice, 3)).containsAll(List.of("INV/25/0504", "Generated", "27150.0")));
    }

    @Test
    public void vehicleShowConsignmentsOpensItsLoadsAndTheirDetails() {
        // LD1001 left Peenya a day ago: due at Hubballi 11.5 h later, it is 12.5 h late, beyond
        // its tolerance of 1.5 h.
        synchronized (data()) {
            // 24 * 3600_000L ms is one day, and the long literal keeps the product from
            // overflowing an int.
            stored("LD1001").put("scheduledStartDate", System.currentTimeMillis() - 24 * 3600_000L);
        }
        // fmadmin is the fleet manager, the only kind of user allowed into a load's details.
        GTMainActivity main = loginAs("fmadmin", "fmadmin123");
        VehicleLoadMetadataActivity loads = showConsignments(main, "KA02CD5678");
        // The vehicle's load screen shows the delay, the places, the parties, the driver and the
        // status.
        assertTrue(texts(loads.getWindow().getDecorView()).containsAll(List.of("KA02CD5678", "Delayed",
                "Acme Warehouse, Peenya", "Transit Yard, Hubballi", "Acme Traders Pvt Ltd", "Bharat Foods Ltd",
                "Bharat Foods Depot, Hinjewadi", "Suresh Gowda", "9900123456", "Started, Normal")));
        // 12 h 30 min and the moments the test took since it set the schedule.
        assertTrue(text(loads, R.id.deviation_text_view).startsWith("Deviation: 12 hrs 3"));

        RecyclerView list = loads.findViewById(R.id.recycler_view);
        // The first row is LD1001, whose details show CN/25/1001.
        list.getChildAt(0).performClick();
        LoadDetailsActivity load = next(LoadDetailsActivity.class);
        waitFor("the consignment", () -> load.getConsignment() != null);
        assertTrue(texts(page(load, 0)).containsAll(List.of("CN/25/1001", "Bengaluru - Pune")));

        // Refresh asks the server again: the load unloaded, then ended, which closes the screen.
        synchronized (data()) {
            // The next refresh fetches from the server, so this status shows without reopening the
            // screen.
            stored("LD1001").put("loadStatus", "UNLOADED");
        }
        // The refresh item is taken from the shadow's options menu and handed straight to
        // onOptionsItemSelected.
        MenuItem refresh = shadowOf(loads).getOptionsMenu().findItem(R.id.refresh);
        loads.onOptionsItemSelected(refresh);
        // The row's status reads "Unloaded, Normal" after the refresh.
        waitFor("the refreshed load", () -> texts(list).contains("Unloaded, Normal"));
        synchronized (data()) {
            stored("LD1001").put("loadStatus", "ENDED");
        }
        loads.onOptionsItemSelected(refresh);
        // Once the load ends, the screen finishes itself.
        waitFor("the screen to close", loads::isFinishing);
    }

    @Test
    public void aUserOtherThanTheFleetManagerIsRefusedALoadsDetails() {
        GTMainActivity main = loginAs("user", "user123");
        VehicleLoadMetadataActivity loads = showConsignments(main, "KA02CD5678");
        ((RecyclerView) loads.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The user who is not the fleet manager gets a toast instead of the details.
        assertEquals(loads.getString(R.string.alert_message_you_are_not_allowed_to_access_this_page), ShadowToast.getTextOfLatestToast());
        // No activity was started for that refused click.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void blockedAndVanishedConsignmentsAreRefusedWithTheirMessages() {
        synchronized (data()) {
            // With LD1001 marked disabled, its row shows as blocked.
            stored("LD1001").put("disabled", true);
        }
        TripManagementActivity trips = openTripManagement();
        RecyclerView list = trips.findViewById(R.id.recycler_view);
        View blocked = row(list, "CN/25/1001");
        // The blocked row's message names the vehicle, filled in from the string resource.
        assertTrue(texts(blocked).contains(trips.getString(R.string.vehicle_has_been_blocked, "KA02CD5678")));
        // The overflow is hidden, so a blocked consignment offers no delete.
        assertEquals(View.GONE, blocked.findViewById(R.id.overflow_menu_image_view).getVisibility());
        blocked.performClick();
        // Tapping the blocked row shows a dialog naming the vehicle and opens nothing.
        assertTrue(texts(dialogWith(R.id.positive_button).getWindow().getDecorView())
                .contains(trips.getString(R.string.consignment_vehicle_blocked_message, "KA02CD5678")));
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // LD1002 is removed on the server while the list still shows it.
        synchronized (data()) {
            ((List<?>) data().get("consignments")).remove(stored("LD1002"));
        }
        // The row is still shown after the server dropped LD1002, so the delete goes to the
        // server.
        row(list, "CN/25/1002").findViewById(R.id.overflow_menu_image_view).performClick();
        choosePopupItem(R.id.delete);
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        // The server's "No consignment LD1002" comes back in a dialog, and the list keeps the row.
        waitFor("the server's refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No consignment LD1002"));
        assertTrue(noteNos(list).contains("CN/25/1002"));
        ShadowDialog.getLatestDialog().dismiss();

        // Opening it still works, since the list row is still there to tap.
        row(list, "CN/25/1002").performClick();
        TripMgmtConsignmentDetailsActivity details = next(TripMgmtConsignmentDetailsActivity.class);
        details.findViewById(R.id.view_more_details_button).performClick();
        LoadDetailsActivity load = next(LoadDetailsActivity.class);
        // Both the details tab and the goods tab ask the server and each shows its refusal.
        waitFor("the details' error", () -> texts(page(load, 0)).contains("No consignment LD1002"));
        waitFor("the goods' error", () -> texts(page(load, 1)).contains("No consignment LD1002"));
    }

    // ---------------------------------------------------------------- the user's steps

    private TripManagementConsignmentsFilterActivity openFilter(TripManagementActivity trips) {
        // The filter item is taken from the shadow's options menu and handed straight to
        // onOptionsItemSelected.
        MenuItem item = shadowOf(trips).getOptionsMenu().findItem(R.id.filter);
        trips.onOptionsItemSelected(item);
        TripManagementConsignmentsFilterActivity filter = next(TripManagementConsignmentsFilterActivity.class);
        // The filter loads its statuses behind a dialog, so the statuses can be used once it
        // closes.
        waitFor("the statuses", () -> !ShadowDialog.getLatestDialog().isShowing());
        return filter;
    }

    /** Opens a drop-down search from the filter and waits for its first results. */
    private SearchDropdownActivity openDropDown(Activity filter, int cardId) {
        filter.findViewById(cardId).performClick();
        SearchDropdownActivity dropDown = next(SearchDropdownActivity.class);
        RecyclerView found = dropDown.findViewById(R.id.recycler_view);
        // The wait accepts rows or the no-data view, so a drop-down with nothing in it does not
        // stall.
        waitFor("the drop-down's results", () -> found.getAdapter().getItemCount() > 0
                || dropDown.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE);
        return dropDown;
    }

    /** Searches a drop-down, ticks the one result and brings it back to the filter. */
    private void pick(TripManagementConsignmentsFilterActivity filter, int cardId, String query, String choice) {
        // Used for the drop-downs whose query leaves exactly one entry.
        SearchDropdownActivity dropDown = openDropDown(filter, cardId);
        RecyclerView found = dropDown.findViewById(R.id.recycler_view);
        search(dropDown, query);
        // The wait needs exactly the one choice, so a query that matches more or fewer fails here.
        waitFor("the search for " + query, () -> checkBoxTexts(found).equals(List.of(choice)));
        ((CheckBox) found.getChildAt(0).findViewById(R.id.check_box)).performClick();
        dropDown.findViewById(R.id.done_button).performClick();
        returnResult(filter, dropDown);
    }

    private void chooseDate(TripManagementConsignmentsFilterActivity filter, int cardId, Calendar day) {
        // The Calendar's year, month and day are passed on as they are.
        pickDate(filter, cardId, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private VehicleLoadMetadataActivity showConsignments(GTMainActivity main, String regNo) {
        // The vehicle's overflow item opens that vehicle's loads.
        selectVehicleOverflowItem(main, regNo, R.id.show_consignments);
        return next(VehicleLoadMetadataActivity.class);
    }

    private void selectTab(LoadDetailsActivity load, int index) {
        TabLayout tabs = load.findViewById(R.id.tabs_container);
        tabs.getTabAt(index).view.performClick();
        // Moving time on 10 ms lets the chosen tab's fragment be created before it is read.
        advance(10);
    }

    // ---------------------------------------------------------------- what the user sees

    /** The consignment note numbers the list holds, in order. */
    private static List<String> noteNos(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The rows come from the adapter's items, so rows not laid out are included too.
        for (Consignment c : ((ConsignmentsListAdapter) list.getAdapter()).getItems()) {
            out.add(c.getConsignmentNoteNo());
        }
        return out;
    }

    private static List<String> checkBoxTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Unlike noteNos, this reads the laid-out children, whose check box carries the entry's
        // label.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.check_box)).getText().toString());
        }
        return out;
    }

    /** The view of the load details tab at the index: details, goods, POD, invoice. */
    private static View page(LoadDetailsActivity load, int index) {
        // The index picks a fragment class in tab order, so any index outside 0 to 3 throws an
        // IndexOutOfBoundsException.
        Class<?> type = List.of(ConsignmentDetailsFragment.class, GoodsDetailsFragment.class,
                ConsignmentPODDetailsFragment.class, ConsignmentInvoiceDetailsFragment.class).get(index);
        // The first attached fragment of that class gives the view. A tab never opened ends in the
        // AssertionError.
        for (Fragment fragment : load.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("The tab " + index + " is not open");
    }

    private static void assertPage(TripManagementActivity trips, String page, boolean previous, boolean next) {
        // These compare the pager's text and both buttons' enabled state with what is expected.
        assertEquals(page, text(trips, R.id.page_number_text_view));
        assertEquals(previous, trips.findViewById(R.id.previous_button).isEnabled());
        assertEquals(next, trips.findViewById(R.id.next_button).isEnabled());
    }

    /** A consignment as the stub server stores it, or null. */
    private Map<String, Object> stored(String id) {
        // The consignments are scanned in order and compared by their "id", so after a delete this
        // returns null.
        for (Object o : (List<?>) data().get("consignments")) {
            if (id.equals(Json.obj(o).get("id"))) {
                return Json.obj(o);
            }
        }
        return null;
    }
}
