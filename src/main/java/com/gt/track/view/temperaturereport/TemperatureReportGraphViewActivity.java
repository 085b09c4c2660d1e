/*
 * Shows the temperature report as a line chart for one vehicle. Its registration number arrives as
 * an intent extra keyed by Vehicle's simple class name and labels both the toolbar subtitle and
 * the data set. onCreate configures the chart, then loads and filters readings from the
 * application's GTClient, then attaches the selection listener. updateGraphView fills three lists
 * that must stay index-aligned: extractedTemperatures, the x labels and the y entries. Each x
 * label holds date and time separated by a newline, which CustomXAxisRenderer draws as two lines.
 * When no usable readings exist, an alert closes the activity.
 */
package com.gt.track.view.temperaturereport;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Temperature;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;
import com.gt.track.view.ILandscapeActivity;

import framework.core.android.client.IClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Charts the client's temperature report, keeping only readings strictly between
 * MINIMUM_TEMPERATURE and MAXIMUM_TEMPERATURE; each entry's x index is its position in
 * extractedTemperatures.
 */
public class TemperatureReportGraphViewActivity extends AbstractActivity implements ILandscapeActivity {
    private LineChart temperatureReportLineChart;
    /**
     * X-axis labels, one per kept reading; each must contain DATE_STRING_DELIMITER for drawLabel.
     */
    private List<String> xVals = new ArrayList<>();
    /**
     * Chart entries; each entry's x index equals its reading's position in extractedTemperatures.
     */
    private List<Entry> yVals = new ArrayList<>();

    private List<Temperature> extractedTemperatures = new ArrayList<>();

    private String vehicleRegNo;

    /**
     * Duration in milliseconds of the X-axis animation, so two seconds.
     */
    private static final int GRAPH_LOADING_ANIMATION_DELAY = 2000;
    /**
     * Inserted by getFormattedDate and split on by CustomXAxisRenderer.drawLabel, which uses the
     * same literal; the two must change together.
     */
    private static final String DATE_STRING_DELIMITER = "\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_report_graph_view);

