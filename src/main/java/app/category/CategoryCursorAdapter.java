/*
 * Cursor adapter for a drag-sort list of categories. newView inflates the row layout, and bindView
 * fills its text view from the cursor's NOME column. Drops are first applied by the base adapter
 * and then forwarded to the context.
 */
package app.category;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import br.com.brarilia.shoppinglist.R;

public class CategoryCursorAdapter extends com.mobeta.android.dslv.DragSortCursorAdapter{
	
	/**
	 * Context given at construction; read only when forwarding drops, since bindView uses its own
	 * parameter.
	 */
	Context context;

	public CategoryCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}
	
	@Override
	public void bindView(View view, Context ctx, Cursor curs) {
		TextView item = view.findViewById(R.id.txItem);
		
		// getColumnIndex gives -1 when NOME is absent, so the cursor's query must select that
		// column.
		String name = curs.getString(curs.getColumnIndex("NOME"));

		item.setText(name);
	}

	@Override
	public void drop(int from, int to) {
		// The base move runs first. The same from/to then reaches the context only if it
		// implements DragSortListView.DropListener.
		super.drop(from, to);
		if (context instanceof DragSortListView.DropListener) {
			((DragSortListView.DropListener) context).drop(from, to);
		}
	}	
	
	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent without attaching it, so the list adds the row itself and
		// the parent's layout params apply.
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		return mInflater.inflate(R.layout.category_listview_item, parent, false);
	}

}
