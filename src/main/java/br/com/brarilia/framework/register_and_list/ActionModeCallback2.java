/*
 * Wraps an ActionModeCallback for a contextual action bar over a RecyclerView selection. It
 * inflates the given menu resource, remembers the live ActionMode so callers can finish or refresh
 * it, shows or hides one action by selection size, and passes every callback on to the wrapped
 * one. Ending the mode clears the selection and forgets the stored mode.
 */
package br.com.brarilia.framework.register_and_list;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import androidx.recyclerview.selection.SelectionTracker;

import br.com.brarilia.shoppinglist.R;

public class ActionModeCallback2 implements ActionMode.Callback {
    private SelectionTracker selection;
    private ActionModeCallback callback;
    private ActionMode actionMode;
    private int menuResId;

    public ActionModeCallback2(int menuResId, ActionModeCallback callback, SelectionTracker selection) {
        this.selection = selection;
        this.callback = callback;
        this.menuResId = menuResId;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(menuResId, menu);
        setActionMode(mode);
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The single-item action is visible only while at most one item is selected: 2 selected
        // hides it, 1 or 0 shows it. Menus without that item skip the check.
        MenuItem item = menu.findItem(R.id.actionSingleItem);
        if (item != null) {
            if (selection.getSelection().size() > 1) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing first means the wrapped callback already sees an empty selection. The stored
        // mode is dropped last, so getActionMode returns null afterwards.
        selection.clearSelection();
        callback.onDestroyActionMode(mode);
        setActionMode(null);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

}
