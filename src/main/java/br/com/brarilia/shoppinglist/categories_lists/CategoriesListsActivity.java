/*
 * Lists the logged-in user's categories lists through a CursorLoader on the categories-lists URI
 * and a CategoryCursorAdapter. Tapping a row opens the categories screen for that list, and the
 * floating button opens the editor in insert mode. Multi-choice selection runs through
 * CategoryActionModeCallback. When the confirm dialog's positive button fires, the checked rows
 * that no products list uses are deleted in one transaction together with their exclusion records.
 * Sync is then queued and the URI notified, so the loader reloads. The coordinator layout is kept
 * in a static field that the snackbar uses.
 */
package br.com.brarilia.shoppinglist.categories_lists;

import app.ui.WifiStateBaseActivity;

import androidx.sqlite.db.SupportSQLiteDatabase;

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

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.categorias.CategoriasListaActivity;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.account.AccountManager;
import app.category2.CategoryActionModeCallback;
import app.category2.CategoryCursorAdapter;
import app.lists2.CategoryListLinker;
import app.sync.ExclusionSync;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.collections.CollectionUtils;

public class CategoriesListsActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

   /**
    * Drives multi-selection. Its state is saved and restored with the activity, and its action
    * mode is finished after a delete.
    */
   private CategoryActionModeCallback selectionCallback;
   private FloatingActionButton addButton;
   /**
    * Set in onCreate and cleared in onDestroy.
    */
   public static CoordinatorLayout coordinatorLayout;

   /**
    * MODO 1 tells the editor to insert; no ID is passed.
    */
   private void openCategoryEditor(){
      Intent intent = new Intent(this, CategoriesListActivity.class);
      intent.putExtra("MODO", 1);

      this.startActivity(intent);
   }

   /**
    * Deletes the checked lists that no products list references and returns how many rows were
    * removed. The exclusion records and the delete share one transaction, so an SQLiteException
    * rolls both back and the count stays 0.
    */
   private int deleteSelected(){
      DatabaseInitializer dbInit = DatabaseInitializer.getInstance(this);
      SupportSQLiteDatabase database = dbInit.getReadableDatabase();
      database.beginTransaction();
      ExclusionSync exclusionSync = new ExclusionSync(this);
      // Type 14 and the table name are set on every exclusion record written for these ids.
      exclusionSync.setType(14);
      exclusionSync.setTableName("CATEGORIES_LISTS");

      int deletedCount = 0;
      boolean recordsInUse = false;

      // Example: checked ids {3, 5, 8}, where id 5 is used by two products lists, become {3, 8}.
      // The lengths 2 and 3 differ, so recordsInUse becomes true.
      long[] selectedIds = filterDeletableIds(getListView().getCheckedItemIds());
      String selection = IdSelectionUtils.buildIdSelection(selectedIds);
      String[] selectionArgs = IdSelectionUtils.buildIdSelectionArgs(selectedIds);

      if(selectedIds.length != getListView().getCheckedItemIds().length)
         recordsInUse = true;

      // The user restriction is concatenated into the SQL after the id selection rather than bound
      // as an argument.
      selection += (" AND USUARIO_ID = "+ AccountManager.getLoggedUserId());

      try {
         // Exclusions are recorded before the delete, for exactly the ids about to be removed.
         exclusionSync.addExclusions(database, selectedIds);
         deletedCount = database.delete("CATEGORIES_LISTS", selection, selectionArgs);

         database.setTransactionSuccessful();

      } catch (SQLiteException e) {
         e.printStackTrace();
      } finally {
         // endTransaction commits only if setTransactionSuccessful was reached; the helper is
         // closed either way.
         database.endTransaction();
         dbInit.close();
      }

      // The indefinite snackbar reports that some selected lists were skipped because they are in
      // use.
      if(recordsInUse)
         AppUtils.showSnackbar(this, coordinatorLayout, R.string.txt_snack_bar_message_category_list_in_use, Snackbar.LENGTH_INDEFINITE);

      // Sync and the change notification run even when nothing was deleted.
      AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
      this.getContentResolver().notifyChange(TableContract.CategoriesLists.contentUri, null);

      return deletedCount;
   }

   /**
    * Keeps only the ids with zero linked products lists, in input order. An empty input gives an
    * empty array.
    */
   private long[] filterDeletableIds(long[] ids){
      CategoryListLinker categoryListLinker = new CategoryListLinker(this);
      List<Long> list = new ArrayList<>(); // ids of the categories lists that no list uses

      for (int i = 0; i < ids.length; i++){
         long count =  categoryListLinker.countListsByCategoriesList(ids[i]);

         if(count == 0)
            list.add(ids[i]);
      }

      return CollectionUtils.toLongArray(list);
   }

   private void setupActionBar(){

      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeButtonEnabled(true);

   }

   private void setupFab(){
      addButton = (FloatingActionButton) findViewById(R.id.fab);

      addButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            openCategoryEditor();
         }
      });
   }

   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
      Intent intent = new Intent(this, CategoriasListaActivity.class);

      intent.putExtra("CATEGORIES_LIST_ID", id);
      this.startActivity(intent);
   }

   @Override
   public void onLoadFinished(Loader loader, Cursor data) {
      CategoryCursorAdapter adapter = (CategoryCursorAdapter) this.getListAdapter();

      // swapCursor does not close the old cursor; the loader manages the cursors it delivers.
      adapter.swapCursor(data);
   }

   @Override
   public void onNegativeClick(DialogFragment dialog) {

   }

   @Override
   public void onPositiveClick(DialogFragment dialog) {
      // The delete runs first, and then the action mode is finished, which ends the selection.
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

      this.setContentView(R.layout.activity_categories_lists);
      // Writes the static field, replacing any layout stored by an earlier instance.
      this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinator_layout);
      // The adapter starts with no cursor; the loader supplies one in onLoadFinished.
      this.setListAdapter(new CategoryCursorAdapter(this, null, false));
      this.selectionCallback = new CategoryActionModeCallback(this, this.getListView());
      this.getListView().setMultiChoiceModeListener(selectionCallback);

      setupActionBar();
      setupFab();
      // Loader id 1 is the only loader started here, and onCreateLoader ignores the id.
      this.getLoaderManager().initLoader(1, null, this);
   }

   @Override
   public Loader onCreateLoader(int id, Bundle args) {
      // Only the id and name of rows owned by the logged user are loaded, in the provider's
      // default order.
      String[] projection = {
            "_id",
            "NAME"};
      String selection = "USUARIO_ID= ?";
      String[] selectionArgs = { String.valueOf(AccountManager.getLoggedUserId())};

      return new CursorLoader(this,
            TableContract.CategoriesLists.contentUri,
            projection,
            selection,
            selectionArgs,
            null
      );
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.menu_categories_lists, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      // Cleared only if the static still points to this activity's own layout, so a newer instance
      // that has replaced it keeps its reference.
      if (coordinatorLayout != null && coordinatorLayout == this.findViewById(R.id.coordinator_layout))
         coordinatorLayout = null;
      super.onDestroy();
   }

   @Override
   public void onLoaderReset(Loader loader) {
      CategoryCursorAdapter adapter = (CategoryCursorAdapter) this.getListAdapter();

      // Drops the adapter's cursor before the loader releases it.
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
