// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a plain filled rectangle from zero to its value. */
public class BarChart extends BarLineChartBase<BarData> {
    private float groupFromX = Float.NaN;
    private float groupSpace;
    private float barSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * This does nothing here, while the library widens the x range by half a bar width so the
     * outer bars are not cut off.
     */
    public void setFitBars(boolean enabled) {
    }

    /**
     * The library moves the x values of the entries themselves to group bars; this stub leaves the
     * entries as they are and offsets bars only when drawing.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        this.groupFromX = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
        invalidate();
    }

    /** Left edge (in x units) of a bar of data set index setIndex at entry x. */
    protected float barStart(int setIndex, float x) {
        float width = mData.getBarWidth();
        if (Float.isNaN(groupFromX)) {
            return x - width / 2f;
        }
        float groupWidth = mData.getGroupWidth(groupSpace, barSpace);
        return groupFromX + x * groupWidth + groupSpace / 2f + setIndex * (width + barSpace);
    }

    @Override
    protected float minX() {
        return Float.isNaN(groupFromX) ? super.minX() : groupFromX;
    }

    @Override
    protected float maxX() {
        if (Float.isNaN(groupFromX)) {
            return super.maxX();
        }
        return groupFromX + (mData.getXRange()[1] + 1f) * mData.getGroupWidth(groupSpace, barSpace);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawAxes(canvas);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            int i = 0;
            for (BarEntry e : set.getValues()) {
                float start = barStart(s, e.getX());
                paint.setColor(set.getColor(i++));
                drawBar(canvas, start, start + mData.getBarWidth(), e.getY());
                if (mData.isDrawValuesEnabled()) {
                    paint.setColor(mData.getValueTextColor());
                    paint.setTextSize(mData.getValueTextSize() * 2f);
                    drawValue(canvas, start, e.getY(), formatValue(e.getY()));
                }
            }
        }
    }

    protected void drawBar(Canvas canvas, float x0, float x1, float y) {
        canvas.drawRect(toPixelX(x0), Math.min(toPixelY(y), toPixelY(0f)), toPixelX(x1), Math.max(toPixelY(y), toPixelY(0f)), paint);
    }

    protected void drawValue(Canvas canvas, float x0, float y, String text) {
        canvas.drawText(text, toPixelX(x0), toPixelY(y) - 4f, paint);
    }
}