        // Null when the extra is absent, and it is then passed on unchanged to the subtitle and
        // the data set label.
        vehicleRegNo = getIntent().getStringExtra(Vehicle.class.getSimpleName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.temperature_report_graph));
        toolbar.setSubtitle(vehicleRegNo);
        setToolbar(toolbar);
        enableHomeAsUp(true);

        temperatureReportLineChart = findViewById(R.id.temperature_report_line_chart);

        // Chart settings and the custom renderer are applied before updateGraphView sets the data.
        setLineChartProperties();
        updateGraphView();
        setListeners();
    }

    private void setLineChartProperties() {
        temperatureReportLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        temperatureReportLineChart.animateX(GRAPH_LOADING_ANIMATION_DELAY, Easing.EasingOption.EaseInOutQuart);
        temperatureReportLineChart.setDescription(null);
        temperatureReportLineChart.setNoDataText(getString(R.string.alert_message_temperature_graph));

        temperatureReportLineChart.getXAxis().setTextColor(getResources().getColor(R.color.text_color_transparent));
        // Replaces the default X-axis renderer so each label is drawn as two lines.
        temperatureReportLineChart.setXAxisRenderer(new CustomXAxisRenderer(temperatureReportLineChart.getViewPortHandler(),
                temperatureReportLineChart.getXAxis(),
                temperatureReportLineChart.getTransformer(YAxis.AxisDependency.LEFT)));

        // The offsets are given in the order left, top, right, bottom.
        temperatureReportLineChart.setExtraOffsets(15.0f, 5.0f, 15.0f, 10.0f);
        // MPAndroidChart draws value text over the points only while the number of visible entries
        // stays below this count, so zooming in brings the values back.
        temperatureReportLineChart.setMaxVisibleValueCount(10);
    }

    private void setListeners() {
        temperatureReportLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // getXIndex is the loop index from setXAndYAxesValues, so the third plotted point
                // (index 2) maps to extractedTemperatures.get(2).
                Temperature temperature = extractedTemperatures.get(entry.getXIndex());
                String message = String.format(getString(R.string.date_and_temperature),
                        Utilities.getShortDateTime12HourFormat(temperature.getTime()),
                        Double.toString(Utilities.truncateDoubleTo2Decimal(temperature.getTemperature())));

                // A new info dialog opens only when none exists or the last one is no longer
                // showing, so repeated taps do not stack dialogs; each new one is stored in
                // dialog.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog = AlertHelper.showInfoDialog(TemperatureReportGraphViewActivity.this,
                                getString(R.string.alert_title_temperature_details),
                                message,
                                (dialogInterface, i1) -> dialogInterface.dismiss());
                    }
                } else {
                    dialog = AlertHelper.showInfoDialog(TemperatureReportGraphViewActivity.this,
                            getString(R.string.alert_title_temperature_details),
                            message,
                            (dialogInterface, i1) -> dialogInterface.dismiss());
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    private void updateGraphView() {
        IClient client = GTApplication.getClient();
        // With no client, nothing is loaded and no alert appears, so the chart keeps its no-data
        // text.
        if (client != null) {
            List<Temperature> temperatures = ((GTClient) client).getTemperatureReportData();
            // A null or empty report clears the chart and shows the alert, whose OK button
            // finishes the activity.
            if (temperatures == null || temperatures.isEmpty()) {
                temperatureReportLineChart.clear();
                showAlert();
                return;
            }
            extractedTemperatures.clear();
            for (Temperature temperature : temperatures) {
                // Strict bounds: readings of exactly MINIMUM_TEMPERATURE or MAXIMUM_TEMPERATURE are
                // dropped along with those outside.
                if (temperature.getTemperature() < Constants.MAXIMUM_TEMPERATURE && temperature.getTemperature() > Constants.MINIMUM_TEMPERATURE) {
                    extractedTemperatures.add(temperature);
                }
            }
            // Every reading may fall outside the bounds; the same closing alert is shown then.
            if (extractedTemperatures.isEmpty()) {
                showAlert();
                return;
            }
            if (xVals != null && yVals != null) {
                // Cleared before rebuilding so labels and entries hold only this pass's readings
                // and stay aligned with extractedTemperatures.
                xVals.clear();
                yVals.clear();
            }
            setXAndYAxesValues(extractedTemperatures);

            LineDataSet set1 = new LineDataSet(yVals, vehicleRegNo);
            set1.setFillColor(getResources().getColor(R.color.graph_fill_color_lite_blue));
            set1.setColor(getResources().getColor(R.color.graph_line_color_gray));
            set1.setCircleColor(getResources().getColor(R.color.graph_circle_color_blue));
            set1.setValueTextColor(getResources().getColor(R.color.graph_text_color_blue));
            set1.setHighLightColor(getResources().getColor(R.color.graph_highlight_color_orange));

            // Alpha on the 0 to 255 scale, so the fill is about two-thirds opaque.
            set1.setFillAlpha(170);
            set1.setLineWidth(2.0f);
            set1.setCircleRadius(3.0f);
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(10.0f);
            set1.setDrawFilled(true);

            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            data.setValueFormatter(new GraphValueFormatter());
            temperatureReportLineChart.setData(data);

            temperatureReportLineChart.setDragEnabled(true);
            temperatureReportLineChart.setClickable(false);
        }
    }

    /**
     * Replaces only the first space with a line break, so a string of the form 'A B C' becomes
     * 'A', a newline, then 'B C'. drawLabel needs that break, so the input must contain a space.
     */
    private String getFormattedDate(String simpleDateString) {
        simpleDateString = simpleDateString.replaceFirst(" ", DATE_STRING_DELIMITER);
        return simpleDateString;
    }

    private void setXAndYAxesValues(List<Temperature> temperatures) {
        // Label and entry share the index i, which onValueSelected relies on to find the reading.
        for (int i = 0; i < temperatures.size(); i++) {
            Temperature temperature = temperatures.get(i);
            xVals.add(getFormattedDate(Utilities.getShortYearDateTime12HourFormat(new Date(temperature.getTime()).getTime())));
            yVals.add(new Entry((temperature.getTemperature()), i));
        }
    }

    /**
     * The OK handler dismisses the dialog and then finishes the activity, closing this screen.
     */
    private void showAlert() {
        AlertHelper.showAlertDialog(TemperatureReportGraphViewActivity.this,
                getString(R.string.alert_title_alert),
                getString(R.string.alert_message_temperature_graph),
                getString(R.string.ok),
                (dialogInterface, i) -> {
                    AlertHelper.dismissDialog(dialogInterface);
                    finish();
                },
                null, null);
    }

    /**
     * Draws each x label as two lines: the part before the newline at the axis position and the
     * part after it one text-size lower.
     */
    private class CustomXAxisRenderer extends XAxisRenderer {
        CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, int xIndex, float x, float y, PointF anchor, float angleDegrees) {
            String[] splittedDateAndTime = formattedLabel.split("\n");
            // The label color is set on the shared axis paint before each label is drawn.
            mAxisLabelPaint.setColor(getResources().getColor(R.color.text_color_prussian_blue));
            Utils.drawText(c, splittedDateAndTime[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            // The second line is offset by the paint's text size; index 1 exists only when the
            // label contains the delimiter.
            Utils.drawText(c, splittedDateAndTime[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
