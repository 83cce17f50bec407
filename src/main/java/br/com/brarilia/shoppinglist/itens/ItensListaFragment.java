/*
 * Shows the selected shopping list's items in a RecyclerView and handles the menus, dialogs and
 * results that act on them. Rows come from a CursorLoader whose selection and sort clauses are
 * built from per-list settings, preferences and the search text. onItemsLoaded writes them into
 * the shared items list, either by diff or by a full refresh, then updates totals, the empty view
 * and the footer. Copy, move, delete, reorder, clear and check-all actions write to the database
 * and are followed by WearSyncClient sync calls and AppUtils.enqueueSyncWork. onCreate restores
 * the selection and sort mode, onActivityCreated wires the views and starts the first load, and
 * receivers and listeners are registered and removed in matching lifecycle callbacks.
 */
package br.com.brarilia.shoppinglist.itens;

import app.account.AccountManager;
import app.base.ActivityResultListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.decoration.ListDividerDecoration;
import app.device.BitmapUtils;
import app.compat.DrawableLoader;
import app.history.HistoryReport;
import app.history.PurchaseDialogFragment;
import app.dao2.ActionModeCallbackWrapper;
import app.dao2.ActionModeListener;
import app.dao2.ExcludeOptionsFragment;
import app.dao2.ItemData;
import app.dao2.ItemDiffCallback;
import app.dao2.ItemListAdapter;
import app.dao2.ItemSelectionCallback;
import app.dao2.ItemSeparatorDecoration;
import app.dao2.ListItemManager;
import app.dao2.ListItemManager2;
import app.dao2.ListSettingsFragment;
import app.dao2.PrintOptionsFragment;
import app.dao2.SelectionHost;
import app.dao2.ShoppingItemAdapter;
import app.dao2.SwipeActionCallback;
import app.dao2.WearSyncClient;
import app.lists.ListRepository;
import app.lists.ListaRow;
import menus.MenuHelper;
import app.model.Invoice;
import pelnozo.PremiumManager;
import app.print.ListPrintAdapter;
import rating.RateAppDialog;
import app.network.SettingsStore;
import app.store.StoreDao2;
import app.sync.ExclusionSync;
import app.ui2.AlertDialogFragment;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.IdSelectionUtils;
import app.ui2.OptionDialog;
import units.UnitRepository;
import app.collections.CollectionUtils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.barcode.BarcodeItemListActivity;
import br.com.brarilia.shoppinglist.cart.CartActivity;
import br.com.brarilia.shoppinglist.catalogo_produtos.ProductsCatalogActivity;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.listas_recebidas.EnviarListaActivity;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.softlistcloud.SoftListCloudActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as loader callback, dialog listener, activity-result listener and action-mode listener for
 * its own dialogs and adapters. Its isSelectionMode reports the manual sort mode, not item
 * selection.
 */
