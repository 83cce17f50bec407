/*
 * Feeds a list view with ShoppingItem rows and computes each item's total price. Rows of kind 0
 * use a header layout and are returned unbound; rows of kind 1 show name, unit, note, image, the
 * raw unit price and a total. The total comes from ItemMapper.calculatePrice, fed either with a
 * price that UnitConverter converted into the item's currency or, when currency is null, the raw
 * price with status as the unit-validity flag. Rows are never enabled, so they can't be clicked or
 * selected.
 */
package app.telriza;

import app.dao2.ItemMapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.UnitConverter;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import java.text.NumberFormat;
import java.util.List;

public class ShoppingItemAdapter extends BaseAdapter {

    private Context context;
    private UnitConverter currencyConverter;
    private ItemMapper priceCalculator;
    private List items;

    public ShoppingItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

        // Both helpers are built once per adapter and reused on every getView call instead of per
        // row.
        this.priceCalculator = new ItemMapper(context);
        this.currencyConverter = new UnitConverter(this.context);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes all rows, headers included, non-clickable and
        // unselectable.
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (ShoppingItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Long from ShoppingItem.getId into the long the list view expects.
        return ((ShoppingItem) items.get(position)).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ShoppingItem) getItem(position)).getKind();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ShoppingItem currentItem = (ShoppingItem) getItem(position);
        // A recycled view has the same view type, so its layout already matches the item's kind.
        if (view == null) {
            switch (currentItem.getKind()) {
                case 0:
                    view = inflater.inflate(R.layout.listheader, viewGroup, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.receivedlistitemrow, viewGroup, false);
                    break;
            }
        }
        if (currentItem.getKind() == 1) {
            double taxRate, discount, convertedPrice;

            int taxType, unitPos, totalPos;
            boolean taxable, validUnit, fractional;
            String note, formattedNumber;

            long priceIndicatorLength = currentItem.getQuantity();

            TextView shoppingItemTitleView = (TextView) view.findViewById(R.id.receivedListItemRowName);
            TextView shoppingItemUnitPriceView = (TextView) view.findViewById(R.id.receivedListItemRowUnitPrice);
            TextView shoppingItemAmountView = (TextView) view.findViewById(R.id.receivedListItemRowAmount);
            TextView shoppingItemTotalView = (TextView) view.findViewById(R.id.receivedListItemRowTotal);
            TextView shoppingItemCurrencyCode = (TextView) view.findViewById(R.id.receivedListItemRowCurrencyCode);
            TextView shoppingItemNoteView = (TextView) view.findViewById(R.id.receivedListItemRowNote);
            ImageView shoppingItemImageView = (ImageView) view.findViewById(R.id.receivedListItemRowImage);

            // The same static currency symbol from ItensListaFragment is shown on every row.
            shoppingItemCurrencyCode.setText(ItensListaFragment.currencySymbol);

            double unitPrice = currentItem.getPrice();
            double totalAmount = currentItem.getWeight();

            taxType = currentItem.getTaxType();
            // 1 means true; any other int, 0 included, means false.
            taxable = currentItem.getTaxable() == 1;
            fractional = currentItem.getFractional() == 1;
            discount = currentItem.getDiscount();
            taxRate = currentItem.getTaxRate();

            if (currentItem.getCurrency() != null) {
                // The unit is valid when the converter reports the two units compatible or the
                // strings are equal.
                validUnit = this.currencyConverter.areUnitsCompatible(currentItem.getCurrency(), currentItem.getUnit()) || currentItem.getUnit().equals(currentItem.getCurrency());
                convertedPrice = this.currencyConverter.convert(unitPrice, currentItem.getUnit(), currentItem.getCurrency());
            } else {
                unitPos = currentItem.getStatus();
                totalPos = unitPos;
                // Without a currency, status decides validity: 1 is valid, anything else invalid,
                // and the price goes to the total unchanged.
                validUnit = totalPos == 1;
                convertedPrice = unitPrice;
            }

            shoppingItemTitleView.setText(currentItem.getName());
            shoppingItemUnitPriceView.setText(currentItem.getUnit());
            shoppingItemImageView.setImageBitmap(currentItem.getImage());

            note = currentItem.getNote();
            // An empty note clears the field, so a recycled row doesn't keep the note of the item
            // it showed before.
            if (!note.equalsIgnoreCase("")) {
                shoppingItemNoteView.setText("- " + note);
            } else {
                shoppingItemNoteView.setText("");
            }

            // the unconverted value is shown; the converted one only feeds the total
            formattedNumber = NumberFormat.getInstance(this.context.getResources().getConfiguration().locale).format(unitPrice);
            shoppingItemAmountView.setText(formattedNumber);

            double totalPrice = priceCalculator.calculatePrice(convertedPrice, totalAmount, validUnit, fractional, taxRate, taxType, taxable, discount);
            // The format groups thousands and keeps two decimals in a six-wide field padded with
            // leading spaces, which trim removes; for example 3.5 becomes "  3.50" then "3.50",
            // and 1234.5 becomes "1,234.50". It uses the default locale, while the unit price
            // above uses the configuration locale.
            shoppingItemTotalView.setText(String.format("%,6.2f", totalPrice).trim());
        }
        return view;
    }

}
