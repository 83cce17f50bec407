/*
 * Binds store-history rows to list items showing their names and, when filtered, queries the
 * current user's stores whose normalized name starts with the typed text or has a word starting
 * with it, ordered by name.
 */
package app.storehistory;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.ui2.AppUtils;
import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

/**
 * Adaptador do histórico de lojas com filtro por nome.
 */
public class StoreHistoryAdapter extends CursorAdapter implements Filterable {

    private ContentResolver resolver;
    Context context;

    public StoreHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        resolver = context.getContentResolver();
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Gives the NAME column as the row's text form.
        return cursor.getString(cursor.getColumnIndex("NAME"));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A set FilterQueryProvider takes precedence over the built-in query; a null or empty
        // constraint returns no cursor.
        final FilterQueryProvider provider = getFilterQueryProvider();
        if (provider != null) {
            return provider.runQuery(constraint);
        } else if (constraint != null
                && constraint.length() > 0) {
            // Single quotes are doubled because the pattern is placed inside SQL string literals;
            // only the user id is bound as an argument.
            String searchPattern = AppUtils.normalizeSearchText(
                    context,
                    constraint.toString()
            ).replace("'", "''");
            String[] projection = new String[]{"STORE_HISTORY._id", "STORE_HISTORY.NAME"};
            // Example: typing mer matches mercado central by the first clause and super mercado by
            // the second, which requires a space before the word.
            String selection =
                    "(NORMALIZED_NAME like '" + searchPattern.toLowerCase() + "%' OR " +
                            "NORMALIZED_NAME like '% " + searchPattern.toLowerCase() + "%') AND " +
                            "STORE_HISTORY.USUARIO_ID = ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(AccountManager.getLoggedUserId())
            };
            return resolver.query(
                    TableContract.StoreHistory.contentUri,
                    projection,
                    selection,
                    selectionArgs,
                    "NAME"
            );
        } else {
            return null;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Shows the NAME column of the current row, so the cursor must include that column.
        TextView tv = (TextView) view.findViewById(R.id.history_store_txt);
        int idx = c.getColumnIndex("NAME");
        String str = c.getString(idx);
        tv.setText(str);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_history_list_item, parent, false);
        return view;
    }

}
