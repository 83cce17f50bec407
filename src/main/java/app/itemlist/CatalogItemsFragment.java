/*
 * Shows a products catalog in a RecyclerView, filled by a CursorLoader query and filtered by
 * category, search text and list type. Tapping a row adds that product to the currently selected
 * shopping list, or opens the item editor if it is already there; another action removes it from
 * the list. Each database change is followed by a list refresh, a sync call and a catalog change
 * notification, and that notification makes the loader reload. Swipe removal takes the row out of
 * the view at once and only touches the database when the undo snackbar is dismissed without undo.
 * `scrollTargetId`, `restoreScrollPending` and `savedLayoutState` carry the scroll position across
 * reloads and recreation.
 */
package app.itemlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.catalogo_produtos.ProductsCatalogActivity;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract.Products;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.account.AccountManager;
import app.category.CategoryRepository;
import app.compat.DrawableLoader;
import app.dao2.ItemMoveListener;
import app.dao2.ListItemManager;
import app.dao2.WearSyncClient;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.decoration.ListDividerDecoration;
import app.listeners.ItemActionListener;
import app.lists.ListRepository;
import app.network.SettingsStore;
import app.products.PriceRepository;
import app.products.ProductRecord;
import app.store.StoreDao2;
import app.sync.ExclusionSync;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import units.UnitRepository;

import java.util.ArrayList;
import java.util.List;

public class CatalogItemsFragment extends Fragment implements ItemActionListener, LoaderManager.LoaderCallbacks, ItemMoveListener {

	private RecyclerView recyclerView;
	private EditText searchField;
	private boolean showImages;
	private WearSyncClient syncManager;
	private SettingsStore	subscription;
	private List items;
	private CoordinatorLayout coordinator;
	/**
	 * Read from the "TYPE" argument. Type 1 adds an unsaved entry for unmatched search text and
	 * deletes the list row on swipe removal. Type 2 limits the query to products used between 30
	 * days and 5 minutes ago.
	 */
	private int listType;
	private TabLayout tabLayout;
	private long defaultCategoryId;
	private long defaultUnitId;
	private long productsListId;
	private LinearLayoutManager layoutManager;
	private Parcelable savedLayoutState;
	private String defaultUnitName;
	/**
	 * Product id of the row to keep in view after the next reload; set when a product is added
	 * while search text is present, and reset to 0 once the scroll is restored.
	 */
	private long scrollTargetId;
	/**
	 * True while a reload must restore a scroll position, either from `savedLayoutState` or from
	 * `scrollTargetId`, instead of jumping to the top.
	 */
	private boolean restoreScrollPending;

	private ProductsCatalogActivity getCatalogActivity() {
		return (ProductsCatalogActivity) getActivity();
	}

	/**
	 * Columns are copied into ItemData setters whose names differ from the columns: CATEGORIA goes
	 * to setTimestamp, UNIDADE to setSortOrder, VALOR to setWeight, ITEM_ID to setParentId,
	 * UNIT_NAME to setDescription and QUANTIDADE to setPrice.
	 */
	private List readItems(Cursor c) {
		List itemsList = new ArrayList<>();
		if (c.moveToFirst()) {
			do {
				ItemData item = new ItemData();
				item.setItemId(c.getLong(c.getColumnIndex("_id")));
				item.setName(c.getString(c.getColumnIndex("NOME")));
				item.setTimestamp(c.getLong(c.getColumnIndex("CATEGORIA")));
				item.setSortOrder(c.getLong(c.getColumnIndex("UNIDADE")));
				// PRICE_UNIT_ID is set only when the column is not null, so getGroupId stays null
				// otherwise; insertItem relies on that null check.
				if (!c.isNull(c.getColumnIndex("PRICE_UNIT_ID"))) {
					item.setGroupId(c.getLong(c.getColumnIndex("PRICE_UNIT_ID")));
				}
				item.setWeight(c.getDouble(c.getColumnIndex("VALOR")));
				item.setLabel(c.getString(c.getColumnIndex("OBSERVACAO")));
				item.setParentId(c.getLong(c.getColumnIndex("ITEM_ID")));
				item.setImage(c.getBlob(c.getColumnIndex("PRODUTO_FOTO")));
				item.setDescription(c.getString(c.getColumnIndex("UNIT_NAME")));
				item.setPrice(c.getDouble(c.getColumnIndex("QUANTIDADE")));
				itemsList.add(item);
			} while (c.moveToNext());
		}
		// For list type 1 with non-empty search text and no case-insensitive name match, an
		// unsaved entry built from the text is appended, so the user can add a product that does
		// not exist yet.
		if (listType == 1) {
			String itemNome = searchField.getText().toString();
			if (!itemNome.equalsIgnoreCase("")) {
				ItemData currentItem = findItemByName(itemsList, itemNome.trim());
				if (currentItem == null) {
					itemsList.add(createItemFromQuery());
				}
			}
		}
		return itemsList;
	}

