/*
 * Builds a price comparison report from the user's purchase history in SQLite, in one of three
 * layouts chosen by groupBy: 1 gives one section per product and unit with a row per store, 2
 * gives one total per store, and 3 gives one section per store with its product rows and a total
 * footer. The filter fields come from the intent extras or the saved state, are saved under the
 * same keys, and are replaced when the filter dialog returns. loadItemCount fills the inherited
 * reportItems list from one of three SQL loaders, and applyPercentageDifferences marks price rows
 * against the cheapest price. showData, openChart and printReport read those rows and the header
 * texts set by showData.
 */
package br.com.brarilia.shoppinglist.history_reports;

import app.chart.ChartValue;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.device.DateUtils2;
import app.device.TextFormatter;
import app.history.HistoryReport;
import app.print.ListPrintAdapter;
import app.report.CodeDescription;
import app.report.ReportFilterFragment3;
import app.report.ReportListAdapter;
import app.report.BaseReportActivity;
import app.ui2.AppUtils;
import app.ui2.IdSelectionUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryReportPriceComparisonActivity extends BaseReportActivity {
    /**
     * Start of the selected range in epoch milliseconds, used as a Date for display and divided by
     * 1000 when bound to the queries as seconds.
     */
    private long startDate;
    private long endDate;
    /**
     * Selected store names; showData reads its length, so it must be non-null once parameters are
     * read, and an empty array is shown as "all items".
     */
    private String[] storeNames;
    /**
     * Selected product names; an empty array binds the flag "1" in the queries, which lets every
     * product through the product filter.
     */
    private String[] productNames;
    private View headerView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private TextView dateRangeText;
    private TextView storeNamesText;
    private TextView productNamesText;
    private TextView groupByText;
    private TextView groupByHintView;
    /**
     * Report layout: 1 for product sections, 2 for store totals, 3 for store sections; any other
     * value makes loadItemCount return 0 without rebuilding reportItems.
     */
    private int groupBy;
    /**
     * 1 sorts by name; any other value sorts by total or price, ascending, as the SQL ORDER BY
     * default.
     */
    private int orderBy;
    /**
     * Only history whose trimmed SIMBOLO_MOEDA equals this symbol is queried, and the symbol is
     * appended to the grouping label.
     */
    private String monetarySymbol;

    /*
     * Applies percentage-difference markers to price-comparison rows.
     *
     * With group rows, every header row (type 2 or 7) starts a new baseline, the lowest
     * price of its group. Without them, the lowest price of the whole list is the baseline.
     */
    private void applyPercentageDifferences(List items, boolean hasGroupRows) {
        // Without group rows the baseline is fixed once for the whole list; with them it stays 0
        // until the first header resets it, which works because buildProductSections always starts
        // with a header.
        double baseline = hasGroupRows ? 0 : findLowestPrice(0, items, hasGroupRows);

        for (int i = 0; i < items.size(); i++) {
            CodeDescription item = (CodeDescription) items.get(i);
            // A header row recomputes the baseline from the rows after it, so each section is
            // compared only within itself.
            if (hasGroupRows && (item.getType() == 2 || item.getType() == 7)) {
                baseline = findLowestPrice(i, items, hasGroupRows);
            }
            // Only price rows of type 1 or 6 are marked, and a row at the baseline price keeps no
            // percentage. Example: baseline 10.00 and value 12.50 give roundDouble(2.50, 2) * 100
            // / 10.00 = 25.
            if ((item.getType() == 1 || item.getType() == 6) && item.getValue() != baseline) {
                item.setPercentage(AppUtils.roundDouble(item.getValue() - baseline, 2) * 100 / baseline);
            }
        }
    }

    /*
     * Sends the current comparison rows and header text lines to the shared print adapter.
     */
    private void printReport() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The job name uses the order report title string, not the price comparison title set on
        // the adapter below.
        String jobName = getString(R.string.order_report_title) + " Document";
        // A separate adapter over the same reportItems is built for printing, passing true as its
        // last argument where showData passes false.
        ReportListAdapter adapter = new ReportListAdapter(this, reportItems, monetarySymbol, groupBy, true);
        adapter.setTitle(getString(R.string.hist_report_price_comparison_report_title));
        // The printed header lines are copied from the text views that showData filled, so they
        // match what is on screen: dates as subtitle, stores as detail, products as amount and the
        // grouping label as note.
        adapter.setSubtitle(dateRangeText.getText().toString());
        adapter.setDetail(storeNamesText.getText().toString());
        adapter.setAmount(productNamesText.getText().toString());
        adapter.setNote(groupByText.getText().toString());

        printManager.print(jobName, new ListPrintAdapter(this, adapter), null);
    }

    /*
     * Finds the lowest price used as the comparison baseline for percentage labels.
     *
     * With group rows, only the rows after startIndex up to the next header (type 2) or
     * spacer (type 4) are considered. Otherwise all rows from startIndex on are considered.
     */
    private double findLowestPrice(int startIndex, List items, boolean hasGroupRows) {
        // Returns 0 when no price row is found, for example when a header is directly followed by
        // a spacer or the list ends.
        double lowestPrice = 0;
        // Makes the first scanned value the starting minimum, so a list of positive prices is not
        // held at the initial 0.
        boolean isFirstPrice = true;

        if (hasGroupRows) {
            // Starts after startIndex because startIndex is the header row itself, whose value is
            // not a price.
            for (int i = startIndex + 1; i < items.size(); i++) {
                CodeDescription item = (CodeDescription) items.get(i);
                // A following header or the spacer before it ends the section. Example: after a
                // header, rows 12.50, 10.00, 11.00 then a spacer give 10.00.
                if (item.getType() == 2 || item.getType() == 4) {
                    return lowestPrice;
                }
                if (item.getValue() < lowestPrice || isFirstPrice) {
                    lowestPrice = item.getValue();
                    isFirstPrice = false;
                }
            }
        } else {
            // Scans from startIndex to the end with no section breaks, which is how
            // buildStoreTotals gets the cheapest store total.
            for (int i = startIndex; i < items.size(); i++) {
                CodeDescription item = (CodeDescription) items.get(i);
                if (item.getValue() < lowestPrice || isFirstPrice) {
                    lowestPrice = item.getValue();
                    isFirstPrice = false;
                }
            }
        }

        return lowestPrice;
    }

    /*
     * Builds the report rows for the selected grouping and returns their count.
     */
    @Override
    protected int loadItemCount() {
        // Each builder replaces reportItems and returns its size, which becomes the item count.
        switch (groupBy) {
            case 1:
                return buildProductSections();
            case 2:
                return buildStoreTotals();
            case 3:
                return buildStoreSections();
        }
        return 0;
    }

    /*
     * Restores or initializes the price comparison parameters.
     */
    @Override
    protected void readParameters(Bundle savedInstanceState) {
        // A saved state takes precedence over the intent extras, so a recreated activity keeps
        // filters changed through the dialog. If both are absent, the fields keep their defaults:
        // 0 and null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startDate = extras.getLong("START_DATE");
                endDate = extras.getLong("END_DATE");
                storeNames = extras.getStringArray("LOCAL");
                productNames = extras.getStringArray("PRODUCTS");
                // A missing grouping defaults to 0, which matches no layout in loadItemCount,
                // showData or openChart.
                groupBy = extras.getInt("GROUPBY", 0);
                orderBy = extras.getInt("ORDERBY", 0);
                monetarySymbol = extras.getString("MONETARY_SYMBOL");
            }
        } else {
            startDate = savedInstanceState.getLong("START_DATE");
            endDate = savedInstanceState.getLong("END_DATE");
            storeNames = savedInstanceState.getStringArray("LOCAL");
            productNames = savedInstanceState.getStringArray("PRODUCTS");
            groupBy = savedInstanceState.getInt("GROUPBY", 0);
            orderBy = savedInstanceState.getInt("ORDERBY", 0);
            monetarySymbol = savedInstanceState.getString("MONETARY_SYMBOL");
        }
    }

    /*
     * Initializes the layout and report header fields.
     */
    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_report);

        // Inflated with the list as parent only to resolve layout parameters; it is not attached
        // until addHeaderView below.
        headerView = LayoutInflater.from(this).inflate(R.layout.report_header2, getReportListView(), false);

        titleView = headerView.findViewById(R.id.header_title);
        subtitleView = headerView.findViewById(R.id.header_subtitle);
        detailView = headerView.findViewById(R.id.header_detail);
        dateRangeText = headerView.findViewById(R.id.date_range_text);
        storeNamesText = headerView.findViewById(R.id.store_name_text);
        productNamesText = headerView.findViewById(R.id.products_text);
        groupByText = headerView.findViewById(R.id.groupby_text);
        groupByHintView = headerView.findViewById(R.id.groupby_hint);

        // Added as a non-selectable header so the filter summary scrolls with the rows but cannot
        // be clicked like a report row.
        getReportListView().addHeaderView(headerView, null, false);
        // Divider height 0 removes the list's own dividers between report rows.
        getReportListView().setDividerHeight(0);
    }

    /*
     * Opens the chart activity matching the active price comparison group-by mode.
     */
    @Override
    protected void openChart() {
        Intent intent = null;
        // Product sections and store totals both use the single-series bar chart; store sections
        // use the multi-bar chart.
        switch (groupBy) {
            case 1:
                intent = new Intent(this, HistoryReportPriceComparisonBarChartActivity.class);
                break;
            case 2:
                intent = new Intent(this, HistoryReportPriceComparisonBarChartActivity.class);
                break;
            case 3:
                intent = new Intent(this, HistoryReportPriceComparisonMultiBarChartActivity.class);
                break;
        }

        // The chart gets the serialized rows plus the header texts from showData, so it shows the
        // same filter summary as the list.
        intent.putExtra("ITEMS", AppUtils.serialize(reportItems));
        intent.putExtra("DATE", dateRangeText.getText());
        intent.putExtra("LOCAL", storeNamesText.getText());
        intent.putExtra("PRODUCTS", productNamesText.getText());
        intent.putExtra("GROUPBY", groupBy);
        intent.putExtra("MONETARY_SYMBOL", monetarySymbol);
        startActivity(intent);
    }

    /*
     * Opens the price comparison filter dialog.
     */
    @Override
    protected void openFilter() {
        // The dialog receives the current filter values under the same keys the activity reads
        // back in onActivityResult3.
        ReportFilterFragment3 filterFragment = new ReportFilterFragment3();

        Bundle arguments = new Bundle();
        arguments.putLong("START_DATE", startDate);
        arguments.putLong("END_DATE", endDate);
        arguments.putStringArray("LOCAL", storeNames);
        arguments.putStringArray("PRODUCTS", productNames);
        arguments.putInt("GROUPBY", groupBy);
        arguments.putInt("ORDERBY", orderBy);
        arguments.putString("MONETARY_SYMBOL", monetarySymbol);
        // Request code 1 is the value onActivityResult3 checks before it accepts the dialog's
        // result.
        filterFragment.setRequestCode(1);
        filterFragment.setArguments(arguments);
        // Not cancelable, so the back key and outside taps do not dismiss the dialog.
        filterFragment.setCancelable(false);
        filterFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    /*
     * Prints the current price comparison report.
     */
    @Override
    protected void printList() {
        printReport();
    }

    /*
     * Sets the adapter for the loaded rows and fills the current filter summary fields.
     */
    @Override
    protected void showData() {
        setReportAdapter(new ReportListAdapter(this, reportItems, monetarySymbol, groupBy, false));

        // Each layout gets its own label with the currency symbol. The hint is hidden only for
        // store sections, which are the only layout whose rows get no percentage markers.
        switch (groupBy) {
            case 1:
                groupByText.setText(getString(R.string.filter_sort_report) + " (" + monetarySymbol + ")");
                groupByHintView.setVisibility(View.VISIBLE);
                break;
            case 2:
                groupByText.setText(getString(R.string.filter_sort_report2) + " (" + monetarySymbol + ")");
                groupByHintView.setVisibility(View.VISIBLE);
                break;
            case 3:
                groupByText.setText(getString(R.string.filter_sort_report3) + " (" + monetarySymbol + ")");
                groupByHintView.setVisibility(View.GONE);
                break;
        }

        // Both ends of the range are formatted with the same DateUtils2 date format and joined by
        // " - ".
        dateRangeText.setText(DateUtils2.formatDate(this, new Date(startDate)) + " - " + DateUtils2.formatDate(this, new Date(endDate)));
        if (storeNames.length > 0) {
            // Selected names are joined with "; ", and null entries are skipped instead of
            // printed.
            storeNamesText.setText(Joiner.on("; ").skipNulls().join(storeNames));
        } else {
            storeNamesText.setText(getString(R.string.all_items));
        }

        if (productNames.length > 0) {
            productNamesText.setText(Joiner.on("; ").skipNulls().join(productNames));
        } else {
            productNamesText.setText(getString(R.string.all_items));
        }
    }

    /*
     * Loads the localized empty-state message depending on whether the user has
     * history in general and whether the selected date range contains records.
     */
    @Override
    protected void showEmptyMessage(Integer startup) {
        HistoryReport repository = new HistoryReport(this);

        // Three cases are told apart: no history at all, history that lies outside the range, and
        // history in the range from which the filters left nothing to compare.
        long countAll = repository.getHistoryCount();
        if (countAll > 0) {
            if (repository.countHistoryBetween(startDate, endDate) > 0) {
                setEmptyTitle(getString(R.string.hist_report_price_comparison_error1));

                // In the product layout, emptiness comes from no product being found in more than
                // one store; the other layouts require a match in every selected store, so they
                // use a different subtitle.
                if (groupBy == 1) {
                    setEmptySubtitle(getString(R.string.hist_report_price_comparison_error3));
                } else {
                    setEmptySubtitle(getString(R.string.hist_report_price_comparison_error5));
                }
            } else {
                setEmptyTitle(getString(R.string.hist_report_price_comparison_error2));

                setEmptySubtitle(getString(R.string.hist_report_price_comparison_error4));
            }
        } else {
            setEmptyTitle(getString(R.string.hist_report_price_comparison_error6));

            setEmptySubtitle(getString(R.string.hist_report_price_comparison_error7));
        }
    }

    /*
     * Loads total prices for every listed store compared for the selected products.
     *
     * Each result contains a descriptor field with the store name and an amount field with
     * the sum of the average prices of the compared products. Only products with the same
     * unit bought in every selected store are summed.
     */
    protected List loadStoreComparisons(String[] products) {
        // The query has two copies of the same join conditions, an outer one for prices and an
        // inner one for the comparable products, so the bind values are built twice in placeholder
        // order.
        String[] filters = { String.valueOf(AppUtils.getUserId(this)) };
        // Two forms of the date bounds are bound: offset-adjusted seconds for history rows with a
        // time zone id, compared with DATA + TIMEZONE_OFFSET, and plain seconds for rows whose
        // TIMEZONE_ID is empty.
        String[] epochFilters = { String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000) };
        String[] utcFilters = { String.valueOf((startDate) / 1000), String.valueOf((endDate) / 1000) };

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = databaseInitializer.getDatabase();

        List chartData = new ArrayList();

        String storePlaceholders = IdSelectionUtils.makePlaceholders(storeNames);
        String productPlaceholders = IdSelectionUtils.makePlaceholders(products);

        // Each concat must follow the order of the question marks in the SQL: user id, two
        // adjusted bounds, two plain bounds, currency, product names, product flag, then store
        // names. Any change to the SQL must be matched here.
        filters = ObjectArrays.concat(filters, epochFilters, String.class);
        filters = ObjectArrays.concat(filters, utcFilters, String.class);
        filters = ObjectArrays.concat(filters, new String[]{monetarySymbol}, String.class);
        // Product names are bound lowercased and trimmed, one value per placeholder made by
        // makePlaceholders from the same array.
        filters = ObjectArrays.concat(filters, TextFormatter.toLowerCaseTrimmed(products), String.class);
        // The flag is "1" when no product is selected, making '1'=? true so PRODUCT_NAME IN (...)
        // no longer restricts the join.
        filters = ObjectArrays.concat(filters, new String[]{products.length == 0 ? "1" : "0"}, String.class);
        filters = ObjectArrays.concat(filters, TextFormatter.toLowerCaseTrimmed(storeNames), String.class);

        // Second set of values, in the same order, for the subquery that finds the comparable
        // products.
        filters = ObjectArrays.concat(filters, new String[]{String.valueOf(AppUtils.getUserId(this))}, String.class);
        filters = ObjectArrays.concat(filters, epochFilters, String.class);
        filters = ObjectArrays.concat(filters, utcFilters, String.class);
        filters = ObjectArrays.concat(filters, new String[]{monetarySymbol}, String.class);
        filters = ObjectArrays.concat(filters, TextFormatter.toLowerCaseTrimmed(products), String.class);
        filters = ObjectArrays.concat(filters, new String[]{products.length == 0 ? "1" : "0"}, String.class);
        filters = ObjectArrays.concat(filters, TextFormatter.toLowerCaseTrimmed(storeNames), String.class);
        // The final value is bound to HAVING COUNT(1) = ?, so a product and unit pair is kept only
        // when it was bought in as many distinct selected stores as were selected, that is in all
        // of them.
        filters = ObjectArrays.concat(filters, new String[]{String.valueOf(storeNames.length)}, String.class);

        // The innermost level computes one average price per store, product and unit: each item
        // costs VALOR + ROUND(VALOR * TAX, 2), and these are summed, divided by the item count and
        // rounded to 2 places. Example: 10.00 with TAX 0.05 gives 10.50, and 9.50 with TAX 0 gives
        // 9.50, so the average is 10.00. The outer level sums these averages per store. The store
        // filter has no '1'=? flag, unlike the product filter.
        String sqlQuery = "SELECT DESCRICAO," +
                "\t\tSUM(TOTAL) AS TOTAL " +
                " FROM" +
                "\t(SELECT HISTORY_STORES.STORE_NAME AS DESCRICAO, " +
                "\t\t\t\tHISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\t\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\t\t\tROUND(SUM(VALOR + ROUND(VALOR * CAST(TAX AS FLOAT), 2)) / COUNT(1), 2) AS TOTAL" +
                "\t\t   FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND STORE_NAME IN (" + storePlaceholders + ") )" +
                "\t\t\t\t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t\t\t  JOIN ( SELECT NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\t\t\tUNIDADE" +
                "\t\t\t\t\t\t\t\t   FROM (SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\t\t\t\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\t\t\t\t\t\t\t\t\t\t\tHISTORY_STORES.STORE_NAME AS DESCRICAO" +
                "\t\t\t\t\t\t\t\t\t\t   FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t  \t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t  \t\t\t\t\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND STORE_NAME IN (" + storePlaceholders + ") )" +
                "\t\t\t\t\t\t\t\t\t\t  \t\t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t\t\t\t\t\t\t  GROUP BY 1,2,3) AS QUANTIDADE" +
                "\t\t\t\t\t\t\t\t GROUP BY 1, 2" +
                "\t\t\t\t\t\t\t\t HAVING CAST(COUNT(1) AS INTEGER) = ?) AS PRODUTOS_COMPARAVEIS ON (HISTORY_PRODUCTS.PRODUCT_NAME = PRODUTOS_COMPARAVEIS.NOME_PRODUTO AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  HISTORY_UNITS.UNIT_NAME = PRODUTOS_COMPARAVEIS.UNIDADE)" +
                "\t\t GROUP BY 1,2,3) AS PRODUTOS GROUP BY 1";

        // Order by store name
        if (orderBy == 1) {
            sqlQuery += " ORDER BY 1";
            // Order by total
        } else {
            sqlQuery += " ORDER BY 2";
        }

        String description;
        double total;

        try {
            // Results arrive already sorted by the ORDER BY added above, and buildStoreTotals
            // keeps this order.
            Cursor c = db.query(sqlQuery, filters);
            if (c.moveToFirst()) {
                do {
                    description = c.getString(c.getColumnIndex("DESCRICAO"));
                    total = c.getDouble(c.getColumnIndex("TOTAL"));

                    // Only description and value are set here; each builder copies them into new
                    // rows with their own types.
                    ChartValue item = new CodeDescription();
                    item.setDescription(AppUtils.capitalize(description));
                    item.setValue(total);

                    chartData.add(item);
                } while (c.moveToNext());
            }
            c.close();

            databaseInitializer.onOpen();
        } catch (Exception e) {
            // Errors are printed and swallowed, so the method returns the rows read before the
            // failure, possibly none.
            e.printStackTrace();
        }

        return chartData;
    }

    /*
     * Loads the average price of each product, unit and store for the products with the
     * same unit bought in more than one of the selected stores.
     *
     * The returned rows are used to build percentage comparisons against the cheapest price
     * for each product and unit pair.
     */
    protected List loadProductComparisons() {
        // Same bind layout as loadStoreComparisons, except that each store list is followed by its
        // own flag and no store count is bound, because comparability here means more than one
        // store.
        String[] filter = {String.valueOf(AppUtils.getUserId(this))};
        String[] epochFilters = { String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000) };
        String[] utcFilters = { String.valueOf((startDate) / 1000), String.valueOf((endDate) / 1000) };

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = databaseInitializer.getDatabase();

        List chartData = new ArrayList();

        String storePlaceholders = IdSelectionUtils.makePlaceholders(storeNames);
        String productPlaceholders = IdSelectionUtils.makePlaceholders(productNames);

        filter = ObjectArrays.concat(filter, epochFilters, String.class);
        filter = ObjectArrays.concat(filter, utcFilters, String.class);
        filter = ObjectArrays.concat(filter, new String[]{monetarySymbol}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(productNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{productNames.length == 0 ? "1" : "0"}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(storeNames), String.class);
        // When no store is selected, the flag "1" makes the store filter pass every store.
        filter = ObjectArrays.concat(filter, new String[]{storeNames.length == 0 ? "1" : "0"}, String.class);

        filter = ObjectArrays.concat(filter, new String[]{String.valueOf(AppUtils.getUserId(this))}, String.class);
        filter = ObjectArrays.concat(filter, epochFilters, String.class);
        filter = ObjectArrays.concat(filter, utcFilters, String.class);
        filter = ObjectArrays.concat(filter, new String[]{monetarySymbol}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(productNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{productNames.length == 0 ? "1" : "0"}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(storeNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{storeNames.length == 0 ? "1" : "0"}, String.class);

        // Groups by product, unit and store, with the same per-item tax-inclusive average as
        // loadStoreComparisons. The subquery keeps product and unit pairs found in more than one
        // distinct store (HAVING COUNT(1) > 1), so a product bought in one store only is left out.
        String sqlQuery = "SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\tHISTORY_STORES.STORE_NAME AS DESCRICAO," +
                "\t\tROUND(SUM(VALOR + ROUND(VALOR * CAST(TAX AS FLOAT), 2)) / COUNT(1), 2) AS TOTAL " +
                " FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storePlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t  JOIN ( SELECT NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\tUNIDADE" +
                "\t\t\t\t\t\t   FROM (SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\t\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\t\t\t\t\t\t\t\t\tHISTORY_STORES.STORE_NAME AS DESCRICAO" +
                "\t\t\t\t\t\t\t\t   FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t  \t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t\t\t\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\t\t\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storePlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\t\t  \t\t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t\t\t\t\t  GROUP BY 1,2,3) AS QUANTIDADE" +
                "\t\t\t\t\t\t GROUP BY 1, 2" +
                "\t\t\t\t\t\t HAVING CAST(COUNT(1) AS INTEGER) > 1) AS PRODUTOS_COMPARAVEIS ON (HISTORY_PRODUCTS.PRODUCT_NAME = PRODUTOS_COMPARAVEIS.NOME_PRODUTO AND" +
                "\t\t\t\t\t \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   HISTORY_UNITS.UNIT_NAME = PRODUTOS_COMPARAVEIS.UNIDADE) GROUP BY 1,2,3";

        // Order by store name
        if (orderBy == 1) {
            // Sorting by product and unit first keeps each product's rows together, which
            // buildProductSections needs to insert its headers; the last key orders stores inside
            // a section by name or by TOTAL.
            sqlQuery += " ORDER BY 1,2,3";
        // Order by price
        } else {
            sqlQuery += " ORDER BY 1,2,4";
        }

        String description;
        String unit;
        String store;
        double total;

        try {
            Cursor c = db.query(sqlQuery, filter);
            if (c.moveToFirst()) {
                do {
                    description = c.getString(c.getColumnIndex("NOME_PRODUTO"));
                    unit = c.getString(c.getColumnIndex("UNIDADE"));
                    store = c.getString(c.getColumnIndex("DESCRICAO"));
                    total = c.getDouble(c.getColumnIndex("TOTAL"));

                    // Each row keeps product, unit and store apart so buildProductSections can use
                    // the product for the header and the store for the row.
                    CodeDescription item = new CodeDescription();
                    item.setDescription(AppUtils.capitalize(description));
                    item.setUnit(unit);
                    item.setStore(AppUtils.capitalize(store));
                    item.setValue(total);
                    item.setType(1);

                    chartData.add(item);
                } while (c.moveToNext());
            }

            c.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chartData;
    }

    /*
     * Adds the average price of every comparable product bought in the given store to
     * useData. Only products with the same unit bought in all selected stores are added.
     */
    protected void appendProductRows(String[] filterByStore, List useData) {
        // Here the outer store filter is a single STORE_NAME = ?, while the subquery still binds
        // all selected store names and their count, so only products bought in every selected
        // store are listed for this store.
        String[] filter = {String.valueOf(AppUtils.getUserId(this))};
        String[] epochFilters = {String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000)};
        String[] utcFilters = {String.valueOf((startDate) / 1000), String.valueOf((endDate) / 1000)};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = databaseInitializer.getDatabase();

        String storePlaceholders = IdSelectionUtils.makePlaceholders(storeNames);
        String productPlaceholders = IdSelectionUtils.makePlaceholders(productNames);

        filter = ObjectArrays.concat(filter, epochFilters, String.class);
        filter = ObjectArrays.concat(filter, utcFilters, String.class);
        filter = ObjectArrays.concat(filter, new String[]{monetarySymbol}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(productNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{productNames.length == 0 ? "1" : "0"}, String.class);

        // Only the first element is used. The description was passed through AppUtils.capitalize
        // when it was loaded, so it is lowercased here to match the lowercased store names bound
        // elsewhere.
        filter = ObjectArrays.concat(filter, new String[]{filterByStore[0].toLowerCase()}, String.class);

        filter = ObjectArrays.concat(filter, new String[]{String.valueOf(AppUtils.getUserId(this))}, String.class);
        filter = ObjectArrays.concat(filter, epochFilters, String.class);
        filter = ObjectArrays.concat(filter, utcFilters, String.class);
        filter = ObjectArrays.concat(filter, new String[]{monetarySymbol}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(productNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{productNames.length == 0 ? "1" : "0"}, String.class);
        filter = ObjectArrays.concat(filter, TextFormatter.toLowerCaseTrimmed(storeNames), String.class);
        filter = ObjectArrays.concat(filter, new String[]{String.valueOf(storeNames.length)}, String.class);

        // Groups by product and unit only, since the store is fixed, and orders by product name;
        // the orderBy field is not applied to these rows.
        String sqlQuery = "SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\tROUND(SUM(VALOR + ROUND(VALOR * CAST(TAX AS FLOAT), 2)) / COUNT(1), 2) AS TOTAL " +
                " FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND STORE_NAME = ? )" +
                "\t \t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t  JOIN ( SELECT NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\tUNIDADE" +
                "\t\t\t\t\t\t   FROM (SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\t\t\t\t\t\t\t\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\t\t\t\t\t\t\t\t\tHISTORY_STORES.STORE_NAME AS DESCRICAO" +
                "\t\t\t\t\t\t\t\t   FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t  \t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t  \t\t\t\t\t\t  JOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productPlaceholders + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\t\t\t\t\t\t  JOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND STORE_NAME IN (" + storePlaceholders + ") )" +
                "\t\t\t\t\t\t\t\t  \t\t\t\t  JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)" +
                "\t\t\t\t\t\t\t\t  GROUP BY 1,2,3) AS QUANTIDADE" +
                "\t\t\t\t\t\t GROUP BY 1, 2" +
                "\t\t\t\t\t\t HAVING CAST(COUNT(1) AS INTEGER) = ?) AS PRODUTOS_COMPARAVEIS ON (HISTORY_PRODUCTS.PRODUCT_NAME = PRODUTOS_COMPARAVEIS.NOME_PRODUTO AND" +
                "\t\t\t\t\t \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   HISTORY_UNITS.UNIT_NAME = PRODUTOS_COMPARAVEIS.UNIDADE) GROUP BY 1,2 ORDER BY 1";

        String description;
        String unit;
        double total;
        // Striping restarts at false on each call, so every store section begins with the same row
        // shading.
        boolean striped = false;

        try {
            Cursor c = db.query(sqlQuery, filter);
            if (c.moveToFirst()) {
                do {
                    description = c.getString(c.getColumnIndex("NOME_PRODUTO"));
                    unit = c.getString(c.getColumnIndex("UNIDADE"));
                    total = c.getDouble(c.getColumnIndex("TOTAL"));

                    CodeDescription item = new CodeDescription();
                    item.setDescription(AppUtils.capitalize(description));
                    item.setUnit(unit);
                    item.setValue(total);
                    // Type 6 marks product rows inside a store section; buildStoreSections does
                    // not call applyPercentageDifferences, so they get no percentage.
                    item.setType(6);
                    item.setStriped(striped);
                    striped = !striped;

                    useData.add(item);
                } while (c.moveToNext());
            }

            c.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Fills the report items with one comparison row for each store.
     *
     * Sorting is applied by the SQL query before rows are added to the adapter dataset.
     */
    protected int buildStoreTotals() {
        // Rows are rebuilt from scratch on each load, so a reload after a filter change leaves no
        // stale rows.
        reportItems = new ArrayList();
        boolean striped = false;

        for (CodeDescription obj : (List<CodeDescription>) loadStoreComparisons(productNames)) {
            CodeDescription item = new CodeDescription();
            item.setType(1);
            item.setDescription(obj.getDescription());
            item.setValue(obj.getValue());
            item.setStriped(striped);
            // Alternating the flag shades every other store row.
            striped = !striped;

            reportItems.add(item);
        }

        // Percentages are taken against the cheapest store total in the whole list. Example:
        // totals 50.00 and 55.00 give the second store a marker of 10.
        applyPercentageDifferences(reportItems, false);

        return reportItems.size();
    }

    /*
     * Fills the report items by reusing the store sort order, appending comparable-price
     * products under each store header and a footer row with the store total.
     */
    protected int buildStoreSections() {
        reportItems = new ArrayList();

        // Store headers follow the total order from loadStoreComparisons, and each store then runs
        // a second query for its products, so the query count grows with the number of stores.
        for (CodeDescription obj : (List<CodeDescription>) loadStoreComparisons(productNames)) {
            CodeDescription storeHeader = new CodeDescription();
            // Type 2 header with the store name, then the type 6 product rows, then a type 3
            // footer carrying the store total.
            storeHeader.setType(2);
            storeHeader.setDescription(obj.getDescription());
            reportItems.add(storeHeader);

            String[] filterByStore = { obj.getDescription() };
            appendProductRows(filterByStore, reportItems);

            CodeDescription storeFooter = new CodeDescription();
            storeFooter.setType(3);
            storeFooter.setValue(obj.getValue());
            reportItems.add(storeFooter);
        }

        return reportItems.size();
    }

    /*
     * Fills the report items with one section per product and unit, listing the price of
     * each store that sold it.
     *
     * The SQL query returns rows ordered by product and unit, allowing section headers and
     * spacer rows to be inserted while preserving the configured order inside a section.
     */
    protected int buildProductSections() {
        reportItems = new ArrayList();

        // lastStore holds the previous row's product description and lastProduct its unit; both
        // start empty so the first row always opens a section.
        String lastStore = "";
        String lastProduct = "";
        boolean striped = false;

        for (CodeDescription obj : (List<CodeDescription>) loadProductComparisons()) {
            // A new section starts when the product or the unit changes, ignoring case. The same
            // product in two units makes two sections.
            if (!lastStore.equalsIgnoreCase(obj.getDescription()) || !lastProduct.equalsIgnoreCase(obj.getUnit())) {
                // A spacer is inserted before each header except the first; findLowestPrice uses
                // it to stop at the end of a section.
                if (!lastStore.equalsIgnoreCase("")) {
                    CodeDescription spacerItem = new CodeDescription();
                    spacerItem.setType(4);
                    reportItems.add(spacerItem);
                }

                CodeDescription productItem = new CodeDescription();
                productItem.setType(2);
                productItem.setDescription(obj.getDescription());
                productItem.setUnit(obj.getUnit());
                reportItems.add(productItem);
                // Striping restarts in every section, so its first store row is always unshaded.
                striped = false;
            }

            lastStore = obj.getDescription();
            lastProduct = obj.getUnit();

            CodeDescription item = new CodeDescription();
            item.setType(1);
            // Inside a section each row is labelled with the store, since the product is already
            // shown in the header.
            item.setDescription(obj.getStore());
            item.setValue(obj.getValue());
            item.setStriped(striped);
            striped = !striped;

            reportItems.add(item);
        }

        // Group mode gives each section its own baseline. Example: a section with Store A at 4.00
        // and Store B at 5.00 marks B with 25 and leaves A unmarked.
        applyPercentageDifferences(reportItems, true);

        return reportItems.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those read in readParameters and passed to the filter dialog, so the filters
        // survive recreation of the activity.
        outState.putLong("START_DATE", startDate);
        outState.putLong("END_DATE", endDate);
        outState.putStringArray("LOCAL", storeNames);
        outState.putStringArray("PRODUCTS", productNames);
        outState.putInt("GROUPBY", groupBy);
        outState.putInt("ORDERBY", orderBy);
        outState.putString("MONETARY_SYMBOL", monetarySymbol);
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        super.onActivityResult3(requestCode, resultCode, data);

        // Only the dialog opened with request code 1 and confirmed with RESULT_OK replaces the
        // filters. A missing date defaults to 0, and missing arrays come back null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startDate = data.getLongExtra("START_DATE", 0);
            endDate = data.getLongExtra("END_DATE", 0);
            storeNames = data.getStringArrayExtra("LOCAL");
            productNames = data.getStringArrayExtra("PRODUCTS");
            groupBy = data.getIntExtra("GROUPBY", 0);
            orderBy = data.getIntExtra("ORDERBY", 0);
            monetarySymbol = data.getStringExtra("MONETARY_SYMBOL");

            // The inherited reloadData runs only after every field has been replaced, so the next
            // load uses the new filter set as a whole.
            reloadData();
        }
    }
}
