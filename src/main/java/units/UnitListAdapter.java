/*
 * Shows unit rows from a cursor as drag-sortable list items. newView inflates the unit_list_item
 * layout, and bindView puts the NOME column into the text view. bindView also shows the drag
 * handle only when the UNITS_ORDER preference is 0, and a missing preference counts as 0. Drops
 * are passed on to the owning context when it listens for them.
 */
package units;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortCursorAdapter;

import br.com.brarilia.shoppinglist.R;

import app.ui2.AppPreferences;

public class UnitListAdapter extends DragSortCursorAdapter {
    /**
     * Kept from the constructor, so bindView reads preferences from this context rather than from
     * the one it is given.
     */
    Context context;

    public UnitListAdapter(Context context, Cursor cursor, boolean bl) {
        super(context, cursor, bl);

        this.context = context;
    }

    @Override
    public void drop(int from, int to)
    {
        // The base handling runs first. The same from/to pair then goes to the context only when
        // it implements DragSortListView.DropListener, and other contexts get nothing.
        super.drop(from, to);

        Context context = this.context;
        if ((context instanceof DragSortListView.DropListener)) {
            ((DragSortListView.DropListener)context).drop(from, to);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = view.findViewById(R.id.txt_nome_unidade);
        ImageView imgDragHandle = view.findViewById(R.id.img_drag_handle);

        String unitName = cursor.getString(cursor.getColumnIndex("NOME"));

        textView.setText(unitName);

        // The preference is read on every bind, so a changed ordering choice shows the next time
        // rows are rebound, without building a new adapter.
        int orderingOption = AppPreferences.getIntOr(this.context, "UNITS_ORDER", 0);
        if (orderingOption == 0)
            imgDragHandle.setVisibility(View.VISIBLE);
        else
            imgDragHandle.setVisibility(View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false, so the parent's layout params apply while the list itself adds
        // the returned view.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(R.layout.unit_list_item, viewGroup, false);
    }
}
