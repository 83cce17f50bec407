// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as straight segments between its entries, with a dot on each entry. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        drawAxes(canvas);
        // Line width 3 and dot radius 5 are fixed here, whereas MPAndroidChart takes them from
        // each LineDataSet and can also draw cubic or stepped lines.
        paint.setStrokeWidth(3f);
        for (ILineDataSet set : mData.getDataSets()) {
            Entry previous = null;
            for (Entry e : set.getValues()) {
                paint.setColor(set.getColor(0));
                if (previous != null) {
                    canvas.drawLine(toPixelX(previous.getX()), toPixelY(previous.getY()), toPixelX(e.getX()), toPixelY(e.getY()), paint);
                }
                if (set instanceof LineDataSet) {
                    paint.setColor(((LineDataSet) set).getCircleColor());
                }
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), 5f, paint);
                if (mData.isDrawValuesEnabled()) {
                    paint.setColor(mData.getValueTextColor());
                    paint.setTextSize(mData.getValueTextSize() * 2f);
                    canvas.drawText(formatValue(e.getY()), toPixelX(e.getX()), toPixelY(e.getY()) - 8f, paint);
                }
                previous = e;
            }
        }
    }
}
