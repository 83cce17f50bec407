/*
 * Shows the checked rows of the selected shopping list (the cart) in a RecyclerView that a
 * CursorLoader fills, with optional category header rows, one trailing extra row and a running
 * total. reloadItems first refreshes the list id and display settings, then restarts the loader.
 * onCreateLoader builds the query from the search text and the sort mode, and onItemsLoaded turns
 * the cursor into the shared items list, which the adapters made in onActivityCreated also hold.
 * Menu actions and dialog results, routed by request code, uncheck every item, clear the cart,
 * delete the selected rows inside a transaction, or print through the Android print framework.
 * Local broadcasts and search view events trigger reloads or refreshes, and the selected ids, sort
 * mode and scroll state are written to the saved instance state.
 */
package br.com.brarilia.shoppinglist.cart;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dao2.ActionModeCallbackWrapper;
import app.dao2.ActionModeListener;
import app.dao2.ItemData;
import app.dao2.ItemSeparatorDecoration;
import app.dao2.ListItemManager;
import app.dao2.PrintOptionsFragment;
import app.dao2.SelectionHost;
import app.dao2.ShoppingItemAdapter;
import app.dao2.SwipeActionCallback;
import app.dao2.ItemDiffCallback;
import app.dao2.WearSyncClient;

import app.cartlist.adapter.CartListAdapter;
import app.cartlist.adapter.CartSelectionCallback;

import app.lists.ListRepository;
import app.lists.ListaRow;

import app.account.AccountManager;
import app.base.ActivityResultListener;
import app.network.SettingsStore;
import app.print.ListPrintAdapter;
import app.store.StoreDao2;
import app.sync.ExclusionSync;
import app.ui2.AlertDialogFragment;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.IdSelectionUtils;
import app.ui2.OptionDialog;
import pelnozo.PremiumManager;
import units.UnitRepository;

import menus.MenuHelper;

