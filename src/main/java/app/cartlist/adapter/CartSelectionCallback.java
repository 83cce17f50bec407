/*
 * Runs the contextual action mode for multi-selecting cart rows: onCreateActionMode turns
 * selection on and tints the status bar, toggleSelection and selectAll change the list of selected
 * item ids and the rows' highlight, and finishing the mode clears both and restores the color. The
 * id and item lists come from the caller, so an adapter reading getSelectedIds sees the same list.
 * The edit menu item is hidden while more than one id is selected, refreshed by invalidating the
 * mode when the count crosses between one and several.
 */
package app.cartlist.adapter;

import app.dao2.ItemData;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.cart.CartListFragment;
import br.com.brarilia.shoppinglist.itens.ItemActivity;

import app.ui2.OptionDialog;

import java.io.Serializable;
import java.util.List;

public class CartSelectionCallback implements ActionMode.Callback {
    private ActionMode actionMode;
    private int statusBarColor;
    private Context context;

    private Fragment fragment;

    private boolean selectionActive;
    private List selectedIds;
    /**
     * Selection size at the last updateActionModeTitle call, reset to 0 when the mode is created.
     */
    private int selectedCount;
    private List items;
    /**
     * Holds a LayoutManager; loops over its children reach only rows currently laid out, and other
     * rows get their highlight from the adapter when bound.
     */
    private RecyclerView.LayoutManager recyclerView;

    public CartSelectionCallback(Context context, Fragment fragment, List items, List selectedIds, RecyclerView.LayoutManager recyclerView) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.setSelectedIds(selectedIds);
        this.recyclerView = recyclerView;
        this.setSelectionActive(false);
    }

    private void selectAll() {
        // The list is rebuilt from empty so no id appears twice; only product rows (type 0) are
        // added.
        getSelectedIds().clear();
        for (Object item : items) {
            ItemData item_data = (ItemData) item;
            if (item_data.getType() == 0) getSelectedIds().add(item_data.getItemId());
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View v = recyclerView.getChildAt(i);
            int viewType = recyclerView.getItemViewType(v);
            if (viewType == 0) v.setSelected(true);
        }
        updateActionModeTitle();
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }


    /**
     * Sets no title: it only invalidates the mode when the count goes from 1 to more or from more
     * to 1, which reruns onPrepareActionMode. Example: 1 selected, then select all with 4 products
     * gives 1 to 4 and an invalidate; 2 to 3 gives none.
     */
    private void updateActionModeTitle() {
        int selectedNow = getSelectedIds().size();
        if (selectedCount == 1 && selectedNow > 1) getActionMode().invalidate();
        if (selectedCount > 1 && selectedNow == 1) getActionMode().invalidate();
        selectedCount = selectedNow;
    }


    //*** implementar ActionMode.Callback

    @Override

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.menu_selection_cart, menu);

        setActionMode(mode);

        selectedCount = 0;

        setSelectionActive(true);

        // The current color is saved before tinting so onDestroyActionMode can restore it.
        statusBarColor = ((AppCompatActivity) context).getWindow().getStatusBarColor();
        ((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.color_action_mode));
        return true;
    }

    // Called when the action mode is about to be exited and destroyed

    @Override

    public void onDestroyActionMode(ActionMode mode) {

        setSelectionActive(false);
        // Clears the shared list in place, so later binds show no highlight; rows on screen are
        // reset directly below.
        getSelectedIds().clear();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setSelected(false);
        }
        ((AppCompatActivity) context).getWindow().setStatusBarColor(statusBarColor);

    }


    // Called each time the action mode is shown. Always called after onCreateActionMode, but

    // may be called multiple times if the mode is invalidated.

    @Override

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        MenuItem item = menu.findItem(R.id.menu_item_edit);
        // At creation the count is 0 and edit keeps its menu default; after that it is hidden for
        // several ids and shown for one.
        if (selectedCount > 0) {
            if (getSelectedIds().size() > 1) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }

        return false;

    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_select_all:
                selectAll();
                return true;
            case R.id.menu_item_edit:
                Intent i = new Intent(context, ItemActivity.class);
                i.putExtra("MODO", 2);
                i.putExtra("ListaID", CartListFragment.currentListId);
                // The first selected id is read into the intent before mode.finish(), which clears
                // the list through onDestroyActionMode. ORIGEM_EDICAO 1 marks this path; a row tap
                // sends 2.
                i.putExtra("ID", (Serializable) getSelectedIds().get(0));
                i.putExtra("ORIGEM_EDICAO", 1);
                i.putExtra("PERMITE_EXCLUIR", true);
                fragment.startActivityForResult(i, 2);
                mode.finish();
                return true;
            case R.id.menu_item_information:
                showNoticeDialog();
                return true;
            default:
                return false;
        }

    }

    public void showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
        OptionDialog dialog = new OptionDialog();
        // The dialog targets the fragment's static instance with request code 4.
        dialog.setTargetFragment(CartListFragment.instance,4);
        dialog.setTitle(context.getResources().getString(R.string.tip_title));
        dialog.setMessage(context.getResources().getString(R.string.tip_info));
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "NoticeDialogFragment");
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public List getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * The view's current highlight decides add or remove, so it must match whether item_id is in
     * the list; bindItem and restoreSelectionState keep them in step. Emptying the list ends the
     * mode. When selection is off nothing changes and the current highlight is returned.
     */
    public boolean toggleSelection(View view, long item_id) {

        if (isSelectionActive()) {
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                getSelectedIds().add(item_id);
            } else {
                int index = getSelectedIds().indexOf(item_id);
                getSelectedIds().remove(index);
            }
            if (getSelectedIds().size() == 0) {
                setSelectionActive(false);
                getActionMode().finish();
            } else {
                updateActionModeTitle();
            }

        }
        return view.isSelected();
    }

}
