/*
 * Binds a list of temperature readings into a table where position 0 is a header filled from a
 * string array and every later position shows one reading. getItemViewType turns a position into a
 * TableRowType ordinal. onCreateViewHolder and onBindViewHolder map that ordinal back to choose
 * the layout and the render method. Each row shows time, the temperature or a wire status, AC,
 * speed, and an underlined location that reports its coordinates to the listener when tapped. The
 * header takes position 0 and the count is the list size, so the element at index 0 is never shown
 * as a data row.
 */
package com.gt.track.view.temperaturereport;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.track.R;
import com.gt.track.model.Temperature;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnLocationClickListener;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.text.DecimalFormat;
import java.util.List;

public class TemperatureReportAdapter extends AbstractViewAdapter<Temperature, TemperatureReportViewHolder> {
    /**
     * Read for the item count, the view types and row binding; replaced by setTemperatureList.
     */
    private List<Temperature> temperatureList;

    /**
     * Receives the latitude, longitude and location text of the row whose location cell was
     * tapped.
     */
    private OnLocationClickListener locationClickListener;

    public TemperatureReportAdapter(Context context, List<Temperature> temperatureList, OnLocationClickListener locationClickListener) {
        super(context, temperatureList);
        this.temperatureList = temperatureList;
        this.locationClickListener = locationClickListener;
    }

    @Override
    public TemperatureReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the ordinal from getItemViewType, so it indexes values() back to the same
        // constant. HEADER inflates the header layout into a header holder, and ROW inflates the
        // data row layout.
        switch (Enums.TableRowType.values()[viewType]) {
            case HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.temperature_report_table_view_header_row, parent, false);
                return new TemperatureReportHeaderViewHolder(view);

            case ROW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.temperature_report_table_view_row, parent, false);
                return new TemperatureReportViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return temperatureList.size();
    }

    @Override
    public void onBindViewHolder(TemperatureReportViewHolder temperatureReportViewHolder, int position) {
        switch (Enums.TableRowType.values()[getItemViewType(position)]) {
            case HEADER:
                renderHeader(temperatureReportViewHolder);
                break;

            case ROW:
                renderSimpleListView(temperatureReportViewHolder, position);
                break;
        }
    }

    /**
     * The returned type is the enum ordinal, which onCreateViewHolder and onBindViewHolder read
     * back.
     */
    @Override
    public int getItemViewType(int position) {
        Enums.TableRowType tableRowType;
        if (position == 0) {
            tableRowType = Enums.TableRowType.HEADER;
        } else {
            tableRowType = Enums.TableRowType.ROW;
        }
        return tableRowType.ordinal();
    }

    private void renderSimpleListView(TemperatureReportViewHolder temperatureReportViewHolder, int position) {
        // position indexes the list directly, so the first data row (position 1) shows the element
        // at index 1.
        Temperature temperature = temperatureList.get(position);

        temperatureReportViewHolder.temperatureReportDateTextView.setText(Utilities.getShortDateTime12HourFormat(temperature.getTime()));
        temperatureReportViewHolder.temperatureReportTemperatureTextView.setText(getTemperatureString(temperature.getTemperature()));
        temperatureReportViewHolder.temperatureReportAcTextView.setText(temperature.getAc());
        // Converted to text so setText gets a CharSequence; an int passed directly would be looked
        // up as a string resource id.
        temperatureReportViewHolder.temperatureReportSpeedTextView.setText(String.valueOf(temperature.getSpeed()));

        // Holders are recycled, so the listener is set on every bind and replaces the previous
        // one; a tap then reports the reading now bound to this row.
        temperatureReportViewHolder.temperatureReportLocationTextView.setOnClickListener(view ->
                locationClickListener.onLocationClick(temperature.getLatitude(), temperature.getLongitude(), temperature.getLocation()));

        Log.d(LoggerConfig.logTag(), "Timestamp: " + temperature.getTime() + " || " + position);
        temperatureReportViewHolder.temperatureReportLocationTextView.setTextColor(getContext().getResources().getColor(R.color.link_color));
        // The underline over the full text, together with the link color, makes the location look
        // like a link.
        SpannableString spannableString = new SpannableString(temperature.getLocation());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        temperatureReportViewHolder.temperatureReportLocationTextView.setText(spannableString);

        // Row colors alternate by position: even positions are gray and odd ones yellow, so the
        // first data row (position 1) is yellow.
        if (position % 2 == 0)
            temperatureReportViewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray_87));
        else
            temperatureReportViewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.background_lite_yellow));
    }

    private void renderHeader(TemperatureReportViewHolder temperatureReportViewHolder) {
        // The array must hold at least five entries in column order: date, temperature, AC, speed,
        // location. With fewer entries, the lookups below throw ArrayIndexOutOfBoundsException.
        String[] headerArray = getContext().getResources().getStringArray(R.array.temperature_report_table_view_array);
        temperatureReportViewHolder.temperatureReportDateTextView.setText(headerArray[0]);
        temperatureReportViewHolder.temperatureReportTemperatureTextView.setText(headerArray[1]);
        temperatureReportViewHolder.temperatureReportAcTextView.setText(headerArray[2]);
        temperatureReportViewHolder.temperatureReportSpeedTextView.setText(headerArray[3]);
        temperatureReportViewHolder.temperatureReportLocationTextView.setText(headerArray[4]);
    }

    /**
     * Readings below MINIMUM_TEMPERATURE or above MAXIMUM_TEMPERATURE show a wire status instead of
     * a number; MINIMUM_TEMPERATURE and MAXIMUM_TEMPERATURE themselves are formatted. For example,
     * 23.456 gives "23.46" and 20.0 gives "20".
     */
    private String getTemperatureString(float temperature) {
        if (temperature < Constants.MINIMUM_TEMPERATURE) {
            return getContext().getString(R.string.wire_disconnected);
        } else if (temperature > Constants.MAXIMUM_TEMPERATURE) {
            return getContext().getString(R.string.wire_shorted);
        } else {
            // The two integer '#' signs do not cap the integer part, so 123.4 prints as 123.4;
            // rounding uses DecimalFormat's default half-even mode.
            return new DecimalFormat("##.##").format(temperature);
        }
    }

    /**
     * Only this field changes, and nothing is notified here; the list handed to the superclass
     * constructor is not touched.
     */
    public void setTemperatureList(List<Temperature> temperatureList) {
        this.temperatureList = temperatureList;
    }
}
