/*
 * Lists the logged user's non-default categories of one categories list, in ORDEM order. A
 * CursorLoader on the categories URI feeds a CategoryCursorAdapter and reloads when
 * CategoriaActivity or the delete path notifies that URI. Tapping a row opens CategoriaActivity in
 * edit mode, and the floating button opens it in new mode. Confirming deletion from the
 * multi-choice action mode removes the checked rows in a transaction that also records exclusions
 * for sync. Leaving through Up or back writes each row's list position into ORDEM, refreshes the
 * selected shopping list, pushes inclusions through WearSyncClient and finishes.
 */
package br.com.brarilia.shoppinglist.categorias;

import app.ui.WifiStateBaseActivity;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.ContentValues;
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

import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.category.CategoryActionModeCallback;
import app.category.CategoryCursorAdapter;
import app.category.CategoryRepository;
import app.dao2.ListItemManager;
import app.dao2.WearSyncClient;
import app.lists.ListRepository;
import app.sync.ExclusionSync;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

public class CategoriasListaActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {
	/**
	 * Comes from the "CATEGORIES_LIST_ID" extra, or from CategoryRepository when the extra is
	 * missing or 0. It filters the loader and is handed to new categories.
	 */
	private long categoriesListId;
	private CategoryActionModeCallback actionModeCallback;
	private FloatingActionButton addButton;
	/**
	 * Set from the "SORT_MODE" extra; when true, the add button is hidden and no multi-choice
	 * listener is set, so nothing can be added or deleted here.
	 */
	private boolean sortMode;
	/**
	 * Started and stopped with the activity in onStart and onStop; syncData uses it to push
	 * inclusions.
	 */
	private WearSyncClient syncManager;

	/**
	 * Passes the current list id so CategoriaActivity files the new category under it.
	 */
	private void openNewCategory() {
		Intent intent = new Intent(this, CategoriaActivity.class);
		intent.putExtra("MODO", 1);
		intent.putExtra("CATEGORIES_LIST_ID", categoriesListId);
		startActivity(intent);
	}

	/**
	 * Gets or creates the selected shopping list, refreshes its items with ListItemManager, then
	 * pushes inclusions through the sync client.
	 */
	private void syncData() {
		ListRepository listRepository = new ListRepository(this);
		long listId = listRepository.getOrCreateSelectedList();
		ListItemManager itemManager = new ListItemManager(this, listId);
		itemManager.refresh(2);
		syncManager.syncInclusions();
	}

	/**
	 * Renumbers every row from the adapter's current order, so row i gets ORDEM i + 1; for example
	 * the third row gets 3. Rows are numbered consecutively even when nothing moved. Each row is
	 * also marked SINCRONIZAR = 1, and the where clause includes the user id. The 2 passed to
	 * update is SQLiteDatabase.CONFLICT_ABORT.
	 */
	private void saveSortOrder() {
		android.content.ContentValues cv;
		DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
		SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();
		String where;
		for (int i = 0; i < getListAdapter().getCount(); i++) {
			where = "_id = " + getListAdapter().getItemId(i) + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
			cv = new ContentValues();
			cv.put("ORDEM", i + 1);
			cv.put("SINCRONIZAR", 1);
			db.update("CATEGORIAS", 2, cv, where, null);
		}
		databaseInitializer.close();
		AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
	}

	/**
	 * Runs exclusion recording and the delete in one transaction, so both are committed or rolled
	 * back together. The appended PADRAO <> 1 clause keeps default categories, and the exclusion
	 * filter matches it. On SQLiteException the transaction is never marked successful, so it
	 * rolls back, an alert is shown and the method returns 0. Sync work and the URI notification
	 * run either way.
	 */
	private int deleteSelectedCategories() {
		DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
		SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();
		db.beginTransaction();
		ExclusionSync exclusionSync = new ExclusionSync(this);
		exclusionSync.setType(2);
		exclusionSync.setTableName("CATEGORIAS");
		exclusionSync.setFilter("PADRAO <> 1");
		String sql = IdSelectionUtils.getSelection(getListView());
		String[] args = IdSelectionUtils.getSelectionArgs(getListView());
		// Must run before the selection is extended on the next line, because hasDefaultCategory
		// appends its own PADRAO = 1 clause to the same base selection.
		boolean defaultCategory = hasDefaultCategory(sql, args);
		sql += " AND PADRAO <> 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();
		int deletedItens = 0;
		try {
			exclusionSync.addExclusions(db, getListView().getCheckedItemIds());
			deletedItens = db.delete("CATEGORIAS", sql, args);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			AppUtils.showAlert("Atenção", e.getMessage(), this);
		} finally {
			db.endTransaction();
			databaseInitializer.close();
		}
		if (defaultCategory) {
			Toast.makeText(this, getResources().getString(R.string.category_not_deleted), Toast.LENGTH_LONG).show();
		}
		AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
		getContentResolver().notifyChange(TableContract.Categories.contentUri, null);
		return deletedItens;
	}

