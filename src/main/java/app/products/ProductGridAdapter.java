/*
 * Cursor adapter for a product grid. newView inflates item_grid for each cell, and bindView fills
 * it from the current row, decoding the PRODUTO_FOTO blob with a fallback drawable and showing the
 * NOME text. The cursor must therefore supply both columns.
 */
package app.products;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import androidx.cursoradapter.widget.CursorAdapter;

import app.ui2.AppUtils;

public class ProductGridAdapter extends CursorAdapter {

    /**
     * Kept so bindView can pass the constructing context to AppUtils.loadBitmap rather than the
     * one the framework hands in.
     */
    Context context;

    public ProductGridAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    // binds the current cursor row to an item view
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textViewNomeProduto = (TextView) view.findViewById(R.id.textViewNomeItem);
        ImageView imageViewGrind = (ImageView) view.findViewById(R.id.imageViewFotoProduto);
        byte[] newBytes = cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO"));
        // loadBitmap receives no_product_image as the fallback for rows whose photo bytes it
        // cannot use.
        imageViewGrind.setImageBitmap(AppUtils.loadBitmap(this.context, newBytes, R.drawable.no_product_image));
        String productName = cursor.getString(cursor.getColumnIndex("NOME"));
        textViewNomeProduto.setText(productName);
    }

    // inflates a new item view
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid,
                viewGroup, false);
    }
}