	/**
	 * Case-insensitive comparison over the whole list; when several names match, the last one is
	 * returned.
	 */
	private ItemData findItemByName(List list, String name) {
		ItemData result = null;
		for (ItemData item : (List<ItemData>) list) {
			if (item.getName().equalsIgnoreCase(name)) {
				result = item;
			}
		}
		return result;
	}

	/**
	 * Item id 0 marks the entry as not yet saved, and insertItem creates or finds the product by
	 * name for such entries. The category is the activity's selected one, or the default when the
	 * selection is 0.
	 */
	private ItemData createItemFromQuery() {
		ItemData item = new ItemData();
		long categoryId = (getCatalogActivity().getSelectedCategoryId() != 0) ?
				getCatalogActivity().getSelectedCategoryId() : defaultCategoryId;
		item.setName(searchField.getText().toString());
		item.setTimestamp(categoryId);
		item.setSortOrder(defaultUnitId);
		item.setDescription(defaultUnitName);
		item.setItemId(0);
		item.setWeight(0);
		item.setPrice(1);
		item.setLabel("");
		return item;
	}

	@Override
	public boolean canMove(int sourcePosition, int targetPosition) {
		return true;
	}

	protected SettingsStore getSubscription() {
		return subscription;
	}

	@Override
	public synchronized void onItemAction(View v, int p, int action) {
		if (dismissPendingSnackbar()) return;
		ItemData item = (ItemData) items.get(p);
		if (action == 1) {
			if (item.getParentId() == 0) {
				long parentId = insertItem(item);
				if (parentId > 0) {
					recyclerView.getAdapter().notifyItemChanged(p);
					// With empty search, notifying the catalog URI reloads in place. With search
					// text, the added row's id is remembered for restoreScrollPosition and the
					// search text is cleared.
					if (searchField.getText().toString().equalsIgnoreCase("")) {
						getActivity().getContentResolver().notifyChange(Products.catalogUri, null);
					} else {
						scrollTargetId = recyclerView.getAdapter().getItemId(p);
						restoreScrollPending = true;
						searchField.setText("");
					}
				}
			} else {
				openItemEditor(item.getParentId());
			}
		} else if (action == 2) {
			removeItem(item.getParentId());
		}
		Log.i("CLICK","FINISH");
	}

