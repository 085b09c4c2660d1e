// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Entries plus drawing style. Width, radius and text size setters take dp. */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.DKGRAY;
    private float lineWidth = Utils.convertDpToPixel(1f);
    private int circleColor = Color.DKGRAY;
    private float circleRadius = Utils.convertDpToPixel(4f);
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private int fillColor = Color.DKGRAY;
    private int fillAlpha = 85;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = Utils.convertDpToPixel(9f);
    private int highLightColor = Color.RED;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<>() : yVals;
        this.label = label;
    }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return entries.size(); }
    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public float getYMin() {
        // Recomputed from the entries on each call, so entries added to the list later still
        // count. An empty set gives Float.MAX_VALUE here, and -Float.MAX_VALUE from getYMax. The
        // library instead keeps the range it worked out when the set was built, and gives 0 for an
        // empty set.
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getVal());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) { this.color = color; }
    @Override public int getColor() { return color; }

    /** Clamped to 0.2..10 dp. */
    public void setLineWidth(float widthDp) {
        lineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(10f, widthDp)));
    }
    @Override public float getLineWidth() { return lineWidth; }

    public void setCircleColor(int color) { circleColor = color; }
    @Override public int getCircleColor() { return circleColor; }

    public void setCircleRadius(float radiusDp) { circleRadius = Utils.convertDpToPixel(radiusDp); }
    @Override public float getCircleRadius() { return circleRadius; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    @Override public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setFillColor(int color) { fillColor = color; }
    @Override public int getFillColor() { return fillColor; }

    /** 0..255. */
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    @Override public int getFillAlpha() { return fillAlpha; }

    public void setValueTextColor(int color) { valueTextColor = color; }
    @Override public int getValueTextColor() { return valueTextColor; }

    public void setValueTextSize(float sizeDp) { valueTextSize = Utils.convertDpToPixel(sizeDp); }
    @Override public float getValueTextSize() { return valueTextSize; }

    public void setHighLightColor(int color) { highLightColor = color; }
    @Override public int getHighLightColor() { return highLightColor; }

    @Override public ValueFormatter getValueFormatter() { return valueFormatter; }
    @Override public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
}