public class ItensListaFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AlertDialogFragment.AlertDialogListener, ActivityResultListener,
        ActionModeListener, SelectionHost {

    /**
     * Request codes for activities started from this fragment. Dialog targets use further literal
     * codes, such as 3, 5, 6, 7, 8 and 10, that are dispatched in onActivityResult,
     * onActivityResult3 and the dialog callbacks.
     */
    private static final int REQUEST_ITEM_NEW = 1;
    private static final int REQUEST_ITEM_EDIT = 2;
    /**
     * Results for this code arrive through onActivityResult3, not onActivityResult, where code 4
     * means something else.
     */
    private static final int REQUEST_PRINT_OPTIONS = 4;
    private static final int REQUEST_BARCODE = 9;
    /**
     * Id of the item to bring into view after the next load. Set from editor and scanner results
     * and reset to 0 by restoreScrollPosition.
     */
    public static long lastItemId;
    /**
     * Re-read from ListRepository on every reloadItems. Every query, total and dialog argument in
     * this class uses it.
     */
    public static long currentListId;
    public static String currencySymbol;
    /**
     * Set in onCreate to the newest fragment instance.
     */
    public static ItensListaFragment instance;

    TextView totalValueView;
    TextView subtotalValueView;
    TextView totalCountView;
    TextView subtotalCountView;
    TextView headerView;
    TextView currencyLabelView;
    TextView currencySymbolView;
    SearchView searchView;
    MenuItem searchMenuItem;
    ImageView cartButton;
    LinearLayout footerLayout;
    View emptyView;
    /**
     * When true, the next onItemsLoaded replaces the rows with notifyDataSetChanged instead of
     * diffing. It starts true so the first load is a full refresh, and loadDisplayPrefs sets it
     * again when a display preference changes.
     */
    boolean initialized = true;
    private CoordinatorLayout rootLayout;
    private FloatingActionButton addItemButton;
    private FloatingActionButton barcodeButton;
    private ImageView filterButton;
    private View totalsView;
    private RecyclerView recyclerView;
    /**
     * Also the object passed to startSupportActionMode, and whose action mode the copy tasks and
     * deletion finish.
     */
    public ItemSelectionCallback itemsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created once in onCreate and handed to the adapter and selection callback in
     * onActivityCreated, so loads refill this list in place instead of reassigning it.
     */
    private List<ItemData> items;
    /**
     * Ids of the rows picked in selection mode, shared with ItemSelectionCallback. It is kept
     * across recreation as a serialized byte array under SELECTED_IDS.
     */
    private List selectedIds;
    /**
     * Layout manager state from the saved bundle. restoreScrollPosition applies it once and then
     * clears it.
     */
    private Parcelable savedRecyclerState;
    private ItemSeparatorDecoration dividerDecoration;
    /**
     * Arms restoreScrollPosition for the next load. It is set from saved state or from an editor
     * or scanner result that asked for repositioning.
     */
    private boolean restorePosition;
    private ActionModeCallbackWrapper actionModeCallback;
    private ViewGroup listContainer;
    private long defaultUnitId;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private SettingsStore billingManager;
    /**
     * An empty string selects the normal list query in onCreateLoader; any other value selects the
     * name search.
     */
    private String searchQuery = "";
    private int imagesMode = 1;
    private int crossOffMode = 1;
    private int footerTotalsMode = 1;
    private int subtotalsMode = 0;
    /**
     * True while the manual-sort action mode is open. It is restored in onCreate from SORT_MODE.
     */
    private boolean sortMode;
    /**
     * Listens for RESETAR_LOADERS and lives from onActivityCreated to onDestroy, while
     * dataReceiver listens for DADOS_ALTERADOS only between onResume and onPause.
     */
    BroadcastReceiver resetReceiver;
    private WearSyncClient listPresenter;
    DataReceiver dataReceiver;
    private PremiumManager featureGate;
    private ItemTouchHelper itemTouchHelper;
    public ListItemManager itemsManager;

    /**
     * Resolves the selected list, creating one if needed, and points itemsManager at it, so the
     * static id and the manager always refer to the same list.
     */
    private void refreshCurrentList() {
        currentListId = new ListRepository(getActivity()).getOrCreateSelectedList();
        itemsManager.setListId(currentListId);
    }

    /**
     * Moves the selected rows to listId on a background thread. Each row keeps its id and is
     * rewritten with the target list, a fresh position, unchecked state and a cleared global id.
     */
    private void copyItemsToList(final long listId) {

        class CopyItemsTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... ctx) {

                // An empty result means success. Any exception message replaces it and is shown as
                // an alert in onPostExecute.
                String result = "";
                SupportSQLiteDatabase db;
                DatabaseInitializer init = DatabaseInitializer.getInstance(getActivity());
                db = init.getWritableDatabase();
                ExclusionSync exclusionSync = new ExclusionSync(getActivity());
                // Exclusion entries of type 5 for ITENS_LISTA are written for the selected ids
                // before the rows are reassigned. syncDeletions is called afterwards so the sync
                // side sees them leave the source list.
                exclusionSync.setType(5);
                exclusionSync.setTableName("ITENS_LISTA");

                ListItemManager2 itemManager = new ListItemManager2(getActivity(), listId);

                AppRoomDatabase db2 = AppRoomDatabase.getInstance(getActivity());

                try {
                    List<Invoice> items1 = db2.getTimeZoneDao().toDomain(selectedIds);

                    int nextPosition = itemManager.getItemPosition(listId);
                    ListItemManager listManager = new ListItemManager(getActivity(), listId);
                    long[] idArray = CollectionUtils.toLongArray(selectedIds);
                    exclusionSync.addExclusions(db, idArray);

                    for (Invoice item : items1) {
                        nextPosition++;
                        item.setPosition(nextPosition);
                        item.setChecked(0);
                        item.setListId(listId);
                        item.setSync(1);
                        item.setGlobalId(null);
                        // update, not insert, so the existing rows change list rather than being
                        // duplicated.
                        db2.getTimeZoneDao().update(item);
                    }

                    // Both the target list's manager and this fragment's manager are refreshed,
                    // because rows left one list and joined the other.
                    listManager.refresh(1);
                    itemsManager.refresh(2);
                } catch (Exception e) {
                    result = (e.getMessage() != null) ? e.getMessage() : e.toString();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String message) {
                super.onPostExecute(message);
                // Success runs both sync calls, queues background sync work and shows a toast. A
                // failure only shows the message.
                if (message.equalsIgnoreCase("")) {
                    listPresenter.syncDeletions();
                    listPresenter.syncInclusions();
                    AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.items_copied),
                            Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    AppUtils.showAlert("Error", message, getActivity());
                }

                // The selection action mode is finished in both outcomes, which ends the selection
                // whether or not the move worked.
                itemsAdapter.getActionMode().finish();
            }
        }

        CopyItemsTask copyItemsTask = new CopyItemsTask();
        copyItemsTask.execute();
    }

    /**
     * Reads the per-list and global display preferences into the mode fields. It also decides
     * whether the next load must be a full refresh because a mode changed.
     */
    private void loadDisplayPrefs() {
        ListRepository lists = new ListRepository(getActivity());
        // Holds the default unit id, read back through getDefaultUnitId.
        defaultUnitId = new UnitRepository(getActivity()).getDefaultUnitId();

        ListaRow list = lists.getListInfo(lists.getOrCreateSelectedList());

        int imagesPref;

        // A non-null getOrder() on the list row takes precedence over the global SHOW_IMAGES
        // preference, which defaults to 1.
        if (list.getOrder() != null) {
            imagesPref = list.getOrder();
        } else {
            imagesPref = AppPreferences.getIntOr(getActivity(), "SHOW_IMAGES", 1);
        }

        int crossOffPref = AppPreferences.getIntOr(getActivity(), "CROSS_OFF", 1);
        footerTotalsMode = AppPreferences.getIntOr(getActivity(), "SHOW_FOOTER_TOTALS", 1);
        int subtotalsPref = AppPreferences.getIntOr(getActivity(), "SHOW_SUBTOTALS", 0);

        // This check only runs when a load has already cleared initialized. For example, if
        // crossOffMode is 1 and CROSS_OFF now reads 0, initialized becomes true and onItemsLoaded
        // rebinds every row instead of diffing. An unchanged footer mode does not trigger this.
        if (!initialized) {
            if (imagesPref != getImagesMode() || crossOffPref != getCrossOffMode()
                    || subtotalsPref != getSubtotalsMode()) {
                initialized = true;
            } else {
                initialized = false;
            }
        }

        // The modes are stored after the comparison, since the comparison reads the previous
        // values through the getters.
        setImagesMode(imagesPref);
        setCrossOffMode(crossOffPref);
        setSubtotalsMode(subtotalsPref);
    }

    /**
     * Wires the search action view so that typing restarts the loader on each change, and
     * collapsing clears the query and restores the add buttons.
     */
    private void setupSearch(final Menu menu) {
        searchMenuItem = menu.findItem(R.id.searchItemOption);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Both FABs are hidden while search is expanded.
                addItemButton.hide();
                barcodeButton.hide();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Unless search is set to always be visible, the search item is hidden again. It
                // is then reachable only through itensSearchOption.
                if (!AppPreferences.isSearchAlwaysVisible(getActivity())) {
                    item.setVisible(false);
                }

                // Clearing searchQuery before reloadItems makes onCreateLoader take the normal
                // list branch again.
                searchQuery = "";
                reloadItems();
                addItemButton.show();
                // The barcode FAB returns only under the same rule used in onResume:
                // SHOW_FAB_BARCODE is 1 and some premium is active.
                if ((AppPreferences.getIntOr(getActivity(), "SHOW_FAB_BARCODE", 0) == 1)
                        && featureGate.hasAnyPremium()) {
                    barcodeButton.show();
                }

                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only drops focus. Filtering already happened in onQueryTextChange.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke restarts the loader. onCreateLoader reads the text itself from
                // searchView, and this field only chooses the search branch.
                searchQuery = newText;
                reloadItems();
                return true;
            }

        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the empty view, totals and footer are hidden so they
                // do not cover results above the keyboard.
                if (hasFocus) {
                    emptyView.setVisibility(View.GONE);
                    if (totalsView != null) {
                        totalsView.setVisibility(View.GONE);
                    }
                    footerLayout.setVisibility(View.GONE);
                } else {
                    // Losing focus notifies observers of the list-items URI instead of restarting
                    // the loader directly.
                    getActivity().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
                }
            }
        });
    }

    /**
     * Inserts copies of the selected rows into every list in ids, in the background. ids holds
     * Integer list ids from the dialog's SELECAO extra.
     */
    private void copyItemsToLists(final ArrayList ids) {

        class CopyItemsToListsTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... ctx) {

                String result = "";

                AppRoomDatabase db2 = AppRoomDatabase.getInstance(getActivity());

                try {
                    // The rows are read once and the same objects are reused for every target
                    // list.
                    List<Invoice> items1 = db2.getTimeZoneDao().toDomain(selectedIds);

                    for (Object id : ids) {
                        Integer listId = (Integer) id;
                        ListItemManager2 itemManager = new ListItemManager2(getActivity(), listId.intValue());
                        // Each target list's positions continue after its own current value, so
                        // copies go to the end of each list.
                        Integer nextPosition = itemManager.getItemPosition(listId.intValue());
                        ListItemManager listManager = new ListItemManager(getActivity(), listId.intValue());

                        for (Invoice item : items1) {
                            nextPosition++;
                            // Clearing the id before every insert lets each copy get a new row id,
                            // even though the same object was inserted into an earlier list.
                            item.setId(null);
                            item.setPosition(nextPosition);
                            item.setChecked(0);
                            item.setListId(listId.longValue());
                            item.setSync(1);
                            item.setGlobalId(null);
                            db2.getTimeZoneDao().insertRow(item);
                        }
                        // Only the target list's manager is refreshed, because the current list is
                        // not changed by copying.
                        listManager.refresh(1);
                    }
                } catch (Exception e) {
                    result = (e.getMessage() != null) ? e.getMessage() : e.toString();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String message) {
                super.onPostExecute(message);
                if (message.equalsIgnoreCase("")) {
                    // Only inclusions are synced here, because nothing was removed.
                    listPresenter.syncInclusions();
                    AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.items_copied_to_lists),
                            Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    AppUtils.showAlert("Error", message, getActivity());
                }

                itemsAdapter.getActionMode().finish();
            }
        }

        CopyItemsToListsTask copyItemsTask = new CopyItemsToListsTask();
        copyItemsTask.execute();
    }

    /**
     * Looks the views up through the activity, so the fragment's layout must already be attached.
     * That is why onActivityCreated calls it rather than onCreateView.
     */
    private void bindViews() {
        totalValueView = (TextView) getActivity().findViewById(R.id.valorTotalTextView);
        subtotalValueView = (TextView) getActivity().findViewById(R.id.totalAairRadbarTextView);
        totalCountView = (TextView) getActivity().findViewById(R.id.valorTotalItensTextView);
        subtotalCountView = (TextView) getActivity().findViewById(R.id.valorTotalItensAirRadbarTextView);
        headerView = (TextView) getActivity().findViewById(R.id.cabecalhoTextView);
        footerLayout = (LinearLayout) getActivity().findViewById(R.id.footerLinearLayout);
        listContainer = (ViewGroup) getActivity().findViewById(R.id.containerItensLista);
        emptyView = getActivity().findViewById(android.R.id.empty);
        currencyLabelView = (TextView) getActivity().findViewById(R.id.currencyNameTextView);
        currencySymbolView = (TextView) getActivity().findViewById(R.id.currencySymbolTextView);
        filterButton = (ImageView) getActivity().findViewById(R.id.filtrarImageView);
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFilter();
            }
        });

        // Tapping the list container opens the premium screen with request code 5.
        listContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PremiumManager validator = new PremiumManager(getActivity());
                validator.openPremiumForResult(getActivity(), 5);
            }
        });
    }

    /**
     * SHOW_IMAGES is passed as a boolean derived from imagesMode being 1. The result comes back
     * under REQUEST_BARCODE.
     */
    private void openBarcodeScanner() {
        Intent itentBarcode = new Intent(getActivity(), BarcodeItemListActivity.class);
        itentBarcode.putExtra("SHOW_IMAGES", getImagesMode() == 1);
        startActivityForResult(itentBarcode, REQUEST_BARCODE);
    }

    /**
     * Opens the item editor for this list. The result returns under REQUEST_ITEM_NEW with the new
     * item's id for repositioning.
     */
    private void openNewItem() {
        Intent itentItem = new Intent(getActivity(), ItemActivity.class);
        itentItem.putExtra("MODO", 1);
        itentItem.putExtra("TIPO", 1);
        itentItem.putExtra("ListaID", currentListId);
        startActivityForResult(itentItem, REQUEST_ITEM_NEW);
    }

    /**
     * The chosen print settings come back through onActivityResult3 under REQUEST_PRINT_OPTIONS.
     */
    private void showPrintOptions() {
        PrintOptionsFragment dialog = new PrintOptionsFragment();
        dialog.setTargetFragment(this, REQUEST_PRINT_OPTIONS);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Shows the option dialog with request code 5 and target code 6. Its result is handled in
     * onActivityResult3 case 6 as share-text options.
     */
    private void showPremiumDialog() {
        ExcludeOptionsFragment dialog = new ExcludeOptionsFragment();
        dialog.setRequestCode(5);
        dialog.setTargetFragment(this, 6);
        dialog.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Runs once per armed reload. A saved layout state from recreation wins; otherwise it scrolls
     * to lastItemId only if that row is outside the visible range.
     */
    private void restoreScrollPosition() {

        if (restorePosition) {

            if (savedRecyclerState == null) {

                int itemPosition = AppUtils.findRecyclerPositionById(recyclerView, lastItemId);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // For example, if the edited item sits at adapter position 25 and positions 3 to
                // 12 are visible, the list scrolls to 25. A row already between 3 and 12 causes no
                // scroll. A bound of -1 means no visible rows, and that side is ignored.
                if (((itemPosition < firstVisible) && (firstVisible != -1))
                        || ((itemPosition > lastVisible) && (lastVisible != -1))) {
                    recyclerView.scrollToPosition(itemPosition);
                }

                // Both markers are cleared so later loads, such as ones caused by typing or sync,
                // do not scroll again.
                lastItemId = 0;
                restorePosition = false;

            } else {
                layoutManager.onRestoreInstanceState(savedRecyclerState);
                savedRecyclerState = null;
                restorePosition = false;
            }
        }
    }

    /**
     * Removes the row from the shared list and notifies only that position, so the adapter
     * animates one removal without a reload.
     */
    private void removeItemById(long id) {
        int position = AppUtils.findAdapterPositionById(recyclerView.getAdapter(), id);
        items.remove(position);
        recyclerView.getAdapter().notifyItemRemoved(position);
    }

    /**
     * Resets the list's values through itemsManager, then pushes the change as inclusions and
     * queues sync work.
     */
    private void clearList() {
        itemsManager.resetValues();

        listPresenter.syncInclusions();
        AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
    }

    /**
     * Deletes the selected rows of the logged-in user and records exclusions for them. It returns
     * the deleted row count, or -1 after an SQLite error.
     */
    private int deleteSelectedItems() {

        DatabaseInitializer init = DatabaseInitializer.getInstance(getActivity());
        SupportSQLiteDatabase db = init.getWritableDatabase();
        int deleteResult = 0;

        // The exclusions and the delete share one transaction. On SQLiteException it is not marked
        // successful, so both roll back, an alert is shown and -1 is returned.
        db.beginTransaction();
        ExclusionSync exclusionSync = new ExclusionSync(getActivity());
        exclusionSync.setType(5);
        exclusionSync.setTableName("ITENS_LISTA");

        // The same id array drives both the exclusion records and the WHERE clause, so the two
        // cover the same rows.
        long[] idArray = CollectionUtils.toLongArray(selectedIds);

        String whereClause = IdSelectionUtils.buildWhereClause(idArray);
        String[] whereArgs = IdSelectionUtils.buildWhereArgs(idArray);

        // The user id is appended outside the bound arguments, limiting the delete to the current
        // user's rows.
        whereClause += " AND USUARIO_ID = " + AccountManager.getLoggedUserId();

        try {
            exclusionSync.addExclusions(db, idArray);

            deleteResult = db.delete("ITENS_LISTA", whereClause, whereArgs);

            db.setTransactionSuccessful();

        } catch (SQLiteException ex) {
            ex.printStackTrace();
            AppUtils.showAlert("Error", String.valueOf(ex.getMessage()), getActivity());
            return -1;
        } finally {
            db.endTransaction();
            init.close();
        }

        // Sync and refresh run only after a committed transaction; the error path has already
        // returned.
        listPresenter.syncDeletions();
        AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));

        itemsManager.refresh(3);

        return deleteResult;
    }

    /**
     * Prints the rows currently held in items rather than re-querying. Checked and unchecked
     * filtering and cart ordering are applied by buildDisplayList before the rows go to the print
     * adapter.
     */
    private void printList(int order, boolean showUnchecked, boolean showChecked, boolean showPrices, boolean showPhotos,
                           boolean showSubtotals, boolean crossOff) {
        ListItemManager listManager = new ListItemManager(getActivity(), currentListId);

        PrintManager printer = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // The job is named after the app, for example "<app name> Document".
        String jobName = getString(R.string.app_name) + " Document";
        List items2 = listManager.buildDisplayList(items, showUnchecked, showChecked, isCheckedAtBottom());
        ShoppingItemAdapter adapter = new ShoppingItemAdapter(getActivity(), items2, order, showPrices, showPhotos,
                showSubtotals, crossOff);
        printer.print(jobName, new ListPrintAdapter(getActivity(), adapter), null);
    }

    /**
     * Returns true only when it could open the send screen. With no account, it shows a login
     * dialog with target code 2 and returns false, so the share dialog stays open.
     */
    private boolean tryShareList() {

        AccountManager accountManager = new AccountManager(getActivity());

        if (accountManager.countAccounts(true) == 0) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setViewId(R.layout.dialog_novidade);
            dialog.setConfirmText(getResources().getString(R.string.label_login));
            dialog.setCancelText(getResources().getString(R.string.label_cancel));
            dialog.setTargetFragment(this, 2);
            dialog.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");

            return false;

        } else {
            Intent intent = new Intent(getActivity(), EnviarListaActivity.class);
            startActivity(intent);

            return true;
        }
    }

    /**
     * Builds the plain-text list and hands it to the share sheet with the list name as subject. A
     * fixed line naming the app is appended after a newline.
     */
    private void shareListText(boolean excludeChecked, boolean includePrices) {
        ListRepository lists = new ListRepository(getActivity());
        String appName = getActivity().getResources().getString(R.string.app_name);
        String listName = lists.getListName();
        String body = buildListText(excludeChecked, includePrices);
        String footer = getActivity().getResources().getString(R.string.lista_compras_teste) + " " + appName + ".";

        String message = body + "\n" + footer;

        AppUtils.shareText(getActivity(), listName, message);
    }

    /**
     * Both footer values are recomputed from the database, not from the loaded rows.
     */
    private void updateTotals() {
        updateTotalView();
        updateSubtotalView();
    }

    private void updateTotalView() {
        ListRepository lists = new ListRepository(getActivity());
        double total = lists.calculateListTotal(currentListId, true);

        // The format groups thousands and pads to at least six characters. In an English locale,
        // 1234.5 becomes "1,234.50" and 3.5 becomes "  3.50".
        totalValueView.setText(String.format("%,6.2f", total));

        // The count is shown in parentheses next to the total, for example "(4)".
        totalCountView.setText("(" + lists.countCheckedItems(currentListId) + ")");
    }

    /**
     * Writes the symbol to the static field for other code and to both currency labels.
     */
    public void updateCurrencyLabel() {
        currencySymbol = AppUtils.getCurrencySymbol2(getActivity());
        currencyLabelView.setText(currencySymbol);
        currencySymbolView.setText(currencySymbol);
    }

    private void updateSubtotalView() {
        ListRepository lists = new ListRepository(getActivity());
        double subtotal = lists.getListTotal(currentListId);

        subtotalValueView.setText(String.format("%,6.2f", subtotal));

        subtotalCountView.setText("(" + lists.countItems(currentListId) + ")");
    }

    public void setActionModeCallback(ActionModeCallbackWrapper actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
    }

    /**
     * Sends a single item's list and id to WearSyncClient.
     */
    public void reorderItem(long itemId) {
        listPresenter.syncItem(currentListId, itemId);
    }

    /**
     * Reports the manual sort mode, which onDestroyActionMode and state saving use.
     */
    @Override
    public boolean isSelectionMode() {
        return sortMode;
    }

    /**
     * Runs after manual sorting ends. It renumbers item rows in the background when positions
     * collide, then refreshes the view and queues sync.
     */
    private void syncItemOrder() {

        class SyncItemOrderTask extends AsyncTask<String, Void, Boolean> {

            /**
             * Copied on the UI thread when the task is created, so the background loop never reads
             * the live list while a load refills it.
             */
            private final List<ItemData> snapshot = new ArrayList<>(items);

            @Override
            protected Boolean doInBackground(String... ctx) {

                boolean orderChanged = false;

                for (ItemData item : snapshot) {
                    // Only rows whose getType() is 0 take part. The placeholder row from
                    // onItemsLoaded carries 3 or 4 and is skipped.
                    if ((item.getType() == 0) && hasDuplicatePriority(item)) {
                        orderChanged = true;
                        break;
                    }
                }

                // Renumbers only when two such rows share a position. Rows are renumbered 0, 1,
                // 2... in current list order, e.g. positions [0, 1, 1, 3] become [0, 1, 2, 3].
                // Each row is written with SINCRONIZAR = 1.
                if (orderChanged) {
                    try {
                        int order = 0;

                        for (ItemData item : snapshot) {
                            if (item.getType() == 0) {
                                item.setPosition(order);
                                persistOrder(item);
                                order++;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return orderChanged;
            }

            /**
             * Compares against every other item row in the snapshot, so this check is quadratic in
             * the number of rows. For example, positions [2, 5, 2] report a duplicate for both
             * rows at 2.
             */
            private boolean hasDuplicatePriority(ItemData item) {
                boolean duplicate = false;

                for (ItemData currentItem : snapshot) {
                    if ((currentItem.getType() == 0) && (currentItem.getItemId() != item.getItemId())
                            && (currentItem.getPosition() == item.getPosition())) {
                        duplicate = true;
                        break;
                    }
                }

                return duplicate;
            }

            @Override
            protected void onPostExecute(Boolean orderChanged) {
                // Inclusions are synced only when positions were rewritten. The adapter refresh,
                // URI notification and sync work always run.
                super.onPostExecute(orderChanged);

                if (orderChanged) {
                    listPresenter.syncInclusions();
                }

                recyclerView.getAdapter().notifyDataSetChanged();
                getActivity().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
                AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
            }

            /**
             * Each call opens the database, runs one UPDATE and closes the initializer again, so a
             * renumber of n rows opens it n times.
             */
            public void persistOrder(ItemData item) {

                DatabaseInitializer init = DatabaseInitializer.getInstance(getActivity());
                SupportSQLiteDatabase db = init.getWritableDatabase();
                try {
                    db.execSQL(
                            "UPDATE ITENS_LISTA SET SINCRONIZAR = 1, ORDEM = " + item.getPosition() + " WHERE _id = " + item.getItemId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                init.close();
            }
        }

        SyncItemOrderTask task = new SyncItemOrderTask();
        task.execute();
    }

    /**
     * Reloads through reloadItems whenever a local broadcast carries RESETAR_LOADERS.
     */
    private void registerResetReceiver() {
        resetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("RESETAR_LOADERS")) {
                    reloadItems();
                }
            }
        };

        // Both receivers use the same action and are told apart only by their extras.
        IntentFilter intent = new IntentFilter("android.intent.action.SEND");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, intent);
    }

    private void registerDataReceiver() {
        IntentFilter intent = new IntentFilter("android.intent.action.SEND");
        dataReceiver = new DataReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, intent);
    }

    /**
     * Deletes the checked rows of the current list, then syncs the deletions and refreshes the
     * manager. It returns the count from deleteCheckedItems.
     */
    private int deleteCheckedItems() {
        int result;

        ListItemManager listManager = new ListItemManager(getActivity(), currentListId);
        result = listManager.deleteCheckedItems();

        listPresenter.syncDeletions();
        itemsManager.refresh(3);

        return result;
    }

    /**
     * Opens the sort action mode with menu_sort. The wrapper is stored first because
     * startSupportActionMode and onActionItemClicked read it through getActionModeCallback.
     */
    private void showActionMode() {
        setActionModeCallback(new ActionModeCallbackWrapper(R.menu.menu_sort, this));
        ((AppCompatActivity) getActivity()).startSupportActionMode(getActionModeCallback());
    }

    /**
     * The list id goes in the arguments. On a positive result, onActivityResult3 case 5 reloads
     * the list.
     */
    public void showListDetailsDialog() {
        ListSettingsFragment listSettings = new ListSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("LIST_ID", currentListId);
        listSettings.setRequestCode(5);
        listSettings.setTargetFragment(this, 5);
        listSettings.setArguments(bundle);
        listSettings.show(getParentFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * The answer comes back to onActivityResult as code 8, and OPCAO 1 deletes the checked rows.
     */
    public void showDeleteAllDialog() {
        OptionDialog dialogConfirm = new OptionDialog();
        dialogConfirm.setTargetFragment(this, 8);
        dialogConfirm.setTitle(getActivity().getResources().getString(R.string.alert));
        dialogConfirm.setMessage(getActivity().getResources().getString(R.string.remove_items_question));
        dialogConfirm.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Builds the shareable text from a direct query, grouping product lines under category
     * headings. It returns whatever was built before any error.
     */
    private String buildListText(boolean excludeChecked, boolean includePrices) {
        // Bound in the order of the WHERE placeholders: list id, then user id.
        String[] selectionArgs = {currentListId + "", String.valueOf(AccountManager.getLoggedUserId())};
        String totalText = "";
        DatabaseInitializer init = DatabaseInitializer.getInstance(getActivity());
        SupportSQLiteDatabase db = init.getReadableDatabase();

        // Left joins keep item rows whose product, unit or category is missing. Their names then
        // come back null.
        String sqlSelection = "SELECT PRODUTOS.NOME AS PRODUTO_NOME,CATEGORIAS.NOME AS CATEGORIA_NOME,UNIDADES.NOME AS UNIDADE_NOME,ITENS_LISTA.QUANTIDADE AS QUANTIDADE,ITENS_LISTA.TIPO AS TIPO,ITENS_LISTA.CHECADO AS CHECADO,"
                + "ITENS_LISTA.VALOR AS PRICE,ITENS_LISTA.OBSERVACAO AS NOTE FROM ITENS_LISTA "
                + "LEFT OUTER JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = " + AccountManager.getLoggedUserId()
                + ") "
                + "LEFT OUTER JOIN UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id AND ITENS_LISTA.USUARIO_ID = " + AccountManager.getLoggedUserId()
                + ") "
                + "LEFT OUTER JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id AND ITENS_LISTA.USUARIO_ID = " + AccountManager.getLoggedUserId()
                + ") "
                + "WHERE ITENS_LISTA.LISTA_ID = ? AND ITENS_LISTA.USUARIO_ID = ?";
        // The ORDER BY is held back and appended last, so the optional CHECADO filter is added
        // inside the WHERE clause.
        String orderBy = " ORDER BY ITENS_LISTA.CATEGORIA, TIPO DESC";
        if (excludeChecked) {
            sqlSelection += " AND ITENS_LISTA.CHECADO = 0";
        }
        sqlSelection += orderBy;

        Cursor listItemCursor = null;

        try {
            listItemCursor = db.query(sqlSelection, selectionArgs);
            if (listItemCursor.moveToFirst()) {
                do {
                    int itemType = listItemCursor.getInt(listItemCursor.getColumnIndex("TIPO"));
                    String itemProductName = listItemCursor.getString(listItemCursor.getColumnIndex("PRODUTO_NOME"));
                    String itemCategoryName = listItemCursor.getString(listItemCursor.getColumnIndex("CATEGORIA_NOME"));
                    String itemUnitName = listItemCursor.getString(listItemCursor.getColumnIndex("UNIDADE_NOME"));
                    double itemQuantity = listItemCursor.getDouble(listItemCursor.getColumnIndex("QUANTIDADE"));
                    int itemCheckedStatus = listItemCursor.getInt(listItemCursor.getColumnIndex("CHECADO"));
                    String itemNote = listItemCursor.getString(listItemCursor.getColumnIndex("NOTE"));
                    double itemPrice = listItemCursor.getDouble(listItemCursor.getColumnIndex("PRICE"));
                    // A locale NumberFormat is used for quantities, so 1.5 prints as "1,5" in a
                    // Portuguese locale and "1.5" in an English one.
                    NumberFormat numberFormat = NumberFormat.getInstance(getActivity().getResources().getConfiguration().locale);

                    // TIPO 1 rows are category headings and produce an uppercased line framed by
                    // blank lines. All other rows are product lines.
                    if (itemType == 1) {
                        // categorias marcadas não entram no texto
                        if (itemCheckedStatus == 0) {
                            totalText = totalText + "\n";
                            totalText = totalText + itemCategoryName.toUpperCase();
                            totalText = totalText + "\n";
                        }
                    } else {
                        // A product line looks like "- Rice (2 kg)". When prices are included and
                        // the price is positive, " - <symbol> <value>" is added.
                        totalText = totalText + "- " + itemProductName + " (" + numberFormat.format(itemQuantity) + " "
                                + itemUnitName + ")";

                        if (includePrices && (itemPrice > 0)) {
                            totalText = totalText + " - " + AppUtils.getCurrencySymbol2(getActivity()) + " "
                                    + BitmapUtils.formatValue(itemPrice);
                        }

                        totalText = totalText + "\n";

                        // A non-empty note adds a "Note: ..." line followed by a blank line.
                        if (!itemNote.equalsIgnoreCase("")) {
                            totalText = totalText + getString(R.string.note) + ": " + itemNote + "\n\n";
                        }
                    }
                } while (listItemCursor.moveToNext());
            }

            // The cursor is closed here and again in the finally block. The initializer is closed
            // only on the success path.
            listItemCursor.close();
            init.close();
        } catch (Exception e) {
            // On error, the message is shown and the text built so far is still returned.
            AppUtils.showAlert("Atenção", e.getMessage(), getActivity());
        } finally {
            if (listItemCursor != null) {
                listItemCursor.close();
            }
        }

        return totalText;
    }

    /**
     * True when the list row carries its own sort order. onPrepareOptionsMenu checks the sort menu
     * entries only then.
     */
    private boolean hasOrderOverride() {
        return new ListRepository(getActivity()).getListInfo(currentListId).getPosition() != null;
    }

    /**
     * Each of these helpers queries ListRepository afresh, so onCreateLoader may read the list row
     * several times per load.
     */
    private boolean isShowAllItems() {
        return new ListRepository(getActivity()).usesDefaultItemOrder(currentListId);
    }

    private boolean isCheckedAtBottom() {
        return new ListRepository(getActivity()).isCartOrderEnabled(currentListId);
    }

    /**
     * Used when the selected store orders categories itself. It sorts by
     * CATEGORY_STORE_ORDER.ORDEM instead of CATEGORIAS.ORDEM.
     */
    private String storeOrderClause() {
        if (isCheckedAtBottom()) {
            return storeOrderCheckedAtBottomClause();
        }
        return storeOrderDefaultClause();
    }

    /**
     * Same three orders as storeOrderDefaultClause, but prefixed with CHECADO so unchecked rows
     * come first and checked rows sink to the bottom.
     */
    private String storeOrderCheckedAtBottomClause() {
        switch (getItemsOrder()) {
            case 0:
                // The CASE gives checked rows category key 0. Below the unchecked block they then
                // sort only by type and name, whatever their category.
                return "ITENS_LISTA.CHECADO,CASE WHEN ITENS_LISTA.CHECADO = 0 THEN CATEGORY_STORE_ORDER.ORDEM ELSE 0 END,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 1:
                return "ITENS_LISTA.CHECADO,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 2:
                return "ITENS_LISTA.CHECADO,ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
            // Any order value other than 0, 1 or 2 yields an empty clause, leaving the provider's
            // default order.
            default:
                return "";
        }
    }

    /**
     * Order 0 sorts by store category order, order 1 by product name, and order 2 by the stored
     * ORDEM. In each, TIPO DESC places heading rows ahead of item rows with equal earlier keys.
     */
    private String storeOrderDefaultClause() {
        switch (getItemsOrder()) {
            case 0:
                return "CATEGORY_STORE_ORDER.ORDEM,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 1:
                return "ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 2:
                return "ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
            default:
                return "";
        }
    }

    /**
     * Used when no store order applies. It sorts by the categories' own ORDEM column.
     */
    private String categoryOrderClause() {
        if (isCheckedAtBottom()) {
            return categoryOrderCheckedAtBottomClause();
        }
        return categoryOrderDefaultClause();
    }

    /**
     * Unchecked rows first; case 0 groups only the unchecked rows by category.
     */
    private String categoryOrderCheckedAtBottomClause() {
        switch (getItemsOrder()) {
            case 0:
                return "ITENS_LISTA.CHECADO,CASE WHEN ITENS_LISTA.CHECADO = 0 THEN CATEGORIAS.ORDEM ELSE 0 END,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 1:
                return "ITENS_LISTA.CHECADO,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 2:
                return "ITENS_LISTA.CHECADO,ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
            default:
                return "";
        }
    }

    /**
     * For example, with order 0, a heading row (TIPO 1) sorts before the item rows (TIPO 0) of the
     * same category, and those items follow by normalized name.
     */
    private String categoryOrderDefaultClause() {
        switch (getItemsOrder()) {
            case 0:
                return "CATEGORIAS.ORDEM,ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 1:
                return "ITENS_LISTA.TIPO DESC,PRODUTOS.NOME_NORMALIZADO ASC";
            case 2:
                return "ITENS_LISTA.TIPO DESC,ITENS_LISTA.ORDEM ASC";
            default:
                return "";
        }
    }

    /**
     * The list's own order wins; otherwise the LIST_ITEMS_ORDER preference applies, defaulting to
     * 0.
     */
    private int getItemsOrder() {
        ListaRow list = new ListRepository(getActivity()).getListInfo(currentListId);
        if (list.getPosition() != null) {
            return list.getPosition();
        }
        return AppPreferences.getIntOr(getActivity(), "LIST_ITEMS_ORDER", 0);
    }

    public int getFooterTotalsMode() {
        return footerTotalsMode;
    }

    public int getImagesMode() {
        return imagesMode;
    }

    public int getSubtotalsMode() {
        return subtotalsMode;
    }

    public ActionModeCallbackWrapper getActionModeCallback() {
        return actionModeCallback;
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * True only while the search action view is expanded, and false before the menu exists. Loads
     * use it to keep the empty view and footer hidden during search.
     */
    public boolean isActionModeActive() {
        if (searchMenuItem != null) {
            return searchMenuItem.isActionViewExpanded();
        }

        return false;
    }

    /**
     * Converts the cursor to rows, adds the trailing placeholder, swaps them into the shared list,
     * and then updates totals, the empty view, the footer and the scroll position.
     */
    public void onItemsLoaded(Loader<Cursor> loader, Cursor cursor) {
        final PremiumManager validator = new PremiumManager(getActivity());
        List<ItemData> items2 = itemsManager.readItems(cursor);
        FragmentActivity activity = getActivity();

        // Prices and totals are computed on the rows only when subtotals are shown.
        if (AppPreferences.getIntOr(activity, "SHOW_SUBTOTALS", 0) == 1) {
            itemsManager.computePrices(items2);
            itemsManager.updateTotals(items2);
        }

        // Rows exist, so a trailing placeholder row is appended after them, with product id 0 and
        // type 4 when SHOW_FAB_BARCODE is 1, otherwise 3. An empty cursor gets no placeholder,
        // so the list stays empty.
        if (cursor.getCount() > 0) {
            ItemData item = new ItemData();
            item.setProductId(0L);
            item.setItemId(0L);
            if (AppPreferences.getIntOr(getActivity(), "SHOW_FAB_BARCODE", 0) == 1) {
                item.setType(4);
            } else {
                item.setType(3);
            }
            item.setChecked(false);
            item.setListId(currentListId);

            items2.add(item);
        }

        long oldListId;

        // The list id of the rows currently shown, or 0 when nothing is shown, tells whether this
        // load is for the same list.
        if (items.size() > 0) {
            oldListId = items.get(0).getListId();
        } else {
            oldListId = 0;
        }

        // Diffing is used only for a reload of the same list with no pending full refresh. A list
        // switch or a display-mode change rebinds everything.
        if ((oldListId == currentListId) && !initialized) {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(items, items2));

            // The diff is computed against the old contents before they are replaced, and
            // dispatched after, so the adapter sees the new rows.
            items.clear();
            items.addAll(items2);
            result.dispatchUpdatesTo(recyclerView.getAdapter());

        } else {
            items.clear();
            items.addAll(items2);
            recyclerView.getAdapter().notifyDataSetChanged();
            // Cleared after a full refresh so the next load of this list can diff.
            initialized = false;
        }

        updateTotals();

        // With no rows, the empty view is shown unless search is open.
        if (cursor.getCount() <= 0) {
            if (!isActionModeActive()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);

            if (totalsView != null) {
                totalsView.setVisibility(View.GONE);
            }

            // Deferred by 100 ms so the visible-position check runs after the RecyclerView has
            // laid out the new rows.
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    restoreScrollPosition();
                }

            }, 100);
        }

        if (isActionModeActive()) {
            footerLayout.setVisibility(View.GONE);
        } else {
            // Outside search, the footer follows SHOW_FOOTER_TOTALS as read in loadDisplayPrefs.
            footerLayout.setVisibility(((getFooterTotalsMode() == 1) ? View.VISIBLE : View.GONE));
        }

        validator.showPremiumBannerIfNeeded(listContainer);
    }

    public void refreshAdapter() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Collapsing fires onMenuItemActionCollapse, which clears the query and reloads. The URI is
     * then notified as well.
     */
    public void collapseSearch() {
        searchMenuItem.collapseActionView();
        getActivity().getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * Returning false tells the action mode its menu needs no update.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * The delete entry only finishes the sort action mode. That runs onDestroyActionMode, which
     * ends sort mode and persists the order.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.excluirItensOption) {
            if (getActionModeCallback() != null) {
                getActionModeCallback().getActionMode().finish();
            }
        }
        return true;
    }

    /**
     * Sort mode is cleared before syncItemOrder runs.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (isSelectionMode()) {
            setSortMode(false);
            syncItemOrder();
        }
    }

    public void setCrossOffMode(int crossOffMode) {
        this.crossOffMode = crossOffMode;
    }

    public void setSortMode(boolean sortMode) {
        this.sortMode = sortMode;
    }

    public void setImagesMode(int imagesMode) {
        this.imagesMode = imagesMode;
    }

    public void setSubtotalsMode(int subtotalsMode) {
        this.subtotalsMode = subtotalsMode;
    }

    /**
     * Keeps the empty view lined up under the catalog icon in the action bar on every layout pass,
     * from onResume until onPause removes the listener.
     */
    private void registerLayoutListener() {
        ViewTreeObserver vto = rootViewTreeObserver();

        if (vto != null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    View view = getActivity().findViewById(R.id.catalogOption);
                    // Nine density-independent pixels rounded to pixels. For example, at density
                    // 2.0 this is 18.
                    final int padding = (int) (9 * getActivity().getResources().getDisplayMetrics().density + 0.5f);

                    if (view != null) {

                        // alinha a view "vazio" com o item do catálogo na barra de ação
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        int view_x = location[0];

                        int left = emptyView.getLeft();
                        int right = emptyView.getRight();

                        // If the icon starts right of the view, the view shifts right by the gap.
                        // For example, a view right edge at 800 and an icon at 900 moves the view
                        // 100 pixels right.
                        if (view_x > right) {
                            emptyView.setLeft(left + (view_x - right));
                            emptyView.setRight(right + (view_x - right));
                        } else {
                            // Otherwise the view's right edge is moved to the icon's right edge
                            // minus the padding. For example, with the icon at 600, width 100 and
                            // padding 18, the right edge goes from 800 to 682.
                            emptyView.setLeft(left - (right - (view_x + view.getWidth() - padding)));
                            emptyView.setRight(right - (right - (view_x + view.getWidth() - padding)));
                        }
                    }
                }
            };

            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Returns null when the activity has no window or decor view, so the listener is neither added
     * nor removed.
     */
    private ViewTreeObserver rootViewTreeObserver() {

        Window window = getActivity().getWindow();
        if (window == null) {
            return null;
        }

        View root = window.getDecorView();
        if (root == null) {
            return null;
        }

        return root.getViewTreeObserver();
    }

    /**
     * Re-reads the selected list and display preferences before restarting loader 1. A list change
     * or mode change therefore reaches onCreateLoader and onItemsLoaded on the same pass.
     */
    public void reloadItems() {
        Bundle arguments = new Bundle();
        refreshCurrentList();
        loadDisplayPrefs();

        long listId = currentListId;

        arguments.putLong("ListaID", listId);
        LoaderManager.getInstance(this).restartLoader(1, arguments, this);
    }

    public void openFilter() {
        PremiumManager validator = new PremiumManager(getActivity());
        validator.markPremiumRequested(listContainer);
    }

    /**
     * Only the share dialog, target code 3, needs wiring: one option opens the send flow, the
     * other opens the share-text options dialog.
     */
    @Override
    public void onDialogCreated(androidx.fragment.app.DialogFragment dialog) {
        final AlertDialogFragment commitDialog = ((AlertDialogFragment) dialog);
        switch (commitDialog.getTargetRequestCode()) {
            case 3:
                final LinearLayout opcaoEnviarTextView = (LinearLayout) commitDialog.getCustomView()
                        .findViewById(R.id.opcaoEnviarTextView);
                final LinearLayout opcaoExcluirTextView = (LinearLayout) commitDialog.getCustomView()
                        .findViewById(R.id.opcaoExcluirTextView);

                opcaoEnviarTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed only when the send screen opened. Otherwise the
                        // login dialog is shown on top of it.
                        if (tryShareList()) {
                            commitDialog.dismiss();
                        }
                    }
                });

                opcaoExcluirTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPremiumDialog();
                        commitDialog.dismiss();
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Code 1 opens the premium screen and code 2, the login prompt from tryShareList, opens the
     * cloud account screen. Any code dismisses the dialog.
     */
    @Override
    public void onDialogConfirmed(androidx.fragment.app.DialogFragment dialog) {
        switch (dialog.getTargetRequestCode()) {
            case 1:
                Intent intentCompras = new Intent(getActivity(), PremiumActivity.class);
                getActivity().startActivity(intentCompras);
                break;

            case 2:
                Intent listasR = new Intent(getActivity(), SoftListCloudActivity.class);
                startActivity(listasR);
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onDialogCancelled(androidx.fragment.app.DialogFragment dialog) {
    }

    /**
     * The adapter is refreshed before the action mode opens so rows redraw for sort mode.
     */
    public void startSortMode() {
        setSortMode(true);
        recyclerView.getAdapter().notifyDataSetChanged();
        showActionMode();
    }

    /**
     * Builds the list UI and starts the first load. The order matters: views and adapter exist
     * before itemsManager and the list id are set, and reloadItems runs last so the load finds
     * every collaborator ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();

        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The selection callback and adapter share the fragment's items and selectedIds lists,
        // which later loads and selections update in place.
        itemsAdapter = new ItemSelectionCallback(getActivity(), this, items, selectedIds, layoutManager);

        ItemListAdapter adapter = new ItemListAdapter(getActivity(), this, items, itemsAdapter);
        recyclerView.setAdapter(adapter);
        dividerDecoration = new ItemSeparatorDecoration(getActivity());
        // Two decorations are stacked: a horizontal divider without one after the last row, and
        // the item separator.
        ListDividerDecoration itemDecoration = new ListDividerDecoration(recyclerView.getContext(),
                RecyclerView.VERTICAL);
        itemDecoration.setDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.list_divider_h));
        itemDecoration.setShowLastDivider(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(dividerDecoration);

        // Swipe and drag gestures are handled through the adapter. The helper is exposed by
        // getItemTouchHelper.
        SwipeActionCallback actionCallback = new SwipeActionCallback(getActivity(), this, adapter);
        itemTouchHelper = new ItemTouchHelper(actionCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Created with list id 0, then pointed at the real list by refreshCurrentList on the next
        // line.
        itemsManager = new ListItemManager(getActivity(), 0L);
        refreshCurrentList();
        loadDisplayPrefs();

        // The screen stays on while this fragment's activity is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lastItemId = 0;

        updateCurrencyLabel();

        listPresenter = new WearSyncClient(getActivity());

        registerResetReceiver();

        if (savedInstanceState != null) {

            if (savedInstanceState.getBoolean("ACTION_MODE")) {
                // Restoring the selection action mode is posted to the RecyclerView's queue
                // instead of run immediately.
                recyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        ((AppCompatActivity) getActivity()).startSupportActionMode(itemsAdapter);
                    }
                });
            }

            // sortMode was restored in onCreate, so a rotation during manual sorting reopens the
            // sort action mode.
            if (isSelectionMode()) {
                recyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        showActionMode();
                    }
                });
            }

            // Saved scroll state is applied by the first restoreScrollPosition after the load.
            savedRecyclerState = savedInstanceState.getParcelable("BUNDLE_RECYCLER_LAYOUT");
            restorePosition = true;
        }

        reloadItems();
    }

    /**
     * Dispatches results from started activities and from the confirmation and option dialogs.
     * Dialog results carry their answer in OPCAO, where 1 means confirmed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_ITEM_NEW:
                if (resultCode == Activity.RESULT_OK) {
                    lastItemId = data.getLongExtra("ID", -1);
                    restorePosition = data.getBooleanExtra("REPOSICIONAR", false);
                }
                break;

            case REQUEST_ITEM_EDIT:
                if (resultCode == Activity.RESULT_OK) {

                    // When ITEM_EXCLUIDO is present, lastItemId and restorePosition keep their
                    // previous values.
                    if (!data.hasExtra("ITEM_EXCLUIDO")) {
                        lastItemId = data.getLongExtra("ID", -1);
                        restorePosition = data.getBooleanExtra("REPOSICIONAR", false);
                    }

                    if (data.hasExtra("REMOVE_ITEM")) {
                        if (data.getBooleanExtra("REMOVE_ITEM", false)) {
                            // The row removed is whichever id lastItemId holds at this point.
                            removeItemById(lastItemId);
                        }
                    }
                }
                break;

            // Answer to the delete dialog from showDeleteAllDialog; it deletes the checked rows.
            case 8:
                int response = data.getIntExtra("OPCAO", -1);
                if (response == 1) {
                    deleteCheckedItems();
                }
                break;

            // Answer to showClearDialog; it resets the list's values.
            case 10:
                response = data.getIntExtra("OPCAO", -1);
                if (response == 1) {
                    clearList();
                }
                break;

            // Code 4 here confirms deleting the selected rows. The action mode stays open when the
            // delete reported -1.
            case 4:
                response = data.getIntExtra("OPCAO", -1);
                if (response == 1) {
                    if (deleteSelectedItems() >= 0) {
                        itemsAdapter.getActionMode().finish();
                    }
                }
                break;

            // Copies the selected rows into every list in SELECAO.
            case 5:
                response = data.getIntExtra("OPCAO", -1);
                if (response == 1) {
                    ArrayList lists = data.getIntegerArrayListExtra("SELECAO");
                    copyItemsToLists(lists);
                }
                break;

            case 6:
                response = data.getIntExtra("OPCAO", -1);
                if (response == 1) {
                    ArrayList lists = data.getIntegerArrayListExtra("SELECAO");
                    // Only the first chosen list is used, and the selected rows are moved there.
                    long listId = (Integer) lists.get(0);
                    copyItemsToList(listId);
                }
                break;

            // Saves a history entry from the purchase dialog's place and date. A positive insert
            // id means success, and either way sync work is queued.
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    String location = data.getStringExtra("LOCAL");
                    String dateTime = data.getStringExtra("DATA");

                    HistoryReport history = new HistoryReport(getActivity());
                    long result = history.insertHistory(currentListId, location, dateTime);
                    if (result > 0) {
                        Toast toast = Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.historico_salvo), Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.historico_falha),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }

                    AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
                }
                break;

            case REQUEST_BARCODE:
                if (resultCode == Activity.RESULT_OK) {
                    lastItemId = data.getLongExtra("ID", -1);
                    restorePosition = data.getBooleanExtra("REPOSICIONAR", false);
                }
                break;
        }
    }

    /**
     * The answer comes back to onActivityResult as code 10.
     */
    public void showClearDialog() {
        OptionDialog dialogConfirm = new OptionDialog();
        dialogConfirm.setTargetFragment(this, 10);
        dialogConfirm.setTitle(getActivity().getResources().getString(R.string.clear_list));
        dialogConfirm.setMessage(getActivity().getResources().getString(R.string.clear_list_question));
        dialogConfirm.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Restores sort mode and the selection ids before onActivityCreated reads them. It also
     * creates the shared items list the adapter will receive.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (bundle != null) {
            setSortMode(bundle.getBoolean("SORT_MODE"));
        }

        billingManager = new SettingsStore(getActivity());

        items = new ArrayList<>();

        featureGate = new PremiumManager(getActivity());

        if (bundle == null) {
            selectedIds = new ArrayList();

        } else {
            // Selection ids are rebuilt from the byte array written in onSaveInstanceState.
            selectedIds = (List) AppUtils.deserialize(bundle.getByteArray("SELECTED_IDS"));
        }

        setHasOptionsMenu(true);
        instance = this;
    }

    /**
     * Builds the list query. Without search, the rows and order depend on list settings and store
     * mode; with search, it matches product names and sorts alphabetically.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String filter = "";
        String order = "";

        StoreDao2 storeDao2 = new StoreDao2(getActivity());

        // CATEGORY_STORE_ORDER.ORDEM is projected alongside the category order so store-based
        // order clauses can refer to it.
        String[] PROJECTION = new String[]{"ITENS_LISTA.LISTA_ID AS LISTA_ID", "ITENS_LISTA._id AS _id",
                "ITENS_LISTA.QUANTIDADE AS QUANTIDADE", "ITENS_LISTA.VALOR AS VALOR", "ITENS_LISTA.CHECADO AS CHECADO",
                "ITENS_LISTA.CATEGORIA AS CATEGORIA", "ITENS_LISTA.TIPO AS TIPO", "ITENS_LISTA.OBSERVACAO AS OBSERVACAO",
                "ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA", "ITENS_LISTA.PRODUTO_ID AS PRODUTO_ID",
                "ITENS_LISTA.UNIDADE AS UNIDADE", "ITENS_LISTA.PRICE_UNIT_ID AS PRICE_UNIT_ID",
                "ITENS_LISTA.HAVE_TAX AS HAVE_TAX", "ITENS_LISTA.TAX AS TAX",
                "ITENS_LISTA.HAVE_COUPON AS HAVE_COUPON", "ITENS_LISTA.COUPON AS COUPON",
                "ITENS_LISTA.COUPON_TYPE AS COUPON_TYPE", "ITENS_LISTA.ORDEM AS ORDEM",
                "PRODUTOS.NOME AS PRODUTO_NOME", "IMAGENS.IMAGEM AS PRODUTO_FOTO",
                "CATEGORIAS.NOME AS CATEGORIA_NOME", "CATEGORIAS.ORDEM AS CATEGORIA_ORDEM",
                "UNIDADES.NOME AS UNIDADE_NOME", "PRICE_UNIT.NOME AS PRICE_UNIT_NAME",
                "UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR",
                "CATEGORY_STORE_ORDER.ORDEM AS CATEGORY_STORE_ORDEM"};

        if (searchQuery.equalsIgnoreCase("")) {
            // In the show-all case, every row is loaded when checked rows go to the bottom;
            // otherwise only checked heading rows are dropped.
            if (isShowAllItems()) {
                filter = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?";
                if (!isCheckedAtBottom()) {
                    filter = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?"
                            + " AND NOT (ITENS_LISTA.TIPO = 1 AND ITENS_LISTA.CHECADO = 1)";
                }
            } else {
                // Otherwise only item rows are loaded, plus any checked row when checked rows go
                // to the bottom.
                if (isCheckedAtBottom()) {
                    filter = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?"
                            + " AND (ITENS_LISTA.TIPO = 0 OR ITENS_LISTA.CHECADO = 1)";
                } else {
                    filter = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND (ITENS_LISTA.TIPO = 0)";
                }
            }

            // Store ordering applies only in multi-store mode and when the selected store uses its
            // own order.
            if (AppPreferences.isMultiStore(getActivity())) {
                if (storeDao2.getSelectedStore().getUseStoreOrder()) {
                    order += storeOrderClause();
                } else {
                    order += categoryOrderClause();
                }
            } else {
                order += categoryOrderClause();
            }

        } else {
            // The text is read from the SearchView itself, and searchQuery only decided this
            // branch.
            String query = AppUtils.normalizeSearchText(getActivity(),
                    searchView.getQuery().toString());

            // Escape single quotes to prevent SQL injection from malformed user input
            query = query.replace("'", "''");

            // A name matches when it starts with the query or any word in it does. For example,
            // "mi" matches "milk" and "soy milk" but not "salmi".
            filter = "LISTA_ID= ? AND ITENS_LISTA.USUARIO_ID = ?" + " AND (" + "PRODUTOS.NOME_NORMALIZADO like '"
                    + query.toLowerCase() + "%' OR " + "PRODUTOS.NOME_NORMALIZADO like '% " + query.toLowerCase() + "%')";

            order = "PRODUTOS.NOME_NORMALIZADO ASC";
        }

        // Selection args go to the provider with the selected store id ahead of the list id and
        // user id.
        String[] FILTER = new String[]{storeDao2.getSelectedStoreId() + "",
                args.getLong("ListaID") + "", AccountManager.getLoggedUserId() + ""};

        return new CursorLoader(getActivity(), TableContract.ListItems.sqlUri, PROJECTION,
                filter, FILTER, order);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_items, menu);

        MenuHelper.setIconsVisible(menu, true);
        // Search wiring needs the inflated menu, so it is done here rather than with the other
        // views.
        setupSearch(menu);

        menu.findItem(R.id.printOption).setVisible(true);
    }

    /**
     * Inflates the layout and binds the views that belong to it, including both FABs, the footer
     * and the cart button. Views found through the activity are bound later in bindViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_coleta,
                container, false);

        rootLayout = (CoordinatorLayout) layout.findViewById(R.id.coordinatorLayout);

        addItemButton = (FloatingActionButton) layout.findViewById(R.id.fab);
        barcodeButton = (FloatingActionButton) layout.findViewById(R.id.fabBarcode);
        totalsView = layout.findViewById(R.id.totalListLinearLayout);
        // The footer preference is read here as well, so the footer has the right visibility
        // before the first load.
        footerTotalsMode = AppPreferences.getIntOr(getActivity(), "SHOW_FOOTER_TOTALS", 1);

        footerLayout = (LinearLayout) layout.findViewById(R.id.footerLinearLayout);

        footerLayout.setVisibility(((getFooterTotalsMode() == 1) ? View.VISIBLE : View.GONE));

        cartButton = (ImageView) layout.findViewById(R.id.cartImageView);
        cartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentCart = new Intent(getContext(), CartActivity.class);
                startActivity(intentCart);
            }
        });

        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewItem();
            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBarcodeScanner();
            }
        });

        return layout;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onActivityCreated.
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
        instance.unregisterReceiver(resetReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops query callbacks from reloading after the view is gone.
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        onItemsLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The shared rows are cleared when the loader's cursor is released, so the adapter never
        // shows rows from a closed cursor.
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Routes menu entries to screens, dialogs and list actions. Sort entries store the order on
     * the list and reload.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();

        if (itemId == R.id.cadastroOption) {
            openNewItem();
            return true;

        } else if (itemId == R.id.newListItem || itemId == R.id.catalogOption) {
            intent = new Intent(getActivity(), ProductsCatalogActivity.class);
            intent.putExtra("SHOW_IMAGES", getImagesMode() == 1);
            startActivity(intent);
            return true;

        } else if (itemId == R.id.barcodeOption) {
            openBarcodeScanner();
            return true;

        } else if (itemId == R.id.shareOption) {
            long userId = AppUtils.getUserId(getActivity());
            AccountManager accountManager = new AccountManager(getActivity());

            // A logged-out user who has accounts gets the option dialog directly. Everyone else
            // gets the share dialog, whose options are wired in onDialogCreated under code 3.
            if ((userId == 0) && (accountManager.countAccounts(true) != 0)) {
                showPremiumDialog();

            } else {
                AlertDialogFragment dialogConfirm = new AlertDialogFragment();
                dialogConfirm.setTitle(getString(R.string.combine_title));
                dialogConfirm.setCancelable(true);
                dialogConfirm.setViewId(R.layout.dialog_compartilhar);
                dialogConfirm.setTargetFragment(this, 3);
                dialogConfirm.setButtonStyle(2);
                dialogConfirm.setNeutralText(getActivity().getResources().getString(R.string.label_cancel));
                dialogConfirm.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
            }
            return true;

        } else if (itemId == R.id.removeAllItemsOption) {
            showDeleteAllDialog();
            return true;

        } else if (itemId == R.id.cancelSelectionOption) {
            // Unchecks every row in the list, then syncs and queues work; the check-all entry
            // below does the opposite.
            itemsManager.setAllChecked(false);
            listPresenter.syncInclusions();
            AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
            return true;

        } else if (itemId == R.id.detalhesListaOption) {
            showListDetailsDialog();
            return true;

        } else if (itemId == R.id.initialOrderSortOption) {
            setItemOrder(0);
            return true;

        } else if (itemId == R.id.createdSortOption) {
            setItemOrder(1);
            return true;

        } else if (itemId == R.id.manualSortItemsOption) {
            setItemOrder(2);
            // items still holds the rows from the previous load here, because the restarted loader
            // delivers later.
            if (items.size() > 0) {
                startSortMode();
            }
            return true;

        } else if (itemId == R.id.printOption) {
            showPrintOptions();
            return true;

        } else if (itemId == R.id.rateMenuItem) {
            // RateAppDialog is a framework DialogFragment, so it uses the activity's framework
            // fragment manager.
            DialogFragment dialogFragment = new RateAppDialog();
            dialogFragment.setCancelable(true);
            dialogFragment.show(getActivity().getFragmentManager(), "NoticeDialogFragment");
            return true;

        } else if (itemId == R.id.sortItemsOption) {
            startSortMode();
            return true;

        } else if (itemId == R.id.removeMarkedItemsOption) {
            showClearDialog();
            return true;

        } else if (itemId == R.id.selectAllItemsOption) {
            itemsManager.setAllChecked(true);
            listPresenter.syncInclusions();
            AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));
            return true;

        } else if (itemId == R.id.salvarHistoricoOption) {
            saveHistory();
            return true;

        } else if (itemId == R.id.itensSearchOption) {
            // Makes the search item visible before expanding it, because it is hidden unless
            // search is always visible.
            searchMenuItem.setVisible(true);
            searchMenuItem.expandActionView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
        // Unregisters the receiver that onResume registers.
        instance.unregisterReceiver(dataReceiver);

        if (layoutListener != null) {
            ViewTreeObserver vto = rootViewTreeObserver();
            if (vto != null) {
                vto.removeOnGlobalLayoutListener(layoutListener);
            }
        }
        super.onPause();
    }

    /**
     * Adjusts menu visibility and sort checkmarks each time the menu is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean showSearchAlways;
        AppUtils.getUserId(getActivity());
        new AccountManager(getActivity());
        showSearchAlways = AppPreferences.isSearchAlwaysVisible(getActivity());

        // The catalog and new-item entries are swapped only with an active premium; otherwise they
        // stay as inflated.
        if (featureGate.hasAnyPremium()) {
            if (AppPreferences.getIntOr(getActivity(), "SHOW_CATALOG", 1) == 1) {
                menu.findItem(R.id.newListItem).setVisible(false);
                menu.findItem(R.id.catalogOption).setVisible(true);

            } else {
                menu.findItem(R.id.catalogOption).setVisible(false);
                menu.findItem(R.id.newListItem).setVisible(true);
            }
        }

        menu.findItem(R.id.barcodeOption).setVisible(billingManager.getBarcodeEnabled());

        if (featureGate.hasAnyPremium()) {
            if (AppPreferences.getIntOr(getActivity(), "SHOW_BARCODE", 0) == 1) {
                menu.findItem(R.id.barcodeOption).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.findItem(R.id.barcodeOption).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        // Sort checkmarks reflect the list's own order only; without an override, all three are
        // unchecked even though the global order applies.
        if (hasOrderOverride()) {
            int order = getItemsOrder();

            switch (order) {
                case 0:
                    menu.findItem(R.id.initialOrderSortOption).setChecked(true);
                    menu.findItem(R.id.createdSortOption).setChecked(false);
                    menu.findItem(R.id.manualSortItemsOption).setChecked(false);
                    break;

                case 1:
                    menu.findItem(R.id.initialOrderSortOption).setChecked(false);
                    menu.findItem(R.id.createdSortOption).setChecked(true);
                    menu.findItem(R.id.manualSortItemsOption).setChecked(false);
                    break;

                case 2:
                    menu.findItem(R.id.initialOrderSortOption).setChecked(false);
                    menu.findItem(R.id.createdSortOption).setChecked(false);
                    menu.findItem(R.id.manualSortItemsOption).setChecked(true);
                    break;
            }

        } else {
            menu.findItem(R.id.initialOrderSortOption).setChecked(false);
            menu.findItem(R.id.createdSortOption).setChecked(false);
            menu.findItem(R.id.manualSortItemsOption).setChecked(false);
        }

        menu.findItem(R.id.salvarHistoricoOption).setVisible(true);
        menu.findItem(R.id.shareOption).setVisible(true);
        // The search item shows when search is always visible or already expanded, and the
        // separate search entry shows only when it is not always visible.
        menu.findItem(R.id.searchItemOption).setVisible(showSearchAlways || isActionModeActive());
        menu.findItem(R.id.itensSearchOption).setVisible(!showSearchAlways);
        menu.findItem(R.id.sortOption).setVisible(true);
        // The manual reorder entry appears only when order 2 is in effect.
        menu.findItem(R.id.sortItemsOption).setVisible(getItemsOrder() == 2);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers the data receiver and layout listener that onPause removes, and reloads the
     * billing settings before the menu reads them.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerDataReceiver();

        billingManager.load();

        registerLayoutListener();

        if ((AppPreferences.getIntOr(getActivity(), "SHOW_FAB_BARCODE", 0) == 1) && featureGate.hasAnyPremium()) {
            barcodeButton.setVisibility(View.VISIBLE);
        } else {
            barcodeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Saves selection ids, whether selection or sort action mode was open, and the scroll state.
     * onCreate and onActivityCreated read them back in that order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putByteArray("SELECTED_IDS", AppUtils.serialize(selectedIds));
        outState.putBoolean("ACTION_MODE", itemsAdapter.isSelecting());
        outState.putBoolean("SORT_MODE", isSelectionMode());
        outState.putParcelable("BUNDLE_RECYCLER_LAYOUT", layoutManager.onSaveInstanceState());
    }

    @Override
    public void onStart() {
        // The presenter runs only between onStart and onStop.
        super.onStart();
        listPresenter.start();
    }

    @Override
    public void onStop() {
        listPresenter.stop();
        super.onStop();
    }

    /**
     * A history entry is offered only when the list has checked items; otherwise a toast explains
     * why nothing happens.
     */
    private void saveHistory() {
        ListRepository lists = new ListRepository(getActivity());

        if (lists.hasCheckedItems(currentListId)) {
            PurchaseDialogFragment dialog = new PurchaseDialogFragment();
            dialog.setTargetFragment(this, 7);
            dialog.show(getActivity().getSupportFragmentManager(), "SalvarHistorico");

        } else {
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_items_no_history),
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Stores the order on the current list, queues sync, and reloads so the new order clause takes
     * effect.
     */
    private void setItemOrder(int order) {
        ListRepository lists = new ListRepository(getActivity());
        lists.setSortOrder(currentListId, order);

        AppUtils.enqueueSyncWork(getActivity(), AppUtils.getUserId(getActivity()));

        reloadItems();
    }

    /**
     * Handles results from target-fragment dialogs: print settings, list details and share-text
     * options.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PRINT_OPTIONS:
                if (resultCode == Activity.RESULT_OK) {
                    int printType = data.getIntExtra("TYPE", 1);
                    boolean showUnchecked = data.getBooleanExtra("UNCHECKED_ITEMS", false);
                    boolean showChecked = data.getBooleanExtra("CHECKED_ITEMS", false);
                    boolean showPrices = data.getBooleanExtra("PRINT_PRICES", false);
                    boolean showPhotos = data.getBooleanExtra("PRINT_PHOTOS", false);
                    boolean showSubtotals = data.getBooleanExtra("PRINT_SUBTOTALS", false);
                    boolean crossOff = data.getBooleanExtra("CROSS_OUT", false);
                    printList(printType, showUnchecked, showChecked, showPrices, showPhotos, showSubtotals, crossOff);
                }
                break;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    reloadItems();
                }
                break;

            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    // The EXCLUDE_CHECKED_ITEMS flag becomes buildListText's excludeChecked, so
                    // checked rows are left out of the shared text.
                    boolean hideUnchecked = data.getBooleanExtra("EXCLUDE_CHECKED_ITEMS", false);
                    boolean sharePrices = data.getBooleanExtra("INCLUDE_PRICES", false);
                    shareListText(hideUnchecked, sharePrices);
                }
                break;

            default:
                break;
        }
    }

    public int getCrossOffMode() {
        return crossOffMode;
    }

    public long getDefaultUnitId() {
        return defaultUnitId;
    }

    /**
     * Refreshes the list manager when a local broadcast carries DADOS_ALTERADOS. It is registered
     * in onResume and unregistered in onPause.
     */
    public class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("DADOS_ALTERADOS")) {
                itemsManager.refresh(2);
            }
        }
    }
}
