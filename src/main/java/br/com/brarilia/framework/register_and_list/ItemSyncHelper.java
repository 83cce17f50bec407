/*
 * Queues copies of records into a ChangeBuckets, keyed by id, and later writes them through the
 * data source given to setDataSource. applyChange sorts each event by group. Group 1 appends to
 * updated. Group 2 replaces a same-id entry or lands in removed. Group 3 cancels a queued removal
 * or lands in created. commitPending updates eligible selected records and inserts the updated
 * list. flushPending updates the updated and removed records and deletes the created ones. Neither
 * write method empties the buckets; clearPending does.
 */
package br.com.brarilia.framework.register_and_list;

import android.content.Context;
import android.util.Log;

import java.util.List;

import base.BaseRecord;
import app.base.DataSource;
import app.base.ItemListener;
import model.ListEntity;
import model.SelectableEntity;
import app.device.BitmapUtils;

public abstract class ItemSyncHelper implements ItemListener {

    /**
     * Null until setDataSource runs, which must happen before flushPending or commitPending.
     */
    private DataSource dataSource;
    private ChangeBuckets pendingChanges;
    private Context context;

    protected abstract boolean isEligible(BaseRecord item);

    public ItemSyncHelper(Context context){
        this.context = context;
        pendingChanges = new ChangeBuckets();
    }
    /**
     * Copies a ListEntity's inner record, or otherwise the record itself, by passing it through
     * BitmapUtils serialize and deserialize, then stamps the copy with the given id. The record
     * must be serializable by that helper.
     */
    private BaseRecord copyItem(Long id, BaseRecord item){
        BaseRecord existing = item;
        if(item instanceof ListEntity){
            existing = ((ListEntity) item).getRecord();
        }
        byte[] array = BitmapUtils.serialize(existing);
        BaseRecord copy = (BaseRecord) BitmapUtils.deserialize(array);
        copy.setId(id);
        return copy;
    }
    private ChangeBuckets getPendingChanges() {
        return pendingChanges;
    }

    /**
     * Linear scan returning the first index whose id equals the given one, or -1. Each record in
     * the list must have a non-null id, or equals is called on null and throws.
     */
    private int indexOfId( List list, Long id){
        for(int i = 0; i < list.size(); i++){
            BaseRecord obj = (BaseRecord)list.get(i);
            if(obj.getId().equals(id))
                return i;
        }
        return -1;
    }

    @Override
    public void onItemsProcessed(List insertedData){

    }


    /**
     * Empties the four lists in place.
     */
    public void clearPending() {
        pendingChanges.getCreated().clear();
        pendingChanges.getRemoved().clear();
        pendingChanges.getUpdated().clear();
        pendingChanges.getSelected().clear();
    }

    /**
     * Uses the helper's own data source. Records in getUpdated and getRemoved are marked state 1
     * and updated unless their id also appears in getCreated. Everything in getCreated is then
     * deleted in one call, with this helper as listener, so its canRemove records the deletions.
     */
    public void flushPending( DataSource dataSource, ItemListener callback) {
        ChangeBuckets changes = getPendingChanges();

        List updated = changes.getUpdated();
        for(Object obj : updated){
            BaseRecord item = (BaseRecord) obj;
            // Records that also sit in created are left to the delete below instead of being
            // updated first.
            if(indexOfId(changes.getCreated(), item.getId()) == -1) {
                ((SelectableEntity)item).setItemStatus(1);
                getDataSource().update(item);
            }
        }

        List removed = changes.getRemoved();
        for(Object obj : removed){
            BaseRecord item = (BaseRecord) obj;
            if(indexOfId(changes.getCreated(), item.getId()) == -1) {
                ((SelectableEntity)item).setItemStatus(1);
                getDataSource().update(item);
            }
        }

        // The created list is deleted as a whole, including records that also sat in updated or
        // removed.
        getDataSource().deleteAll(changes.getCreated(), this);


    }

    public Context getContext() {
        return context;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void applyChange(ChangeEvent event) {

        ChangeBuckets changes = getPendingChanges();

        // The copy is made before the group is checked, so a group other than 1 to 3 discards it
        // and queues nothing.
        BaseRecord copy = copyItem(event.getId(), event.getItem());

        switch(event.getGroup()){
            case 1: {
                // Appends without a duplicate check, so the same id can sit in updated more than
                // once.
                changes.getUpdated().add(copy);
                break;
            }
            case 2: {
                // Example with id 7: an id 7 in updated is replaced there; otherwise an id 7 in
                // removed is replaced; otherwise the copy is appended to removed.
                int indexOf = indexOfId(changes.getUpdated(), event.getId());
                if(indexOf >= 0) {
                    changes.getUpdated().set(indexOf, copy);
                }else{
                    indexOf = indexOfId(changes.getRemoved(), event.getId());
                    if(indexOf >= 0) {
                        changes.getRemoved().set(indexOf, copy);
                    }
                    else {
                        changes.getRemoved().add(copy);
                    }
                }
                break;
            }
            case 3: {
                // A queued removal of the same id is cancelled, and both that entry and the new
                // copy are dropped. Only when none is queued is the copy added to created.
                int indexOf = indexOfId(changes.getRemoved(), event.getId());
                if(indexOf >= 0) {
                    changes.getRemoved().remove(indexOf);
                }
                else {
                    changes.getCreated().add(copy);
                }
                break;
            }
        }

        Log.i("", "Size: " + changes.getUpdated());
    }

    /**
     * Only id, record and group are set; kind and label stay unset and flag stays 1.
     */
    public void queueAll(List list, int group) {
        for(Object obj : list){
            BaseRecord item = (BaseRecord) obj;
            ChangeEvent event = new ChangeEvent();
            event.setId(item.getId());
            event.setItem(item);
            event.setGroup(group);
            applyChange(event);
        }
    }

    public void commitPending(DataSource dataSource ) {

        ChangeBuckets changes = getPendingChanges();

        // Selected records are updated only when the subclass accepts them. The whole updated list
        // then goes to one insertAll call. The buckets are left for clearPending.
        if(changes.getSelected().size() > 0) {
            List items = changes.getSelected();
            for(Object obj : items){
                BaseRecord item = (BaseRecord) obj;
                if (isEligible(item)) {
                    getDataSource().update(item);
                }
            }
        }

        if(changes.getUpdated().size() > 0) {
            getDataSource().insertAll(changes.getUpdated());
        }
    }

    /**
     * Drops every queued change of the record with this id.
     */
    public void removePending(Long id) {
        ChangeBuckets changes = getPendingChanges();
        List[] buckets = {changes.getCreated(), changes.getRemoved(), changes.getUpdated(), changes.getSelected()};
        for (List bucket : buckets) {
            int index = indexOfId(bucket, id);
            // Scanning again after each removal catches duplicates, such as two group 1 entries
            // for the same id.
            while (index >= 0) {
                bucket.remove(index);
                index = indexOfId(bucket, id);
            }
        }
    }

    public void queueAdd(BaseRecord item) {
        ChangeBuckets changes = getPendingChanges();
        // An id already in updated or selected is not queued again. Only this method adds to
        // selected, so each id appears there at most once.
        if(indexOfId(changes.getUpdated(), item.getId()) == -1 && indexOfId(changes.getSelected(), item.getId()) == -1) {
            BaseRecord copy = copyItem(item.getId(), item);
            changes.getSelected().add(copy);
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

}