	private boolean dismissPendingSnackbar() {
		Snackbar snackbar = ProductsCatalogActivity.snackbar;
		if (snackbar != null && snackbar.isShown()) {
			ProductsCatalogActivity.snackbar.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * The follow-up steps run only when at least one row was deleted: list refresh, sync delete,
	 * sync work and catalog reload.
	 */
	private void removeItem(long itemId) {
		long listId = new ListRepository(getActivity()).getOrCreateSelectedList();
		ListItemManager itemManager = new ListItemManager(getActivity(), listId);
		int result = deleteItemById(itemId);
		if (result > 0) {
			itemManager.refresh(2);
			syncManager.deleteItem(listId, itemId);
			AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
			getActivity().getContentResolver().notifyChange(Products.catalogUri, null);
		}
	}

	/**
	 * The exclusion is recorded before the row is deleted. countItemRows performs the delete, so
	 * the returned value is the number of deleted rows.
	 */
	private int deleteItemById(long id) {
		DatabaseInitializer hlp = DatabaseInitializer.getInstance(getActivity());

		SupportSQLiteDatabase db = hlp.getReadableDatabase();
		ExclusionSync exclusionSync = new ExclusionSync(getActivity());
		exclusionSync.setType(5);
		exclusionSync.setTableName("ITENS_LISTA");
		exclusionSync.addExclusion(db, id);
		int excluidos = countItemRows(db, id);
		hlp.onOpen();

		return excluidos;
	}

	/**
	 * Deletes the ITENS_LISTA row with this id that belongs to the logged user and returns the
	 * number of rows removed.
	 */
	private int countItemRows(SupportSQLiteDatabase db, long id) {
		return db.delete("ITENS_LISTA", "_id = ? AND USUARIO_ID = ?",
				new String[]{String.valueOf(id), String.valueOf(AccountManager.getLoggedUserId())});
	}

	/**
	 * Request code 2 is the one onActivityResult checks before reloading the catalog.
	 */
	private void openItemEditor(long id) {
		Intent intent = new Intent(getActivity(), ItemActivity.class);
		intent.putExtra("MODO", 2);
		intent.putExtra("ListaID", ItensListaFragment.currentListId);
		intent.putExtra("ID", id);
		intent.putExtra("ORIGEM_EDICAO", 3);
		intent.putExtra("PERMITE_EXCLUIR",true);
		startActivityForResult(intent, 2);
	}

	public boolean isShowImages() {
		return showImages;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		int modoCarrega;
		long catId, usuarioId;
		String nomeFiltro;
		modoCarrega = listType;
		ListRepository listRepository=new ListRepository(getActivity());
		long listId=listRepository.getOrCreateSelectedList();

		String[] projection = new String[] {
				"PRODUTOS._id AS _id",
				"IMAGENS.IMAGEM AS PRODUTO_FOTO",
				"PRODUTOS.NOME AS NOME",
				"PRODUTOS.UNIDADE AS UNIDADE",
				"PRODUTOS.PRICE_UNIT_ID AS PRICE_UNIT_ID",
				"PRODUTOS.CATEGORIA AS CATEGORIA",
				"PRODUTOS.ATIVO AS ATIVO",
				"PRODUTOS.VALOR AS VALOR",
				"PRODUTOS.ORDEM AS ORDEM",
				"PRODUTOS.OBSERVACAO AS OBSERVACAO",
				"UNIDADES.NOME AS UNIT_NAME",
				"ITENS_LISTA.QUANTIDADE AS QUANTIDADE",
				"coalesce(ITENS_LISTA._id, 0) AS ITEM_ID"};

		String selection;
		String[] selectionArgs=new String[6];
		usuarioId= AccountManager.getLoggedUserId();
		selectionArgs[0]=String.valueOf(listId);
		selectionArgs[1]=String.valueOf(usuarioId);
		selectionArgs[2]=String.valueOf(usuarioId);
		selectionArgs[3]=String.valueOf(usuarioId);
		selectionArgs[4]=String.valueOf(usuarioId);
		selectionArgs[5]=String.valueOf(productsListId);

		catId= bundle.getLong("CATEGORY_ID");
		nomeFiltro = bundle.getString("QUERY");
		nomeFiltro= AppUtils.normalizeSearchText(getActivity(),nomeFiltro);

		// quotes are doubled because the filter is embedded in the LIKE literals
		nomeFiltro=nomeFiltro.replace("'","''");

		if (nomeFiltro.equalsIgnoreCase("")) {
			selection = "ATIVO = 1 AND PRODUTOS.USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?";
		} else {
			selection = "ATIVO = 1 AND PRODUTOS.USUARIO_ID = ? AND PRODUCTS_LIST_ID = ?" +
					" AND (NOME_NORMALIZADO like '" + nomeFiltro.toLowerCase() + "%'" +
					" OR NOME_NORMALIZADO like '% " + nomeFiltro.toLowerCase() + "%')";
		}
		// The category id is appended as a literal, and 0 means all categories.
		if (catId != 0) {
			selection+=" AND PRODUTOS.CATEGORIA = " + catId;
		}
		// Type 2 keeps products whose used_at falls between 30 days ago and 5 minutes ago.
		if (modoCarrega == 2) {
			selection += " AND produtos.used_at >= " +
					AppUtils.daysAgo(30).getTime() + " AND produtos.used_at <= " +
					AppUtils.minutesAgo(5).getTime();
		}
		return new CursorLoader(getActivity(), Products.catalogUri, projection, selection,
				selectionArgs, "NOME_NORMALIZADO");
	}

	/**
	 * Finds the product by name inside the caller's database. An existing product's category is
	 * overwritten only when the entry's category is not the default, so a default-category entry
	 * keeps the stored category. The record is then updated, or inserted and given its new id.
	 */
	private ProductRecord buildPriceRecord(SupportSQLiteDatabase db, ItemData item) {
		ProductRecord pModel = new ProductRecord(getActivity());

		long produtoId = pModel.findIdByNameInTransaction(db, item.getName());
		if (produtoId > 0) {
			CategoryRepository categoryRepository = new CategoryRepository(getActivity());
			pModel.load(produtoId);
			if (item.getTimestamp() != categoryRepository.queryDefaultId(db)) {
				pModel.setCategoryId(item.getTimestamp());
			}
		} else {
			pModel.setCategoryId(item.getTimestamp());
		}
		pModel.setName(item.getName());
		pModel.setUnitId(item.getSortOrder());
		pModel.setActive(1);
		pModel.setOrder(1);
		pModel.setListId(productsListId);
		pModel.setObservation("");

		if (produtoId > 0) {
			pModel.updateInTransaction(db);
		} else {
			produtoId = pModel.insertInTransaction(db);
			pModel.setId(produtoId);
		}
		return pModel;
	}

	/**
	 * Returns the new ITENS_LISTA row id, or 0 when the insert was not reached.
	 */
	private long insertItem(ItemData item) {
		Double precoItem = (double) 0;
		ContentValues values;
		long listId = new ListRepository(getActivity()).getOrCreateSelectedList();
		ListItemManager itemManager = new ListItemManager(getActivity(),listId);
		DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getActivity());
		SupportSQLiteDatabase db = databaseInitializer.getReadableDatabase();
		StoreDao2 storeDao = new StoreDao2(getActivity());
		UnitRepository unitRepository = new UnitRepository(getActivity());
		PriceRepository priceRepository = new PriceRepository(getActivity());

		long parentId = 0;
		long categoriaId;
		try {
			// Item id 0 comes from createItemFromQuery and needs a product record first; its price
			// stays 0. Otherwise, when remember-price is on, the stored per-store price is used.
			// Without one, the catalog VALOR is used unless multi-store is on and the selected
			// store has separate prices. Example: not multi-store and VALOR 3.5 gives
			// getStoredPrice null, so the price is 3.5.
			if (item.getItemId() == 0) {
				ProductRecord pModel = buildPriceRecord(db, item);
				item.setItemId(pModel.getId());
				categoriaId = pModel.getCategoryId();
			} else {
				categoriaId = item.getTimestamp();
				if (getSubscription().getRememberPrice()) {
					Double preco = getStoredPrice(item);
					if (preco == null && (!AppPreferences.isMultiStore(getActivity()) || !storeDao.getSelectedStore().hasSeparatePrices())) {
						preco = item.getWeight();
					}
					if (preco != null) {
						precoItem = preco;
					}
				}
			}

			values = new ContentValues();
			values.put("LISTA_ID", listId);
			values.put("PRODUTO_ID", item.getItemId());
			values.put("UNIDADE", item.getSortOrder());
			if (item.getGroupId() != null && AppPreferences.isUnitConverter(getActivity())) {
				values.put("PRICE_UNIT_ID", item.getGroupId());
			}
			values.put("QUANTIDADE", 1);
			values.put("VALOR", precoItem);
			// Places the new row after the current highest ORDEM in the list.
			values.put("ORDEM", itemManager.getMaxOrder(db, listId) + 1);
			values.put("CATEGORIA", categoriaId);
			values.put("TIPO", 0);
			values.put("CHECADO", 0);
			values.put("SINCRONIZAR", 1);
			values.put("SEQUENCIAL", DatabaseInitializer.getInstance(getActivity()).getSequence(AccountManager.getLoggedUserId()));
			values.put("USUARIO_ID", AccountManager.getLoggedUserId());

			if (AppPreferences.isTaxCouponsEnabled(getActivity()) && AppPreferences.getNewItemsHaveTax(getActivity())) {
				double impostoPadrao = AppPreferences.getDefaultTax(getActivity());
				if (impostoPadrao > 0) {
					values.put("HAVE_TAX", 1);
					values.put("TAX", impostoPadrao);
				}
			}

			if (AppPreferences.isRememberNotes(getActivity())) {
				values.put("OBSERVACAO", item.getLabel());
			} else {
				values.put("OBSERVACAO", "");
			}

			parentId = db.insert("ITENS_LISTA", 2, values);
			// In multi-store mode a positive price is also saved for the selected store, under the
			// unit's name.
			if (AppPreferences.isMultiStore(getActivity()) && precoItem > 0) {
				priceRepository.savePriceInTransaction(db, item.getItemId(), storeDao.getSelectedStoreId(), precoItem, unitRepository.queryNameById(db, item.getSortOrder()));
			}
			priceRepository.markProductDeleted(item.getItemId());
			// The in-memory entry is updated to match the inserted row, so the adapter's
			// notifyItemChanged in onItemAction shows it as in the list with quantity 1.
			item.setDescription(unitRepository.queryNameById(db, item.getSortOrder()));
			item.setPrice(1);
			item.setParentId(parentId);
			itemManager.refresh(1);
			syncManager.syncItem(listId, parentId);
			AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
		} catch (Exception ex) {
			databaseInitializer.onOpen();
			ex.printStackTrace();
		}finally {
			databaseInitializer.onOpen();
		}
		return parentId;
	}

	/**
	 * Returns null outside multi-store mode, and that null lets insertItem fall back to the
	 * catalog value.
	 */
	private Double getStoredPrice(ItemData item) {
		if (AppPreferences.isMultiStore(getActivity())) {
			PriceRepository priceRepository = new PriceRepository(getActivity());
			StoreDao2 storeDao = new StoreDao2(getActivity());
			return priceRepository.findPrice(item.getItemId(), storeDao.getSelectedStoreId());
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader loade, Object data) {
		showLoadedItems(loade,(Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loade) {

	}

	/**
	 * Loaded rows replace the contents of `items` in place. A full reset is used when the activity
	 * asks for a refresh or the scroll target is more than a screen away; otherwise DiffUtil
	 * animates the change. The diff is computed while `items` still holds the old rows, so it must
	 * come before the clear.
	 */
	public void showLoadedItems(Loader loade, Cursor data) {
		List itemsLoaded;
		itemsLoaded = readItems(data);
		// An empty result selects the first tab.
		if (itemsLoaded.size() == 0) {
			tabLayout.getTabAt(0).select();
		}
		if (getCatalogActivity().getNeedsRefresh() || isTargetOffscreen(itemsLoaded)) {
			items.clear();
			items.addAll(itemsLoaded);
			recyclerView.getAdapter().notifyDataSetChanged();
		} else {
			DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemsDiffCallback(items, itemsLoaded));
			items.clear();
			items.addAll(itemsLoaded);
			diffResult.dispatchUpdatesTo(recyclerView.getAdapter());
		}

		// A requested refresh with no pending restore scrolls to the top. Otherwise
		// restoreScrollPosition runs 100 ms later, after the dispatched updates.
		if (getCatalogActivity().getNeedsRefresh() && !restoreScrollPending) {
			recyclerView.scrollToPosition(0);
		} else {
			recyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					restoreScrollPosition();
				}
			}, 100);
		}
		getCatalogActivity().setNeedsRefresh(false);
	}

