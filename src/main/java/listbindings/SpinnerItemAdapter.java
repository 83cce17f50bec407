/*
 * Spinner adapter over a list of ListItem records that inflates the spinner item and dropdown
 * layouts through data binding with the record in BR.item, using each record's getId as its item
 * id. SpinnerBindings calls indexOfItemId to turn a bound id into a selection position.
 */
package listbindings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import adapter.ListItem;
import br.com.brarilia.shoppinglist.BR;
import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {
    private Context context;
    private boolean hasStableIdsFlag;
    private List items;

    public SpinnerItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // Never changed afterwards, so hasStableIds is always true and getItemId always reads the
        // record id.
        this.hasStableIdsFlag = true;
    }

    /**
     * Linear scan from index 0: for ids 5, 7, 9 and itemId 7 it returns 1; an empty list or an
     * absent id gives -1.
     */
    public int indexOfItemId(long itemId) {
        int lastIndex = getCount() - 1;
        if (lastIndex < 0) {
            return -1;
        }
        int index = 0;
        while (true) {
            if (getItemId(index) == itemId) {
                return index;
            }
            if (index == lastIndex) {
                return -1;
            }
            index++;
        }
    }

    public boolean getStableIds() {
        return this.hasStableIdsFlag;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup viewGroup) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.framework_spinner_dropdown_item, viewGroup, false);
        binding.setVariable(BR.item, getItem(position));
        return binding.getRoot();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items must be ListItem or this cast throws.
        return hasStableIds() ? ((ListItem) this.items.get(position)).getId() : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new binding is inflated on every call; convertView is not reused.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.framework_spinner_item, viewGroup, false);
        binding.setVariable(BR.item, getItem(position));
        return binding.getRoot();
    }

    @Override
    public boolean hasStableIds() {
        return getStableIds();
    }
}
