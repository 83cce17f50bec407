/*
 * Binds a price-history cursor to rows of four text views. newView only inflates the row layout;
 * bindView fills it from the cursor's current row. Columns are looked up by name on every bind.
 */
package prices;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.R;

/**
 * Price history rows of one product: store name, purchase date (epoch seconds, shown in its own
 * time zone), price and unit.
 */
public class ProductStorePriceAdapter extends CursorAdapter {

    Context context;

    public ProductStorePriceAdapter(Context context, Cursor c, boolean autoRequery) {
        // autoRequery is handed straight to CursorAdapter, which decides whether the cursor
        // requeries on content changes.
        super(context, c, autoRequery);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        TextView storeView = (TextView) view.findViewById(R.id.product_store_price_store);
        TextView dateView = (TextView) view.findViewById(R.id.product_store_price_date);
        TextView priceView = (TextView) view.findViewById(R.id.product_store_price_price);
        TextView unitView = (TextView) view.findViewById(R.id.product_store_price_unit);
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor's query must select NAME, PURCHASE_DATE, TIMEZONE_ID, PRICE and UNIT.
        storeView.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
        // The stored time zone id goes to the formatter with the date, so the purchase shows in
        // its own zone rather than in the device's zone.
        dateView.setText(AppUtils.formatDate(context, c.getLong(c.getColumnIndexOrThrow("PURCHASE_DATE")),
                c.getString(c.getColumnIndexOrThrow("TIMEZONE_ID"))));
        priceView.setText(AppUtils.formatCurrency(c.getDouble(c.getColumnIndexOrThrow("PRICE"))));
        unitView.setText(c.getString(c.getColumnIndexOrThrow("UNIT")));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // attachToRoot is false because the adapter adds the returned view itself; passing parent
        // still gives the row its layout params.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.product_store_price_item, parent, false);
    }
}
