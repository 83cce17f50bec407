/*
 * A list view-model base that stores its query state as a ListFilter row keyed by the query text.
 * It also queues sync work after items are saved, records deletions before removal, and uses
 * ShoppingListAdapter as its item manager.
 */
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
        // Loads the saved ListFilter whose key matches the current query text.
        return this.getDatabase().getListFilterDao().findByKeyId(this.getQueryText());
    }

    @Override
    public void onItemsSaved() {
        super.onItemsSaved();
        // Runs after the superclass handler, so sync is queued only once the save handling has
        // finished.
        AppUtils.enqueueSyncWork(this.getApplication(), AppUtils.getUserId(this.getApplication()));
    }

    @Override
    public boolean canRemove(List list) {
        // Writes the list to ExclusionRecorder before removal and always allows the removal.
        new ExclusionRecorder(this.getApplication()).saveDeletions(list);
        return true;
    }

    @Override
    protected ShoppingListAdapter createItemManager() {
        return new ShoppingListAdapter(this.getApplication().getApplicationContext());
    }

    protected AppRoomDatabase getDatabase() {
        return AppRoomDatabase.getInstance(this.getApplication().getApplicationContext());
    }

    /**
     * Keeps one ListFilter per query text. If none exists, it inserts one with the text as label,
     * the current user as owner, null content and the current item count as sort order. If one
     * exists, it clears the content and updates the sort order to the item count. Example: query
     * "milk" with 4 items and no saved row inserts label "milk" with sort order 4.
     */
    @Override
    protected void onRefresh() {
        this.getFilter();
        String newSearchValue = this.getQueryText();
        ListFilter filter = this.getDatabase().getListFilterDao().findByKeyId(newSearchValue);
        if (filter == null) {
            filter = new ListFilter();
            filter.setLabel(newSearchValue);
            filter.setOwnerId(AppUtils.getUserId(this.getApplication()));
            filter.setContent(null);
            filter.setSortOrder(this.getItemCount());
            this.getDatabase().getListFilterDao().insert(filter);
        }
        else {
            filter.setContent(null);
            filter.setSortOrder(this.getItemCount());
            this.getDatabase().getListFilterDao().update(filter);
            return;
        }
    }
}
