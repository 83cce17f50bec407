/*
 * Drives the contextual action bar for multi-selection in a list of product lists. Creating the
 * mode inflates the edit/delete menu. Each checked-state change records the checked count and
 * invalidates the menu when the count moves between one and more than one. Preparing the menu
 * hides edit while several items are checked. Edit opens ProductsListActivity for the checked id,
 * and delete shows a confirmation dialog unless a single checked list still has stores. The count
 * and last position can be saved to and restored from a Bundle.
 */
package app.lists2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.products_lists.ProductsListActivity;
import br.com.brarilia.shoppinglist.products_lists.ProductsListsActivity;

import app.store.StoreDao2;

import app.ui2.ConfirmDialog;
import app.ui2.AppUtils;

public class ProductsListMultiChoiceListener
    implements AbsListView.MultiChoiceModeListener {
  private Menu menu;
  private Activity activity;
  private ActionMode actionMode;
  private ListView listView;
  private boolean active;
  /**
   * Checked count at the last state change; comparing it with the current count detects crossing
   * the one-item boundary.
   */
  private int previousCheckedCount;
  private int lastCheckedPosition;

  public ProductsListMultiChoiceListener( Activity activity,
      ListView listView ) {
    this.activity = activity;
    this.listView = listView;
  }

  private void updateMenuVisibility() {
    MenuItem miEdit = menu.findItem( R.id.action_edit );
    // Nothing is changed while this is 0, as right after onCreateActionMode; menu must already be
    // set. Otherwise edit is visible only when exactly one item is checked.
    if ( previousCheckedCount > 0 ) {
      if ( listView.getCheckedItemCount() > 1 ) {
        miEdit.setVisible( false );
      } else {
        miEdit.setVisible( true );
      }
    }
  }

  private void setActive( boolean active ) {
    this.active = active;
  }

  private void setActionMode( ActionMode actionMode ) {
    this.actionMode = actionMode;
  }

  public void confirmDelete() {
    // a single list that is still referenced cannot be deleted
    if ( listView.getCheckedItemCount() == 1 &&
        ( new StoreDao2( activity ) ).countStoresByProductsList(
            listView.getCheckedItemIds()[0] ) > 0 ) {
      AppUtils.showSnackbar( activity,
          ProductsListsActivity.coordinatorLayout,
          R.string.item_cannot_be_deleted, -2 );
      // The action mode ends and nothing is deleted.
      getActionMode().finish();
    } else {
      ConfirmDialog simpleAlert = new ConfirmDialog();
      simpleAlert.setTitle(
          activity.getResources().getString( R.string.delete ) );
      simpleAlert.setMessage( activity.getResources().getString(
          R.string.confirm_delete_item ) );
      simpleAlert.show( activity.getFragmentManager(), "NoticeDialogFragment" );
    }
  }

  public ActionMode getActionMode() { return actionMode; }

  public boolean isActive() { return active; }

  public void restoreState( Bundle savedInstanceState ) {
    previousCheckedCount =
        savedInstanceState.getInt( "CAB_TotalItensAnterior" );
    lastCheckedPosition =
        savedInstanceState.getInt( "CAB_LastCheckedPosition" );
    updateMenuVisibility();
  }

  public void saveState( Bundle b ) {
    b.putInt( "CAB_TotalItensAnterior", previousCheckedCount );
    b.putInt( "CAB_LastCheckedPosition", lastCheckedPosition );
  }

  @Override
  public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
    int itemId = item.getItemId();
    if ( itemId == R.id.action_edit ) {
        Intent intent = new Intent( activity, ProductsListActivity.class );
        intent.putExtra( "MODO", 2 );
        // Only the first checked id is sent; edit is visible only while a single item is checked.
        intent.putExtra( "ID", listView.getCheckedItemIds()[0] );
        activity.startActivity( intent );
        mode.finish();
        return true;
    } else if ( itemId == R.id.action_delete ) {
        confirmDelete();
        return true;
    } else {
        return false;
    }
  }

  @Override
  public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate( R.menu.checked_list_options_menu, menu );
    setActive( true );
    this.menu = menu;
    setActionMode( mode );
    // Reset so updateMenuVisibility leaves the inflated menu alone until the first check.
    previousCheckedCount = 0;
    return true;
  }

  @Override
  public void onDestroyActionMode( ActionMode mode ) {
    setActive( false );
  }

  @Override
  public void onItemCheckedStateChanged( ActionMode mode, int position,
      long id, boolean checked ) {
    final int checkedCount = listView.getCheckedItemCount();
    lastCheckedPosition = position;
    // invalidate leads to onPrepareActionMode, so edit is re-evaluated only on crossings. For
    // example, 1 to 2 invalidates the menu and 2 to 3 does not.
    if ( previousCheckedCount == 1 &&
        listView.getCheckedItemCount() > 1 ) {
      mode.invalidate();
    }
    if ( previousCheckedCount > 1 &&
        listView.getCheckedItemCount() == 1 ) {
      mode.invalidate();
    }
    previousCheckedCount = checkedCount;
  }

  @Override
  public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
    updateMenuVisibility();
    return false;
  }
}
