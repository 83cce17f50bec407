/*
 * Maps one row of the CODIGO_BARRAS table to and from the database, scoped to the user id fetched
 * through AppUtils when the object is built. Every query and write filters on that user id.
 * Lookups join barcodes to PRODUTOS so that a code or product id matches only within one products
 * list, and they return 0 when nothing matches. Inserts and updates set SINCRONIZAR to 1 and store
 * a sequence value from DatabaseInitializer. The methods that fetch the helper themselves call its
 * onOpen after their work.
 */
package app.barcodes;

import app.lists2.CategoryListLinker;
import app.store.StoreDao2;
import app.ui2.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

public class Barcode {
    private static final String TABLE_CODIGO_BARRAS = "CODIGO_BARRAS";
    private static final String TABLE_PRODUTOS = "PRODUTOS";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_PRODUTO_ID = "PRODUTO_ID";
    private static final String COLUMN_CODIGO = "CODIGO";
    private static final String COLUMN_ORDEM = "ORDEM";
    private static final String COLUMN_SINCRONIZAR = "SINCRONIZAR";
    private static final String COLUMN_SEQUENCIAL = "SEQUENCIAL";
    private static final String COLUMN_USUARIO_ID = "USUARIO_ID";
    private static final String COLUMN_PRODUCTS_LIST_ID = "PRODUCTS_LIST_ID";

    private long barcodeId;
    private String code;
    private long productId;
    private int order;
    /**
     * Boxed Long; queries bind it through String.valueOf, and insert stores it in USUARIO_ID.
     */
    private Long userId;
    private Context context;

    public Barcode(Context context) {
        this.context = context;
        this.setUserId(AppUtils.getUserId(context));
    }

    /**
     * Resolves the products list id of the currently selected store through StoreDao2, with the
     * DAO given this object's user id first so the lookup is scoped to that user.
     */
    private long getProductListId() {
        StoreDao2 storeDao = new StoreDao2(context);
        storeDao.setUserId(getUserId());

        CategoryListLinker linker = new CategoryListLinker(context);
        linker.setUserId(getUserId());
        long productListId = storeDao.getProductsListId(storeDao.getSelectedStoreId());
        return productListId;
    }

    /**
     * Rewrites PRODUTO_ID and CODIGO of the row matching this object's id and user, marks it for
     * sync and stores a new sequence value; conflicts abort the statement, and any exception is
     * shown as an alert rather than propagated.
     */
    public void update() {

        String[] args = new String[]{
                String.valueOf(getId()), String.valueOf(getUserId())
        };

        DatabaseInitializer database = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = database.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUTO_ID, getProductId());
        values.put(COLUMN_CODIGO, getCode());
        values.put(COLUMN_SINCRONIZAR, 1);
        values.put(COLUMN_SEQUENCIAL, DatabaseInitializer.getInstance(context).getSequence(getUserId()));
        // ORDEM is written only for a positive order, so an order of 0 leaves the stored value
        // unchanged, unlike insert.
        if (getOrder() > 0L) {
            values.put(COLUMN_ORDEM, getOrder());
        }

