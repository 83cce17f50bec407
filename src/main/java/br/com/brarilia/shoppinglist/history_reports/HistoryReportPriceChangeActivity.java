/*
 * Shows a price-change report built from purchase history for the chosen period, stores, products
 * and currency, either as per-store purchase timelines (groupBy 1) or as a per-product comparison
 * of store averages (groupBy 2). Filter state lives in the fields. It is read from the launching
 * intent or saved state, and written back on save and to the filter dialog under the same keys.
 * loadItemCount rebuilds reportItems from two SQL queries and annotates rows with percent changes.
 * showData then binds them to a SectionedItemAdapter under a header whose layout follows groupBy.
 * The same list feeds printing and the chart activities.
 */
package br.com.brarilia.shoppinglist.history_reports;

import androidx.sqlite.db.SupportSQLiteDatabase;
import app.device.DateUtils2;
import app.device.TextFormatter;
import app.history.HistoryReport;
import app.chart.ChartValue;
import app.print.ListPrintAdapter;
import app.report.ReportFilterFragment2;
import app.report.ReportTotal;
import app.report.SectionedItemAdapter;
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

public class HistoryReportPriceChangeActivity extends
        BaseReportActivity {

    /**
     * Period bounds in epoch milliseconds; they are divided by 1000 because the history DATA
     * column is compared in seconds.
     */
    private long startDate;
    private long endDate;
    /**
     * Store and product names to restrict the report to; an empty array means no restriction, via
     * the '1'=? flag in the queries, and shows as the "all" label.
     */
    private String[] localFilters;
    private String[] productFilters;
    /**
     * 1 selects the detailed per-store layout, builder, title and line chart; 2 selects the
     * grouped layout, builder, title and bar chart.
     */
    private int groupBy;
    /**
     * 1 sorts by names (and purchase date in detail rows); any other value sorts by price.
     */
    private int orderBy;
    /**
     * Only purchases whose trimmed currency symbol equals this value are queried; it is also
     * appended to titles.
     */
    private String monetarySymbol;

    /**
     * These views are replaced each time inflateHeader runs, so references must be re-read after
     * it, never cached elsewhere.
     */
    private View headerView;
    private TextView priceHeaderView;
    private TextView unitHeaderView;
    private TextView storeHeaderView;

    private TextView localView;
    private TextView dateRangeView;
    private TextView productsView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in readParameters, so a recreated activity restores the same
        // filters.
        outState.putLong("START_DATE", startDate);
        outState.putLong("END_DATE",  endDate);
        outState.putStringArray("LOCAL", localFilters);
        outState.putStringArray("PRODUCTS", productFilters);
        outState.putInt("GROUPBY", groupBy);
        outState.putInt("ORDERBY", orderBy);
        outState.putString("MONETARY_SYMBOL", monetarySymbol);
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        super.onActivityResult3(requestCode, resultCode, data);

        // Request code 1 is the one openFilter gives the dialog; other codes or a cancelled result
        // leave the filters untouched. reloadData re-runs loading so the new filters take effect.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startDate = data.getLongExtra("START_DATE", 0);
            endDate = data.getLongExtra("END_DATE", 0);
            localFilters = data.getStringArrayExtra("LOCAL");
            productFilters = data.getStringArrayExtra("PRODUCTS");
            groupBy = data.getIntExtra("GROUPBY", 0);
            orderBy = data.getIntExtra("ORDERBY", 0);
            monetarySymbol = data.getStringExtra("MONETARY_SYMBOL");
            reloadData();
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.report_price_change_list_layout);
        inflateHeader();
        getReportListView().setDividerHeight(0);
    }

    private void inflateHeader() {
        LayoutInflater inf = LayoutInflater.from(this);

        // Removing the old header first keeps repeated calls from stacking several headers on the
        // list.
        if (getReportListView().getHeaderViewsCount() > 0) {
            getReportListView().removeHeaderView(headerView);
        }

        switch (groupBy) {
            case 1:
                headerView = inf.inflate(R.layout.report_header, getReportListView(), false);
                break;
            case 2:
                headerView = inf.inflate(R.layout.report_group_header, getReportListView(), false);
                break;
        }

        // Every id is looked up in whichever layout was inflated, so both header layouts must
        // contain all seven.
        priceHeaderView = (TextView) headerView.findViewById(R.id.price);
        unitHeaderView = (TextView) headerView.findViewById(R.id.unit);
        storeHeaderView = (TextView) headerView.findViewById(R.id.store);
        dateRangeView = (TextView) headerView.findViewById(R.id.date_range);
        localView = (TextView) headerView.findViewById(R.id.local);
        productsView = (TextView) headerView.findViewById(R.id.products);
        titleView = (TextView) headerView.findViewById(R.id.title);

        // Passing false makes the header non-selectable, so taps on it are not treated as item
        // clicks.
        getReportListView().addHeaderView(headerView, null, false);
    }

    @Override
    protected void readParameters(Bundle savedInstanceState) {
        Bundle bundleIn = null;

        // A fresh start reads the intent extras; a recreation reads the saved bundle. With no
        // extras, the fields keep their defaults.
        if (savedInstanceState == null) {
            bundleIn = getIntent().getExtras();
            if (bundleIn != null) {
                startDate = bundleIn.getLong("START_DATE");
                endDate = bundleIn.getLong("END_DATE");
                localFilters = bundleIn.getStringArray("LOCAL");
                productFilters = bundleIn.getStringArray("PRODUCTS");
                groupBy = bundleIn.getInt("GROUPBY", 0);
                orderBy = bundleIn.getInt("ORDERBY", 0);
                monetarySymbol = bundleIn.getString("MONETARY_SYMBOL");
            }
        } else {
            startDate = savedInstanceState.getLong("START_DATE");
            endDate = savedInstanceState.getLong("END_DATE");
            localFilters = savedInstanceState.getStringArray("LOCAL");
            productFilters = savedInstanceState.getStringArray("PRODUCTS");
            groupBy = savedInstanceState.getInt("GROUPBY", 0);
            orderBy = savedInstanceState.getInt("ORDERBY", 0);
            monetarySymbol = savedInstanceState.getString("MONETARY_SYMBOL");
        }
    }

    @Override
    protected void openChart() {
        Intent intent = null;

        // The chart type follows the grouping: a line chart over dated detail rows, or a bar chart
        // over grouped store rows.
        switch (groupBy) {
            case 1:
                intent = new Intent(this, HistoryReportPriceChangeLineChartActivity.class);
                break;
            case 2:
                intent = new Intent(this, HistoryReportPriceChangeBarChartActivity.class);
                break;
        }

        // The header's current texts are passed rather than raw filters, so the chart shows the
        // same formatted period, stores and products.
        intent.putExtra("ITEMS", AppUtils.serializeItems(reportItems));
        intent.putExtra("DATE", dateRangeView.getText());
        intent.putExtra("LOCAL", localView.getText());
        intent.putExtra("PRODUCTS", productsView.getText());
        intent.putExtra("GROUPBY", groupBy);
        intent.putExtra("MONETARY_SYMBOL", monetarySymbol);
        startActivity(intent);
    }

    @Override
    protected void openFilter() {
        ReportFilterFragment2 dialog = new ReportFilterFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("START_DATE", startDate);
        bundle.putLong("END_DATE", endDate);
        bundle.putStringArray("LOCAL", localFilters);
        bundle.putStringArray("PRODUCTS", productFilters);
        bundle.putInt("GROUPBY", groupBy);
        bundle.putInt("ORDERBY", orderBy);
        bundle.putString("MONETARY_SYMBOL", monetarySymbol);
        // This code comes back in onActivityResult3, which applies the returned filters.
        dialog.setRequestCode(1);
        dialog.setArguments(bundle);
        // Not cancellable, so back presses and outside touches do not dismiss it.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    protected void printList() {
        this.printReport();
    }

    private void printReport() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";

        // A separate adapter is built over the same reportItems with its last argument true,
        // unlike the on-screen one. The header texts become the printed title lines.
        SectionedItemAdapter itemAdaper = new SectionedItemAdapter(this, reportItems, monetarySymbol, true);
        itemAdaper.setTitle(getString(R.string.price_change_history));
        itemAdaper.setSubtitle(dateRangeView.getText().toString());
        itemAdaper.setDetail(localView.getText().toString());
        itemAdaper.setNote(productsView.getText().toString());
        itemAdaper.setFooter(titleView.getText().toString());

        printManager.print(jobName, new ListPrintAdapter(this, itemAdaper), null);
    }

    @Override
    protected void showData() {
        // Re-inflated here because a filter change may have switched groupBy, which needs the
        // other header layout.
        inflateHeader();
        setReportAdapter(new SectionedItemAdapter(this, reportItems, monetarySymbol, false));

        switch (groupBy) {
            case 1:
                titleView.setText(getString(R.string.item_price_change_history) + " (" + monetarySymbol + ")");
                break;
            case 2:
                titleView.setText(getString(R.string.price_change_group) + " (" + monetarySymbol + ")");
                break;
        }

        // Both ends use the same formatter, e.g. a start and an end date rendered as "<start> -
        // <end>".
        dateRangeView.setText(DateUtils2.formatDate(
                this, new Date(startDate)) + " - "
                + DateUtils2.formatDate(this, new Date(endDate)));

        // Filters are joined with "; " and null entries are dropped; an empty list shows the "all"
        // text instead.
        if (localFilters.length > 0)
            localView.setText(Joiner.on("; ").skipNulls().join(localFilters));
        else
            localView.setText(this.getString(R.string.all));

        if (productFilters.length > 0)
            productsView.setText(Joiner.on("; ").skipNulls().join(productFilters));
        else
            productsView.setText(this.getString(R.string.all));
    }

    @Override
    protected void showEmptyMessage(Integer result) {
        // If history exists at all, the empty result is blamed on the filters. Otherwise the user
        // is told there are no records yet.
        HistoryReport history = new HistoryReport(this);
        if (history.getHistoryCount() > 0) {
            setEmptyTitle(getString(R.string.no_records_filter_message));
            setEmptySubtitle(getString(R.string.check_filter_period_message));
        } else {
            setEmptyTitle(getString(R.string.no_records_msg));
            setEmptySubtitle(getString(R.string.long_press_msg));
        }
    }

    /**
     * The count includes headers, footers and spacers, not just records. Any other groupBy leaves
     * reportItems unchanged and reports 0.
     */
    @Override
    protected int loadItemCount() {
        switch (groupBy) {
            case 1:
                return buildDetailItems();
            case 2:
                return buildGroupedItems();
        }
        return 0;
    }

    /**
     * Produces, for each product/unit, a type 2 header, then per store a type 5 box with the
     * average, its type 1 purchase rows, a type 3 footer repeating the average, and a type 4
     * spacer. Example: one product at two stores with 3 and 2 purchases gives 1 + (3+3) + (3+2) =
     * 12 rows, the returned count.
     */
    protected int buildDetailItems() {
        reportItems = new ArrayList<>();
        String lastProduct = "";
        String lastUnit = "";

        for (ReportTotal item : queryGroupRows()) {

            // A header is added only when the product or unit changes, ignoring case. This relies
            // on the query ordering by product then unit so equal pairs are adjacent.
            if (!lastProduct.equalsIgnoreCase(item.getName()) || !lastUnit.equalsIgnoreCase(item.getCategory())) {
                ReportTotal group = new ReportTotal();
                group.setType(2);
                group.setName(AppUtils.formatName(item.getName()));
                group.setCategory(item.getCategory());
                reportItems.add(group);
            }

            lastProduct = item.getName();
            lastUnit = item.getCategory();

            ChartValue box = new ReportTotal();
            box.setType(5);
            box.setName(AppUtils.formatName(item.getStore()));
            box.setValue(item.getValue());
            reportItems.add(box);

            // Issues one extra query per store row, narrowed to this store, product and unit, for
            // that store's individual purchases.
            List<ChartValue> children = queryDetailRows(new String[]{item.getStore()}, new
                    String[]{item.getName()}, item.getCategory());
            // Percent changes are computed on the child list alone, before it is merged, so each
            // store's sequence starts fresh.
            computeDetailPercentChanges(children);
            reportItems.addAll(children);

            ChartValue footer = new ReportTotal();
            footer.setType(3);
            footer.setValue(item.getValue());
            reportItems.add(footer);

            ChartValue blankSpace = new ReportTotal();
            blankSpace.setType(4);
            reportItems.add(blankSpace);
        }

        return reportItems.size();
    }

    /**
     * Produces, per product/unit, a type 7 header followed by one striped type 6 row per store
     * holding that store's average price.
     */
    protected int buildGroupedItems() {
        reportItems = new ArrayList<>();
        String lastProduct = "";
        String lastUnit = "";
        boolean even = false;

        for (ReportTotal item : queryGroupRows()) {
            // Cabeçalho
            if (!lastProduct.equalsIgnoreCase(item.getName()) || !lastUnit.equalsIgnoreCase(item.getCategory())) {
                // A spacer goes before every header except the first. findMinPriceInGroup depends
                // on it to stop at the end of a group, since it does not stop at type 7.
                if (!lastProduct.equalsIgnoreCase("")) {
                    ChartValue blankSpace = new ReportTotal();
                    blankSpace.setType(4);
                    reportItems.add(blankSpace);
                }

                ReportTotal group = new ReportTotal();
                group.setType(7);
                group.setName(AppUtils.formatName(item.getName()));
                group.setCategory(item.getCategory());
                reportItems.add(group);
                // Striping restarts at each header so every group's first store row is drawn the
                // same way.
                even = false;
            }

            lastProduct = item.getName();
            lastUnit = item.getCategory();

            ChartValue box = new ReportTotal();
            box.setType(6);
            box.setName(AppUtils.formatName(item.getStore()));
            box.setValue(item.getValue());
            box.setEven(even);
            even = !even;
            reportItems.add(box);
        }

        // Run once after the full list exists, because each header's minimum needs all the rows
        // that follow it.
        computeGroupPercentChanges(reportItems);

        return reportItems.size();
    }

    /**
     * Each header sets the minimum for the store rows after it, and every row above that minimum
     * gets its markup over it. Example: 10.00 and 11.50 give min 10.00, so 11.50 gets round(1.50,
     * 2) × 100 / 10.00 = 15%.
     */
    private void computeGroupPercentChanges(List<ChartValue> rows) {
        double minimumPrice = 0;

        for (int i = 0; i < rows.size(); i++) {
            ChartValue item = rows.get(i);

            if (item.getType() == 2 || item.getType() == 7)  // Cabeçalho
                minimumPrice = findMinPriceInGroup(i, rows);

            if (item.getType() == 1 || item.getType() == 6) {
                // The row equal to the minimum is left without a percent change, so the cheapest
                // store shows none.
                if (item.getValue() != minimumPrice)
                    item.setPercentChange((AppUtils.round(item.getValue() - minimumPrice, 2) * 100.0) / minimumPrice);
            }
        }
    }

    /**
     * Scans forward from the row after i, with the first value seeding the minimum. It returns 0
     * if no rows follow before a stop row or the list end.
     */
    private double findMinPriceInGroup(int i, List<ChartValue> rows) {
        double minimum = 0;
        boolean first = true;
        i++;

        while (i < rows.size()) {
            ChartValue item = rows.get(i);

            // The last group has no trailing spacer, so its scan runs to the end of the list.
            if (item.getType() == 2 || item.getType() == 4)  // Cabeçalho ou linha em branco
                break;

            if (item.getValue() < minimum || first) {
                minimum = item.getValue();
                first = false;
            }
            i++;
        }

        return minimum;
    }

    /**
     * Returns one row per product, unit and store: the average price including tax of matching
     * purchases by the current user.
     */
    private List<ReportTotal> queryGroupRows() {
        String[] findArgs = new String[]{
                String.valueOf(AppUtils.getUserId(this))
        };
        // Two pairs of bounds: shifted bounds are compared with DATA plus its stored offset for
        // rows with a time zone id, raw bounds with plain DATA for rows without one.
        String[] timezonedDate = new String[]{
                String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000),
                String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000)
        };
        String[] strDate = new String[]{
                String.valueOf(startDate / 1000),
                String.valueOf(endDate / 1000)
        };
        SupportSQLiteDatabase sqliteDatabase;
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        sqliteDatabase = databaseInitializer.getDatabase();
        List<ReportTotal> records = new ArrayList<>();
        // TOTAL rounds each purchase's tax separately, then averages per group. Example: 10.00 and
        // 12.00 at tax 0.1 become 11.00 and 13.20, so TOTAL is 12.10.
        String sql = "SELECT HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO," +
                "\t\tHISTORY_UNITS.UNIT_NAME AS UNIDADE," +
                "\t\tHISTORY_STORES.STORE_NAME AS DESCRICAO," +
                "\t\tROUND(SUM(VALOR + ROUND(VALOR * CAST(TAX AS FLOAT), 2)) / COUNT(1), 2) " +
                "AS TOTAL " +
                " FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._ID = ITENS_HISTORICO" +
                ".HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t   HISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t   ((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS " +
                "INTEGER)" +
                " >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ?" +
                " AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t \t   HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO" +
                    ".TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t   TRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = " +
                "HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + IdSelectionUtils.buildPlaceholders(productFilters) +
                ") OR '1'=? ))" +
                "\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES" +
                "._id AND ( STORE_NAME IN (" + IdSelectionUtils.buildPlaceholders(localFilters) + ") OR '1'=? ))" +
                "\t\t\t\t\tJOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS" +
                "._id) " +
                "GROUP BY 1,2,3";

        // Product and unit always lead the order, which the header detection in both builders
        // needs. The third key is the store name (orderBy 1) or the average.
        if (orderBy == 1) sql += " ORDER BY 1,2,3";
        else sql += " ORDER BY 1,2,4";

        // Arguments are appended in the exact order of the placeholders: user, shifted bounds, raw
        // bounds, symbol, product names, product flag, store names, store flag.
        findArgs = ObjectArrays.concat(findArgs, timezonedDate, String.class);
        findArgs = ObjectArrays.concat(findArgs, strDate, String.class);
        findArgs = ObjectArrays.concat(findArgs, new String[]{monetarySymbol}, String.class);
        findArgs = ObjectArrays.concat(findArgs, TextFormatter.toLowerCaseTrimmed(productFilters), String.class);
        // "1" makes '1'=? true when no products were chosen, so every product matches; "0" leaves
        // only the IN list.
        findArgs = ObjectArrays.concat(findArgs, new String[]{productFilters.length == 0 ? "1" : "0"}, String
                .class);
        findArgs = ObjectArrays.concat(findArgs, TextFormatter.toLowerCaseTrimmed(localFilters), String.class);
        findArgs = ObjectArrays.concat(findArgs, new String[]{localFilters.length == 0 ? "1" : "0"}, String
                .class);

        // On any exception the stack trace is printed and the rows read so far are returned.
        try {
            Cursor itemRecords = sqliteDatabase.query(sql, findArgs);
            if (itemRecords.moveToFirst()) {
                do {
                    String productName = itemRecords.getString(itemRecords.getColumnIndex
                            ("NOME_PRODUTO"));
                    String unit = itemRecords.getString(itemRecords.getColumnIndex("UNIDADE"));
                    String purchaseLocal = itemRecords.getString(itemRecords.getColumnIndex
                            ("DESCRICAO"));
                    double totalAmount = itemRecords.getDouble(itemRecords.getColumnIndex("TOTAL"));

                    ReportTotal item = new ReportTotal();
                    item.setName(productName);
                    item.setCategory(unit);
                    // The store name (DESCRICAO) is held with setUnit, while the unit name is held
                    // with setCategory.
                    item.setUnit(purchaseLocal);
                    item.setValue(totalAmount);

                    records.add(item);
                } while (itemRecords.moveToNext());
            }

            itemRecords.close();
            databaseInitializer.release();
            return records;
        } catch (Exception ex) {
            ex.printStackTrace();
            return records;
        }
    }

    /**
     * Returns the individual purchases for the given stores, products and one unit, as type 1 rows
     * named by their formatted date.
     */
    private List<ChartValue> queryDetailRows(String[] purchaseLocal, String[] products, String
            unit) {
        String[] findArgs = new String[]{
                String.valueOf(AppUtils.getUserId(this))
        };
        String[] timezonedDate = new String[]{
                String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000),
                String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000)
        };
        String[] strDate = new String[]{
                String.valueOf(startDate / 1000),
                String.valueOf(endDate / 1000)
        };
        SupportSQLiteDatabase sqliteDatabase;
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
        sqliteDatabase = databaseInitializer.getDatabase();
        List<ChartValue> records = new ArrayList<>();
        // Grouping by DATA and VALOR merges purchases with the same timestamp and price into one
        // row.
        String sql = "SELECT DATA," +
                "\t\tTIMEZONE_ID," +
                "\t\tTIMEZONE_OFFSET," +
                "\t\tVALOR," +
                "\t\tTAX," +
                "\t\t(VALOR + ROUND(VALOR * TAX, 2)) AS TOTAL " +
                " FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO" +
                ".HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\tHISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS " +
                "INTEGER)" +
                " >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ?" +
                " AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO" +
                    ".TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\tTRIM(SIMBOLO_MOEDA) = ? )" +
                "\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = " +
                "HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + IdSelectionUtils.buildPlaceholders(products) +
                ") OR '1'=? ))" +
                "\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES" +
                "._id AND ( STORE_NAME IN (" + IdSelectionUtils.buildPlaceholders(purchaseLocal) + ") OR '1'=? ))" +
                "\t\t\t\t\tJOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS" +
                "._id AND UNIT_NAME = ?) " +
                "GROUP BY DATA, VALOR";

        // orderBy 1 lists purchases by date, which makes the detail percent changes chronological.
        // Otherwise they are listed by total, highest first.
        if (orderBy == 1) sql += " ORDER BY 1";
        else sql += " ORDER BY 6 DESC";

        findArgs = ObjectArrays.concat(findArgs, timezonedDate, String.class);
        findArgs = ObjectArrays.concat(findArgs, strDate, String.class);
        findArgs = ObjectArrays.concat(findArgs, new String[]{monetarySymbol}, String.class);
        findArgs = ObjectArrays.concat(findArgs, TextFormatter.toLowerCaseTrimmed(products), String.class);
        findArgs = ObjectArrays.concat(findArgs, new String[]{products.length == 0 ? "1" : "0"}, String.class);
        findArgs = ObjectArrays.concat(findArgs, TextFormatter.toLowerCaseTrimmed(purchaseLocal), String.class);
        findArgs = ObjectArrays.concat(findArgs, new String[]{purchaseLocal.length == 0 ? "1" : "0"}, String
                .class);
        // The unit is lowercased here, while the product and store arguments go through
        // toLowerCaseTrimmed.
        findArgs = ObjectArrays.concat(findArgs, new String[]{unit.toLowerCase()}, String.class);

        try {
            Cursor itemRecords = sqliteDatabase.query(sql, findArgs);
            if (itemRecords.moveToFirst()) {
                boolean even = false;
                do {
                    long itemDate = itemRecords.getLong(itemRecords.getColumnIndex("DATA"));
                    long offset = itemRecords.getLong(itemRecords.getColumnIndex("TIMEZONE_OFFSET"));
                    String timeZoneId = itemRecords.getString(itemRecords.getColumnIndex
                            ("TIMEZONE_ID"));
                    double value = itemRecords.getDouble(itemRecords.getColumnIndex("VALOR"));
                    double tax = itemRecords.getDouble(itemRecords.getColumnIndex("TAX"));
                    double totalAmount = itemRecords.getDouble(itemRecords.getColumnIndex("TOTAL"));

                    ReportTotal item = new ReportTotal();
                    // DATA is in seconds, so it is scaled to milliseconds for Date and shown in
                    // the row's own time zone. The timestamp is shifted by the stored offset.
                    item.setName(DateUtils2.formatDate(this, new Date(itemDate * 1000), timeZoneId));
                    item.setTimestamp(itemDate + offset);
                    item.setPrice(value);
                    item.setTax(tax);
                    item.setValue(totalAmount);
                    item.setType(1);
                    // Rows alternate the even flag from false, per query, for striped rendering.
                    item.setEven(even);
                    even = !even;

                    records.add(item);
                } while (itemRecords.moveToNext());
            }
            itemRecords.close();
            databaseInitializer.release();
            return records;
        } catch (Exception ex) {
            ex.printStackTrace();
            return records;
        }
    }

    /**
     * Each type 1 or 6 row after the first of a run gets its change against the previous row in
     * that run. Example: 10.00 then 12.50 gives round(2.50, 2) × 100 / 10.00 = 25%.
     */
    private void computeDetailPercentChanges(List<ChartValue> children) {
        double highestPrice = -1;

        for (ChartValue item : children) {
            if (item.getType() == 1 || item.getType() == 6) {
                // The first row of each run has no previous price (-1), so its percent change is
                // left unset.
                if (highestPrice >= 0) {
                    double change = item.getValue() - highestPrice;
                    change = AppUtils.round(change, 2);
                    item.setPercentChange((change * 100.0) / highestPrice);
                }
                highestPrice = item.getValue();
            } else {
                // Any other row type starts a new comparison sequence
                highestPrice = -1;
            }
        }
    }
}
