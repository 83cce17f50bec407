/*
 * Lets the user set the category order used for one store within one categories list. The loader
 * reads categories together with their CATEGORY_STORE_ORDER rows for the store through the order
 * URI, sorted by that table's ORDEM, into a CategoryCursorAdapter. The checkbox mirrors the
 * store's order-enabled flag, and a drop ticks it. The save action writes positions back, stores
 * the checkbox as the store's flag, enqueues sync, broadcasts a local loader reset and finishes;
 * Up finishes without saving.
 */
package br.com.brarilia.shoppinglist.categorias;

import app.ui.WifiStateBaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.mobeta.android.dslv.DragSortListView;

import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.category.CategoryCursorAdapter;
import app.store.Store;
import app.store.StoreDao2;
import app.ui2.AppUtils;

public class OrderCategoriesListActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		DragSortListView.DropListener {
	/**
	 * The cast in onCreate requires the layout's list view to be a DragSortListView.
	 */
	private DragSortListView listView2;
	/**
	 * Loaded from the store in loadStoreSettings and written back in saveStoreSettings.
	 */
	private CheckBox defaultCheckBox;
	private long categoriesListId;
	/**
	 * Key for both the Store record and the CATEGORY_STORE_ORDER rows; it comes from the
	 * "STORE_ID" extra.
	 */
	private long storeId;

	/**
	 * For adapter row i, sets ORDEM to i + 1 on the order row that matches the category, store and
	 * user; for example the first row gets 1. Only existing CATEGORY_STORE_ORDER rows are updated;
	 * none are inserted. Each row is marked SINCRONIZAR = 1.
	 */
	private void saveOrder() {
		android.content.ContentValues cv;
		DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
		SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();
		String where;
		for (int i = 0; i < getListAdapter().getCount(); i++) {
			where = "CATEGORY_ID = " + getListAdapter().getItemId(i) + " AND STORE_ID = " + storeId
					+ " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
			cv = new ContentValues();
			cv.put("ORDEM", i + 1);
			cv.put("SINCRONIZAR", 1);
			db.update("CATEGORY_STORE_ORDER", 2, cv, where, null);
		}
		// Store settings are written before sync work is enqueued and before receivers are told to
		// reset.
		saveStoreSettings();
		AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
		databaseInitializer.close();
		sendResetLoadersBroadcast();
	}

	/**
	 * Sends ACTION_SEND with RESETAR_LOADERS = true through LocalBroadcastManager, so only
	 * receivers registered in this process get it.
	 */
	private void sendResetLoadersBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("RESETAR_LOADERS", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sets the title to the store name and the checkbox from isOrderEnabled.
	 */
	private void loadStoreSettings() {
		StoreDao2 dao = new StoreDao2(this);
		Store store = dao.findStore(storeId);
		getSupportActionBar().setTitle(store.getName());
		defaultCheckBox.setChecked(store.isOrderEnabled());
	}

	private void setupHomeNavigation() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Reads the store again and changes only its order-enabled flag before updating it.
	 */
	private void saveStoreSettings() {
		StoreDao2 dao = new StoreDao2(this);
		Store store = dao.findStore(storeId);
		store.setOrderEnabled(defaultCheckBox.isChecked());
		dao.updateStore(store);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		((CategoryCursorAdapter) getListAdapter()).swapCursor(data);
	}

	// moving an item in the list turns the store's own order on
	@Override
	public void drop(int from, int to) {
		defaultCheckBox.setChecked(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_category_list);
		// The checkbox is found before loadStoreSettings, which writes to it.
		defaultCheckBox = (CheckBox) findViewById(R.id.default_order_checkbox);
		listView2 = (DragSortListView) getListView();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoriesListId = extras.getLong("CATEGORIES_LIST_ID");
			storeId = extras.getLong("STORE_ID");
		}
		setListAdapter(new CategoryCursorAdapter(this, null, false));
		setupHomeNavigation();
		loadStoreSettings();
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Columns are qualified because two tables share names, and aliased so the adapter finds
		// the same _id, NOME, VISIVEL, PADRAO and ORDEM columns as in the plain category list;
		// CursorAdapter needs the _id column.
		String[] projection = new String[5];
		projection[0] = "CATEGORIAS._id AS _id";
		projection[1] = "CATEGORIAS.NOME AS NOME";
		projection[2] = "CATEGORIAS.VISIVEL AS VISIVEL";
		projection[3] = "CATEGORIAS.PADRAO AS PADRAO";
		projection[4] = "CATEGORY_STORE_ORDER.ORDEM AS ORDEM";
		String[] argumentos = new String[3];
		argumentos[0] = String.valueOf(AccountManager.getLoggedUserId());
		argumentos[1] = String.valueOf(categoriesListId);
		argumentos[2] = String.valueOf(storeId);
		// Binds user, categories list and store, in the same order as argumentos.
		String where = "CATEGORIAS.USUARIO_ID= ? AND PADRAO = 0 AND CATEGORIES_LIST_ID = ? AND STORE_ID = ?";
		return new CursorLoader(this, TableContract.Categories.orderUri, projection, where, argumentos, "ORDEM");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_order_category, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((CategoryCursorAdapter) getListAdapter()).swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up leaves without saving; only the save action writes the order.
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_save_order:
			saveOrder();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
