/*
 * Pie chart page of the statistics pager. onCreateView inflates the chart and applies a fixed
 * style. renderData overrides the base report hook: it turns ChartValues into slices sized by
 * amount when the chart type is 1 and by percent otherwise, colored in the same fifteen-color
 * order as the statistics list. Tapping a slice writes its label and value into the center of the
 * chart, and clearing the selection empties it.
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

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.chart.ChartValue;

import java.util.ArrayList;
import java.util.List;

public class PieChartFragment extends BaseReportFragment implements
        OnChartValueSelectedListener {

    private PieChart chart;
    ArrayList sliceColors;

    private void configureChart() {
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 0);
        // Touch must be on for taps to highlight slices and reach onValueSelected; isInteractive
        // decides.
        if (isInteractive()) {
            chart.setTouchEnabled(true);
        } else {
            chart.setTouchEnabled(false);
        }
        chart.setDragDecelerationEnabled(false);
        chart.setCenterText("");
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(android.graphics.Color.WHITE);
        chart.setTransparentCircleColor(android.graphics.Color.WHITE);
        // With a hole radius of 58 and a translucent circle radius of 61, both percents of the pie
        // radius, a thin white ring at alpha 110 of 255 is drawn around the hole.
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        // Slices grow in over 1400 ms each time the view is created.
        chart.animateY(1400, Easing.EaseInOutQuad);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    @Override
    protected void renderData(List items) {

        this.sliceColors = new ArrayList();
        ArrayList colors = new ArrayList();
        // Same fifteen colors in the same order as BaseStatisticsFragment.initColors. The data set
        // reuses them cyclically past fifteen slices, as the list does, so slice i and row i match
        // when both come from the same list.
        colors.add(getResources().getColor(R.color.chart1));
        colors.add(getResources().getColor(R.color.chart2));
        colors.add(getResources().getColor(R.color.chart3));
        colors.add(getResources().getColor(R.color.chart4));
        colors.add(getResources().getColor(R.color.chart5));
        colors.add(getResources().getColor(R.color.chart6));
        colors.add(getResources().getColor(R.color.chart7));
        colors.add(getResources().getColor(R.color.chart8));
        colors.add(getResources().getColor(R.color.chart9));
        colors.add(getResources().getColor(R.color.chart10));
        colors.add(getResources().getColor(R.color.chart11));
        colors.add(getResources().getColor(R.color.chart12));
        colors.add(getResources().getColor(R.color.chart13));
        colors.add(getResources().getColor(R.color.chart14));
        colors.add(getResources().getColor(R.color.chart15));
        List chartEntries = new ArrayList();
        for (ChartValue refData : (List<ChartValue>) items) {
            Double value = null;
            // Chart type 1 uses the absolute amount, any other type the percent; the pie then
            // sizes each slice by its share of the sum of these values.
            if (getChartType() == 1) {
                value = refData.getAmount();
            } else {
                value = refData.getPercent();
            }
            PieEntry entry = new PieEntry(value.floatValue(), refData.getLabel());
            chartEntries.add(entry);
        }
        PieDataSet dataSet = new PieDataSet(chartEntries, "");
        dataSet.setSliceSpace(0);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setDrawValues(true);
        getChart().setData(data);
        // Slice labels and the legend are off; a slice's name appears only in the center text once
        // it is selected.
        getChart().setDrawEntryLabels(false);
        getChart().getDescription().setEnabled(false);
        getChart().getLegend().setEnabled(false);
        // Drops any highlight left from earlier data before the redraw.
        chart.highlightValues(null);
        getChart().invalidate();
    }

    public PieChart getChart() {
        return chart;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_view_pie, container, false);
        chart = view.findViewById(R.id.pieChart);
        configureChart();
        return view;
    }


    @Override
    public void onNothingSelected() {
        // The center is cleared when a tap leaves no slice selected.
        chart.setCenterText("");
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            // The center text is the slice label and, on the next line, its value passed through
            // formatPercent.
            chart.setCenterText(((PieEntry) e).getLabel() + "\n" + formatPercent(e.getY()));
        }
    }
}
