/*
 * Builds the printable views of a shopping list. These are a header with the list name, one view
 * per element of the items list, and a footer with the item count and, in mode 3, the total value.
 * Display choices are fixed at construction: the mode picks the row layout, and the flags decide
 * prices, images, header totals and strike-through. The items list is held as given, so later
 * changes to it show up in getCount, getView and the next footer.
 */
package app.dao2;

import app.lists.ListRepository;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import app.device.BitmapUtils;
import app.print.PrintListAdapter;
import app.ui2.AppUtils;

import java.text.Format;
import java.text.NumberFormat;
import java.util.List;

/**
 * Printable adapter over ItemData rows. A row with getType() == 0 is an item and any other
 * value is a header. mode 1 uses a single-line check row, mode 2 the rows2 layouts, and any other
 * mode the rows3 layouts. Only mode 3 shows the total value in the footer.
 */
public class ShoppingItemAdapter extends PrintListAdapter {

    private Context context;
    /**
     * A raw list whose elements must all be ItemData, because getView and computeTotals cast each
     * one and any other type throws ClassCastException.
     */
    private List items;
    private int mode;
    /**
     * Hides the currency and price views in modes 2 and 3 and drops the price suffix in mode 1;
     * headers ignore it.
     */
    private boolean showPrices;
    /**
     * In modes 2 and 3 it selects the plist2 layouts and loads the picture; mode 1 never shows
     * images.
     */
    private boolean showImages;
    /**
     * Only affects header rows that are not checked.
     */
    private boolean showTotals;
    /**
     * Strikes through the name of checked item rows in every mode.
     */
    private boolean strikeChecked;

