/*
 * Shows a grouped bar chart that compares the prices of the same products across several groups,
 * from a flat item list passed serialized in the intent. onCreate reads the extras, folds the flat
 * list into ProductSelection groups with groupItems, then waits for the first layout pass before
 * drawing, since bar limits and label widths depend on the measured container. renderChart picks a
 * vertical or horizontal chart, builds one data set per group, and labels categories from the
 * first group only. The print menu item shrinks the chart text, captures the chart as an image
 * inside HTML in an off-screen WebView, and prints once the page loads.
 */
package br.com.brarilia.shoppinglist.history_reports;

import br.com.brarilia.shoppinglist.R;
import app.chart.ChartValue;
import app.device.BitmapUtils;
import app.report.CodeDescription;
import app.report.ProductSelection;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryReportPriceComparisonMultiBarChartActivity extends WifiStateActivity {

	private LinearLayout chartContainer;
	private TextView periodText;
	private TextView dateText;
	private TextView localText;
	private TextView productsText;
	/**
	 * Raw rows deserialized from the "ITEMS" extra; groupItems turns them into groups, a list of
	 * ProductSelection. Category count, labels and axis length are all taken from groups.get(0),
	 * so every group is expected to hold the same items in the same order.
	 */
	List items;
	List groups;
	/**
	 * Set by renderChart and read by AxisValueFormatter, so axis labels follow the chart type that
	 * was actually chosen.
	 */
	boolean horizontalChart;
	private BarChart barChart;
	private TextView headerTextOne;
	private TextView headerTextTwo;
	/**
	 * 1 means the vertical chart was chosen and 2 the horizontal one; renderChart reads it to
	 * decide the order in which entries are added.
	 */
	private int chartMode;
	/**
	 * Holds the print WebView while its page loads; onPageFinished clears it after the print job
	 * is started.
	 */
	private WebView printWebView;
	private String currencySymbol;
	/**
	 * Bars per scale step in getMaxBarsByWidth and getMaxBarsByHeight, and also their fallback
	 * when the measured size gives zero.
	 */
	private final int defaultBarLimit = 6;
	/**
	 * Category labels in x order, rebuilt on each render from the first group;
	 * CategoryLabelFormatter indexes it by the axis value.
	 */
	private ArrayList labels;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_report_barchart_totalprice, menu);
		menu.findItem(R.id.menu_export_print).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case R.id.menu_export_print:
			this.exportChartToPrint();
			break;

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, including ids that fall to the default branch.
		return true;
	}

	/**
	 * Render when UI finished
	 */
	private void renderChartOnLayout() {
		// chartContainer has no measured size during onCreate, so rendering waits for the first
		// global layout. The listener removes itself first, so later layout passes do not rebuild
		// the chart.
		periodText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				periodText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				renderChart();
			}
		});
	}

	/**
	 * Formats the value printed on each bar as currency.
	 */
	public class MoneyValueFormatter extends ValueFormatter {

		@Override
		public String getFormattedValue(final float value) {
			return AppUtils.formatCurrency(value);
		}

	}

	public class CategoryLabelFormatter extends ValueFormatter {

		@Override
		public String getFormattedValue(final float value) {
			// Only whole category indices inside the first group's range get a label. Any other
			// value, such as a negative position, yields an empty string.
			if ((value >= 0) && (value < ((ProductSelection) groups.get(0)).getItems().size())) {
				return ellipsizeLabel((String) labels.get((int) value));
			}
			return "";
		}
	}

	public class AxisValueFormatter extends ValueFormatter {

		@Override
		public String getAxisLabel(final float value, final AxisBase axis) {
			// The vertical chart puts the currency symbol on every value label. The horizontal
			// chart puts it only on the axis minimum to save width: with a minimum of 0 the labels
			// read "$ 0", "10", "20".
			final String prefix = value == axis.getAxisMinimum() || !horizontalChart ? currencySymbol + " " : "";
			return prefix + AppUtils.formatNumber(value, "###");
		}

		@Override
		public String getFormattedValue(final float value, final AxisBase axis) {
			final String prefix = value == axis.getAxisMinimum() || !horizontalChart ? currencySymbol + " " : "";
			return prefix + AppUtils.formatNumber(value, "###");
		}
	}

	/**
	 * Render Chart
	 */
	private void renderChart() {
		final float groupSpace = 0.2f;
		// Bar width is chosen so that one category fills exactly one x unit. With 3 groups each
		// bar is (1 - 0.2) / 3 ≈ 0.267, and 3 × 0.267 + 0.2 space = 1.0. This matches granularity
		// 1 and the label indices.
		final float groupWidth = (1f - groupSpace) / groups.size();

		final int maxBarsWidth = this.getMaxBarsByWidth();
		final int maxBarsHeight = this.getMaxBarsByHeight();

		// The vertical chart is used only when the category count fits the width limit and the
		// longest label passes labelsFitHorizontally; otherwise the horizontal chart view is used.
		// The layout holds both views, and only the chosen one is made visible.
		if (((ProductSelection) groups.get(0)).getItems().size() <= maxBarsWidth && this.labelsFitHorizontally()) {
			barChart = (BarChart) this.findViewById(R.id.chart);
			chartMode = 1;
			horizontalChart = false;
		} else {
			barChart = (HorizontalBarChart) this.findViewById(R.id.chart_horizontal);
			chartMode = 2;
			horizontalChart = true;
		}
		barChart.setVisibility(View.VISIBLE);

		labels = new ArrayList();
		final List set = new ArrayList();

		// Fifteen colors, three shades for each of five hues, given to data sets in group order.
		final List colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.MaterialColor_blue_900));
		colors.add(getResources().getColor(R.color.MaterialColor_blue_100));
		colors.add(getResources().getColor(R.color.Pastel_colors_blue));

		colors.add(getResources().getColor(R.color.MaterialColor_orange_900));
		colors.add(getResources().getColor(R.color.MaterialColor_orange_100));
		colors.add(getResources().getColor(R.color.Pastel_colors_orange));

		colors.add(getResources().getColor(R.color.MaterialColor_red_900));
		colors.add(getResources().getColor(R.color.MaterialColor_red_100));
		colors.add(getResources().getColor(R.color.Pastel_colors_red));

		colors.add(getResources().getColor(R.color.MaterialColor_green_900));
		colors.add(getResources().getColor(R.color.MaterialColor_green_100));
		colors.add(getResources().getColor(R.color.Pastel_colors_green));

		colors.add(getResources().getColor(R.color.MaterialColor_purple_900));
		colors.add(getResources().getColor(R.color.MaterialColor_purple_100));
		colors.add(getResources().getColor(R.color.Pastel_colors_purple));

		for (final ProductSelection g : (List<ProductSelection>) groups) {
			final List values = new ArrayList();

			// The horizontal chart adds items last to first, so the first item gets the highest x.
			// Labels are collected in the same reversed order, so index and label still match.
			if (chartMode == 2) {
				int i = 0;
				for (int x = g.getItems().size(); x > 0; x--, i++) {
					final CodeDescription item = (CodeDescription) g.getItems().get(x - 1);
					values.add(new BarEntry(i, item.getValue().floatValue()));
					// Labels are collected only while no data set exists yet, so they come from
					// the first group only.
					if (set.size() == 0) {
						labels.add(item.getDescription() + " (" + item.getCode() + ")");
					}
				}
			} else {
				for (int i = 0; i < g.getItems().size(); i++) {
					final CodeDescription item = (CodeDescription) g.getItems().get(i);
					values.add(new BarEntry(i, item.getValue().floatValue()));
					if (set.size() == 0) {
						labels.add(item.getDescription() + " (" + item.getCode() + ")");
					}
				}
			}

			final BarDataSet d = new BarDataSet(values, g.getName());
			// Only the first fifteen groups get a color from the list; any later data set keeps
			// the library's default color.
			if (set.size() < colors.size()) {
				d.setColor((int) colors.get(set.size()));
			}
			set.add(d);
		}

		final BarData data = new BarData(set);

		data.setValueFormatter(new MoneyValueFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setBarWidth(groupWidth);
		data.setDrawValues(true);
		barChart.setData(data);

		// legend
		final Legend legend = barChart.getLegend();
		legend.setEnabled(true);
		legend.setForm(Legend.LegendForm.LINE);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		if (horizontalChart) {
			legend.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
		}

		final XAxis xAxis = barChart.getXAxis();
		xAxis.setTextSize(13f);
		xAxis.setDrawGridLines(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setValueFormatter(new CategoryLabelFormatter());
		xAxis.setGranularity(1f);
		xAxis.setGranularityEnabled(true);
		xAxis.setLabelCount(25);
		// With centered labels and groupBars, each label sits in the middle of its group, not at
		// the group's left edge.
		xAxis.setCenterAxisLabels(true);
		xAxis.setAxisMinimum(0.0f);
		if (!horizontalChart) {
			xAxis.setLabelRotationAngle(-60f);
		}

		final YAxis yAxis = barChart.getAxisLeft();
		yAxis.setValueFormatter(new AxisValueFormatter());
		yAxis.setAxisMinimum(0.0f);
		yAxis.enableGridDashedLine(10f, 10f, 0f);
		final YAxis rightYAxis = barChart.getAxisRight();
		rightYAxis.setDrawGridLines(false);
		rightYAxis.setValueFormatter(new AxisValueFormatter());
		rightYAxis.setAxisMinimum(0.0f);

		final Description description = new Description();
		description.setText("");
		barChart.setDescription(description);
		// The library stops drawing bar value texts when more than 24 values are visible.
		barChart.setMaxVisibleValueCount(24);
		if (horizontalChart) {
			// Limits the horizontal chart to maxBarsHeight categories on screen, so the rest is
			// reached by scrolling.
			barChart.setVisibleXRangeMaximum(maxBarsHeight);
		}

		// The axis ends at group width × category count. With the sizes above each group is 1.0
		// wide, so 5 categories give an axis from 0 to 5. groupBars then places the groups from x
		// = 0 with no space between bars.
		barChart.getXAxis().setAxisMaxValue(
				barChart.getBarData().getGroupWidth(groupSpace, 0f) * ((ProductSelection) groups.get(0)).getItems().size());
		barChart.groupBars(0.0f, groupSpace, 0f);

		if (horizontalChart) {
			// The first item sits at the highest x, count - 1, so the view moves there to show the
			// list from its start.
			barChart.moveViewTo(0f, ((ProductSelection) groups.get(0)).getItems().size() - 1, YAxis.AxisDependency.LEFT);
		}

		if (!horizontalChart) {
			// The rotated labels need bottom room that scales with their width: a 200 px label
			// gives an extra offset of -(100 - 20) = -80.
			barChart.setExtraBottomOffset((this.measureLabelWidth() / 2f - 20f) * -1);
		}
		barChart.notifyDataSetChanged();
		barChart.invalidate();

		// After drawing, the visible range is set to the full category count when there is more
		// than one category.
		if (horizontalChart && ((ProductSelection) groups.get(0)).getItems().size() > 1) {
			barChart.setVisibleXRangeMaximum(((ProductSelection) groups.get(0)).getItems().size());
		}
	}

	/**
	 * Group Items
	 */
	private void groupItems() {
		groups = new ArrayList<ProductSelection>();
		ProductSelection currentItem = null;

		for (final Iterator iterator = items.iterator(); iterator.hasNext();) {
			final ChartValue ch = (CodeDescription) iterator.next();
			final int itemViewType = ch.getType();
			switch (itemViewType) {
			case 2:
				currentItem = new ProductSelection();
				currentItem.setName(ch.getDescription());
				currentItem.setItems(new ArrayList());
				break;
			case 6:
				currentItem.getItems().add(ch);
				break;
			case 3:
				groups.add(currentItem);
				break;
			}
		}
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Converts the container height to dp and allows 6 bars per 258 dp, then splits them among the
	 * groups. A height of 516 dp gives 12 bars, or 6 categories with 2 groups. Integer division
	 * gives 0 when there are more groups than bars.
	 */
	private int getMaxBarsByHeight() {
		int barslimit = BitmapUtils.toDp(this, chartContainer.getMeasuredHeight()) * defaultBarLimit
				/ 258;
		if (barslimit <= 0) {
			barslimit = defaultBarLimit;
		}
		return barslimit / groups.size();
	}

	/**
	 * Same rule as the height limit, with 6 bars per 460 dp of width. For example, 920 dp with 3
	 * groups gives 12 / 3 = 4 categories.
	 */
	private int getMaxBarsByWidth() {
		int barslimit = BitmapUtils.toDp(this, chartContainer.getMeasuredWidth()) * defaultBarLimit
				/ 460;
		if (barslimit <= 0) {
			barslimit = defaultBarLimit;
		}
		return barslimit / groups.size();
	}

	/**
	 * Rotated labels grow downward, so the longest label width in pixels is compared with the
	 * container height. A 280 px label in a 600 px container is 46.7% and fits; anything over 50%
	 * forces the horizontal chart.
	 */
	private boolean labelsFitHorizontally() {
		return measureLabelWidth() * 100f / chartContainer.getMeasuredHeight() <= 50f;
	}

	/**
	 * Cuts the label with an end ellipsis to 40% of the container width, measured with a 13 sp
	 * text paint. Only the TextView's paint affects the result.
	 */
	private String ellipsizeLabel(final String longestlabel) {
		final int containerWidth = chartContainer.getMeasuredWidth();
		final float maxWidth = (float) containerWidth * 40f / 100f;
		final TextView tv = new TextView(this);
		tv.setTextSize(13f);
		tv.setGravity(3);
		tv.setText(longestlabel);
		tv.setMaxLines(1);
		return TextUtils.ellipsize(longestlabel, tv.getPaint(), maxWidth, TextUtils.TruncateAt.END).toString();
	}

	/**
	 * Keeps the description from the first group whose raw length exceeds the length of the
	 * current result, which is stored already ellipsized. Returns an empty string when the first
	 * group has no items.
	 */
	private String findLongestProductName() {
		String result = "";

		for (final Iterator iterator = ((ProductSelection) groups.get(0)).getItems().iterator(); iterator.hasNext();) {
			final ChartValue item = (CodeDescription) iterator.next();
			if (item.getDescription().length() > result.length()) {
				result = this.ellipsizeLabel(item.getDescription());
			}
		}
		return result;
	}

	/**
	 * Pixel width of the longest product name at 13 sp. It measures the description only, without
	 * the " (code)" suffix used in the chart labels.
	 */
	private float measureLabelWidth() {
		final TextView tv = new TextView(this);
		tv.setTextSize(13f);
		tv.setGravity(3);
		tv.setMaxLines(1);
		return tv.getPaint().measureText(this.findLongestProductName());
	}

	private void printWebView(final WebView webView) {
		// Get a PrintManager instance
		final PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		final PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

		// The print job is named after the app and uses default print attributes.
		final String jobName = getString(R.string.app_name) + " Document";

		// Create a print job with name and adapter instance
		printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

	}

	private void exportChartToPrint() {

		final WebView wv = new WebView(this);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, final String url) {
				printWebView(view);
				printWebView = null;
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				return false;
			}
		});

		// Text sizes are reduced before getChartBitmap so the captured image suits a printed page.
		// They are set back to the screen sizes after the HTML is built.
		final Legend legend = barChart.getLegend();
		legend.setTextSize(7f);
		barChart.getXAxis().setTextSize(7f);
		barChart.getAxisLeft().setTextSize(6f);
		barChart.getAxisRight().setTextSize(6f);
		barChart.getBarData().setValueTextSize(6f);
		barChart.notifyDataSetChanged();
		Bitmap chartImage = barChart.getChartBitmap();
		// The chart bitmap is encoded to WebP bytes and then Base64, then embedded inline in the
		// HTML as a data URI.
		final String encoded = Base64.encodeToString(AppUtils.toWebpBytes(chartImage), Base64.DEFAULT);

		final StringBuilder htmlContent = new StringBuilder();
		htmlContent.append("<html>");
		htmlContent.append("<body>");

		htmlContent.append(getString(R.string.report_period_period));
		htmlContent.append(" ");
		htmlContent.append(this.getTitle());
		htmlContent.append("<p>");

		htmlContent.append(getString(R.string.title_activity_date));
		htmlContent.append(" ");
		// Header texts are HTML-encoded before they are put in the markup.
		htmlContent.append(TextUtils.htmlEncode(dateText.getText().toString()));
		htmlContent.append("<p>");

		htmlContent.append(getString(R.string.search_details_local));
		htmlContent.append(" ");
		htmlContent.append(TextUtils.htmlEncode(localText.getText().toString()));
		htmlContent.append("<p>");

		htmlContent.append(getString(R.string.product_list_products));
		htmlContent.append(": ");
		htmlContent.append(TextUtils.htmlEncode(productsText.getText().toString()));

		htmlContent.append("</p>");

		htmlContent.append("<img src=\"data:image/bmp;base64," + encoded + "\" align=\"left\"/>");
		htmlContent.append("</body>");
		htmlContent.append("</html>");
		// Loading with no base URL; printing starts from onPageFinished once this content is laid
		// out.
		wv.loadDataWithBaseURL(null, htmlContent.toString(), "text/HTML", "UTF-8", null);

		barChart.getBarData().setValueTextSize(11f);
		barChart.getAxisLeft().setTextSize(10f);
		barChart.getAxisRight().setTextSize(10f);
		barChart.getXAxis().setTextSize(13f);
		legend.setTextSize(10f);
		barChart.notifyDataSetChanged();
		// Keeps the WebView referenced so it is not collected while the page loads.
		printWebView = wv;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts_activity_price_comparison_multi_barchart);

		final Bundle extras = getIntent().getExtras();
		// The extras must be present and must carry "ITEMS"; the deserialized list feeds
		// groupItems.
		items = (List) AppUtils.deserialize(extras.getByteArray("ITEMS"));

		this.headerTextOne = findViewById(R.id.textViewLineOne);
		this.headerTextTwo = findViewById(R.id.textViewLineTwo);
		periodText = findViewById(R.id.textViewLineThree);

		dateText = findViewById(R.id.date);
		localText = findViewById(R.id.local);
		productsText = findViewById(R.id.products);
		chartContainer = findViewById(R.id.chart_container);

		dateText.setText(extras.getString("DATE"));
		localText.setText(extras.getString("LOCAL"));
		productsText.setText(extras.getString("PRODUCTS"));

		// The currency symbol is used as the prefix in AxisValueFormatter.
		currencySymbol = extras.getString("MONETARY_SYMBOL");

		setupActionBar();
		// Groups must exist before renderChart runs, and renderChart itself is deferred until
		// layout.
		groupItems();
		renderChartOnLayout();
		setOrientationLocked(true);
	}

}
