package app.lists2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.widget.Spinner;

import app.spinner.ItemAdapter;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes PRODUCTS_LISTS rows scoped to one user id, and links each products list to its
 * categories list (CATEGORIES_LIST_ID).
 */
public class CategoryListLinker {

    private Long userId;
    private Context context;

    public CategoryListLinker(Context context) {
        this.context = context;
        // The user id is fixed at construction and only changes through setUserId.
        setUserId(AppUtils.getUserId(context));
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns the new row id, or 0 when the insert throws. SINCRONIZAR is set to 1 and a new
     * SEQUENCIAL is taken for this user.
     */
    public long insert(ProductsList productsList) {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = instance.getWritableDatabase();
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("NAME", productsList.getName());
            values.put("NORMALIZED_NAME", AppUtils.normalizeSearchText(this.context, productsList.getName()).toLowerCase());
            values.put("CATEGORIES_LIST_ID", productsList.getCategoriesListId());
            values.put("ORDEM", productsList.getOrdem() != null ? productsList.getOrdem() : 1);
            values.put("SINCRONIZAR", 1);
            values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId().longValue()));
            values.put("USUARIO_ID", getUserId());
            id = db.insert("PRODUCTS_LISTS", 2, values);
            instance.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Counts this user's products lists that use the given categories list; 0 when none or on
     * error.
     */
    public long countListsByCategoriesList(long categoriesListId) {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = instance.getWritableDatabase();
        long count = 0;
        try {
            Cursor cursor = db.query("SELECT COUNT(_ID) FROM PRODUCTS_LISTS WHERE USUARIO_ID = ? AND CATEGORIES_LIST_ID = ?",
                    new String[]{String.valueOf(getUserId()), String.valueOf(categoriesListId)});
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            instance.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The categories list of a products list; 0 when this user has no such products list.
     */
    public long getCategoriesListId(long productsListId) {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = instance.getWritableDatabase();
        long id = 0;
        try {
            id = resolveCategoryListId(db, productsListId);
            instance.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Same as getCategoriesListId on a database the caller holds (for example inside its
     * transaction).
     */
    public long resolveCategoryListId(SupportSQLiteDatabase db, long productsListId) {
        long id = 0;
        Cursor cursor = db.query("SELECT CATEGORIES_LIST_ID FROM PRODUCTS_LISTS WHERE USUARIO_ID = ? AND _ID = ?",
                new String[]{String.valueOf(getUserId()), String.valueOf(productsListId)});
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Returns null when this user has no row with that id, or when the query throws.
     */
    public ProductsList getById(long id) {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = instance.getWritableDatabase();
        ProductsList productsList = null;
        try {
            Cursor cursor = db.query("SELECT _ID, NAME, CATEGORIES_LIST_ID, ORDEM FROM PRODUCTS_LISTS WHERE USUARIO_ID = ? AND _ID = ?",
                    new String[]{String.valueOf(getUserId()), String.valueOf(id)});
            if (cursor.moveToFirst()) {
                productsList = readProductsList(cursor);
            }
            cursor.close();
            instance.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productsList;
    }

    /**
     * Every products list of this user, by name; empty when none or on error.
     */
    public List getAll() {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = instance.getWritableDatabase();
        List list = new ArrayList();
        try {
            Cursor cursor = db.query("SELECT _ID, NAME, CATEGORIES_LIST_ID, ORDEM FROM PRODUCTS_LISTS WHERE USUARIO_ID = ? ORDER BY NAME",
                    new String[]{String.valueOf(getUserId())});
            if (cursor.moveToFirst()) {
                do {
                    list.add(readProductsList(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            instance.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills the spinner with this user's products lists, by name (StoreSpinnerAdapter).
     */
    public void linkSpinner(Spinner spinner) {
        spinner.setAdapter(new StoreSpinnerAdapter(this.context, getAll()));
    }

    private ProductsList readProductsList(Cursor cursor) {
        ProductsList productsList = new ProductsList();
        productsList.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        productsList.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        productsList.setCategoriesListId(cursor.getLong(cursor.getColumnIndex("CATEGORIES_LIST_ID")));
        productsList.setOrdem(cursor.getInt(cursor.getColumnIndex("ORDEM")));
        return productsList;
    }

    /**
     * Spinner loader of the user's products lists, selecting the given list once loaded. Used by
     * the store editor's binding; the store itself is not read.
     */
    public static ItemAdapter createAdapter(final Context context, long productsListId, Object store) {
        return new ItemAdapter(context, productsListId) {
            @Override
            public List load(Object params) {
                return new CategoryListLinker(context).getAll();
            }
        };
    }
}
