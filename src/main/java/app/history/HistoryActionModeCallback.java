/*
 * Drives the contextual action mode of a multi-choice history ListView. When the mode starts it
 * inflates the history context menu and keeps the mode, its menu and an active-selection flag; the
 * flag is cleared when the mode ends. The menu_uniao item opens ItensHistoricoActivity in MODO 2
 * for the first checked entry and finishes the mode, while the delete item only shows a
 * confirmation dialog and leaves the mode open.
 */
package app.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.ItensHistoricoActivity;
import app.ui2.ConfirmDialog;

public class HistoryActionModeCallback implements AbsListView.MultiChoiceModeListener {
    private ActionMode actionMode;
    private boolean selectionActive;
    private Activity activity;
    private ListView listView;
    private Menu menu;

    public HistoryActionModeCallback(Activity activity, ListView listView){
        this.activity = activity;
        this.listView = listView;
    }

    private void setSelectionActive(boolean b) {
        this.selectionActive = b;
    }

    private void setActionMode(ActionMode mode) {
        this.actionMode = mode;
    }

    /**
     * Builds a ConfirmDialog from the localized confirmation and history-delete strings and shows
     * it under the tag "NoticeDialogFragment".
     */
    public void showNoticeDialog() {
        var dialog = new ConfirmDialog();
        dialog.setTitle(activity.getResources().getString(R.string.confirmation));
        dialog.setMessage(activity.getResources().getString(R.string.history_delete));
        dialog.show(activity.getFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Still returns the last mode after onDestroyActionMode, which only clears the flag; use
     * isSelectionActive to know whether it is live.
     */
    public ActionMode getActionMode(){
        return this.actionMode;
    }

    public boolean isSelectionActive() {
        return this.selectionActive;
    }

    public void onSaveInstanceState(Bundle bundle) {

    }
    public void onRestoreInstanceState(Bundle bundle) {

    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_uniao:

                Intent openDetail = new Intent(activity, ItensHistoricoActivity.class);
                openDetail.putExtra("MODO", 2);
                // Only the first checked id is passed on, so at least one row must be checked when
                // this item is tapped.
                openDetail.putExtra("HistoricoID", listView.getCheckedItemIds()[0]);
                activity.startActivity(openDetail);
                // Finishing the mode makes the framework call onDestroyActionMode, which resets
                // the selection flag.
                mode.finish();
                return true;
            case R.id.menu_delete:
                showNoticeDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_historico_context, menu);
        this.setSelectionActive(true);
        this.setActionMode(mode);
        this.menu = menu;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.setSelectionActive(false);
    }

    /**
     * Returning false tells the framework the menu was not changed on this prepare pass.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
