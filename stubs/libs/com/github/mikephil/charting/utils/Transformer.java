// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.utils;

/** Maps (x index, value) to pixels in the content rect, for the current value range. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin = 0f, xMax = 1f, yMin = 0f, yMax = 1f; // the value range shown

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value range shown; an empty range is widened so points land mid-chart. */
    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1f;
        }
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax = yMin + 2f;
        }
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public float getPixelX(float xIndex) {
        return viewPortHandler.contentLeft() + (xIndex - xMin) / (xMax - xMin) * viewPortHandler.contentWidth();
    }

    public float getPixelY(float value) {
        return viewPortHandler.contentBottom() - (value - yMin) / (yMax - yMin) * viewPortHandler.contentHeight();
    }

    /** The (fractional) x index under pixel x. */
    public float getXIndexForPixel(float x) {
        float width = viewPortHandler.contentWidth();
        return width <= 0f ? xMin : xMin + (x - viewPortHandler.contentLeft()) / width * (xMax - xMin);
    }

    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}
