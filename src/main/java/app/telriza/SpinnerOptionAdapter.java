/*
 * Feeds a spinner with SpinnerOption entries, showing each option's label. The open drop-down and
 * the closed selected item use two different layouts that share the same text view id. Item ids
 * come from each option's id, which is 0 when none was set.
 */
package app.telriza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class SpinnerOptionAdapter extends BaseAdapter {

    Context context;
    private List items;

    public SpinnerOptionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (SpinnerOption) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Several options left at their default id 0 report the same id.
        return ((SpinnerOption) items.get(position)).getId();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        SpinnerOption currentItem = (SpinnerOption) getItem(position);

        // Inflates a fresh view on every call and ignores the recycled one passed in, so no old
        // state carries over.
        view = inflater.inflate(R.layout.spinner_options, viewGroup, false);

        TextView spinnerItemTextView = (TextView) view.findViewById(R.id.spinnerOptionText);
        spinnerItemTextView.setText(currentItem.getLabel());
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The closed spinner uses its own layout, which must also contain spinnerOptionText, since
        // the lookup below uses that id.
        view = inflater.inflate(R.layout.spinner_selected_item, viewGroup, false);

        TextView spinnerItemTextView = (TextView) view.findViewById(R.id.spinnerOptionText);
        spinnerItemTextView.setText(((SpinnerOption) items.get(position)).getLabel());
        return view;
    }
}
