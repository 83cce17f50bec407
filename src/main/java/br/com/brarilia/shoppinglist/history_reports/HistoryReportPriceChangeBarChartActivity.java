/*
 * Draws a bar chart from the grouped price-change rows passed in by the report screen, with the
 * period, store and product texts shown around it. mapItems turns the flat row list into one
 * category per product header holding that product's store rows. getHtmlContent renders the drawn
 * chart plus labels as HTML with the bitmap inlined. Layout, spinner and drawing are set up in
 * initData through SensorActivity hooks.
 */
package br.com.brarilia.shoppinglist.history_reports;

import app.chart.ChartCategory;
import app.device.BitmapUtils;
import app.device.DeviceUtils;
import app.chart.ChartValue;
import app.report.ReportTotal;
import app.ui.SensorActivity;

import br.com.brarilia.shoppinglist.R;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportPriceChangeBarChartActivity extends SensorActivity {

    private TextView unitView;
    private TextView storeView;
    private TextView dateRangeView;
    private TextView localView;
    private TextView productsView;

    @Override
    protected String getHtmlContent() {
        // The chart bitmap is base64-encoded into a data URI so the HTML carries the image inline,
        // with no separate file.
        byte[] imagem = BitmapUtils.toByteArray(getChart().getChartBitmap());
        String base64 = Base64.encodeToString(imagem, Base64.DEFAULT);
        String html = "<html><body>" + getString(R.string.report_for) + " " + getTitle();
        html = html + "<p>" + getString(R.string.period_label) + " " + dateView.getText();
        html = html + "<p>" + getString(R.string.place_label) + " " + localView.getText();
        // The product line uses the spinner's current choice, so the HTML describes only the
        // product being viewed.
        html = html + "<p>" + getString(R.string.product) + ": " + spinner.getSelectedItem()
                .toString() + "</p>";

        html += "<img src=\"data:image/bmp;base64," + base64 + "\" align=\"left\"/>";

        html += "</body></html>";
        return html;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.report_price_change_chart_layout);

        Bundle receivedParams = getIntent().getExtras();

        // The price, unit and store views are handed to drawChartWhenLaidOut, which draws once
        // they have been laid out.
        layoutView = (TextView) findViewById(R.id.price);
        unitView = (TextView) findViewById(R.id.unit);
        dateRangeView = (TextView) findViewById(R.id.period);
        storeView = (TextView) findViewById(R.id.store);
        localView = (TextView) findViewById(R.id.local);
        productsView = (TextView) findViewById(R.id.products);

        productsView.setEllipsize(TextUtils.TruncateAt.END);
        // Portrait allows four lines of product names and landscape two, with longer lists cut off
        // by an ellipsis.
        if(DeviceUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT)
            productsView.setMaxLines(4);
        else
            productsView.setMaxLines(2);

        localView.setText(receivedParams.getString("LOCAL"));
        productsView.setText(receivedParams.getString("PRODUCTS"));

        setShowSpinner(true);
        drawChartWhenLaidOut(layoutView, unitView, storeView);
        setOptionsEnabled(false);
    }

    @Override
    protected List mapItems(List allItems) {
        List<ChartCategory> groups = new ArrayList<ChartCategory>();

        ChartCategory group = null;
        for (ChartValue productPrice : (List<ChartValue>) allItems) {
            if (productPrice.getType() == 7) {  // It is a header
                String name = productPrice.getName();
                group = new ChartCategory();
                group.setLabel(name + " (" + ((ReportTotal) productPrice).getCategory() + ")");
                group.setEntries(new ArrayList<ChartValue>());
                groups.add(group);
            }
            // Store rows join the most recent header's category, so a type 6 row must never come
            // before the first type 7 row.
            if (productPrice.getType() == 6) {  // It is detail
                group.getEntries().add(productPrice);
            }
        }

        return groups;
    }
}