    /**
     * Stores the list reference itself, without a copy.
     */
    public ShoppingItemAdapter(Context context, List items, int mode, boolean showPrices, boolean showImages, boolean showTotals, boolean strikeChecked) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.showPrices = showPrices;
        this.showImages = showImages;
        this.showTotals = showTotals;
        this.strikeChecked = strikeChecked;
    }

    /**
     * Recomputed on every call by walking the whole list. Only item rows count; header rows are
     * skipped. An empty list gives 0 items and 0.0. Example: items with totals 2.50 and 4.00
     * plus one header give count 2 and value 6.50.
     */
    private Totals computeTotals() {
        Totals totals = new Totals();
        int itemCount = 0;
        double totalValue = 0;
        for (ItemData item : (List<ItemData>)items) {
            if (item.getType() == 0) {
                itemCount++;
                totalValue += item.getTotal();
            }
        }
        totals.setItemCount(itemCount);
        totals.setTotalValue(totalValue);
        return totals;
    }

    @Override
    public View findLabel(View header) {
        return header.findViewById(R.id.txtContentLabel);
    }

    @Override
    public boolean repeatsHeader() {
        return true;
    }

    /**
     * Inflated with a null parent, so the root's layout parameters are not applied. The name comes
     * from getListName(), which is given no list id here.
     */
    @Override
    public View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ListRepository repository = new ListRepository(context);
        View headerView = inflater.inflate(R.layout.cupom_fiscal_header, null, false);
        ((TextView)headerView.findViewById(R.id.txtListNameHeader)).setText(repository.getListName());
        return headerView;
    }

    @Override
    public View getFooterView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Recomputed on every footer request, so it reflects the list's current contents.
        Totals totals = computeTotals();
        View footerView = inflater.inflate(R.layout.cupom_fiscal_footer, null, false);
        TextView fbox1 = (TextView)footerView.findViewById(R.id.txtFooterBox1);
        TextView fbox2 = (TextView)footerView.findViewById(R.id.txtTotal);
        String footerBox1Text;
        // Built every time but shown only in mode 3; in other modes txtTotal keeps its layout's
        // text and visibility.
        String footerBox2Text = context.getString(R.string.title_total_value) + ": " + ItensListaFragment.currencySymbol + " " + AppUtils.formatNumber(totals.getTotalValue(), "#,##0.00");
        // Example with 2 items worth 6.50: mode 3 gives "<shopping list title>: 2 <items>" plus
        // "<total value title>: <symbol> 6.50". Other modes give only "<total value title>: 2
        // <items>".
        if (mode == 3) {
            footerBox1Text = context.getString(R.string.title_shopping_list) + ": " + totals.getItemCount() + " " + context.getString(R.string.items);
            fbox2.setText(footerBox2Text);
            fbox2.setVisibility(View.VISIBLE);
        } else {
            footerBox1Text = context.getString(R.string.title_total_value) + ": " + totals.getItemCount() + " " + context.getString(R.string.items);
        }
        fbox1.setText(footerBox1Text);
        return footerView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is never reused; each call inflates a new view and, where images are on, decodes
     * its bitmap again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemData item = (ItemData) items.get(position);
        View rowView;
        // Quantities use the device locale's number format, so 1.5 prints as 1,5 where a comma is
        // the decimal mark. Prices use the fixed #,##0.00 pattern instead.
        Format formatter = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
        // rows of type 0 are items, any other type is a category header
        if (item.getType() == 0) {
            if (mode == 1) {
                rowView = inflater.inflate(R.layout.item_check, parent, false);
                TextView itemName = (TextView)rowView.findViewById(R.id.txtItemName3);
                // Example: name "Milk", quantity 2, unitName "L", with prices on, gives "Milk (2 L)
                // - <symbol> 3.50".
                String textName = item.getName() + " (" + formatter.format(item.getQuantity()) + " " + item.getUnitName() + ")";
                if (showPrices) {
                    textName = textName + " - " + ItensListaFragment.currencySymbol + " " + AppUtils.formatNumber(item.getPrice(), "#,##0.00");
                }
                itemName.setText(textName);
                // Both branches set the strike bit explicitly, either adding it or masking it out,
                // so the result depends only on strikeChecked and the item's checked state.
                if (strikeChecked && item.getChecked()) {
                    itemName.setPaintFlags(itemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    itemName.setPaintFlags(itemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                // showImages picks the plist2 variant of each layout pair, otherwise the plist
                // one.
                if (mode == 2) {
                    if (showImages) {
                        rowView = inflater.inflate(R.layout.item_rows2_plist2, parent, false);
                    } else {
                        rowView = inflater.inflate(R.layout.item_rows2_plist, parent, false);
                    }
                } else {
                    if (showImages) {
                        rowView = inflater.inflate(R.layout.item_rows3_plist2, parent, false);
                    } else {
                        rowView = inflater.inflate(R.layout.item_rows3_plist, parent, false);
                    }
                }

                // Only itemBrand, itemDiscount, itemFrame and pstoreFrame are null-checked below.
                // Every other view looked up here must exist in all four row layouts, or a
                // NullPointerException follows.
                TextView itemName = (TextView)rowView.findViewById(R.id.txtItemName);
                TextView itemBrand = (TextView)rowView.findViewById(R.id.txtItemBrand);
                TextView itemCategory = (TextView)rowView.findViewById(R.id.txtItemCategory);
                TextView itemPStore = (TextView)rowView.findViewById(R.id.txtItemPStore);

                TextView itemCurrency = (TextView)rowView.findViewById(R.id.txtCurrency);
                TextView itemAmount = (TextView)rowView.findViewById(R.id.txtItemValue);

                TextView txtRegularWeight = (TextView)rowView.findViewById(R.id.txtRegularWeight);
                TextView itemPUnit = (TextView)rowView.findViewById(R.id.txtPUnit);
                TextView txtUnitLabel = (TextView)rowView.findViewById(R.id.sign);

                TextView itemNote = (TextView)rowView.findViewById(R.id.txtItemNote);

                ImageView itemImage = (ImageView)rowView.findViewById(R.id.imgItem);
                ImageView pStoreImage = (ImageView)rowView.findViewById(R.id.pstoreImage);
                TextView itemDiscount = (TextView)rowView.findViewById(R.id.txtTotal);

                LinearLayout pstoreFrame = (LinearLayout)rowView.findViewById(R.id.framePStoreMark);
                LinearLayout itemFrame = (LinearLayout)rowView.findViewById(R.id.frameWeightAndBoth);
                LinearLayout priceFrame2 = (LinearLayout)rowView.findViewById(R.id.framePriceFrame);

                // Set up front. Its visibility is changed only for haveCoupon items, so otherwise
                // it keeps the layout default.
                txtUnitLabel.setText(ItensListaFragment.currencySymbol);

                itemName.setText(item.getName());
                itemCategory.setText(item.getUnitName());
                if (itemBrand != null) {
                    itemBrand.setText(item.getPriceUnitName());
                }
                byte[] imagem = item.getImage();
                // Without showImages no bitmap is decoded, and the layout chosen above is the
                // plist one.
                if (showImages) {
                    itemImage.setImageBitmap(AppUtils.loadBitmap(context, imagem, R.drawable.list_bg));
                }
                boolean pstore = item.getHaveCoupon();
                if (showPrices) {
                    itemCurrency.setVisibility(View.VISIBLE);
                    itemAmount.setVisibility(View.VISIBLE);

                    itemCurrency.setText(ItensListaFragment.currencySymbol);
                    itemAmount.setText(AppUtils.formatNumber(item.getPrice(), "#,##0.00"));
                } else {
                    itemCurrency.setVisibility(View.GONE);
                    itemAmount.setVisibility(View.GONE);
                }

                // When present, the txtTotal view shows the item total rather than the unit price.
                if (itemDiscount != null) {
                    itemDiscount.setText(AppUtils.formatNumber(item.getTotal(), "#,##0.00"));
                }
                // itemFrame shows if either flag is set. pstoreFrame (with the tax) shows only
                // for haveTax items, and priceFrame2 only for haveCoupon items.
                if (item.getHaveTax() || item.getHaveCoupon()) {
                    if (itemFrame != null) {
                        itemFrame.setVisibility(View.VISIBLE);
                    }
                    if (pstoreFrame != null) {
                        if (item.getHaveTax()) {
                            pstoreFrame.setVisibility(View.VISIBLE);
                            txtRegularWeight.setText(BitmapUtils.formatWeight(item.getTax(), null));
                        } else {
                            pstoreFrame.setVisibility(View.GONE);
                        }
                    }
                    if (pstore) {
                        priceFrame2.setVisibility(View.VISIBLE);
                        // A couponType of 1 shows a plain "0.00" value with the currency label,
                        // e.g. 1.5 gives "1.50". Any other couponType shows a percent and hides the
                        // label.
                        if (item.getCouponType() == 1) {
                            itemPUnit.setText(AppUtils.formatNumber(item.getCoupon(), "0.00"));
                            txtUnitLabel.setVisibility(View.VISIBLE);
                        } else {
                            itemPUnit.setText(AppUtils.formatPercent(item.getCoupon(), null));
                            txtUnitLabel.setVisibility(View.GONE);
                        }
                    } else {
                        priceFrame2.setVisibility(View.GONE);
                    }
                } else {
                    if (itemFrame != null) {
                        itemFrame.setVisibility(View.GONE);
                    }
                    // priceFrame2 is hidden without a null check, so every row layout must contain
                    // framePriceFrame.
                    priceFrame2.setVisibility(View.GONE);
                }

                String observacao = item.getNote();
                // getNote() must not be null. An empty note hides the view, and any other text is
                // shown, including blank spaces.
                if (!observacao.equalsIgnoreCase("")) {
                    itemNote.setVisibility(View.VISIBLE);
                    itemNote.setText(observacao);
                } else {
                    itemNote.setVisibility(View.GONE);
                }

                // The quantity goes into the txtItemPStore view through the locale formatter.
                itemPStore.setText(formatter.format(item.getQuantity()));
                if (strikeChecked && item.getChecked()) {
                    itemName.setPaintFlags(itemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    itemName.setPaintFlags(itemName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } else {
            // A header row shows the getTotal() value its own ItemData carries; it is not summed
            // here.
            rowView = inflater.inflate(R.layout.item_header, parent, false);
            TextView txtHeader = (TextView)rowView.findViewById(R.id.txtHeader);
            String txtUserHeader;
            // Checked headers show a fixed title. Others show the categoryName uppercased in the
            // default locale, e.g. "fruits" with totals on gives "FRUITS - Total: <symbol> 12.30".
            // getCategoryName() must not be null.
            if (item.getChecked()) {
                txtUserHeader = context.getString(R.string.title_checked_list);
            } else {
                txtUserHeader = item.getCategoryName().toUpperCase();
                if (showTotals) {
                    txtUserHeader += " - Total: " + ItensListaFragment.currencySymbol + " " + AppUtils.formatNumber(item.getTotal(), "#,##0.00");
                }
            }
            txtHeader.setText(txtUserHeader);
        }
        return rowView;
    }

    /**
     * A value holder filled by computeTotals, which creates a new one for each footer build.
     */
    class Totals {
        private int itemCount;
        private double totalValue;

        public int getItemCount() {
            return itemCount;
        }

        public double getTotalValue() {
            return totalValue;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setTotalValue(double totalValue) {
            this.totalValue = totalValue;
        }
    }
}
