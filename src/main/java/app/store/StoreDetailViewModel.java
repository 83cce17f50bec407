package app.store;

import android.app.Application;

import app.base.DataSource;
import app.lists2.CategoryListLinker;
import app.lists2.ProductsList;
import app.model.StoreFilter;
import app.ui.ItemRegisterBase;
import app.ui2.AppUtils;
import base.BaseRecord;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.List;

/**
 * Record of the store editor: a new StoreFilter, or the stored one loaded by id.
 */
public class StoreDetailViewModel extends ItemRegisterBase {
    public StoreDetailViewModel(Application application) {
        super(application);
    }

    @Override
    protected DataSource getDataSource() {
        return getDatabase().getImageDao();
    }

    /**
     * A new store goes after the highest sort order of the user's stores.
     */
    @Override
    protected Integer nextOrdinal() {
        return getDatabase().getImageDao().maxSortOrder(AppUtils.getUserId(getApplication()));
    }

    /**
     * NORMALIZED_NAME is derived from the name as StoreDao2.insertStore/updateStore derive it.
     */
    @Override
    public boolean canPersist(Object item, int mode, long itemId) {
        StoreFilter store = (StoreFilter) unwrapItem((BaseRecord) item);
        store.setRegion(AppUtils.normalizeSearchText(getApplication(), store.getCode()).toLowerCase());
        return super.canPersist(item, mode, itemId);
    }

    /**
     * As in StoreDao2.insertStore/updateStore, the store gets a CATEGORY_STORE_ORDER row for each
     * category it lacks one for.
     */
    @Override
    public void onPersisted(Object item, int mode, long itemId, int result) {
        super.onPersisted(item, mode, itemId, result);
        new StoreDao2(getApplication()).insertCategoryStoreOrders(
                DatabaseInitializer.getInstance(getApplication()).getWritableDatabase(),
                unwrapItem((BaseRecord) item).getId());
    }

    /**
     * A new store starts on the products list the editor's spinner shows first (the legacy
     * StoreActivity saves that one too): the spinner reports only later changes to the binding,
     * and none while it is hidden.
     */
    @Override
    protected Object fetchItem() {
        StoreFilter store = new StoreFilter();
        List productsLists = new CategoryListLinker(getApplication()).getAll();
        if (!productsLists.isEmpty()) {
            store.setCompanyId(((ProductsList) productsLists.get(0)).getId());
        }
        return store;
    }
}
