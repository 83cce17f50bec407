package lists;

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
import br.com.brarilia.shoppinglist.listas.ListaActivity;

import app.store.Store;
import app.store.StoreDao2;

import app.ui2.AppPreferences;
import app.ui2.ChoiceDialogFragment;
import app.ui2.ConfirmDialog;

import java.util.List;

/**
 * Multi-choice action mode for the lists screen. Edit and Copy stay visible only while a single list
 * is checked; Copy to stores shows only in multi-store mode. The delete confirmation and the store
 * choice are answered by the host activity (ConfirmListener and ChoiceDialogFragment.Listener).
 */
public class ListMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    private Activity activity;

    private boolean active;

    private ActionMode actionMode;
    private ListView listView;
    private int previousCheckedCount;
    private int lastCheckedPosition;

    private Menu menu;

    public ListMultiChoiceListener(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Edit and Copy are left untouched while previousCheckedCount is 0, which is the state right
     * after onCreateActionMode resets it.
     */
    private void updateMenuVisibility() {
        MenuItem editMenuItem = this.menu.findItem(R.id.action_edit);
        MenuItem copyMenuItem = this.menu.findItem(R.id.action_copy);

        if (previousCheckedCount > 0) {
            boolean single = listView.getCheckedItemCount() <= 1;
            editMenuItem.setVisible(single);
            copyMenuItem.setVisible(single);
        }
        this.menu.findItem(R.id.action_copy_to_stores).setVisible(AppPreferences.isMultiStore(activity));
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * The host deletes the checked lists in onPositiveClick; the default list is kept there.
     */
    public void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(activity.getResources().getString(R.string.delete));
        dialog.setMessage(activity.getResources().getString(R.string.confirm_delete_lists));
        dialog.show(activity.getFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Offers the other stores of this user; the host copies the checked lists in onConfirm.
     */
    public void chooseStores() {
        List<Store> stores = (List<Store>) new StoreDao2(activity).listStores(true);
        String[] names = new String[stores.size()];

        for (int i = 0; i < stores.size(); i++) {
            names[i] = stores.get(i).getName();
        }

        ChoiceDialogFragment dialog = new ChoiceDialogFragment();
        dialog.setTitle(activity.getResources().getString(R.string.copy_to_stores));
        dialog.setOptions(names);
        dialog.setSelectedItems(stores);
        dialog.setMode(2);
        dialog.show(activity.getFragmentManager(), "ChoiceDialogFragment");
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The keys must match those written in saveState. Call this only after the action mode exists,
     * because it reads menu.
     */
    public void restoreState(Bundle savedInstanceState) {
        previousCheckedCount = savedInstanceState.getInt("CAB_TotalItensAnterior");
        lastCheckedPosition = savedInstanceState.getInt("CAB_LastCheckedPosition");
        updateMenuVisibility();
    }

    public void saveState(Bundle b) {
        b.putInt("CAB_TotalItensAnterior", previousCheckedCount);
        b.putInt("CAB_LastCheckedPosition", lastCheckedPosition);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit || itemId == R.id.action_copy) {
            Intent intent = new Intent(activity, ListaActivity.class);
            // MODO 2 renames the list, MODO 3 copies it.
            intent.putExtra("MODO", itemId == R.id.action_edit ? 2 : 3);
            // Edit and Copy are visible only with a single checked list, so index 0 is that list.
            intent.putExtra("ListID", listView.getCheckedItemIds()[0]);
            activity.startActivityForResult(intent, 1);
            mode.finish();
            return true;
        } else if (itemId == R.id.action_delete) {
            confirmDelete();
            return true;
        } else if (itemId == R.id.action_copy_to_stores) {
            chooseStores();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_lists_selection, menu);
        setActive(true);
        this.menu = menu;
        setActionMode(mode);
        // Reset so that counting starts from zero for each new action mode.
        previousCheckedCount = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        setActive(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        final int checkedCount = listView.getCheckedItemCount();
        lastCheckedPosition = position;
        // Invalidates only when the count crosses between 1 and more than 1, which is the only time
        // the visibility of Edit and Copy changes.
        if (previousCheckedCount == 1 && checkedCount > 1) {
            mode.invalidate();
        }
        if (previousCheckedCount > 1 && checkedCount == 1) {
            mode.invalidate();
        }
        previousCheckedCount = checkedCount;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        updateMenuVisibility();
        return true;
    }
}
