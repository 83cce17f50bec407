/*
 * Builds spending reports from purchase-history rows in the local SQLite database, totalling item
 * costs by category, store, month or product, or listing products under each category or store.
 * Callers set the filters through the setters, choose a report type, then call build. build runs
 * one builder, which replaces the shared items list and total field and returns the row count;
 * callers then read the results through getItems and getTotal. Each loader runs one aggregate
 * query whose bind array must follow the placeholder order exactly. sumAndComputePercentages turns
 * the row totals into percentage shares.
 */
package br.com.brarilia.shoppinglist.history_reports;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.report.AmountRow;

import android.content.Context;
import android.database.Cursor;

import com.google.common.collect.ObjectArrays;

import app.ui2.AppUtils;
import app.ui2.IdSelectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.chart.ChartValue;

import app.device.DateUtils2;
import app.device.TextFormatter;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * Holds one report's filters and results; stores, products and currencySymbol must be set before
 * building, because every loader reads the arrays' length and binds the symbol.
 */
public class ReportHelper {
    /**
     * Rows of the last built report, as ChartValue or AmountRow objects; null until a builder
     * runs, and replaced on every build rather than appended to.
     */
    protected List items;

    /**
     * Period bounds; the loaders divide them by 1000 and compare the result against
     * HISTORICO.DATA.
     */
    private long startDate;
    private long endDate;
    /**
     * Store names to filter by; an empty array disables the store filter in every query.
     */
    private String[] stores;
    private String[] products;
    /**
     * Selects the builder in build: 1 product, 2 store, 3 store with products, 4 category, 5
     * category with products, 6 monthly.
     */
    private int reportType;
    /**
     * 1 sorts rows by label ascending; any other value sorts by total descending.
     */
    private int sortOrder;
    private String currencySymbol;
    /**
     * Grand total of the last built report; the loaders reset it to zero and the builders fill it.
     */
    private double total;
    /**
     * When set, product rows are also split by unit and carry the summed quantity.
     */
    private boolean showUnit;
    /**
     * When set, month rows keep the padded "yyyy-MM-dd" text as their label instead of a formatted
     * one.
     */
    private boolean useRawMonthLabel;
    private Context context;

    public ReportHelper(Context context) {
        this.context = context;
        // Month labels are formatted by default.
        setUseRawMonthLabel(false);
    }

    /**
     * Two passes: the first sums every non-null value, the second sets each row's percent as
     * value*100/sum. For example, values 30 and 10 give a sum of 40 and percents of 75 and 25.
     * Rows with a null value are skipped in both passes, and a zero sum gives 0 percent instead of
     * dividing by zero. Every element must be a ChartValue or the cast fails. Returns the sum so
     * callers can use it as a subtotal.
     */
    private double sumAndComputePercentages(List items){
        double subTotal = 0;
        for (Object object : items) {
            ChartValue item = (ChartValue)object;
            if (item.getValue() != null){
                subTotal += item.getValue().doubleValue();
            }
        }
        //compute percents
        for (Object object : items) {
            ChartValue item = (ChartValue)object;

            if (item.getValue() != null){
                item.setPercent(subTotal != 0 ? item.getValue().doubleValue()*100/subTotal : 0);
            }
        }
        return subTotal;
    }

    /**
     * Returns one row per category with its summed net cost, labelled with the capitalized
     * category name. The category, product and store joins are inner joins, so only items that
     * match a category row and pass both name filters are counted.
     */
    protected List loadCategoryItems(){
        String [] paramsUser = new String[] {String.valueOf(AppUtils.getUserId(getContext()))};
        // Two sets of bounds are bound: offset-adjusted seconds for rows that have a TIMEZONE_ID,
        // compared against DATA+TIMEZONE_OFFSET, and raw seconds for rows whose TIMEZONE_ID is
        // empty, compared against DATA.
        String [] paramsDates = new String[] {String.valueOf(DateUtils2.applyTimezoneOffset(startDate)/1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate)/1000)};
        String [] paramsDatesNoTimeZone = new String[] {String.valueOf(startDate/1000), String.valueOf(endDate/1000)};
        DatabaseInitializer init = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = init.getWritableDatabase();
        Cursor cursor;
        List items = new ArrayList();

