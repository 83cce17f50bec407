/*
 * Holds one record being edited or created and moves it to and from a DataSource on AsyncTask
 * background threads, posting each outcome to a MutableLiveData on the main thread. Loading either
 * reads the record by itemId in mode 2 or asks the subclass for a fresh one. Saving inserts while
 * itemId is still 0 outside mode 2 and updates otherwise. Deleting first commits and clears each
 * child ItemSyncHelper. Subclasses supply the data source, next ordinal, fresh record and
 * persistable test, and may override the empty hooks to veto or react to each step. The tasks read
 * item, itemId and mode when they run, not when they are started.
 */
package br.com.brarilia.framework.register_and_list;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.nav.StateViewModel;
import base.BaseRecord;
import app.base.DataSource;
import app.base.EntityCache;
import model.ListEntity;
import model.WrappedEntity;
import model.CountableEntity;

public abstract class DataViewModel extends StateViewModel {


    private boolean loaded;
    private Long key;
    /**
     * When set, saving flushes each child helper's queued changes before clearing them; otherwise
     * the changes are only cleared.
     */
    private boolean flagged;
    private boolean saving;
    private boolean closed;
    /**
     * Receives the current item on the main thread after every load task.
     */
    public MutableLiveData itemLiveData;
    private MutableLiveData stateLiveData;
    /**
     * The save and delete tasks cast every element to ItemSyncHelper, so the list may hold only
     * helpers.
     */
    private List children;
    private boolean editable;
    private Object item;
    /**
     * Mode 2 makes loading read from the data source and saving always update. Mode 1 lets the
     * delete task remove the record.
     */
    private int mode;
    private boolean isNew;
    /**
     * 0 means the record has not been inserted yet, which sends a save to the insert path unless
     * mode is 2.
     */
    private long itemId;
    private Boolean lastResult;


    protected abstract DataSource getDataSource();

    protected boolean checkState() {
        return true;
    }

    protected abstract Integer nextOrdinal();

    /**
     * Saves the current item on a background thread and posts the saved record, or null, to the
     * live data it was given.
     */
    class SaveItemTask extends AsyncTask {
        MutableLiveData resultLiveData;
        List itemsToSave;

        public SaveItemTask(MutableLiveData resultData, List toSave) {
            this.resultLiveData = resultData;
            this.itemsToSave = toSave;
        }

