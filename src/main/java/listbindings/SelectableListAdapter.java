/*
 * ListAdapter that inflates each row with data binding, using the view type as the layout resource
 * id, and binds the item into the BR.item variable. Rows get a SelectionDetails key for a
 * SelectionTracker, are marked activated when selected, and can show a drag handle that starts an
 * ItemTouchHelper drag while the SortableListView is in sort mode. The touch callback, drag flag
 * and item margin are read when a view holder is created, so set them before rows are first
 * created; the view type provider and selection tracker must be set before any row is bound.
 */
package listbindings;

import androidx.recyclerview.selection.SelectionTracker;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ListAdapter;

import br.com.brarilia.framework.register_and_list.ItemEventListener;

import adapter.ListItem;
import adapter.ViewTypeProvider;
import br.com.brarilia.shoppinglist.BR;
import br.com.brarilia.shoppinglist.R;

import listing.ItemProvider;
import listing.SortableListView;

import recycler.SelectionDetails;
import recycler.SelectionViewHolder;

public class SelectableListAdapter extends ListAdapter implements ItemProvider {
    private boolean dragEnabled;
    /**
     * View id of an optional secondary click target inside each row, looked up once per holder at
     * creation.
     */
    private int imageViewId;
    private int itemMargin;
    /**
     * Must be non-null, since onCreateViewHolder and bindItemViewHolder call it without a check.
     */
    private ItemEventListener itemListener;
    private SelectionTracker selection;
    private ItemEventListener secondaryListener;
    private SortableListView touchCallback;
    private ViewTypeProvider viewTypeProvider;

    public SelectableListAdapter(ItemEventListener itemEventListener, DiffUtil.ItemCallback diffCallback, boolean stableIds) {
        super(diffCallback);
        this.itemListener = itemEventListener;
        setHasStableIds(stableIds);
    }

