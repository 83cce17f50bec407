/*
 * Appcompat action-mode callback that inflates menuRes into the mode's menu before handing
 * creation to the listener, and holds the running mode from create until destroy.
 */
package app.dao2;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

/**
 * Action mode callback that inflates the given menu, keeps the running mode and forwards every
 * call to the listener.
 */
public class ActionModeCallbackWrapper implements ActionMode.Callback {

    private final int menuRes;
    private final ActionModeListener listener;
    private ActionMode actionMode;

    public ActionModeCallbackWrapper(int menuRes, ActionModeListener listener) {
        this.menuRes = menuRes;
        this.listener = listener;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        // Inflated before the listener runs, so the listener can find and adjust the menu items in
        // its own onCreateActionMode.
        mode.getMenuInflater().inflate(menuRes, menu);
        return listener.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return listener.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return listener.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        listener.onDestroyActionMode(mode);
        // Cleared after the listener call, so getActionMode returns null once the mode has ended.
        actionMode = null;
    }
}
