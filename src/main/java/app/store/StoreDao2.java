/*
 * Reads and writes STORE rows, the per-user selected store in SELECTED_STORE, and per-store
 * category order rows in a local SQLite database, with every query and insert scoped to the
 * USUARIO_ID this object holds. Public wrappers such as findStore, getProductsListId and
 * listStores get a database from the DatabaseInitializer singleton, call the matching query method
 * that takes an explicit database, log and swallow exceptions, and call onOpen before returning.
 * The methods that take a database parameter never begin or end transactions themselves, so they
 * can run inside a caller's transaction. insertStore and updateStore rely on this: each calls
 * insertCategoryStoreOrders inside its own transaction so the store and its order rows commit
 * together.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.AccountManager;
import app.category.Category;
import app.category.CategoryRepository;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.lists2.CategoryListLinker;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.ArrayList;
import java.util.List;

public class StoreDao2 {
    /**
     * Set from AppUtils at construction and replaceable through setUserId; every selection filters
     * on it and every inserted row stores it as USUARIO_ID, so changing it switches which user's
     * rows this object sees.
     */
    private Long userId;
    private Context context;

    public StoreDao2(Context context) {
        this.context = context;
        this.setUserId(AppUtils.getUserId(context));
    }

    /**
     * Adds the current user's SELECTED_STORE row; CONFLICT_ABORT makes a constraint clash fail
     * instead of replacing a row. Its one caller is getSelectedStoreId, when readSelectedStoreId
     * finds no row.
     */
    private void insertSelectedStore(SupportSQLiteDatabase database, long selectedStoreId) {
        ContentValues selectedStoreValues = new ContentValues();
        selectedStoreValues.put("STORE_ID", selectedStoreId);
        selectedStoreValues.put("USUARIO_ID", this.getUserId());

        database.insert("SELECTED_STORE", SQLiteDatabase.CONFLICT_ABORT, selectedStoreValues);
    }

    /**
     * The STORE row and its CATEGORY_STORE_ORDER rows are committed together or rolled back
     * together. The id is 0 whenever the transaction is rolled back.
     */
    public long insertStore(String name, long productsListId, boolean rememberPricesFromThisStore) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();
        long storeId = 0;

        database.beginTransaction();
        try {
            ContentValues storeValues = new ContentValues();

            // The lowercased normalized form is stored next to the display name so searches can
            // match on NORMALIZED_NAME.
            String searchName = AppUtils.normalizeSearchText(this.context, name).toLowerCase();

            storeValues.put("NAME", name);
            storeValues.put("NORMALIZED_NAME", searchName);
            storeValues.put("PRODUCTS_LIST_ID", productsListId);
            storeValues.put("REMEMBER_PRICES_FROM_THIS_STORE", AppUtils.booleanToInt(rememberPricesFromThisStore));
            // SINCRONIZAR = 1 flags the row for synchronization; the SEQUENCIAL value comes from
            // DatabaseInitializer for the account returned by AccountManager, not from this
            // object's userId.
            storeValues.put("SINCRONIZAR", 1);
            long sequential = DatabaseInitializer.getInstance(this.context).getSequence(AccountManager.getLoggedUserId());
            storeValues.put("SEQUENCIAL", sequential);
            storeValues.put("USUARIO_ID", this.getUserId());

            // insert returns the new row id, which is passed on so the new store starts with one
            // order row per category of its categories list.
            storeId = database.insert("STORE", SQLiteDatabase.CONFLICT_ABORT, storeValues);

            this.insertCategoryStoreOrders(database, storeId);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            storeId = 0;
        } finally {
            database.endTransaction();
            databaseInitializer.onOpen();
        }

        return storeId;
    }

    /**
     * For each category in the categories list linked to the store's products list, inserts a
     * CATEGORY_STORE_ORDER row whose ORDEM is the category's current position. A category that
     * already has an order row for this store (lookup returns non-zero) is skipped, so repeated
     * calls only fill in missing rows. Inserts go through the given database and so join the
     * caller's transaction.
     */
    public void insertCategoryStoreOrders(SupportSQLiteDatabase database, long storeId) {
        CategoryListLinker categoryListLinker = new CategoryListLinker(this.context);
        categoryListLinker.setUserId(this.getUserId());
        // Resolves store id to its PRODUCTS_LIST_ID, then to the categories list linked to that
        // products list; the repository is then scoped to that list and user.
        long categoriesListId = categoryListLinker.getCategoriesListId(this.getProductsListId(storeId));

        CategoryRepository categoryDataRepository = new CategoryRepository(this.context);
        categoryDataRepository.setUserId(this.getUserId());
        categoryDataRepository.setListId(categoriesListId);

        List<Category> categories = categoryDataRepository.queryCategories(database);

        ContentValues categoryStoreOrdersValues;

        for (Category category : categories) {
            categoryStoreOrdersValues = new ContentValues();
            long categoryStoreOrdersId = categoryDataRepository.queryCategoryStoreOrderId(database, category.getCategoryId(), storeId);

            if (categoryStoreOrdersId == 0) {
                categoryStoreOrdersValues.put("CATEGORY_ID", category.getCategoryId());
                categoryStoreOrdersValues.put("STORE_ID", storeId);
                categoryStoreOrdersValues.put("USUARIO_ID", this.getUserId());
                categoryStoreOrdersValues.put("ORDEM", category.getPosition());
                categoryStoreOrdersValues.put("SINCRONIZAR", 1);

                database.insert("CATEGORY_STORE_ORDER", SQLiteDatabase.CONFLICT_ABORT, categoryStoreOrdersValues);
            }
        }
    }

    /**
     * Returns the _id of the first STORE row with REQUIRED = 1 for this user, or 0 when none
     * exists. No ORDER BY is set, so if several stores are required, which one is returned depends
     * on the order SQLite scans them in.
     */
    public long getRequiredStoreId(SupportSQLiteDatabase database) {
        String[] orderBy = new String[]{
                "_id"
        };

        String selection = "REQUIRED = 1 AND USUARIO_ID = ? ";
        String[] selectionArgs = new String[]{String.valueOf(this.getUserId())};

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
        queryBuilder.columns(orderBy);
        queryBuilder.selection(selection, selectionArgs);

        Cursor result = database.query(queryBuilder.create());
        String requiredColumn;
        long requiredId = 0;

        if (result.moveToFirst()) {
            requiredColumn = "_id";
            requiredId = result.getLong(result.getColumnIndex(requiredColumn));
        }

        result.close();

        return requiredId;
    }

    /**
     * Chains the selected store id to its products list id and then to the categories list id
     * linked to that products list. That categories list id is the value returned.
     */
    public long getSelectedStoreSequence() {
        CategoryListLinker categoryListLinker = new CategoryListLinker(this.context);
        categoryListLinker.setUserId(this.getUserId());

        return categoryListLinker.getCategoriesListId(this.getProductsListId(this.getSelectedStoreId()));
    }

    public long getSelectedProductsListId() {
        return this.getProductsListId(this.getSelectedStoreId());
    }

    public Store getSelectedStore() {
        return this.findStore(this.getSelectedStoreId());
    }

    /**
     * Returns the user's selected store id and repairs SELECTED_STORE along the way. With no row,
     * the first id from queryStoreIds is inserted as the selection. If the saved id no longer
     * matches a store of this user, the first id replaces it through updateSelectedStore. Example:
     * SELECTED_STORE holds 7, store 7 is gone, and the query yields 3 then 9, so 3 is saved and
     * returned. "First" follows the query's unordered row order.
     */
    public long getSelectedStoreId() {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();

        long storeId = 0;
        try {
            storeId = this.readSelectedStoreId(database);
            if (storeId == 0) {
                List ids = this.queryStoreIds(database);
                // If the user has no stores, get(0) throws; the catch logs it and the method
                // returns the value storeId held at that point, 0 here.
                storeId = ((long) ids.get(0));

                this.insertSelectedStore(database, storeId);
            }

            // The selected store no longer exists: fall back to the first store
            if (this.queryStore(database, storeId) == null) {
                List ids = this.queryStoreIds(database);
                storeId = ((long) ids.get(0));

                this.updateSelectedStore(storeId);
            }
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storeId;
    }

    /**
     * Returns 0 when the user has no SELECTED_STORE row; getSelectedStoreId treats 0 as "nothing
     * selected yet".
     */
    public long readSelectedStoreId(SupportSQLiteDatabase database) {
        String sql = "SELECT STORE_ID FROM SELECTED_STORE WHERE USUARIO_ID = ?";
        String[] selectionArgs = new String[]{String.valueOf(this.getUserId())};
        Cursor query = database.query(sql, selectionArgs);

        long storeId = 0;
        String valueColumn;

        if (query.moveToFirst()) {
            valueColumn = "STORE_ID";
            storeId = query.getLong(query.getColumnIndex(valueColumn));
        }

        query.close();

        return storeId;
    }

    /**
     * Returns null both when no store matches and when the query throws.
     */
    public Store findStore(long storeId) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        Store store = null;

        try {
            store = this.queryStore(database, storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        databaseInitializer.onOpen();
        return store;
    }

    /**
     * Builds a Store from the row matching both the id and this user, or returns null, so an id
     * owned by another user looks the same as a missing one.
     */
    public Store queryStore(SupportSQLiteDatabase database, long storeId) {
        String[] orderBy = new String[]{
                "_id",
                "NAME",
                "NORMALIZED_NAME",
                "PRODUCTS_LIST_ID",
                "ORDEM",
                "REQUIRED",
                "CUSTOMIZED_CATEGORY_SORT_ORDER",
                "REMEMBER_PRICES_FROM_THIS_STORE"
        };

        String selection = "_id = ? AND USUARIO_ID = ? ";
        String[] selectionArgs = new String[]{String.valueOf(storeId), String.valueOf(this.getUserId())};

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
        queryBuilder.columns(orderBy);
        queryBuilder.selection(selection, selectionArgs);

        Cursor result = database.query(queryBuilder.create());
        Store store = null;

        if (result.moveToFirst()) {
            String idColumn = "_id";
            String nameColumn = "NAME";
            String normalizedNameColumn = "NORMALIZED_NAME";
            String productsListIdColumn = "PRODUCTS_LIST_ID";
            String requiredColumn = "REQUIRED";
            String customizedCategorySortOrderColumn = "CUSTOMIZED_CATEGORY_SORT_ORDER";
            String rememberPricesColumn = "REMEMBER_PRICES_FROM_THIS_STORE";

            store = new Store();
            store.setId(result.getLong(result.getColumnIndex(idColumn)));
            store.setName(result.getString(result.getColumnIndex(nameColumn)));
            store.setNormalizedName(result.getString(result.getColumnIndex(normalizedNameColumn)));
            store.setProductsListId(result.getLong(result.getColumnIndex(productsListIdColumn)));
            store.setOrder(result.getInt(result.getColumnIndex("ORDEM")));
            // The flag columns hold integers; only exactly 1 maps to true, and 0 or any other
            // value maps to false.
            store.setRequired(result.getInt(result.getColumnIndex(requiredColumn)) == 1);
            store.setCustomizedCategorySortOrder(result.getInt(result.getColumnIndex(customizedCategorySortOrderColumn)) == 1);
            store.setRememberPricesFromThisStore(result.getInt(result.getColumnIndex(rememberPricesColumn)) == 1);
        }

        result.close();

        return store;
    }

    /**
     * Returns the _id of the first STORE row of this user that the selection matches, or 0 when
     * none does.
     */
    public long queryIdByName(SupportSQLiteDatabase database, String name, boolean caseSensitive) {
        String[] orderBy = new String[]{
                "_id"
        };

        String selection = caseSensitive
                ? "lower(NAME) = ? AND USUARIO_ID = ? "
                : "NAME = ? AND USUARIO_ID = ? ";

        if (caseSensitive) {
            name = name.toLowerCase();
        }

        String[] selectionArgs = new String[]{name, String.valueOf(this.getUserId())};

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
        queryBuilder.columns(orderBy);
        queryBuilder.selection(selection, selectionArgs);

        Cursor result = database.query(queryBuilder.create());

        long storeId = 0;
        if (result.moveToFirst()) {
            String idColumn = "_id";
            storeId = result.getLong(result.getColumnIndex(idColumn));
        }

        result.close();

        return storeId;
    }


    /**
     * Returns 0 both when no store matches and when the query throws.
     */
    public long findIdByName(String storeName, boolean caseSensitive) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        long storeId = 0;

        try {
            storeId = this.queryIdByName(database, storeName, caseSensitive);
        } catch (Exception e) {
            e.printStackTrace();
        }

        databaseInitializer.onOpen();
        return storeId;
    }

    /**
     * Returns 0 when the store is not found for this user or the query throws.
     */
    public long getProductsListId(long storeId) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();

        long productsListId = 0;
        try {
            productsListId = this.queryProductsListId(database, storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        databaseInitializer.onOpen();
        return productsListId;
    }

    public long queryProductsListId(SupportSQLiteDatabase database, long storeId) {
        String[] orderBy = new String[]{
                "PRODUCTS_LIST_ID"
        };

        String selection = "_id = ? AND USUARIO_ID = ? ";
        String[] selectionArgs = new String[]{String.valueOf(storeId), String.valueOf(this.getUserId())};

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
        queryBuilder.columns(orderBy);
        queryBuilder.selection(selection, selectionArgs);

        Cursor result = database.query(queryBuilder.create());
        long productsListId = 0;

        if (result.moveToFirst()) {
            String productsListIdColumn = "PRODUCTS_LIST_ID";
            productsListId = result.getLong(result.getColumnIndex(productsListIdColumn));
        }

        result.close();

        return productsListId;
    }

    /**
     * Can return null, because listStores returns null when the query fails.
     */
    public List getAllStores() {
        return this.listStores(false);
    }

    /**
     * Builds a Store for every row of this user, or an empty list when there are none. With
     * excludeSelected, the id from readSelectedStoreId is appended to the SQL as a number. When
     * there is no selection that id is 0, so no store with a positive id is dropped.
     */
    public List queryStores(SupportSQLiteDatabase database, boolean excludeSelected) {
        String[] orderBy = new String[]{
                "_id",
                "NAME",
                "NORMALIZED_NAME",
                "PRODUCTS_LIST_ID",
                "ORDEM",
                "REQUIRED",
                "CUSTOMIZED_CATEGORY_SORT_ORDER",
                "REMEMBER_PRICES_FROM_THIS_STORE"
        };

        String[] selectionArgs = new String[]{String.valueOf(this.getUserId())};
        List stores = new ArrayList();
        String selection = "USUARIO_ID = ? ";

        if (excludeSelected) {
            selection = "USUARIO_ID = ?  AND _id <> " + this.readSelectedStoreId(database);
        }

        SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
        queryBuilder.columns(orderBy);
        queryBuilder.selection(selection, selectionArgs);

        Cursor result = database.query(queryBuilder.create());

        if (result.moveToFirst()) {
            do {
                String idColumn = "_id";
                String nameColumn = "NAME";
                String normalizedNameColumn = "NORMALIZED_NAME";
                String productsListIdColumn = "PRODUCTS_LIST_ID";
                String requiredColumn = "REQUIRED";
                String customizedCategorySortOrderColumn = "CUSTOMIZED_CATEGORY_SORT_ORDER";
                String rememberPricesColumn = "REMEMBER_PRICES_FROM_THIS_STORE";

                Store store = new Store();
                store.setId(result.getLong(result.getColumnIndex(idColumn)));
                store.setName(result.getString(result.getColumnIndex(nameColumn)));
                store.setNormalizedName(result.getString(result.getColumnIndex(normalizedNameColumn)));
                store.setProductsListId(result.getLong(result.getColumnIndex(productsListIdColumn)));
                store.setOrder(result.getInt(result.getColumnIndex("ORDEM")));
                store.setRequired(result.getInt(result.getColumnIndex(requiredColumn)) == 1);
                store.setCustomizedCategorySortOrder(result.getInt(result.getColumnIndex(customizedCategorySortOrderColumn)) == 1);
                store.setRememberPricesFromThisStore(result.getInt(result.getColumnIndex(rememberPricesColumn)) == 1);

                stores.add(store);
            } while (result.moveToNext());
        }
        result.close();

        return stores;
    }

    /**
     * Unlike queryStores, which returns an empty list for no rows, this returns null when an
     * exception is caught.
     */
    public List listStores(boolean excludeSelected) {
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();
        List stores = null;

        try {
            stores = this.queryStores(database, excludeSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        databaseInitializer.onOpen();
        return stores;
    }

    /**
     * Returns the user's store ids as boxed Long values in the query's unspecified order;
     * getSelectedStoreId casts element 0 back to long.
     */
    public List queryStoreIds(SupportSQLiteDatabase database) {
        String[] selectionArgs = new String[]{String.valueOf(this.getUserId())};

        List storeIds = new ArrayList();
        Cursor result = database.query("SELECT STORE._ID FROM STORE WHERE STORE.USUARIO_ID = ?", selectionArgs);

        if (result.moveToFirst()) {
            do {
                String idColumn = "_id";
                storeIds.add(result.getLong(result.getColumnIndex(idColumn)));
            } while (result.moveToNext());
        }

        result.close();
        return storeIds;
    }

    /**
     * Returns ids of this user's stores whose products list points at the given categories list.
     * The user check sits in the first join's ON clause, which for an inner join filters the same
     * way a WHERE would.
     */
    public List queryStoreIdsByCategoriesList(SupportSQLiteDatabase database, long categoriesListId) {
        String[] selectionArgs = new String[]{
                String.valueOf(this.getUserId()),
                String.valueOf(categoriesListId)
        };

        List storeIds = new ArrayList();
        String sql = "SELECT STORE._ID "
                + " FROM STORE "
                + "JOIN PRODUCTS_LISTS ON (STORE.PRODUCTS_LIST_ID = PRODUCTS_LISTS._ID AND STORE.USUARIO_ID = ?)\t"
                + "\t\t  JOIN CATEGORIES_LISTS ON (CATEGORIES_LISTS._ID = PRODUCTS_LISTS.CATEGORIES_LIST_ID AND CATEGORIES_LISTS._ID = ? )";

        Cursor result = database.query(sql, selectionArgs);

        if (result.moveToFirst()) {
            do {
                String idColumn = "_id";
                storeIds.add(result.getLong(result.getColumnIndex(idColumn)));
            } while (result.moveToNext());
        }

        result.close();
        return storeIds;
    }

    /**
     * Counts this user's stores that use the given products list; 0 when none do or the query
     * throws.
     */
    public long countStoresByProductsList(long productsListId) {
        String[] columns = new String[]{
                "count(_id)"
        };
        String[] selectionArgs = new String[]{
                String.valueOf(this.getUserId()),
                String.valueOf(productsListId)
        };

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getReadableDatabase();

        long qtdeLists = 0;
        try {
            SupportSQLiteQueryBuilder queryBuilder = SupportSQLiteQueryBuilder.builder("STORE");
            queryBuilder.selection("USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?", selectionArgs);
            queryBuilder.columns(columns);

            Cursor result = database.query(queryBuilder.create());

            if (result.moveToFirst()) {
                // count(_id) is the only selected column, so it is read by index 0 and not by
                // name.
                qtdeLists = result.getLong(0);
            }

            result.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qtdeLists;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * Overwrites STORE_ID in the user's existing SELECTED_STORE row. When no row exists the update
     * changes nothing, which is why getSelectedStoreId inserts the row first. A failure is logged
     * and the transaction is rolled back.
     */
    public void updateSelectedStore(long storeId) {
        ContentValues values = null;
        String[] whereArgs = new String[]{
                String.valueOf(this.getUserId())
        };
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();

        database.beginTransaction();
        try {
            values = new ContentValues();
            values.put("STORE_ID", storeId);

            database.update("SELECTED_STORE", SQLiteDatabase.CONFLICT_ABORT, values, "USUARIO_ID = ?", whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            databaseInitializer.onOpen();
        }
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Rewrites every editable column of the store with store.getId() for this user and flags it
     * for sync. It then adds any missing category order rows, all in one transaction. Returns the
     * update's affected-row count (1 for a matching store, 0 when the id is not this user's) or -1
     * on an exception, in which case nothing is committed.
     */
    public long updateStore(Store store) {
        String[] whereArgs = new String[]{String.valueOf(store.getId()), String.valueOf(this.getUserId())};
        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();
        ContentValues storeValues;
        long result = -1;

        database.beginTransaction();
        try {
            storeValues = new ContentValues();

            String searchName = AppUtils.normalizeSearchText(this.context, store.getName()).toLowerCase();

            storeValues.put("NAME", store.getName());
            storeValues.put("NORMALIZED_NAME", searchName);
            storeValues.put("PRODUCTS_LIST_ID", store.getProductsListId());
            storeValues.put("ORDEM", store.getOrder());
            // Booleans are written as integers through AppUtils.booleanToInt, matching the == 1
            // checks used when reading them back.
            storeValues.put("REQUIRED", AppUtils.booleanToInt(store.getRequired()));
            storeValues.put("CUSTOMIZED_CATEGORY_SORT_ORDER", AppUtils.booleanToInt(store.getCustomizedCategorySortOrder()));
            storeValues.put("REMEMBER_PRICES_FROM_THIS_STORE", AppUtils.booleanToInt(store.getRememberPricesFromThisStore()));
            storeValues.put("SINCRONIZAR", 1);
            long sequential = DatabaseInitializer.getInstance(this.context).getSequence(AccountManager.getLoggedUserId());
            storeValues.put("SEQUENCIAL", sequential);
            result = database.update("STORE", SQLiteDatabase.CONFLICT_ABORT, storeValues, "_id = ? AND USUARIO_ID = ?", whereArgs);

            // Runs even when the update matched no row; with the same database, its inserts commit
            // or roll back with the update.
            this.insertCategoryStoreOrders(database, store.getId());
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            database.endTransaction();
            databaseInitializer.onOpen();
        }
        return result;
    }
}
