/*
 * Cursor adapter for the product list and base class of the indexed adapter. Each row shows the
 * product NOME and, only when the hosting activity's isShowImages returns true, the PRODUTO_FOTO
 * image decoded with a fallback drawable. Otherwise the photo container is removed from the
 * layout. The constructing context must be a ProdutosListaActivity, because bindView casts it to
 * read that setting.
 */
package app.products;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.produtos.ProdutosListaActivity;

import androidx.cursoradapter.widget.CursorAdapter;

import app.ui2.AppUtils;

public class ProductListAdapter extends CursorAdapter {

    /**
     * Held so bindView can query the activity's image setting and pass a context to loadBitmap.
     */
    Context context;

    public ProductListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    // binds the current cursor row to an item view
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textViewItemName = (TextView) view.findViewById(R.id.textViewNomeItem);
        ImageView imageViewItem = (ImageView) view.findViewById(R.id.imageViewItem);
        LinearLayout linearLayoutFotoItem = (LinearLayout) view
                .findViewById(R.id.linearLayoutFotoItem);
        byte[] newBytes = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
        // The setting is read on every bind, so rows bound after it changes follow the new value.
        // GONE collapses the photo space instead of leaving a blank gap.
        if (((ProdutosListaActivity) this.context).isShowImages()) {
            imageViewItem.setImageBitmap(
                    AppUtils.loadBitmap(this.context, newBytes, R.drawable.no_product_image));
            linearLayoutFotoItem.setVisibility(View.VISIBLE);
        } else
            linearLayoutFotoItem.setVisibility(View.GONE);
        String productName = cursor.getString(cursor.getColumnIndex("NOME"));
        textViewItemName.setText(productName);
    }

    // inflates a new item view
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lista,
                viewGroup, false);
    }
}