        try {
            db.update(TABLE_CODIGO_BARRAS, SQLiteDatabase.CONFLICT_ABORT, values,
                    COLUMN_ID + " = ? AND " + COLUMN_USUARIO_ID + " = ?", args);
        } catch (Exception ex) {
            AppUtils.showAlert("Error", ex.getMessage(), getContext());
        }
        // Runs even when the update threw, because the catch does not return.
        database.onOpen();
    }

    /**
     * Fills id, product, code and order from the first row with the given id owned by the current
     * user, and returns true in that case. When no row matches or the query throws, it returns
     * false and leaves the fields as they were; the error is only printed.
     */
    public boolean loadById(long barcodeId) {

        String[] columns = new String[]{
                COLUMN_ID, COLUMN_PRODUTO_ID, COLUMN_CODIGO, COLUMN_ORDEM
        };

        String[] args = new String[]{
                String.valueOf(barcodeId), String.valueOf(getUserId())
        };

        DatabaseInitializer database = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = database.getWritableDatabase();
        boolean result = false;

        try {

            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder(TABLE_CODIGO_BARRAS).columns(columns).
                    selection(COLUMN_ID + " = ? AND " + COLUMN_USUARIO_ID + " = ?", args).create());

            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                long productId = cursor.getLong(cursor.getColumnIndex(COLUMN_PRODUTO_ID));
                String code = cursor.getString(cursor.getColumnIndex(COLUMN_CODIGO));
                int order = cursor.getInt(cursor.getColumnIndex(COLUMN_ORDEM));

                this.setId(id);
                this.setProductId(productId);
                this.setCode(code);
                this.setOrder(order);
                result = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        database.onOpen();
        return result;
    }

    /**
     * Deletes the row with the given id for the current user on a database the caller passes in,
     * and returns the number of rows removed (0 when nothing matched). It neither fetches the
     * helper nor calls onOpen.
     */
    public int deleteFrom(SupportSQLiteDatabase db, long id) {

        String where = COLUMN_ID + " = ? AND " + COLUMN_USUARIO_ID + " = ?";
        String[] whereArgs = new String[]{
                String.valueOf(id), String.valueOf(getUserId())
        };

        return db.delete(TABLE_CODIGO_BARRAS, where, whereArgs);
    }

    public String getCode() {
        return code;
    }

    public Context getContext() {
        return context;
    }

    public long getId() {
        return barcodeId;
    }

    /**
     * Returns the barcode id for the given product, provided that product belongs to the given
     * list and the barcode row is the current user's. It returns 0 when nothing matches or the
     * query throws. The user id is bound twice, once in the JOIN condition and once in WHERE, so
     * args holds four values in placeholder order.
     */
    public long findBarcodeIdByProductAndList(long productId, long productListId) {
        String[] args = new String[]{
                String.valueOf(productId)
                , String.valueOf(productListId)
                , String.valueOf(getUserId())
                , String.valueOf(getUserId())
        };

        DatabaseInitializer database = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = database.getWritableDatabase();
        long idCodigoBarras = 0L;

        try {
            Cursor cursor = db.query("SELECT " + TABLE_CODIGO_BARRAS + "." + COLUMN_ID + " FROM " + TABLE_CODIGO_BARRAS + " JOIN " + TABLE_PRODUTOS + " ON (" + TABLE_CODIGO_BARRAS + "." + COLUMN_PRODUTO_ID + " = " + TABLE_PRODUTOS + "." + COLUMN_ID + " AND " + TABLE_CODIGO_BARRAS + "." + COLUMN_PRODUTO_ID + " = ? AND " + TABLE_PRODUTOS + "." + COLUMN_PRODUCTS_LIST_ID + " = ? AND " + TABLE_CODIGO_BARRAS + "." + COLUMN_USUARIO_ID + " = ?) WHERE " + TABLE_CODIGO_BARRAS + "." + COLUMN_USUARIO_ID + " = ?", args);

            // Only the first matching row is read, so when several barcodes exist for the product,
            // whichever one the cursor returns first wins.
            if (cursor.moveToFirst())
                idCodigoBarras = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));

            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        database.onOpen();
        return idCodigoBarras;
    }

    /**
     * Searches within the products list of the currently selected store; see getProductListId.
     */
    public long findIdByCode(String code) {
        return findIdByCodeAndList(code, getProductListId());
    }

    /**
     * Same join as findBarcodeIdByProductAndList, but it matches on CODIGO instead of product id.
     * It returns the first barcode id with this code in the given list for the current user, or 0
     * when none is found or the query throws.
     */
    public long findIdByCodeAndList(String code, long productListId) {
        String[] args = new String[]{
                code
                , String.valueOf(productListId)
                , String.valueOf(getUserId())
                , String.valueOf(getUserId())
        };

        DatabaseInitializer database = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = database.getWritableDatabase();
        long idCodigoBarras = 0L;

        try {
            Cursor cursor = db.query("SELECT " + TABLE_CODIGO_BARRAS + "." + COLUMN_ID + " FROM " + TABLE_CODIGO_BARRAS + " JOIN " + TABLE_PRODUTOS + " ON (" + TABLE_CODIGO_BARRAS + "." + COLUMN_PRODUTO_ID + " = " + TABLE_PRODUTOS + "." + COLUMN_ID + " AND " + COLUMN_CODIGO + " = ? AND " + TABLE_PRODUTOS + "." + COLUMN_PRODUCTS_LIST_ID + " = ? AND " + TABLE_CODIGO_BARRAS + "." + COLUMN_USUARIO_ID + " = ?) WHERE " + TABLE_CODIGO_BARRAS + "." + COLUMN_USUARIO_ID + " = ?", args);

            if (cursor.moveToFirst()) {
                idCodigoBarras = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        database.onOpen();
        return idCodigoBarras;
    }

    public int getOrder() {
        return order;
    }

    public long getProductId() {
        return productId;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Inserts this object as a new row owned by the current user and returns the new row id. On
     * failure the exception is shown as an alert and -1 is returned.
     */
    public long insert() {
        DatabaseInitializer database = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = database.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUTO_ID, getProductId());
        values.put(COLUMN_CODIGO, getCode());
        // Unlike update, insert always writes ORDEM, including 0.
        values.put(COLUMN_ORDEM, getOrder());
        values.put(COLUMN_SINCRONIZAR, 1);
        values.put(COLUMN_SEQUENCIAL, DatabaseInitializer.getInstance(context).getSequence(getUserId()));
        values.put(COLUMN_USUARIO_ID, getUserId());

        long result = -1;

        try {
            result = db.insert(TABLE_CODIGO_BARRAS, SQLiteDatabase.CONFLICT_ABORT,
                    values);
            // Sits inside the try, so the helper's onOpen is skipped when the insert throws.
            database.onOpen();
        } catch (Exception ex) {
            AppUtils.showAlert("Error", ex.getMessage(), getContext());
        }

        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(long barcodeId) {
        this.barcodeId = barcodeId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }


}
