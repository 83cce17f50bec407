package app.ui;

import android.app.Application;

import app.model.ListFilter;
import app.sync.ExclusionRecorder;
import app.ui2.AppUtils;

import br.com.brarilia.framework.register_and_list.CountProvider;
import br.com.brarilia.framework.register_and_list.ItemListViewModel;
import br.com.brarilia.framework.register_and_list.PagingState;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;

import java.util.List;

public abstract class ListRegisterBase extends ItemListViewModel {
    public ListRegisterBase(Application application, PagingState state) {
        super(application, state);
    }

    @Override
    protected CountProvider getLoadConfig() {
        return this.getDatabase().getFilterDao().findByLabel(this.getQueryText());
    }

    /**
     * Any data change queues a sync for the current user.
     */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        AppUtils.enqueueSyncWork(this.getAppContext(), AppUtils.getUserId(this.getAppContext()));
    }

    @Override
    public boolean canRemove(List list) {
        new ExclusionRecorder(this.getAppContext()).saveDeletions(list);
        return true;
    }

    /**
     * Uses the application context so the manager does not hold the activity.
     */
    @Override
    protected ShoppingListAdapter createItemManager() {
        return new ShoppingListAdapter(this.getAppContext().getApplicationContext());
    }

    protected AppRoomDatabase getDatabase() {
        return AppRoomDatabase.getInstance(this.getAppContext().getApplicationContext());
    }

    /**
     * Upserts the filter row keyed by the current query text: a new row gets label, owner and sort
     * order, and an existing one has its sort order updated. Both store null content.
     */
    @Override
    protected void onRefresh() {
        this.getFilter();
        String newSearchValue = this.getQueryText();
        ListFilter filter = this.getDatabase().getFilterDao().findByLabel(newSearchValue);
        if (filter == null) {
            filter = new ListFilter();
            filter.setLabel(newSearchValue);
            filter.setOwnerId(AppUtils.getUserId(this.getAppContext()));
            filter.setContent(null);
            filter.setSortOrder(this.getSortOrder());
            this.getDatabase().getFilterDao().insert(filter);
        }
        else {
            filter.setContent(null);
            filter.setSortOrder(this.getSortOrder());
            this.getDatabase().getFilterDao().update(filter);
            return;
        }
    }
}
