/*
 * Callback contract with the four ActionMode.Callback steps: create, prepare, handle item clicks
 * and destroy an action mode.
 */
package br.com.brarilia.framework.register_and_list;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

public interface ActionModeCallback {

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    boolean onCreateActionMode(ActionMode mode, Menu menu);

    void onDestroyActionMode(ActionMode mode);

    boolean onPrepareActionMode(ActionMode mode, Menu menu);

}