        /**
         * Returns null when canSaveItem refuses. An exception inside the block is printed, and null
         * is returned.
         */
        protected BaseRecord saveInBackground(String... strings) {
            BaseRecord item = (BaseRecord) getItem();

            try {

                if(canSaveItem(item)) {

                    // Example: in mode 0 with itemId 0 the record is inserted and its new id is
                    // stored, so the next save sees a non-zero itemId and updates instead.
                    if(getMode() != 2 && itemId == 0) {
                        persistCurrent(false);
                    }
                    else
                        persistWithChildren();

                    Log.i("SaveData", "TableName: " + item.getTableName());

                    // Child helpers are flushed only when flagged but always cleared, so queued
                    // changes do not survive a save that reaches this loop.
                    if (getChildren() != null) {
                        for (ItemSyncHelper helper : (List<ItemSyncHelper>) getChildren()) {
                            if (flagged) {
                                helper.flushPending(null, null);
                            }
                            helper.clearPending();
                        }
                    }

                    onItemPersisted(item);
                }
                else
                {
                    item = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                item = null;
            }

            return item;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveInBackground((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onSaveDone((BaseRecord) obj);
        }

        /**
         * onItemSaved runs only for a non-null result, but the live data always gets the value, so
         * observers must treat null as a refused or failed save.
         */
        protected void onSaveDone(BaseRecord result) {
            super.onPostExecute(result);

            if(result != null)
                onItemSaved(result);

            resultLiveData.setValue(result);
        }
    }

    class LoadItemTask extends AsyncTask {

        protected String loadInBackground(String... strings) {
            // An item that is already held is not fetched again. Only onItemLoaded and the live
            // data update run, so a repeated loadAsync keeps edits in the held item.
            if (getItem() == null) {
                if (getMode() == 2) {
                    setItem(loadFromDao());
                    onItemReady(getItem());
                } else {
                    setItem(fetchItem());
                    if(getItem() instanceof CountableEntity) {
                        Integer ord = nextOrdinal();
                        // The new record goes after the last one: nextOrdinal 4 gives sort order
                        // 5, and null gives 0.
                        ord = ord == null ? 0 : ord+1;
                        ((CountableEntity)getItem()).setSortOrder(ord);
                    }

                    if (isNew()) {
                        // A new record is inserted at once with mode 0. isLoaded reads false while
                        // that insert and its hooks run, and is restored afterwards.
                        boolean change = loaded;
                        loaded = false;
                        persistCurrent(true);
                        loaded = change;
                    }
                }
            }

            onItemLoaded(getItem());

            // The empty string only fills the result type; onLoadDone ignores it and posts the
            // item itself.
            return "";
        }

        protected void onLoadDone(String result){
            super.onPostExecute(result);
            itemLiveData.setValue(getItem());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadInBackground((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onLoadDone((String) obj);
        }
    }
    /**
     * Writes the id returned by the insert back onto the record, so the caller's object carries
     * its new id.
     */
    private long persistItem(BaseRecord item) {
        DataSource dataSource = getDataSource();
        long id = dataSource.insert(item);
        item.setId(id);
        return id;
    }


    private void persistCurrent(boolean creation) {
        // Creation forces mode 0 for the hooks. The veto check gets id 0 because nothing is stored
        // yet.
        int mode = creation ? 0 : getMode();
        Object item = getItem();
        if(canPersist(item, mode, 0)){
            // The unwrapped record is written, while the hooks get the original item. Its id
            // becomes the itemId that later saves test against 0.
            itemId = persistItem(getUnwrappedItem());
            if(getItem() instanceof ListEntity && ((ListEntity)getItem()).getChildren() != null){
                for(BaseRecord baseRecord : (List<BaseRecord>)((ListEntity)getItem()).getChildren()){
                    long id = persistItem(baseRecord);
                    baseRecord.setId(id);
                }
            }
            // This path always reports result 1, while the update path reports the data source's
            // count.
            onPersisted(item, mode, itemId, 1);
        }
    }
    /**
     * Updates only records the subclass accepts, returning the data source's result, or 0 when
     * skipped.
     */
    private int persistOne(BaseRecord item) {
        DataSource dataSource = getDataSource();
        if(isPersistable(item)){
            return dataSource.update(item);
        }

        return 0;
    }
    private void persistWithChildren() {
        Object item = getItem();
        int mode = getMode();
        if(canPersist(item, mode, itemId)){
            int result = persistOne(getUnwrappedItem());
            if(getItem() instanceof ListEntity && ((ListEntity)getItem()).getChildren() != null){
                for(BaseRecord baseRecord : (List<BaseRecord>)((ListEntity)getItem()).getChildren()){
                    persistOne(baseRecord);
                }
            }
            // Only the main record's update result is reported; the children's results are
            // dropped.
            onPersisted(item, mode, itemId, result);
        }

    }

    public Object getItem() {
        return item;
    }

    public long getItemId() {
        return itemId;
    }

    protected abstract Object fetchItem();

    protected Object loadFromDao() {
        // The data source must also be an EntityCache, or this cast throws ClassCastException.
        EntityCache entityDao = (EntityCache) getDataSource();
        return entityDao.findById(itemId);
    }

    public List getChildren() {
        return children;
    }

    protected BaseRecord getUnwrappedItem(){
        return unwrapItem((BaseRecord)getItem());
    }

    /**
     * Returns the inner record of a WrappedEntity, and any other value, null included, unchanged.
     */
    protected BaseRecord unwrapItem( BaseRecord item) {
        BaseRecord currentItem;
        if(item instanceof WrappedEntity) {
            WrappedEntity wrappedEntity = (WrappedEntity)item;
            currentItem = wrappedEntity.unwrap();
        }
        else
            currentItem = item;
        return currentItem;
    }


    {
        // Runs before the constructor body, so both live data objects exist for the whole life of
        // the model and can be observed at once.
        closed = false;
        editable = true;
        lastResult = null;
        itemLiveData = new MutableLiveData();
        stateLiveData = new MutableLiveData();
    }
    public DataViewModel(Application application){
        super(application);
    }

    public MutableLiveData deleteItemsAsync(List toDelete) {
        MutableLiveData resultData = new MutableLiveData();

        // AsyncTask.execute runs tasks one at a time on a shared background thread. A delete or
        // save started after loadAsync therefore waits for that load to finish.
        new DeleteItemsTask(resultData, toDelete).execute(new String[0]);

        return resultData;
    }


    /**
     * Each call returns its own live data, which later gets the save task's result.
     */
    public MutableLiveData saveItemsAsync( List toSave) {
        MutableLiveData resultData = new MutableLiveData();

        new SaveItemTask(resultData, toSave).execute(new String[0]);

        return resultData;
    }


    public Long getKey() {
        return key;
    }

    public MutableLiveData getStateLiveData() {
        return stateLiveData;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isSaving() {
        return saving;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void onCheckResult(boolean state){}

    public void checkAsync() {
        new CheckStateTask().execute(new String[0]);
    }

    public void loadAsync() {
        new LoadItemTask().execute(new String[0]);
    }

    protected void onItemLoaded(Object item) {

    }

    protected void onItemReady(Object item) {
    }
    public void onPersisted(Object item, int mode, long id, int result) {}

    protected void onItemPersisted(Object item) {
    }

    /**
     * Returning false skips the write, the children and onPersisted, but the save task still runs
     * onItemPersisted and posts the item.
     */
    public boolean canPersist(Object item, int mode, long itemId) {
        return true;
    }

    /**
     * Returning false makes the save task post null without writing or touching the child helpers.
     */
    protected boolean canSaveItem(Object item) {
        return true;
    }

    protected void onItemSaved(BaseRecord result) {
    }

    protected abstract boolean isPersistable(BaseRecord item);

    public boolean isClosed() {
        return closed;
    }


    protected int getMode() {
        return mode;
    }

    class CheckStateTask extends AsyncTask {
        protected Boolean checkInBackground(String... strings){
            return checkState();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Starts as true, so an exception thrown by checkState is reported as true.
            boolean result = true;
            try {
                result = checkInBackground((String[])objects);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object obj) {
            onCheckDone((Boolean) obj);
        }

        protected void onCheckDone(Boolean state){
            super.onPostExecute(state);
            // The hook runs before observers of stateLiveData see the value.
            onCheckResult(state);
            stateLiveData.setValue(state);
        }
    };
    class DeleteItemsTask extends AsyncTask {
        List itemsToDelete;

        public DeleteItemsTask( MutableLiveData resultData, List items ){
            resultLiveData = resultData;
            itemsToDelete = items;
        }

        protected Boolean deleteInBackground(String... strings) {
            // Pending child changes are committed and cleared in every mode; only mode 1 also
            // deletes the record itself.
            if(getChildren() != null) {
                for (ItemSyncHelper helper : (List<ItemSyncHelper>) getChildren()) {
                    helper.commitPending(null);
                    helper.clearPending();
                }
            }
            if(getMode() == 1){
                DataSource dataSource = getDataSource();
                dataSource.delete(getUnwrappedItem());
            }

            // Always true; an exception from the data source is not caught here.
            return true;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteInBackground((String[])objects);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onDeleteDone((Boolean) obj);
        }

        protected void onDeleteDone(Boolean result){
            super.onPostExecute(result);
            // Posts the unwrapped current item whether or not mode 1 deleted it.
            resultLiveData.setValue(getUnwrappedItem());
        }

        private MutableLiveData resultLiveData;
    };



}
