/*
 * Supplies product suggestions for an autocomplete token field. runQueryOnBackgroundThread turns
 * typed text into a cursor of the logged user's active products, and bindView shows each row's
 * name and picture. getItem hands a picked row back as a TokenItem, and convertToString hands it
 * back as a plain name. The query aliases name the columns _id, NOME and PRODUTO_FOTO, which the
 * other methods read by those names.
 */
package app.report;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.token.TokenItem;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

import androidx.cursoradapter.widget.CursorAdapter;

public class ProductCursorAdapter extends CursorAdapter implements Filterable {

	Context context;
	private ContentResolver contentResolver;

	public ProductCursorAdapter(Context mContext, Cursor c, boolean autoRequery) {
		super(mContext, c, autoRequery);
		this.context = mContext;
		contentResolver = mContext.getContentResolver();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A FilterQueryProvider set by a caller replaces the built-in query, and null or empty
		// text gives no cursor.
		FilterQueryProvider filter = getFilterQueryProvider();
		if (filter != null) {
			return filter.runQuery(constraint);
		}

		if (constraint == null || constraint.length() <= 0){
			return null;
		}

		// Single quotes are doubled so the typed text stays inside the quoted SQL literals. The
		// two LIKE clauses match a name that starts with the text or has a later word starting
		// with it: for "ar", "arroz" matches the first clause and "doce arroz" the second.
		String searchPattern = AppUtils.normalizeSearchText(context, constraint.toString());
		searchPattern = searchPattern.replace("'", "''");
		String[] projection = new String[] {"PRODUTOS._id AS _id", "PRODUTOS.NOME AS NOME", "IMAGENS.IMAGEM AS PRODUTO_FOTO"};
		String selection = "(NOME_NORMALIZADO like '" + searchPattern.toLowerCase() + "%' OR NOME_NORMALIZADO like '% " + searchPattern.toLowerCase() + "%') AND ATIVO = 1 AND PRODUTOS.USUARIO_ID = ?";
		String[] selectionArgs = new String[] {String.valueOf(AccountManager.getLoggedUserId())};

		return this.contentResolver.query(TableContract.Products.sqlUri2, projection, selection, selectionArgs, "NOME_NORMALIZADO");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvNomeProduto = (TextView) view.findViewById(R.id.tvNomeProduto);
		ImageView ivFoto = (ImageView) view.findViewById(R.id.ivFoto);
		tvNomeProduto.setText(cursor.getString(cursor.getColumnIndex("NOME")));

		byte[] foto = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
		Bitmap bmp = AppUtils.loadBitmap(this.context, foto, R.drawable.ic_imagem_padrao);
		ivFoto.setImageBitmap(bmp);
	}

	@Override
	public Object getItem(int position) {
		Cursor cursor = (Cursor) super.getItem(position);
		if (cursor != null){
			// Rows come back as TokenItem objects that carry only the product name, instead of the
			// Cursor that CursorAdapter itself returns.
			TokenItem tokenItem = new TokenItem();
			tokenItem.setLabel(cursor.getString(cursor.getColumnIndex("NOME")));
			return tokenItem;
		}
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.history_filterdetailed_fragment_done, parent, false);
	}

	@Override
	public String convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("NOME"));
	}
}
