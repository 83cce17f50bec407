/*
 * Reads and writes a per-user purchase history in SQLite. insertHistory snapshots the checked
 * items of a shopping list into one HISTORICO row plus ITENS_HISTORICO rows, and the other public
 * methods count, list and total those records. Every query is filtered by the user id fetched once
 * in the constructor, so that id is the state all methods share. Category, product, unit and store
 * names are deduplicated through find-then-insert helpers that map a normalized name to a row id
 * in the HISTORY_* tables. Totals are rebuilt item by item: price is multiplied by quantity when
 * MULTIPLICAR_VALOR is 1, and coupon and tax are rounded to two decimals.
 */
package app.history;

import app.dao2.ItemMapper;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.device.DateUtils2;
import app.device.UnitConverter;
import app.ui2.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HistoryReport {

    /**
     * Scopes every query and every inserted row. It is set from AppUtils.getUserId in the
     * constructor and changes only through setUserId, so a user switch after construction is seen
     * only if setUserId is called.
     */
    private Long userId;
    private Context context;

    /**
     * The context is kept to reach the DatabaseInitializer singleton, read the user id and
     * currency symbol, and show alerts.
     */
    public HistoryReport(Context c) {
        this.context = c;
        this.setUserId(AppUtils.getUserId(this.context));
    }

    /**
     * Counts the current user's history rows. COUNT always yields exactly one row, so the loop
     * body runs once. Returns 0 when the query throws, the same value as for an empty history.
     */
    public long getHistoryCount() {
        String args[] = {String.valueOf(getUserId())};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;
        long historyCount = 0;
        try {

            sql = "SELECT COUNT(1)  " +
                    "FROM HISTORICO  " +
                    "WHERE USUARIO_ID = ?";
            sql_cursor = db.query(sql, args);

            if (sql_cursor.moveToFirst()) {
                do {
                    historyCount = sql_cursor.getLong(0);
                } while (sql_cursor.moveToNext());
            }
            sql_cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyCount;

    }

    /**
     * Counts the user's histories whose date lies in [startDate, endDate], inclusive at both ends.
     * Both bounds arrive in milliseconds and are divided by 1000 because DATA holds epoch seconds,
     * as written by insertHistory. For example, startDate 86_400_000 becomes the argument 86400.
     */
    public long countHistoryBetween(long startDate, long endDate) {
        String args[] = {String.valueOf(getUserId())};
        // Bounds for rows that carry a time zone. They pass through DateUtils2.applyTimezoneOffset
        // and are converted to seconds, so they can be compared with DATA + TIMEZONE_OFFSET.
        String args2[] = {String.valueOf(DateUtils2.applyTimezoneOffset(startDate) / 1000), String.valueOf(DateUtils2.applyTimezoneOffset(endDate) / 1000)};
        // Unadjusted bounds in seconds, used for rows whose TIMEZONE_ID is empty.
        String args3[] = {String.valueOf(startDate / 1000), String.valueOf(endDate / 1000)};
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();
        // Guava concat returns a new array with the second array appended. The result is [user,
        // adjusted start, adjusted end, raw start, raw end], which must match the order of the
        // five placeholders below; reordering either side silently changes the count.
        args = ObjectArrays.concat(args, args2, String.class);
        args = ObjectArrays.concat(args, args3, String.class);
        String sql = "";
        Cursor cursor = null;
        long rowid = 0;
        try {

            // entries with a time zone are compared in local time, older ones by the raw date
            sql = "SELECT COUNT(1)  " +
                    "FROM HISTORICO  " +
                    "WHERE USUARIO_ID = ? AND" +
                    "\t\t(" +
                    "(CAST(HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) >= ? AND CAST( HISTORICO.DATA + HISTORICO.TIMEZONE_OFFSET AS INTEGER) <= ? AND HISTORICO.TIMEZONE_ID <> '') OR " +
                    "\t\t HISTORICO.DATA >= ? AND HISTORICO.DATA <= ? AND HISTORICO.TIMEZONE_ID = '')";
            cursor = db.query(sql, args);

            if (cursor.moveToFirst()) {
                do {
                    rowid = cursor.getLong(0);
                } while (cursor.moveToNext());
            }

            cursor.close();
            dbInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowid;
    }

    /**
     * Returns the distinct currency symbols, trimmed, found in the user's histories, as Strings.
     * Grouping on the trimmed value merges symbols that differ only by surrounding spaces. The
     * list is empty when there are no histories or the query throws.
     */
    public List getCurrencySymbols() {
        String args[] = {String.valueOf(getUserId())};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;

        List rowIds = new ArrayList();
        try {

            sql = "SELECT TRIM(SIMBOLO_MOEDA) AS SIMBOLO_MOEDA  " +
                    "FROM HISTORICO " +
                    "WHERE USUARIO_ID = ? " +
                    "GROUP BY TRIM(SIMBOLO_MOEDA) ";
            sql_cursor = db.query(sql, args);
            if (sql_cursor.moveToFirst()) {
                do {
                    String currencySymbol = sql_cursor.getString(sql_cursor.getColumnIndex("SIMBOLO_MOEDA"));
                    rowIds.add(currencySymbol);
                } while (sql_cursor.moveToNext());
            }
            sql_cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowIds;

    }

    /**
     * Later calls use the new id at once, because each method reads it through getUserId when
     * building its arguments.
     */
    public void setUserId(Long l) {
        userId = l;
    }

    /**
     * Looks up a HISTORY_CATEGORIES row by exact name for the current user and returns its _id,
     * reading only the first match. Returns 0 when nothing matches or the query throws. Matching
     * is exact, so callers must normalize the name the same way it was normalized when inserted.
     * The caller supplies and keeps ownership of the db handle.
     */
    public long findCategoryId(SupportSQLiteDatabase db, String categoryName) {
        Cursor c = null;

        long historyCategoryId = 0l;

        final String[] columns = new String[]{"_id"};
        String where = "CATEGORY_NAME = ? AND USUARIO_ID = ?";
        String[] args = new String[]{categoryName, String.valueOf(getUserId())};

        try {
            c = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("HISTORY_CATEGORIES")
                            .columns(columns)
                            .selection(where, args)
                            .create());
            if (c.moveToFirst()) {
                historyCategoryId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyCategoryId;

    }

    /**
     * Same lookup as findCategoryId, against HISTORY_PRODUCTS by PRODUCT_NAME. A result of 0 means
     * not found or failed.
     */
    public long findProductId(SupportSQLiteDatabase db, String productName) {
        Cursor c = null;

        long historyProductId = 0l;

        final String[] columns = new String[]{"_id"};
        String where = "PRODUCT_NAME = ? AND USUARIO_ID = ?";
        String[] args = new String[]{productName, String.valueOf(getUserId())};

        try {
            c = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("HISTORY_PRODUCTS")
                            .columns(columns)
                            .selection(where, args)
                            .create());
            if (c.moveToFirst()) {
                historyProductId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyProductId;

    }

    /**
     * Same lookup as findCategoryId, against HISTORY_STORES by STORE_NAME. A result of 0 means not
     * found or failed.
     */
    public long findStoreId(SupportSQLiteDatabase db, String storeName) {
        Cursor c = null;

        long hisoryStoreId = 0l;

        final String[] columns = new String[]{"_id"};
        String where = "STORE_NAME = ? AND USUARIO_ID = ?";
        String[] args = new String[]{storeName, String.valueOf(getUserId())};

        try {
            c = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("HISTORY_STORES")
                            .columns(columns)
                            .selection(where, args)
                            .create());
            if (c.moveToFirst()) {
                hisoryStoreId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hisoryStoreId;

    }

    /**
     * Same lookup as findCategoryId, against HISTORY_UNITS by UNIT_NAME. A result of 0 means not
     * found or failed.
     */
    public long findUnitId(SupportSQLiteDatabase db, String unitName) {
        Cursor c = null;

        long historyUnitId = 0l;

        final String[] columns = new String[]{"_id"};
        String where = "UNIT_NAME = ? AND USUARIO_ID = ?";
        String[] args = new String[]{unitName, String.valueOf(getUserId())};

        try {
            c = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("HISTORY_UNITS")
                            .columns(columns)
                            .selection(where, args)
                            .create());
            if (c.moveToFirst()) {
                historyUnitId = c.getLong(c.getColumnIndex("_id"));
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyUnitId;

    }

    /**
     * Opens the shared database and delegates to getOrCreateStoreId, returning -1 if that throws.
     * The name is used exactly as given. insertHistory stores lowercased, trimmed names, so pass a
     * name normalized that way to reuse its rows.
     */
    public long getOrCreateStore(String storeName) {
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getReadableDatabase();
        long rowId = -1;
        try {
            rowId = getOrCreateStoreId(db, storeName);
            dbInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId;
    }

    /**
     * Returns one HistoryDescription per distinct description in the user's histories, using the
     * caller's db. Descriptions are lowercased and trimmed before grouping, so "Market " and
     * "market" collapse into one entry, which AppUtils.capitalize then reformats. Nothing is
     * caught here, so query errors reach the caller.
     */
    public List getDescriptions(SupportSQLiteDatabase db) {

        String sql = "";

        Cursor sql_cursor = null;

        HistoryDescription description = null;

        List rowIds = new ArrayList();

        String args[] = {String.valueOf(getUserId())};

        sql = "SELECT TRIM(LOWER(DESCRICAO)) AS DESCRICAO  " +
                "FROM HISTORICO " +
                "WHERE USUARIO_ID = ? " +
                "GROUP BY 1";
        // GROUP BY 1 groups on the first selected column, which is the normalized description, not
        // the raw text.
        sql_cursor = db.query(sql, args);
        if (sql_cursor.moveToFirst()) {
            do {
                description = new HistoryDescription();
                description.setDescription(AppUtils.capitalize(sql_cursor.getString(sql_cursor.getColumnIndex("DESCRICAO"))));
                rowIds.add(description);
            } while (sql_cursor.moveToNext());
        }
        sql_cursor.close();


        return rowIds;

    }

    /**
     * Find-then-insert. Any result of 0 or below from findStoreId counts as missing, and a new row
     * owned by the current user is inserted; the insert's result is returned. A later call with
     * the same name finds that row instead of inserting again.
     */
    public long getOrCreateStoreId(SupportSQLiteDatabase db, String storeName) {

        long rowId = findStoreId(db, storeName);

        if (rowId <= 0) {
            ContentValues values = new ContentValues();
            values.put("USUARIO_ID", getUserId());
            values.put("STORE_NAME", storeName);
            rowId = db.insert("HISTORY_STORES",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values);
        }


        return rowId;

    }

    /**
     * Same find-then-insert as getOrCreateStoreId, for HISTORY_UNITS keyed by UNIT_NAME.
     */
    public long getOrCreateUnitId(SupportSQLiteDatabase db, String unitName) {

        long rowId = findUnitId(db, unitName);

        if (rowId <= 0) {
            ContentValues values = new ContentValues();
            values.put("USUARIO_ID", getUserId());
            values.put("UNIT_NAME", unitName);
            rowId = db.insert("HISTORY_UNITS",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values);
        }


        return rowId;

    }

    /**
     * Same find-then-insert as getOrCreateStoreId, for HISTORY_PRODUCTS keyed by PRODUCT_NAME.
     */
    public long getOrCreateProductId(SupportSQLiteDatabase db, String productName) {

        long rowId = findProductId(db, productName);

        if (rowId <= 0) {
            ContentValues values = new ContentValues();
            values.put("USUARIO_ID", getUserId());
            values.put("PRODUCT_NAME", productName);
            rowId = db.insert("HISTORY_PRODUCTS",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values);
        }


        return rowId;

    }

    /**
     * Same find-then-insert as getOrCreateStoreId, for HISTORY_CATEGORIES keyed by CATEGORY_NAME.
     */
    public long getOrCreateCategoryId(SupportSQLiteDatabase db, String categoryName) {

        long rowId = findCategoryId(db, categoryName);

        if (rowId <= 0) {
            ContentValues values = new ContentValues();
            values.put("USUARIO_ID", getUserId());
            values.put("CATEGORY_NAME", categoryName);
            rowId = db.insert("HISTORY_CATEGORIES",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values);
        }


        return rowId;

    }

    /**
     * Tells whether the user has histories but no category rows yet. For example, 12 histories and
     * 0 categories gives true, while 0 histories gives false whatever the category count. The two
     * single-row subqueries are cross-joined into one row: column 0 is the history count and
     * column 1 the category count.
     */
    public boolean needsCategoryMigration(SupportSQLiteDatabase db) {

        boolean needsCategoryMigration = false;

        Cursor sql_cursor = null;

        sql_cursor = db.query(
                "SELECT HISTORICOS.TOTAL, " +
                        "\t\tHISTORY_CATEGORIES.TOTAL" +
                        "\t\tFROM (SELECT COUNT(1) AS TOTAL FROM HISTORICO WHERE USUARIO_ID = ?) AS HISTORICOS," +
                        "\t\t(SELECT COUNT(1) AS TOTAL FROM HISTORY_CATEGORIES WHERE USUARIO_ID = ?) AS HISTORY_CATEGORIES",
                new String[]{String.valueOf(getUserId()), String.valueOf(getUserId())});
        if (sql_cursor.moveToFirst()) {
            long historyCount = sql_cursor.getLong(0);
            long historyCategoryCount = sql_cursor.getLong(1);
            if (historyCount > 0 && historyCategoryCount == 0) {
                needsCategoryMigration = true;
            }
        }
        sql_cursor.close();

        return needsCategoryMigration;

    }

    /**
     * Copies every checked (CHECADO = 1) item of type 0 from the given list into ITENS_HISTORICO
     * under historyId, in product-name order. Each row also gets history category, product and
     * unit ids from the get-or-create helpers. It runs inside insertHistory's transaction; any
     * exception here propagates, so the whole history insert is rolled back.
     */
    private void copyItemsToHistory(SupportSQLiteDatabase db, long historyId, long listId) {

        UnitConverter unitConverter = new UnitConverter(context);

        // The left outer joins keep an item even when its product, unit, price unit or category
        // row has no match. Tax and coupon are zeroed unless their HAVE_ flags equal 1.
        String sql = "SELECT " + historyId + ", " +
                "PRODUTOS.NOME AS NOME_PRODUTO," +
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE," +
                "UNIDADES.NOME AS UNIDADE," +
                "CATEGORIAS.NOME AS CATEGORIA," +

                "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR," +
                "PRICE_UNIT.NOME AS PRICE_UNIT_NAME," +

                "ITENS_LISTA.VALOR AS VALOR," +
                "ITENS_LISTA.PRICE_UNIT_ID AS PRICE_UNIT_ID," +
                "CASE WHEN ITENS_LISTA.HAVE_TAX = 1 THEN ITENS_LISTA.TAX ELSE 0 END AS TAX," +
                "CASE WHEN ITENS_LISTA.HAVE_COUPON = 1 THEN ITENS_LISTA.COUPON ELSE 0 END AS COUPON," +
                "ITENS_LISTA.COUPON_TYPE AS COUPON_TYPE," +
                "0," +
                "0," +
                "1," +
                getUserId() +

                " FROM ITENS_LISTA" +
                " LEFT OUTER JOIN PRODUTOS" +
                " ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = " + getUserId() + ")" +
                " LEFT OUTER JOIN UNIDADES UNIDADES" +
                " ON (ITENS_LISTA.UNIDADE = UNIDADES._id AND ITENS_LISTA.USUARIO_ID = " + getUserId() + ")" +
                " LEFT OUTER JOIN UNIDADES PRICE_UNIT" +
                " ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._id AND ITENS_LISTA.USUARIO_ID = " + getUserId() + ")" +
                " LEFT OUTER JOIN CATEGORIAS" +
                " ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id AND ITENS_LISTA.USUARIO_ID = " + getUserId() + ")" +
                " WHERE ITENS_LISTA.LISTA_ID = " + listId +
                " AND ITENS_LISTA.USUARIO_ID = " + getUserId() +
                " AND ITENS_LISTA.TIPO = 0" +
                " AND ITENS_LISTA.CHECADO = 1" +
                " ORDER BY PRODUTOS.NOME";

        Cursor cursor = db.query(
                sql,
                new String[]{}
        );

        try {
        if (cursor.moveToFirst()) {
            do {

                String PRODUTO_NOME = cursor.getString(cursor.getColumnIndex("NOME_PRODUTO"));
                double QUANTIDADE = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
                String UNIDADE = cursor.getString(cursor.getColumnIndex("UNIDADE"));
                String CATEGORIA = cursor.getString(cursor.getColumnIndex("CATEGORIA"));
                double VALOR = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                double TAX = cursor.getDouble(cursor.getColumnIndex("TAX"));
                double COUPON = cursor.getDouble(cursor.getColumnIndex("COUPON"));
                int COUPON_TYPE = cursor.getInt(cursor.getColumnIndex("COUPON_TYPE"));

                int MULTIPLICAR_VALOR;
                // When PRICE_UNIT_ID is set, the price unit decides the multiply flag instead of
                // the item unit's own MULTIPLICAR_VALOR.
                if (!cursor.isNull(cursor.getColumnIndex("PRICE_UNIT_ID"))) {
                    // the price refers to its own unit: express the quantity in that unit when possible
                    String PRICE_UNIT_NAME = cursor.getString(cursor.getColumnIndex("PRICE_UNIT_NAME"));
                    boolean areUnitsCompatible = unitConverter.areUnitsCompatible(PRICE_UNIT_NAME, UNIDADE);
                    // When the units are compatible or identical, the quantity is converted into
                    // the price unit, the unit is replaced, and the flag is set to 1 so the totals
                    // multiply price by the converted quantity. Otherwise the original quantity
                    // and unit stay, and flag 0 makes the totals take VALOR as the line amount.
                    if (areUnitsCompatible || UNIDADE.equals(PRICE_UNIT_NAME)) {
                        QUANTIDADE = unitConverter.convert(QUANTIDADE, UNIDADE, PRICE_UNIT_NAME);
                        UNIDADE = PRICE_UNIT_NAME;
                        MULTIPLICAR_VALOR = 1;
                    } else {
                        MULTIPLICAR_VALOR = 0;
                    }
                } else {
                    // Without a price unit, the joined unit's MULTIPLICAR_VALOR decides whether
                    // VALOR is per unit.
                    MULTIPLICAR_VALOR = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
                }

                // Names are lowercased and trimmed, so the same category, product or unit maps to
                // one HISTORY_* row regardless of case or surrounding spaces. Each name must be
                // non-null here, since it is dereferenced.
                long historyCategoryId = getOrCreateCategoryId(db, CATEGORIA.toLowerCase().trim());
                long historyProductId = getOrCreateProductId(db, PRODUTO_NOME.toLowerCase().trim());
                long historyUnitId = getOrCreateUnitId(db, UNIDADE.toLowerCase().trim());

                // The item row keeps the display-case product name and unit alongside the
                // normalized ids. TIPO and ORDEM are written as 0, and SINCRONIZAR as 1.
                ContentValues values = new ContentValues();

                values.put("HISTORICO_ID", historyId);
                values.put("NOME_PRODUTO", PRODUTO_NOME);
                values.put("QUANTIDADE", QUANTIDADE);
                values.put("UNIDADE", UNIDADE);
                values.put("MULTIPLICAR_VALOR", MULTIPLICAR_VALOR);
                values.put("VALOR", VALOR);
                values.put("TAX", TAX);
                values.put("COUPON", COUPON);
                values.put("COUPON_TYPE", COUPON_TYPE);
                values.put("TIPO", 0);
                values.put("ORDEM", 0);
                values.put("SINCRONIZAR", 1);
                values.put("USUARIO_ID", getUserId());
                values.put("HISTORY_CATEGORY_ID", historyCategoryId);
                values.put("HISTORY_PRODUCT_ID", historyProductId);
                values.put("HISTORY_UNIT_ID", historyUnitId);

                db.insert("ITENS_HISTORICO",
                        SQLiteDatabase.CONFLICT_ABORT,
                        values);

            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads every item of one history for the current user into PurchaseEntry objects. The args
     * order (user, then history) matches the placeholder order. Each column goes through the
     * setter on its line, so changes to PurchaseEntry must keep those pairings. Returns an empty
     * list when the history has no items or the query throws.
     */
    public List getHistoryItems(long rowId) {
        String args[] = {String.valueOf(this.getUserId()), String.valueOf(rowId)};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;

        PurchaseEntry o = null;

        List rowIds = new ArrayList();
        try {

            sql = "SELECT _id , " +
                    "\t\t NOME_PRODUTO," +
                    "\t\t QUANTIDADE," +
                    "\t\t UNIDADE," +
                    "\t\t MULTIPLICAR_VALOR," +
                    "\t\t VALOR," +
                    "\t\t ORDEM," +
                    "\t\t TIPO," +

                    "\t\t TAX," +
                    "\t\t COUPON," +
                    "\t\t COUPON_TYPE" +
                    " " +
                    " FROM ITENS_HISTORICO " +
                    " WHERE USUARIO_ID = ? AND HISTORICO_ID = ?";
            sql_cursor = db.query(sql, args);
            if (sql_cursor.moveToFirst()) {
                do {
                    o = new PurchaseEntry();
                    o.setRowId(sql_cursor.getLong(sql_cursor.getColumnIndex("_id")));
                    o.setDescription(sql_cursor.getString(sql_cursor.getColumnIndex("NOME_PRODUTO")));
                    o.setAmount(sql_cursor.getDouble(sql_cursor.getColumnIndex("QUANTIDADE")));
                    o.setTimezone(sql_cursor.getString(sql_cursor.getColumnIndex("UNIDADE")));
                    o.setQuantity(sql_cursor.getInt(sql_cursor.getColumnIndex("MULTIPLICAR_VALOR")));
                    o.setPrice(sql_cursor.getDouble(sql_cursor.getColumnIndex("VALOR")));
                    o.setCount(sql_cursor.getInt(sql_cursor.getColumnIndex("ORDEM")));
                    o.setPosition(sql_cursor.getInt(sql_cursor.getColumnIndex("TIPO")));
                    o.setDiscount(sql_cursor.getDouble(sql_cursor.getColumnIndex("TAX")));
                    o.setTax(sql_cursor.getDouble(sql_cursor.getColumnIndex("COUPON")));
                    o.setSortOrder(sql_cursor.getInt(sql_cursor.getColumnIndex("COUPON_TYPE")));
                    rowIds.add(o);
                } while (sql_cursor.moveToNext());
            }
            sql_cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowIds;
    }

    /**
     * Returns the currency symbol stored on one history row, or an empty string when no row
     * matches this id and user. A failure shows an alert with the exception message and also
     * returns the empty string.
     */
    public String getCurrencySymbol(long historyId) {
        String[] columns = {"SIMBOLO_MOEDA"};
        String[] args = {String.valueOf(historyId), String.valueOf(getUserId())};
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();
        String currencySymbol = "";
        try {
            Cursor cursor = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("HISTORICO")
                            .columns(columns)
                            .selection("_id = ? AND USUARIO_ID = ?", args)
                            .create());
            if (cursor.moveToFirst()) {
                currencySymbol = cursor.getString(cursor.getColumnIndex("SIMBOLO_MOEDA"));
            }
            cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            AppUtils.showAlert("Aten\u00e7\u00e3o", e.getMessage(), context);
        }
        return currencySymbol;
    }

    /**
     * Sums the coupon amounts of one history's items; nothing is subtracted here. With flag 1 the
     * line price is price × quantity rounded to cents. A type 1 coupon adds its face value, and a
     * type 2 coupon adds that fraction of the line price. For example, price 10.00, quantity 2,
     * flag 1 and coupon 0.10 of type 2 adds 2.00, while coupon 3 of type 1 adds 3.00.
     */
    public double getTotalCoupon(long id) {
        String args[] = {String.valueOf(id), String.valueOf(getUserId())};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;

        double sum = 0;
        try {

            sql = "SELECT ITENS_HISTORICO.MULTIPLICAR_VALOR," +
                    "\t\tITENS_HISTORICO.VALOR," +
                    "\t\tITENS_HISTORICO.QUANTIDADE," +
                    "\t\tITENS_HISTORICO.TAX," +
                    "\t\tITENS_HISTORICO.COUPON," +
                    "\t\tITENS_HISTORICO.COUPON_TYPE " +
                    " FROM ITENS_HISTORICO" +
                    " WHERE ITENS_HISTORICO.HISTORICO_ID = ? AND ITENS_HISTORICO.USUARIO_ID = ?";
            sql_cursor = db.query(sql, args);
            // sum stays 0 for a history without items, or when the query throws before the loop.
            if (sql_cursor.moveToFirst()) {
                sum = 0;
                do {
                    double quantity = sql_cursor.getDouble(sql_cursor.getColumnIndex("QUANTIDADE"));
                    double price = sql_cursor.getDouble(sql_cursor.getColumnIndex("VALOR"));
                    int disitems = sql_cursor.getInt(sql_cursor.getColumnIndex("MULTIPLICAR_VALOR"));
                    sql_cursor.getDouble(sql_cursor.getColumnIndex("TAX"));
                    double discount = sql_cursor.getDouble(sql_cursor.getColumnIndex("COUPON"));
                    int discountType = sql_cursor.getInt(sql_cursor.getColumnIndex("COUPON_TYPE"));

                    if (disitems == 1) {
                        price = AppUtils.roundDouble(price * quantity, 2);
                    }

                    // Zero or negative coupons, and coupon types other than 1 and 2, add nothing.
                    if (discount > 0) {
                        switch (discountType) {
                            case 1: // fixed amount
                                sum += discount;
                                break;
                            case 2: // fraction of the price
                                sum += AppUtils.roundDouble(price * discount, 2);
                                break;
                            default:
                                break;
                        }
                    }

                } while (sql_cursor.moveToNext());

            } else {
                sum = 0;
            }

            sql_cursor.close();
            dbInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sum;
    }

    /**
     * Sums the tax of one history's items, charged on the price left after the coupon. For
     * example, price 20.00 with flag 0 and coupon 5 of type 1 gives 15.00, so tax 0.08 adds 1.20.
     * With coupon 0.10 of type 2 instead, the price becomes 20.00 − 2.00 = 18.00, and the tax adds
     * 1.44.
     */
    public double getTotalTax(long id) {
        String args[] = {String.valueOf(id), String.valueOf(getUserId())};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;

        double sum = 0;
        try {

            sql = "SELECT ITENS_HISTORICO.MULTIPLICAR_VALOR," +
                    "\t\tITENS_HISTORICO.VALOR," +
                    "\t\tITENS_HISTORICO.QUANTIDADE," +
                    "\t\tITENS_HISTORICO.TAX," +
                    "\t\tITENS_HISTORICO.COUPON," +
                    "\t\tITENS_HISTORICO.COUPON_TYPE " +
                    " FROM ITENS_HISTORICO" +
                    " WHERE ITENS_HISTORICO.HISTORICO_ID = ? AND ITENS_HISTORICO.USUARIO_ID = ?";
            sql_cursor = db.query(sql, args);
            if (sql_cursor.moveToFirst()) {
                sum = 0;
                do {
                    double quantity = sql_cursor.getDouble(sql_cursor.getColumnIndex("QUANTIDADE"));
                    double price = sql_cursor.getDouble(sql_cursor.getColumnIndex("VALOR"));
                    int disitems = sql_cursor.getInt(sql_cursor.getColumnIndex("MULTIPLICAR_VALOR"));
                    double tax = sql_cursor.getDouble(sql_cursor.getColumnIndex("TAX"));
                    double discount = sql_cursor.getDouble(sql_cursor.getColumnIndex("COUPON"));
                    int discountType = sql_cursor.getInt(sql_cursor.getColumnIndex("COUPON_TYPE"));

                    // Same line-price rule as getTotalCoupon: with flag 1, price × quantity
                    // rounded to cents.
                    if (disitems == 1) {
                        price = AppUtils.roundDouble(price * quantity, 2);
                    }

                    if ((discount > 0)) {
                        switch (discountType) {
                            case 1: // fixed amount
                                price = AppUtils.roundDouble(price - discount, 2);
                                break;
                            case 2: // fraction of the price
                                // The rounded coupon fraction is removed first, then the
                                // difference is rounded again.
                                price = AppUtils.roundDouble(price - AppUtils.roundDouble(discount * price, 2), 2);
                                break;
                            default:
                                break;
                        }
                    }

                    // A coupon that brings the price to zero or below leaves that item untaxed.
                    if (tax > 0 && price > 0) {
                        sum += AppUtils.roundDouble(price * tax, 2);
                    }

                } while (sql_cursor.moveToNext());

            } else {
                sum = 0;
            }

            sql_cursor.close();
            dbInitializer.onOpen();

        } catch (Exception e) {
            // Errors show an alert and return whatever had been summed before the failure.
            AppUtils.showAlert("Aten\u00e7\u00e3o", e.getMessage(), context);
        }

        return sum;
    }

    /**
     * Total of one history with disableQuantity false; see calculateTotal.
     */
    public double getTotal(long id) {
        return calculateTotal(id, false);
    }

    /**
     * Totals one history by passing each item's raw values to
     * ItemMapper.calculatePriceWithAdjustments. The multiply flag, coupon and tax become booleans:
     * the flag must equal 1 and the amounts must be above 0. disableQuantity is forwarded
     * unchanged for every item. Returns 0 for an empty history, and the partial sum if the query
     * throws midway.
     */
    public double calculateTotal(long id, boolean disableQuantity) {
        String args[] = {String.valueOf(id), String.valueOf(getUserId())};

        String sql = "";

        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();

        Cursor sql_cursor = null;

        ItemMapper itemMapper = new ItemMapper(context);

        double sum = 0;

        try {

            sql = "SELECT ITENS_HISTORICO.MULTIPLICAR_VALOR," +
                    "\t\tITENS_HISTORICO.VALOR," +
                    "\t\tITENS_HISTORICO.QUANTIDADE," +
                    "\t\tITENS_HISTORICO.TAX," +
                    "\t\tITENS_HISTORICO.COUPON," +
                    "\t\tITENS_HISTORICO.COUPON_TYPE " +
                    " FROM ITENS_HISTORICO" +
                    " WHERE ITENS_HISTORICO.HISTORICO_ID = ? AND ITENS_HISTORICO.USUARIO_ID = ?";
            sql_cursor = db.query(sql, args);
            if (sql_cursor.moveToFirst()) {
                sum = 0;
                do {
                    double quantity = sql_cursor.getDouble(sql_cursor.getColumnIndex("QUANTIDADE"));
                    double price = sql_cursor.getDouble(sql_cursor.getColumnIndex("VALOR"));
                    int disitems = sql_cursor.getInt(sql_cursor.getColumnIndex("MULTIPLICAR_VALOR"));
                    double tax = sql_cursor.getDouble(sql_cursor.getColumnIndex("TAX"));
                    double discount = sql_cursor.getDouble(sql_cursor.getColumnIndex("COUPON"));
                    int discountType = sql_cursor.getInt(sql_cursor.getColumnIndex("COUPON_TYPE"));

                    sum += itemMapper.calculatePriceWithAdjustments(
                            quantity,
                            price,
                            disitems == 1,
                            discount > 0,
                            discount,
                            discountType,
                            tax > 0,
                            tax,
                            disableQuantity);

                } while (sql_cursor.moveToNext());

            }

            sql_cursor.close();
            dbInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sum;
    }

    /**
     * True when at least one item of the history has MULTIPLICAR_VALOR = 0, meaning VALOR counts
     * as the line amount rather than a per-unit price. Also false when the query throws.
     */
    public boolean hasUnmultipliedItems(long historyId) {
        String[] columns = {"1"};
        String[] args = {String.valueOf(historyId), String.valueOf(getUserId())};
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();
        boolean found = false;
        try {
            Cursor cursor = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("ITENS_HISTORICO")
                            .columns(columns)
                            .selection("HISTORICO_ID = ? AND MULTIPLICAR_VALOR = 0 AND USUARIO_ID=?", args)
                            .create());
            // moveToFirst succeeds only if the query returned a row, so it doubles as the
            // existence test.
            found = cursor.moveToFirst();
            cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * True when any item of the history has a non-zero tax or coupon. Only existence is checked,
     * through the constant column 1.
     */
    public boolean hasTaxOrCoupon(long historyId) {
        String[] columns = {"1"};
        String[] args = {String.valueOf(historyId), String.valueOf(getUserId())};
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getWritableDatabase();
        boolean found = false;
        try {
            Cursor cursor = db.query(
                    SupportSQLiteQueryBuilder
                            .builder("ITENS_HISTORICO")
                            .columns(columns)
                            .selection("HISTORICO_ID = ? AND (TAX <> 0 OR COUPON <> 0) AND USUARIO_ID=?", args)
                            .create());
            found = cursor.moveToFirst();
            cursor.close();
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Returns the latest DATA value (epoch seconds) among the user's histories, using the caller's
     * db. Nothing is caught here, so getMaxDate supplies the error handling.
     */
    public long queryMaxDate(SupportSQLiteDatabase db) {
        long maxDate = 0;
        Cursor sql_cursor = null;
        sql_cursor = db.query(
                "SELECT max(data) FROM historico WHERE usuario_id = ?",
                new String[]{String.valueOf(getUserId())});
        if (sql_cursor.moveToFirst()) {
            maxDate = sql_cursor.getLong(0);
        }
        sql_cursor.close();
        return maxDate;
    }

    /**
     * Returns -1 only when the query throws, which keeps failure apart from any value queryMaxDate
     * reads.
     */
    public long getMaxDate() {
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getReadableDatabase();
        long maxDate = -1;
        try {
            maxDate = queryMaxDate(db);
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxDate;
    }

    /**
     * Returns the earliest DATA value among the user's histories, using the caller's db. Nothing
     * is caught here, so getMinDate supplies the error handling.
     */
    public long queryMinDate(SupportSQLiteDatabase db) {
        long minDate = 0;
        Cursor sql_cursor = null;
        sql_cursor = db.query(
                "SELECT min(data) FROM historico WHERE usuario_id = ?",
                new String[]{String.valueOf(getUserId())});
        if (sql_cursor.moveToFirst()) {
            minDate = sql_cursor.getLong(0);
        }
        sql_cursor.close();
        return minDate;
    }

    /**
     * Returns -1 only when the query throws, which keeps failure apart from any value queryMinDate
     * reads.
     */
    public long getMinDate() {
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getReadableDatabase();
        long minDate = -1;
        try {
            minDate = queryMinDate(db);
            dbInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minDate;
    }

    /**
     * Records a history for one list. It parses the localized date into epoch seconds, stores the
     * default time zone id with its offset, and reuses or creates a store named after the
     * description. It then inserts the HISTORICO row and copies the list's checked items. All of
     * this shares one transaction, so an exception rolls back the header, the items and any
     * HISTORY_* rows created along the way, and -1 is returned.
     */
    public long insertHistory(long listId, String description, String date) {
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInitializer.getReadableDatabase();

        db.beginTransaction();

        long epochSeconds = AppUtils.parseLocalizedDateToEpochSeconds(context, date);
        // Offset in seconds of the default time zone, computed for the purchase instant rather
        // than the current time. For example, -10_800_000 ms is stored as -10800, and
        // countHistoryBetween later adds it to DATA.
        long offset = (DateUtils2.getOffsetMillis(new Date(epochSeconds * 1000L), TimeZone.getDefault())) / 1000L;

        long rowId = -1;

        try {

            // The store is keyed by the description, lowercased and trimmed.
            long historyStoreId = getOrCreateStoreId(db, description.toLowerCase().trim());

            ContentValues values = new ContentValues();
            values.put("DESCRICAO", description);
            values.put("LISTA_ID", listId);
            values.put("DATA", epochSeconds);
            values.put("TIMEZONE_ID", TimeZone.getDefault().getID());
            values.put("TIMEZONE_OFFSET", offset);
            values.put("SIMBOLO_MOEDA", AppUtils.getCurrencySymbol2(this.context));
            values.put("SINCRONIZAR", 1);
            values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
            values.put("USUARIO_ID", getUserId());
            values.put("HISTORY_STORE_ID", historyStoreId);

            rowId = db.insert("HISTORICO",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values);

            // Must follow the insert, because the new row id becomes the HISTORICO_ID of every
            // copied item.
            copyItemsToHistory(db, rowId, listId);

            // Reached only after the header and every item were inserted. Without it,
            // endTransaction discards all of the work.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            rowId = -1;
        } finally {
            db.endTransaction();
            dbInitializer.onOpen();
        }

        return rowId;
    }

    public Long getUserId() {
        return userId;
    }

}
