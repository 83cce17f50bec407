/*
 * Lists the logged-in user's stores. A CursorLoader, using the same pending-items projection as
 * SelectStoreListActivity, loads them, and each cursor is copied into storeItems before the
 * StoreListAdapter is notified. A row tap opens StoreActivity in edit mode, and the add button
 * opens it in insert mode after a premium check. StoreActionModeCallback handles multi-select, and
 * confirming the dialog deletes the checked non-required stores in one transaction. The
 * WearSyncClient follows onStart and onStop, so onCreate must build it first.
 */
package br.com.brarilia.shoppinglist.store;

import app.ui.WifiStateBaseActivity;

import app.data.SqliteDatabase;
import app.data.QueryBuilder;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;
import app.ui2.AppUtils;

import app.sync.ExclusionSync;

import app.store.StoreActionModeCallback;
import app.store.StoreListAdapter;
import store.Store;
import app.dao2.WearSyncClient;
import pelnozo.PremiumManager;
import rows.StoreListRow;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsável pela listagem dos mercados cadastrados pelo usuário
 *
 */
public class StoreListActivity extends WifiStateBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        ConfirmDialog.ConfirmListener {

    private FloatingActionButton addButton;

    private StoreActionModeCallback actionModeCallback;

    private WearSyncClient lifecycleHelper;

    /**
     * Created in onCreate and passed to the adapter there; the field is never reassigned after
     * that. loadStoresFromCursor refills it in place, and onLoaderReset clears it.
     */
    private List<StoreListRow> storeItems;

    private void openNewStore() {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("MODO", 1);
        startActivity(intent);
    }

    private void hideKeyboard() {
        AppUtils.hideKeyboard(this);
    }

    /**
     * Example: a cursor with 3 stores leaves 4 entries, the 3 stores followed by a row with view
     * type 1 and no store. An empty cursor leaves the list empty, with no trailing row.
     */
    private void loadStoresFromCursor(Cursor cursor){

        storeItems.clear();

        if (cursor.moveToFirst()) {
            do {
                StoreListRow row = new StoreListRow();
                Store item = new Store();

                item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                item.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                // REQUIRED is stored as an int, and only 1 marks the store as required.
                item.setRequired(cursor.getInt(cursor.getColumnIndex("REQUIRED")) == 1);
                item.setPendingItems(cursor.getInt(cursor.getColumnIndex("pending_items")));

                row.setStore(item);

                storeItems.add(row);
            } while (cursor.moveToNext());

            // trailing row of a different view type
            StoreListRow row = new StoreListRow();
            row.setViewType(1);

            storeItems.add(row);
        }
    }

    private int deleteSelectedStores() {

        DatabaseInitializer dbInit = DatabaseInitializer.getInstance(this);

        SqliteDatabase db = dbInit.getWritableDatabase();

        // The transaction covers both the exclusion records and the delete, so they are committed
        // together.
        db.beginTransaction();

        ExclusionSync exclusionSync = new ExclusionSync(this);
        exclusionSync.setType(10);
        exclusionSync.setTableName("STORE");
        exclusionSync.setFilter("REQUIRED <> 1");

        // Both the clause and its arguments come from the ListView's checked items.
        String whereClause = IdSelectionUtils.buildSelection(getListView());
        String[] selectionArgs = IdSelectionUtils.buildSelectionArgs(getListView());
        // Required stores are checked against the plain id selection, before the filters below are
        // appended.
        boolean hasRequired = hasRequiredItems(whereClause, selectionArgs);

        // Required stores and rows of other users are left out of the delete; for example, with 3
        // checked stores of which 1 is required, at most 2 rows are deleted and the toast is
        // shown.
        whereClause += " AND REQUIRED <> 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();

        int deletedRows = 0;

        try {
            // addExclusions receives every checked id, including required ones, along with the
            // type, table name and filter set above.
            exclusionSync.addExclusions(db, getListView().getCheckedItemIds());

            deletedRows = db.delete("STORE", whereClause, selectionArgs);

            // The transaction is marked successful only when neither call throws a
            // SQLiteException.
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();

            dbInit.close();
        }

        // The toast is shown whether or not any row was deleted.
        if(hasRequired) {
            Toast.makeText(this, getResources().getString(2131886908), Toast.LENGTH_LONG).show();
        }

        // Sync work is queued and the store URI is notified even when deletedRows is 0.
        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

        getContentResolver().notifyChange(TableContract.StoreTable.CONTENT_URI,
                null);

        return deletedRows;
    }

