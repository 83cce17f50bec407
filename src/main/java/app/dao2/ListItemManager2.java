/*
 * Manages the items of one shopping list for one user through the Room database. Both ids are
 * fixed at construction and then passed into every time-zone DAO query and copied onto new rows.
 * createItem ties the steps together: it applies tax and note preferences, takes the next
 * position, fills the row from the product, inserts it, and on success saves the price to the
 * current store in multi-store mode. Write methods catch every exception, print it and return 0.
 */
package app.dao2;

import java.util.List;

import android.content.Context;

import app.lists.ListRepository;
import app.model.Invoice;
import app.model.Order;
import app.model.Schedule;
import app.model.StoreFilter;
import app.products.PriceRepository;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import units.UnitRepository;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * Reads and writes list items through the time-zone DAO of AppRoomDatabase. Every query is scoped
 * by the listId and userId held here.
 */
public class ListItemManager2 {

    private Long listId;
    private Long userId;
    private Context context;

    /**
     * listId is taken as given. userId is filled from AppUtils.getUserId.
     */
    public ListItemManager2(Context context, long listId) {
        // The context is kept and used for every later database, preference and repository call.
        this.context = context;
        setListId(listId);
        setUserId(AppUtils.getUserId(context));
    }

    /**
     * listId is whatever ListRepository.getOrCreateSelectedList returns. userId again comes from
     * AppUtils.getUserId.
     */
    public ListItemManager2(Context context) {
        this.context = context;
        ListRepository repo = new ListRepository(context);
        Long id = repo.getOrCreateSelectedList();
        setListId(id);
        setUserId(AppUtils.getUserId(context));
    }

    /**
     * Finds the list's Schedule record through the category DAO and uses its getNextRunAt value as
     * the id of the store to load; the price is then saved under that store's companyId and id,
     * with the unit's name looked up from unitId.
     */
    private void scheduleNotification(Invoice data) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        Schedule list = db.getCategoryDao().findById(getListId());
        StoreFilter store = db.getImageDao().findStoreById(list.getNextRunAt());
        // A null price is tested before unboxing, so it skips the save rather than throwing.
        if (AppPreferences.isMultiStore(context) && data.getPrice() != null && data.getPrice() > 0.0) {
            UnitRepository units = new UnitRepository(context, getUserId());
            PriceRepository prices = new PriceRepository(context);
            prices.setUserId(getUserId());
            prices.setListId(store.getCompanyId());
            prices.savePrice(data.getProductId(), store.getId(), data.getPrice(), units.getNameById(data.getUnitId()));
        }
    }

    /**
     * haveTax and tax are set only when both tax preferences are on and the default tax is
     * above 0. A zero default leaves them unset.
     */
    private void applyPreferences(Invoice data, Order product) {
        if (AppPreferences.isTaxCouponsEnabled(context) && AppPreferences.getNewItemsHaveTax(context)) {
            double defaultTaxValue = AppPreferences.getDefaultTax(context);

            if (defaultTaxValue > 0.0) {
                data.setHaveTax(1);
                data.setTax(defaultTaxValue);
            }
        }

        if (AppPreferences.isRememberNotes(context)) {
            data.setNote(product.getNotes());
        }
    }

    public int updateItem(Invoice data) {
        int updatedRows = 0;
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);

        // Any failure is printed and gives 0, so callers cannot tell an error from an update that
        // matched nothing.
        try {
            updatedRows = db.getTimeZoneDao().update(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatedRows;
    }

    /**
     * Rows are filtered by the given productId plus this manager's listId and userId.
     */
    public List getItems(long productId) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        return db.getTimeZoneDao().findList(productId, getListId(), getUserId());
    }

    public ListInfo getItemDetails(long itemId) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        return db.getTimeZoneDao().findSummary(itemId, getListId(), getUserId());
    }

    public Long getListId() {
        return listId;
    }

    /**
     * A null result becomes -1 so that createItem, which adds 1, starts at 0 when the DAO finds
     * nothing; a result of 4 gives the new item position 5.
     */
    public int getItemPosition(long listId) {
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);
        Integer value = db.getTimeZoneDao().findPosition(listId);
        return value == null ? -1 : value;
    }

    public Long getUserId() {
        return userId;
    }

    public long insertItem(Invoice data) {
        long result = 0;
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);

        try {
            // On failure result stays 0, which createItem reads as a failed insert.
            result = db.getTimeZoneDao().insertRow(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Invoice createItem(Order product) {
        Invoice data = new Invoice();
        // Runs first; the setters below do not touch haveTax, tax or note, so the preference
        // values survive.
        applyPreferences(data, product);
        int position = getItemPosition(getListId());
        data.setProductId(product.getId());
        data.setUnitId(product.getUnitId());
        data.setCategoryId(product.getCategoryId());
        data.setListId(getListId());
        data.setPrice(product.getPrice());
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        data.setSequence(initializer.getSequence(getUserId()));
        data.setUserId(getUserId());
        data.setPosition(position + 1);
        long id = insertItem(data);

        // An id of 0 or less means the insert failed; then no price is saved and the caller gets
        // null instead of a row.
        if (id > 0) {
            data.setId(id);
            scheduleNotification(data);
            return data;
        }

        return null;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int deleteItem(Invoice data) {
        int updatedRows = 0;
        AppRoomDatabase db = AppRoomDatabase.getInstance(context);

        try {
            // Errors are printed and turned into 0, the same result as deleting nothing.
            updatedRows = db.getTimeZoneDao().deleteRow(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatedRows;
    }
}