import app.compat.DrawableLoader;
import app.collections.CollectionUtils;
import app.decoration.ListDividerDecoration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Parcelable;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.softlistcloud.SoftListCloudActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartListFragment extends Fragment implements LoaderManager.LoaderCallbacks, AlertDialogFragment.AlertDialogListener, ActivityResultListener, ActionModeListener, SelectionHost {

    /**
     * Static so other code can read the title without a fragment reference; loadListTitle
     * overwrites it on every call.
     */
    public static String listTitle;
    /**
     * Set in onCreate to the most recently created fragment, so it points at whichever instance
     * was created last.
     */
    public static CartListFragment instance;
    /**
     * Static id of the list being shown. loadCurrentListId sets it before each load, and the diff
     * check in onItemsLoaded, the totals and the delete code all read it.
     */
    public static long currentListId;
    /**
     * Id of the item touched last in the item screen. It is reset to 0 in onActivityCreated and
     * updated from result code 2, then used to remove that row.
     */
    public static long selectedItemId;
    BroadcastReceiver resetReceiver;
    DataChangedReceiver dataChangedReceiver;
    MenuItem searchMenuItem;
    public ListItemManager cartManager;
    public CartSelectionCallback cartAdapter;
    TextView totalText;
    TextView summaryText;
    TextView itemCountText;
    TextView footerText;
    TextView taxText;
    TextView totalsText;
    TextView titleText;
    View emptyView;
    ViewGroup footerLayout;
    SearchView searchView;
    /**
     * Starts true so the first load fills the adapter in full. loadDisplaySettings sets it when a
     * display option changes, and onItemsLoaded clears it after a full refresh.
     */
    boolean needsReload = true;
    private CoordinatorLayout coordinatorLayout;
    private ItemSeparatorDecoration sectionDecoration;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WearSyncClient cartActions;
    /**
     * Ids of the rows picked in action mode. This list is shared with CartSelectionCallback and is
     * serialized into and out of the saved state.
     */
    private List selectedIds;
    private ActionModeCallbackWrapper actionHelper;
    private ItemTouchHelper itemTouchHelper;
    private SettingsStore updateHelper;
    private PremiumManager settingsHelper;
    private Parcelable recyclerState;
    private ViewGroup headerLayout;
    /**
     * The single list behind both adapters. It is created once in onCreate and only ever cleared
     * and refilled in place, so the adapters keep seeing the same object.
     */
    private List items;
    private long defaultUnitId;
    /**
     * An empty string means no search is active. That turns on category headers and the category
     * or store sort, while any text switches the query to a name filter.
     */
    private String searchQuery = "";
    private boolean sortMode;
    /**
     * These display flags use 1 for on and 0 for off. loadDisplaySettings compares them with fresh
     * preference values to decide whether a full reload is needed.
     */
    private int crossOff = 1;
    private int showFooterTotals = 1;
    private int showImages = 1;
    private int showSubtotals = 0;

    /**
     * Looks the views up on the activity rather than the fragment view, so it must run after the
     * activity's layout holds them, as onActivityCreated does.
     */
    private void bindViews() {
        totalText = (TextView) getActivity().findViewById(R.id.form_total);
        summaryText = (TextView) getActivity().findViewById(R.id.form_desconto);
        itemCountText = (TextView) getActivity().findViewById(R.id.form_num_itens);
        footerText = (TextView) getActivity().findViewById(R.id.form_num_itens_valor);
        taxText = (TextView) getActivity().findViewById(R.id.form_money);
        footerLayout = (ViewGroup) getActivity().findViewById(R.id.form_desconto_layout);
        headerLayout = (ViewGroup) getActivity().findViewById(R.id.custos_header);
        emptyView = getActivity().findViewById(android.R.id.empty);
        totalsText = (TextView) getActivity().findViewById(R.id.total_text);
        titleText = (TextView) getActivity().findViewById(R.id.title_selected_list);
    }

    public int getCrossOff() {
        return crossOff;
    }

    public void setCrossOff(int value) {
        this.crossOff = value;
    }

    public long getDefaultUnitId() {
        return defaultUnitId;
    }

    public int getShowFooterTotals() {
        return this.showFooterTotals;
    }

    public int getShowImages() {
        return this.showImages;
    }

    public int getShowSubtotals() {
        return this.showSubtotals;
    }

    public void setShowSubtotals(int value) {
        this.showSubtotals = value;
    }

    @Override
    public boolean isSelectionMode() {
        // Selection mode reports the sortMode flag. onDestroyActionMode turns it off, and it is
        // saved as SORT_MODE.
        return this.sortMode;
    }

    public void setSortMode(boolean value) {
        this.sortMode = value;
    }

    public void setShowImages(int value) {
        this.showImages = value;
    }

    public ActionModeCallbackWrapper getActionHelper() {
        return actionHelper;
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public void setItemChecked(long id) {
        // Passes the current list id and the given item id to syncItem. cartActions is null until
        // onActivityCreated has run.
        cartActions.syncItem(currentListId, id);
    }

    public void collapseSearch() {
        // Collapsing fires the expand listener's collapse callback, which clears searchQuery and
        // reloads. The notifyChange that follows then prompts observers of the list items URI to
        // query again.
        searchMenuItem.collapseActionView();
        getActivity().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
    }

    public boolean isSearchExpanded() {
        // searchMenuItem stays null until the options menu is built, so before that the search
        // counts as not expanded.
        if (searchMenuItem != null) {
            return searchMenuItem.isActionViewExpanded();
        }
        return false;
    }

    /**
     * Turns the cursor into ItemData rows and adds headers only when there is no search and the
     * sort mode is 0. It optionally computes prices, appends an extra row, then pushes the new
     * list into the shared items list and updates the empty view and footer.
     */
    public void onItemsLoaded(Loader loader, Cursor data) {
        List list = cartManager.readItems(data);
        boolean hasNoSearchQuery = searchQuery.equalsIgnoreCase("");

        if (hasNoSearchQuery && getSortOrderMode() == 0) {
            list = addCategoryHeaders(list);
        }

        // Reads the SHOW_SUBTOTALS preference directly at load time. This local value hides the
        // field of the same name.
        int showSubtotals = AppPreferences.getIntOr(getActivity(), "SHOW_SUBTOTALS", 0);
        if (showSubtotals == 1) {
            cartManager.computePrices(list);
            cartManager.updateTotals(list);
        }

        // Extra row appended after the loaded items
        if (data.getCount() > 0) {
            ItemData emptyListItem = new ItemData();
            emptyListItem.setProductId(0L);
            emptyListItem.setItemId(0L);
            if (AppPreferences.getIntOr(getActivity(), "SHOW_FAB_BARCODE", 0) == 1) {
                emptyListItem.setType(4);
            } else {
                emptyListItem.setType(3);
            }
            emptyListItem.setChecked(false);
            emptyListItem.setListId(currentListId);
            list.add(emptyListItem);
        }

        // The list id of the first row shows which list the adapter holds now. An empty adapter
        // gives 0, so for example switching from empty to list 7 compares 0 with 7 and takes the
        // full refresh branch.
        long adapterListId = items.size() > 0 ? ((ItemData) items.get(0)).getListId() : 0L;
        if (adapterListId != currentListId || needsReload) {
            items.clear();
            items.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            needsReload = false;
        } else {
            // The diff has to be computed against the old contents before items is cleared,
            // because the callback reads both lists. Only then are the updates dispatched to the
            // adapter.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(items, list));
            items.clear();
            items.addAll(list);
            diffResult.dispatchUpdatesTo(recyclerView.getAdapter());
        }

        refreshTotals();

        // The empty view is hidden whenever rows exist. It is shown for an empty result only when
        // no search is open, so an empty search result leaves its visibility unchanged.
        if (data.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else if (!isSearchExpanded()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (isSearchExpanded()) {
            footerLayout.setVisibility(View.GONE);
        } else {
            int footerVisibility = getShowFooterTotals() == 1 ? View.VISIBLE : View.GONE;
            footerLayout.setVisibility(footerVisibility);
        }
    }

    private void refreshTotals() {
        updateTotals();
    }

    /**
     * Builds the count label and the total for currentListId from fresh repository queries. Any
     * count other than exactly 1, including 0, takes the plural string.
     */
    private void updateTotals() {
        ListRepository listRepository = new ListRepository(getActivity());
        long checkedItemCount = listRepository.countCheckedItems(currentListId);
        String itemCountLabel;
        if (checkedItemCount == 1) {
            itemCountLabel = checkedItemCount + " " + getString(R.string.item);
        } else {
            itemCountLabel = checkedItemCount + " " + getString(R.string.itens);
        }
        // The format is a grouped, two-decimal, width-6 number. In an English locale 3.5 becomes "
        // 3.50" and 1234.5 becomes "1,234.50".
        totalText.setText(String.format("%,6.2f", listRepository.calculateListTotal(currentListId, true)));
        itemCountText.setText(itemCountLabel);
    }

    // Inserts a header row whenever the group changes
    private List addCategoryHeaders(List items) {
        List result = new ArrayList();
        // Starting at 0 means leading items whose category id is 0 get no header. Every later
        // change of category id, including back to 0, inserts one.
        long previousGroupId = 0;

        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ItemData item = (ItemData) it.next();
            if (item.getCategoryId() != previousGroupId) {
                ItemData categoryHeader = new ItemData();
                // Header ids come from the previous group, not the header's own group. For groups
                // 0→5→8 the headers get 9999999 and then 10000004. Headers carry the next item's
                // category and list id and type 1, with checked false.
                categoryHeader.setProductId(previousGroupId + 9999999L);
                categoryHeader.setItemId(previousGroupId + 9999999L);
                categoryHeader.setCategoryName(item.getCategoryName());
                categoryHeader.setType(1);
                categoryHeader.setListId(item.getListId());
                categoryHeader.setCategoryId(item.getCategoryId());
                categoryHeader.setChecked(false);
                result.add(categoryHeader);
                previousGroupId = item.getCategoryId();
            }
            // Every input item is kept in its original order, so the output length is the input
            // length plus one for each category change.
            result.add(item);
        }

        return result;
    }

    private void loadCurrentListId() {
        // Gets the selected list, or creates one, and points cartManager at it, so later
        // cartManager calls act on the list being shown.
        currentListId = new ListRepository(getActivity()).getOrCreateSelectedList();
        cartManager.setListId(currentListId);
    }

    private int clearCart() {
        // A separate manager bound to currentListId deletes the checked rows. Deletions are then
        // synced and cartManager refreshed. The count is returned, but the only caller in this
        // class ignores it.
        int deletedCount = new ListItemManager(getActivity(), currentListId).deleteCheckedItems();
        cartActions.syncDeletions();
        cartManager.refresh(3);
        return deletedCount;
    }

    /**
     * Deletes the rows whose ids are in selectedIds and that belong to the logged-in user. It
     * returns how many rows went, or -1 on an SQLiteException, and only on success does it sync
     * deletions, queue sync work and refresh.
     */
    private int deleteSelectedItems() {
        DatabaseInitializer dbHelper = DatabaseInitializer.getInstance(getActivity());
        SupportSQLiteDatabase database = dbHelper.getReadableDatabase();
        String mainWhere;
        String[] mainWhereFilter;

        database.beginTransaction();
        ExclusionSync exclusionSync = new ExclusionSync(getActivity());
        exclusionSync.setType(5);
        exclusionSync.setTableName("ITENS_LISTA");
        long[] selectedIdArray = CollectionUtils.toLongArray(selectedIds);
        mainWhere = IdSelectionUtils.buildIdWhere(selectedIdArray);
        mainWhereFilter = IdSelectionUtils.buildIdArgs(selectedIdArray);
        // The user filter is appended as a literal to the id clause built from the selected ids,
        // so only the current user's rows can match.
        mainWhere = mainWhere + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
        int deletedCount = 0;

        try {
            // Exclusions are recorded before the rows go, using the same id array as the delete.
            // On an SQLiteException both roll back, an alert is shown and -1 is returned.
            exclusionSync.addExclusions(database, selectedIdArray);
            int deleteCount = database.delete("ITENS_LISTA", mainWhere, mainWhereFilter);

            deletedCount = deleteCount;
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            AppUtils.showAlert("Error", String.valueOf(e.getMessage()), getActivity());
            return -1;
        } finally {
            // The finally block ends the transaction on both paths, committing only if
            // setTransactionSuccessful ran, and then calls onOpen on the helper. It also runs
            // after the early return of -1.
            database.endTransaction();
            dbHelper.onOpen();
        }
        cartActions.syncDeletions();
        long userId = AppUtils.getUserId(getActivity());
        AppUtils.enqueueSyncWork(getActivity(), userId);
        cartManager.refresh(3);
        return deletedCount;
    }

    /**
     * Prints the rows currently in the shared items list, filtered by the checked and unchecked
     * flags. The options picked in the print dialog are passed through to the rendering adapter.
     */
    private void printList(int layoutPreset,
                           boolean showUncheckedItems,
                           boolean showCheckedItems,
                           boolean showPrintPrices,
                           boolean showPrintPhotos,
                           boolean showSubtotals,
                           boolean crossOff) {
        ListItemManager itemManager = new ListItemManager(getActivity(), currentListId);

        // "print" is the value of Context.PRINT_SERVICE, so this gets the system PrintManager.
        PrintManager printManager = (PrintManager) getActivity().getSystemService("print");
        String jobName = getString(R.string.app_name) + " Document";
        List displayItems = itemManager.buildDisplayList(items, showUncheckedItems, showCheckedItems, false);

        ShoppingItemAdapter printAdapter = new ShoppingItemAdapter(getActivity(), displayItems, layoutPreset, showPrintPrices, showPrintPhotos, showSubtotals, crossOff);

        ListPrintAdapter listPrintAdapter = new ListPrintAdapter(getActivity(),
                printAdapter);
        // A null PrintAttributes lets the system print dialog pick the defaults.
        printManager.print(jobName, listPrintAdapter, null);
    }

    private String getStoreOrderSql() {
        return buildStoreOrderSql();
    }

    /**
     * Sort mode 0 orders by the selected store's category order, 1 alphabetically by normalized
     * product name, and 2 by each item's stored ORDEM. In every mode TIPO DESC comes before the
     * name or ORDEM key, and any other mode gives an empty order.
     */
    private String buildStoreOrderSql() {
        int orderMode = getSortOrderMode();
        String orderQuery = "";
        switch (orderMode) {
            case 0: {
                orderQuery = "CATEGORY_STORE_ORDER.ORDEM,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
                break;
            }
            case 1: {
                orderQuery = "ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
                break;
            }
            case 2: {
                orderQuery = "ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
                break;
            }
        }
        return orderQuery;
    }

    private String getCategoryOrderSql() {
        return buildCategoryOrderSql();
    }

    /**
     * Works the same way as buildStoreOrderSql, except that mode 0 uses the global
     * CATEGORIAS.ORDEM instead of the store's category order.
     */
    private String buildCategoryOrderSql() {
        int orderMode = getSortOrderMode();
        String orderQuery = "";
        switch (orderMode) {
            case 0: {
                orderQuery = "CATEGORIAS.ORDEM,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
                break;
            }
            case 1: {
                orderQuery = "ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
                break;
            }
            case 2: {
                orderQuery = "ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
                break;
            }
        }
        return orderQuery;
    }

    /**
     * A per-list value stored on the list row takes priority over the LIST_ITEMS_ORDER preference,
     * which defaults to 0. Each call makes a repository and queries the list again.
     */
    private int getSortOrderMode() {
        ListRepository listConfigDao = new ListRepository(getActivity());
        ListaRow listConfig = listConfigDao.getListInfo(currentListId);

        if (listConfig.getPosition() != null) {
            return listConfig.getPosition();
        }
        return AppPreferences.getIntOr(getActivity(), "LIST_ITEMS_ORDER", 0);
    }

    /**
     * Reads the image, cross-off, footer and subtotal settings. When no full reload is already
     * pending, it schedules one if images, cross-off or subtotals differ from the stored values,
     * then stores the new values.
     */
    private void loadDisplaySettings() {
        ListRepository listConfigDao = new ListRepository(getActivity());
        defaultUnitId = new UnitRepository(getActivity()).getDefaultUnitId();
        ListaRow listConfig = listConfigDao.getListInfo(listConfigDao.getOrCreateSelectedList());

        int showImages;
        // A value stored on the list row overrides the global SHOW_IMAGES preference for that
        // list.
        if (listConfig.getOrder() != null) {
            showImages = listConfig.getOrder();
        } else {
            showImages = AppPreferences.getIntOr(getActivity(), "SHOW_IMAGES", 1);
        }

        int crossOff = AppPreferences.getIntOr(getActivity(), "CROSS_OFF", 1);
        showFooterTotals = AppPreferences.getIntOr(getActivity(), "SHOW_FOOTER_TOTALS", 1);
        int showSubtotals = AppPreferences.getIntOr(getActivity(), "SHOW_SUBTOTALS", 0);

        // A pending reload is never cancelled here. Only onItemsLoaded clears needsReload after it
        // has done the full refresh.
        if (!needsReload) {
            if (showImages != getShowImages() || crossOff != getCrossOff() || showSubtotals != getShowSubtotals()) {
                needsReload = true;
            } else {
                needsReload = false;
            }
        }

        setShowImages(showImages);
        setCrossOff(crossOff);
        setShowSubtotals(showSubtotals);
    }

    private void showNoticeDialog() {
        PrintOptionsFragment dialogFragment = new PrintOptionsFragment();
        // Request code 4 is the code that onActivityResult3 handles as the print options result.
        // onActivityResult also handles code 4, as the confirmation to delete the selected rows.
        dialogFragment.setTargetFragment(this, 4);
        dialogFragment.setCartOnly(true);
        dialogFragment.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    private void removeItemById(long id) {
        // The row is removed from the shared list and the adapter is told its position, so only
        // that row animates out and nothing is reloaded.
        int position = AppUtils.findAdapterPositionById(recyclerView.getAdapter(), id);
        items.remove(position);
        recyclerView.getAdapter().notifyItemRemoved(position);
    }

    private void registerResetReceiver() {
        // Listens on the local SEND action and reloads only when the intent has the
        // RESETAR_LOADERS extra. It is registered in onActivityCreated and unregistered in
        // onDestroy.
        resetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("RESETAR_LOADERS")) {
                    reloadItems();
                }
            }
        };
        IntentFilter filter = new IntentFilter("android.intent.action.SEND");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, filter);
    }

    private void setupSearchView(Menu menu) {
        searchMenuItem = menu.findItem(R.id.act_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);

        // Collapsing the search clears the query and reloads, so the unfiltered cart and its
        // headers come back. Expanding is always allowed.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchQuery = "";
                reloadItems();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only hides the keyboard, because filtering already happens on every text
                // change.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke stores the text and restarts the loader, and onCreateLoader then
                // reads the normalized query from the search view.
                searchQuery = newText;
                reloadItems();
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the search field has focus the empty view and footer are hidden. Losing
                // focus notifies the list items URI, and the next load sets their visibility
                // again.
                if (hasFocus) {
                    emptyView.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                } else {
                    getActivity().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
                }
            }
        });
    }

    private void registerDataReceiver() {
        // Uses the same local SEND action as the reset receiver but reacts to a different extra.
        // It is registered in onResume and unregistered in onPause, so it only hears broadcasts
        // while the fragment is resumed.
        IntentFilter filter = new IntentFilter("android.intent.action.SEND");
        dataChangedReceiver = new DataChangedReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataChangedReceiver, filter);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the delete action ends action mode, and every click is reported as handled.
        if (item.getItemId() == R.id.act_delete && getActionHelper() != null) {
            getActionHelper().getActionMode().finish();
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the action mode menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending action mode also leaves sort mode, so isSelectionMode goes back to false.
        if (isSelectionMode()) {
            setSortMode(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters here. Views and adapters must exist before data arrives, cartManager
        // must exist before loadCurrentListId sets its id, and the list id and settings must be
        // loaded before the title and the first reload.
        super.onActivityCreated(savedInstanceState);

        bindViews();
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The selection callback and the adapter share the items and selectedIds lists made in
        // onCreate, so changes to those lists show in the adapter after a notify call.
        cartAdapter = new CartSelectionCallback(getActivity(), this, items, selectedIds, layoutManager);
        CartListAdapter adapter = new CartListAdapter(getActivity(), this, items, cartAdapter);
        recyclerView.setAdapter(adapter);
        sectionDecoration = new ItemSeparatorDecoration(getActivity());

        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(recyclerView.getContext(), 1);
        dividerItemDecoration.setDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.divider));

        // No divider is drawn after the last row.
        dividerItemDecoration.setShowLastDivider(false);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addItemDecoration(sectionDecoration);

        // Swipes are handled by this callback, which gets the fragment and the adapter. The helper
        // is exposed through getItemTouchHelper.
        SwipeActionCallback swipeCallback = new SwipeActionCallback(getActivity(), this, adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Created with list id 0 as a placeholder, which loadCurrentListId on the next line
        // replaces with the real selected list.
        cartManager = new ListItemManager(getActivity(), 0L);
        loadCurrentListId();
        loadDisplaySettings();
        // The value 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the screen stays on
        // while the cart is shown.
        getActivity().getWindow().addFlags(128);
        selectedItemId = 0L;
        loadListTitle();
        cartActions = new WearSyncClient(getActivity());

        registerResetReceiver();

        if (savedInstanceState != null) {
            recyclerState = savedInstanceState.getParcelable("BUNDLE_RECYCLER_LAYOUT");
        }

        reloadItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code -1 is Activity.RESULT_OK. Code 2 comes back from the item screen, code 4
        // from the delete confirmation and code 8 from the clear cart dialog, and only code 2
        // checks the result code.
        switch (requestCode) {
            case 2:
                if (resultCode == -1) {
                    // When ITEM_EXCLUIDO is present, selectedItemId keeps its earlier value, and
                    // that earlier id is the one removed if REMOVE_ITEM is true.
                    if (!data.hasExtra("ITEM_EXCLUIDO")) {
                        selectedItemId = data.getLongExtra("ID", -1L);
                    }

                    if (data.hasExtra("REMOVE_ITEM")) {
                        boolean removeItem = data.getBooleanExtra("REMOVE_ITEM", false);
                        if (removeItem) {
                            removeItemById(selectedItemId);
                        }
                    }
                }
                break;
            case 4:
                if (data.getIntExtra("OPCAO", -1) == 1) {
                    // Action mode ends only when the delete succeeded; on -1 it stays open with
                    // its selection.
                    if (deleteSelectedItems() >= 0) {
                        cartAdapter.getActionMode().finish();
                    }
                }
                break;
            case 8:
                if (data.getIntExtra("OPCAO", -1) == 1) {
                    clearCart();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores sort mode before the views exist. onActivityCreated reads the saved recycler
        // layout later.
        if (savedInstanceState != null) {
            setSortMode(savedInstanceState.getBoolean("SORT_MODE"));
        }

        updateHelper = new SettingsStore(getActivity());
        items = new ArrayList();
        settingsHelper = new PremiumManager(getActivity());

        if (savedInstanceState == null) {
            selectedIds = new ArrayList();
        } else {
            // The selected ids come back from the byte array that onSaveInstanceState wrote with
            // AppUtils.serialize.
            selectedIds = (List) AppUtils.deserialize(savedInstanceState.getByteArray("SELECTED_IDS"));
        }
        setHasOptionsMenu(true);
        // Every new fragment replaces the static instance.
        instance = this;
    }

    /**
     * Builds a CursorLoader on the list items URI that selects only the checked rows of type 0 for
     * the logged-in user. With no search the order comes from the store or category rules; during
     * a search it filters by name and sorts alphabetically.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle data) {
        Loader cursorLoader;
        StoreDao2 currentStoreDao = new StoreDao2(getActivity());
        // The aliases name the cursor columns that cartManager.readItems reads, joining product,
        // image, category, unit, price unit and store category order data.
        String[] projection = {"ITENS_LISTA.LISTA_ID AS LISTA_ID",
                "ITENS_LISTA._id AS _id",
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE",
                "ITENS_LISTA.VALOR AS VALOR", "ITENS_LISTA.CHECADO AS CHECADO",
                "ITENS_LISTA.CATEGORIA AS CATEGORIA", "ITENS_LISTA.TIPO AS TIPO",
                "ITENS_LISTA.OBSERVACAO AS OBSERVACAO",
                "ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA",
                "ITENS_LISTA.PRODUTO_ID AS PRODUTO_ID",
                "ITENS_LISTA.UNIDADE AS UNIDADE",
                "ITENS_LISTA.PRICE_UNIT_ID AS PRICE_UNIT_ID",
                "ITENS_LISTA.HAVE_TAX AS HAVE_TAX",
                "ITENS_LISTA.TAX AS TAX",
                "ITENS_LISTA.HAVE_COUPON AS HAVE_COUPON",
                "ITENS_LISTA.COUPON AS COUPON",
                "ITENS_LISTA.COUPON_TYPE AS COUPON_TYPE",
                "ITENS_LISTA.ORDEM AS ORDEM", "PRODUTOS.NOME AS PRODUTO_NOME",
                "IMAGENS.IMAGEM AS PRODUTO_FOTO", "CATEGORIAS.NOME AS CATEGORIA_NOME",
                "CATEGORIAS.ORDEM AS CATEGORIA_ORDEM", "UNIDADES.NOME AS UNIDADE_NOME", "PRICE_UNIT.NOME AS PRICE_UNIT_NAME", "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR",
                "CATEGORY_STORE_ORDER.ORDEM AS CATEGORY_STORE_ORDEM"};

        String selection;
        String sortOrder;

        if (searchQuery.equalsIgnoreCase("")) {
            selection = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND (ITENS_LISTA.TIPO = 0 and ITENS_LISTA.CHECADO = 1)";
            // The store's own category order is used only when multi-store is on and the selected
            // store has that option set; otherwise the global category order applies.
            boolean usesStores = AppPreferences.isMultiStore(getActivity());
            if (usesStores) {
                if (currentStoreDao.getSelectedStore().getUseStoreOrder().booleanValue()) {
                    sortOrder = getStoreOrderSql();
                } else {
                    sortOrder = getCategoryOrderSql();
                }
            } else {
                sortOrder = getCategoryOrderSql();
            }
        } else {
            // The search text is normalized and its single quotes are doubled, because it is
            // placed inside quoted SQL literals and not bound as an argument.
            String input = AppUtils.normalizeSearchText(getActivity(), searchView.getQuery()
                    .toString()).replace("'", "''");
            // The two LIKE patterns match names that start with the text or have a word starting
            // with it. For example "mil" matches both "milk" and "soy milk".
            selection = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND (ITENS_LISTA.TIPO = 0 and ITENS_LISTA.CHECADO = 1)" +
                    " AND (PRODUTOS.NOME_NORMALIZADO like '" + input
                    .toLowerCase() + "%' OR PRODUTOS.NOME_NORMALIZADO like '% " + input
                    .toLowerCase() + "%')";
            sortOrder = "PRODUTOS.NOME_NORMALIZADO ASC";
        }
        // The list id comes from the "ListaID" entry that reloadItems puts in the bundle,
        // alongside the selected store id and the logged-in user id.
        String[] selectionArgs = new String[]{String.valueOf(currentStoreDao.getSelectedStoreId()), String.valueOf(
                data.getLong("ListaID")), String.valueOf(AccountManager.getLoggedUserId())};
        cursorLoader = new CursorLoader(getActivity(),
                TableContract.ListItems.sqlUri, projection, selection,
                selectionArgs, sortOrder);
        return cursorLoader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        MenuHelper.setIconsVisible(menu, true);
        setupSearchView(menu);

        menu
                .findItem(R.id.act_print)
                .setVisible(true);
    }

    @Override
    public void onDialogCreated(DialogFragment dialogFragment) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.main_fragment, container, false);
        coordinatorLayout = (CoordinatorLayout) fragmentView.findViewById(R.id.coordinator);
        // Sets the footer's visibility as soon as the view is inflated, before bindViews looks it
        // up again on the activity.
        showFooterTotals = AppPreferences.getIntOr(getActivity(), "SHOW_FOOTER_TOTALS", 1);
        footerLayout = (ViewGroup) fragmentView.findViewById(R.id.form_desconto_layout);
        int footerVisibility = getShowFooterTotals() == 1 ? View.VISIBLE : View.GONE;
        footerLayout.setVisibility(footerVisibility);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // The reset receiver lives from onActivityCreated until destroy, unlike the data receiver,
        // which is tied to resume and pause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onItemsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The shared list is cleared in place so the adapters stop showing rows from the released
        // cursor.
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.act_update:
                // Unchecks every item of the current list, syncs the inclusions, then queues
                // background sync work for the current user.
                cartManager.setAllChecked(false);
                cartActions.syncInclusions();
                long userId = AppUtils.getUserId(getActivity());
                AppUtils.enqueueSyncWork(getActivity(), userId);
                break;
            case R.id.act_clear:
                showClearCartDialog();
                break;

            case R.id.act_print:
                showNoticeDialog();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume, so broadcasts received while paused are not
        // handled.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataChangedReceiver);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDataReceiver();
        // Calls load on the settings store each time the fragment resumes.
        updateHelper.load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match what onCreate restores (SELECTED_IDS, SORT_MODE) and what
        // onActivityCreated reads (BUNDLE_RECYCLER_LAYOUT).
        outState.putByteArray("SELECTED_IDS", AppUtils.serialize(selectedIds));
        outState.putBoolean("ACTION_MODE", cartAdapter.isSelectionActive());
        outState.putBoolean("SORT_MODE", isSelectionMode());
        outState.putParcelable("BUNDLE_RECYCLER_LAYOUT", layoutManager.onSaveInstanceState());
    }

    public void showClearCartDialog() {
        OptionDialog alertDialog = new OptionDialog();
        // Request code 8 routes the confirmation to the code 8 branch of onActivityResult, which
        // clears the cart when OPCAO is 1.
        alertDialog.setTargetFragment(this, 8);

        String title = getActivity().getResources().getString(R.string.dialog_clear_cart_title);
        String message = getActivity().getResources().getString(R.string.dialog_cart_list_clear);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        // Code 4 carries the print options; each missing extra defaults to false, and the layout
        // TYPE defaults to 1. Code 5 only reloads. Both act only on result -1.
        switch (requestCode) {
            case 4:
                if (resultCode == -1) {
                    int listType = data.getIntExtra("TYPE", 1);
                    boolean showUncheckedItems = data.getBooleanExtra("UNCHECKED_ITEMS",
                            false);
                    boolean showCheckedItems = data.getBooleanExtra("CHECKED_ITEMS", false);

                    boolean showPrintPrices = data.getBooleanExtra("PRINT_PRICES",
                            false);
                    boolean showPrintPhotos = data.getBooleanExtra("PRINT_PHOTOS",
                            false);

                    boolean showPrintSubtotals = data.getBooleanExtra("PRINT_SUBTOTALS",
                            false);

                    boolean crossOff = data.getBooleanExtra("CROSS_OUT",
                            false);


                    printList(listType, showUncheckedItems, showCheckedItems, showPrintPrices, showPrintPhotos, showPrintSubtotals, crossOff);
                }
                break;

            case 5:
                if (resultCode == -1) {
                    reloadItems();
                }
                break;
        }
    }

    @Override
    public void onDialogConfirmed(DialogFragment dialogFragment) {
        // The dialog's target request code picks the action: 1 opens the premium screen, 2 opens
        // the cloud screen. The dialog is dismissed in every case, including other codes.
        int target = dialogFragment.getTargetRequestCode();

        switch (target) {
            case 1:
                Intent premium = new Intent(getActivity(), PremiumActivity.class);
                getActivity().startActivity(premium);
                break;
            case 2:
                startActivity(new Intent(getActivity(), SoftListCloudActivity.class));
                break;
        }

        dialogFragment.dismiss();
    }

    @Override
    public void onDialogCancelled(DialogFragment dialogFragment) {
    }

    public void loadListTitle() {
        // Stores the value returned by getCurrencySymbol2 in the static listTitle and shows it in
        // titleText, which must already be bound.
        String selectedListName = AppUtils.getCurrencySymbol2(getActivity());
        listTitle = selectedListName;
        titleText.setText(listTitle);
    }

    /**
     * Refreshes the list id and display settings before restarting the loader, so needsReload and
     * the query both reflect the latest choices. restartLoader with id 1 drops any earlier load
     * for that id.
     */
    public void reloadItems() {
        Bundle bundle = new Bundle();
        loadCurrentListId();
        loadDisplaySettings();
        bundle.putLong("ListaID", currentListId);
        LoaderManager.getInstance(this).restartLoader(1, bundle, this);
    }

    /**
     * Registered only while the fragment is resumed. It calls refresh(2) on cartManager when the
     * broadcast has the DADOS_ALTERADOS extra.
     */
    public class DataChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("DADOS_ALTERADOS")) {
                cartManager.refresh(2);
            }
        }
    }
}
