// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Draws a LineData: x index i is spread evenly across the content rect, values are scaled between
 * the data's min and max (with 10% headroom). A tap selects the entry nearest in x index.
 */
public class LineChart extends View {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    };

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private LineData data;
    private String description = "";
    private String noDataText = "No chart data available.";
    private float extraLeft, extraTop, extraRight, extraBottom;
    private int maxVisibleValueCount = 100;
    private boolean dragEnabled = true; // stored only: this chart neither zooms nor scrolls
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private float phaseX = 1f;
    private ValueAnimator animator;
    private float downX = Float.NaN, downY = Float.NaN;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return xAxis; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    /**
     * The axis argument is ignored and one transformer serves every axis, whereas MPAndroidChart
     * keeps separate transformers for the left and right y axes.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return transformer; }
    public LineData getData() { return data; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
        invalidate();
    }

    /** Drawn at the bottom right when not empty; null means none. */
    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Extra space (dp) around the content rect, on top of the room taken by the x labels. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = Utils.convertDpToPixel(left);
        extraTop = Utils.convertDpToPixel(top);
        extraRight = Utils.convertDpToPixel(right);
        extraBottom = Utils.convertDpToPixel(bottom);
        invalidate();
    }

    /** Value texts are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        xAxis.setValues(data == null ? null : data.getXVals());
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    /** Reveals the data from left to right over durationMillis. */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(t -> easing == null ? t : easing.ease(t));
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    private void computeLayout() {
        float base = Utils.convertDpToPixel(5f);
        float top = base + extraTop, bottom = base + extraBottom;
        float band = xAxisRenderer.getLabelBandHeight();
        XAxis.XAxisPosition p = xAxis.getPosition();
        if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) top += band;
        if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) bottom += band;
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        float side = Math.max(base, xAxisRenderer.getMaxLabelWidth() / 2f); // room for the edge labels
        viewPortHandler.restrainViewPort(side + extraLeft, top, side + extraRight, bottom);
        float yMin = data.getYMin(), yMax = data.getYMax(), space = (yMax - yMin) * 0.1f;
        transformer.prepare(0f, Math.max(data.getXValCount() - 1, maxXIndex()), yMin - space, yMax + space);
    }

    private int maxXIndex() {
        int max = 0;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getXIndex());
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(Utils.convertDpToPixel(12f));
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeLayout();
        float limit = (float) Math.ceil(phaseX * Math.max(data.getXValCount() - 1, maxXIndex()));
        canvas.save();
        canvas.clipRect(viewPortHandler.getContentRect());
        for (ILineDataSet set : data.getDataSets()) drawLineAndFill(canvas, set, limit);
        canvas.restore();
        for (ILineDataSet set : data.getDataSets()) drawCircles(canvas, set, limit);
        drawHighlight(canvas);
        if (data.getEntryCount() < maxVisibleValueCount) drawValues(canvas, limit);
        xAxisRenderer.renderAxisLabels(canvas);
        if (!description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(Utils.convertDpToPixel(9f));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, viewPortHandler.contentRight() - 10f, viewPortHandler.contentBottom() - 10f, paint);
        }
    }

    private void drawLineAndFill(Canvas canvas, ILineDataSet set, float limit) {
        path.reset();
        float firstX = 0f, lastX = 0f;
        int drawn = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() > limit) break;
            float x = transformer.getPixelX(e.getXIndex()), y = transformer.getPixelY(e.getVal());
            if (drawn++ == 0) {
                path.moveTo(x, y);
                firstX = x;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        if (drawn == 0) return;
        if (set.isDrawFilledEnabled() && drawn > 1) {
            float dataMin = data.getYMin(), dataMax = data.getYMax();
            float fillValue = dataMax > 0f && dataMin < 0f ? 0f : dataMin >= 0f ? transformer.getYMin() : transformer.getYMax();
            float fillY = transformer.getPixelY(fillValue);
            Path fill = new Path(path);
            fill.lineTo(lastX, fillY);
            fill.lineTo(firstX, fillY);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xffffff));
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawCircles(Canvas canvas, ILineDataSet set, float limit) {
        float radius = set.getCircleRadius();
        if (radius <= 0f) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() > limit) break;
            float x = transformer.getPixelX(e.getXIndex()), y = transformer.getPixelY(e.getVal());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2f, paint);
            }
        }
    }

    private void drawValues(Canvas canvas, float limit) {
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : DEFAULT_FORMATTER;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize());
            float offset = Math.max(set.getCircleRadius(), set.getLineWidth()) * 1.75f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() > limit) break;
                String text = formatter.getFormattedValue(e.getVal(), e, s, viewPortHandler);
                canvas.drawText(text, transformer.getPixelX(e.getXIndex()), transformer.getPixelY(e.getVal()) - offset, paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return;
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        Entry e = entryAt(set, highlight.getXIndex());
        if (e == null) return;
        float x = transformer.getPixelX(e.getXIndex()), y = transformer.getPixelY(e.getVal());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        paint.setColor(set.getHighLightColor());
        canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), paint);
        canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private static Entry entryAt(ILineDataSet set, int xIndex) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == xIndex) return set.getEntryForIndex(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here and every event is consumed, whereas MPAndroidChart's line
        // chart also drags, pinch-zooms and double-tap zooms by default.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap (an UP without a DOWN counts too); a drag beyond the touch slop selects nothing.
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean moved = !Float.isNaN(downX) && Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
            downX = downY = Float.NaN;
            if (!moved) {
                selectAt(event.getX(), event.getY());
                performClick();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downX = downY = Float.NaN;
        }
        return true;
    }

    /** Selects the entry nearest to pixel x by x index (ties: nearest in y); none left or right of the content. */
    private void selectAt(float px, float py) {
        Entry best = null;
        int bestSet = -1;
        if (hasData()) {
            computeLayout();
            if (px >= viewPortHandler.contentLeft() && px <= viewPortHandler.contentRight()
                    && viewPortHandler.contentWidth() > 0f) {
                float xIndex = transformer.getXIndexForPixel(px);
                float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
                for (int s = 0; s < data.getDataSetCount(); s++) {
                    ILineDataSet set = data.getDataSetByIndex(s);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry e = set.getEntryForIndex(i);
                        float dx = Math.abs(e.getXIndex() - xIndex);
                        float dy = Math.abs(transformer.getPixelY(e.getVal()) - py);
                        if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                            best = e;
                            bestSet = s;
                            bestDx = dx;
                            bestDy = dy;
                        }
                    }
                }
            }
        }
        if (best == null) {
            highlight = null;
            invalidate();
            if (selectionListener != null) selectionListener.onNothingSelected();
            return;
        }
        highlight = new Highlight(best.getXIndex(), bestSet);
        invalidate();
        if (selectionListener != null) selectionListener.onValueSelected(best, bestSet, highlight);
    }
}
