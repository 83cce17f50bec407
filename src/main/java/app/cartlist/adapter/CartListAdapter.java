/*
 * Binds a flat list of cart ItemData rows to RecyclerView rows, choosing a layout from each item's
 * type and showing quantity, unit, price adjustments and a computed total on product rows.
 * Checking a product row, or calling removeItemAt, toggles the item's checked state through
 * ListItemManager, may drop the row from the list, and queues sync work. Dragging swaps two
 * product rows and writes both new positions to ITENS_LISTA on a background task. Selection lives
 * in CartSelectionCallback's id list, which rows read when bound or reattached and which taps and
 * long presses update. The fragment passed in must be a CartListFragment, since binding and clicks
 * cast it.
 */
package app.cartlist.adapter;

import app.dao2.ItemData;
import app.dao2.ItemMoveListener;
import app.dao2.ItemProvider;
import app.dao2.ListItemManager;
import app.dao2.ItemMapper;
import app.device.UnitConverter;
import app.products.PriceRepository;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import pelnozo.PremiumManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.cart.CartListFragment;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItemActivity;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the cart list. The row kind comes from each item's type field: 0 is a product
 * row, 1 a group row, and 3 and 4 fixed rows. Stable ids come from item ids, so every row needs a
 * distinct id.
 */
public class CartListAdapter extends RecyclerView.Adapter implements ItemMoveListener, ItemProvider {
    /**
     * Used only in bindItem to compute a product row's total from the converted quantity, the
     * price, and the coupon and tax values.
     */
    private ItemMapper calculator;
    private Context context;

    private Fragment fragment;

    /**
     * Public and static, so every adapter instance shares it; removeItemAt stamps it with
     * System.currentTimeMillis() after each removal.
     */
    public static long lastSwipeTime = 0;
    /**
     * Shared by reference with the caller; rows are swapped and removed in place, so each change
     * here must be matched by the notify call that follows it.
     */
    private List items;
    /**
     * Holds the selected item ids; bindItem and restoreSelectionState read them to set each row's
     * highlight, and taps and long presses toggle entries through it.
     */
    private CartSelectionCallback selectionCallback;

    /**
     * Converts a product row's quantity into its price unit and tells whether the two units are
     * compatible.
     */
    private UnitConverter unitPriceConverter;

    /**
     * Group rows show a subtotal only when hasAnyPremium() is true here.
     */
    private PremiumManager subtotalSettings;

