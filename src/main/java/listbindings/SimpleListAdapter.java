package listbindings;

import D1.u_2;

import J1.J_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.f_2;
import androidx.databinding.n_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

import br.com.brarilia.framework.register_and_list.ItemEventListener;

import m2.BaseRecord;

import v2.e_2;

/**
 * A simpler variant without margins, a drag handle or a secondary click view.
 */
public class SimpleListAdapter extends u_2 implements p2.a_2 {
    private ItemEventListener listener;
    private J_2 selection;
    private p2.b_2 viewTypeProvider;

    public SimpleListAdapter(ItemEventListener itemEventListener, h_2.f_2 diffCallback, boolean stableIds) {
        super(diffCallback);
        G(stableIds);
        this.listener = itemEventListener;
    }

    public p2.b_2 getViewTypeProvider() {
        return this.viewTypeProvider;
    }

    /**
     * Null items are skipped. Items must be BaseRecord instances, or the cast fails.
     */
    public void bindViewHolder(SimpleViewHolder simpleViewHolder, int position) {
        if (((BaseRecord) I(position)) != null) {
            simpleViewHolder.bind(I(position));
        }
    }

    public void setViewTypeProvider(p2.b_2 provider) {
        this.viewTypeProvider = provider;
    }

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
        return I(position);
    }

    @Override
    public long i(int position) {
        // A missing record yields id -1.
        BaseRecord baseRecord = (BaseRecord) I(position);
        if (baseRecord != null) {
            return baseRecord.getId();
        }
        return -1L;
    }

    @Override
    public int j(int position) {
        // A provider must be set first, or this throws NullPointerException.
        return getViewTypeProvider().getItemViewType(position);
    }

    @Override
    public SimpleViewHolder x(ViewGroup viewGroup, int viewType) {
        // viewType is used as the layout resource id to inflate.
        return new SimpleViewHolder(f_2.d(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false));
    }

    @Override
    public void v(RecyclerView.E_2 viewHolder, int position) {
        bindViewHolder((SimpleViewHolder) viewHolder, position);
    }

    public class SimpleViewHolder extends RecyclerView.E_2 implements e_2 {
        private final n_2 binding;
        private v2.b_2 selectionHelper;

        public SimpleViewHolder(n_2 binding) {
            super(binding.B());
            this.binding = binding;
            this.selectionHelper = new v2.b_2(SimpleListAdapter.this);
            this.selectionHelper.j(this);
            // The click handler is attached only when the layout root is already clickable.
            if (binding.B().isClickable()) {
                binding.B().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SimpleListAdapter.this.listener.onItemLongClick(view, SimpleViewHolder.this.l(), SimpleViewHolder.this.n());
                    }
                });
            }
        }

        public void bind(Object item) {
            this.binding.P(e2.a_2.a, item);
            // setSelection must have been called before binding. The activated state follows
            // membership of this key in the selection.
            long selectionKey = this.selectionHelper.b().longValue();
            this.binding.B().setActivated(SimpleListAdapter.this.selection.l(Long.valueOf(selectionKey)));
            this.binding.z();
        }

        @Override
        public v2.b_2 a() {
            return this.selectionHelper;
        }
    }
}
