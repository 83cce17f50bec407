package listbindings;

import J1.J_2;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.f_2;
import androidx.databinding.n_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;
import androidx.recyclerview.widget.p_2;

import br.com.brarilia.framework.register_and_list.ItemEventListener;

import e2.ViewIds;

import p2.i_2;

import v2.e_2;

/**
 * RecyclerView adapter whose holders bind items via data binding, reflect the selection and wire
 * click, secondary-click and drag handlers.
 */
public class SelectableListAdapter extends p_2 implements p2.a_2 {
    private boolean dragEnabled;
    private int imageViewId;
    private int itemMargin;
    private ItemEventListener itemListener;
    private J_2 selection;
    private ItemEventListener secondaryListener;
    private i_2 touchCallback;
    private p2.b_2 viewTypeProvider;

    /**
     * With this constructor itemMargin stays 0, so created views keep their layout size.
     */
    public SelectableListAdapter(ItemEventListener itemEventListener, h_2.f_2 diffCallback, boolean stableIds) {
        super(diffCallback);
        this.itemListener = itemEventListener;
        G(stableIds);
    }

    /**
     * itemMargin becomes the view's width and height in pixels. The layout params must be
     * GridLayoutManager's, or the cast fails.
     */
    private void applyMargin(View view) {
        GridLayoutManager.b_2 layoutParams = (GridLayoutManager.b_2) view.getLayoutParams();
        layoutParams.width = this.itemMargin;
        layoutParams.height = this.itemMargin;
        view.setLayoutParams(layoutParams);
    }

    public p2.b_2 getViewTypeProvider() {
        return this.viewTypeProvider;
    }

    public i_2 getTouchCallback() {
        return this.touchCallback;
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    /**
     * A null item at a position is left unbound, and the holder keeps its previous content.
     */
    public void bindItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        Object item = J(position);
        if (item != null) {
            itemViewHolder.bind(item);
            // The listener runs after the holder has bound the item.
            this.itemListener.onBind(itemViewHolder.binding, item);
        }
    }

    public void setViewTypeProvider(p2.b_2 provider) {
        this.viewTypeProvider = provider;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setTouchCallback(i_2 callback) {
        this.touchCallback = callback;
    }

    /**
     * Every position gets the same type, and that value is also inflated as the layout resource in
     * x.
     */
    public void setViewType(final int viewType) {
        setViewTypeProvider(new p2.b_2() {
            @Override
            public int getItemViewType(int position) {
                return viewType;
            }
        });
    }

    public void setSelection(J_2 selectionTracker) {
        this.selection = selectionTracker;
    }

    @Override
    public Object c(int position) {
        return J(position);
    }

    /**
     * A missing record yields id -1. With stable ids on, each record's id must stay constant.
     */
    @Override
    public long i(int position) {
        p2.f_2 record = (p2.f_2) J(position);
        if (record != null) {
            return record.getId();
        }
        return -1L;
    }

    /**
     * A provider must be set first, through setViewType or setViewTypeProvider, or this throws
     * NullPointerException.
     */
    @Override
    public int j(int position) {
        return getViewTypeProvider().getItemViewType(position);
    }

    @Override
    public ItemViewHolder x(ViewGroup viewGroup, int viewType) {
        // viewType is used as the layout resource id to inflate.
        n_2 binding = f_2.d(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false);
        // The listener receives the binding before any item is bound.
        this.itemListener.onCreateBinding(binding);
        if (this.itemMargin != 0) {
            applyMargin(binding.B());
        }
        return new ItemViewHolder(binding);
    }

    @Override
    public void v(RecyclerView.E_2 viewHolder, int position) {
        bindItemViewHolder((ItemViewHolder) viewHolder, position);
    }

    public SelectableListAdapter(ItemEventListener itemEventListener, h_2.f_2 diffCallback, boolean stableIds, int itemMargin) {
        super(diffCallback);
        this.itemListener = itemEventListener;
        G(stableIds);
        this.itemMargin = itemMargin;
    }

    public class ItemViewHolder extends RecyclerView.E_2 implements e_2 {
        private final n_2 binding;
        private ImageView imageView;
        private View itemView;
        private v2.b_2 selectionHelper;

        public ItemViewHolder(n_2 binding) {
            super(binding.B());
            this.binding = binding;
            // Null when the layout has no view with this id. The touch and visibility code below
            // checks for that.
            this.imageView = (ImageView) binding.B().findViewById(ViewIds.N);
            this.itemView = binding.B().findViewById(SelectableListAdapter.this.imageViewId);
            this.selectionHelper = new v2.b_2(SelectableListAdapter.this);
            this.selectionHelper.j(this);
            // The click handler is attached only when the layout root is already clickable.
            if (binding.B().isClickable()) {
                binding.B().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectableListAdapter.this.itemListener.onItemLongClick(view, ItemViewHolder.this.l(), ItemViewHolder.this.n());
                    }
                });
            }
            // The touch callback is read once, when the holder is built. Holders created before it
            // was set get no touch handler.
            if (SelectableListAdapter.this.getTouchCallback() != null && this.imageView != null) {
                this.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Action 0 is ACTION_DOWN. Both branches return false, so the touch still
                        // reaches other handlers.
                        if (motionEvent.getAction() == 0 && SelectableListAdapter.this.getTouchCallback().e()) {
                            SelectableListAdapter.this.getTouchCallback().getItemTouchHelper().H(ItemViewHolder.this);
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
                        // Clicks are ignored while secondaryListener is null.
                        if (SelectableListAdapter.this.secondaryListener != null) {
                            SelectableListAdapter.this.secondaryListener.onItemLongClick(view, ItemViewHolder.this.l(), ItemViewHolder.this.n());
                        }
                    }
                });
            }
            // Whether drag is enabled is read at holder creation. Changing it later affects only
            // new holders.
            if (SelectableListAdapter.this.isDragEnabled()) {
                binding.B().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (SelectableListAdapter.this.itemListener != null) {
                            SelectableListAdapter.this.itemListener.onItemClick(view, ItemViewHolder.this.l(), ItemViewHolder.this.n());
                        }
                        // Returning true consumes the long click.
                        return true;
                    }
                });
            }
        }

        public void bind(Object item) {
            v2.b_2 helper = this.selectionHelper;
            helper.i(l());
            this.binding.P(e2.a_2.a, item);
            // Visibility 0 is VISIBLE and 8 is GONE, chosen again on every bind.
            if (SelectableListAdapter.this.getTouchCallback() != null && this.imageView != null) {
                if (SelectableListAdapter.this.getTouchCallback().e()) {
                    this.imageView.setVisibility(0);
                } else {
                    this.imageView.setVisibility(8);
                }
            }
            // setSelection must have been called before binding. The activated state follows
            // membership of this key in the selection.
            long selectionKey = this.selectionHelper.b().longValue();
            this.binding.B().setActivated(SelectableListAdapter.this.selection.l(Long.valueOf(selectionKey)));
            this.binding.z();
        }

        @Override
        public v2.b_2 a() {
            return this.selectionHelper;
        }
    }
}
