package listing;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * A list that can be reordered by dragging rows while in sort mode.
 */
public interface SortableListView {
    boolean isSortMode();

    ItemTouchHelper getItemTouchHelper();
}
