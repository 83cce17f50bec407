// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Charts with an x axis and two y axes; maps values to pixels over the whole x range. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected float visibleXRange = Float.NaN;
    protected float viewX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This stub zeroes the offsets set by setExtraOffsets, while the library only drops custom
     * viewport offsets and recomputes them itself.
     */
    public void resetViewPortOffsets() {
        extraLeft = extraTop = extraRight = extraBottom = 0f;
    }

    public void fitScreen() {
        visibleXRange = Float.NaN;
        viewX = 0f;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRange = maxXRange;
        invalidate();
    }

    /**
     * The yValue and axis are ignored here, while the library also moves the view vertically to
     * that value.
     */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        viewX = xValue;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
    }

    protected float left() {
        return 40f + extraLeft;
    }

    protected float top() {
        return 20f + extraTop;
    }

    protected float right() {
        return getWidth() - 10f - extraRight;
    }

    protected float bottom() {
        return getHeight() - 40f - extraBottom;
    }

    protected float minX() {
        float[] r = mData.getXRange();
        return Float.isNaN(visibleXRange) ? r[0] - 0.5f : Math.max(r[0] - 0.5f, viewX - 0.5f);
    }

    protected float maxX() {
        float[] r = mData.getXRange();
        return Float.isNaN(visibleXRange) ? r[1] + 0.5f : minX() + visibleXRange;
    }

    protected float minY() {
        return axisLeft.hasAxisMinimum() ? axisLeft.getAxisMinimum() : mData.getYRange()[0];
    }

    protected float maxY() {
        float max = axisLeft.hasAxisMaximum() ? axisLeft.getAxisMaximum() : mData.getYRange()[1];
        return max <= minY() ? minY() + 1f : max;
    }

    protected float toPixelX(float x) {
        return left() + (x - minX()) / (maxX() - minX()) * (right() - left());
    }

    protected float toPixelY(float y) {
        return bottom() - (y - minY()) / (maxY() - minY()) * (bottom() - top());
    }

    protected void drawAxes(Canvas canvas) {
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2f);
        canvas.drawLine(left(), bottom(), right(), bottom(), paint);
        canvas.drawLine(left(), top(), left(), bottom(), paint);
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(20f);
            float[] r = mData.getXRange();
            for (int x = (int) Math.ceil(r[0]); x <= r[1]; x++) {
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), toPixelX(x) - 10f, bottom() + 24f, paint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (getWidth() == 0) {
            return null;
        }
        // This stub always gives data set 0 and y 0, while the library picks the closest entry
        // over all data sets and keeps its y.
        float value = minX() + (x - left()) / (right() - left()) * (maxX() - minX());
        return new Highlight(Math.round(value), 0f, 0);
    }
}
