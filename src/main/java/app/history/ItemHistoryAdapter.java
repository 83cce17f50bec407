/*
 * Binds cursor rows of history items to list rows showing name, quantity, price, tax, coupon,
 * category and a computed total. The constructor reads the currency label and the tax/coupon flag
 * once, for the history id in ItensHistoricoActivity.historicoId, so that static field must be set
 * before the adapter is built. newView picks one of four layouts from mode and that flag. bindView
 * fills whichever views the chosen layout has, skipping absent ones through null checks, and
 * stores the row id as the view tag. Only in mode 2 are rows enabled, and a click then opens
 * ItemHistoryActivity for the tagged id.
 */
package app.history;

import app.dao2.ItemMapper;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.ItemHistoryActivity;
import br.com.brarilia.shoppinglist.historico.ItensHistoricoActivity;

import androidx.cursoradapter.widget.CursorAdapter;

import java.text.NumberFormat;

public class ItemHistoryAdapter extends CursorAdapter {

    Context context;
    private ItemMapper calculator;
    /**
     * Set from hasTaxOrCoupon for the current history; when true, newView inflates a tax/coupon
     * layout even if the preference is off.
     */
    boolean hidePrices;
    String label;
    /**
     * Only the value 2 is tested: it enables rows, attaches click listeners and selects
     * history_item_row_edit_tax or history_item_row; any other value gets the read-only layouts.
     */
    private int mode;

    public ItemHistoryAdapter(Context context, Cursor cursor, boolean autoRequery, int mode) {
        super(context, cursor, autoRequery);
        this.context = context;
        this.mode = mode;
        HistoryReport repository = new HistoryReport(context);
        label = repository.getCurrencySymbol(ItensHistoricoActivity.historicoId);
        hidePrices = repository.hasTaxOrCoupon(ItensHistoricoActivity.historicoId);
        calculator = new ItemMapper(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView productNameTextView = (TextView) view.findViewById(R.id.hist_item_name);
        TextView itemQuantityTextView = (TextView) view.findViewById(R.id.contador_listas);
        TextView priceTextView = (TextView) view.findViewById(R.id.hist_item_price);
        TextView taxTextView = (TextView) view.findViewById(R.id.hist_item_tax);
        TextView couponTextView = (TextView) view.findViewById(R.id.hist_item_coupon);
        TextView currencyTextView = (TextView) view.findViewById(R.id.hist_item_currency);
        TextView totalCurrencyTextView = (TextView) view.findViewById(R.id.hist_item_total_currency);
        TextView itemTotalTextView = (TextView) view.findViewById(R.id.hist_item_total);
        TextView categoryTextView = (TextView) view.findViewById(R.id.hist_item_category);
        double quantity;
        double price;
        int multiplierMode;
        int couponType;
        String unit;
        double tax;
        double coupon;

        if (currencyTextView != null) {
            currencyTextView.setText(label);
        }
        // Every column read below must exist in the cursor; CATEGORY_NAME is read only when the
        // layout has a category view.
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        productNameTextView.setText(cursor.getString(cursor.getColumnIndex("NOME_PRODUTO")));
        quantity = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
        unit = cursor.getString(cursor.getColumnIndex("UNIDADE"));
        multiplierMode = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
        price = cursor.getDouble(cursor.getColumnIndex("VALOR"));
        tax = cursor.getDouble(cursor.getColumnIndex("TAX"));
        coupon = cursor.getDouble(cursor.getColumnIndex("COUPON"));
        couponType = cursor.getInt(cursor.getColumnIndex("COUPON_TYPE"));
        if (categoryTextView != null) {
            categoryTextView.setText(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
        }

        itemQuantityTextView.setText(NumberFormat.getInstance(this.context.getResources().getConfiguration().locale).format(quantity) + " " + unit);
        // A MULTIPLICAR_VALOR of 0 takes the _multiplied colour and any other value the _normal
        // one, while calculatePrice below gets true only for exactly 1; a stored 2 gets the normal
        // colour and false.
        if (multiplierMode == 0) {
            itemQuantityTextView.setTextColor(this.context.getResources().getColor(R.color.hist_item_quantity_multiplied));
        }
        else {
            itemQuantityTextView.setTextColor(this.context.getResources().getColor(R.color.hist_item_quantity_normal));
        }

        if (priceTextView != null) {
            // Width 6 pads short numbers, so trim drops the padding: 3.5 gives "  3.50" and then
            // "3.50"; grouping turns 1234.5 into "1,234.50" in a locale using commas.
            priceTextView.setText(String.format("%,6.2f", Double.valueOf(price)).trim());
        }

        // The coupon view is written inside this check, so any layout with a tax view must also
        // have a coupon view; COUPON_TYPE 1 shows the coupon as an amount and any other value as a
        // percent.
        if (taxTextView != null) {
            if (couponType == 1) {
                couponTextView.setText(String.format("%,6.2f", Double.valueOf(coupon)).trim());
            }
            else {
                couponTextView.setText(AppUtils.formatPercent(Double.valueOf(coupon), null));
            }
            taxTextView.setText(AppUtils.formatPercent(Double.valueOf(tax), null));
        }

        // The coupon and tax flags come from the values themselves, so a coupon or tax of 0.0 or
        // less passes false for its flag.
        double total = calculator.calculatePrice(quantity, price, multiplierMode == 1, coupon > 0.0, coupon, couponType, tax > 0.0, tax);
        if (itemTotalTextView != null) {
            if (totalCurrencyTextView != null) {
                totalCurrencyTextView.setText(label);
            }
            itemTotalTextView.setText(String.format("%,6.2f", Double.valueOf(total)).trim());
        }

        // Views are recycled, so the tag is refreshed on every bind; the click listener set in
        // newView reads it at click time and so sends the id of the row currently shown.
        view.setTag(Long.valueOf(id));
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables every row unless mode is 2, matching newView, which attaches click listeners
        // only in that mode.
        return mode == 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (mode == 2) {
            View view;
            // The tax/coupon layout is used when this history has such values or the app
            // preference enables them.
            if (hidePrices || AppPreferences.isTaxCouponsEnabled(this.context)) {
                view = inflater.inflate(R.layout.history_item_row_edit_tax, parent, false);
            }
            else {
                view = inflater.inflate(R.layout.history_item_row, parent, false);
            }
            final View rowView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Long tag comes from bindView; MODO 2 and the text of the static
                    // descricaoView go along as extras to the opened activity.
                    Intent intent = new Intent(ItemHistoryAdapter.this.context, ItemHistoryActivity.class);
                    intent.putExtra("ID", (Long) rowView.getTag());
                    intent.putExtra("MODO", 2);
                    intent.putExtra("STORE_NAME", ItensHistoricoActivity.descricaoView.getText());
                    ItemHistoryAdapter.this.context.startActivity(intent);
                }
            });
            return view;
        }
        // Other modes choose the same way between a layout with tax/coupon fields and one without,
        // and attach no listener.
        if (hidePrices || AppPreferences.isTaxCouponsEnabled(this.context)) {
            return inflater.inflate(R.layout.history_item_row_edit, parent, false);
        }
        return inflater.inflate(R.layout.history_item_row_simple, parent, false);
    }
}