    /**
     * Returns true when at least one checked id belongs to a required store of the logged-in user.
     * It returns false when none does or when the query throws.
     */
    private boolean hasRequiredItems(String whereClause, String[] selectionArgs){

        String[] projection = {"NAME"};

        String requiredStoresConstraint = whereClause + " AND REQUIRED = 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();

        DatabaseInitializer dbInit = DatabaseInitializer.getInstance(this);

        SqliteDatabase db = dbInit.getReadableDatabase();

        boolean result = false;
        try {

            Cursor itemsCursor = db.query(QueryBuilder.from("STORE").select(projection).where(requiredStoresConstraint, selectionArgs).build());

            result = itemsCursor.moveToFirst();

            itemsCursor.close();

            dbInit.close();
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private void enableHomeButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setupBackPressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                hideKeyboard();

                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setupAddButton() {
        this.addButton = findViewById(R.id.add_store_button);

        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PremiumManager accessChecker = new PremiumManager(StoreListActivity.this);

                // Non-premium users reach openNewStore only when the adapter count is exactly 2;
                // any other count, including 0, shows the premium notice with type 5 and two
                // string resources.
                if (!accessChecker.hasAnyPremium() && getListAdapter().getCount() != 2) {
                    accessChecker.showNoticeDialog(5, getResources().getString(2131886627), getResources().getString(2131886625));

                } else {
                    openNewStore();
                }
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Edit mode: MODO 2 together with the clicked row's id as ID, which StoreActivity reads as
        // the store id.
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("MODO", 2);
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {

        // storeItems is refilled first, then the adapter is told to redraw.
        loadStoresFromCursor(cursor);

        ((StoreListAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

    public void reloadStores(){
        this.lifecycleHelper.resetNetwork();
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {

        deleteSelectedStores();

        // Action mode is ended after the delete so the checked rows are released.
        this.actionModeCallback.getActionMode().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493301);

        // The list must exist before the adapter is built from it.
        this.storeItems = new ArrayList<StoreListRow>();

        StoreListAdapter adapter = new StoreListAdapter(this, this.storeItems);

        setListAdapter(adapter);

        this.actionModeCallback = new StoreActionModeCallback(this, getListView());

        getListView().setMultiChoiceModeListener(this.actionModeCallback);

        enableHomeButton();

        setupAddButton();

        this.lifecycleHelper = new WearSyncClient(this);

        // Loader id 1; onCreateLoader uses neither the id nor the arguments.
        getLoaderManager().initLoader(1, null, this);

        setupBackPressed();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] projection = {"_id",
                "(select count(1) from itens_lista join listas on (itens_lista.lista_id = listas._id and itens_lista.checado <> 1 and itens_lista.tipo = 0 and listas.store_id = store._id and listas.usuario_id = "
                        + AccountManager.getLoggedUserId() + ")) AS pending_items",
                "NAME", "TYPE",
                "ORDEM", "REQUIRED"};

        String[] whereArgs = {String.valueOf(AccountManager.getLoggedUserId())};

        CursorLoader loader = new CursorLoader(this, TableContract.StoreTable.CONTENT_URI,
                projection, "USUARIO_ID= ?", whereArgs,
                "NAME");

        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623988, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the rows copied from the cursor; this class keeps no reference to the cursor
        // itself.
        this.storeItems.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();

                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Selection state is saved and restored only while the action mode callback reports that
        // it is active.
        if (this.actionModeCallback.isActive()) {
            this.actionModeCallback.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.actionModeCallback.isActive()) {
            this.actionModeCallback.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        // The helper is started before super.onStart and stopped before super.onStop.
        this.lifecycleHelper.onStart();

        super.onStart();
    }

    @Override
    protected void onStop() {
        this.lifecycleHelper.onStop();

        super.onStop();
    }
}
