/*
 * Shows one category of deserialized items at a time as a bar chart, choosing a vertical or a
 * horizontal chart to fit the screen, and lets the user print it or switch between totals and
 * percentages. onCreate deserializes the items, maps them through the subclass into categories and
 * fills the spinner. Drawing waits for the first layout pass, because bar counts and label fitting
 * read measured sizes. showChart rebuilds the bar entries and the shared labels list that the
 * formatters read. The showTotal flag, set by the radio handlers or the options dialog, decides
 * which values later draws and formatters show.
 */
package app.chart;

import br.com.brarilia.shoppinglist.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import app.base.BaseToolbarActivity;
import app.chart.ChartValue;
import app.device.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartActivity extends BaseToolbarActivity implements AdapterView.OnItemSelectedListener {

    /**
     * CHART_TOTAL and CHART_PERCENTAGE pick the value drawn in showChart, while CHART_BAR and
     * CHART_HORIZONTAL_BAR are stored in chartType; the equal numbers never clash because each
     * pair is only compared with itself.
     */
    private static final int CHART_TOTAL = 1;
    private static final int CHART_PERCENTAGE = 2;
    private static final int CHART_BAR = 1;
    private static final int CHART_HORIZONTAL_BAR = 2;

    protected TextView layoutView;
    protected Spinner spinner;
    protected TextView dateView;
    private TextView summaryView;
    private LinearLayout chartLayout;
    private boolean showTotal;
    private boolean showSpinner;
    private boolean horizontal;
    private String currencySymbol;
    private boolean optionsEnabled;
    private int chartType;
    private List rawItems;
    /**
     * Holds ChartCategory objects built by mapItems; spinner positions index straight into this
     * list.
     */
    private List categories;
    private boolean multiColor;
    protected abstract List mapItems(List items);
    protected abstract void initData(Bundle icicle);
    private WebView printView;
    /**
     * Labels of the bars currently drawn, in bar index order; rebuilt by showChart and read by
     * CategoryLabelFormatter.
     */
    private ArrayList labels;

    /**
     * In totals mode every tick of a vertical chart gets the currency symbol, but on a horizontal
     * chart only the tick equal to the axis minimum (0, set in showChart) does; in percentage mode
     * ticks end in %, using pattern 0.0 below 1 and ### otherwise.
     */
    public class AxisLabelFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String prefix = "";
            if (isShowTotal()) {
                if (value != axis.getAxisMinimum() && horizontal) prefix = "";
                else prefix = currencySymbol + " ";
                return prefix + BitmapUtils.formatNumber(value, "###");
            } else {
                if (value >= 1) return BitmapUtils.formatNumber(value, "###") + "%";
                else return BitmapUtils.formatNumber(value, "0.0") + "%";
            }
        }
    }

    /**
     * Casts the x value to a bar index, so 2.7 reads label 2; an index outside the labels list,
     * such as -1 or its size, gives an empty label.
     */
    public class CategoryLabelFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            int index = (int) value;
            if (index >= 0 && index < labels.size()) {
                return truncateLabel((String) labels.get(index));
            }
            return "";
        }
    }


    /**
     * Formats the number drawn on each bar: a currency string in totals mode, otherwise a
     * percentage with the same patterns as the axis ticks.
     */
    public class ValueLabelFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            if (isShowTotal())
                return BitmapUtils.formatCurrency(value);
            else {
                if (value >= 1) return BitmapUtils.formatNumber(value, "###") + "%";
                else return BitmapUtils.formatNumber(value, "0.0") + "%";
            }
        }
    }

    /**
     * Hands the loaded WebView's print adapter to the system print service, as a job named after
     * the app with default attributes.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        String jobName = getString(R.string.app_name) + " Document";

        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Preselects the current mode in the dialog; request code 1 is the one onActivityResult3
     * checks for.
     */
    private void showOptionsDialog() {
        ChartOptionsDialog dialog = new ChartOptionsDialog();
        dialog.setRequestCode(1);
        dialog.setShowTotal(isShowTotal());
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }


    /**
     * Chart text is shrunk while getHtmlContent runs, then set back to the on-screen sizes used by
     * showChart (x axis 13, y axes 10, bar values 11). The HTML loads into a new WebView, and
     * printing starts only in onPageFinished, once the page has loaded.
     */
    private void printChart() {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
                // Drops the reference kept at the end of printChart once the job has been handed
                // over.
                printView = null;
            }
        });

        getChart().getXAxis().setTextSize(7);
        getChart().getAxisLeft().setTextSize(6);
        getChart().getAxisRight().setTextSize(6);
        getChart().getBarData().setValueTextSize(6);
        getChart().notifyDataSetChanged();

        String htmlContent = getHtmlContent();
        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);
        getChart().getBarData().setValueTextSize(11);
        getChart().getAxisLeft().setTextSize(10);
        getChart().getAxisRight().setTextSize(10);
        getChart().getXAxis().setTextSize(13);
        getChart().notifyDataSetChanged();
        // Keeps the WebView referenced while its page loads asynchronously.
        printView = webView;
    }

    protected abstract String getHtmlContent();

    /**
     * Strict comparison keeps the first of equally long labels; a category with no entries gives
     * an empty string.
     */
    private String longestLabel(int selectedItemPosition) {
        String longest = "";
        for (ChartValue value : (List<ChartValue>) ((ChartCategory) getCategories().get(selectedItemPosition)).getEntries()) {
            if (value.getLabel().length() > longest.length())
                longest = value.getLabel();
        }
        return longest;
    }

    /**
     * Allows 6 bars per 258 dp of layout height, e.g. 516 dp gives 12; under 43 dp the result is 0
     * and falls back to 6.
     */
    private int calcMaxBarsHeight() {
        int maxBars = BitmapUtils.toDp(this, chartLayout.getMeasuredHeight()) * 6 / 258;
        if (maxBars <= 0) maxBars = 6;
        return maxBars;
    }

    /**
     * Same rule across the width: 6 bars per 460 dp, e.g. 920 dp gives 12, and under 77 dp falls
     * back to 6. showChart uses it as the entry count above which it switches to the horizontal
     * chart.
     */
    private int calcMaxBarsWidth() {
        int maxBars = BitmapUtils.toDp(this, chartLayout.getMeasuredWidth()) * 6 / 460;
        if (maxBars <= 0) maxBars = 6;
        return maxBars;
    }

    private boolean isShowTotal() {
        return showTotal;
    }

    public List getCategories() {
        return categories;
    }

    /**
     * Scales the longest label's width at text size 13 to 70% and requires it to be at most half
     * the layout height. Example: 300 px against 600 px gives 35% and fits; 500 px gives about 58%
     * and does not. A height of 0 makes the ratio infinite or NaN, so the check fails.
     */
    private boolean labelFits(int position) {
        TextView textView = new TextView(this);
        textView.setTextSize(13f);
        textView.setGravity(Gravity.LEFT);
        textView.setMaxLines(1);
        float textSize = textView.getPaint().measureText(longestLabel(position));
        return (textSize * 70 / 100 * 100 / chartLayout.getMeasuredHeight()) <= 50;
    }

    /**
     * Adds category labels in list order, so a spinner position matches an index into
     * getCategories; registering this activity as listener makes each selection redraw.
     */
    private void setupSpinner() {
        List<String> labels = new ArrayList<>();
        for (ChartCategory category : (List<ChartCategory>) getCategories()) {
            labels.add(category.getLabel());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Measured sizes are only known after layout, so the first draw waits for it. The listener
     * removes itself first so it fires once, then shows the first category in totals mode.
     */
    protected void drawChartWhenLaidOut(TextView... messageViews) {
        layoutView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showChart(0, CHART_TOTAL);
                    }
                });
    }

    /**
     * Clears and hides the previous chart, then picks the horizontal chart when the category has
     * more entries than calcMaxBarsWidth allows or its longest label fails labelFits; e.g. 8
     * entries on a 460 dp wide layout (limit 6) go horizontal. Entries and labels are rebuilt
     * together, so bar index i always matches label i.
     */
    private void showChart(int position, int valueType) {

        if (getChart() != null) {
            if (getChart().getData() != null) {
                getChart().resetViewPortOffsets();
                getChart().fitScreen();
                getChart().clearValues();
                getChart().clear();
            }
            getChart().setVisibility(View.GONE);
        }

        int maxHeight = calcMaxBarsWidth();
        int maxBars = calcMaxBarsHeight();

            if (((ChartCategory) getCategories().get(position)).getEntries().size() > maxHeight || !labelFits(position)) {
                setChart((HorizontalBarChart) findViewById(R.id.chart_horizontal_bar));
                chartType = CHART_HORIZONTAL_BAR;
                horizontal = true;
            }
            else {
                setChart((BarChart) findViewById(R.id.chart_bar));
                chartType = CHART_BAR;
                horizontal = false;
            }
        getChart().setVisibility(View.VISIBLE);

        ArrayList<BarEntry> entries = new ArrayList<>();
        labels = new ArrayList<>();
        // The horizontal chart adds entries from last to first: A, B, C become x 0 = C, 1 = B, 2 =
        // A, with labels in the same order.
        if (chartType == CHART_HORIZONTAL_BAR) {
            int i = 0;
            for (int n = ((ChartCategory) getCategories().get(position)).getEntries().size(); n > 0; i++, n--) {
                ChartValue entry = (ChartValue) ((ChartCategory) getCategories().get(position)).getEntries().get(n - 1);
                float value = (valueType == CHART_TOTAL ? entry.getTotal() : entry.getPercentage()).floatValue();
                entries.add(new BarEntry(i, value));
                labels.add(entry.getLabel());
            }
        } else {
            for (int i = 0; i < ((ChartCategory) getCategories().get(position)).getEntries().size(); i++) {
                ChartValue entry = (ChartValue) ((ChartCategory) getCategories().get(position)).getEntries().get(i);
                float value = (valueType == CHART_TOTAL ? entry.getTotal() : entry.getPercentage()).floatValue();
                entries.add(new BarEntry(i, value));
                labels.add(entry.getLabel());
            }
        }

        BarDataSet dataSet = new BarDataSet(entries, "");

        // Fifteen colors; in multicolor mode the data set cycles through them, so a 16th bar
        // reuses the first color.
        final ArrayList<Integer> colors = new ArrayList<>();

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

        if (isMultiColor())
            dataSet.setColors(colors);
        else dataSet.setColor(getResources().getColor(R.color.chart2));

        BarData barData = new BarData(dataSet);

        barData.setValueFormatter(new ValueLabelFormatter());
        barData.setValueTextSize(11);
        barData.setValueTextColor(Color.BLACK);
        barData.setBarWidth(0.9f); // set custom bar width
        barData.setDrawValues(true);

        getChart().setData(barData);

        getChart().getLegend().setEnabled(false);

        XAxis xAxis = getChart().getXAxis();
        xAxis.setTextSize(13);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new CategoryLabelFormatter());
        // Granularity 1 keeps ticks on whole bar indexes, which CategoryLabelFormatter turns into
        // labels; up to 25 labels are requested.
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setLabelCount(25);

        if (!horizontal) xAxis.setLabelRotationAngle(-60);

        AxisBase axisLeftStrut = getChart().getAxisLeft();
        axisLeftStrut.setValueFormatter(new AxisLabelFormatter());
        // Both value axes start at 0, which AxisLabelFormatter compares against when placing the
        // currency symbol on a horizontal chart.
        axisLeftStrut.setAxisMinimum(0f);
        axisLeftStrut.enableGridDashedLine(10f, 10f, 0f);

        AxisBase axisRightStrut = getChart().getAxisRight();
        axisRightStrut.setDrawGridLines(false);
        axisRightStrut.setAxisMinimum(0f);
        axisRightStrut.setValueFormatter(new AxisLabelFormatter());

        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        // On a horizontal chart the visible range is first capped at maxBars from
        // calcMaxBarsHeight before the view moves and refreshes; after invalidate, a category with
        // more than one entry widens that cap to its full entry count.
        if (horizontal)
            getChart().setVisibleXRangeMaximum(maxBars);
        getChart().moveViewTo(0, ((ChartCategory) getCategories().get(position)).getEntries().size() - 1, YAxis.AxisDependency.LEFT);
        getChart().setFitBars(true);
        getChart().notifyDataSetChanged();
        getChart().invalidate();

        if (horizontal && ((ChartCategory) getCategories().get(position)).getEntries().size() > 1) {
            getChart().setVisibleXRangeMaximum(((ChartCategory) getCategories().get(position)).getEntries().size());
        }
    }

    private void setShowTotal(boolean showTotal) {
        this.showTotal = showTotal;
    }

    /**
     * Redraws the selected category in whichever mode showTotal holds.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long l) {
        showChart(selectedItemPosition, isShowTotal() ? CHART_TOTAL : CHART_PERCENTAGE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Cuts a label with an ellipsis at the end to 60% of the layout's measured width, measured
     * with the x axis text size and typeface; e.g. a 1000 px wide layout leaves 600 px.
     */
    private String truncateLabel(String label) {
        int maxWidth = chartLayout.getMeasuredWidth();

        TextView textView = new TextView(this);
        textView.setTextSize(getChart().getXAxis().getTextSize());
        textView.setTypeface(getChart().getXAxis().getTypeface());
        textView.setGravity(Gravity.LEFT);
        textView.setText(label);
        textView.setMaxLines(1);

        CharSequence ellipsized = TextUtils.ellipsize(label, textView.getPaint(),
                maxWidth * 60f / 100f, TextUtils.TruncateAt.END);
        return ellipsized.toString();
    }

    protected BarChart getChart() {
        return chart;
    }

    protected void setChart(BarChart chart) {
        this.chart = chart;
    }

    /**
     * Whichever of the two chart views showChart picked last; null until the first draw.
     */
    private BarChart chart;

    /**
     * Order matters: multicolor is enabled before initData, so a change initData makes through
     * setMultiColor is kept; the intent extras must carry ITEMS, DATE and MONETARY_SYMBOL;
     * showTotal starts true after initData; and categories are mapped before setupSpinner reads
     * them.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setMultiColor(true);
        initData(icicle);

        Bundle extras = getIntent().getExtras();
        rawItems = (List) BitmapUtils.deserialize(extras.getByteArray("ITEMS"));

        layoutView = (TextView) findViewById(R.id.chart_layout_view);
        dateView = (TextView) findViewById(R.id.chart_date_view);
        summaryView = (TextView) findViewById(R.id.chart_summary_view);
        spinner = (Spinner) findViewById(R.id.chart_spinner);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        dateView.setText(extras.getString("DATE"));
        currencySymbol = extras.getString("MONETARY_SYMBOL");

        showTotal = true;

        configureActionBar();

        categories = mapItems(rawItems);

        setupSpinner();

        if (isShowSpinner()) {
            summaryView.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The options item is made visible only when optionsEnabled is set, the print item always.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        if (isOptionsEnabled())
            menu.findItem(R.id.menu_options).setVisible(true);
        menu.findItem(R.id.menu_print).setVisible(true);
        return true;
    }

    public boolean isShowSpinner() {
        return showSpinner;
    }

    public void setShowSpinner(boolean showSpinner) {
        this.showSpinner = showSpinner;
    }

    public boolean isOptionsEnabled() {
        return optionsEnabled;
    }

    public void setOptionsEnabled(boolean optionsEnabled) {
        this.optionsEnabled = optionsEnabled;
    }

    /**
     * Home closes the activity; every branch, including ids not listed, reports the item as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_print) {
            printChart();
        } else if (itemId == R.id.menu_options) {
            showOptionsDialog();
        }
        return true;
    }

    /**
     * Stores the chosen mode in showTotal, so the formatters and the next spinner selection use
     * it.
     */
    public void onRadioPercentageClick(View v) {
        setShowTotal(false);
        showChart(spinner.getSelectedItemPosition(), CHART_PERCENTAGE);
    }

    /**
     * Counterpart of the percentage handler, storing totals mode before redrawing the selected
     * category.
     */
    public void onRadioTotalClick(View v) {
        setShowTotal(true);
        showChart(spinner.getSelectedItemPosition(), CHART_TOTAL);
    }

    /**
     * Applies the dialog's choice only for request code 1 with RESULT_OK; a missing SHOW_TOTAL
     * extra reads as false and gives percentages, and any other result leaves the chart unchanged.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        super.onActivityResult3(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setShowTotal(data.getBooleanExtra("SHOW_TOTAL", false));
                if (isShowTotal())
                    showChart(spinner.getSelectedItemPosition(), CHART_TOTAL);
                else
                    showChart(spinner.getSelectedItemPosition(), CHART_PERCENTAGE);
            }
        }
    }

    public boolean isMultiColor() {
        return multiColor;
    }

    public void setMultiColor(boolean multiColor) {
        this.multiColor = multiColor;
    }
}
