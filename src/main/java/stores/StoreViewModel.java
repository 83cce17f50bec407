package stores;

import android.app.Application;
import android.os.AsyncTask;

import app.base.DataSource;
import app.lists.ListRepository;
import app.store.StoreBaseDao;
import app.store.StoreDao2;
import app.store.StoreItem;
import app.ui.ListRegisterBase;
import app.ui2.AppUtils;

import br.com.brarilia.framework.register_and_list.BaseFilter;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.framework.register_and_list.PagingState;

import java.util.List;
import java.util.concurrent.ExecutionException;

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
        List stores = queryText == null || queryText.equals("") ? getStoreDao().listOrderedByUser(userId)
                : getStoreDao().searchByName(userId, queryText);
        // The selected flag is part of a row's content, so the list's diff rebinds a moved mark.
        long selectedStoreId = getSelectedStoreId();
        for (Object store : stores) {
            ((StoreItem) store).setSelected(((StoreItem) store).getId() == selectedStoreId);
        }
        return stores;
    }

    @Override
    public String getScreenTitle() {
        return "STORE";
    }

    public void selectStore(Long storeId) {
        select(getApplication(), storeId);
    }

    /**
     * As the legacy SelectStoreListActivity confirms a store: one with no lists gets its default
     * list first, then it becomes the selected store, and the screens reload for its list.
     */
    public static void select(Application application, long storeId) {
        ListRepository lists = new ListRepository(application);
        lists.setStoreId(storeId);
        if (lists.countLists() == 0) {
            lists.createList(application.getString(R.string.lista_padrao_da_loja), true);
        }
        new StoreDao2(application).updateSelectedStore(storeId);
        AppUtils.sendResetLoadersBroadcast(application);
    }

    /**
     * Room refuses the main thread, so the count runs in an AsyncTask and the caller waits for it.
     */
    public int countStores() {
        try {
            return new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    return getStoreDao().countByUser(AppUtils.getUserId(getApplication()));
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public long getSelectedStoreId() {
        return new StoreDao2(getApplication()).getSelectedStoreId();
    }
}
