/*
 * Checks the temperature report screen opened from the drawer. Each test picks a vehicle, a
 * sensor, a date range and an interval, then presses go and compares the table rows with the
 * stub's readings. The first test opens the graph view from the toolbar menu, checks the chart's
 * labels and values, and taps a point to open its details dialog. The other tests cover an empty
 * range, a missing or too short interval, and a fleet with no sensor vehicles, which they set up
 * by emptying the stub's analogVehicles list. Loading is asynchronous, so openReport and go wait
 * until the selectors or the table have filled.
 */
package com.gt.track.view.temperaturereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.gt.track.AppTestCase;
import com.gt.track.R;
import com.gt.track.view.main.GTMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TemperatureReportTest extends AppTestCase {

    @Test
    public void theTableListsTheSensorsReadingsAndTheGraphViewChartsThem() throws Exception {
        // The report's activity is declared landscape-only in the package info, not switched to
        // landscape at run time.
        TemperatureReportActivity report = openReport();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                report.getPackageManager().getActivityInfo(report.getComponentName(), 0).screenOrientation);
        // A selector's texts are its label followed by its current value. Here the first vehicle
        // and its first sensor are preselected.
        assertEquals(Arrays.asList("Select Vehicle", "KA01AB1234"), texts(report.findViewById(R.id.vehicle_selection_component)));
        assertEquals(Arrays.asList("Select Sensor Type", "Reefer Front"), texts(report.findViewById(R.id.sensor_selection_component)));
        report.findViewById(R.id.sensor_selection_component).performClick();
        chooseFromList("Reefer Rear");
        // Calendar months are zero-based: DECEMBER is 11.
        pickDateTime(report, R.id.from_time_date_component, 2026, Calendar.DECEMBER, 15, 8, 0);
        pickDateTime(report, R.id.to_time_date_component, 2026, Calendar.DECEMBER, 15, 11, 0);
        // A 30-minute interval from 08:00 to 11:00 gives six rows, 08:00 through 10:30, under the
        // header.
        interval(report).setText("30");
        // go waits for more children than the header row alone.
        go(report);

        // the first reading of each half hour of sensor 2, the -45 °C one a broken wire
        assertEquals(Arrays.asList(
                Arrays.asList("Date", "Temperature (°C)", "AC", "Speed (km/h)", "Location"),
                Arrays.asList("15/12/2026 08:00 AM", "6", "ON", "12.5", "Near MG Road, Bengaluru"),
                Arrays.asList("15/12/2026 08:30 AM", "7.9", "ON", "12.5", "Near HSR Layout, Bengaluru"),
                Arrays.asList("15/12/2026 09:00 AM", "7.4", "OFF", "0.0", "HSR Layout, Bengaluru"),
                Arrays.asList("15/12/2026 09:30 AM", "Wire disconnected", "OFF", "0.0", "HSR Layout, Bengaluru"),
                Arrays.asList("15/12/2026 10:00 AM", "4", "ON", "12.2", "Near HSR Layout, Bengaluru"),
                Arrays.asList("15/12/2026 10:30 AM", "5.4", "ON", "12.2", "Near Electronic City, Bengaluru")),
                rows(report.findViewById(R.id.recycler_view)));
        assertEquals("KA01AB1234", report.getSupportActionBar().getSubtitle());

        MenuItem graph = ((Toolbar) report.findViewById(R.id.toolbar)).getMenu().findItem(R.id.graph_view);
        assertTrue(graph.isVisible());
        // Calls the options handler directly with the toolbar's item.
        report.onOptionsItemSelected(graph);
        TemperatureReportGraphViewActivity graphView = next(TemperatureReportGraphViewActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                graphView.getPackageManager().getActivityInfo(graphView.getComponentName(), 0).screenOrientation);
        assertEquals(Arrays.asList("Temperature Graph", "KA01AB1234"), texts(graphView.findViewById(R.id.toolbar)));
        LineChart chart = graphView.findViewById(R.id.temperature_report_line_chart);
        // the wire fault is left out of the chart
        assertEquals(Arrays.asList("15/12/26\n08:00 AM", "15/12/26\n08:30 AM", "15/12/26\n09:00 AM",
                "15/12/26\n10:00 AM", "15/12/26\n10:30 AM"), chart.getData().getXVals());
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            Entry entry = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            // Each entry's x index equals its position, so the gap at 09:30 is closed up rather
            // than left as an empty slot.
            assertEquals(i, entry.getXIndex());
            values.add(entry.getVal());
        }
        assertEquals(Arrays.asList(6.0f, 7.9f, 7.4f, 4.0f, 5.4f), values);

        // Draws frames first so the chart has a size and a transformer before pixel positions are
        // taken from it.
        drawFrames(graphView, 2000);
        // getPixelX(1) is the x position of the second entry, 08:30. The tap is at mid-height, and
        // the details dialog shows that reading, 7.9 °C.
        tap(chart, chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelX(1), chart.getHeight() / 2f);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Temperature Details", "Date: 15/12/2026 08:30 AM\nTemperature: 7.9 °C", "Close"),
                texts(details.getWindow().getDecorView()));
    }

    /** Drawn with the native graphics, which measure text as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRangeWithNoReadingsShowsTheNoDataMessage() {
        TemperatureReportActivity report = openReport();
        report.findViewById(R.id.vehicle_selection_component).performClick();
        chooseFromList("MH12EF9012");
        // Choosing MH12EF9012 selects its Freezer sensor by itself, and the sensor selector's
        // dropdown icon is hidden.
        assertEquals("Freezer", texts(report.findViewById(R.id.sensor_selection_component)).get(1));
        assertEquals(View.GONE, report.findViewById(R.id.spinner_image_view).getVisibility());
        pickDateTime(report, R.id.from_time_date_component, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(report, R.id.to_time_date_component, 2026, Calendar.DECEMBER, 15, 23, 59);
        go(report);
        // The interval is left at the field's own value. Row 1 is the day's first reading, since
        // row 0 is the header.
        assertEquals(Arrays.asList("15/12/2026 07:00 AM", "-18", "ON", "19.6", "Near Shivajinagar, Pune"), rows(report.findViewById(R.id.recycler_view)).get(1));
        // on the test host's 320 dp screen the header keeps its word whole, its column in step with the rows'
        RecyclerView table = report.findViewById(R.id.recycler_view);
        // Child 0 is the header row and child 1 is the first reading.
        TextView header = table.getChildAt(0).findViewById(R.id.temperature_report_temperature_text_view);
        TextView reading = table.getChildAt(1).findViewById(R.id.temperature_report_temperature_text_view);
        // The first layout line ends after "Temperature ", so the word is not split. Only the
        // native graphics mode measures text closely enough for this check.
        assertEquals("Temperature ", header.getText().subSequence(0, header.getLayout().getLineEnd(0)).toString());
        assertEquals(header.getLeft(), reading.getLeft());
        assertEquals(header.getWidth(), reading.getWidth());

        // 16 December has no readings in the stub.
        pickDateTime(report, R.id.from_time_date_component, 2026, Calendar.DECEMBER, 16, 0, 0);
        pickDateTime(report, R.id.to_time_date_component, 2026, Calendar.DECEMBER, 16, 23, 59);
        // Clicks directly instead of calling go, because go would wait for rows that never come.
        report.findViewById(R.id.go_button).performClick();
        waitFor("the message", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("No temperature data for the selected period."));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Lets the screen clear its table after the dialog is closed.
        advance(10);
        assertEquals(0, rows(report.findViewById(R.id.recycler_view)).size());
        // With no data, the graph view item is hidden from the toolbar menu.
        assertFalse(((Toolbar) report.findViewById(R.id.toolbar)).getMenu().findItem(R.id.graph_view).isVisible());
    }

    @Test
    public void anIntervalTooShortOrMissingIsRefusedWithTheScreensMessage() {
        TemperatureReportActivity report = openReport();
        interval(report).setText("");
        // An empty interval is refused before any request is sent.
        report.findViewById(R.id.go_button).performClick();
        advance(10);
        assertEquals("Please enter a time interval.", ShadowToast.getTextOfLatestToast());

        // A two-day range sets a minimum interval of 5 minutes, so 4 is refused.
        pickDateTime(report, R.id.from_time_date_component, 2026, Calendar.DECEMBER, 15, 0, 0);
        pickDateTime(report, R.id.to_time_date_component, 2026, Calendar.DECEMBER, 16, 23, 59);
        interval(report).setText("4");
        report.findViewById(R.id.go_button).performClick();
        advance(10);
        assertEquals("For the selected date range the time interval must be at least 5 minutes.",
                ShadowToast.getTextOfLatestToast());
        // The refused input never reached the table, which stays empty.
        assertEquals(0, rows(report.findViewById(R.id.recycler_view)).size());
    }

    @Test
    public void noVehicleWithSensorsIsReported() {
        // Empties the list the report takes its vehicles from, while holding the data map's lock.
        synchronized (data()) {
            data().put("analogVehicles", new ArrayList<>());
        }
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.temperature_report);
        TemperatureReportActivity report = next(TemperatureReportActivity.class);
        // The dialog is null until the screen shows one, so the check comes before reading its
        // texts.
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No vehicles available."));
        // Only the label is shown, because no vehicle could be selected.
        assertEquals(Arrays.asList("Select Vehicle"), texts(report.findViewById(R.id.vehicle_selection_component)));
    }

    private TemperatureReportActivity openReport() {
        GTMainActivity main = loginAs("user", "user123");
        selectDrawerItem(main, R.id.temperature_report);
        TemperatureReportActivity report = next(TemperatureReportActivity.class);
        // The sensor selector only gains a value once the vehicles and their sensors have loaded,
        // so this waits for more than its label.
        waitFor("the vehicles", () -> texts(report.findViewById(R.id.sensor_selection_component)).size() > 1);
        return report;
    }

    private static EditText interval(TemperatureReportActivity report) {
        // The interval's EditText is nested inside the interval component's layout.
        return report.findViewById(R.id.time_interval_component).findViewById(R.id.text_input_component_value_edit_text);
    }

    private void go(TemperatureReportActivity report) {
        // The table is fetched before the click so that the wait can poll it.
        RecyclerView table = report.findViewById(R.id.recycler_view);
        report.findViewById(R.id.go_button).performClick();
        waitFor("the readings", () -> table.getChildCount() > 1);
    }
}
