/*
 * Suggests store names from the logged user's purchase history as the user types. The filter calls
 * runQueryOnBackgroundThread, which uses a set FilterQueryProvider if there is one and otherwise
 * queries the history descriptions through the content resolver. newView and bindView show each
 * row's DESCRICAO, convertToString gives the text placed in the field, and getItem wraps that text
 * in a HistoryDescription.
 */
package app.report;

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

import app.account.AccountManager;
import app.history.HistoryDescription;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

/**
 * Suggestion source for the store token field: the distinct purchase descriptions (place names)
 * of the logged user's history.
 */
public class StoreSuggestionAdapter extends CursorAdapter implements Filterable {

	Context context;
	private ContentResolver contentResolver;

	public StoreSuggestionAdapter(Context mContext, Cursor c, boolean autoRequery) {
		super(mContext, c, autoRequery);
		this.context = mContext;
		contentResolver = mContext.getContentResolver();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		FilterQueryProvider filter = getFilterQueryProvider();
		if (filter != null) {
			return filter.runQuery(constraint);
		}

		// Null or empty input runs no query and yields a null cursor.
		if (constraint == null || constraint.length() <= 0) {
			return null;
		}

		// Lower-cased to compare with lower(DESCRICAO): a normalized text "mer" gives the patterns
		// "mer%" and "% mer%" below, so both "mercado" and "super mercado" match.
		String searchPattern = AppUtils.normalizeSearchText(context, constraint.toString()).toLowerCase();
		String userId = String.valueOf(AccountManager.getLoggedUserId());
		String[] projection = new String[] {"_id", "DESCRICAO"};
		// One row per name (the oldest), matching names that start with the text or have a word
		// starting with it.
		String selection = "(lower(DESCRICAO) like ? OR lower(DESCRICAO) like ?) AND USUARIO_ID = ? AND " +
				"_id IN (SELECT MIN(_id) FROM HISTORICO WHERE USUARIO_ID = ? GROUP BY lower(trim(DESCRICAO)))";
		// The user id fills both the outer filter and the subquery, so the oldest row per name is
		// picked within that user's history only.
		String[] selectionArgs = new String[] {searchPattern + "%", "% " + searchPattern + "%", userId, userId};

		return this.contentResolver.query(TableContract.History.descriptionUri, projection, selection, selectionArgs, "DESCRICAO");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView nameView = (TextView) view.findViewById(R.id.history_store_txt);
		nameView.setText(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
	}

	@Override
	public Object getItem(int position) {
		// Callers receive the description only, or null when there is no row.
		Cursor cursor = (Cursor) super.getItem(position);
		if (cursor != null) {
			HistoryDescription item = new HistoryDescription();
			item.setDescription(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
			return item;
		}
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.user_history_list_item, parent, false);
	}

	@Override
	public String convertToString(Cursor cursor) {
		// This is the string an AutoCompleteTextView writes into the field when a suggestion is
		// picked.
		return cursor.getString(cursor.getColumnIndex("DESCRICAO"));
	}
}
