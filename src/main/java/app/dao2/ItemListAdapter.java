/*
 * Backs the shopping-list RecyclerView with a list of ItemData rows: product rows (type 0),
 * category dividers (type 1, split by checked state) and header rows (types 3 and 4), each with
 * its own layout. Tapping a product's checkbox goes through removeItem, which toggles the item's
 * checked state in storage, marks its product deleted and asks ItensListaFragment to reorder it.
 * Dragging swaps two rows' order values and writes both to the ITENS_LISTA table on a background
 * task. Multi-selection is shared with ItemSelectionCallback: the adapter reads its selected-id
 * list to mark rows and routes long clicks and clicks into it.
 */
package app.dao2;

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
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import androidx.sqlite.db.SupportSQLiteDatabase;
import pelnozo.PremiumManager;
import app.products.PriceRepository;
import app.device.UnitConverter;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter implements ItemMoveListener, ItemProvider{
	private Context context;
	private List items;
	private androidx.fragment.app.Fragment fragment;
	private UnitConverter unitConverter;
	private ItemMapper itemMapper;
	private PremiumManager mPremiumHelper;
	private ItemSelectionCallback mSelectionCallback;
	/**
	 * Set to the current time each time a row is removed through removeItemAt; it is public and
	 * static, so any code can read it.
	 */
	public static long lastActionTime;
	
	public ItemListAdapter(Context ctx, androidx.fragment.app.Fragment frag, List itens, ItemSelectionCallback selectionCallback) {
		context = ctx;
		fragment = frag;
		items = itens;
		itemMapper = new ItemMapper(ctx);
		mSelectionCallback = selectionCallback;
		// Ids come from ItemData.getItemId(), so they must be unique within the list.
		setHasStableIds(true);
		unitConverter = new UnitConverter(context);
		mPremiumHelper = new PremiumManager(context);
	}

	@Override
	public void removeItemAt(int position) {
		// Looks up the id at this position, then removes by id, because removeItem works from ids
		// and finds the position again itself.
		removeItem(((ItemData) items.get(position)).getItemId());
		
		lastActionTime = System.currentTimeMillis();
	}

	/**
	 * Called for each drag step; returns true only when the two rows were actually swapped.
	 */
	@Override
	public boolean canMove(int fromPosition, int toPosition) {
		int fromOrder = 0, toOrder = 0;
		
		ItemData itemFrom = getItem(fromPosition);
		ItemData itemTo = getItem(toPosition);
		
		// With cart order on, a move is allowed only between two unchecked or two checked items,
		// so an item cannot be dragged into the other checked group. With cart order off, any pair
		// passes this test. Either way, only product rows (type 0) can move.
		if ((!itemFrom.getChecked() && !itemTo.getChecked()) || (itemFrom.getChecked() && itemTo.getChecked()) || !isCartOrder()) {
			if (itemFrom.getType() != 0 || itemTo.getType() != 0) {
				return false;
			}
			
			// swap the order values
			fromOrder = itemFrom.getPosition();
			toOrder = itemTo.getPosition();
			// Both items swap their stored order values as well as their list slots. For example,
			// moving the row at 3 (order 7) onto the row at 4 (order 8) gives the first item 8 and
			// the second 7.
			itemFrom.setPosition(toOrder);
			itemTo.setPosition(fromOrder);
			
			// The list swap and notifyItemMoved keep the visible order equal to the swapped order
			// values before they are saved.
			Collections.swap(items, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			
			// persist the new order
			syncSwappedItems(itemFrom, itemTo);
			
			
			return true;
		}
		
		return false;
	}
	
	private boolean isCartOrder() {
		return AppPreferences.getBooleanOr(context, "CART_ORDER", true);
	}

	/**
	 * Finds the row's adapter position from its id and reads its product id before the row can be
	 * taken out of the list. After the removal, getItem at that position would return the next
	 * item.
	 */
	private void removeItem(long idItem) {
		int selectedPos = AppUtils.findAdapterPositionById(this, idItem);
		long idPriceUnit = getItem(selectedPos).getProductId(); 
		
		// With cart order on, the row disappears at once. Otherwise it stays in place while its
		// checked state changes.
		if (isCartOrder()) {
			items.remove(selectedPos);
			notifyItemRemoved(selectedPos);
		}
		
		// The follow-up steps run only when toggleChecked returns true. They mark the product
		// deleted, let the fragment move the item, and reapply the stored state.
		if (new ListItemManager(context, ItensListaFragment.currentListId).toggleChecked(idItem)) {
			removePriceUnit(idPriceUnit);
			ItensListaFragment.instance.reorderItem(idItem);
			AppUtils.applyState(context, AppUtils.loadState(context));
		}
	}

	private void removePriceUnit(long id) {
		new PriceRepository(context).markProductDeleted(id);
	}

	private boolean hasExtraInfo(ItemData item) {
		// True when anything beyond the name needs showing: a quantity above 1, a price, a tax,
		// a coupon, or a unitId other than the fragment's default unit id. The item's unitId must
		// not be null, since it is unboxed here.
		return item.getQuantity() > 1 || item.getPrice() > 0 || item.getTax() > 0 || item.getCoupon() > 0 || ((ItensListaFragment) fragment).getDefaultUnitId() != item.getUnitId().longValue();
	}

	/**
	 * Same test as hasExtraInfo, plus a non-empty note, so a row holding only a note still shows
	 * its info area. The note must not be null.
	 */
	private boolean hasExtraInfoWithNote(ItemData item) {
		return item.getQuantity() > 1 || item.getPrice() > 0 || item.getTax() > 0 || item.getCoupon() > 0 || !item.getNote().equalsIgnoreCase("") ||((ItensListaFragment) fragment).getDefaultUnitId() != item.getUnitId().longValue();
	}

	private boolean hasPriceDetails(ItemData item) {
		return item.getPrice() > 0 || item.getTax() > 0 || item.getCoupon() > 0;
	}

	/**
	 * Holds the views of one row. Views that a row's layout lacks come back null from
	 * findViewById. Listeners are only attached when the inflated root view is clickable.
	 */
	public class ItensListaViewHolder extends RecyclerView.ViewHolder {
		TextView nameText, quantityText, equalsText, operatorText, unitPriceText, unitLabel, totalText, currencyText, noteText, subtotalText, unitDivText, cartText;
		CheckBox checkBox;
		ImageView productImage, warningIcon, cartIcon, unitDivIcon, dragHandle;
		LinearLayout imageArea, totalArea, quantityArea, infoArea, flagsArea;

		public ItensListaViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.itemlista_txt_nome);
			quantityText = (TextView) view.findViewById(R.id.quant_txt_stotal);
			equalsText = (TextView) view.findViewById(R.id.itemlista_txt_ssequal);
			operatorText = (TextView) view.findViewById(R.id.itemlista_txt_ssemul);
			unitPriceText = (TextView) view.findViewById(R.id.itemlista_txt_unitprice);
			unitLabel = (TextView) view.findViewById(R.id.quant_txt_ssequant);
			totalText = (TextView) view.findViewById(R.id.quant_txt_ssetotal);
			currencyText = (TextView) view.findViewById(R.id.quant_txt_lb_stotal);
			checkBox = (CheckBox) view.findViewById(R.id.itemlista_ckb);
			noteText = (TextView) view.findViewById(R.id.itemlista_txt_note);
			subtotalText = (TextView) view.findViewById(R.id.itemlista_txt_qtzero);
			productImage = (ImageView) view.findViewById(R.id.itemlista_img_prod);
			warningIcon = (ImageView) view.findViewById(R.id.itemlista_img_cartarq);
			cartIcon = (ImageView) view.findViewById(R.id.itemlista_img_pcartarq);
			unitDivIcon = (ImageView) view.findViewById(R.id.itemlista_img_pfav);
			unitDivText = (TextView) view.findViewById(R.id.txt_complemento);
			cartText = (TextView) view.findViewById(R.id.txt_pcomplemento);
			flagsArea = (LinearLayout) view.findViewById(R.id.pricearea);
			imageArea = (LinearLayout) view.findViewById(R.id.footarea);
			totalArea = (LinearLayout) view.findViewById(R.id.itemlista_qreal);
			quantityArea = (LinearLayout) view.findViewById(R.id.quantarea);
			infoArea = (LinearLayout) view.findViewById(R.id.infoarea);
			dragHandle = (ImageView) view.findViewById(R.id.txt_img_drag);
			
			if (view.isClickable()) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// getAdapterPosition returns -1 while a row is being removed or laid out.
						// Each listener checks for that before reading an item.
						if (!((ItensListaFragment) fragment).isSelectionMode() && getAdapterPosition() >= 0) {
							// The action mode is started first because toggleSelection does
							// nothing unless selecting is true, and onCreateActionMode is what
							// sets it.
							if (!mSelectionCallback.isSelecting()) {
								((AppCompatActivity) context)
										.startSupportActionMode(mSelectionCallback);
							}
	
							mSelectionCallback.toggleSelection(
									view, getItem(getAdapterPosition()).getItemId());
						}
						
						return true;
					}
				});
				
				view.setOnClickListener(new View.OnClickListener() {
	                 public void onClick(View v) {
	                	// While selecting, a plain click adds or removes the row from the
	                	// selection instead of opening the editor.
	                	if (mSelectionCallback.isSelecting()) {
	                		if (getAdapterPosition() >= 0) mSelectionCallback.toggleSelection(
	                            v, getItem(getAdapterPosition()).getItemId());
	                	} else {
		                    if (getAdapterPosition() >= 0) {
			                    // Opens the item editor for this item with request code 2. The
			                    // result comes back to the fragment. ORIGEM_EDICAO is 2 here,
			                    // while the action-mode edit passes 1.
			                    Intent intent = new Intent(context, ItemActivity.class);
			                    intent.putExtra("MODO", 2);
			                    intent.putExtra("ListaID", ItensListaFragment.currentListId);
			                    intent.putExtra("ID", getItem(getAdapterPosition()).getItemId());
			                    intent.putExtra("ORIGEM_EDICAO", 2);
			                    intent.putExtra("PERMITE_EXCLUIR", true);
			                    
			                    // PRICE_UNIT_ID is only added when the item has one, so the editor
			                    // sees it as absent otherwise.
			                    if (getItem(getAdapterPosition()).getPriceUnitId() != null)
			                    	intent.putExtra("PRICE_UNIT_ID", getItem(getAdapterPosition()).getPriceUnitId());
			                    
			                    fragment.startActivityForResult(intent, 2);
		                    }
	                	}
	               }
				 });
				
				// Touching down on the drag handle starts a drag through the fragment's
				// ItemTouchHelper. Returning false lets the event keep going to other handlers.
				dragHandle.setOnTouchListener(new View.OnTouchListener() {
	                 @Override
	                 public boolean onTouch(View view, MotionEvent event) {
	                      if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    	  ((ItensListaFragment)(fragment)).getItemTouchHelper().startDrag(ItemListAdapter.ItensListaViewHolder.this);
	                      }
	                     return false;
	                 }
	             });
			}

		}
	}

	@Override
	public long getItemId(int pos) {
		ItemData item = (ItemData) items.get(pos);
		return item.getItemId();
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public ItemData getItem(int position) {
		return (ItemData) items.get(position);
	}

	/**
	 * Maps item types to view types: product 0 → 0, divider 1 → 1 when unchecked or 2 when
	 * checked, 3 → 3, 4 → 4, and any other type → 0, which uses the product layout.
	 */
	@Override
	public int getItemViewType(int pos) {
		ItemData item = (ItemData) items.get(pos);
		
		switch (item.getType()) {
		case 0:
			return 0;
		case 1:
			if (((ItemData) items.get(pos)).getChecked()) {
				return 2;
			} else {
				return 1;
			}
		case 3:
			return 3;
		case 4:
			return 4;
		default:
			return 0;
		}
	}

	/**
	 * Handles taps on a product checkbox. The item id comes from the checkbox tag that bindItem
	 * sets.
	 */
	class ItensListaViewHoldercheckBoxClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tag is the item id set in bindItem. It is parsed as an int and widened to long
			// when passed to removeItem.
			int idItem = Integer.parseInt(view.getTag().toString());

			removeItem(idItem);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ItensListaViewHolder) holder, position);
	}

	public void bindItem(ItensListaViewHolder holder, int position) {
		ItemData item = (ItemData) items.get(position);

		// if is selected
		if (mSelectionCallback.getSelectedIds().indexOf(item.getItemId()) >= 0) {
			// Views are recycled, so the selected flag is set explicitly on every bind in both
			// branches.
			holder.itemView
					.setSelected(true);
		} else {
			holder.itemView
					.setSelected(false);
		}
		
		boolean showUnitValues = AppPreferences.getBoolean2(context, "SHOW_UNIT_PRICE");
		
		switch (item.getType()) {
		case 0:
			NumberFormat f = NumberFormat.getInstance(context.getResources()
					.getConfiguration().locale);
			
			// The locals take item fields under other names: subtotal holds the quantity, weight
			// the tax, quantity the coupon, unitDiv the haveTax flag and isCart the haveCoupon
			// flag.
			double subtotal = item.getQuantity();
			double unitPrice = item.getPrice();
			boolean unitDiv = item.getHaveTax();
			boolean isCart = item.getHaveCoupon();
			double weight = item.getTax();
			double quantity = item.getCoupon();
			int type = item.getCouponType();
			String obs = item.getNote();
			byte[] image = item.getImage();
			
			// Image mode 1 shows the decoded product image, falling back to the noimage drawable.
			// Any other mode hides the image area.
			if (((ItensListaFragment) fragment).getImagesMode() == 1) {
				holder.productImage.setImageBitmap(
						AppUtils.decodeImage(
								context, image, R.drawable.noimage));
				holder.imageArea.setVisibility(View.VISIBLE);
			} else {
				holder.imageArea.setVisibility(View.GONE);
			}

			holder.nameText.setText(item.getName());

			// The info area shows when there is extra info or a note. The quantity line shows only
			// for extra info. For example, quantity 1, no price, default unit and note "cold"
			// shows just "cold"; quantity 2 shows "2 unit" and "- cold".
			if (hasExtraInfoWithNote(item)) {
				
				if (hasExtraInfo(item)) {
					holder.quantityText.setText(f.format(subtotal));
					holder.unitLabel.setText(item.getUnitName());
					
					if (hasPriceDetails(item)) {
						boolean applyUnit = false;
						holder.currencyText.setText(ItensListaFragment.currencySymbol);
						
						// With a price unit, the unit is applied when the item's unit is
						// compatible with or equal to the price unit, and the amount is converted
						// into that unit before calculatePrice. Without one, the multiplyValue
						// flag decides.
						if (item.getPriceUnitId() != null) {
							applyUnit = unitConverter.areUnitsCompatible(item.getPriceUnitName(), item.getUnitName())
									|| item.getUnitName().equals(item.getPriceUnitName());
							// the amount is converted to the unit the price refers to
							subtotal = unitConverter.convert(
									subtotal, item.getUnitName(), item.getPriceUnitName());
						} else {
							applyUnit = item.getMultiplyValue() == 1;
						}

						if (showUnitValues) {
							holder.operatorText.setVisibility(View.VISIBLE);
							holder.unitPriceText.setVisibility(View.VISIBLE);
							
							// The operator shown between amount and unit price is "x" when the
							// unit is applied and "=" otherwise.
							if (applyUnit) {
								holder.operatorText.setText("x");
							} else {
								holder.operatorText.setText("=");
							}
							
							String unitText = AppUtils.formatNumber(
									unitPrice, "#,##0.00");
							if (item.getPriceUnitId() != null) {
								holder.unitPriceText.setText(
										unitText + " "
												+ item.getPriceUnitName());
							} else {
								holder.unitPriceText.setText(unitText);
							}
							holder.equalsText.setText("=");
							
							// The flags area holds both the cart and unit-division markers, so it
							// is shown if either one is set. Each marker is then toggled on its
							// own.
							if (isCart || unitDiv) {
								holder.flagsArea.setVisibility(View.VISIBLE);
							} else {
								holder.flagsArea.setVisibility(View.GONE);
							}
							
							if (isCart) {
								holder.cartText.setVisibility(View.VISIBLE);
								holder.cartIcon.setVisibility(View.VISIBLE);
							} else {
								holder.cartText.setVisibility(View.GONE);
								holder.cartIcon.setVisibility(View.GONE);
							}
							
							if (unitDiv) {
								holder.unitDivText.setVisibility(View.VISIBLE);
								holder.unitDivIcon.setVisibility(View.VISIBLE);
							} else {
								holder.unitDivText.setVisibility(View.GONE);
								holder.unitDivIcon.setVisibility(View.GONE);
							}
						} else {
							holder.equalsText.setText("=");
							holder.operatorText.setVisibility(View.GONE);
							holder.unitPriceText.setVisibility(View.GONE);
							holder.flagsArea.setVisibility(View.GONE);
						}

						// The total is computed from the converted amount and all price fields and
						// is shown with two decimals.
						double div = itemMapper.calculatePrice(subtotal, unitPrice,
								applyUnit, isCart, quantity, type,
								unitDiv, weight);
						
						holder.totalText.setText(
								AppUtils.formatNumber(div, "#,##0.00"));
						holder.totalArea.setVisibility(View.VISIBLE);
					} else {
						holder.totalArea.setVisibility(View.GONE);
					}
					
					holder.quantityArea.setVisibility(View.VISIBLE);
					// The "- " prefix is only added when the quantity line is shown, to set the
					// note apart from it.
					if (!obs.equalsIgnoreCase(""))
						obs = "- " + obs;
				} else {
					holder.quantityArea.setVisibility(View.GONE);
				}
	
				if (!obs.equalsIgnoreCase("")) {
					holder.noteText.setText(obs);
				} else {
					holder.noteText.setText("");
				}
				
				holder.infoArea.setVisibility(View.VISIBLE);
			} else {
				holder.infoArea.setVisibility(View.GONE);
			}
			
			// The flags area only appears while unit values are shown. When they are hidden, this
			// warning icon marks cart items instead.
			if (isCart && !showUnitValues) {
				holder.warningIcon.setVisibility(View.VISIBLE);
			} else {
				holder.warningIcon.setVisibility(View.GONE);
			}
			break;
		case 1:
			// A checked divider shows the fixed message_conferido string. An unchecked one shows
			// the category name and, if enabled, its subtotal.
			if (item.getChecked()) {
				holder.nameText.setText(
						context.getResources().getString(
								R.string.message_conferido));
			} else {
				holder.nameText.setText(
						item.getCategoryName());
				
				// The subtotal is shown only with a premium and SHOW_SUBTOTALS set to 1. In every
				// other case it is hidden.
				if (!mPremiumHelper.hasAnyPremium() || AppPreferences.getIntOr
						(context, "SHOW_SUBTOTALS", 0) != 1) {
					holder.subtotalText.setVisibility(View.GONE);
				} else {
					holder.subtotalText.setText(
							ItensListaFragment.currencySymbol + " "
									+ AppUtils
											.formatNumber(item.getTotal(),
													"#,##0.00"));
					holder.subtotalText.setVisibility(View.VISIBLE);
				}
			}
			// Divider and header rows return here, so the checkbox and paint code below only runs
			// for product rows.
			return;
		default:
			return;
		}
		
		holder.checkBox.setChecked(item.getChecked());
		
		// Strike-through is added when checked in cross-off mode 1 and explicitly cleared
		// otherwise, because recycled views keep their paint flags.
		if (holder.checkBox.isChecked() && ((ItensListaFragment) fragment).getCrossOffMode() == 1)
			holder.nameText.setPaintFlags(
					holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else
			holder.nameText.setPaintFlags(
					holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

		// The id stored here is what both click listeners read back when the checkbox or its area
		// is tapped.
		holder.checkBox.setTag(item.getItemId());
		
		// In selection mode the checkbox is replaced by the drag handle, so rows can be reordered
		// but not checked.
		if (((ItensListaFragment) fragment).isSelectionMode()) {
			holder.checkBox.setVisibility(View.GONE);
			holder.dragHandle.setVisibility(View.VISIBLE);
		} else {
			holder.dragHandle.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public ItensListaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = null;
		LayoutInflater inflater =
				LayoutInflater.from(viewGroup.getContext());
		
		// Each view type from getItemViewType has its own layout. Types 1 and 2 are the two
		// divider layouts, and types 3 and 4 are the header layouts.
		switch (viewType) {
			case 0:
				itemView =
						inflater.inflate(R.layout.itemlista, viewGroup,
								false);
				break;
			case 1:
				itemView = inflater.inflate(
						R.layout.row_adapter_dividity_half,
						viewGroup, false);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.row_adapter_dividity,
						viewGroup, false);
				break;
			case 3:
				itemView = inflater.inflate(R.layout.itemlistaheaderdown,
						viewGroup, false);
				break;
			case 4:
				itemView = inflater.inflate(R.layout.itemlistaheaderup,
						viewGroup, false);
				break;
		}
		
		// Check listeners are attached once per created view. Because they read the id from the
		// tag when tapped, they stay correct after the view is rebound to another item.
		if (viewType == 0) {
			CheckBox c = (CheckBox) itemView.findViewById(R.id.itemlista_ckb);
			c.setOnClickListener(new ItensListaViewHoldercheckBoxClickListener());
			
			LinearLayout area = (LinearLayout) itemView.findViewById(R.id.itemlista_checkarea);
			area.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View view)
				 {
					 // The click lands on the area itself, so the checkbox is looked up inside it
					 // to read the tag with the item id.
					 int idItem = Integer.parseInt(((CheckBox) view.findViewById(R.id.itemlista_ckb)).getTag().toString());
					 
					 removeItem(idItem);
				 }
			});
		}

		return new ItensListaViewHolder(itemView);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		updateSelection((ItensListaViewHolder) holder);
	}
	
	/**
	 * Reapplies the selected flag whenever a row is attached to the window, since the selection
	 * may have changed while it was off screen. Rows without a valid position are skipped.
	 */
	public void updateSelection(ItensListaViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		
		int position = holder.getAdapterPosition();
		ItemData item;
		
		if (position >= 0) {
			item = (ItemData) items.get(position);

			if (mSelectionCallback.getSelectedIds()
					.indexOf(item.getItemId()) >= 0) {
				holder.itemView
						.setSelected(true);
			} else {
				holder.itemView.setSelected(false);
			}
		}
	}
	
	/**
	 * Both rows are written on an AsyncTask so the database updates run off the main thread.
	 * onPostExecute adds nothing to the default.
	 */
	private void syncSwappedItems(final ItemData itemFrom, final ItemData itemTo) {
		class SyncUpdateItensTask extends AsyncTask<String, Void, String> {
			protected String doInBackground(String... params) {
				saveItemOrder(itemFrom);
				saveItemOrder(itemTo);
				
				return "";
	        }
			
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	        }
		}
		
		new SyncUpdateItensTask().execute();
	}
	
	/**
	 * Writes the item's current order value into ORDEM and sets SINCRONIZAR to 1 for that row.
	 * Errors are printed and then ignored.
	 */
	public void saveItemOrder(ItemData item) {
		DatabaseInitializer SQ = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = SQ.getWritableDatabase();
		
		try {
			db.execSQL("UPDATE ITENS_LISTA SET SINCRONIZAR = 1, ORDEM = " + item.getPosition() +
				" WHERE _id = " + item.getItemId());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The helper is closed after every write, whether or not the update succeeded.
		SQ.close();
	}
}
