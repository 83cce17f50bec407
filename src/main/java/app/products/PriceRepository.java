/*
 * Reads and writes per-user product data: prices in PRODUCT_STORE_PRICE and product rows in
 * PRODUTOS, through raw SupportSQLiteDatabase calls from DatabaseInitializer and through the Room
 * ProductDao. The user id and the products list id are fixed at construction, and every query and
 * update is filtered by them. Saving a price is an upsert: savePriceInTransaction looks up a row
 * for the product, store and user, then inserts or updates it, stamping time zone, sequence and
 * sync flag. Public wrappers fetch the helper database, call the matching InTransaction method and
 * then call helper.onOpen. Room deletion and restore run on an executor.
 */
package app.products;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import app.category.CategoryRepository;
import concurrent.AppExecutors;
import app.lists2.CategoryListLinker;
import app.model.Order;
import app.store.StoreDao2;
import units.UnitRepository;
import app.ui2.AppUtils;
import app.ui2.TimeZoneRepository;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.Date;
import java.util.List;

public class PriceRepository {

    private Context context;
    /**
     * Scopes every price and product query, insert and update made here to one user.
     */
    private Long userId;
    /**
     * Products list of the store that was selected when this repository was built. It is passed to
     * every Room lookup and stamped on new products.
     */
    private Long listId;

    public PriceRepository(Context context) {
        this.context = context;
        this.setUserId(AppUtils.getUserId(context));
        // The user id must be set first, because createListId configures StoreDao2 with getUserId.
        this.setListId(createListId());
    }

    /**
     * Inserts a new price row and returns the row id from db.insert. The row stores product,
     * store, value, unit, the current time, the user's time zone id (created if missing), the
     * offset, the user's next sequence number and SINCRONIZAR = 1, which flags it for sync.
     */
    private long insertPrice(SupportSQLiteDatabase db, long productId, long storeId,
                             double value, String unit) {
        TimeZoneRepository repository = new TimeZoneRepository(context);
        repository.setUserId(getUserId());
        Date now = new Date();
        long newTimeZoneId = repository.getOrCreateTimeZoneId(db);
        long timeZoneOffset = repository.toTimestamp(now);
        ContentValues values = new ContentValues();
        values.put("PRODUCT_ID", productId);
        values.put("STORE_ID", storeId);
        values.put("PRICE", value);
        values.put("UNIT", unit);
        // Integer division turns milliseconds into whole seconds, for example 90_500 ms becomes
        // 90.
        values.put("PURCHASE_DATE", (now.getTime() / 1000));
        values.put("TIMEZONE_ID", newTimeZoneId);
        // Scaled by 1000 with integer division, the same way as PURCHASE_DATE.
        values.put("TIMEZONE_OFFSET", timeZoneOffset / 1000L);
        values.put("USUARIO_ID", getUserId());
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
        values.put("SINCRONIZAR", 1);
        long result = db.insert("PRODUCT_STORE_PRICE", SQLiteDatabase.CONFLICT_ABORT, values);
        return result;
    }