    public CartListAdapter(Context context, Fragment fragment, List items, CartSelectionCallback selectionCallback) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        calculator = new ItemMapper(context);
        this.selectionCallback = selectionCallback;
        // Must run before the adapter is attached to a RecyclerView, because RecyclerView rejects
        // changing stable ids once observers are registered.
        setHasStableIds(true);
        unitPriceConverter = new UnitConverter(this.context);
        subtotalSettings = new PremiumManager(this.context);
    }

    /**
     * Takes an item id, not a position: the checkbox tag and removeItemAt both pass getItemId().
     * The id is mapped back to an adapter index before the row is read.
     */
    private void removeItem(final long position) {
        final int selectedItem = AppUtils.findAdapterPositionById(this, position);
        // The product id is read before any removal, because removing the row shifts later indices
        // and selectedItem would then name another row.
        final long productId = getItem(selectedItem).getProductId();
        // With CART_ORDER on, the row leaves this list whatever toggleChecked returns below; with
        // it off the row stays in place.
        if (isCartOrdered()) {
            items.remove(selectedItem);
            notifyItemRemoved(selectedItem);
        }
        ListItemManager list = new ListItemManager(context, CartListFragment.currentListId);
        // The remaining steps run only when toggleChecked returns true: the product goes to
        // PriceRepository, the fragment is told the item id, and sync work is queued for the
        // current user.
        if (list.toggleChecked(position)) {
            updateItemListTotal(productId);
            CartListFragment.instance.setItemChecked(position);
            Context context = this.context;
            AppUtils.enqueueSyncWork(context, AppUtils.getUserId(context));
        }
    }

    /**
     * Reads CART_ORDER, true when never set. It decides both whether checking removes the row and
     * whether canMove lets rows of different checked state swap.
     */
    private boolean isCartOrdered() {
        return AppPreferences.getBooleanOr(context, "CART_ORDER", true);
    }

    /**
     * True when the row needs its unit line. Example: quantity 1, price 0, tax 0, coupon 0 and the
     * fragment's default unit give false; quantity 2 alone gives true.
     */
    private boolean hasPriceDetails(ItemData itemData) {
        return (itemData.getQuantity() > 1 || itemData.getPrice() > 0 || itemData.getTax() > 0 || itemData.getCoupon() > 0 || ((CartListFragment) fragment).getDefaultUnitId() != itemData.getUnitId());
    }

    /**
     * Same tests as hasPriceDetails plus a non-empty note, so it is true whenever hasPriceDetails
     * is; a row with only a note shows the details line without the unit line. getNote() must not
     * return null.
     */
    private boolean hasDetails(ItemData itemData) {
        return (itemData.getQuantity() > 1 || itemData.getPrice() > 0 || itemData.getTax() > 0 || itemData.getCoupon() > 0 || !itemData.getNote().equalsIgnoreCase("") || ((CartListFragment) fragment).getDefaultUnitId() != itemData.getUnitId());
    }

    /**
     * Decides whether the total row is shown. The quantity on its own does not count.
     */
    private boolean hasAdjustments(ItemData itemData) {
        return (itemData.getPrice() > 0 || itemData.getTax() > 0 || itemData.getCoupon() > 0);
    }

    /**
     * Only calls markProductDeleted for the product whose item was just toggled; no total in this
     * class changes here.
     */
    private void updateItemListTotal(long productId) {
        new PriceRepository(context).markProductDeleted(productId);
    }

    /**
     * Swaps two items of the same group and persists their new order.
     */
    @Override
    public boolean canMove(int fromPosition, int toPosition) {

        // Both items are read before the swap, so from and to keep naming the rows that started at
        // fromPosition and toPosition.
        ItemData from = getItem(fromPosition);
        ItemData to = getItem(toPosition);

        // With CART_ORDER on, a move is allowed only between two checked or two unchecked rows;
        // with it off the checked states are ignored. Returning false leaves list, positions and
        // storage untouched.
        if (((from.getChecked() && to.getChecked()) || (!from.getChecked() && !to.getChecked())) || !isCartOrdered()) {

            // Both rows must be product rows (type 0), so group and fixed rows never move and
            // nothing moves across them.
            if (from.getType() == 0 && to.getType() == 0) {
                // The stored position values are swapped, not just list slots: a row with position
                // 5 at index 3 dragged onto a row with position 8 at index 4 ends with 8, the
                // other with 5, matching their new list order.
                int fromPriority = from.getPosition();
                int toPriority = to.getPosition();

                from.setPosition(toPriority);
                to.setPosition(fromPriority);

                // The list swap and notifyItemMoved must describe the same move, or RecyclerView's
                // rows fall out of step with items.
                Collections.swap(items, fromPosition, toPosition);

                notifyItemMoved(fromPosition, toPosition);

                // Both items already hold their new positions, so the background task writes the
                // swapped values.
                persistSwapAsync(from, to);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes both rows on an AsyncTask worker thread rather than the main thread. execute() uses
     * the default serial executor, so writes from successive moves run one after another in call
     * order; the post-execute step does nothing beyond the base call.
     */
    private void persistSwapAsync(final ItemData from, final ItemData to) {
        class SyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(final String... nothing) {
                saveItemOrder(from);
                saveItemOrder(to);
                return "";
            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);
            }

        }
        new SyncTask().execute();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder comes from onCreateViewHolder, which only builds CartViewHolder. The base
        // onViewAttachedToWindow call is made inside restoreSelectionState, not here.
        CartViewHolder holderItem = (CartViewHolder) holder;
        restoreSelectionState(holderItem);
    }

    /**
     * The highlight is set for every row kind. Product rows are bound fully and then reach the
     * checkbox code. Type 1 rows return after the name and subtotal. Other kinds return after
     * the highlight only.
     */
    public void bindItem(CartViewHolder holderItem, int position) {
        ItemData actualItem = (ItemData) items.get(position);

        // Recomputed on every bind because holders are reused for other items; selection is
        // matched by item id, not by position.
        if (selectionCallback.getSelectedIds().indexOf(actualItem.getItemId()) >= 0) {
            holderItem.itemView.setSelected(true);
        } else {
            holderItem.itemView.setSelected(false);
        }

        // Read on each bind, so a change to SHOW_UNIT_PRICE appears as rows are rebound.
        boolean toShowUnitPrice =AppPreferences.getBoolean2(context, "SHOW_UNIT_PRICE");

        // This local holds the item type, not a quantity; it picks the branch below.
        int quantity = actualItem.getType();
        boolean checked = actualItem.getChecked();

        switch (quantity) {
            case 0:

                // Formats the quantity with the device's configured locale, so 1.5 shows as "1,5"
                // where the decimal separator is a comma.
                NumberFormat nf = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
                double price = actualItem.getQuantity();
                // These local names follow their use in this row: discount is the price shown after
                // the operator, isDiscount is the haveCoupon flag, extra is the haveTax flag, and
                // brand is the note.
                double discount = actualItem.getPrice();
                boolean extra = actualItem.getHaveTax();
                boolean isDiscount = actualItem.getHaveCoupon();
                double weight = actualItem.getTax();
                double amount = actualItem.getCoupon();
                int type = actualItem.getCouponType();
                String brand = actualItem.getNote();
                byte[] photo = actualItem.getImage();

                // Each visibility in this branch is set on both sides because holders are
                // recycled: a view left untouched keeps the state of the item it showed before.
                if (((CartListFragment)fragment).getShowImages() == 1) {
                    holderItem.photoImage.setImageBitmap(AppUtils.loadBitmap(context, photo, R.drawable.ic_photo_icon_tiny));
                    holderItem.photoRow.setVisibility(View.VISIBLE);
                } else {
                    holderItem.photoRow.setVisibility(View.GONE);
                }

                holderItem.nameText.setText(actualItem.getName());

                // The checks nest: hasDetails shows the details line, hasPriceDetails inside it
                // shows the unit line with quantity and unit name, and hasAdjustments inside that
                // shows the total line.
                if (hasDetails(actualItem)) {
                    if (hasPriceDetails(actualItem)) {
                        holderItem.priceText.setText(nf.format(price));

                        holderItem.unitText.setText(actualItem.getUnitName());

                        if (hasAdjustments(actualItem)) {
                            // unitLabel gets the fragment's static listTitle, the same prefix
                            // group rows put before their subtotal.
                            holderItem.unitLabel.setText(CartListFragment.listTitle);
                            boolean simpleOperator;
                            // With a priceUnitId, the quantity in price is converted from the
                            // unitName unit to the priceUnitName unit. The operator is "x" when
                            // those units are compatible or equal. Without a priceUnitId, it is "x"
                            // only when getMultiplyValue() is 1.
                            if (actualItem.getPriceUnitId() != null) {
                                simpleOperator = unitPriceConverter.areUnitsCompatible(actualItem.getPriceUnitName(), actualItem.getUnitName()) || actualItem.getUnitName().equals(actualItem.getPriceUnitName());
                                // price is overwritten here, so from now on it holds the converted
                                // quantity while priceText keeps the unconverted one formatted
                                // above.
                                price = unitPriceConverter.convert(price, actualItem.getUnitName(), actualItem.getPriceUnitName());
                            } else {
                                simpleOperator = actualItem.getMultiplyValue() == 1;
                            }

                            // In unit-price mode the row reads quantity, operator, formatted
                            // price, then "=" and the total, with the discount row when a coupon
                            // or tax applies; otherwise only "=" and the total remain.
                            if (toShowUnitPrice) {
                                holderItem.operatorText.setVisibility(View.VISIBLE);
                                holderItem.multipliedText.setVisibility(View.VISIBLE);
                                if (simpleOperator) {
                                    holderItem.operatorText.setText("x");
                                } else {
                                    holderItem.operatorText.setText("=");
                                }
                                // Uses the fixed pattern #,##0.00 rather than the locale
                                // NumberFormat used for the quantity, so 3.5 shows as "3.50".
                                String formattedEstimatedPrice = AppUtils.formatNumber(discount, "#,##0.00");
                                // With a priceUnitId, the priceUnitName follows the number after
                                // one space.
                                if (actualItem.getPriceUnitId() != null) formattedEstimatedPrice = formattedEstimatedPrice + " " + actualItem.getPriceUnitName();
                                holderItem.multipliedText.setText(formattedEstimatedPrice);
                                holderItem.equalsText.setText("=");

                                // discountRow wraps both tags, so it is shown when either flag is
                                // set and each tag inside is then shown or hidden on its own.
                                if (isDiscount || extra) {
                                    holderItem.discountRow.setVisibility(View.VISIBLE);
                                } else {
                                    holderItem.discountRow.setVisibility(View.GONE);
                                }

                                if (isDiscount) {
                                    holderItem.discountLabel.setVisibility(View.VISIBLE);
                                    holderItem.discountTag.setVisibility(View.VISIBLE);
                                } else {
                                    holderItem.discountLabel.setVisibility(View.GONE);
                                    holderItem.discountTag.setVisibility(View.GONE);
                                }

                                if (extra) {
                                    holderItem.extraLabel.setVisibility(View.VISIBLE);
                                    holderItem.extraIcon.setVisibility(View.VISIBLE);
                                } else {
                                    holderItem.extraLabel.setVisibility(View.GONE);
                                    holderItem.extraIcon.setVisibility(View.GONE);
                                }
                            } else {
                                // Hiding discountRow also hides its tags, whose own visibility
                                // stays as the last unit-price bind left it.
                                holderItem.equalsText.setText("=");
                                holderItem.operatorText.setVisibility(View.GONE);
                                holderItem.multipliedText.setVisibility(View.GONE);
                                holderItem.discountRow.setVisibility(View.GONE);
                            }

                            // When a priceUnitId is set, this total uses the converted quantity.
                            double total = calculator.calculatePrice(price, discount, simpleOperator, isDiscount, amount, type, extra, weight);
                            holderItem.totalText.setText(AppUtils.formatNumber(total, "#,##0.00"));

                            holderItem.totalRow.setVisibility(View.VISIBLE);
                        } else {
                            // No price, tax or coupon: the total line is hidden even when quantity
                            // or unit made the unit line visible.
                            holderItem.totalRow.setVisibility(View.GONE);
                        }
                        holderItem.unitRow.setVisibility(View.VISIBLE);

                        // The prefix is added only when the unit line is shown, so the note reads
                        // after quantity and unit; a note "fresh" shows as "- fresh".
                        if (!brand.equalsIgnoreCase("")) {
                            brand = "- " + brand;
                        }
                    } else {
                        holderItem.unitRow.setVisibility(View.GONE);
                    }
                    // An empty note still sets the text, clearing any comment a recycled view kept
                    // from its previous item.
                    if (!brand.equalsIgnoreCase("")) {
                        holderItem.commentText.setText(brand);
                    } else {
                        holderItem.commentText.setText("");
                    }
                    holderItem.detailsRow.setVisibility(View.VISIBLE);
                } else {
                    holderItem.detailsRow.setVisibility(View.GONE);
                }

                // The small icon stands in for the discount tag when unit prices are hidden, since
                // the discount row is hidden then.
                if (isDiscount && !toShowUnitPrice) {
                    holderItem.discountIcon.setVisibility(View.VISIBLE);
                } else {
                    holderItem.discountIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                // A checked group row shows a fixed string. An unchecked one shows
                // getCategoryName() and, with premium and SHOW_SUBTOTALS set to 1 (default 0), a
                // subtotal.
                if (checked) {
                    holderItem.nameText.setText(context.getResources().getString(R.string.cart_mode));
                } else {
                    holderItem.nameText.setText(actualItem.getCategoryName());
                    // subtotalText is touched only for unchecked group rows; checked ones use view
                    // type 2 and unchecked ones type 1, so a holder of one is never reused for the
                    // other.
                    if (subtotalSettings.hasAnyPremium() && AppPreferences.getIntOr(context, "SHOW_SUBTOTALS", 0) == 1) {
                        String formattedEstimatedPrice = AppUtils.formatNumber(actualItem.getTotal(), "#,##0.00");
                        holderItem.subtotalText.setText(CartListFragment.listTitle + " " + formattedEstimatedPrice);
                        holderItem.subtotalText.setVisibility(View.VISIBLE);
                    } else {
                        holderItem.subtotalText.setVisibility(View.GONE);
                    }
                }
                // Returning here skips the checkbox and drag handle code, which only product rows
                // reach.
                return;
            default:
                return;
        }

        // The checkbox is set first and then read back to choose the strike-through; getCrossOff()
        // 1 strikes the name of checked rows.
        holderItem.checkBox.setChecked(checked);
        if (holderItem.checkBox.isChecked() && ((CartListFragment)fragment).getCrossOff() == 1) {
            holderItem.nameText.setPaintFlags(holderItem.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The flag is cleared explicitly because a recycled view may still carry the strike
            // from a checked item.
            holderItem.nameText.setPaintFlags(holderItem.nameText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Both check listeners parse this tag back into the item id for removeItem, so it must be
        // set on every product bind.
        holderItem.checkBox.setTag(actualItem.getItemId());

        // In the fragment's selection mode the checkbox gives way to the drag handle, whose first
        // touch starts a drag in CartViewHolder.
        if (((CartListFragment)fragment).isSelectionMode()) {
            holderItem.checkBox.setVisibility(View.GONE);
            holderItem.dragHandle.setVisibility(View.VISIBLE);

        } else {
            holderItem.dragHandle.setVisibility(View.GONE);
            holderItem.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_cart_item, parent, false);
                break;

            case 1:
                view = inflater.inflate(R.layout.item_cart_mode, parent, false);
                break;

            case 2:
                view = inflater.inflate(R.layout.item_cart_header, parent, false);
                break;

            case 3:
                view = inflater.inflate(R.layout.item_cart_last_item, parent, false);
                break;

            case 4:
                view = inflater.inflate(R.layout.item_cart_only_header, parent, false);
                break;

            default:
                // getItemViewType returns only 0 to 4, so this branch is not reached from this
                // adapter's own types.
                view = null;
                break;
        }

        // Only product rows get check listeners. They are attached once per holder and read the
        // item id from the tag at click time, so rebinding to another item needs no new listener.
        if (viewType == 0) {
            CheckBox chkTitle = view.findViewById(R.id.cartitem_checkBox);
            chkTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    CheckBox chk = (CheckBox) arg0;
                    // The tag holds a long item id; it is parsed as an int here and widened back
                    // to long for removeItem.
                    int position = Integer.parseInt(chk.getTag().toString());

                    removeItem(position);
                }
            });
            LinearLayout checkArea = view.findViewById(R.id.cartitem_checkArea);
            checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    // The checkbox is looked up inside the tapped area, so the layout must place
                    // it within cartitem_checkArea.
                    CheckBox chk = (CheckBox) arg0.findViewById(R.id.cartitem_checkBox);
                    int position = Integer.parseInt(chk.getTag().toString());

                    removeItem(position);
                }
            });
        }
        return new CartViewHolder(view);
    }

    /**
     * Makes the base onViewAttachedToWindow call and then re-applies the highlight, since the
     * selection may have changed while the row was detached.
     */
    public void restoreSelectionState(CartViewHolder holderItem) {
        super.onViewAttachedToWindow(holderItem);

        int position = holderItem.getAdapterPosition();
        // A row with no adapter position (-1) keeps its current highlight.
        if (position >= 0) {
            ItemData actualItem = (ItemData) items.get(position);

            if (selectionCallback.getSelectedIds().indexOf(actualItem.getItemId()) >= 0) {
                holderItem.itemView.setSelected(true);
            } else {
                holderItem.itemView.setSelected(false);
            }
        }
    }

    /**
     * Runs off the main thread from persistSwapAsync. It flags the row for sync and stores its
     * position as ORDEM. Failures are printed and otherwise ignored.
     */
    public void saveItemOrder(ItemData item) {
        SupportSQLiteDatabase db;
        DatabaseInitializer dbInit = DatabaseInitializer.getInstance(context);
        db = dbInit.getReadableDatabase();
        // ORDEM gets the item's position field and SINCRONIZAR is set to 1; both values are
        // numbers concatenated into the statement.
        String sSql1 = "UPDATE ITENS_LISTA SET SINCRONIZAR = 1, ORDEM = " + item.getPosition() + " WHERE _id = " + Long.toString(item.getItemId());
        try {
            db.execSQL(sSql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the update threw, because the exception is caught above.
        dbInit.onOpen();
    }

    @Override
    public ItemData getItem(final int position) {
        // Has no bounds check; an index outside 0 to size-1 throws from the list.
        return (ItemData) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the item id, the same value removeItem and the selection list work
        // with.
        return ((ItemData) items.get(position)).getItemId();
    }

    @Override
    public int getItemViewType(final int position) {
        // Mapping: type 0 gives 0; type 1 gives 2 when checked and 1 otherwise; 3 and 4
        // map to themselves; any other value gives 0.
        switch (((ItemData) items.get(position)).getType()) {
            case 0:
                return 0;

            case 1:
                if (((ItemData) items.get(position)).getChecked()) {
                    return 2;
                } else {
                    return 1;
                }

            case 3:
                return 3;

            case 4:
                return 4;

            // Unknown types get the product layout, but bindItem's switch returns for them after
            // the highlight.
            default:
                return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CartViewHolder holderItem = (CartViewHolder) holder;
        bindItem(holderItem, position);
    }

    @Override
    public void removeItemAt(int position) {
        // The id is read before removeItem runs, because with CART_ORDER on removeItem drops the
        // row and the index would no longer refer to it.
        ItemData selected_item = this.getItem(position);
        long selected_position = selected_item.getItemId();
        removeItem(selected_position);
        // Stamped after the removal, in milliseconds since the epoch.
        lastSwipeTime = System.currentTimeMillis();
    }

    /**
     * An inner class, so its listeners reach the adapter's context, fragment, items and
     * selectionCallback. One holder type serves all five layouts; fields whose id a layout lacks
     * are null there, and bindItem touches only the views of the row kind it handles.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView priceText;
        TextView equalsText;
        TextView operatorText;
        TextView multipliedText;
        TextView unitText;
        TextView totalText;
        TextView unitLabel;
        CheckBox checkBox;
        TextView commentText;
        TextView subtotalText;
        ImageView photoImage;
        ImageView discountIcon;
        ImageView discountTag;
        ImageView extraIcon;
        TextView extraLabel;
        TextView discountLabel;
        LinearLayout discountRow;
        LinearLayout photoRow;
        LinearLayout totalRow;
        LinearLayout unitRow;
        LinearLayout detailsRow;
        ImageView dragHandle;

        public CartViewHolder(final View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.cartitem_itemName);
            priceText = itemView.findViewById(R.id.cartitem_itemPrice);
            equalsText = itemView.findViewById(R.id.cartitem_equalsText);
            operatorText = itemView.findViewById(R.id.cartitem_operatorText);
            multipliedText = itemView.findViewById(R.id.cartitem_multipliedText);
            unitText = itemView.findViewById(R.id.cartitem_itemUnit);
            totalText = itemView.findViewById(R.id.cartitem_itemTotal);
            unitLabel = itemView.findViewById(R.id.cartitem_unitLabel);
            checkBox = itemView.findViewById(R.id.cartitem_checkBox);
            commentText = itemView.findViewById(R.id.cartitem_itemComment);
            subtotalText = itemView.findViewById(R.id.cartitem_itemSubtotal);
            photoImage = itemView.findViewById(R.id.cartitem_itemImg);
            discountIcon = itemView.findViewById(R.id.cartitem_discountIcon);
            discountTag = itemView.findViewById(R.id.cartitem_discountTag);
            extraIcon = itemView.findViewById(R.id.cartitem_extraIcon);
            extraLabel = itemView.findViewById(R.id.cartitem_extraLabel);
            discountLabel = itemView.findViewById(R.id.cartitem_discountLabel);
            discountRow = itemView.findViewById(R.id.cartitem_discountRow);
            photoRow = itemView.findViewById(R.id.cartitem_photoRow);
            totalRow = itemView.findViewById(R.id.cartitem_totalRow);
            unitRow = itemView.findViewById(R.id.cartitem_unitRow);
            detailsRow = itemView.findViewById(R.id.cartitem_detailsRow);
            dragHandle = itemView.findViewById(R.id.cartitem_dragHandler);

            // Listeners are attached only when the inflated root is clickable, which the layout
            // decides.
            if (itemView.isClickable()) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // A long press does nothing in the fragment's selection mode or while the
                        // holder has no adapter position (-1).
                        if (!((CartListFragment)fragment).isSelectionMode() && getAdapterPosition() >= 0) {
                            // startSupportActionMode calls onCreateActionMode, which sets
                            // selectionActive, so the toggleSelection that follows is not ignored.
                            if (!selectionCallback.isSelectionActive()) {
                                ((AppCompatActivity) context).startSupportActionMode(selectionCallback);
                            }
                            selectionCallback.toggleSelection(view, ((ItemData) items.get(getAdapterPosition())).getItemId());
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // fire as well.
                        return true;
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // While action mode is active a tap toggles selection; otherwise it opens
                        // ItemActivity for this item with ORIGEM_EDICAO 2, adding PRICE_UNIT_ID
                        // only when the item has one.
                        if (selectionCallback.isSelectionActive()) {
                            if (getAdapterPosition() >= 0) selectionCallback.toggleSelection(view, ((ItemData) items.get(getAdapterPosition())).getItemId());

                        } else {
                            if (getAdapterPosition() >= 0) {
                                Intent i = new Intent(context, ItemActivity.class);
                                i.putExtra("MODO", 2);
                                i.putExtra("ListaID", CartListFragment.currentListId);
                                i.putExtra("ID", ((ItemData) items.get(getAdapterPosition())).getItemId());
                                i.putExtra("ORIGEM_EDICAO", 2);
                                i.putExtra("PERMITE_EXCLUIR", true);
                                if (((ItemData) items.get(getAdapterPosition())).getPriceUnitId() != null) i.putExtra("PRICE_UNIT_ID", ((ItemData) items.get(getAdapterPosition())).getPriceUnitId());
                                // Started through the fragment so the fragment's onActivityResult
                                // receives request code 2.
                                fragment.startActivityForResult(i, 2);
                            }
                        }
                    }

                });
                dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The drag starts on the first touch of the handle; returning false leaves
                        // the event for other handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((CartListFragment)fragment).getItemTouchHelper().startDrag(CartViewHolder.this);
                            return false;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
