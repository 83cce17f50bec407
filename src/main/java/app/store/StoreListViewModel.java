package app.store;

import android.app.Application;

import app.base.DataSource;
import app.ui.ListRegisterBase;
import app.ui2.AppUtils;
import stores.StoreViewModel;

import br.com.brarilia.framework.register_and_list.BaseFilter;
import br.com.brarilia.framework.register_and_list.PagingState;

import java.util.List;

/**
 * Store list of the select-store screen. A row click only marks the store; confirmSelection saves
 * it as the selected store.
 */
public class StoreListViewModel extends ListRegisterBase {
    private long selectedStoreId;

    public StoreListViewModel(Application application, PagingState state) {
        super(application, state);
        selectedStoreId = new StoreDao2(application).getSelectedStoreId();
    }

    private StoreBaseDao getStoreDao() {
        return getDatabase().getImageDao();
    }

    @Override
    protected DataSource getDataSource() {
        return getStoreDao();
    }

    /**
     * Every store by sort order; the marked store's row is the selected one.
     */
    @Override
    protected List queryItems(String queryText, int itemCount, BaseFilter filter) {
        List stores = getStoreDao().listOrderedByUser(AppUtils.getUserId(getApplication()));
        for (Object obj : stores) {
            StoreItem item = (StoreItem) obj;
            item.setSelected(item.getId() == selectedStoreId);
        }
        return stores;
    }

    @Override
    public String getScreenTitle() {
        return "STORE";
    }

    public void selectStore(long storeId) {
        selectedStoreId = storeId;
    }

    public void confirmSelection() {
        StoreViewModel.select(getApplication(), selectedStoreId);
    }
}
