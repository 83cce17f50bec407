/*
 * Shows a total-expenses bar chart report. It reads the place, products and grouping mode from the
 * launching intent's extras, fills the header labels, and passes the chart container and the total
 * and summary views to the base activity for drawing. The base class sends the raw chart rows
 * through mapItems and calls getHtmlContent to export the report as HTML, with the chart embedded
 * as base64. Modes 3 and 5 turn on the spinner, give grouped chart categories and add the
 * spinner's selection to the export. Every other mode shows one unlabeled group.
 */
package br.com.brarilia.shoppinglist.history_reports;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import app.chart.ChartCategory;
import app.chart.ChartValue;
import app.ui.SensorActivity;
import app.device.BitmapUtils;
import app.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportTotalExpensesBarChartActivity extends SensorActivity {

    private TextView localText, productsText;
    /**
     * Grouping mode taken from the GROUPBY extra. Values 3 and 5 mean grouped output with a
     * spinner, and any other value means a single group. It is read by initData, getHtmlContent
     * and mapItems.
     */
    private int groupByMode;
    private TextView totalText;
    private TextView summaryText;
    private TextView groupByLabel;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.report_total_expenses_chart);
        Bundle bundle = getIntent().getExtras();
        layoutView = findViewById(R.id.textView1);
        totalText = findViewById(R.id.textView2);
        groupByLabel = findViewById(R.id.textView5);
        summaryText = findViewById(R.id.textView3);
        localText = findViewById(R.id.textView11);
        productsText = findViewById(R.id.textView13);
        // The extras bundle is used without a null check, so the launcher must always pass extras,
        // including LOCAL and PRODUCTS.
        localText.setText(bundle.getString("LOCAL"));
        productsText.setText(bundle.getString("PRODUCTS"));
        productsText.setEllipsize(TextUtils.TruncateAt.END);
        // Screen size code 1 gets four lines of products text and every other size gets two.
        // Longer text is cut with an ellipsis at the end.
        if (DeviceUtils.getScreenSize(this) == 1) {
            productsText.setMaxLines(4);
        } else {
            productsText.setMaxLines(2);
        }
        groupByMode = bundle.getInt("GROUPBY");
        // Only modes 3 and 5 set the group label and show the spinner. Mode 0 or any other value
        // hides the spinner and leaves the label text as the layout defines it.
        switch(groupByMode) {
            case 3:
                groupByLabel.setText(getString(R.string.report_group_store_products));
                setShowSpinner(true);
                break;
            case 5:
               groupByLabel.setText(getString(R.string.report_group_category_products));
                setShowSpinner(true);
                break;
            default:
                setShowSpinner(false);
                break;
        }

        drawChartWhenLaidOut(layoutView, totalText, summaryText);
        setOptionsEnabled(true);
    }

    /**
     * Puts every type-1 row into one category with an empty label and skips rows of any other
     * type. For example, [type 2, type 1, type 1] yields one category holding the two type-1 rows.
     * Empty input still yields a list with one empty category.
     */
    private List buildAllItemsGroup(List chartValueList) {
        List categoryList = new ArrayList();
        ChartCategory category = new ChartCategory();
        category.setLabel("");
        category.setEntries(new ArrayList<ChartValue>());
        categoryList.add(category);
        int size = chartValueList.size();
        for (int i = 0; i < size; i++) {
            ChartValue value = (ChartValue) chartValueList.get(i);
            if (value.getType() == 1) {
                category.getEntries().add(value);
            }
        }
        return categoryList;
    }

    /**
     * Splits the rows into labeled categories in input order. Each type-2 row starts a new
     * category named by its label, and the type-1 rows after it go into that category. For
     * example, [2 "A", 1, 1, 2 "B", 1] gives category A with two entries and category B with one.
     * Rows of other types are ignored, and empty input gives an empty list.
     */
    private List buildGroupedItems(List chartValueList) {
        List categoryList = new ArrayList();
        ChartCategory category = null;
        int size = chartValueList.size();
        // rows of type 2 open a new group, rows of type 1 are added to the current one
        for (int i = 0; i < size; i++) {
            ChartValue value = (ChartValue) chartValueList.get(i);
            if (value.getType() == 2) {
                String key = value.getLabel();
                category = new ChartCategory();
                category.setLabel(key);
                category.setEntries(new ArrayList<ChartValue>());
                categoryList.add(category);
            }
            if (value.getType() == 1) {
                category.getEntries().add(value);
            }
        }
        return categoryList;
    }

    @Override
    protected String getHtmlContent() {
        // The chart bitmap is compressed and then base64-encoded with DEFAULT flags, which wrap
        // the output in lines of 76 characters. The result is inlined as a data URI in the img tag
        // below.
        String imageBase64 = Base64.encodeToString(BitmapUtils.compress(getChart().getChartBitmap()), Base64.DEFAULT);
        String itemTitle = "";
        // Other modes leave itemTitle empty. It is only read in the grouped branch below.
        switch(groupByMode) {
            case 3:
                itemTitle = getString(R.string.report_group_store_products);
                break;
            case 5:
                itemTitle = getString(R.string.report_group_category_products);
                break;
        }
        // The selector line reads spinner, which is shown only in these modes.
        if (groupByMode == 3 || groupByMode == 5) {
            return "<html><body>" + getString(R.string.report_caption) + " " + getTitle() + "<p>"
                    + getString(R.string.report_period_caption) + " " + dateView.getText() + "<p>"
                    + getString(R.string.report_place_caption) + " " + localText.getText() + "<p>"
                    + getString(R.string.report_products_caption) + " " + productsText.getText() + "<p>"
                    + itemTitle + ": " + spinner.getSelectedItem().toString() + "</p>"
                    + "<img src=\"data:image/bmp;base64," + imageBase64 + "\" align=\"left\"/>" + "</body></html>";
        } else {
            // Same export without the selector line, because the spinner is hidden in these modes.
            return "<html><body>" + getString(R.string.report_caption) + " " + getTitle() + "<p>"
                    + getString(R.string.report_period_caption) + " " + dateView.getText() + "<p>"
                    + getString(R.string.report_place_caption) + " " + localText.getText() + "<p>"
                    + getString(R.string.report_products_caption) + " " + productsText.getText() + "<p>"
                    + "<img src=\"data:image/bmp;base64," + imageBase64 + "\" align=\"left\"/>" + "</body></html>";
        }

    }

    @Override
    protected List mapItems(List chartValueList) {
        // Uses the same mode test as initData and getHtmlContent, so grouped categories, the
        // visible spinner and the exported selector line always go together.
        if (groupByMode == 3 || groupByMode == 5) {
            return buildGroupedItems(chartValueList);
        }
        return buildAllItemsGroup(chartValueList);
    }

}