    /**
     * Sets both width and height of the row to itemMargin, so 120 gives a 120 by 120 pixel cell;
     * the row's layout params must be GridLayoutManager.LayoutParams or the cast throws.
     */
    private void applyMargin(View view) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.width = this.itemMargin;
        layoutParams.height = this.itemMargin;
        view.setLayoutParams(layoutParams);
    }

    public ViewTypeProvider getViewTypeProvider() {
        return this.viewTypeProvider;
    }

    public SortableListView getTouchCallback() {
        return this.touchCallback;
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    /**
     * Binds the holder first, then lets the listener adjust the binding; a null item is skipped
     * and the holder keeps whatever it showed before.
     */
    public void bindItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        Object item = super.getItem(position);
        if (item != null) {
            itemViewHolder.bind(item);
            this.itemListener.onBind(itemViewHolder.binding, item);
        }
    }

    public void setViewTypeProvider(ViewTypeProvider provider) {
        this.viewTypeProvider = provider;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setTouchCallback(SortableListView callback) {
        this.touchCallback = callback;
    }

    /**
     * Installs a provider that returns the same view type for every position; since
     * onCreateViewHolder inflates the view type as a layout, pass a layout resource id.
     */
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
     * Items must be ListItem; a null item reports -1 as its id.
     */
    @Override
    public long getItemId(int position) {
        ListItem record = (ListItem) super.getItem(position);
        if (record != null) {
            return record.getId();
        }
        return -1L;
    }

    /**
     * Throws NullPointerException if no provider has been set through setViewType or
     * setViewTypeProvider.
     */
    @Override
    public int getItemViewType(int position) {
        return getViewTypeProvider().getItemViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the layout resource to inflate, and attachToParent is false because
        // RecyclerView attaches rows itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false);
        this.itemListener.onCreateBinding(binding);
        // Zero means no sizing, leaving the layout's own width and height.
        if (this.itemMargin != 0) {
            applyMargin(binding.getRoot());
        }
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((ItemViewHolder) viewHolder, position);
    }

    public SelectableListAdapter(ItemEventListener itemEventListener, DiffUtil.ItemCallback diffCallback, boolean stableIds, int itemMargin) {
        super(diffCallback);
        this.itemListener = itemEventListener;
        setHasStableIds(stableIds);
        this.itemMargin = itemMargin;
    }

    /**
     * Holds one row's binding and its SelectionDetails; all click and touch listeners are wired
     * once here, so later changes to dragEnabled or the touch callback only reach newly created
     * holders.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements SelectionViewHolder {
        private final ViewDataBinding binding;
        private ImageView imageView;
        /**
         * Hides the inherited ViewHolder itemView: this is the child found by imageViewId and may
         * be null.
         */
        private View itemView;
        private SelectionDetails selectionHelper;

        public ItemViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.imageView = (ImageView) binding.getRoot().findViewById(R.id.drag_handle);
            this.itemView = binding.getRoot().findViewById(SelectableListAdapter.this.imageViewId);
            this.selectionHelper = new SelectionDetails(SelectableListAdapter.this);
            this.selectionHelper.setViewHolder(this);
            // Only roots that are clickable in the layout get this handler, and a plain click is
            // reported through onItemLongClick with the current adapter position and item id.
            if (binding.getRoot().isClickable()) {
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectableListAdapter.this.itemListener.onItemLongClick(view, ItemViewHolder.this.getAdapterPosition(), ItemViewHolder.this.getItemId());
                    }
                });
            }
            if (SelectableListAdapter.this.getTouchCallback() != null && this.imageView != null) {
                this.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Action 0 is ACTION_DOWN, so a drag starts as soon as the handle is
                        // pressed in sort mode; returning false leaves the event for other
                        // handlers.
                        if (motionEvent.getAction() == 0 && SelectableListAdapter.this.getTouchCallback().isSortMode()) {
                            SelectableListAdapter.this.getTouchCallback().getItemTouchHelper().startDrag(ItemViewHolder.this);
                            return false;
                        }
                        return false;
                    }
                });
            }
            if (this.itemView != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // secondaryListener is read at click time, so clicks do nothing while it
                        // is null.
                        if (SelectableListAdapter.this.secondaryListener != null) {
                            SelectableListAdapter.this.secondaryListener.onItemLongClick(view, ItemViewHolder.this.getAdapterPosition(), ItemViewHolder.this.getItemId());
                        }
                    }
                });
            }
            // With drag enabled, a long press on the root is reported through onItemClick and
            // consumed by returning true even when no listener is set.
            if (SelectableListAdapter.this.isDragEnabled()) {
                binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (SelectableListAdapter.this.itemListener != null) {
                            SelectableListAdapter.this.itemListener.onItemClick(view, ItemViewHolder.this.getAdapterPosition(), ItemViewHolder.this.getItemId());
                        }
                        return true;
                    }
                });
            }
        }

        public void bind(Object item) {
            SelectionDetails helper = this.selectionHelper;
            // The position is refreshed on every bind because recycled holders move between
            // positions.
            helper.setPosition(getAdapterPosition());
            this.binding.setVariable(BR.item, item);
            // The handle is shown only in sort mode; with no touch callback or no handle in the
            // layout its visibility is left alone.
            if (SelectableListAdapter.this.getTouchCallback() != null && this.imageView != null) {
                if (SelectableListAdapter.this.getTouchCallback().isSortMode()) {
                    this.imageView.setVisibility(View.VISIBLE);
                } else {
                    this.imageView.setVisibility(View.GONE);
                }
            }
            // Requires setSelection to have been called; the key from SelectionDetails decides
            // whether the row is drawn activated.
            long selectionKey = this.selectionHelper.getSelectionKey().longValue();
            this.binding.getRoot().setActivated(SelectableListAdapter.this.selection.isSelected(Long.valueOf(selectionKey)));
            // Forces every binding expression to be re-evaluated for the new item.
            this.binding.invalidateAll();
        }

        @Override
        public SelectionDetails getSelectionHelper() {
            return this.selectionHelper;
        }
    }
}
