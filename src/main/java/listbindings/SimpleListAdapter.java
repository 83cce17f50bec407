/*
 * PagedListAdapter counterpart without drag handle or sizing: rows are inflated with data binding
 * using the view type as the layout id, the item goes into BR.item, and the root is activated when
 * the SelectionTracker holds the row's key. A view type provider and a selection tracker must both
 * be set before rows are bound, and a listener is needed whenever a row layout is clickable.
 */
package listbindings;

import androidx.paging.PagedListAdapter;

import androidx.recyclerview.selection.SelectionTracker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import br.com.brarilia.framework.register_and_list.ItemEventListener;

import adapter.ViewTypeProvider;
import base.BaseRecord;
import br.com.brarilia.shoppinglist.BR;
import listing.ItemProvider;

import recycler.SelectionDetails;
import recycler.SelectionViewHolder;

public class SimpleListAdapter extends PagedListAdapter implements ItemProvider {
    /**
     * Must be non-null when a row root is clickable, since its click handler calls it without a
     * check.
     */
    private ItemEventListener listener;
    private SelectionTracker selection;
    private ViewTypeProvider viewTypeProvider;

    public SimpleListAdapter(ItemEventListener itemEventListener, DiffUtil.ItemCallback diffCallback, boolean stableIds) {
        super(diffCallback);
        setHasStableIds(stableIds);
        this.listener = itemEventListener;
    }

    public ViewTypeProvider getViewTypeProvider() {
        return this.viewTypeProvider;
    }

    public void bindViewHolder(SimpleViewHolder simpleViewHolder, int position) {
        // Items must be BaseRecord; null entries, such as paging placeholders not yet loaded, are
        // left unbound.
        if (((BaseRecord) super.getItem(position)) != null) {
            simpleViewHolder.bind(super.getItem(position));
        }
    }

    public void setViewTypeProvider(ViewTypeProvider provider) {
        this.viewTypeProvider = provider;
    }

    public void setViewType(final int viewType) {
        setViewTypeProvider(new ViewTypeProvider() {
            @Override
            public int getItemViewType(int position) {
                return viewType;
            }
        });
    }

    public void setSelection(SelectionTracker selectionTracker) {
        this.selection = selectionTracker;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Falls back to -1 for a null entry, so an unloaded placeholder has no record id.
     */
    @Override
    public long getItemId(int position) {
        BaseRecord baseRecord = (BaseRecord) super.getItem(position);
        if (baseRecord != null) {
            return baseRecord.getId();
        }
        return -1L;
    }

    @Override
    public int getItemViewType(int position) {
        // Throws NullPointerException until setViewType or setViewTypeProvider has been called.
        return getViewTypeProvider().getItemViewType(position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type doubles as the layout resource id; nothing is attached to the parent
        // because RecyclerView does that.
        return new SimpleViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((SimpleViewHolder) viewHolder, position);
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder implements SelectionViewHolder {
        private final ViewDataBinding binding;
        private SelectionDetails selectionHelper;

        public SimpleViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.selectionHelper = new SelectionDetails(SimpleListAdapter.this);
            this.selectionHelper.setViewHolder(this);
            // Clickability comes from the inflated layout; a click is reported through
            // onItemLongClick with adapter position and item id.
            if (binding.getRoot().isClickable()) {
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SimpleListAdapter.this.listener.onItemLongClick(view, SimpleViewHolder.this.getAdapterPosition(), SimpleViewHolder.this.getItemId());
                    }
                });
            }
        }

        public void bind(Object item) {
            this.binding.setVariable(BR.item, item);
            // No position is pushed into the SelectionDetails here before reading its key, and
            // selection must already be set or this throws.
            long selectionKey = this.selectionHelper.getSelectionKey().longValue();
            this.binding.getRoot().setActivated(SimpleListAdapter.this.selection.isSelected(Long.valueOf(selectionKey)));
            // Re-evaluates all binding expressions for the new item.
            this.binding.invalidateAll();
        }

        @Override
        public SelectionDetails getSelectionHelper() {
            return this.selectionHelper;
        }
    }
}
