package stores;

import android.app.Application;

import app.base.DataSource;
import app.store.StoreBaseDao;
import app.store.StoreDao2;
import app.ui.ListRegisterBase;
import app.ui2.AppUtils;

import br.com.brarilia.framework.register_and_list.BaseFilter;
import br.com.brarilia.framework.register_and_list.PagingState;

import java.util.List;

/**
 * Store list of the stores screen: the user's stores by sort order, each with its pending item
 * count, and the selected store kept in SELECTED_STORE.
 */
public class StoreViewModel extends ListRegisterBase {
    public StoreViewModel(Application application, PagingState state) {
        super(application, state);
    }

    private StoreBaseDao getStoreDao() {
        return getDatabase().getImageDao();
    }

    @Override
    protected DataSource getDataSource() {
        return getStoreDao();
    }

    /**
     * Empty text lists every store by sort order; other text searches names by word start.
     */
    @Override
    protected List queryItems(String queryText, int itemCount, BaseFilter filter) {
        long userId = AppUtils.getUserId(getApplication());
        if (queryText == null || queryText.equals("")) {
            return getStoreDao().listOrderedByUser(userId);
        }
        return getStoreDao().searchByName(userId, queryText);
    }

    @Override
    public String getScreenTitle() {
        return "STORE";
    }

    public void selectStore(Long storeId) {
        new StoreDao2(getApplication()).updateSelectedStore(storeId);
    }

    public int countStores() {
        return getStoreDao().countByUser(AppUtils.getUserId(getApplication()));
    }

    public long getSelectedStoreId() {
        return new StoreDao2(getApplication()).getSelectedStoreId();
    }
}
