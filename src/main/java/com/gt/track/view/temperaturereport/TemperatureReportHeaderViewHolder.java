/*
 * Holds the header row of the temperature table, reusing the five column text views of the data
 * row holder and setting each of them to the semi-bold typeface when built.
 */
package com.gt.track.view.temperaturereport;

import android.view.View;

import com.gt.track.utils.Typefaces;

public class TemperatureReportHeaderViewHolder extends TemperatureReportViewHolder {

    /**
     * The adapter creates this holder for the HEADER view type, with the header row layout.
     */
    public TemperatureReportHeaderViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        applyFonts();
    }

    @Override
    public void applyFonts() {
        temperatureReportDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        temperatureReportTemperatureTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        temperatureReportAcTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        temperatureReportSpeedTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        temperatureReportLocationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }
}
