package app.store;

import android.app.Application;

import app.base.DataSource;
import app.model.StoreFilter;
import app.ui.ItemRegisterBase;
import app.ui2.AppUtils;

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

    @Override
    protected Object fetchItem() {
        return new StoreFilter();
    }
}
