// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Bars grow from left to right; entries are stacked from top to bottom. */
public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float rowTop(float x) {
        return top() + (x - minX()) / (maxX() - minX()) * (bottom() - top());
    }

    private float valueX(float y) {
        return left() + (y - minY()) / (maxY() - minY()) * (right() - left());
    }

    @Override
    protected void drawBar(Canvas canvas, float x0, float x1, float y) {
        canvas.drawRect(Math.min(valueX(0f), valueX(y)), rowTop(x0), Math.max(valueX(0f), valueX(y)), rowTop(x1), paint);
    }

    @Override
    protected void drawValue(Canvas canvas, float x0, float y, String text) {
        canvas.drawText(text, valueX(y) + 4f, rowTop(x0) + paint.getTextSize(), paint);
    }
}
