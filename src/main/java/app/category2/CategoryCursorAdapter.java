/*
 * Shows categories from a database cursor in a list. newView inflates sli_lv_categories for a row
 * and bindView writes the cursor's NAME column into its text1, so a recycled row is only re-bound,
 * not re-inflated.
 */
package app.category2;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import androidx.cursoradapter.widget.CursorAdapter;

public class CategoryCursorAdapter extends CursorAdapter {

    Context context;

    public CategoryCursorAdapter(Context context, Cursor cursor, boolean z) {
        super(context, cursor, z);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("NAME")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sli_lv_categories, viewGroup, false);
    }
}
