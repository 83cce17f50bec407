/*
 * Cursor adapter for the plain store-history list: each row inflates the history item layout and
 * shows the cursor's NAME column, with no filtering of its own.
 */
package app.storehistory;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import br.com.brarilia.shoppinglist.R;

/**
 * Adaptador da lista de lojas do histórico.
 */
public class StoreHistoryListAdapter extends CursorAdapter {

    Context context;

    public StoreHistoryListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView tv = (TextView) view.findViewById(R.id.history_store_txt);
        // The cursor must carry a NAME column for this lookup to resolve.
        int idx = c.getColumnIndex("NAME");
        String str = c.getString(idx);
        tv.setText(str);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // Inflates through the parent's context rather than the one passed in; the row is not
        // attached, the ListView adds it.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.user_history_list_item, parent, false);
        return view;
    }

}
