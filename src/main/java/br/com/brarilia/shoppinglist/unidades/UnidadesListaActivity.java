/*
 * Lists the logged user's units through a CursorLoader on the units content URI, and lets the user
 * add, edit, reorder and delete them. The floating button opens UnidadeActivity in mode 1, and a
 * tapped row opens it in mode 2 with the row id. Multi-selection is handled by
 * UnitSelectionCallback, and a positive confirm deletes the checked rows in one transaction but
 * keeps rows with PADRAO = 1. Leaving through home or back first writes the on-screen order into
 * ORDEM, when the manual order is active, then refreshes the items of the selected list. The sort
 * dialog stores UNITS_ORDER and restarts loader 1, so the list is queried again.
 */
package br.com.brarilia.shoppinglist.unidades;

import app.ui.WifiStateBaseActivity;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui2.AppPreferences;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;
import app.ui2.AppUtils;
import app.account.AccountManager;
import app.sync.ExclusionSync;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.dao2.ListItemManager;
import app.lists.ListRepository;
import app.dialog.SortOrderDialogFragment;
import units.UnitListAdapter;
import units.UnitSelectionCallback;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

public class UnidadesListaActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

	private FloatingActionButton fab;

	/**
	 * Tracks the multi-choice action mode; its state is saved and restored across recreation only
	 * while it is active.
	 */
	private UnitSelectionCallback selectionCallback;

	private void configurarFab() {
		fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				abrirNovaUnidade();
			}
		});
	}

	private void abrirNovaUnidade() {
		final Intent intent = new Intent(this, UnidadeActivity.class);
		intent.putExtra("MODO", 1);
		startActivity(intent);
	}

	/**
	 * The row id is passed to the editor as ID, and the editor uses it together with the user id
	 * to pick the row.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		final Intent intent = new Intent(this, UnidadeActivity.class);
		intent.putExtra("MODO", 2);
		intent.putExtra("ID", id);
		startActivity(intent);
	}

	/**
	 * Gets the selected list, creating one if needed, and asks its item manager to refresh; this
	 * runs when leaving the screen, after the order is saved.
	 */
	private void sincronizar() {
		long listaId = new ListRepository(this).getOrCreateSelectedList();
		ListItemManager manager = new ListItemManager(this, listaId);
		manager.refresh(2);
	}

	/**
	 * Saves the adapter's current order only while UNITS_ORDER is 0; with any other sort mode
	 * ORDEM is left as it is. Each row gets its adapter position as ORDEM and is flagged
	 * SINCRONIZAR 1, so rows shown as ids 7, 3, 9 get ORDEM 0, 1 and 2. Conflict algorithm 2 is
	 * SQLiteDatabase's CONFLICT_ABORT. Sync work is queued once, after the loop.
	 */
	private void salvarOrdem() {
		final SupportSQLiteDatabase database;
		ContentValues updateValues;
		int position;
		final DatabaseInitializer dbinit;
		if (!(AppPreferences.getIntOr(this, "UNITS_ORDER", 0) == 0))
			return;
		dbinit = DatabaseInitializer.getInstance(this);
		database = dbinit.getReadableDatabase();
		String selection;
		for (position = 0; position < getListAdapter().getCount(); position++) {
			// Both values are numbers, so the filter is built inline and no selection arguments
			// are passed.
			selection = "_id = " + getListAdapter().getItemId(position) + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();
			updateValues = new ContentValues();
			updateValues.put("ORDEM", position);
			updateValues.put("SINCRONIZAR", 1);
			database.update("UNIDADES", 2, updateValues, selection, null);

		}
		dbinit.onOpen();
		AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

	}

	/**
	 * Deletes the logged user's checked units except those with PADRAO = 1, and records the
	 * checked ids with ExclusionSync in the same transaction. If either step throws
	 * SQLiteException, the transaction is not marked successful, so endTransaction rolls both back
	 * and status stays 0. Returns the number of deleted rows.
	 */
	private int excluirSelecionadas() {
		SupportSQLiteDatabase database;
		DatabaseInitializer dbinit;

		dbinit = DatabaseInitializer.getInstance(this);
		database = dbinit.getReadableDatabase();
		database.beginTransaction();
		int status = 0;
		ExclusionSync sync = new ExclusionSync(this);
		sync.setType(1);
		sync.setTableName("UNIDADES");
		sync.setFilter("PADRAO <> 1");
		String selection = IdSelectionUtils.getSelection(getListView());
		String[] selectionArgs = IdSelectionUtils.getSelectionArgs(getListView());
		boolean existePadrao;

		// Checked before the delete, while the default rows in the selection still exist, so the
		// notice can say one was kept.
		existePadrao = existePadrao(selection, selectionArgs);

		String query = selection + " AND PADRAO <> 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();
		try {
			sync.addExclusions(database, getListView().getCheckedItemIds());
			status = database.delete("UNIDADES", query, selectionArgs);
			database.setTransactionSuccessful();

		} catch (SQLiteException e) {
			AppUtils.showAlert("Atenção", e.getMessage(), this);
		} finally {
			database.endTransaction();
			dbinit.onOpen();
		}
		// The notice, the sync queue and the change notification run whether or not the delete
		// succeeded.
		if (existePadrao)
			Toast.makeText(this, getResources().getString(R.string.unidade_padrao_nao_excluida), Toast.LENGTH_LONG).show();
		AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
		// The delete went straight to the database rather than through the content resolver, so
		// the units URI is notified here to let the list's loader requery.
		getContentResolver().notifyChange(TableContract.Units.contentUri, null);

		return status;
	}

	/**
	 * True when the selection holds at least one of the user's rows with PADRAO = 1; a query error
	 * shows an alert and yields false.
	 */
	private boolean existePadrao(String selection, String[] selectionArgs) {
		String filter;
		String[] columns = new String[] { "NOME" };
		filter = selection + " AND PADRAO = 1 AND USUARIO_ID = " + AccountManager.getLoggedUserId();
		Cursor cursor;

		DatabaseInitializer dbinit = DatabaseInitializer.getInstance(this);
		SupportSQLiteDatabase database = dbinit.getWritableDatabase();
		boolean exists = false;

		try {
			cursor = database.query(SupportSQLiteQueryBuilder.builder("UNIDADES").columns(columns).selection(filter, selectionArgs).create());
			exists = cursor.moveToFirst();
			cursor.close();
			dbinit.onOpen();
		} catch (Exception e) {
			AppUtils.showAlert("Atenção", e.getMessage(), this);
		}

		return exists;
	}

	private void configurarActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Back runs the same steps as the home button: save the order, refresh the list, then close.
	 */
	private void configurarBackPressed() {
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				salvarOrdem();
				sincronizar();
				finish();
			}
		};
		this.getOnBackPressedDispatcher().addCallback(this, callback);
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.units_list);
		// The adapter starts without a cursor; onLoadFinished supplies one when loader 1 delivers.
		setListAdapter(new UnitListAdapter(this, null, false));
		selectionCallback = new UnitSelectionCallback(this, getListView());
		getListView().setMultiChoiceModeListener(selectionCallback);
		configurarActionBar();
		configurarFab();
		// Loader id 1 is the same id that is restarted after a sort change.
		getLoaderManager().initLoader(1, null, this);
		configurarBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (selectionCallback.isActive())
			selectionCallback.saveState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (selectionCallback.isActive())
			selectionCallback.restoreState(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.units, menu);
		return true;
	}

	/**
	 * Request code 1 is the one onActivityResult3 checks for; the dialog opens with the stored
	 * sort mode, or 0 when none is saved.
	 */
	public void mostrarDialogoOrdenacao() {
		final SortOrderDialogFragment orderDialog = new SortOrderDialogFragment();
		orderDialog.setRequestCode(1);
		orderDialog.setSortOrder(AppPreferences.getIntOr(this, "UNITS_ORDER", 0));
		orderDialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
			salvarOrdem();
			sincronizar();
			finish();
			return true;
		case R.id.menu_order_units:
			mostrarDialogoOrdenacao();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Always filters by the logged user. UNITS_ORDER 1 sorts by NOME with the Unicode collation
	 * from AppUtils; every other value keeps the manual ORDEM order that salvarOrdem writes.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		String[] projecao;
		String selecao;
		String ordenacao;
		ordenacao = "UNIDADES.ORDEM";
		projecao = new String[] { "_id", "NOME", "PADRAO", "ORDEM" };
		selecao = "USUARIO_ID= ?";
		String[] selecaoArgs = new String[] { String.valueOf(AccountManager.getLoggedUserId()) };

		final int sort_order = AppPreferences.getIntOr(this, "UNITS_ORDER", 0);
		if (sort_order == 1)
			ordenacao = AppUtils.toCollateUnicode("NOME");
		return new CursorLoader(this, TableContract.Units.contentUri, projecao, selecao, selecaoArgs, ordenacao);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {
		((UnitListAdapter) getListAdapter()).swapCursor(cursor);
	}

	/**
	 * Swapping in null stops the adapter from holding a cursor the loader is releasing.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		((UnitListAdapter) getListAdapter()).swapCursor(null);

	}

	/**
	 * A RESULT_OK for request 1 stores the chosen SORT_ORDER (0 if the extra is missing) and
	 * reruns the query with the new order; any other result changes nothing.
	 */
	@Override
	public void onActivityResult3(int requestCode, int resultCode, Intent data) {
		super.onActivityResult3(requestCode, resultCode, data);
		if (requestCode == 1) {

			if (resultCode == Activity.RESULT_OK) {
				AppPreferences.setInt(this, "UNITS_ORDER", data.getIntExtra("SORT_ORDER", 0));
				getLoaderManager().restartLoader(1, null, this);

			}
		}

	}

	/**
	 * Deletes the checked rows, then closes the selection's action mode.
	 */
	@Override
	public void onPositiveClick(DialogFragment dialog) {
		excluirSelecionadas();
		selectionCallback.getActionMode().finish();

	}

	/**
	 * Cancelling the confirmation leaves the selection and the action mode open.
	 */
	@Override
	public void onNegativeClick(DialogFragment dialog) {

	}
}
