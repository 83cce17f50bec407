/*
 * Abstract view model for a list screen that loads, searches and changes records on AsyncTasks and
 * hands the results to the UI through LiveData. A load runs once: LoadItemsTask asks the subclass
 * for a count and the items, then posts them to itemsLiveData and loadedLiveData. Changes go
 * through a primary ItemSyncHelper and, when bound, a secondary one, both held in the fragment's
 * state graph and in a list of managers on the fragment. bindItemManager or
 * bindSecondaryItemManager must run before any change method, since those call the primary manager
 * without a null check. Save and update tasks first replace ListEntity wrappers with their
 * records, and return that list through a LiveData.
 */
package br.com.brarilia.framework.register_and_list;

import android.app.Application;
import android.os.AsyncTask;

import java.util.ArrayList;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.nav.StateViewModel;

public abstract class ItemListViewModel extends StateViewModel implements model.FilterViewModel, app.base.ItemListener {

    private List items = new ArrayList<>();
    private int itemCount;
    private int pageNumber = 0;
    private Long listId;
    private Long parentId;
    private boolean sortEnabled;
    public MutableLiveData statusLiveData = new MutableLiveData();
    /**
     * Becomes true only when a load result is published on the main thread, so every loadItemsOnce
     * call before that starts its own task.
     */
    private boolean loaded;
    private Boolean hasFilter;
    private base.BaseRecord currentItem;
    private boolean editable;
    private MutableLiveData itemsLiveData = new MutableLiveData();
    private MutableLiveData loadedLiveData = new MutableLiveData();
    /**
     * Primary manager, set by setItemManager or the bind methods.
     */
    private ItemSyncHelper itemManager;
    /**
     * Stays null unless bindSecondaryItemManager ran, and every change method checks it before
     * forwarding.
     */
    private ItemSyncHelper secondaryItemManager;
    private boolean changed;

    /**
     * Fields are filled from PagingState as follows: getKey to listId, isLoading to sortEnabled,
     * getLastKey to parentId, isDone to editable, and getPosition to itemCount. itemCount is the
     * count later passed to queryItems.
     */
    public ItemListViewModel(Application application, PagingState p) {
        super(application);
        setListId(p.getKey());
        setSortEnabled(p.isLoading());
        setParentId(p.getLastKey());
        setEditable(p.isDone());
        setItemCount(p.getPosition());
    }

    /**
     * Builds a new list of the same size and order, with each ListEntity replaced by its
     * record. Other elements are kept as they are, and the input list is left unchanged.
     */
    private List unwrapItems(List wrappedItems) {
        List items = new ArrayList();
        for (Object wrappedItem : wrappedItems) {
            Object item = wrappedItem instanceof model.ListEntity ? ((model.ListEntity) wrappedItem).getRecord() : wrappedItem;
            items.add(item);
        }
        return items;
    }

    /**
     * Queues each element as an add. Each must be a base.BaseRecord, or the cast throws
     * ClassCastException.
     */
    private void persistAll(List items) {
        for (Object item : items) {
            persistItem((base.BaseRecord) item);
        }
    }

