/*
 * A drop-down adapter that suggests products as the user types. The constructor fixes the products
 * list id once, so an existing adapter does not see a later change of the selected list. Filtering
 * runs a content resolver query per constraint. Each row is bound to a name and a picture, and a
 * picked row is turned back into its name.
 */
package app.dao2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.store.StoreDao2;
import app.ui2.AppUtils;
import androidx.cursoradapter.widget.CursorAdapter;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

public class ProductSearchAdapter extends CursorAdapter implements Filterable {

    private Context context;
    /**
     * Read once in the constructor from StoreDao2 and bound into every search query.
     */
    private Long listId;

    private ContentResolver resolver;

    public ProductSearchAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        resolver = context.getContentResolver();
        StoreDao2 store = new StoreDao2(this.context);
        listId =  store.getSelectedProductsListId();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A provider set with setFilterQueryProvider takes over the whole query.
        FilterQueryProvider provider = getFilterQueryProvider();
        if (provider != null ) {
            return provider.runQuery(constraint);
        } else {
            // A null or empty constraint returns a null cursor, so no suggestions are shown.
            if (constraint != null && constraint.length() > 0) {
                // The text is normalized to match NOME_NORMALIZADO, then each single quote is
                // doubled so that text such as d'agua stays inside the SQL string literal.
                String text = AppUtils.normalizeSearchText(context, constraint.toString()).replace("'", "''");
                String[] projection = new String[] {"PRODUTOS._id AS _id",
                        "PRODUTOS.NOME AS NOME",
                        "PRODUTOS.ATIVO AS ATIVO",
                        "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                        "PRODUTOS.ORDEM AS ORDEM"};

                // the search text is embedded with its quotes doubled; user and list ids are bound
                String selection = "(NOME_NORMALIZADO like '" + text.toLowerCase() + "%' OR NOME_NORMALIZADO like '% " + text.toLowerCase() + "%') AND " +
                        "ATIVO = 1 AND PRODUTOS.USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?";
                String[] selectionArgs = new String[]{String.valueOf(AccountManager.getLoggedUserId()), String.valueOf(listId)};
                // Matches names that start with the text, or that contain a word starting with it
                // after a space. For example, "ban" finds both "banana" and "green banana". Only
                // active products of the logged-in user in this list are returned, sorted by
                // normalized name.
                return resolver.query(
                        TableContract.Products.sqlUri, projection, selection, selectionArgs, "NOME_NORMALIZADO");

            } else {
                return null;
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView itemName = (TextView)view.findViewById(R.id.txtItem);
        ImageView itemImage = (ImageView)view.findViewById(R.id.imgItem);

        // Expects the NOME and PRODUTO_FOTO columns, which the search query projects; a custom
        // filter provider must supply them too.
        itemName.setText(cursor.getString(cursor.getColumnIndex("NOME")));
        byte[] imagem = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
        itemImage.setImageBitmap(AppUtils.loadBitmap(this.context, imagem, R.drawable.list_bg));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.products_list_item2, parent, false);
    }

    @Override
    public String convertToString(Cursor cursor) {
        // A picked suggestion puts the product name into the input field.
        return cursor.getString(cursor.getColumnIndex("NOME"));
    }
}
