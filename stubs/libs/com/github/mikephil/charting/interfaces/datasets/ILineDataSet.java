// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Read access to a line data set, as the chart draws it. Sizes are in pixels. */
public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    float getYMin();
    float getYMax();
    int getColor();
    float getLineWidth();
    int getCircleColor();
    float getCircleRadius();
    boolean isDrawCircleHoleEnabled();
    boolean isDrawFilledEnabled();
    int getFillColor();
    int getFillAlpha();
    int getValueTextColor();
    float getValueTextSize();
    int getHighLightColor();
    ValueFormatter getValueFormatter();
    void setValueFormatter(ValueFormatter formatter);
}
