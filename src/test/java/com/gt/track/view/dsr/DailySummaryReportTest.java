/*
 * Drives the daily summary report screen end to end against the stub server's data. Each test logs
 * in, opens the report from the drawer or from a vehicle's overflow menu, and sets the vehicle,
 * dates, hours and speed limit through the screen's own components. It then taps Go and compares
 * the rows of the two report tables cell by cell. The go helper ties each tap to a rebuilt table,
 * so an assertion never reads the previous report. The last test changes the stub's fleet under
 * its lock so that the server answers with an error.
 */
package com.gt.track.view.dsr;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DailySummaryReportTest extends AppTestCase {

    /**
     * Header of the main table: each day row fills all eleven cells, while the Total row drops Avg
     * Speed, Max Speed and Start - End and keeps eight.
     */
    private static final List<String> HEADER = Arrays.asList("Date", "Halt Duration", "Movement Duration",
            "Distance", "Avg Speed", "Max Speed", "Overspeed", "Overhalt", "Idle", "Hard Braking", "Start - End");
    /**
     * Header of the table of gaps in the vehicle's data: a gap row fills all eight cells, and a
     * Total row holds the label, the two distances and the duration.
     */
    private static final List<String> NO_DATA_HEADER = Arrays.asList("Vehicle", "No Data From", "From Location",
            "No Data To", "To Location", "Straight Line Distance", "No Data Distance", "No Data Duration");

    @Test
    public void fromTheDrawerADayWithLegsShowsTheStubsFiguresAndAHigherSpeedLimitDropsTheOverspeeds() throws Exception {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.daily_summary_report);
        DailySummaryReportActivity dsr = next(DailySummaryReportActivity.class);
        // The orientation is read from the activity's declared info in the package manager, not
        // from the current configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                dsr.getPackageManager().getActivityInfo(dsr.getComponentName(), 0).screenOrientation);
        // Opened from the drawer, the screen selects KA01AB1234 once the vehicle names arrive
        // asynchronously.
        waitFor("the vehicle names", () -> vehicle(dsr).equals("KA01AB1234"));

        pickDateTime(dsr, R.id.dsr_from_time_date_component, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(dsr, R.id.dsr_to_time_date_component, 2026, Calendar.DECEMBER, 15, 23, 59);
        // Traced from the legs below, movement is 45 + 40 = 85 min (1 h 25 m) and distance is 9.4
        // + 8.1 = 17.50 km. Avg Speed is 17.5 km over 85/60 h ≈ 12.35, shown as 12.4 km/h, so it
        // is taken over moving time only and not over the 160 min of moving plus halting.
        go(dsr);

        // 08:00-08:45 9.4 km at up to 58 km/h, a 75 min halt, 09:30-10:10 8.1 km at up to 72 km/h
        assertEquals(Arrays.asList(HEADER,
                Arrays.asList("15 Dec 2026 08:00 AM", "1 h 15 m", "1 h 25 m", "17.50 km", "12.4 km/h", "72.0 km/h",
                        "2", "1", "0", "0", "MG Road, Bengaluru to Electronic City, Bengaluru"),
                Arrays.asList("Total", "1 h 15 m", "1 h 25 m", "17.50 km", "2", "1", "0", "0")),
                rows(dsr.findViewById(R.id.dsr_table_view_container_table_view)));
        // The action bar subtitle names the vehicle the report was built for.
        assertEquals("KA01AB1234", dsr.getSupportActionBar().getSubtitle());
        List<List<String>> noData = rows(dsr.findViewById(R.id.dsr_no_data_container_table_view));
        assertEquals(NO_DATA_HEADER, noData.get(0));
        // The first gap runs from midnight to the first leg at 08:00, with the same location at
        // both ends. Its duration is compared exactly as the string "8 h " with its trailing
        // space.
        assertEquals(Arrays.asList("KA01AB1234", "15 Dec 2026 12:00 AM", "MG Road, Bengaluru",
                "15 Dec 2026 08:00 AM", "MG Road, Bengaluru", "0.00 km", "0.00 km", "8 h "), noData.get(1));
        // A second gap starts at 10:40 AM; only its start is checked, and the row after it is the
        // Total.
        assertEquals("15 Dec 2026 10:40 AM", noData.get(2).get(1));
        assertEquals("Total", noData.get(3).get(0));

        ((EditText) dsr.findViewById(R.id.speed_limit_edit_text)).setText("80");
        // A limit of 80 km/h lies above both maxima, 58 and 72 km/h. The day row's Overspeed (cell
        // 6) and the Total's Overspeed (cell 4, since the Total lacks the two speed columns) drop
        // to 0, while Overhalt stays 1.
        go(dsr);
        List<List<String>> rows = rows(dsr.findViewById(R.id.dsr_table_view_container_table_view));
        // Still one day row between the header and the Total.
        assertEquals(3, rows.size());
        assertEquals("0", rows.get(1).get(6));
        assertEquals("0", rows.get(2).get(4));
        assertEquals("1", rows.get(1).get(7));
    }

    @Test
    public void fromAVehiclesOverflowTheReportIsForThatVehicle() {
        GTMainActivity main = loginAs("user", "user123");
        // Opening from a vehicle's overflow menu preselects that vehicle instead of the drawer's
        // default.
        selectVehicleOverflowItem(main, "MH12EF9012", R.id.daily_summary_report);
        DailySummaryReportActivity dsr = next(DailySummaryReportActivity.class);
        waitFor("the vehicle names", () -> !vehicle(dsr).isEmpty());
        assertEquals("MH12EF9012", vehicle(dsr));
    }

    @Test
    public void aDateWithNoDataShowsOnlyTheNoDataRows() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.daily_summary_report);
        DailySummaryReportActivity dsr = next(DailySummaryReportActivity.class);
        waitFor("the vehicle names", () -> !vehicle(dsr).isEmpty());
        // Tapping the selection component opens a list, and chooseFromList picks the entry by its
        // text.
        dsr.findViewById(R.id.dsr_vehicle_selection_text_input_component).performClick();
        chooseFromList("MH12EF9012");
        assertEquals("MH12EF9012", vehicle(dsr));

        pickDateTime(dsr, R.id.dsr_from_time_date_component, 2026, Calendar.DECEMBER, 16, 0, 0);
        pickDateTime(dsr, R.id.dsr_to_time_date_component, 2026, Calendar.DECEMBER, 16, 23, 59);
        go(dsr);

        // A day without legs yields no day row, only a Total whose durations use the "0 hrs 0
        // mins" form rather than the "h m" form of filled rows. The whole day, 00:00 to 23:59,
        // becomes one gap of 23 h 59 m.
        assertEquals(Arrays.asList(HEADER, Arrays.asList("Total", "0 hrs 0 mins", "0 hrs 0 mins", "0.00 km", "0", "0", "0", "0")),
                rows(dsr.findViewById(R.id.dsr_table_view_container_table_view)));
        assertEquals(Arrays.asList(NO_DATA_HEADER,
                Arrays.asList("MH12EF9012", "16 Dec 2026 12:00 AM", "Hinjewadi, Pune", "16 Dec 2026 11:59 PM",
                        "Hinjewadi, Pune", "0.00 km", "0.00 km", "23 h 59 m"),
                Arrays.asList("Total", "0.00 km", "0.00 km", "23 h 59 m")),
                rows(dsr.findViewById(R.id.dsr_no_data_container_table_view)));
    }

    @Test
    public void theOmitWindowLeavesItsLegsOut() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.daily_summary_report);
        DailySummaryReportActivity dsr = next(DailySummaryReportActivity.class);
        waitFor("the vehicle names", () -> !vehicle(dsr).isEmpty());
        pickDateTime(dsr, R.id.dsr_from_time_date_component, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(dsr, R.id.dsr_to_time_date_component, 2026, Calendar.DECEMBER, 15, 23, 59);
        // The omit window is set inside the report period through separate hour and minute
        // pickers, each opened by a click: from hour 08 to 09:15.
        dsr.findViewById(R.id.dsr_from_hour_selection_text_input_component).performClick();
        chooseFromList("08");
        dsr.findViewById(R.id.dsr_to_hr_selection_text_input_component).performClick();
        chooseFromList("09");
        dsr.findViewById(R.id.dsr_to_min_selection_text_input_component).performClick();
        chooseFromList("15");
        // The remaining row starts at 10:00 with no halt and 40 m of movement. Its average is 8.1
        // km over 40/60 h = 12.15, shown as 12.2 km/h, and its one overspeed comes from the 72
        // km/h maximum.
        go(dsr);

        // the legs starting 08:00 and 08:45 are left out; the one at 10:00 stays
        assertEquals(Arrays.asList("15 Dec 2026 10:00 AM", "0 hrs 0 mins", "40 m", "8.10 km", "12.2 km/h",
                "72.0 km/h", "1", "0", "0", "0", "HSR Layout, Bengaluru to Electronic City, Bengaluru"),
                rows(dsr.findViewById(R.id.dsr_table_view_container_table_view)).get(1));
    }

    @Test
    public void mistakesAreRefusedWithTheScreensMessageAndAServerErrorIsShown() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.daily_summary_report);
        DailySummaryReportActivity dsr = next(DailySummaryReportActivity.class);
        waitFor("the vehicle names", () -> !vehicle(dsr).isEmpty());
        ((EditText) dsr.findViewById(R.id.speed_limit_edit_text)).setText("");
        // An empty speed limit is refused with a toast before any request, so no table is rebuilt
        // and the test only lets a little time run instead of calling go.
        dsr.findViewById(R.id.dsr_go_button).performClick();
        advance(10);
        assertEquals("Please enter a valid speed limit.", ShadowToast.getTextOfLatestToast());
        ((EditText) dsr.findViewById(R.id.speed_limit_edit_text)).setText("50");

        pickDateTime(dsr, R.id.dsr_from_time_date_component, 2026, Calendar.DECEMBER, 16, 10, 0);
        pickDateTime(dsr, R.id.dsr_to_time_date_component, 2026, Calendar.DECEMBER, 15, 10, 0);
        dsr.findViewById(R.id.dsr_go_button).performClick();
        advance(10);
        assertEquals("The start date must be before the end date.", ShadowToast.getTextOfLatestToast());
        // After a refused request the report's header row stays GONE, so no report is on screen.
        assertEquals(View.GONE, dsr.findViewById(R.id.daily_summary_report_header_row).getVisibility());

        // the vehicle is no longer in the fleet when the report is asked for
        synchronized (data()) {
            ((List<?>) data().get("vehicles")).remove(0);
        }
        // Only the start moves, back to 15 Dec 00:00, which makes the period valid again against
        // the 15 Dec 10:00 end; this time the request goes out and fails on the server's side.
        pickDateTime(dsr, R.id.dsr_from_time_date_component, 2026, Calendar.DECEMBER, 15, 0, 0);
        dsr.findViewById(R.id.dsr_go_button).performClick();
        // The error dialog's texts are its title, message and button, in that order.
        waitFor("the error", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .equals(Arrays.asList("Error", "No vehicle KA01AB1234", "Close")));
        assertEquals(View.GONE, dsr.findViewById(R.id.daily_summary_report_header_row).getVisibility());
    }

    /**
     * Reads the selected vehicle's name from the value text inside the vehicle selection
     * component; it is empty until the vehicle names have loaded.
     */
    private static String vehicle(DailySummaryReportActivity dsr) {
        return ((TextView) dsr.findViewById(R.id.dsr_vehicle_selection_text_input_component)
                .findViewById(R.id.selection_component_value_text_view)).getText().toString();
    }

    /** Taps Go and waits for the report table to be built again. */
    private void go(DailySummaryReportActivity dsr) {
        // Row 0 is the header, so row 1 is the first row of a built report; it is kept as the view
        // seen before the tap.
        TableLayout table = dsr.findViewById(R.id.dsr_table_view_container_table_view);
        View before = table.getChildCount() > 1 ? table.getChildAt(1) : null;
        dsr.findViewById(R.id.dsr_go_button).performClick();
        // The wait ends only when row 1 is a new view, not merely present, so a second Go cannot
        // pass on the previous report's rows. The tests' reports always end with a Total row, so
        // row 1 does appear.
        waitFor("the report", () -> table.getChildCount() > 1 && table.getChildAt(1) != before);
    }
}
