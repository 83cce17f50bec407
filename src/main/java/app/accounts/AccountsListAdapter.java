/*
 * Cursor adapter that inflates the platform's two-line activated list row and fills it from the
 * current cursor row's NOME and EMAIL columns.
 */
package app.accounts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Rows of CONTAS_USUARIOS: the account name over its e-mail.
 */
public class AccountsListAdapter extends CursorAdapter {

    public AccountsListAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The activated variant shows which rows are checked while multi-choice selection is on.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView email = (TextView) view.findViewById(android.R.id.text2);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column, so
        // the query must select both NOME and EMAIL.
        name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOME")));
        email.setText(cursor.getString(cursor.getColumnIndexOrThrow("EMAIL")));
    }
}
