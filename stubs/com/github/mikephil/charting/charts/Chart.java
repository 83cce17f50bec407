// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Base view: holds the data and options, draws the description and "no data" text; subclasses draw the entries. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    /**
     * This stub draws no legend, while the library draws one by default.
     */
    private Legend legend = new Legend();
    private Description description = new Description();
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    /**
     * The count is only stored here, while the library stops drawing value labels once more
     * entries than this are visible.
     */
    private int maxVisibleCount = 100;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    public void clearValues() {
        if (mData != null) {
            mData.getDataSets().clear();
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /**
     * This stub only redraws and does not animate, while the library animates the y values over
     * the duration.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    /** The chart as drawn now (blank when it has no size yet). */
    public Bitmap getChartBitmap() {
        // Here the size is at least 1x1, so a chart with no size gives a blank bitmap, while
        // createBitmap with a zero size throws.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28f);
        if (mData == null || mData.getDataSetCount() == 0) {
            canvas.drawText("No chart data available.", 20f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(24f);
            canvas.drawText(description.getText(), 10f, getHeight() - 10f, paint);
        }
    }

    /** Draws the entries of the data. */
    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !highlightPerTap || mData == null || event.getAction() != MotionEvent.ACTION_UP) {
            return touchEnabled;
        }
        // Tapping an entry that is already highlighted highlights it again here, while the library
        // clears the highlight and calls onNothingSelected.
        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
        Entry e = h == null ? null : findEntry(h);
        if (e == null) {
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = new Highlight[]{h};
            if (selectionListener != null) {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
        return true;
    }

    /** The entry a touch falls on, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected Entry findEntry(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        for (Entry e : mData.getDataSetByIndex(h.getDataSetIndex()).getValues()) {
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    protected String formatValue(float value) {
        if (mData.getValueFormatter() != null) {
            return mData.getValueFormatter().getFormattedValue(value);
        }
        return String.valueOf(value);
    }
}
