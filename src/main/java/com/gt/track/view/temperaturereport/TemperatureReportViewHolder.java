/*
 * Holds the five text views of one row in the temperature report list. The constructor finds them
 * in the row layout and gives each the regular typeface. Setting their text is left to other code.
 */
package com.gt.track.view.temperaturereport;

import android.view.View;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

public class TemperatureReportViewHolder extends AbstractViewHolder<String> {

    /**
     * The row's root view, which findViews searches for the five text views.
     */
    View view;
    TextView temperatureReportDateTextView;
    TextView temperatureReportTemperatureTextView;
    TextView temperatureReportAcTextView;
    TextView temperatureReportSpeedTextView;
    TextView temperatureReportLocationTextView;

    public TemperatureReportViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        // findViews must run before applyFonts, because applyFonts uses the fields it fills.
        findViews();
        applyFonts();
    }
    private void findViews(){

        temperatureReportDateTextView = (TextView) view.findViewById(R.id.temperature_report_date_text_view);
        temperatureReportTemperatureTextView = (TextView)view.findViewById(R.id.temperature_report_temperature_text_view);
        temperatureReportAcTextView = (TextView)view.findViewById(R.id.temperature_report_ac_text_view);
        temperatureReportSpeedTextView = (TextView)view.findViewById(R.id.temperature_report_speed_text_view);
        temperatureReportLocationTextView = (TextView)view.findViewById(R.id.temperature_report_location_text_view);


    }
    /**
     * applyFonts is public, so it can be called again; each call sets the same regular typeface on
     * all five views.
     */
    public void applyFonts(){

        temperatureReportDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        temperatureReportTemperatureTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        temperatureReportAcTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        temperatureReportSpeedTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        temperatureReportLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));

    }
}
