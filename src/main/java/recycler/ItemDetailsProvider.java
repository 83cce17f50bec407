/*
 * Resolves a touch to selection details. It finds the child view under the event's coordinates and
 * then returns the SelectionDetails that the row's holder carries.
 */
package recycler;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the selection details of the row under a touch.
 */
public class ItemDetailsProvider extends ItemDetailsLookup<Long> {
    private final RecyclerView recyclerView;

    public ItemDetailsProvider(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ItemDetails<Long> getItemDetails(MotionEvent e) {
        View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            // A holder that does not implement SelectionViewHolder is treated like empty space.
            if (holder instanceof SelectionViewHolder) {
                return ((SelectionViewHolder) holder).getSelectionHelper();
            }
        }
        // Null tells the selection library that no item lies under the touch, for example a touch
        // between rows.
        return null;
    }
}
