/*
 * Maps selection keys to positions and back through the adapter's item ids. Ids must therefore be
 * stable and unique.
 */
package recycler;

import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Selection keys are the adapter's stable item ids.
 */
public class AdapterKeyProvider extends ItemKeyProvider<Long> {
    private final RecyclerView.Adapter adapter;

    public AdapterKeyProvider(RecyclerView.Adapter adapter) {
        // SCOPE_MAPPED promises a mapping for every position, not just visible ones.
        super(SCOPE_MAPPED);
        this.adapter = adapter;
    }

    @Override
    public Long getKey(int position) {
        return adapter.getItemId(position);
    }

    /**
     * The position holding the key, or RecyclerView.NO_POSITION.
     */
    @Override
    public int getPosition(Long key) {
        // A linear scan over all items, so each lookup costs time in proportion to the item count.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // key is unboxed and compared as a long value.
            if (adapter.getItemId(i) == key) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