	private void loadCategoriesListId() {
		CategoryRepository categoryRepository = new CategoryRepository(this);
		categoriesListId = categoryRepository.getListId();
	}

	/**
	 * Returns true when at least one selected row is a default category of the logged user. The
	 * caller's sql is not changed, because the appended clause only rebinds this method's local
	 * copy of the string reference. Query errors are shown in an alert and give false.
	 */
	private boolean hasDefaultCategory(String sql, String[] args) {
		final String[] projection = { "NOME" };
		sql += " AND PADRAO = 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();
		DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(this);
		SupportSQLiteDatabase db = databaseInitializer.getReadableDatabase();
		boolean primeiro = false;
		Cursor c;
		try {
			c = db.query(SupportSQLiteQueryBuilder.builder("CATEGORIAS").columns(projection).selection(sql, args).create());
			primeiro = c.moveToFirst();
			c.close();
			databaseInitializer.close();
			return primeiro;
		} catch (Exception e) {
			AppUtils.showAlert("Atenção", e.getMessage(), this);
			return primeiro;
		}
	}

	private void setupHomeNavigation() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The subtitle naming the categories list is shown only when both preferences are on; it
		// is looked up through the category2 repository.
		if (AppPreferences.isMultiStore(this) && AppPreferences.allowsDifferentProductsType(this)) {
			app.category2.CategoryRepository categoriesListRepository = new app.category2.CategoryRepository(this);
			getSupportActionBar().setSubtitle(categoriesListRepository.getCategory(categoriesListId).getName());
		}
	}

	private void setupBackHandler() {
		// Same save, sync and finish sequence as the Up button in onOptionsItemSelected, so both
		// ways out persist the order.
		OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				saveSortOrder();
				syncData();
				finish();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backCallback);
	}

	private void setupAddButton() {
		addButton = (FloatingActionButton) findViewById(R.id.fab);
		if (sortMode) addButton.setVisibility(View.GONE);
		else {
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openNewCategory();
				}
			});
		}
	}

	/**
	 * The id is the row's _id from the cursor, which CategoriaActivity uses as the category to
	 * edit.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, CategoriaActivity.class);
		intent.putExtra("MODO", 2);
		intent.putExtra("ID", id);
		startActivity(intent);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		((CategoryCursorAdapter) getListAdapter()).swapCursor(data);
	}

	@Override
	public void onNegativeClick(DialogFragment dialog) {
	}

	/**
	 * Deletes first, then closes the action mode, which ends the multi-selection.
	 */
	@Override
	public void onPositiveClick(DialogFragment dialog) {
		deleteSelectedCategories();
		actionModeCallback.getActionMode().finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorias_list);
		sortMode = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoriesListId = extras.getLong("CATEGORIES_LIST_ID");
			sortMode = extras.getBoolean("SORT_MODE");
		}
		// A 0 list id means no list was supplied, so the repository's current list is used.
		if (categoriesListId == 0) loadCategoriesListId();
		setListAdapter(new CategoryCursorAdapter(this, null, false));
		// Created even in sort mode, because the save and restore state methods query it.
		actionModeCallback = new CategoryActionModeCallback(this, getListView());
		setupHomeNavigation();
		if (!sortMode) getListView().setMultiChoiceModeListener(actionModeCallback);
		setupAddButton();
		syncManager = new WearSyncClient(this);
		getLoaderManager().initLoader(1, null, this);
		setupBackHandler();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Binds the user and the list id; PADRAO = 0 keeps default categories out, and sorting by
		// ORDEM makes adapter positions match stored order, which saveSortOrder depends on.
		String[] projection = { "_id", "NOME", "VISIVEL", "PADRAO", "ORDEM" };
		String[] argumentos = new String[2];
		argumentos[0] = String.valueOf(AccountManager.getLoggedUserId());
		argumentos[1] = String.valueOf(categoriesListId);
		String where = "USUARIO_ID= ? AND PADRAO = 0 AND CATEGORIES_LIST_ID = ?";
		return new CursorLoader(this, TableContract.Categories.contentUri, projection, where, argumentos, "ORDEM");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_categorias, menu);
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
		case android.R.id.home:
			saveSortOrder();
			syncData();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The checked state is restored only while the action mode is active, mirroring
	 * onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (actionModeCallback.isActive()) actionModeCallback.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (actionModeCallback.isActive()) {
			actionModeCallback.saveState(outState);
		}
	}

	/**
	 * The sync client is started before super.onStart and stopped before super.onStop.
	 */
	@Override
	protected void onStart() {
		syncManager.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		syncManager.onStop();
		super.onStop();
	}
}
