/*
 * Shows a line chart of price history for the products of one group and can print it. onCreate
 * deserializes the flat "ITEMS" row list from the intent, and buildGroups folds those rows into
 * groups of products with dated price points. populateGroupSpinner lists the groups and registers
 * the activity as listener, so each selection runs showSeries to rebuild the chart for that group.
 * showSeries also sets useDecimals, which AmountFormatter reads when drawing axis labels.
 * printChart snapshots the chart into an HTML page loaded in an off-screen WebView, and that
 * view's page-finished callback hands it to the print manager.
 */
package br.com.brarilia.shoppinglist.history_reports;

import br.com.brarilia.shoppinglist.R;

import app.report.ItemSelection;
import app.report.ReportTotal;
import app.report.SaleSummary;
import app.report.TotalledList;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;
import app.device.DateUtils2;
import app.device.DeviceUtils;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryReportPriceChangeLineChartActivity extends WifiStateActivity implements AdapterView.OnItemSelectedListener {

	private LineChart chart;
	
	private TextView dateLabel;
	private TextView localLabel;
	private TextView productsLabel;
	private TextView dateText;
	private TextView localText;
	private TextView productsText;
	private Spinner groupSpinner;
	
	/**
	 * Holds the print WebView while its HTML loads so it stays referenced; onPageFinished clears
	 * it after submitting the job.
	 */
	private WebView pendingWebView;
	/**
	 * Set by showSeries when the spread between the highest and lowest price is under 10, so that
	 * small ranges get two-decimal axis labels.
	 */
	private boolean useDecimals;
	private final int defaultIndex = 6;
	private String currencySymbol;
	
	/**
	 * Flat list of ReportTotal rows in the order buildGroups expects: a group row, then for each
	 * product a product row, its price rows and a closing row.
	 */
	private List items;
	/**
	 * One ItemSelection per group, each holding TotalledList products. Spinner positions index
	 * straight into this list.
	 */
	private List groups;
	
	/**
	 * X values are seconds. The float is cast to long before multiplying by 1000, so 86400.7
	 * becomes 86,400,000 ms, one day after the epoch, formatted in GMT.
	 */
	public class DateFormatter extends ValueFormatter {

		@Override
		public String getFormattedValue(float value) {			
			Date date = new Date((long)value * 1000L);
			 
			return DateUtils2.formatDate(HistoryReportPriceChangeLineChartActivity.this, date, "GMT"); 
		}
	}
	
	/**
	 * Set on the line data for point labels, but showSeries turns those labels off with
	 * setDrawValues(false).
	 */
	public class PriceFormatter extends ValueFormatter {

		@Override
		public String getFormattedValue(float value) {

			return AppUtils.formatCurrency(value); 
		}
	}
	
	/**
	 * Y-axis label: currency symbol, a space, then the value with two decimals when useDecimals is
	 * true, otherwise with none.
	 */
	public class AmountFormatter extends ValueFormatter {

		@Override
		public String getFormattedValue(float value) {
			
			if (useDecimals) {
			
				return currencySymbol + " " + AppUtils.formatNumber(value, "##0.00");
				
			} else {
				
				return currencySymbol + " " + AppUtils.formatNumber(value, "###");
			}
		}
	}
	
	/**
	 * Builds the print adapter from an already loaded WebView and submits a job named after the
	 * app name plus " Document", with default print attributes.
	 */
	private void printWebView(WebView webView) {
		
		PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

		String jobName = getString(R.string.app_name) + " Document";

		printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
	}
	
	/**
	 * Shrinks chart text, renders the chart to a base64 image inside HTML headed by the title,
	 * date, location and group, and starts loading that page. It then restores the text sizes.
	 * Printing itself happens later, in onPageFinished.
	 */
	private void printChart() {

		WebView webView = new WebView(this);
		
		webView.setWebViewClient(
	      new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any URL itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The adapter is created only once the page has loaded, so the printed document
                // contains the finished image.
                printWebView(view);
                pendingWebView = null;
            }
	    });
		
		XAxis xAxis = chart.getXAxis();
		AxisBase yAxis = chart.getAxisLeft();
		AxisBase y1Axis = chart.getAxisRight();;
		
		// Smaller labels are set before taking the bitmap so they fit the printed image. The sizes
		// set after loading the page restore the on-screen look.
		xAxis.setTextSize(7);
		yAxis.setTextSize(6);
		y1Axis.setTextSize(6);
	
		Legend legend = chart.getLegend();
		
		legend.setTextSize(7);
		
		// Makes the chart recalculate its layout with the new text sizes before getChartBitmap
		// draws it.
		chart.notifyDataSetChanged();
		
		Bitmap bitmap = chart.getChartBitmap();
		
		byte[] resultBytes = AppUtils.toWebpBytes(bitmap);
		
		String encodedImage = Base64.encodeToString(resultBytes, Base64.DEFAULT);

		StringBuffer html = new StringBuffer();
		
		html.append("<html><body>");
		html.append(getString(R.string.report_chart_longclick)); html.append(" "); html.append(getTitle());
		html.append("<p>"); html.append(getString(R.string.date_colon)); html.append(" "); html.append(dateText.getText());
		// Location and group text go through htmlEncode so characters such as < or & do not break
		// the page.
		html.append("<p>"); html.append(getString(R.string.location_colon)); html.append(" "); html.append(TextUtils.htmlEncode(localText.getText().toString()));	
		// Needs a selected spinner item, that is, at least one group.
		html.append("<p>"); html.append(getString(R.string.group)); html.append(": "); html.append(TextUtils.htmlEncode(groupSpinner.getSelectedItem().toString())); html.append("</p>");			
		html.append("<img src=\"data:image/bmp;base64,");
		html.append(encodedImage);
		html.append("\" align=\"left\"/>");
		html.append("</body></html>");
		
		// Load HTML
		webView.loadDataWithBaseURL(null, html.toString()
				, "text/HTML", "UTF-8", null);
		
		yAxis.setTextSize(10);
		y1Axis.setTextSize(10);
		xAxis.setTextSize(12f);
		legend.setTextSize(10);
		
		// Recalculates the layout again so the on-screen chart uses the restored sizes.
		chart.notifyDataSetChanged();

		// Keep a reference to WebView object until you pass the PrintDocumentAdapter
		// to the PrintManager
		pendingWebView = webView;	
	}
	
	/**
	 * Adds one entry per group, in list order, so a spinner position equals an index into groups.
	 * Registering the listener lets the spinner's initial selection draw the first group.
	 */
	private void populateGroupSpinner() {
		
		List<String> paths = new ArrayList<String>();
		
		for (Object itemObj : this.groups)  {
		
			ItemSelection item = (ItemSelection) itemObj;

			paths.add(item.getName());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, paths);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		groupSpinner.setAdapter(dataAdapter);
		groupSpinner.setOnItemSelectedListener(this);
	}
	
	/**
	 * Reads rows by type. Type 2 opens a group named "name (category)". Type 5 opens a product.
	 * Type 1 adds a price point to the current product. Type 3 sets the product total and appends
	 * the product to the current group. Other types are ignored. A type 1 or 3 row before any
	 * product, or a type 3 before any group, dereferences null. A product with no type 3 row never
	 * reaches a group.
	 */
	private void buildGroups() {
			
		this.groups = new ArrayList();
		
		ItemSelection group = null;
		TotalledList product = null;
		String groupName;
		String productName;
				
		for (Object itemObj : this.items)  {
		
			ReportTotal item = (ReportTotal) itemObj;
			
			if (item.getType() == 2) {
				
				groupName = item.getName();
				
				group = new ItemSelection();
				group.setName(groupName + " (" + item.getCategory() + ")");
				group.setItems(new ArrayList());
				
				this.groups.add(group);
			}
			
			if (item.getType() == 5) {
				
				productName = item.getName();
				
				product = new TotalledList();
				product.setName(productName);
				product.setItems(new ArrayList());	
				
			}
			
			if (item.getType() == 1) {
					
				SaleSummary saleSummary = new SaleSummary();
				saleSummary.setName(item.getName());
				saleSummary.setAmount(item.getPrice());
				saleSummary.setDiscount(item.getAverage());
				// The row id is stored as count, and showSeries plots it as the x value in
				// seconds.
				saleSummary.setCount(item.getId());
				
				product.getItems().add(saleSummary);
			}
			
			if (item.getType() == 3) {
				
				product.setTotal(item.getSubtotal());
				
				group.getItems().add(product);				
			}
		}
	}
	
	/**
	 * Clears the old series, then builds one coloured line per product of the chosen group and
	 * configures legend, axes and formatters.
	 */
	private void showSeries(int groupIndex) {
		
		if (this.chart.getData() != null) {
			chart.clearValues();
		}

		this.useDecimals = false;
		
		ArrayList<Integer> colors = new ArrayList();
		int i = 0;
		
		// Fifteen colours repeated five times gives 75 entries, so product i gets colour i mod 15
		// (the 16th product is blue again). A group with more than 75 products would index past
		// the list.
		for (i = 0; i < 5; i++) {			
			 colors.add(getResources().getColor(R.color.androidblue));
		     colors.add(getResources().getColor(R.color.bostonuniversityred));
			 colors.add(getResources().getColor(R.color.calpolygreen));
			 colors.add(getResources().getColor(R.color.clublightblue));
			 colors.add(getResources().getColor(R.color.crismsonred));
			 colors.add(getResources().getColor(R.color.darkgrey));
			 colors.add(getResources().getColor(R.color.benditcherry));
			 colors.add(getResources().getColor(R.color.ecudorblue));
			 colors.add(getResources().getColor(R.color.deepskyblue));
			 colors.add(getResources().getColor(R.color.coolgrey));
			 colors.add(getResources().getColor(R.color.dustwood));
			 colors.add(getResources().getColor(R.color.blueridge));
			 colors.add(getResources().getColor(R.color.darkpastelgreen));
			 colors.add(getResources().getColor(R.color.darkyellow));
			 colors.add(getResources().getColor(R.color.finlandwhite));
		}
		
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		
		double max = 0d;
		// min starts very high so the first price replaces it. For prices 3.20 to 8.90, delta is
		// 5.70, so decimals are shown. For prices 20 to 45, delta is 25, so whole numbers are
		// shown. A group with no points leaves delta negative, which also turns decimals on.
		double min = 9999999999999d;

		for (i = 0; i < (((ItemSelection)groups.get(groupIndex)).getItems()).size(); i++) {

			TotalledList product = (TotalledList)((ItemSelection)groups.get(groupIndex)).getItems().get(i);

			ArrayList<Entry> entries = new ArrayList<>();
			
			for (int j = 0; j < product.getItems().size(); j++) {
				
				SaleSummary saleSummary = (SaleSummary)product.getItems().get(j);
				
				// Each point is plotted with x set to the stored seconds (count) and y set to the
				// price (amount).
				entries.add(
						new Entry(
								saleSummary.getCount().longValue(),
								saleSummary.getAmount().floatValue()
						));
				
				if (saleSummary.getAmount() > max)
					max = saleSummary.getAmount();
					
				if (saleSummary.getAmount() < min)
					min = saleSummary.getAmount();					
			}
				
			LineDataSet set;
			set = new LineDataSet(entries, product.getName());
			// Line and point circles share the product's colour, so the legend entry matches both.
			set.setColor(colors.get(i));
			set.setCircleColor(colors.get(i));
				
			dataSets.add(set); // add the data sets
		}
		
		double delta = max - min;
		
		if (delta < 10) this.useDecimals = true;
		
		LineData data = new LineData(dataSets);
		data.setValueFormatter(new PriceFormatter());

		// set data
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setDrawValues(false);
		chart.setData(data);
		
		Legend l = chart.getLegend();
		l.setEnabled(true);
		l.setForm(Legend.LegendForm.LINE);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		
		XAxis xAxis = chart.getXAxis();
		xAxis.setTextSize(12f);
		xAxis.setDrawGridLines(true);
		xAxis.setPosition(XAxis.XAxisPosition.TOP);
		// Dates on the top axis, with granularity on and about three labels, so labels stay
		// readable.
		xAxis.setValueFormatter(new DateFormatter());
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		xAxis.setGranularityEnabled(true);
		xAxis.setLabelCount(3);
		
		AxisBase yAxis = chart.getAxisLeft();
		// Both y axes use the same currency formatter, so prices appear on each side.
		yAxis.setValueFormatter(new AmountFormatter());
		yAxis.enableGridDashedLine(10f, 10f, 0f);
		
		YAxis y1Axis = chart.getAxisRight();
		y1Axis.setEnabled(true);
		y1Axis.setDrawGridLines(false);
		y1Axis.setValueFormatter(new AmountFormatter());
		
		Description description = new Description();
		// An empty description hides the chart's default corner text.
		description.setText("");
		chart.setDescription(description);
		
		chart.setExtraTopOffset(5);
		chart.setPinchZoom(true);
		chart.invalidate();
	}
	
	private void setupActionBar() {
				
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true); 
        getSupportActionBar().setDisplayShowHomeEnabled(true);       
	}
	
	/**
	 * The views must be found before buildGroups and populateGroupSpinner run, because the spinner
	 * adapter and the first showSeries call use them. Extras must contain "ITEMS".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.history_darts_location);

		Bundle extras = getIntent().getExtras();  
		
		byte[] v = extras.getByteArray("ITEMS");  

		this.items = (List) AppUtils.deserialize(v);
	            
		this.chart = (LineChart) findViewById(R.id.chart);

		this.dateLabel = (TextView)findViewById(R.id.lblDate);
		this.localLabel = (TextView)findViewById(R.id.lblLocal);
		this.productsLabel = (TextView)findViewById(R.id.lblProducts);
		
		this.dateText = (TextView)findViewById(R.id.edtDate);
		this.localText = (TextView)findViewById(R.id.edtLocalName);
		this.productsText = (TextView)findViewById(R.id.edtProducts);		
		this.groupSpinner = (Spinner)findViewById(R.id.spnGroup);
		this.productsText.setEllipsize(TextUtils.TruncateAt.END);
		
		// Layout type 1 allows four lines of product names, and any other layout allows two.
		if (DeviceUtils.getLayoutType(this) == 1) {
			this.productsText.setMaxLines(4);
		} else {
			this.productsText.setMaxLines(2);
		}
				
		this.dateText.setText(extras.getString("DATE"));
		this.localText.setText(extras.getString("LOCAL"));
		this.currencySymbol = extras.getString("MONETARY_SYMBOL");
		this.productsText.setText(extras.getString("PRODUCTS"));

		setupActionBar();

		this.buildGroups();
		this.populateGroupSpinner();

		setOrientationLocked(true);
		
		chart.invalidate();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chart, menu);
		
		// Show menu
        MenuItem printItem = menu.findItem(R.id.menu_print);
        printItem.setVisible(true);

		return true;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

		// The position indexes groups, because the spinner entries were added in that order.
		showSeries(position);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		
		// Home closes the screen and print starts printChart. It returns true for every item, so
		// all menu items count as handled here.
		if (itemId == android.R.id.home) {

			finish();
			   
		} else if (itemId == R.id.menu_print) {
			printChart();
		   
		}
		
		return true;
	}
}
