// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** The x axis: label position, label text style and the x values (labels) of the current data. */
public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;
    private int textColor = Color.BLACK;
    private final float textSize = Utils.convertDpToPixel(10f);
    private final float yOffset = Utils.convertDpToPixel(5f);
    private List<String> values = new ArrayList<>();

    public void setPosition(XAxisPosition position) { this.position = position; }
    public XAxisPosition getPosition() { return position; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSize; }
    public float getYOffset() { return yOffset; }
    public void setValues(List<String> values) { this.values = values == null ? new ArrayList<>() : values; }
    public List<String> getValues() { return values; }
}
