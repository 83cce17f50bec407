package app.base;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Untyped base of the Room DAOs. Each DAO maps insert, update and delete to its own entity; the
 * list methods and replace are built on those.
 */
public abstract class DataSource {

    public abstract long insert(Object item);

    public abstract int update(Object item);

    public abstract int delete(Object item);

    /**
     * Deletes the old row and inserts the new one.
     */
    public void replace(Object oldItem, Object newItem) {
        delete(oldItem);
        insert(newItem);
    }

    /**
     * Updates each item by its id, and inserts the ones that match no row. Returns the number of
     * items saved; the listener then gets the whole list.
     */
    public int saveAll(List items, ItemListener listener) {
        int count = 0;
        for (Object item : items) {
            if (update(item) == 0) {
                insert(item);
            }
            count++;
        }
        if (listener != null) {
            listener.onItemsProcessed(items);
        }
        return count;
    }

    /**
     * Saves the new sort order of two swapped items.
     */
    public void updateOrder(Object first, Object second) {
        update(first);
        update(second);
    }

    public int insertAll(List items, ItemListener listener) {
        int count = 0;
        for (Object item : items) {
            insert(item);
            count++;
        }
        if (listener != null) {
            listener.onItemsProcessed(items);
        }
        return count;
    }

    public int insertAll(List items) {
        return insertAll(items, null);
    }

    public int deleteAll(List items) {
        int count = 0;
        for (Object item : items) {
            count += delete(item);
        }
        return count;
    }

    public int deleteAll(List items, ItemListener listener) {
        if (listener != null && !listener.canRemove(items)) {
            return 0;
        }
        int count = deleteAll(items);
        if (listener != null) {
            listener.onItemsProcessed(items);
        }
        return count;
    }

    /**
     * First column of the first row as a Long, or null.
     */
    protected abstract Long queryForLong(SupportSQLiteQuery query);
}
