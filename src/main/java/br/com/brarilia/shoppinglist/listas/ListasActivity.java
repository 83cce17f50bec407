/*
 * Shows the logged-in user's shopping lists for the currently selected store. A CursorLoader fills
 * a shared in-memory list of rows, and the adapter draws from that list. Drag-and-drop reorders
 * that list in memory only. The new order is written back to the ORDEM column when the user leaves
 * by back or up, and only while the sort preference is manual. The multi-select action mode starts
 * two jobs: deleting the checked lists after a confirm dialog, and copying them to chosen stores.
 * Each job runs in one database transaction, then notifies the lists content URI, queues sync work
 * and pushes changes to the wear client.
 */
package br.com.brarilia.shoppinglist.listas;

import app.ui.WifiStateBaseActivity;

import app.lists.ListaRow;
import lists.ListMultiChoiceListener;
import app.lists.ListasAdapter;
import app.lists.ListRepository;
import app.lists.ListaImporter;

import app.dao2.ListItemManager;
import app.dao2.WearSyncClient;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.store.Store;
import app.store.StoreDao2;

import app.account.AccountManager;

import app.sync.ExclusionSync;

import app.dialog.SortOrderDialogFragment;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.ChoiceDialogFragment;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ListasActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener, ChoiceDialogFragment.Listener {
	/**
	 * Built over the same items list that loadLists and the drop listener change, so it must be
	 * notified after each change.
	 */
	public ListasAdapter adapter;
    private FloatingActionButton addButton;
	/**
	 * True when the activity was recreated from saved state; carried through onSaveInstanceState
	 * and onRestoreInstanceState.
	 */
	private boolean orientationChanged;
	private boolean hasLists;
	/**
	 * Holds ListaRow objects in display order; after a load with at least one list, the last entry
	 * is the type-1 trailer row with id 0.
	 */
	private List items;
	/**
	 * Once true it stays true: onActivityResult only reads the child's flag while this is still
	 * false, and it survives recreation through the saved bundle.
	 */
	private boolean dataModified;
	private DragSortListView.DropListener dropListener;
	private WearSyncClient wearSync;
	private ListMultiChoiceListener multiChoiceListener;
	/**
	 * Points to the most recently created instance; assigned in onCreate.
	 */
	public static ListasActivity instance;

    /**
     * Writes each row's current position as ORDEM and sets SINCRONIZAR to 1 so the change is
     * picked up by sync. This runs only when LIST_ORDER is 0, the manual order. For example, after
     * dragging the third list to the top, the rows get ORDEM 0, 1, 2 in their new visual order.
     * The wear sync at the end runs in both sort modes.
     */
    private void saveListOrder() {
        if (AppPreferences.getIntOr(this, "LIST_ORDER", 0) == 0) {

            final DatabaseInitializer database = DatabaseInitializer.getInstance(this);
            final SupportSQLiteDatabase db = database.getReadableDatabase();

            for (int i = 0; i < getListAdapter().getCount(); i++) {
                // Matching on the user id as well keeps the update from touching another account's
                // row with the same _id.
                String whereClause = "_id = " + getListAdapter().getItemId(i) + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
                final ContentValues registro = new ContentValues();
                registro.put("ORDEM", i);
                registro.put("SINCRONIZAR", 1);
                db.update("LISTAS", SQLiteDatabase.CONFLICT_ABORT, registro, whereClause, null);
            }
            database.close();
            // Notifying the lists URI lets observers such as this activity's loader query again
            // with the saved order.
            getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
        }
        wearSync.syncListChanges();
    }

    /**
     * Rebuilds items from the cursor in cursor order. PADRAO equal to 1 marks the default list as
     * active. An empty cursor leaves items empty with no trailer row.
     */
    private void loadLists(final Cursor cursor) {
        items.clear();

        if (cursor.moveToFirst()) {
            do {
                final ListaRow registro = new ListaRow ();
                registro.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                registro.setName(cursor.getString(cursor.getColumnIndex("NOME")));
                registro.setTotal(cursor.getInt(cursor.getColumnIndex("TOTAL_ITENS")));
                registro.setDone(cursor.getInt(cursor.getColumnIndex("TOTAL_CHECADOS")));
                registro.setActive(cursor.getInt(cursor.getColumnIndex("PADRAO")) == 1);
                items.add(registro);
            } while (cursor.moveToNext());
            // extra row of type 1 appended after the lists
            final ListaRow registro = new ListaRow ();
            registro.setId(0L);
            registro.setType(1);
            items.add(registro);
        }
    }

    /**
     * Passes the caller's database to the importer so the copy joins the caller's open
     * transaction. It reads the source list's info and its mode-1 items and imports them into
     * storeId for the logged-in user. It returns the new list id, which the caller treats as valid
     * only when greater than 0.
     */
    private long copyListToStore(final SupportSQLiteDatabase db, final long listId, final long storeId) {
        long newListId = 0;

        final ListRepository listRepository = new ListRepository(this);
        final ListItemManager dao = new ListItemManager(this);
        final ListaImporter listaImporter = new ListaImporter(this, AccountManager.getLoggedUserId(), storeId);
        dao.setListId(listId);
        newListId = listaImporter.importLista(db, listRepository.getListInfo(listId), dao.getItemsByMode(1));

        return newListId;
    }

    /**
     * Deletes the checked lists except the default one, inside a single transaction that also
     * records the exclusions for sync. It returns the number of rows deleted. If anything throws,
     * the transaction is never marked successful, so both the exclusion records and the deletes
     * roll back.
     */
    private int deleteSelectedLists() {
        int result = 0;
        final ListRepository listRepository = new ListRepository(this);
        boolean failedListDelete = false;
        final DatabaseInitializer database = DatabaseInitializer.getInstance(this);
        final SupportSQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        final ExclusionSync exclusao = new ExclusionSync(this);
        exclusao.setType(4);
        exclusao.setTableName("LISTAS");

        final String whereClause = IdSelectionUtils.getSelection(getListView());
        final String[] whereArgs = IdSelectionUtils.getSelectionArgs(getListView());
        // The checked count is read before the delete so it can be compared with the number of
        // rows actually removed.
        final long count = getListView().getCheckedItemCount();


        String whereClause2 = whereClause + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
        // the default list is never deleted
        whereClause2 += " AND PADRAO <> 1";
        // The exclusion recorder gets the same default-list condition that is added to the
        // delete's WHERE clause.
        exclusao.setFilter("PADRAO <> 1");

        try {
            exclusao.addExclusions(db, getListView().getCheckedItemIds());
            result = db.delete("LISTAS", whereClause2, whereArgs);

            // A mismatch means some checked rows were not deleted. For example, with three lists
            // checked including the default one, result is 2 and count is 3, so the warning toast
            // is shown.
            if (result != count)
                failedListDelete = true;
            if (result > 0)
                dataModified = true;

            db.setTransactionSuccessful();

        } catch(final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            database.close();

            // When listExists reports false, the first remaining list, if there is one, becomes
            // the selected list.
            if (!listRepository.listExists()) {
                final long listId = listRepository.getFirstListId();

                if (listId > 0)
                    selectList(listId);
            }
            // The selected id is then highlighted in the adapter. getOrCreateSelectedList may
            // create a list when none is left.
            final long listId = listRepository.getOrCreateSelectedList();

            if (listId > 0)
                adapter.setSelectedId(listId);

            wearSync.syncDeletions();
            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
            getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
        }

        if (failedListDelete)
            Toast.makeText(this, getResources().getString(R.string.msg_default_list_not_deleted), Toast.LENGTH_LONG).show();

        return result;
    }

    private void selectList(final long listId) {
        final ListRepository listRepository = new ListRepository(this);
        listRepository.selectList(listId);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (AppPreferences.isMultiStore(this))
            getSupportActionBar().setSubtitle(new StoreDao2(this).getSelectedStore().getName());
    }

    /**
     * Back does the same as the up button in onOptionsItemSelected: it saves the drag order before
     * finishing.
     */
    private void setupBackHandler() {
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                saveListOrder();
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(ListasActivity.this, callback);
    }

    private void setupMultiChoice() {
        multiChoiceListener = new ListMultiChoiceListener(this, getListView());
        getListView().setMultiChoiceModeListener(multiChoiceListener);
    }

    /**
     * Moves the dragged row in items and moves the list view's check state with it, so a selection
     * follows its row. For example, drop(3, 1) removes the row at 3 and inserts it at 1, and the
     * rows formerly at 1 and 2 shift down by one. Nothing is saved until saveListOrder runs.
     */
    private void setupDragListener() {

        dropListener = new DragSortListView.DropListener() {

            @Override
            public void drop(final int from, final int to) {

                if (from != to) {
                    final DragSortListView l = (DragSortListView) getListView();
                    final ListaRow item = (ListaRow) adapter.getItem(from);
                    items.remove(item);
                    items.add(to, item);
                    l.moveCheckState(from, to);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    private void setupAddButton() {
        addButton =  findViewById(R.id.add_button);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openNewListScreen();
            }
        });
    }

    /**
     * MODO 1 opens the list screen in create mode. Request code 1 is the code onActivityResult
     * checks.
     */
    private void openNewListScreen() {
        final Intent intent = new Intent(ListasActivity.this, ListaActivity.class);
        intent.putExtra("MODO", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lists);
        instance = this;
        dataModified = false;

        if (savedInstanceState != null)
            orientationChanged = true;
        else
            orientationChanged = false;
        // Items must exist before the adapter is built, because the adapter is given this same
        // list.
        items = new ArrayList ();

        adapter = new ListasAdapter (this, items);
        setListAdapter(adapter);
        setupMultiChoice();
        setupActionBar();
        setupAddButton();
        setupDragListener();

        final DragSortListView drag = (DragSortListView) getListView();
        drag.setDropListener(dropListener);
        wearSync = new WearSyncClient(this);
        // Loader id 1 is the same id that onActivityResult3 restarts after a sort change.
        getLoaderManager().initLoader(1, null, this);
        setupBackHandler();
    }

    private void addDefaultItems(long newListId) {
        final ListItemManager listItemManager = new ListItemManager(this, newListId);
        listItemManager.insertBlankItem();
        listItemManager.addCategoryItems();
    }

    /**
     * Joins each list with its items to produce the item count and the checked count. The TIPO
     * condition keeps rows whose item columns are null, so a list with no items still appears.
     * COUNT over a null _id gives 0, and coalesce turns the null sum into 0. LIST_ORDER 0 sorts by
     * ORDEM and 1 sorts by name through the collation helper.
     */
    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        final StoreDao2 storeDao = new StoreDao2(this);
        final String[] projection = new String[] {"LISTAS._id AS _id",
                "LISTAS.NOME AS NOME",
                "LISTAS.ATIVA AS ATIVA",
                "LISTAS.PADRAO AS PADRAO",
                "COUNT(ITENS_LISTA._id) AS TOTAL_ITENS",
                "coalesce(sum(ITENS_LISTA.CHECADO), 0) AS TOTAL_CHECADOS"};
        // Argument order must match the two placeholders: user id first, then store id.
        final String[] selectionArguments = {String.valueOf(AccountManager.getLoggedUserId()), String.valueOf(storeDao.getSelectedStoreId())};
        String sortOrder = "LISTAS.ORDEM";

        if (AppPreferences.getIntOr(this, "LIST_ORDER", 0) == 1)
            sortOrder = AppUtils.toCollateUnicode("NOME");

        return new CursorLoader (getApplicationContext(),
                TableContract.Lists2.contentUri,
                projection,
                "(ITENS_LISTA.TIPO = 0 OR ITENS_LISTA.TIPO is null) AND "
                        + "LISTAS.USUARIO_ID = ? AND "
                        + "LISTAS.STORE_ID = ?",
                selectionArguments, sortOrder);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Cursor cursor) {
        loadLists(cursor);
        adapter.notifyDataSetChanged();

        // hasLists reflects the raw cursor count, which does not include the appended trailer row.
        if (cursor.getCount() > 0)
            hasLists = true;
        else
            hasLists = false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lists, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Empties the shared list; the adapter is not notified here.
        items.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.action_order:
                showSortDialog();
                return true;
            case android.R.id.home:
                saveListOrder();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dataModified = savedInstanceState.getBoolean("DADOS_MODIFICADOS");
        orientationChanged = savedInstanceState.getBoolean("MUDANCA_ORIENTACAO");

        // Selection state is restored only while the multi-choice listener reports itself active,
        // matching the condition used when saving.
        if (multiChoiceListener.isActive())
            multiChoiceListener.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DADOS_MODIFICADOS", dataModified);
        outState.putBoolean("MUDANCA_ORIENTACAO", orientationChanged);

        if (multiChoiceListener.isActive())
            multiChoiceListener.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        wearSync.onStart();
    }

    @Override
    public void onStop() {
        // The wear client is stopped before super.onStop, mirroring onStart, where it starts after
        // super.
        wearSync.onStop();
        super.onStop();
    }

    /**
     * Request code 1 ties this dialog to the handling in onActivityResult3, which reads the chosen
     * SORT_ORDER.
     */
    public void showSortDialog() {
        final SortOrderDialogFragment dialog = new SortOrderDialogFragment ();
        dialog.setRequestCode(1);
        dialog.setSortOrder(AppPreferences.getIntOr(this, "LIST_ORDER", 0));
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int result, final Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Only results from the list screen (code 1) with RESULT_OK can raise dataModified.
        if (requestCode == 1 && result == Activity.RESULT_OK) {
            if (!dataModified)
                dataModified = data.getBooleanExtra("MODIFICADO", false);
        }
    }

    /**
     * Stores the chosen sort mode, then restarts loader 1 so the list is queried again in the new
     * order. The broadcast then tells other loaders to reset.
     */
    @Override
    public void onActivityResult3(final int requestCode, final int result, final Intent data) {
        super.onActivityResult3(requestCode, result, data);
        if (requestCode == 1 && result == Activity.RESULT_OK) {
            AppPreferences.setInt(this, "LIST_ORDER", data.getIntExtra("SORT_ORDER", 0));
            getLoaderManager().restartLoader(1, null, this);
            AppUtils.sendResetLoadersBroadcast(this);
        }
    }

    /**
     * Confirming deletion runs the delete first and then closes the action mode that held the
     * selection.
     */
    @Override
    public void onPositiveClick(final DialogFragment dialog) {
        deleteSelectedLists();
        multiChoiceListener.getActionMode().finish();
    }

    @Override
    public void onNegativeClick(final DialogFragment dialog) {}


    /**
     * MODO 2 opens the tapped list for editing, with its row id passed as ListID.
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        final Intent intent = new Intent(ListasActivity.this, ListaActivity.class);
        intent.putExtra("MODO", 2);
        intent.putExtra("ListID", id);
        startActivityForResult(intent, 1);
    }

    /**
     * Maps the dialog's selected indices to store ids. For example, indices [0, 2] over stores
     * with ids 5, 7 and 9 give ids [5, 9].
     */
    @Override
    public void onConfirm(final ChoiceDialogFragment dialog) {
        final List<Store> storeList = dialog.getSelectedItems();
        final ArrayList<Integer> selectedIndices = dialog.getSelectedIndices();
        final List<Long> ids = new ArrayList<>();

        for (int i : selectedIndices) {
            ids.add(storeList.get(i).getId());
        }

        copyCheckedListsToStores(ids);
        multiChoiceListener.getActionMode().finish();
    }

    /**
     * Copies every checked list into every chosen store, so 2 checked lists and 3 stores make 6
     * imports. Each import that returns an id greater than 0 then gets its default items.
     * succeeded is set to true before the loop so that any exception turns it false, and
     * endTransaction then rolls back every copy made in this call.
     */
    public void copyCheckedListsToStores(final List<Long> ids) {
        final DatabaseInitializer database = DatabaseInitializer.getInstance(this);
        final SupportSQLiteDatabase db = database.getWritableDatabase();
        boolean succeeded = false;
        db.beginTransaction();

        try {
            succeeded = true;

            for (final long listId : getListView().getCheckedItemIds()) {

                for (final long storeId : ids) {
                    final long newListId = copyListToStore(db, listId, storeId);

                    if (newListId > 0) {
                        addDefaultItems(newListId);
                    }
                }
            }
            db.setTransactionSuccessful();

        } catch(final Exception e) {
            e.printStackTrace();
            succeeded = false;
        } finally {
            db.endTransaction();
            database.close();

            if (succeeded) {
                getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
                AppUtils.enqueueSyncWork(this, AccountManager.getLoggedUserId());
                wearSync.syncInclusions();
                Toast.makeText(this, getResources().getString(R.string.list_operation_copied), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCancel(final ChoiceDialogFragment dialog) {

    }

    /**
     * Unlike back and up, this finishes without calling saveListOrder, so the drag order is not
     * written.
     */
    public void selectListAndFinish(final long listId) {
        selectList(listId);
        getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
        finish();
    }
}
