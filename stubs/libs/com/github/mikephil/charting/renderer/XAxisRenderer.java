// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws the x axis labels; subclasses may override drawLabel to draw each one differently. */
public class XAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /** Height of the label band outside the content rect (one text line plus the axis offset). */
    public float getLabelBandHeight() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        return Utils.calcLineHeight(mAxisLabelPaint) + mXAxis.getYOffset();
    }

    /** Width of the widest line of any label (labels may hold several lines). */
    public float getMaxLabelWidth() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float widest = 0f;
        for (String label : mXAxis.getValues()) {
            for (String line : label.split("\n")) widest = Math.max(widest, mAxisLabelPaint.measureText(line));
        }
        return widest;
    }

    public void renderAxisLabels(Canvas c) {
        if (mXAxis.getValues().isEmpty()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float off = mXAxis.getYOffset();
        switch (mXAxis.getPosition()) {
            case TOP:
                drawLabels(c, mViewPortHandler.contentTop() - off, new PointF(0.5f, 1f));
                break;
            case TOP_INSIDE:
                drawLabels(c, mViewPortHandler.contentTop() + off, new PointF(0.5f, 0f));
                break;
            case BOTTOM:
                drawLabels(c, mViewPortHandler.contentBottom() + off, new PointF(0.5f, 0f));
                break;
            case BOTTOM_INSIDE:
                drawLabels(c, mViewPortHandler.contentBottom() - off, new PointF(0.5f, 1f));
                break;
            case BOTH_SIDED:
                drawLabels(c, mViewPortHandler.contentTop() - off, new PointF(0.5f, 1f));
                drawLabels(c, mViewPortHandler.contentBottom() + off, new PointF(0.5f, 0f));
                break;
        }
    }

    /** Draws every n-th label, n chosen so the widest label line does not overlap its neighbours. */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        List<String> values = mXAxis.getValues();
        float space = getMaxLabelWidth() + Utils.convertDpToPixel(4f);
        float width = mViewPortHandler.contentWidth();
        int modulus = width <= 0f ? 1 : Math.max(1, (int) Math.ceil(values.size() * space / width));
        for (int i = 0; i < values.size(); i += modulus) {
            float x = mTrans.getPixelX(i);
            if (x >= mViewPortHandler.contentLeft() - 1f && x <= mViewPortHandler.contentRight() + 1f) {
                drawLabel(c, values.get(i), i, x, pos, anchor, 0f);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, int xIndex, float x, float y, PointF anchor, float angleDegrees) {
        Utils.drawText(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