        total = 0;

        // These lists are spliced into the SQL text, while the names themselves are bound later in
        // the params array. joinValues must therefore produce exactly one bind slot per name, or
        // every later placeholder shifts.
        String storesStr = IdSelectionUtils.joinValues(stores);
        String productsStr = IdSelectionUtils.joinValues(products);


        // The bind order must match the placeholder order in the query: user id, two offset
        // bounds, two raw bounds, currency symbol, product names, product flag, store names, store
        // flag.
        String [] params = ObjectArrays.concat( paramsUser  ,paramsDates ,String.class);
        params = ObjectArrays.concat(params, paramsDatesNoTimeZone, String.class);
        params = ObjectArrays.concat(params , new String[] {currencySymbol}, String.class);
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(products), String.class );
        // The flag disables an empty filter: with no products it binds "1", so '1'=? is true and
        // every product passes; otherwise it binds "0" and only the listed names pass.
        params = ObjectArrays.concat(params , new String [] {products.length == 0 ? "1" : "0"}, String.class );
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(stores), String.class );
        params = ObjectArrays.concat(params ,new String [] {stores.length == 0 ? "1" : "0"}, String.class );

        // Per item, the inner TOTAL is ROUND(VALOR*QUANTIDADE,2) when MULTIPLICAR_VALOR is 1,
        // otherwise VALOR, with null read as 0. For example, VALOR 2.5 and QUANTIDADE 3 give 7.5.
        // The outer SUM then applies the coupon and tax. With COUPON_TYPE 1 the coupon is
        // subtracted as an amount: TOTAL 10, COUPON 2, TAX 0.1 gives 8 + 0.8 = 8.8, and a net of
        // zero or less gets no tax. Any other type treats the coupon as a fraction: COUPON 0.2
        // gives 10 - 2 + 0.8 = 8.8.
        String query = "SELECT CATEGORY_NAME, SUM(CASE WHEN COUPON_TYPE = 1 THEN" +
                "\t\t\t\t\t\t   CASE WHEN TOTAL - COUPON > 0 THEN ROUND(TOTAL - COUPON, 2) + ROUND(ROUND(TOTAL - COUPON, 2) * TAX, 2) ELSE ROUND(TOTAL - COUPON, 2) END" +
                "\t\t\t\t\t\tELSE" +
                "\t\t\t\t\t\t\tTOTAL - ROUND(TOTAL * COUPON, 2) + ROUND(ROUND(TOTAL - ROUND(TOTAL * COUPON, 2), 2) * TAX, 2)" +
                "\t\t\t\t\t\tEND) AS TOTAL  FROM (SELECT HISTORICO._id," +
                "\t\t\t\t HISTORY_STORES.STORE_NAME AS DESCRICAO," +
                "\t\t\t\t SIMBOLO_MOEDA," +
                "\t\t\t\t QUANTIDADE," +
                "\t\t\t\t VALOR," +
                "\t\t\t\t TAX," +
                "\t\t\t\t COUPON," +
                "\t\t\t\t COUPON_TYPE," +
                "\t\t\t\t CATEGORY_NAME," +
                "\t\t\t\t coalesce(CASE WHEN ITENS_HISTORICO.MULTIPLICAR_VALOR = 1 THEN ROUND(ITENS_HISTORICO.VALOR * ITENS_HISTORICO.QUANTIDADE, 2) ELSE ITENS_HISTORICO.VALOR END, 0) AS TOTAL" +
                "\t\t    FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tHISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tTRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_CATEGORIES ON ( ITENS_HISTORICO.HISTORY_CATEGORY_ID = HISTORY_CATEGORIES._id)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productsStr + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storesStr + ") OR '1'=? ))) AS HISTORICO GROUP BY 1";

        // Column 1 is the label and column 2 the summed total.
        if (sortOrder == 1){
            query += " ORDER BY 1";
        }
        else{
            query += " ORDER BY 2 DESC" ;
        }

        try{

            // Any exception while querying or reading is only printed, and the method then returns
            // the rows gathered so far, possibly none.
            cursor = db.query( query,params );

            // Nao efetua nenhuma acao caso a query nao retorne nada
            if(cursor.moveToFirst()){
                do{
                    String category = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
                    // This local total shadows the field, so the field stays at the zero set
                    // above; the builders set it afterwards.
                    double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                    ChartValue item = new AmountRow();
                    item.setLabel(AppUtils.capitalize(category));
                    item.setValue(total);
                    items.add(item);
                }while(cursor.moveToNext()); //enquanto houver registros, continua o loop
            }
            cursor.close();
            // Reached only after every row has been read without an exception.
            init.onOpen();

        }catch(Exception exception){

            exception.printStackTrace();

        }

        return items;
    }

    public Context getContext() {
        return context;
    }

    public List getItems() {
        return items;
    }

    /**
     * Same filters and cost formula as the category query, but grouped by store name, which is
     * selected as DESCRICAO. HISTORY_CATEGORIES is not joined, so items count here whether or not
     * they match a category row. Labels keep the store name as stored, without capitalization.
     */
    protected List loadStoreItems(){
        String [] paramsUser = new String[] {String.valueOf(AppUtils.getUserId(getContext()))};
        String [] paramsDates = new String[] {String.valueOf(DateUtils2.applyTimezoneOffset(startDate)/1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate)/1000)};
        String [] paramsDatesNoTimeZone = new String[] {String.valueOf(startDate/1000), String.valueOf(endDate/1000)};
        DatabaseInitializer init = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = init.getWritableDatabase();
        Cursor cursor;
        List items = new ArrayList();

        total = 0;

        // joinValues must give one bind slot per name so the params below line up with the
        // placeholders.
        String storesStr = IdSelectionUtils.joinValues(stores);
        String productsStr = IdSelectionUtils.joinValues(products);


        // Same bind order as the category query, because both queries have the same placeholders
        // in the same order.
        String [] params = ObjectArrays.concat( paramsUser  ,paramsDates ,String.class);
        params = ObjectArrays.concat(params, paramsDatesNoTimeZone, String.class);
        params = ObjectArrays.concat(params , new String[] {currencySymbol}, String.class);
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(products), String.class );
        params = ObjectArrays.concat(params , new String [] {products.length == 0 ? "1" : "0"}, String.class );
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(stores), String.class );
        params = ObjectArrays.concat(params ,new String [] {stores.length == 0 ? "1" : "0"}, String.class );

        String query = "SELECT DESCRICAO, SUM(CASE WHEN COUPON_TYPE = 1 THEN" +
                "\t\t\t\t\t\t   CASE WHEN TOTAL - COUPON > 0 THEN ROUND(TOTAL - COUPON, 2) + ROUND(ROUND(TOTAL - COUPON, 2) * TAX, 2) ELSE ROUND(TOTAL - COUPON, 2) END" +
                "\t\t\t\t\t\tELSE" +
                "\t\t\t\t\t\t\tTOTAL - ROUND(TOTAL * COUPON, 2) + ROUND(ROUND(TOTAL - ROUND(TOTAL * COUPON, 2), 2) * TAX, 2)" +
                "\t\t\t\t\t\tEND) AS TOTAL  FROM (SELECT HISTORICO._id," +
                "\t\t\t\t HISTORY_STORES.STORE_NAME AS DESCRICAO," +
                "\t\t\t\t SIMBOLO_MOEDA," +
                "\t\t\t\t QUANTIDADE," +
                "\t\t\t\t VALOR," +
                "\t\t\t\t TAX," +
                "\t\t\t\t COUPON," +
                "\t\t\t\t COUPON_TYPE," +
                "\t\t\t\t coalesce(CASE WHEN ITENS_HISTORICO.MULTIPLICAR_VALOR = 1 THEN ROUND(ITENS_HISTORICO.VALOR * ITENS_HISTORICO.QUANTIDADE, 2) ELSE ITENS_HISTORICO.VALOR END, 0) AS TOTAL" +
                "\t\t    FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tHISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tTRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productsStr + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storesStr + ") OR '1'=? ))) AS HISTORICO GROUP BY 1";

        // Column 1 is the store name and column 2 the total.
        if (sortOrder == 1){
            query += " ORDER BY 1";
        }
        else{
            query += " ORDER BY 2 DESC" ;
        }

        try{

            cursor = db.query( query, params );

            // Nao efetua nenhuma acao caso a query nao retorne nada
            if(cursor.moveToFirst()){
                do{
                    // The raw name is kept here; buildStoreProductReport passes it back as the
                    // store filter for its product query.
                    String store = cursor.getString(cursor.getColumnIndex("DESCRICAO"));
                    double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                    ChartValue item = new AmountRow();
                    item.setLabel(store);
                    item.setValue(total);
                    items.add(item);
                }while(cursor.moveToNext()); //enquanto houver registros, continua o loop
            }
            cursor.close();
            init.onOpen();

        }catch(Exception exception){

            exception.printStackTrace();

        }

        return items;
    }

    /**
     * Groups the filtered item costs by calendar month. strftime reads DATA+TIMEZONE_OFFSET as
     * unix seconds and yields "YYYY-MM" text. Because that text sorts chronologically, sortOrder 1
     * lists months in time order.
     */
    protected List loadMonthItems(){

        String [] paramsUser = new String[] {String.valueOf(AppUtils.getUserId(getContext()))};
        String [] paramsDates = new String[] {String.valueOf(DateUtils2.applyTimezoneOffset(startDate)/1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate)/1000)};
        String [] paramsDatesNoTimeZone = new String[] {String.valueOf(startDate/1000), String.valueOf(endDate/1000)};

        DatabaseInitializer init = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = init.getWritableDatabase();
        Cursor cursor;
        List items = new ArrayList();

        total = 0;

        String storesStr = IdSelectionUtils.joinValues(stores);
        String productsStr = IdSelectionUtils.joinValues(products);


        // Same bind order as the other loaders; the month grouping adds no placeholders.
        String [] params = ObjectArrays.concat( paramsUser  ,paramsDates ,String.class);
        params = ObjectArrays.concat(params, paramsDatesNoTimeZone, String.class);
        params = ObjectArrays.concat(params , new String[] {currencySymbol}, String.class);
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(products), String.class );
        params = ObjectArrays.concat(params , new String [] {products.length == 0 ? "1" : "0"}, String.class );
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(stores), String.class );
        params = ObjectArrays.concat(params ,new String [] {stores.length == 0 ? "1" : "0"}, String.class );

        // The month is taken from the offset-adjusted time for every row, including rows whose
        // TIMEZONE_ID is empty and are therefore filtered on raw DATA.
        String query = "SELECT strftime('%Y-%m', CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER), 'unixepoch') AS MONTH, SUM(CASE WHEN COUPON_TYPE = 1 THEN" +
                "\t\t\t\t\t\t   CASE WHEN TOTAL - COUPON > 0 THEN ROUND(TOTAL - COUPON, 2) + ROUND(ROUND(TOTAL - COUPON, 2) * TAX, 2) ELSE ROUND(TOTAL - COUPON, 2) END" +
                "\t\t\t\t\t\tELSE" +
                "\t\t\t\t\t\t\tTOTAL - ROUND(TOTAL * COUPON, 2) + ROUND(ROUND(TOTAL - ROUND(TOTAL * COUPON, 2), 2) * TAX, 2)" +
                "\t\t\t\t\t\tEND) AS TOTAL  FROM (SELECT HISTORICO._id," +
                "\t\t\t\t DATA," +
                "\t\t\t\t TIMEZONE_OFFSET," +
                "\t\t\t\t SIMBOLO_MOEDA," +
                "\t\t\t\t QUANTIDADE," +
                "\t\t\t\t VALOR," +
                "\t\t\t\t TAX," +
                "\t\t\t\t COUPON," +
                "\t\t\t\t COUPON_TYPE," +
                "\t\t\t\t CATEGORY_NAME," +
                "\t\t\t\t coalesce(CASE WHEN ITENS_HISTORICO.MULTIPLICAR_VALOR = 1 THEN ROUND(ITENS_HISTORICO.VALOR * ITENS_HISTORICO.QUANTIDADE, 2) ELSE ITENS_HISTORICO.VALOR END, 0) AS TOTAL" +
                "\t\t    FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tHISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tTRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_CATEGORIES ON ( ITENS_HISTORICO.HISTORY_CATEGORY_ID = HISTORY_CATEGORIES._id)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productsStr + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storesStr + ") OR '1'=? ))) AS HISTORICO GROUP BY 1";

        if (sortOrder == 1){
            query += " ORDER BY 1";
        }
        else{
            query += " ORDER BY 2 DESC" ;
        }

        try{

            cursor = db.query( query, params );

            // Nao efetua nenhuma acao caso a query nao retorne nada
            if(cursor.moveToFirst()){
                do{
                    String month = cursor.getString(cursor.getColumnIndex("MONTH"));
                    double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                    // Padding turns "YYYY-MM" into "YYYY-MM-01" so it can be parsed with the
                    // "yyyy-MM-dd" pattern below.
                    month += "-01";

                    ChartValue item = new AmountRow();
                    if (isUseRawMonthLabel()){
                        item.setLabel(month);
                    }
                    else {
                        // The padded text is parsed into a date and formatted with the "yyyy-MM"
                        // pattern through DateUtils2, which receives the context.
                        item.setLabel(DateUtils2.formatDate(getContext(), DateUtils2.parseDate(month, "yyyy-MM-dd"), "", "yyyy-MM"));
                    }
                    item.setValue(total);
                    items.add(item);
                }while(cursor.moveToNext()); //enquanto houver registros, continua o loop
            }
            cursor.close();
            init.onOpen();

        }catch(Exception exception){

            exception.printStackTrace();

        }

        return items;
    }

    public double getTotal() {
        return total;
    }

    public boolean isUseRawMonthLabel() {
        return useRawMonthLabel;
    }

    /**
     * Product rows with no category filter: the empty array binds the category flag as "1", so
     * every category passes.
     */
    protected List loadProductItems(String [] stores){
        return loadProductItems(stores, new String []{});
    }

    /**
     * Returns one type-1 row per product (or per product and unit when showUnit is set). Rows are
     * filtered by the given stores and categories plus the products field, and striped alternately
     * starting unstriped. Unlike the other loaders, this one does not reset the total field.
     */
    protected List loadProductItems(String [] stores, String [] categories){

        String [] paramsUser = new String[] {String.valueOf(AppUtils.getUserId(getContext()))};
        String [] paramsDates = new String[] {String.valueOf(DateUtils2.applyTimezoneOffset(startDate)/1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate)/1000)};
        String [] paramsDatesNoTimeZone = new String[] {String.valueOf(startDate/1000), String.valueOf(endDate/1000)};
        DatabaseInitializer init = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = init.getWritableDatabase();
        Cursor cursor;
        List items = new ArrayList();

        // Stores and categories come from the arguments, not the fields, so the nested builders
        // can narrow the query to a single store or category.
        String storesStr = IdSelectionUtils.joinValues(stores);
        String categoriesStr = IdSelectionUtils.joinValues(categories);
        String productsStr = IdSelectionUtils.joinValues(products);

        // Bind order follows the join order: user, four date bounds, currency, category names and
        // flag, product names and flag, store names and flag.
        String [] params = ObjectArrays.concat( paramsUser  ,paramsDates ,String.class);
        params = ObjectArrays.concat(params, paramsDatesNoTimeZone, String.class);
        params = ObjectArrays.concat(params , new String[] {currencySymbol}, String.class);
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(categories), String.class );
        params = ObjectArrays.concat(params , new String [] {categories.length == 0 ? "1" : "0"}, String.class );
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(products), String.class );
        params = ObjectArrays.concat(params , new String [] {products.length == 0 ? "1" : "0"}, String.class );
        params = ObjectArrays.concat(params , TextFormatter.toLowerCaseTrimmed(stores), String.class );
        params = ObjectArrays.concat(params ,new String [] {stores.length == 0 ? "1" : "0"}, String.class );

        String unitCol = "";
        String unitJoin = "";
        String unitSel = "";
        // The three fragments are applied together: unitSel exposes the unit name in the subquery,
        // unitJoin supplies it, and unitCol selects it with the summed quantity. The HISTORY_UNITS
        // join is an inner join, so items without a matching unit row drop out when units are
        // shown.
        if (showUnit){
            unitCol = "UNIDADE, SUM(QUANTIDADE) AS QUANTIDADE,";
            unitJoin = " JOIN HISTORY_UNITS ON ( ITENS_HISTORICO.HISTORY_UNIT_ID = HISTORY_UNITS._id)";
            unitSel = " HISTORY_UNITS.UNIT_NAME AS UNIDADE,";
        }

        String query = "SELECT NOME_PRODUTO, " + unitCol +
                " SUM(CASE WHEN COUPON_TYPE = 1 THEN" +
                "\t\t\t\t\t\t   CASE WHEN TOTAL - COUPON > 0 THEN ROUND(TOTAL - COUPON, 2) + ROUND(ROUND(TOTAL - COUPON, 2) * TAX, 2) ELSE ROUND(TOTAL - COUPON, 2) END" +
                "\t\t\t\t\t\tELSE" +
                "\t\t\t\t\t\t\tTOTAL - ROUND(TOTAL * COUPON, 2) + ROUND(ROUND(TOTAL - ROUND(TOTAL * COUPON, 2), 2) * TAX, 2)" +
                "\t\t\t\t\t\tEND) AS TOTAL  FROM (SELECT HISTORICO._id," +
                "\t\t\t\t SIMBOLO_MOEDA," +
                "\t\t\t\t QUANTIDADE," +
                "\t\t\t\t VALOR," +
                "\t\t\t\t TAX," +
                "\t\t\t\t COUPON," +
                "\t\t\t\t COUPON_TYPE," +
                "\t\t\t\t HISTORY_PRODUCTS.PRODUCT_NAME AS NOME_PRODUTO,"+unitSel+
                "\t\t\t\t coalesce(CASE WHEN ITENS_HISTORICO.MULTIPLICAR_VALOR = 1 THEN ROUND(ITENS_HISTORICO.VALOR * ITENS_HISTORICO.QUANTIDADE, 2) ELSE ITENS_HISTORICO.VALOR END, 0) AS TOTAL" +
                "\t\t    FROM HISTORICO JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tHISTORICO.USUARIO_ID = ? AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t((CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                "\t\t\t\t\t\t\t\t\t\t\t\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '') AND" +
                "\t\t\t\t\t\t\t\t\t\t\t\t\tTRIM(SIMBOLO_MOEDA) = ?)" +
                "\t\t\t\t\t\t\tJOIN HISTORY_CATEGORIES ON ( ITENS_HISTORICO.HISTORY_CATEGORY_ID = HISTORY_CATEGORIES._id AND ( CATEGORY_NAME IN (" + categoriesStr + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\tJOIN HISTORY_PRODUCTS ON ( ITENS_HISTORICO.HISTORY_PRODUCT_ID = HISTORY_PRODUCTS._id AND ( PRODUCT_NAME IN (" + productsStr + ") OR '1'=? ))" +
                "\t\t\t\t\t\t\tJOIN HISTORY_STORES ON ( HISTORICO.HISTORY_STORE_ID = HISTORY_STORES._id AND ( STORE_NAME IN (" + storesStr + ") OR '1'=? ))" +
                unitJoin + " ) AS HISTORICO";

        // With units shown, a product bought in two units yields two rows, one per unit.
        if (showUnit){
            query += " GROUP BY 1,2";
        }
        else{
            query += " GROUP BY 1";
        }
        if (sortOrder == 1){
            query += " ORDER BY 1";
        }
        else if (showUnit){
            query += " ORDER BY 4 DESC" ;
        }
        else{
            query += " ORDER BY 2 DESC" ;
        }
        try{

            cursor = db.query( query, params );

            // Nao efetua nenhuma acao caso a query nao retorne nada
            if(cursor.moveToFirst()){
                // Alternates per row, so shading restarts unstriped on each call, including each
                // nested section.
                boolean striped = false;
                do{
                    String product = cursor.getString(cursor.getColumnIndex("NOME_PRODUTO"));
                    double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));

                    AmountRow item = new AmountRow();
                    if (showUnit) {
                        // These columns exist only when the unit fragments were added; reading
                        // them otherwise would find no such column.
                        double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
                        String unit = cursor.getString(cursor.getColumnIndex("UNIDADE"));
                        item.setAmount(quantity);
                        item.setUnit(unit);
                    }
                    item.setLabel(AppUtils.capitalize(product));
                    item.setValue(total);
                    item.setType(1);
                    item.setStriped(striped);
                    striped = !striped;
                    items.add(item);
                }while(cursor.moveToNext()); //enquanto houver registros, continua o loop
            }
            cursor.close();
            init.onOpen();

        }catch(Exception exception){

            exception.printStackTrace();

        }

        return items;
    }

    /**
     * Dispatches on reportType and returns the number of rows built. Any other value returns 0 and
     * leaves items and total as they were.
     */
    public int build(){
        int size = 0;
        switch (reportType){
            case 1:
                size = buildProductReport();
                break;
            case 2:
                size = buildStoreReport();
                break;
            case 3:
                size = buildStoreProductReport();
                break;
            case 4:
                size = buildCategoryReport();
                break;
            case 5:
                size = buildCategoryProductReport();
                break;
            case 6:
                size = buildMonthlyReport();
                break;
        }
        return size;
    }

    /**
     * Copies each category row into a fresh type-1 row with alternating stripes, adds up total,
     * then sets each row's percent of that same sum. The sum returned by sumAndComputePercentages
     * equals total and is not needed.
     */
    public int buildCategoryReport(){
        items = new ArrayList();
        total = 0;
        List categories = loadCategoryItems();
        boolean striped = false;
        for (Object object : categories) {
            AmountRow category = (AmountRow)object;
            AmountRow item = new AmountRow();
            item.setType(1);
            item.setLabel(category.getLabel());
            item.setValue(category.getValue());
            item.setStriped(striped);
            striped = !striped;
            items.add(item);
            total += category.getValue();
        }
        //compute percents
        sumAndComputePercentages(items);
        return items.size();
    }

    /**
     * Emits one section per category: a type-2 header with the upper-cased name, its product rows,
     * a type-3 footer carrying the category total, and a type-4 spacer. Each category's products
     * come from a separate query. Their percentages are shares of that category's product
     * subtotal, and total becomes the sum of those subtotals.
     */
    protected int buildCategoryProductReport(){

        items = new ArrayList();
        total = 0;
        List categories = loadCategoryItems();
        for (Object object : categories) {
            ChartValue item = (AmountRow)object;
            //category item
            AmountRow categoryItem = new AmountRow();
            categoryItem.setType(2);
            categoryItem.setLabel(item.getLabel().toUpperCase());
            items.add(categoryItem);

            // The label is the capitalized category name and is passed as the category filter; the
            // stores field still applies.
            List products = loadProductItems(stores, new String[] {item.getLabel()});
            double subTotal = sumAndComputePercentages(products);
            total += subTotal;
            items.addAll(products);

            //total category item
            AmountRow categoryTotalItem = new AmountRow();
            categoryTotalItem.setType(3);
            // The footer uses the category query's total, while the grand total adds up the
            // product subtotals.
            categoryTotalItem.setValue(item.getValue());
            items.add(categoryTotalItem);

            //space item
            AmountRow space = new AmountRow();
            space.setType(4);
            items.add(space);
        }
        return items.size();
    }

    /**
     * Same shape as the category report, except the store names are capitalized here because the
     * store loader leaves them as stored.
     */
    protected int buildStoreReport(){
        items = new ArrayList();
        total = 0;
        List stores = loadStoreItems();
        boolean striped = false;
        for (Object object : stores) {
            AmountRow store = (AmountRow)object;
            AmountRow item = new AmountRow();
            item.setType(1);
            item.setLabel(AppUtils.capitalize(store.getLabel()));
            item.setValue(store.getValue());
            item.setStriped(striped);
            striped = !striped;
            items.add(item);
            total += store.getValue();
        }
        //compute percents
        sumAndComputePercentages(items);
        return items.size();
    }

    /**
     * Same section layout as the category version, but each section's products are limited to one
     * store and no category filter is applied. The stores field is used only by the outer store
     * query.
     */
    protected int buildStoreProductReport(){

        items = new ArrayList();
        total = 0;
        List stores = loadStoreItems();
        for (Object object : stores) {
            ChartValue item = (AmountRow)object;
            //store item
            AmountRow storeItem = new AmountRow();
            storeItem.setType(2);
            storeItem.setLabel(item.getLabel().toUpperCase());
            items.add(storeItem);

            // The uncapitalized store label is passed as the filter, so it is the name as read
            // from the store query.
            List products = loadProductItems(new String[] {item.getLabel()});
            double subTotal = sumAndComputePercentages(products);
            total += subTotal;
            items.addAll(products);

            //total store item
            AmountRow categoryTotalItem = new AmountRow();
            categoryTotalItem.setType(3);
            // The footer carries the store total from the store query.
            categoryTotalItem.setValue(item.getValue());
            items.add(categoryTotalItem);

            //space item
            AmountRow space = new AmountRow();
            space.setType(4);
            items.add(space);
        }
        return items.size();
    }

    /**
     * Copies each month row into a fresh type-1 striped row, adds up total, then sets each row's
     * percent of the period's sum.
     */
    public int buildMonthlyReport(){
        items = new ArrayList();
        total = 0;
        List months = loadMonthItems();
        boolean striped = false;
        for (Object object : months) {
            AmountRow month = (AmountRow)object;
            AmountRow item = new AmountRow();
            item.setType(1);
            item.setLabel(month.getLabel());
            item.setValue(month.getValue());
            item.setStriped(striped);
            striped = !striped;
            items.add(item);
            total += month.getValue();
        }
        //compute percents
        sumAndComputePercentages(items);

        return items.size();
    }

    /**
     * The loader's rows are already typed and striped, so they are used directly; the returned sum
     * becomes the grand total.
     */
    protected int buildProductReport(){
        items = loadProductItems(stores);
        //compute percents and total
        total = sumAndComputePercentages(items);
        return items.size();
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setStores(String[] stores) {
        this.stores = stores;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setProducts(String[] products) {
        this.products = products;
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setUseRawMonthLabel(boolean useRawMonthLabel) {
        this.useRawMonthLabel = useRawMonthLabel;
    }
}