    /**
     * Returns the _id of the first row matching product, store and user. It returns 0 when there
     * is no row or the query throws, and savePriceInTransaction reads 0 as "insert a new row".
     */
    private long findPriceId(SupportSQLiteDatabase db, long productId, long storeId) {
        String[] columns = new String[] {"_id"};
        String[] values = new String[] {String.valueOf(productId),
                String.valueOf(storeId),
                String.valueOf(getUserId())};
        long id = 0;
        try {

            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PRODUCT_STORE_PRICE").columns(columns)
                    .selection("PRODUCT_ID = ? AND STORE_ID = ? AND USUARIO_ID = ?", values).create());
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return id;
        }
    }

    /**
     * Asks StoreDao2 for the currently selected store and returns that store's products list id,
     * which then scopes every lookup made by this repository.
     */
    private long createListId() {
        StoreDao2 storeDao2 = new StoreDao2(this.context);
        storeDao2.setUserId(this.getUserId());
        CategoryListLinker linker = new CategoryListLinker(this.context);
        linker.setUserId(this.getUserId());
        return storeDao2.getProductsListId(storeDao2.getSelectedStoreId());
    }

    /**
     * Rewrites price, unit, purchase time, time zone, sequence and sync flag on every row matching
     * product, store and user. The key columns stay unchanged, and the updated row count is not
     * returned.
     */
    private void updatePrice(SupportSQLiteDatabase db, long productId, long storeId,
                             double value, String unit) {
        String[] values = new String[] {String.valueOf(productId), String.valueOf(storeId),
                String.valueOf(getUserId())};

        TimeZoneRepository repository = new TimeZoneRepository(context);
        repository.setUserId(getUserId());
        Date now = new Date();
        long newTimeZoneId = repository.getOrCreateTimeZoneId(db);
        long timeZoneOffset = repository.toTimestamp(now);
        ContentValues values2 = new ContentValues();
        values2.put("PRICE", value);
        values2.put("UNIT", unit);
        values2.put("PURCHASE_DATE", (now.getTime() / 1000));
        values2.put("TIMEZONE_ID", newTimeZoneId);
        values2.put("TIMEZONE_OFFSET", timeZoneOffset / 1000L);
        values2.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
        values2.put("SINCRONIZAR", 1);
        db.update("PRODUCT_STORE_PRICE", SQLiteDatabase.CONFLICT_ABORT, values2,
                "PRODUCT_ID = ? AND STORE_ID = ? AND USUARIO_ID = ?", values);
    }

    /**
     * Soft-deletes a product inside its own transaction. setTransactionSuccessful is reached only
     * when the update does not throw, so a failure makes endTransaction roll the change back.
     */
    public int deactivateProduct(long id) {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = helper.getReadableDatabase();
        // begin, mark successful, end
        db.beginTransaction();
        int result = 0;
        try {
            result = deactivateProductInTransaction(db, id);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // result is still 0 here because the assignment never completed. The finally block
            // still ends the transaction and calls onOpen before this return takes effect.
            e.printStackTrace();
            return result;
        } finally {
            db.endTransaction();
            helper.onOpen();
        }
        return result;
    }

    /**
     * Sets ATIVO to 0 instead of deleting, and marks the row for sync with a new sequence. It
     * returns the number of rows changed: 0 when the id does not exist or belongs to another user.
     * It runs in whatever transaction the caller holds on db.
     */
    public int deactivateProductInTransaction(SupportSQLiteDatabase db, long id) {
        String where = "_id = ? AND USUARIO_ID = ?";
        String[] whereArgs = new String[2];
        whereArgs[0] = String.valueOf(id);
        whereArgs[1] = String.valueOf(this.getUserId());
        ContentValues values = new ContentValues();
        values.put("ATIVO", 0);
        values.put("SINCRONIZAR", 1);
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this.context).getSequence(getUserId()));
        int result = db.update("PRODUTOS", SQLiteDatabase.CONFLICT_ABORT, values, where, whereArgs);
        return result;
    }

    public ProductDetail findDetailById(long id) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        ProductDao dao = db.getCatalogDao();
        // The Room lookup is restricted to this repository's products list and user.
        return dao.findDetailById(id, this.getListId(), this.getUserId());
    }

    public ProductDetail findDetailByName(String name) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        ProductDao dao = db.getCatalogDao();
        List<ProductDetail> productDetails = dao.findByName(name, this.getListId(), this.getUserId());
        // When several products share the name, the first row the DAO returns wins. An empty
        // result gives null.
        return productDetails.size() > 0 ? productDetails.get(0) : null;
    }

    public ProductDetail findDetailByNormalizedName(String name) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        ProductDao dao = db.getCatalogDao();
        // Same normalization that createProduct uses to fill the normalized name, so a lookup
        // matches what was stored.
        String normalizedName = AppUtils.normalizeSearchText(context, name);
        List<ProductDetail> productDetails = dao.findByNormalizedName(normalizedName, this.getListId(), this.getUserId());
        return productDetails.size() > 0 ? productDetails.get(0) : null;
    }

    /**
     * Returns null both when no price is stored and when the query fails, because queryPrice
     * catches its own exceptions.
     */
    public Double findPrice(long productId, long storeId) {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        Double result = null;
        try {
            result = queryPrice(db, productId, storeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return result;
    }

    /**
     * Reads PRICE from the first row matching product, store and user, and returns null when there
     * is none or the query throws.
     */
    public Double queryPrice(SupportSQLiteDatabase db, long productId, long storeId) {
        String[] columns = new String[] {"PRICE"};
        String[] values = new String[] {String.valueOf(productId),
                String.valueOf(storeId),
                String.valueOf(getUserId())};
        Double price = null;
        try {
            Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("PRODUCT_STORE_PRICE").columns(columns)
                    .selection("PRODUCT_ID = ? AND STORE_ID = ? AND USUARIO_ID = ?", values).create());
            if (cursor.moveToFirst()) {
                price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    public Long getListId() {
        return listId;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Returns the row id Room assigns, or 0 when the insert throws; createProduct relies on that
     * 0.
     */
    public long insertProduct(Order order) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        ProductDao dao = db.getCatalogDao();
        long insertedRows = 0;
        try {
            insertedRows = dao.insert(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertedRows;
    }

    /**
     * Builds a product with the user's default unit, the next sequence number and the current
     * products list and user, then inserts it through Room.
     */
    public Order createProduct(String productName, long categoryId) {
        UnitRepository repository = new UnitRepository(this.context, this.getUserId());
        Order entity = new Order();
        String normalizedName = AppUtils.normalizeSearchText(context, productName);
        entity.setName(productName);
        entity.setNormalizedName(normalizedName);
        entity.setUnitId(repository.getDefaultUnitId());
        entity.setCategoryId(categoryId);
        entity.setSequence(DatabaseInitializer.getInstance(this.context).getSequence(this.getUserId()));
        entity.setProductsListId(this.getListId());
        entity.setUserId(this.getUserId());
        long productId = insertProduct(entity);
        // id is set to the new row id only when the insert succeeded; otherwise the caller
        // gets null.
        if (productId > 0) {
            entity.setId(productId);
            return entity;
        } else {
            return null;
        }
    }

    public Order createProductInCategory(String productName, String categoryName) {
        CategoryListLinker linker = new CategoryListLinker(context);
        // Categories live in the list linked to this repository's products list, so name lookup is
        // scoped to that list.
        long categoriesListId = linker.getCategoriesListId(getListId());
        CategoryRepository categoryRepository = new CategoryRepository(context, getUserId(), categoriesListId);
        long categoryId = categoryRepository.findIdByName(categoryName);
        // findIdByName returns 0 for an unknown name. The product then goes to the default
        // category instead of a missing one, so an unknown name still yields a product.
        if (categoryId == 0) {
            categoryId = categoryRepository.findDefaultId();
        }
        Order product = createProduct(productName, categoryId);
        return product;
    }

    /**
     * Clears the deleted date on a background executor; the method returns before the write
     * happens.
     */
    public void restoreProduct(long id) {
        AppExecutors.getInstance().execute(() -> {
            AppRoomDatabase db = AppRoomDatabase.getInstance(context);
            ProductDao dao = db.getCatalogDao();
            dao.setDeletedDate(id, null);
        });
    }

    /**
     * Returns the price row id, or 0 when the upsert throws.
     */
    public long savePrice(long productId, long storeId, double value, String unit) {
        DatabaseInitializer helper = DatabaseInitializer.getInstance(this.context);
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        long result = 0;
        try {
            result = savePriceInTransaction(db, productId, storeId, value, unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.onOpen();
        return result;
    }

    /**
     * Upserts one price per product, store and user. With no existing row it returns the new id
     * from insertPrice. With an existing row, say id 17, it updates that row in place and returns
     * 17.
     */
    public long savePriceInTransaction(SupportSQLiteDatabase db, long productId,
                                       long storeId, double value, String unit) {
        long priceId = findPriceId(db, productId, storeId);
        if (priceId == 0) {
            return insertPrice(db, productId, storeId, value, unit);
        } else {
            updatePrice(db, productId, storeId, value, unit);
            return priceId;
        }
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns the number of rows Room changed, or 0 when the update throws.
     */
    public int updateProduct(Order order) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        ProductDao dao = db.getCatalogDao();
        int changedRows = 0;
        try {
            changedRows = dao.update(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changedRows;
    }

    /**
     * Runs on a background executor. An id with no product is ignored, and the caller is not told
     * whether a deletion was stamped.
     */
    public void markProductDeleted(long id) {
        AppExecutors.getInstance().execute(() -> {
            AppRoomDatabase db = AppRoomDatabase.getInstance(context);
            ProductDao dao = db.getCatalogDao();
            Order order = dao.findById(id);
            if (order != null) {
                Long deletedAtValue;
                // A usedAt between 30 days ago and 5 minutes ago gives a deletion stamp of now
                // minus 6 minutes. For example, if it was used 20 minutes ago, the deletion is
                // stamped 6 minutes ago. Any other or null usedAt is stamped now.
                if (order.getUsedAt() != null &&
                        order.getUsedAt() >= AppUtils.daysAgo(30).getTime() &&
                        order.getUsedAt() <= AppUtils.minutesAgo(5).getTime()) {
                    deletedAtValue = AppUtils.minutesAgo(6).getTime();
                } else {
                    deletedAtValue = new Date().getTime();
                }
                dao.setDeletedDate(id, deletedAtValue);
            }
        });
    }
}