	/**
	 * Compares how far the target sits below the current first row with how many rows fit on
	 * screen. Example: a height of 1000 with 100-px rows fits 10 rows; a first row at index 3 and
	 * a target at 15 give a distance of 12 > 10, so the result is true. An id that is not found
	 * yields NO_POSITION, which is -1.
	 */
	private boolean isTargetOffscreen(List acquiredItems) {
		if (items.size() == 0) return false;
		int first = indexOfProductId(acquiredItems, ((ItemData) items.get(0)).getItemId());
		int target = indexOfProductId(acquiredItems, scrollTargetId);
		int distance =  (target - first);
		int itemsVisible = recyclerView.getHeight() / (recyclerView.getChildAt(0).getHeight());
		return  distance > itemsVisible;
	}

	/**
	 * A saved layout state from recreation takes precedence over the target id. The target is
	 * scrolled to only when it lies outside the visible range, and both paths clear the pending
	 * flag.
	 */
	private void restoreScrollPosition() {
		if (restoreScrollPending) {
			if (savedLayoutState != null) {
				layoutManager.onRestoreInstanceState(savedLayoutState);
				savedLayoutState = null;
				restoreScrollPending = false;
			} else {
				int position = AppUtils.findRecyclerPositionById(recyclerView, scrollTargetId);
				int firstVisible = layoutManager.findFirstVisibleItemPosition();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				if (position < firstVisible && firstVisible != RecyclerView.NO_POSITION ||
						position > lastVisible && lastVisible != RecyclerView.NO_POSITION) {
					recyclerView.scrollToPosition(position);
				}
				scrollTargetId = 0;
				restoreScrollPending = false;
			}
		}
	}

