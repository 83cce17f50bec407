/*
 * Runs the contextual action bar shown while units are multi-selected in a ListView.
 * onCreateActionMode inflates the delete/edit menu and resets the tracked count.
 * onItemCheckedStateChanged records the checked count and the last toggled position. It
 * invalidates the mode when the count moves between one and more than one, so onPrepareActionMode
 * can hide edit whenever several rows are checked. Delete refuses the default unit when it is the
 * only checked row and otherwise shows a confirmation dialog; edit opens UnidadeActivity for the
 * first checked id. saveState and restoreState carry the count and the position across recreation.
 */
package units;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.unidades.UnidadeActivity;

import app.ui2.ConfirmDialog;

public class UnitSelectionCallback implements AbsListView.MultiChoiceModeListener {
    private Activity activity;

    /**
     * True from onCreateActionMode until onDestroyActionMode.
     */
    private boolean active;

    private ActionMode actionMode;
    private ListView listView;
    /**
     * Checked count after the previous change. It is compared with the new count to decide when
     * the menu must be rebuilt.
     */
    private int previousItemCount;
    /**
     * Position of the most recent toggle. deleteSelected falls back to it when no true entry is
     * found among the checked positions.
     */
    private int lastCheckedPosition;

    private Menu menu;

    public UnitSelectionCallback(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Needs the menu set by onCreateActionMode. With a count of 0 nothing changes, so edit keeps
     * its last visibility. A count of 2 hides edit, and a count of 1 shows it.
     */
    private void updateMenuVisibility() {
        MenuItem editMenuItem = this.menu.findItem(R.id.action_item_edit);

        if (previousItemCount > 0) {
            if (listView.getCheckedItemCount() > 1)
                editMenuItem.setVisible(false);
            else
                editMenuItem.setVisible(true);
        }
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * The PADRAO check runs only when exactly one row is checked, and it reads the row that is
     * still checked.
     */
    public void deleteSelected() {
        if (listView.getCheckedItemCount() == 1)
        {
            SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
            int checkedPosition = lastCheckedPosition;

            // The checked-positions array can hold false entries for rows that were unchecked, so
            // the loop takes the first key whose value is true.
            for (int i = 0; i < checkedPositions.size(); i++)
            {
                if (checkedPositions.valueAt(i))
                {
                    checkedPosition = checkedPositions.keyAt(i);
                    break;
                }
            }

            Cursor cursor = (Cursor)listView.getItemAtPosition(checkedPosition);

            int defaultUnit = cursor.getInt(cursor.getColumnIndex("PADRAO"));

            if (defaultUnit == 1)
            {
                Toast.makeText(activity, activity.getResources()
                        .getString(R.string.nao_e_possivel_excluir_a_unidade_padrao),
                        Toast.LENGTH_LONG).show();

                // Ending the mode stops the delete here, before any confirmation dialog is shown.
                getActionMode().finish();

                return;
            }
        }

        // Reached when several rows are checked, or when the single checked row is not flagged
        // PADRAO.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(activity.getResources().getString(R.string.excluir));
        dialog.setMessage(activity.getResources().getString(R.string.this_unit_will_be_excluded_confirmation));

        dialog.show(this.activity.getFragmentManager(), "NoticeDialogFragment");
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Must run after onCreateActionMode has set the menu, because updateMenuVisibility reads it
     * right away.
     */
    public void restoreState(Bundle bundle) {
        previousItemCount = bundle.getInt("CAB_TotalItensAnterior");

        lastCheckedPosition = bundle.getInt("CAB_LastCheckedPosition");

        updateMenuVisibility();
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("CAB_TotalItensAnterior", previousItemCount);

        bundle.putInt("CAB_LastCheckedPosition", lastCheckedPosition);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_item_delete:
                deleteSelected();
                return true;
            case R.id.action_item_edit:
                // Edit is visible only with one checked row, so the first checked id is the
                // selected unit, sent with MODO 2.
                Intent intent = new Intent(activity, UnidadeActivity.class);

                intent.putExtra("MODO", 2);

                intent.putExtra("ID",
                        listView.getCheckedItemIds()[0]);

                activity.startActivity(intent);

                // Ending the mode after starting the activity closes the action bar.
                actionMode.finish();

                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();

        inflater.inflate(R.menu.menu_multiselect_crud, menu);

        setActive(true);
        this.menu = menu;
        setActionMode(actionMode);

        // Starting at zero means the first check, from 0 to 1, causes no invalidate, and the menu
        // keeps edit as inflated.
        previousItemCount = 0;

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        setActive(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        int currentItenCount = listView.getCheckedItemCount();

        this.lastCheckedPosition = position;

        // Only crossings rebuild the menu: going from 1 to 2 hides edit and going from 2 to 1
        // shows it again. Going from 2 to 3 or from 0 to 1 leaves the menu alone.
        if (previousItemCount == 1 && listView.getCheckedItemCount() > 1) {
            actionMode.invalidate();
        }

        if (previousItemCount > 1 && listView.getCheckedItemCount() == 1) {
            actionMode.invalidate();
        }

        // Stores the count read before the invalidate calls, for comparison on the next change.
        previousItemCount = currentItenCount;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        updateMenuVisibility();

        // Returning false reports the menu as unchanged, even though updateMenuVisibility may have
        // switched edit's visibility.
        return false;
    }
}
