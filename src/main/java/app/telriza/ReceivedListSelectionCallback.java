/*
 * Drives the contextual action bar of a multi-choice list of received lists. Creating the mode
 * inflates its menu and keeps that menu and the mode; each check change compares the old and new
 * checked counts and invalidates the mode when the count crosses between one and more than one.
 * Invalidation leads to onPrepareActionMode, which hides the open action while several rows are
 * checked. Open starts ItensListaRecebidaActivity for the single checked list; delete only shows a
 * confirmation dialog.
 */
package app.telriza;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import app.ui2.ConfirmDialog;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.listas_recebidas.ItensListaRecebidaActivity;

public class ReceivedListSelectionCallback implements AbsListView.MultiChoiceModeListener {

    private boolean actionModeActive;
    /**
     * checkedCount keeps the count from the previous check change, so the next change can tell
     * whether the one-versus-many boundary was crossed.
     */
    private int checkedCount, lastPosition;
    private ActionMode actionMode;
    private Menu menu;
    private Activity activity;
    private ListView listView;
    private long userId;

    public ReceivedListSelectionCallback(Activity activity, ListView listView, long userId) {
        this.activity = activity;
        this.listView = listView;
        this.userId = userId;
    }

    /**
     * Visibility comes from the list view's live count, not from checkedCount, which only gates
     * the update; for example with 2 rows checked the open action is hidden, with 1 it is shown.
     */
    private void updateMenu() {

        MenuItem element = menu.findItem(R.id.contextual_open_action);
        // At mode creation checkedCount is 0, so the menu keeps the visibility it was inflated
        // with.
        if (checkedCount > 0) {
            if (listView.getCheckedItemCount() > 1) {
                element.setVisible(false);
            } else {
                element.setVisible(true);
            }
        }
    }

    private void setActionModeActive(boolean actionModeActive) {
        this.actionModeActive = actionModeActive;
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public void showNoticeDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(this.activity.getResources().getString(R.string.dialog_remove_title));
        dialog.setMessage(this.activity.getResources().getString(R.string.dialog_remove_text));
        dialog.show(this.activity.getFragmentManager(), "NoticeDialogFragment");
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.contextual_open_action:
                Intent intent = new Intent(this.activity, ItensListaRecebidaActivity.class);
                intent.putExtra("USUARIO_ID", this.userId);
                // The open action is hidden whenever more than one row is checked, so index 0 is
                // the single checked row's id; getCheckedItemIds returns ids only when the adapter
                // has stable ids.
                intent.putExtra("LISTA_ID", this.listView.getCheckedItemIds()[0]);
                this.activity.startActivity(intent);
                // Finishing the mode after the launch ends the selection so the list returns to
                // normal mode.
                actionMode.finish();
                return true;
            case R.id.contextual_delete_action:
                // Returns true without finishing the mode, so the selection stays while the dialog
                // is shown.
                showNoticeDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.contextual_received_list_menu, menu);
        setActionModeActive(true);
        this.menu = menu;
        setActionMode(actionMode);
        // Resets the count for a new mode, so the first check change compares against zero.
        checkedCount = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        setActionModeActive(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode a_mode, int a_position, long a_id, boolean a_checked) {
        // Read before any invalidate, so the stored count matches the state this change produced.
        int amountChecked = this.listView.getCheckedItemCount();
        this.lastPosition = a_position;
        // Example: going from 1 to 2 checked rows, or from 3 to 1, invalidates; going from 2 to 3
        // does not, since the menu would look the same. Even if prepare runs at once, checkedCount
        // still holds the old value, which is above zero, so updateMenu applies.
        if (this.checkedCount == 1 && (this.listView.getCheckedItemCount() > 1)) a_mode.invalidate();
        if (this.checkedCount > 1 && (this.listView.getCheckedItemCount() == 1))
            a_mode.invalidate();
        this.checkedCount = amountChecked;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        updateMenu();
        return false;
    }
}
