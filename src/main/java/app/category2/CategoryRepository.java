/*
 * Reads and writes the current user's rows in the CATEGORIES_LISTS table through the
 * DatabaseInitializer singleton. The public methods fetch a database handle, delegate to the query
 * or insert method that takes a database, and call onOpen afterwards. insert also places the new
 * row and its default category in one transaction. fillSpinner loads every category of the user
 * into a CategoryAdapter on a Spinner.
 */
package app.category2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.widget.Spinner;

import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepository {

    /**
     * Read once in the constructor. It scopes every query through USUARIO_ID and is written into
     * each inserted row.
     */
    private Long userId;
    private Context context;

    public CategoryRepository(Context context) {
        this.context = context;
        setUserId(AppUtils.getUserId(context));
    }

    /**
     * Returns the inserted row id. It returns 0 when the insert or creating the default category
     * throws, since the transaction is then rolled back.
     */
    public long insert(CategoryList categoryList) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase writableDatabase = databaseInitializer.getReadableDatabase();
        writableDatabase.beginTransaction();
        long j = 0;
        try {
            j = insertWithDatabase(writableDatabase, categoryList);
            // Runs before setTransactionSuccessful, so the list row and its default category
            // commit or roll back together.
            new app.category.CategoryRepository(this.context, getUserId().longValue(), j).addDefaultCategory();
            writableDatabase.setTransactionSuccessful();
            return j;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            writableDatabase.endTransaction();
            // onOpen runs after endTransaction, on success and failure alike.
            databaseInitializer.onOpen();
        }
    }

    /**
     * Opens no transaction of its own, so callers that need atomicity must wrap it, as insert
     * does. Each row gets SINCRONIZAR 1, a SEQUENCIAL value taken from DatabaseInitializer for
     * this user, and the user id, and is inserted with conflict algorithm 2
     * (SQLiteDatabase.CONFLICT_ABORT).
     */
    public long insertWithDatabase(SupportSQLiteDatabase sQLiteDatabase, CategoryList category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", category.getName());
        contentValues.put("NORMALIZED_NAME", category.getNormalizedName());
        contentValues.put("ORDEM", category.getOrder());
        contentValues.put("SINCRONIZAR", Integer.valueOf(1));
        contentValues.put("SEQUENCIAL", Long.valueOf(DatabaseInitializer.getInstance(this.context).getSequence(getUserId().longValue())));
        contentValues.put("USUARIO_ID", getUserId());
        return sQLiteDatabase.insert("CATEGORIES_LISTS", 2, contentValues);
    }

    public CategoryList getCategory(long j) {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase writableDatabase = instance.getWritableDatabase();
        CategoryList categoryList = null;
        try {
            categoryList = queryCategory(writableDatabase, j);
            // Reached only when the query succeeds. On an exception, onOpen is skipped and null is
            // returned.
            instance.onOpen();
            return categoryList;
        } catch (Exception e) {
            e.printStackTrace();
            return categoryList;
        }
    }

    /**
     * Returns null when no row matches both this user and the id, for example an id that belongs
     * to another user.
     */
    public CategoryList queryCategory(SupportSQLiteDatabase sqliteDatabase, long id) {
        Cursor cursor = sqliteDatabase.query("SELECT _ID,\t\t" +
                        "NAME,\t\t" +
                        "NORMALIZED_NAME,\t\t" +
                        "ORDEM  FROM CATEGORIES_LISTS " +
                        "WHERE USUARIO_ID = ?" +
                        "\tAND _ID = ?",
                new String[]{String.valueOf(getUserId()), String.valueOf(id)});
        CategoryList categoryList = null;
        if (cursor.moveToFirst()) {
            categoryList = new CategoryList();

            long id2 = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String normalizedName = cursor.getString(cursor.getColumnIndex("NORMALIZED_NAME"));
            int order = cursor.getInt(cursor.getColumnIndex("ORDEM"));

            categoryList.setId(id2);
            categoryList.setName(name);
            categoryList.setNormalizedName(normalizedName);
            categoryList.setOrder(order);
        }
        cursor.close();
        return categoryList;
    }

    /**
     * Returns an empty list when the user has no rows and null when the query throws, so callers
     * see two different empty results.
     */
    public List getCategories() {
        DatabaseInitializer instance = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase writableDatabase = instance.getWritableDatabase();
        List list = null;
        try {
            list = queryCategories(writableDatabase);
            instance.onOpen();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    public List queryCategories(SupportSQLiteDatabase sqliteDatabase) {
        String[] selectionArgs = {String.valueOf(getUserId())};
        List list = new ArrayList();
        Cursor cursor = sqliteDatabase.query("SELECT _ID,\t\t" +
                        "NAME,\t\t" +
                        "NORMALIZED_NAME,\t\t" +
                        "ORDEM  FROM CATEGORIES_LISTS " +
                        "WHERE USUARIO_ID = ?",
                selectionArgs);
        // moveToFirst is false for an empty cursor, so the list stays empty instead of the
        // do-while being entered.
        if (cursor.moveToFirst()) {
            do {
                CategoryList categoryList = new CategoryList();
                long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String normalizedName = cursor.getString(cursor.getColumnIndex("NORMALIZED_NAME"));
                int order = cursor.getInt(cursor.getColumnIndex("ORDEM"));

                categoryList.setId(id);
                categoryList.setName(name);
                categoryList.setNormalizedName(normalizedName);
                categoryList.setOrder(order);

                list.add(categoryList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * Any exception while loading or binding is printed and not rethrown to the caller.
     */
    public void fillSpinner(Spinner spinner) {
        try {
            List categories = getCategories();
            CategoryAdapter categoryAdapter = new CategoryAdapter(this.context, categories);
            spinner.setAdapter(categoryAdapter);
            spinner.setSelection(Integer.MIN_VALUE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserId(Long l) {
        this.userId = l;
    }
}
