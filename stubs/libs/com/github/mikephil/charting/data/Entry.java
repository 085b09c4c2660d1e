// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.data;

/** One value at an x index (the index into the chart's x values). */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() { return val; }
    public int getXIndex() { return xIndex; }

    @Override
    public String toString() { return "Entry, xIndex: " + xIndex + " val: " + val; }
}
