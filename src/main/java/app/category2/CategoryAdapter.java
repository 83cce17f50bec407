/*
 * Feeds a list of CategoryList objects to a spinner. Each name goes into the text1 view of
 * spinner_item when the spinner is collapsed and of spinner_dropdown_item when it is open, and
 * each category's id serves as the row id. Both view methods inflate a new view on every call and
 * ignore the recycled one.
 */
package app.category2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements are cast to CategoryList, so an element of any other type throws
     * ClassCastException.
     */
    private List categories;

    /**
     * Linear scan over getItemId. For example, ids [5, 9] with j = 9 give 1, and no match gives
     * -1.
     */
    public int findPositionById(long j) {
        for (int i = 0; i < this.categories.size(); i++) {
            if (getItemId(i) == j) {
                return i;
            }
        }
        return -1;
    }

    public CategoryAdapter(Context context, List list) {
        this.context = context;
        this.categories = list;
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        CategoryList categoryList = (CategoryList) this.categories.get(i);
        View inflate = layoutInflater.inflate(R.layout.spinner_dropdown_item, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.text1)).setText(categoryList.getName());
        return inflate;
    }

    @Override
    public Object getItem(int i) {
        return (CategoryList) this.categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Unboxes the Long id, so a category whose id was never set throws NullPointerException.
        return ((CategoryList) this.categories.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_item, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.text1);
        CategoryList categoryList = (CategoryList) this.categories.get(i);
        textView.setText(categoryList.getName());
        return inflate;
    }
}
