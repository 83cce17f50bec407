/*
 * Runs the contextual action bar for multi-selecting rows of a categories ListView.
 * onCreateActionMode inflates the contextual menu and keeps it. onItemCheckedStateChanged tracks
 * the checked count and invalidates the mode when that count crosses between one and several rows,
 * and onPrepareActionMode then calls updateMenuItems to show or hide Edit. Edit opens
 * CategoriesListActivity for the checked id, while Delete goes through handleDeleteRequest.
 * saveState and restoreState carry the counters across recreation.
 */
package app.category2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import app.lists2.CategoryListLinker;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.categories_lists.CategoriesListActivity;
import br.com.brarilia.shoppinglist.categories_lists.CategoriesListsActivity;

public class CategoryActionModeCallback implements AbsListView.MultiChoiceModeListener {

    private ActionMode actionMode;
    private boolean active;
    private Activity activity;
    private int lastCheckedPosition;
    private ListView listView;
    private Menu menu;
    /**
     * Checked count as of the last check change. It is 0 right after onCreateActionMode, and
     * updateMenuItems leaves Edit untouched until it becomes positive.
     */
    private int previousItemCount;

    public CategoryActionModeCallback(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    // Editing is only offered while exactly one item is checked
    private void updateMenuItems() {
        MenuItem findItem = this.menu.findItem(R.id.menu_edit);
        if (this.previousItemCount > 0) {
            if (this.listView.getCheckedItemCount() > 1) {
                findItem.setVisible(false);
            } else {
                findItem.setVisible(true);
            }
        }
    }

    private void setActive(boolean z) {
        this.active = z;
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public void handleDeleteRequest() {
        // A single checked category that still has lists linked to it is refused with a snackbar,
        // and the mode is closed. The link count is only looked up when exactly one row is
        // checked.
        if (this.listView.getCheckedItemCount() == 1 && new CategoryListLinker(this.activity).countListsByCategoriesList(this.listView.getCheckedItemIds()[0]) > 0) {
            AppUtils.showSnackbar(this.activity, CategoriesListsActivity.coordinatorLayout, R.string.msg_existe_lista_associacao, -2);
            getActionMode().finish();
        } else {
            // Several checked rows, or one row without linked lists, only get a confirmation
            // dialog here; this method itself deletes nothing.
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(this.activity.getResources().getString(R.string.label_excluir_categoria));
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.label_confirm_delete));
            confirmDialog.show(this.activity.getFragmentManager(), "NoticeDialogFragment");
        }
    }

    public ActionMode getActionMode() {
        return this.actionMode;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Must follow onCreateActionMode, because updateMenuItems reads menu and would throw while it
     * is still null.
     */
    public void restoreState(Bundle bundle) {
        this.previousItemCount = bundle.getInt("CAB_TotalItensAnterior");
        this.lastCheckedPosition = bundle.getInt("CAB_LastCheckedPosition");
        updateMenuItems();
    }

    /**
     * These keys must stay identical to the ones read in restoreState.
     */
    public void saveState(Bundle bundle) {
        bundle.putInt("CAB_TotalItensAnterior", this.previousItemCount);
        bundle.putInt("CAB_LastCheckedPosition", this.lastCheckedPosition);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_edit) {
            Intent intent = new Intent(this.activity, CategoriesListActivity.class);
            intent.putExtra("MODO", 2);
            // Only the first checked id is read. Edit is meant for a single row, since
            // updateMenuItems hides it when more than one row is checked.
            intent.putExtra("ID", this.listView.getCheckedItemIds()[0]);
            this.activity.startActivity(intent);
            actionMode.finish();
            return true;
        } else if (itemId != R.id.menu_delete) {
            // Returning false reports the item as not handled here.
            return false;
        } else {
            handleDeleteRequest();
            return true;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
        setActive(true);
        this.menu = menu;
        setActionMode(actionMode);
        // Reset for each new mode, so updateMenuItems does not act on a count left over from an
        // earlier mode.
        this.previousItemCount = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Only the flag is cleared; actionMode and menu still refer to the ended mode.
        setActive(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long j, boolean z) {
        int checkedItemCount = this.listView.getCheckedItemCount();
        this.lastCheckedPosition = i;
        // Invalidates only when the count crosses the one/many boundary. For example, 1->2 hides
        // Edit and 3->1 shows it again, while 2->3 or 0->1 causes no refresh.
        if (this.previousItemCount == 1 && this.listView.getCheckedItemCount() > 1) {
            actionMode.invalidate();
        }
        if (this.previousItemCount > 1 && this.listView.getCheckedItemCount() == 1) {
            actionMode.invalidate();
        }
        this.previousItemCount = checkedItemCount;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        updateMenuItems();
        return false;
    }
}
