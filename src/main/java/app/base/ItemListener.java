package app.base;

import java.util.List;

/**
 * Told when a DataSource has finished a list operation.
 */
public interface ItemListener {
    void onItemsProcessed(List items);

    /**
     * Asked before items are removed; false keeps them.
     */
    boolean canRemove(List items);
}
