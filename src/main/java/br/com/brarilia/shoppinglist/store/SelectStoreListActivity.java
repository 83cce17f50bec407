/*
 * Lets the user pick the store for their shopping lists. A CursorLoader reads the logged-in user's
 * stores from the store content URI, sorted by name, each with a pending-items count, and hands
 * the cursor to a SelectStoreAdapter. A row tap only marks that row in the adapter. The done menu
 * action calls selectStore, which makes sure the store has a list, saves it as the selected store,
 * resets the WearSyncClient and returns RESULT_OK. The WearSyncClient is built in onCreate because
 * onStart and onStop call it.
 */
package br.com.brarilia.shoppinglist.store;

import app.ui.WifiStateBaseActivity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.store.SelectStoreAdapter;
import app.store.StoreDao2;
import app.dao2.WearSyncClient;
import app.lists.ListRepository;
import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

/**
 * Classe para seleção do mercado a ser associado a lista
 *
 */
public class SelectStoreListActivity extends WifiStateBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created in onCreate and started and stopped with the activity; selectStore calls
     * resetNetwork on it once the new store has been saved.
     */
    private WearSyncClient lifecycleHelper;

    private void selectStore() {
        // The id comes from the adapter's own selection, which onListItemClick sets, and not from
        // the ListView.
        long storeId = ((SelectStoreAdapter) getListAdapter()).getSelectedId();

        StoreDao2 dao = new StoreDao2(this);

        // The store id is set first, so the count and the possible list creation below both run on
        // the repository that holds this store id.
        ListRepository listRepo = new ListRepository(this);
        listRepo.setStoreId(storeId);

        // When countLists returns 0, a list is created with a name taken from a string resource
        // and true as its second argument.
        if (listRepo.countLists() == 0) {
            listRepo.createList(getString(2131886630), true);
        }

        dao.updateSelectedStore(storeId);

        this.lifecycleHelper.resetNetwork();

        // The caller only gets RESULT_OK and an empty Intent; no store id is put in it.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void enableHomeButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // selectItem records the tapped id, and notifyDataSetChanged then redraws the rows so the
        // mark moves to that row.
        super.onListItemClick(l, v, position, id);

        ((SelectStoreAdapter) getListAdapter()).selectItem(id);
        ((SelectStoreAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        ((SelectStoreAdapter) getListAdapter()).swapCursor(cursor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493278);

        // The adapter starts with a null cursor, so the list stays empty until onLoadFinished
        // hands it the loader's cursor.
        SelectStoreAdapter adapter = new SelectStoreAdapter(SelectStoreListActivity.this, null, false);

        setListAdapter(adapter);

        enableHomeButton();

        // Must exist before onStart runs, because onStart calls it.
        this.lifecycleHelper = new WearSyncClient(this);

        // Loader id 1 with no arguments; onCreateLoader ignores both.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        StoreDao2 dao = new StoreDao2(this);

        // The pending_items subquery counts itens_lista rows with checado not 1 and tipo 0 in this
        // user's lists for the current store row; for example, 3 unchecked and 1 checked type-0
        // items give 3. The user id is written into the SQL text here but bound through
        // selectionArgs in the outer filter.
        String[] projection = {"_id",
                "(select count(1) from itens_lista join listas on (itens_lista.lista_id = listas._id and itens_lista.checado <> 1 and itens_lista.tipo = 0 and listas.store_id = store._id and listas.usuario_id = "+ AccountManager.getLoggedUserId()+")) AS pending_items",
                "NAME", "TYPE",
                "ORDEM", "REQUIRED"};

        String[] selectionArgs = {String.valueOf(AccountManager.getLoggedUserId())};

        CursorLoader loader = new CursorLoader(this, TableContract.StoreTable.CONTENT_URI,
                projection, "USUARIO_ID= ? ", selectionArgs,
                "NAME");

        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623974, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((SelectStoreAdapter) getListAdapter()).swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation finishes without calling setResult, so the caller gets Android's
                // default RESULT_CANCELED.
                finish();

                return true;

            case R.id.action_done:
                selectStore();

                return true;

            default:
                return super.onOptionsItemSelected(item);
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
