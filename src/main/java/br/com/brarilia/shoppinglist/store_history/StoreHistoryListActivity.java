/*
 * Lists the logged-in user's store-history names sorted by NAME, loaded by a CursorLoader on the
 * store history content URI into a StoreHistoryListAdapter. The add button opens
 * StoreHistoryActivity in insert mode, and tapping a row opens it in update mode with the row id.
 * Multi-select runs through StoreHistoryActionModeCallback. When a ConfirmDialog reports a
 * positive click, the checked rows are deleted together with their exclusion records, sync work is
 * enqueued and observers of the URI are notified so the list can reload.
 */
package br.com.brarilia.shoppinglist.store_history;

import app.account.AccountManager;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.storehistory.StoreHistoryActionModeCallback;
import app.storehistory.StoreHistoryListAdapter;
import app.sync.ExclusionSync;
import app.ui.WifiStateBaseActivity;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class StoreHistoryListActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

    private FloatingActionButton addButton;
    private StoreHistoryActionModeCallback selectionCallback;

    private void openNewStore() {
        Intent intent = new Intent(this, StoreHistoryActivity.class);
        // Mode 1 is the insert mode StoreHistoryActivity expects.
        intent.putExtra("MODO", 1);
        startActivity(intent);
    }

    /**
     * Exclusions for the checked ids and the delete run in one transaction, so they commit
     * together. On SQLiteException the transaction is never marked successful, both roll back, and
     * rows stays 0.
     */
    private int deleteSelected() {
        int rows = 0;
        DatabaseInitializer dbInitializer = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = dbInitializer.getReadableDatabase();
        db.beginTransaction();
        ExclusionSync exclusionSync = new ExclusionSync(this);
        exclusionSync.setType(10);
        exclusionSync.setTableName("STORE_HISTORY");
        String whereClause = IdSelectionUtils.getSelection(getListView());
        String[] selectionArgs = IdSelectionUtils.getSelectionArgs(getListView());
        // The user filter is appended to the id selection built from the checked items, so only
        // the logged user's rows match the delete.
        whereClause += " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
        try {
            exclusionSync.addExclusions(db, getListView().getCheckedItemIds());
            rows = db.delete("STORE_HISTORY", whereClause, selectionArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbInitializer.onOpen();
        }
        // Sync work and the change notification run after the transaction whatever its outcome.
        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
        getContentResolver().notifyChange(TableContract.StoreHistory.contentUri, null);
        return rows;
    }

    private void setupToolbar() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setupAddButton() {
        addButton = findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewStore();
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(this, StoreHistoryActivity.class);
        // Mode 2 with the clicked row's id makes StoreHistoryActivity load and update that row.
        intent.putExtra("MODO", 2);
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    /**
     * The new cursor replaces the adapter's current one each time the loader delivers data.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        ((StoreHistoryListAdapter) getListAdapter()).swapCursor(cursor);
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
        deleteSelected();
        // Finishing the action mode after the delete ends the selection on the list.
        selectionCallback.getActionMode().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        // The adapter starts with no cursor; the loader started below fills it through
        // onLoadFinished.
        setListAdapter(new StoreHistoryListAdapter(this, null, false));
        selectionCallback = new StoreHistoryActionModeCallback(this, getListView());
        getListView().setMultiChoiceModeListener(selectionCallback);
        setupToolbar();
        setupAddButton();
        // Loader id 1 is the only loader here, so onCreateLoader does not look at its id or args.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] projection = {"_id",
                "NAME",
                "ORDEM"};
        // Only the logged user's rows are queried, matching the user filter applied when deleting
        // and editing.
        String selection = "USUARIO_ID= ?";
        String[] selectionArgs = {String.valueOf(AccountManager.getLoggedUserId())};
        String sortOrder = "NAME";
        return new CursorLoader(this, TableContract.StoreHistory.contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.activity_store_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dropping the cursor on reset keeps the adapter from using data the loader is releasing.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        ((StoreHistoryListAdapter) getListAdapter()).swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Selection state is saved and restored only while the action mode is active.
        if (selectionCallback.isActive()) {
            selectionCallback.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectionCallback.isActive()) {
            selectionCallback.saveState(outState);
        }
    }
}
