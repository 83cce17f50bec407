/*
 * Lists every stored user account through a CursorLoader on the user-accounts URI, with no user
 * filter, and opens ContasActivity in edit mode for a tapped row. AccountsSelectionCallback
 * handles multi-choice selection. Confirming the delete removes the checked accounts together with
 * their barcodes, list items and products in one transaction. If the active account was among
 * them, the activity result carries TROCOU_DE_CONTA and the smallest remaining account id becomes
 * active.
 */
package br.com.brarilia.shoppinglist.contas;

import app.ui.WifiStateBaseActivity;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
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

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import app.account.AccountManager;
import app.accounts.AccountsListAdapter;
import app.accounts.AccountsSelectionCallback;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

public class ContasListaActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

   private AccountsSelectionCallback selectionCallback;

   /**
    * Returns the number of accounts deleted; the related rows are not counted.
    */
   private int deleteSelected(){
      AccountManager accountManager = new AccountManager(this);
      DatabaseInitializer dbInit = DatabaseInitializer.getInstance(this);
      SupportSQLiteDatabase database = dbInit.getReadableDatabase();
      database.beginTransaction();

      int deletedCount = 0;

      // One selection fragment and one argument array serve all four deletes. The fragment is
      // appended right after a column name, so it must read as a condition on that column.
      String selection = IdSelectionUtils.buildCheckedSelection(getListView(), false);
      String[] selectionArgs = IdSelectionUtils.buildCheckedSelectionArgs(getListView());

      try {
         //deletes items related to accounts
         database.delete("CODIGO_BARRAS", "USUARIO_ID" +
                 selection, selectionArgs);
         // Related rows go first, matched by USUARIO_ID, and the accounts last, by _id. An
         // SQLiteException at any step rolls back all four, because the success flag is never set.
         database.delete("ITENS_LISTA", "USUARIO_ID" +
                 selection, selectionArgs);
         database.delete("PRODUTOS", "USUARIO_ID" +
                 selection, selectionArgs);

         //deletes accounts
         deletedCount = database.delete("CONTAS_USUARIOS",
                 "_id" + selection,
                 selectionArgs);

         database.setTransactionSuccessful();

      } catch (SQLiteException e) {
         e.printStackTrace();
      } finally {
         database.endTransaction();
         dbInit.close();
      }

      // Checked only when something was deleted, against the id that AppUtils.getUserId returns.
      if(deletedCount > 0) {
         //checks if the active account was deleted
         if(!accountManager.accountExists(AppUtils.getUserId(this))) {
            Intent i = new Intent();
            i.putExtra("TROCOU_DE_CONTA", true);
            // RESULT_OK with TROCOU_DE_CONTA tells the calling screen that the active account
            // changed.
            this.setResult(Activity.RESULT_OK ,i);
            accountManager.setActiveUserId(accountManager.getMinAccountId());
         }
      }

      // Notified even when the delete failed, so the list reloads either way.
      this.getContentResolver().notifyChange(TableContract.UserAccounts.contentUri, null);

      return deletedCount;
   }

   private void setupActionBar(){

      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeButtonEnabled(true);

   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
      Intent intent = new Intent(this, ContasActivity.class);
      // MODO 2 with the row id opens the account for editing.
      intent.putExtra("MODO", 2);
      intent.putExtra("ID", id);

      this.startActivity(intent);
   }

   @Override
   public void onLoadFinished(Loader loader, Cursor data) {
      AccountsListAdapter adapter = (AccountsListAdapter) this.getListAdapter();

      adapter.swapCursor(data);
   }

   @Override
   public void onNegativeClick(DialogFragment dialog) {

   }

   @Override
   public void onPositiveClick(DialogFragment dialog) {
      // The delete runs before the action mode is finished, so the checked ids are still readable.
      deleteSelected();
      this.selectionCallback.getActionMode().finish();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      this.setContentView(R.layout.activity_user_accounts_list);
      this.setListAdapter(new AccountsListAdapter(this, null, false));
      this.selectionCallback = new AccountsSelectionCallback(this, this.getListView());
      this.getListView().setMultiChoiceModeListener(selectionCallback);

      setupActionBar();
      this.getLoaderManager().initLoader(1, null, this);
   }

   @Override
   public Loader onCreateLoader(int id, Bundle args) {

      String[] projection = {"_id",
         "NOME",
         "EMAIL"};

      // With no selection, every account row is listed regardless of the logged user.
      return new CursorLoader(this,
         TableContract.UserAccounts.contentUri,
         projection,
         null,
         null,
         null
      );

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.menu_user_accounts_list, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onLoaderReset(Loader loader) {
      AccountsListAdapter adapter = (AccountsListAdapter) this.getListAdapter();

      adapter.swapCursor(null);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      switch (item.getItemId()) {
         case android.R.id.home:
            this.finish();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);

      // Selection state is restored, and saved below, only while the action mode is active.
      if(selectionCallback.isActive()) {
         this.selectionCallback.restoreState(savedInstanceState);
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      if (selectionCallback.isActive()) {
         this.selectionCallback.saveState(outState);
      }
   }
}