	private int indexOfProductId(List acquiredItems, long itemId) {
		for (int i = 0; i < acquiredItems.size(); i++) {
			if (((ItemData) acquiredItems.get(i)).getItemId() == itemId) {
				return i;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	/**
	 * Calls the activity's applyOrientation with true while the snackbar is shown and with false
	 * after it is dismissed.
	 */
	public class SnackbarRestoreCallback extends Snackbar.Callback {

		@Override
		public void onDismissed(Snackbar sb, int event) {
			super.onDismissed(sb, event);
			if (getActivity() != null) {
				((ProductsCatalogActivity) getActivity()).applyOrientation(false);
			}
		}

		@Override
		public void onShown(Snackbar sb) {
			super.onShown(sb);
			((ProductsCatalogActivity) getActivity()).applyOrientation(true);
		}

	}

	/**
	 * Restarting loader 1 discards the previous query, so onCreateLoader reads the new category
	 * and query from this bundle.
	 */
	public void loadItems(long categoriaId, String filter){
		Bundle bundle = new Bundle();
		bundle.putLong("CATEGORY_ID", categoriaId);
		bundle.putString("QUERY", filter);
		getLoaderManager().restartLoader(1, bundle, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built over the `items` list itself, and showLoadedItems and removeItemAt
		// change that list in place rather than replacing it.
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		ItemsAdapter adapter = new ItemsAdapter(getActivity(), items);
		adapter.setItemActionListener(this);
		adapter.setItemMoveListener(this);
		recyclerView.setAdapter(adapter);
        ListDividerDecoration divider = new ListDividerDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL );
        divider.setDrawable(DrawableLoader.getDrawable(getActivity(),R.drawable.recycler_view_divider));
        divider.setShowLastDivider(false);
        recyclerView.addItemDecoration(divider);
		SwipeDragCallback swipeDragCallback = new SwipeDragCallback(getActivity(), adapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDragCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		recyclerView.addItemDecoration(new ItemDivider(getActivity()));
		// After recreation, the saved layout state is applied on the next load instead of
		// scrolling to the top.
		if (savedInstanceState != null) {
			savedLayoutState = savedInstanceState.getParcelable("BUNDLE_RECYCLER_LAYOUT");
			restoreScrollPending = true;
		}
		if (savedInstanceState != null) {
			loadItems(getCatalogActivity().getSelectedCategoryId(), "");
		} else {
			loadItems(0, "");
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// Reloads the catalog only when the editor opened by openItemEditor returns RESULT_OK.
		if (reqCode == 2 && resCode == Activity.RESULT_OK) {
			getActivity().getContentResolver().notifyChange(Products.catalogUri, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CategoryRepository categoryRepository = new CategoryRepository(getActivity());
		UnitRepository unitRepository = new UnitRepository(getActivity());
		subscription=new SettingsStore(getActivity());
		subscription.load();
        // SHOW_IMAGES and TYPE come from the arguments on first creation and from the saved state
        // afterwards. PRODUCTS_LIST_ID is always read from the arguments, so they must be present.
        if (savedInstanceState == null) {
            showImages = getArguments().getBoolean("SHOW_IMAGES");
			listType = getArguments().getInt("TYPE");
        } else {
            showImages = savedInstanceState.getBoolean("SHOW_IMAGES");
			listType = savedInstanceState.getInt("TYPE");
        }
		defaultCategoryId = categoryRepository.findDefaultId();
		defaultUnitId = unitRepository.getDefaultUnitId();
		defaultUnitName = unitRepository.getNameById(defaultUnitId);
		productsListId = getArguments().getLong("PRODUCTS_LIST_ID");

		// `items` must exist before loadItems, because the load results are copied into it.
		items = new ArrayList();
		if (savedInstanceState != null) {
			loadItems(getCatalogActivity().getSelectedCategoryId(), "");
		} else {
			loadItems(0, "");
		}
		syncManager = new WearSyncClient(getActivity());
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_items_catalog, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_catalog_items_catalog, container, false);
		// The coordinator, search field and tab layout are looked up in the activity's layout, not
		// the fragment's root, so the hosting activity must contain them.
		coordinator = (CoordinatorLayout) getActivity().findViewById(R.id.coordinator);
		searchField = (EditText) getActivity().findViewById(R.id.itens_lista_search);
		recyclerView = root.findViewById(R.id.recycler_view);
		tabLayout = (TabLayout) getActivity().findViewById(R.id.control_tab);

        return root;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_show_images:
				// Toggles image display, refreshes the menu check state and redraws every row.
				showImages = !showImages;
				getActivity().invalidateOptionsMenu();
				recyclerView.getAdapter().notifyDataSetChanged();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_show_images).setChecked(isShowImages());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the ones read back in onCreate and onActivityCreated.
		outState.putParcelable("BUNDLE_RECYCLER_LAYOUT", layoutManager.onSaveInstanceState());
		outState.putBoolean("SHOW_IMAGES", showImages);
		outState.putInt("TYPE",listType);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The sync client is started and stopped with the fragment's visible lifetime.
		syncManager.onStart();
	}

	@Override
	public void onStop() {
		syncManager.onStop();
		super.onStop();
	}

	@Override
	public void removeItemAt(int position) {
		ItemData item = (ItemData) items.get(position);
		items.remove(position);
		recyclerView.getAdapter().notifyItemRemoved(position);
		showUndoSnackbar(item);
	}

	/**
	 * The snackbar is stored in the activity's static field so that dismissPendingSnackbar and the
	 * undo action can reach it. The undo action only sets the flag and dismisses, and
	 * UndoSnackbarCallback then skips the database change.
	 */
	public void showUndoSnackbar(ItemData item) {

		if (listType == 1) {
			ProductsCatalogActivity.snackbar = Snackbar.make(coordinator, getString(R.string.priced_removed), Snackbar.LENGTH_LONG);
		} else {
			ProductsCatalogActivity.snackbar = Snackbar.make(coordinator, getString(R.string.removed_from_list), Snackbar.LENGTH_LONG);
		}
		UndoSnackbarCallback undoSnackbarCallback = new UndoSnackbarCallback(getActivity(), item);
		SnackbarRestoreCallback restoreSnackbarCallback = new SnackbarRestoreCallback();

		ProductsCatalogActivity.snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				undoSnackbarCallback.setUndoRequested(true);
				ProductsCatalogActivity.snackbar.dismiss();
			}
		});

		ProductsCatalogActivity.snackbar.addCallback(undoSnackbarCallback);
		ProductsCatalogActivity.snackbar.addCallback(restoreSnackbarCallback);
		ProductsCatalogActivity.snackbar.show();
	}

	/**
	 * Applies the pending removal when the snackbar is dismissed without undo; `handled` limits
	 * that work to one run per snackbar.
	 */
	public class UndoSnackbarCallback extends Snackbar.Callback {

		private boolean handled;
		private Context context;
		private boolean undoRequested;
		private ItemData item;
		private DatabaseInitializer database;
		private SupportSQLiteDatabase db;
		private boolean deleted;

		public UndoSnackbarCallback(Context context, ItemData item) {
			this.context = context;
			this.item = item;
			handled = false;
		}

		/**
		 * In one transaction, this records the exclusion, deletes the list row when it exists
		 * (parent id > 0) and deactivates the product. On any exception the transaction is ended
		 * without being marked successful, and false is returned.
		 */
		private boolean deleteFromList() {
			database = DatabaseInitializer.getInstance(context);
			db = database.getReadableDatabase();
			db.beginTransaction();
			PriceRepository priceRepository = new PriceRepository(context);
			try {
				ExclusionSync exclusionSync = new ExclusionSync(context);
				exclusionSync.setType(5);
				exclusionSync.setTableName("ITENS_LISTA");
				exclusionSync.addExclusion(db, item.getParentId());

				if (item.getParentId() > 0) {
					countItemRows(db, item.getParentId());
				}
				priceRepository.deactivateProductInTransaction(db, item.getItemId());
				deleted = true;
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				deleted = false;
				ex.printStackTrace();
			} finally {
				db.endTransaction();
				database.onOpen();
			}
			return deleted;
		}

		private boolean performUndo() {
			if (listType == 1) {
				return deleteFromList();
			} else {
				return clearPrice();
			}
		}

		/**
		 * Used for list types other than 1; it deactivates the product and always reports success.
		 */
		private boolean clearPrice() {
			PriceRepository priceRepository = new PriceRepository(context);
			priceRepository.deactivateProduct(item.getItemId());
			return true;
		}

		@Override
		public synchronized void onDismissed(Snackbar sb, int event) {
			super.onDismissed(sb, event);
			if (!handled) {

				// For list type 1 a successful removal also refreshes the list and sends the sync
				// delete. Both types queue sync work.
				if (!undoRequested) {
					if (performUndo()) {
						if (listType == 1) {
							long listId=new ListRepository(context).getOrCreateSelectedList();
							new ListItemManager(context,listId).refresh(2);
							syncManager.deleteItem(listId, item.getParentId());
						}
						AppUtils.enqueueSyncWork(context, AppUtils.getUserId(context));

					}
				}
				// The reload runs only when no newer snackbar is shown or queued, and after an
				// undo it brings the removed row back.
				if (ProductsCatalogActivity.snackbar != null && !ProductsCatalogActivity.snackbar.isShownOrQueued()){
					context.getContentResolver().notifyChange(Products.catalogUri, null);
				}
				handled = true;
			}
		}

		@Override
		public void onShown(Snackbar sb) {
			super.onShown(sb);
		}

		public void setUndoRequested(boolean undoRequested) {
			this.undoRequested = undoRequested;
		}

	}
}
