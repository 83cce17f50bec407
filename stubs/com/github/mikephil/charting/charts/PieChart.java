// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/** Draws the entries as plain slices of a circle, with an optional hole and centre text. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * Empty body, as are the alpha and radius setters below: no translucent ring is drawn round
     * the hole, while MPAndroidChart draws one with these settings.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored here, so the chart never turns; MPAndroidChart lets the user rotate it by dragging
     * while this is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    private RectF circle() {
        float r = Math.min(getWidth(), getHeight()) / 2f - 10f;
        return new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        RectF oval = circle();
        float angle = rotationAngle;
        int i = 0;
        for (PieEntry e : set.getValues()) {
            float sweep = total == 0f ? 0f : Math.abs(e.getValue()) / total * 360f;
            paint.setColor(set.getColor(i++));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (drawEntryLabels && e.getLabel() != null) {
                double mid = Math.toRadians(angle + sweep / 2f);
                paint.setColor(entryLabelColor);
                // Doubled here, whereas MPAndroidChart converts the size given in dp to pixels.
                paint.setTextSize(entryLabelTextSize * 2f);
                canvas.drawText(e.getLabel(), oval.centerX() + (float) Math.cos(mid) * oval.width() / 3f,
                        oval.centerY() + (float) Math.sin(mid) * oval.height() / 3f, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 2f * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(28f);
            canvas.drawText(centerText.toString(), oval.centerX() - paint.measureText(centerText.toString()) / 2f, oval.centerY(), paint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (getWidth() == 0) {
            return null;
        }
        RectF oval = circle();
        double touch = Math.toDegrees(Math.atan2(y - oval.centerY(), x - oval.centerX()));
        float relative = (float) (((touch - rotationAngle) % 360 + 360) % 360);
        IPieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float angle = 0f;
        int i = 0;
        for (PieEntry e : set.getValues()) {
            angle += total == 0f ? 0f : Math.abs(e.getValue()) / total * 360f;
            if (relative <= angle) {
                e.setX(i);
                return new Highlight(i, e.getValue(), 0);
            }
            i++;
        }
        return null;
    }
}
