/*
 * Draws the statistics rows handed to renderData as a horizontal MPAndroidChart bar chart.
 * onCreateView inflates the layout and configures the chart once. renderData then rebuilds the
 * entries, colors, value text and axis labels each time data arrives, following the chart type and
 * draw-values flag of the base fragment. Each bar's x position is its row index, and the axis
 * formatter maps that index back to the row's label.
 */
package app.report2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.brarilia.shoppinglist.R;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import app.chart.ChartValue;
import app.ui2.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar page of the statistics pager: one horizontal bar per row, in the list's colors, with the
 * row labels on the axis.
 */
public class ListInfo extends BaseReportFragment {

    /**
     * Assigned in onCreateView and used by renderData, so data can only be rendered once the view
     * exists.
     */
    private HorizontalBarChart chart;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_view_bar, container, false);
        chart = view.findViewById(R.id.barChart);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setTouchEnabled(isInteractive());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawGridLines(false);
        // A granularity of 1 stops the axis from labelling fractional positions between bars,
        // which the label formatter would otherwise round onto a neighbouring bar's label.
        chart.getXAxis().setGranularity(1f);
        // Bars grow from zero, so a small value is not drawn as a bar that starts mid-axis.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
        return view;
    }

    @Override
    protected void renderData(List items) {
        final List<String> labels = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();
        int i = 0;
        // The list must hold ChartValue objects; any other element fails this cast with a
        // ClassCastException.
        for (ChartValue item : (List<ChartValue>) items) {
            // Chart type 1 plots the amount and every other type plots the percent. A null value
            // becomes a zero-length bar instead of failing on unboxing.
            Double value = getChartType() == 1 ? item.getAmount() : item.getPercent();
            // x is the row index, so the third row sits at x = 2 and its axis label is
            // labels.get(2).
            entries.add(new BarEntry(i, value == null ? 0f : value.floatValue()));
            labels.add(item.getLabel());
            i++;
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        // Without parent colors the data set keeps the library's default color.
        if (getParent() != null && getParent().getColors() != null) {
            dataSet.setColors(getParent().getColors());
        }
        BarData data = new BarData(dataSet);
        data.setDrawValues(isDrawValues());
        data.setValueTextColor(Color.BLACK);
        // Chart type 1 shows bar values as currency; every other type shows them through
        // PercentValueFormatter, matching the values chosen above.
        data.setValueFormatter(getChartType() == 1 ? new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return AppUtils.formatCurrency(value);
            }
        } : new PercentValueFormatter());
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis can pass positions such as 1.9999, which round to index 2. Positions
                // outside the list, such as -1 or the list size, get an empty label.
                int index = Math.round(value);
                return index >= 0 && index < labels.size() ? labels.get(index) : "";
            }
        });
        chart.setData(data);
        // invalidate forces a redraw, so the new data appears without waiting for another layout
        // pass.
        chart.invalidate();
    }
}
