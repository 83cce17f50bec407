package recycler;

import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Selection details of one row holder: its position and, as the key, the adapter's item id there.
 */
public class SelectionDetails extends ItemDetailsLookup.ItemDetails<Long> {
    private final RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder viewHolder;
    private int position;

    public SelectionDetails(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Long getSelectionKey() {
        return adapter.getItemId(position);
    }
}