    /**
     * Any exception is printed and reported as 0 deleted, so callers cannot tell a failure from an
     * empty delete.
     */
    private int saveList(List items) {
        try {
            return getDataSource().deleteAll(items, this);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public BaseHolder getSelectionHelper() {
        return null;
    }

    public MutableLiveData getLoadedLiveData() {
        return loadedLiveData;
    }

    /**
     * Reads the current LiveData value, so a load or search must already have published a list,
     * and each element must be an adapter.ListItem. It returns null when no id matches.
     */
    public Object findItemById(long id) {
        List items = (List) getItemsLiveData().getValue();
        for (Object item : items) {
            if (((adapter.ListItem) item).getId() == id) {
                return item;
            }
        }
        return null;
    }

    public MutableLiveData getItemsLiveData() {
        return itemsLiveData;
    }

    protected String getQueryText() {
        getFilter();
        return "";
    }

    public Boolean getHasFilter() {
        return hasFilter;
    }

    protected abstract CountProvider getLoadConfig();

    protected abstract ItemSyncHelper createItemManager();

    protected abstract app.base.DataSource getDataSource();

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int normalizeIndex(int adapterIndex) {
        return adapterIndex;
    }

    public void loadItemsOnce() {
        if (!loaded) {
            LoadItemsTask task = new LoadItemsTask();
            task.execute();
        }
    }

    public boolean getChanged() {
        return changed;
    }

    protected abstract List queryItems(String queryText, int itemCount, BaseFilter filter);

    /**
     * The item count is read now, so a later setItemCount does not affect this search.
     */
    public void searchItems(String queryText, BaseFilter filter) {
        SearchItemsTask task = new SearchItemsTask(this, queryText, getItemCount(), filter);
        task.execute();
    }

    protected void onBeforeLoad() {
    }

    /**
     * Each item's flag is set to 3 only for its own update and then put back to its previous
     * value. The result is the sum of the update counts. A failing update is printed and the loop
     * goes on with the next item.
     */
    public int countAffectedItems(List items) {
        int count = 0;
        // The outer catch covers a failed cast. Counts summed before it are kept and returned.
        try {
            for (Object item : items) {
                // Saved before the change so the finally block can restore it even when the update
                // throws.
                int flag = ((model.SelectableEntity) item).getItemStatus();
                ((model.SelectableEntity) item).setItemStatus(3);
                try {
                    // Example: three items whose updates return 1, 0 and 1 give 2.
                    count = count + getDataSource().update((base.BaseRecord) item);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ((model.SelectableEntity) item).setItemStatus(flag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void onItemsSaved() {
    }

    @Override
    public void onItemsProcessed(List items) {
    }

    protected void onItemsLoaded(List items) {
    }

    protected void onLoadCompleted() {
    }

    /**
     * Both managers get the event before the model is marked as changed.
     */
    public void registerListener(ChangeEvent event) {
        itemManager.applyChange(event);
        if (secondaryItemManager != null) {
            secondaryItemManager.applyChange(event);
        }
        setChanged(true);
    }

    /**
     * Drops the record's queued changes from both managers.
     */
    public void removeChange(base.BaseRecord record) {
        itemManager.removePending(record.getId());
        if (secondaryItemManager != null) {
            secondaryItemManager.removePending(record.getId());
        }
    }

    /**
     * Queues every item with the given status in both managers and marks the model as changed.
     */
    public void setItemsStatus(List items, int newStatus) {
        itemManager.queueAll(items, newStatus);
        if (secondaryItemManager != null) {
            secondaryItemManager.queueAll(items, newStatus);
        }
        setChanged(true);
    }

    protected abstract void onRefresh();

    public void refreshData() {
        RefreshTask task = new RefreshTask();
        task.execute();
    }

    public void persistItem(final base.BaseRecord item) {
        itemManager.queueAdd(item);
        if (secondaryItemManager != null) {
            secondaryItemManager.queueAdd(item);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFilter(BaseFilter filter) {
    }

    @Override
    public BaseFilter getFilter() {
        return null;
    }

    @Override
    public void onSearchResult(BaseFilter filter, boolean changed) {
        getFilter();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public boolean canRemove(List items) {
        return true;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setItemManager(ItemSyncHelper itemManager) {
        this.itemManager = itemManager;
    }

    public void setCurrentItem(base.BaseRecord currentItem) {
        this.currentItem = currentItem;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setHasFilter(Boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    protected Boolean computeHasFilter() {
        return null;
    }

    /**
     * The tag keys the manager in the fragment's state graph for the current tab, so the same tag
     * on the same tab reuses one instance. The contains check keeps it in the listKey list only
     * once.
     */
    public void bindItemManager(String tag, AbstractListFragment fragment, String listKey) {
        List itemManagers = fragment.getOrCreateList("LIST_ITEM_MANAGERS_" + listKey);
        ItemSyncHelper itemManager = getOrCreateItemManager(tag, fragment);
        setItemManager(itemManager);
        if (!itemManagers.contains(itemManager)) {
            itemManagers.add(itemManager);
        }
    }

    /**
     * The primary manager is bound under secondaryListKey, and the secondary one is created under
     * tag + "_" + primaryListKey and added to the primaryListKey list. Example: tag "A" with keys
     * "P" and "S" puts "A" in LIST_ITEM_MANAGERS_S and "A_P" in LIST_ITEM_MANAGERS_P.
     */
    public void bindSecondaryItemManager(String tag, AbstractListFragment fragment, String primaryListKey, String secondaryListKey) {
        List itemManagers = fragment.getOrCreateList("LIST_ITEM_MANAGERS_" + primaryListKey);
        bindItemManager(tag, fragment, secondaryListKey);
        secondaryItemManager = getOrCreateItemManager(tag + "_" + primaryListKey, fragment);
        if (!itemManagers.contains(secondaryItemManager)) {
            itemManagers.add(secondaryItemManager);
        }
    }

    protected BaseFilter createFilter() {
        return null;
    }

    /**
     * When the lookup misses, the subclass creates a manager, which gets this model's data source
     * and is stored so later lookups on this tab return it.
     */
    public ItemSyncHelper getOrCreateItemManager(String itemManagerTag, AbstractListFragment fragment) {
        ItemSyncHelper itemManager = (ItemSyncHelper) fragment.getStateFromGraph(itemManagerTag, fragment.getTabIndex());
        if (itemManager == null) {
            itemManager = createItemManager();
            itemManager.setDataSource(getDataSource());
            fragment.putStateToGraph(itemManagerTag, itemManager, fragment.getTabIndex());
        }
        return itemManager;
    }

    /**
     * Returns the LiveData at once. After the task ends, it gets the unwrapped list on the main
     * thread, whatever the count.
     */
    public MutableLiveData saveItemsAsync(List items) {
        MutableLiveData liveData = new MutableLiveData();
        SaveItemsTask saveItemsTask = new SaveItemsTask(items, liveData);
        saveItemsTask.execute();
        return liveData;
    }

    /**
     * The LiveData gets a value only when at least one update counted. With zero it is never set.
     */
    public MutableLiveData updateItemsAsync(List items) {
        MutableLiveData liveData = new MutableLiveData();
        UpdateItemsTask updateItemsTask = new UpdateItemsTask(items, liveData);
        updateItemsTask.execute();
        return liveData;
    }

    public abstract String getScreenTitle();

    class LoadItemsTask extends AsyncTask<Void, String, List> {

        /**
         * Runs on the worker thread. The count comes from the provider, if there is one, before
         * onBeforeLoad, the filter flag and the query with empty text and a null filter.
         */
        protected List runInBackground(Void... voids) {
            createFilter();
            setFilter(null);
            getFilter();
            CountProvider provider = getLoadConfig();
            if (provider != null) {
                getFilter();
                // This replaces the count taken from the constructor, so the query uses the
                // provider's value.
                int itemCount = provider.getCount();
                setItemCount(itemCount);
            }
            onBeforeLoad();
            setHasFilter(computeHasFilter());
            List result = queryItems("", getItemCount(), null);
            onItemsLoaded(result);
            if (result.size() > 0) {
                result.get(0);
            }
            return result;
        }

        /**
         * Called from onPostExecute on the main thread, where setValue is allowed. loaded is set
         * only after both LiveData values.
         */
        protected void publishResult(List result) {
            itemsLiveData.setValue(result);
            loadedLiveData.setValue(true);
            loaded = true;
            onLoadCompleted();
        }

        @Override
        protected List doInBackground(Void ... voids) {
            return runInBackground(voids);
        }

        @Override
        protected void onPostExecute(List list) {
            publishResult(list);
        }
    }

    class SearchItemsTask extends AsyncTask<Void, String, List> {

        ItemListViewModel owner;
        String queryText;
        int itemCount;
        BaseFilter filter;

        public SearchItemsTask(ItemListViewModel owner, String queryText, int itemCount, BaseFilter filter) {
            this.queryText = queryText;
            this.filter = filter;
            this.itemCount = itemCount;
            this.owner = owner;
        }

        protected List runInBackground(Void... voids) {
            setHasFilter(computeHasFilter());
            // Queries through owner, the model given to the constructor, with the text, count and
            // filter captured there.
            final List result = owner.queryItems(queryText, itemCount, filter);
            onItemsLoaded(result);
            if (result.size() > 0) {
                result.get(0);
            }
            return result;
        }

        /**
         * Unlike a load, this leaves loadedLiveData and loaded unchanged.
         */
        protected void publishResult(List result) {
            owner.itemsLiveData.setValue(result);
            onLoadCompleted();
        }

        @Override
        protected List doInBackground(Void ... voids) {
            return runInBackground(voids);
        }

        @Override
        protected void onPostExecute(List list) {
            publishResult(list);
        }
    }

    class RefreshTask extends AsyncTask<String, String, Integer> {

        /**
         * onRefresh runs on the worker thread, and its result of 1 is not read by publishResult.
         */
        protected Integer runInBackground(String... params) {
            onRefresh();
            return 1;
        }

        protected void publishResult(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground(String ... strings) {
            return runInBackground(strings);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            publishResult(integer);
        }
    }

    class SaveItemsTask extends AsyncTask<String, String, Integer> {

        List items;
        MutableLiveData liveData;
        List copy;

        /**
         * The unwrapped copy is built on the calling thread when the task is made, so later edits
         * to the input list do not reach the task.
         */
        public SaveItemsTask(List items, MutableLiveData liveData) {
            this.items = items;
            this.copy = unwrapItems(items);
            this.liveData = liveData;
        }

        protected Integer runInBackground(String... params) {
            return saveList(copy);
        }

        /**
         * Only a positive count marks the model as changed and calls onItemsSaved. The copy is
         * published either way.
         */
        protected void publishResult(Integer result) {
            super.onPostExecute(result);
            if (result > 0) {
                setChanged(true);
                onItemsSaved();
            }
            liveData.setValue(copy);
        }

        @Override
        protected Integer doInBackground(String ... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            publishResult(result);
        }
    }

    class UpdateItemsTask extends AsyncTask<String, String, Integer> {

        List items;
        List copy;
        MutableLiveData liveData;

        public UpdateItemsTask(List items, MutableLiveData liveData) {
            this.items = items;
            this.copy = unwrapItems(items);
            this.liveData = liveData;
        }

        /**
         * Each item is queued as an add and written with status 3. Only if some update counted is
         * status 3 then queued for all of them. Example: two items with counts 1 and 0 give 1, so
         * setItemsStatus runs.
         */
        protected Integer runInBackground(String... params) {
            persistAll(copy);
            int updated = countAffectedItems(copy);
            if (updated > 0) {
                setItemsStatus(copy, 3);
            }
            return updated;
        }

        protected void publishResult(Integer result) {
            super.onPostExecute(result);
            if (result > 0) {
                liveData.setValue(copy);
            }
        }

        @Override
        protected Integer doInBackground(String ... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            publishResult(result);
        }
    }

}
