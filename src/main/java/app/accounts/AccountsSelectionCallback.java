/*
 * Tracks the multi-choice action mode of the accounts list: creating it inflates the contextual
 * menu and sets the active flag, destroying it clears the flag, and each check change retitles the
 * mode with the checked count. The flag survives recreation through saveState and restoreState
 * under ACTION_MODE_ATIVO. The delete item only opens a ConfirmDialog on the activity's fragment
 * manager.
 */
package app.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import app.ui2.ConfirmDialog;

import br.com.brarilia.shoppinglist.R;

/**
 * Contextual action mode for multi-selecting accounts; delete asks for confirmation, and the host
 * activity (a ConfirmListener) deletes the checked accounts.
 */
public class AccountsSelectionCallback implements AbsListView.MultiChoiceModeListener {

    private boolean active;
    private ActionMode actionMode;
    private Activity activity;
    private ListView listView;

    public AccountsSelectionCallback(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActive() {
        return active;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("ACTION_MODE_ATIVO", active);
    }

    /**
     * The list view restores its checked rows and restarts the action mode itself.
     */
    public void restoreState(Bundle savedInstanceState) {
        // Falls back to the current value when the key is missing, so a bundle saved without it
        // leaves the flag unchanged.
        active = savedInstanceState.getBoolean("ACTION_MODE_ATIVO", active);
    }

    public void showNoticeDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(this.activity.getResources().getString(R.string.dialog_remove_title));
        dialog.setMessage(this.activity.getResources().getString(R.string.dialog_remove_text));
        dialog.show(this.activity.getFragmentManager(), "NoticeDialogFragment");
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.contextual_delete_action) {
            showNoticeDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.contextual_user_accounts_menu, menu);
        // Kept so the host can reach the running mode through getActionMode.
        this.actionMode = actionMode;
        active = true;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        active = false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Example: checking a third row sets the title to "3".
        mode.setTitle(String.valueOf(listView.getCheckedItemCount()));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework the menu was not changed on this refresh.
        return false;
    }
}
