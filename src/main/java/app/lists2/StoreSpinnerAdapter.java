/*
 * Shows a list of ProductsList objects in a spinner by name. Each item id is the list's own
 * database id, so findPosition can turn a stored products-list id back into a spinner position.
 * The list is kept as passed in. If the caller changes it later, getCount and the views follow
 * those changes.
 */
package app.lists2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

/**
 * Spinner adapter over ProductsList rows, used by the store form to pick the store's products
 * list. Row ids are the PRODUCTS_LISTS ids.
 */
public class StoreSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element is cast to ProductsList when it is read. Any other element type fails with
     * ClassCastException only when the spinner asks for that position.
     */
    private List productsLists;

    public StoreSpinnerAdapter(Context context, List productsLists) {
        this.context = context;
        this.productsLists = productsLists;
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1 when none does.
     */
    public int findPosition(long productsListId) {
        for (int i = 0; i < this.productsLists.size(); i++) {
            // The match goes through getItemId, so positions agree with the ids the spinner
            // reports. For example, with ids [7, 3, 9], findPosition(3) returns 1 and
            // findPosition(5) returns -1.
            if (getItemId(i) == productsListId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return this.productsLists.size();
    }

    @Override
    public Object getItem(int i) {
        return (ProductsList) this.productsLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((ProductsList) this.productsLists.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, and a new row is inflated on every call.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_item, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.text1)).setText(((ProductsList) this.productsLists.get(i)).getName());
        return inflate;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_dropdown_item, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.text1)).setText(((ProductsList) this.productsLists.get(i)).getName());
        return inflate;
    }
}
