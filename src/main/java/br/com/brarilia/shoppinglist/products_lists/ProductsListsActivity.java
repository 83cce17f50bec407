/*
 * Lists the logged-in user's products lists through a cursor loader on the products-lists content
 * URI, and lets the user open, create or delete them. Tapping a row opens the products screen for
 * that list, and the floating button opens the form in new-list mode. Rows are checked through a
 * multi-choice listener. On the confirm dialog's positive button the checked lists are deleted,
 * except those still linked to stores, with exclusion records written in the same transaction.
 * Sync is then queued and the content URI notified. A static field holds the coordinator layout
 * used for snackbars.
 */
package br.com.brarilia.shoppinglist.products_lists;

import androidx.sqlite.db.SupportSQLiteDatabase;
import app.account.AccountManager;
import app.lists2.ProductsListCursorAdapter;
import app.lists2.ProductsListMultiChoiceListener;
import app.sync.ExclusionSync;
import app.store.StoreDao2;
import app.ui.WifiStateBaseActivity;
import app.ui2.AppUtils;
import app.collections.CollectionUtils;
import app.ui2.ConfirmDialog;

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

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.produtos.ProdutosListaActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ProductsListsActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

	private FloatingActionButton fab;
	private ProductsListMultiChoiceListener mc;
	/**
	 * Static, so it outlives the activity; onDestroy clears it only while it still points at this
	 * instance's view.
	 */
	public static CoordinatorLayout coordinatorLayout;

	private void openNewListForm() {
		Intent i = new Intent(this, ProductsListActivity.class);
		// MODO 1 puts the form in insert mode.
		i.putExtra("MODO", 1);
		startActivity(i);
	}

	private int deleteSelectedLists() {
		int r = 0;
		DatabaseInitializer mDbHelper = DatabaseInitializer.getInstance(this);
		boolean hasNotDeleted = false;
		final SupportSQLiteDatabase db = mDbHelper.getDatabase();
		// The exclusion records and the delete share one transaction, so both commit together or,
		// if a SQLiteException is thrown, neither does.
		db.beginTransaction();
		final ExclusionSync sync = new ExclusionSync(this);
		sync.setType(15);
		sync.setTableName("PRODUCTS_LISTS");
		// Example: with lists 3, 7 and 9 checked and list 7 still linked to two stores,
		// deletableIds is {3, 9} and hasNotDeleted becomes true.
		long[] deletableIds = filterDeletableIds(getListView().getCheckedItemIds());
		String idList = CollectionUtils.buildInSelection(deletableIds);
		String[] idArguments = CollectionUtils.toStringArray(deletableIds);
		hasNotDeleted = deletableIds.length != getListView().getCheckedItemIds().length;
		// The id selection from buildInSelection is ANDed with the logged-in user's id, and the
		// ids are passed as its arguments.
		String selection = idList + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
		try {
			sync.addExclusions(db, deletableIds);
			r = db.delete("PRODUCTS_LISTS", selection, idArguments);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			mDbHelper.close();
		}
		// Shown whenever some checked lists were skipped for having stores, whether or not the
		// delete itself succeeded.
		if (hasNotDeleted) {
			AppUtils.showSnackbar(this, coordinatorLayout, R.string.has_not_delete_pl_stores, Snackbar.LENGTH_INDEFINITE);
		}
		// Sync is queued and observers of the products-lists URI are notified after the
		// transaction has ended.
		AppUtils.enqueueSyncWork(ProductsListsActivity.this, AppUtils.getUserId(ProductsListsActivity.this));
		getContentResolver().notifyChange(TableContract.ProductsLists.contentUri, null);
		// Number of rows deleted, 0 if the exception path was taken before the delete.
		return r;
	}

	/**
	 * Keeps, in input order, only the ids whose store count for that list is 0.
	 */
	private long[] filterDeletableIds(long[] arrayIds) {
		StoreDao2 dao = new StoreDao2(this);
		List<Long> listId = new ArrayList<Long>();
		for (int i = 0; i < arrayIds.length; i++) {
			long countEstablishments = dao.countStoresByProductsList(arrayIds[i]);
			if (countEstablishments == 0) {
				listId.add(arrayIds[i]);
			}
		}
		return CollectionUtils.toLongArray(listId);
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	private void setupFab() {
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNewListForm();
			}
		});
	}

	@Override
	public void onPositiveClick(DialogFragment dialog) {
		deleteSelectedLists();
		// Closes the multi-choice action mode once the selected rows have been handled.
		mc.getActionMode().finish();
	}

	@Override
	public void onNegativeClick(DialogFragment dialog) {

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(this, ProdutosListaActivity.class);
		// The clicked row's id tells the next screen which list to show.
		i.putExtra("PRODUCTS_LIST_ID", id);
		startActivity(i);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		ProductsListCursorAdapter adapter = (ProductsListCursorAdapter) getListAdapter();
		adapter.swapCursor(cursor);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products_list);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
		setListAdapter(new ProductsListCursorAdapter(this, null, false));
		// The listener drives checked-row selection and its action mode; onPositiveClick later
		// ends that mode.
		mc = new ProductsListMultiChoiceListener(this, getListView());
		getListView().setMultiChoiceModeListener(mc);
		setupActionBar();
		setupFab();
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] PROJECTION = new String[] { "_id", "NAME" };
		String[] arguments = { String.valueOf(AccountManager.getLoggedUserId()) };
		// Only the current user's lists, in the provider's default order.
		final CursorLoader cursorLoader = new CursorLoader(this, TableContract.ProductsLists.contentUri, PROJECTION, "USUARIO_ID= ?", arguments, null);
		return cursorLoader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.products_list, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so it is cleared only
		// if it is still this activity's view.
		if (coordinatorLayout == findViewById(R.id.coordinator_layout)) {
			coordinatorLayout = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		ProductsListCursorAdapter adapter = (ProductsListCursorAdapter) getListAdapter();
		adapter.swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Selection state is saved and restored only while the multi-choice mode is active.
		if (mc.isActive()) {
			mc.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mc.isActive()) {
			mc.saveState(outState);
		}
	}
}
