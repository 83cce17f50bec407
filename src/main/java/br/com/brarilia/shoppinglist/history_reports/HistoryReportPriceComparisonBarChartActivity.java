/*
 * Turns a list of ChartValue rows into bar-chart categories and builds a printable HTML page for
 * the chart, on top of SensorActivity, which provides the chart, spinner, dateView, layoutView and
 * the drawing hooks used here. initData reads the extras, stores groupBy, shows the spinner only
 * in grouped mode, and asks for drawing once the labels are laid out. mapItems is the hook that
 * converts the source rows, either into one category per group or into a single unlabeled
 * category. getHtmlContent snapshots the chart as base64 and writes header lines chosen by
 * groupBy.
 */
package br.com.brarilia.shoppinglist.history_reports;

import br.com.brarilia.shoppinglist.R;

import app.report.CodeDescription;
import app.chart.ChartCategory;
import app.chart.ChartValue;
import app.device.BitmapUtils;
import app.device.DeviceUtils;
import app.ui.SensorActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportPriceComparisonBarChartActivity extends SensorActivity {	

	private TextView localText;
	private TextView productsText;
	private TextView localLabel;
	private TextView productsLabel;
	private TextView totalText;	
	/**
	 * Read from "GROUPBY". 1 gives the grouped spinner view with a group line in print. 2 prints
	 * only date and location. 3 also prints products. Any other value yields empty HTML.
	 */
	private int groupBy;

	/**
	 * Builds a single category with an empty label holding every type-1 row and dropping all other
	 * rows. Empty input still gives one empty category.
	 */
	private List buildUngroupedList(final List items) {
		
		List groups = new ArrayList();

		ChartCategory category = new ChartCategory();

		category.setLabel("");
		category.setEntries(new ArrayList());
		
		groups.add(category);

		for (Object itemObj : items) {

			ChartValue item = (ChartValue) itemObj;

			if (item.getType() == 1) {
				category.getEntries().add(item);
			}
		}

		return groups;
	}
			
	/**
	 * A type-2 row starts a category labelled "name (code)" and must be a CodeDescription. Type-1
	 * rows join the latest category. For rows [A code 7, v, v, B code 9, v], this gives "A (7)"
	 * with two entries and "B (9)" with one. A type-1 row before any type 2 dereferences null.
	 */
	private List buildGroupedList(final List items) {
		
		List groups = new ArrayList();

		ChartCategory group = null;

		for (Object itemObj : items) {

			ChartValue item = (ChartValue) itemObj;

			if (item.getType() == 2) {
				
				String groupName = item.getName() + " (" + (((CodeDescription) item).getCode()) + ")";

				group = new ChartCategory();

				group.setLabel(groupName);
				group.setEntries(new ArrayList());

				groups.add(group);
			}

			if (item.getType() == 1) {				
				group.getEntries().add(item);
			}
		}

		return groups;
	}
	
	@Override
	protected String getHtmlContent() {

		StringBuffer html = new StringBuffer();

		// The bitmap is compressed and then base64-encoded so it can be embedded as a data URI.
		Bitmap bitmap = getChart().getChartBitmap();

		byte[] resultBytes = BitmapUtils.compressBitmap(bitmap);

		String encodedImage = Base64.encodeToString(resultBytes, Base64.DEFAULT);

		switch (groupBy) {
			case 1:
				html.append("<html><body>");
				html.append(getString(R.string.report_chart_longclick));
				html.append(" ");
				html.append(getTitle());
				html.append("<p>");
				html.append(getString(R.string.date_colon));
				html.append(" ");
				html.append(dateView.getText());
				html.append("<p>");
				html.append(getString(R.string.location_colon));
				html.append(" ");
				html.append(TextUtils.htmlEncode(localText.getText().toString()));
				html.append("<p>");
				html.append(getString(R.string.group));
				html.append(": ");
				// Only mode 1 prints the spinner selection, since initData shows the spinner only
				// then.
				html.append(TextUtils.htmlEncode(spinner.getSelectedItem().toString()));
				html.append("</p>");
				html.append("<img src=\"data:image/bmp;base64,");
				html.append(encodedImage);
				html.append("\" align=\"left\"/>");
				html.append("</body></html>");
				break;
			case 2:
				html.append("<html><body>");
				html.append(getString(R.string.report_chart_longclick));
				html.append(" ");
				html.append(getTitle());
				html.append("<p>");
				html.append(getString(R.string.date_colon));
				html.append(" ");
				html.append(dateView.getText());
				html.append("<p>");
				html.append(getString(R.string.location_colon));
				html.append(" ");
				html.append(TextUtils.htmlEncode(localText.getText().toString()));
				html.append("<p>");
				html.append("<img src=\"data:image/bmp;base64,");
				html.append(encodedImage);
				html.append("\" align=\"left\"/>");
				html.append("</body></html>");
				break;
			case 3:
				html.append("<html><body>");
				html.append(getString(R.string.report_chart_longclick));
				html.append(" ");
				html.append(getTitle());
				html.append("<p>");
				html.append(getString(R.string.date_colon));
				html.append(" ");
				html.append(dateView.getText());
				html.append("<p>");
				html.append(getString(R.string.location_colon));
				html.append(" ");
				html.append(TextUtils.htmlEncode(localText.getText().toString()));
				html.append("<p>");
				// Mode 3 adds the product list, html-encoded like the location.
				html.append(getString(R.string.products_colon));
				html.append(" ");
				html.append(TextUtils.htmlEncode(productsText.getText().toString()));
				html.append("<p>");
				html.append("<img src=\"data:image/bmp;base64,");
				html.append(encodedImage);
				html.append("\" align=\"left\"/>");
				html.append("</body></html>");
				break;
		}

		return html.toString();
	}

	/**
	 * Replaces the inherited setup: sets the layout, reads the extras and assigns the inherited
	 * layoutView to the date label.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {

		this.setContentView(R.layout.history_darts_total);

		Bundle extras = getIntent().getExtras();

		this.layoutView = (TextView) findViewById(R.id.lblDate);
		this.localLabel = (TextView) findViewById(R.id.lblLocal);
		this.totalText = (TextView) findViewById(R.id.edtTotal);	
		this.productsLabel = (TextView) findViewById(R.id.lblProducts);	
		this.localText = (TextView) findViewById(R.id.edtLocalName);
		this.productsText = (TextView) findViewById(R.id.edtProducts);
		this.productsText.setEllipsize(TextUtils.TruncateAt.END);		
		
		if (DeviceUtils.getLayoutType(this) == 1) {
			this.productsText.setMaxLines(4);
		} else {
			this.productsText.setMaxLines(2);
		}

		this.localText.setText(extras.getString("LOCAL"));
		this.productsText.setText(extras.getString("PRODUCTS"));

		// getInt returns 0 when the key is absent, which means ungrouped data, a hidden spinner
		// and empty print HTML.
		this.groupBy = extras.getInt("GROUPBY");

		if (this.groupBy == 1) {

			setShowSpinner(true);

		} else {

			setShowSpinner(false);
		}
		
		// Drawing waits until these three labels are laid out.
		drawChartWhenLaidOut(this.layoutView, this.localLabel, this.productsLabel);

		setOptionsEnabled(false);
	}
	
	/**
	 * Called with the source rows. groupBy must already be set by initData, since it decides
	 * between grouped and ungrouped categories.
	 */
	@Override
	protected List mapItems(List source) {
		
		List resource;
		
		if (this.groupBy == 1) {
			
			resource = buildGroupedList(source);
		} else {

			resource = buildUngroupedList(source);
		}

		return resource;		
	}

		
}
