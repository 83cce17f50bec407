/*
 * Drives the list's contextual action bar for multiple selection. Creating the mode inflates the
 * edit/delete menu and resets the count. Each check change compares the new checked count with the
 * previous one and invalidates the mode when it crosses between one and several; the prepare step
 * then shows edit only for a single row. Edit opens the store screen and ends the mode, delete
 * asks for confirmation, and the count and position survive through a Bundle.
 */
package app.storehistory;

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
import br.com.brarilia.shoppinglist.store_history.StoreHistoryActivity;

import app.ui2.ConfirmDialog;

/**
 * Gerencia a seleção múltipla da lista de lojas para edição ou exclusão.
 */
public class StoreHistoryActionModeCallback implements AbsListView.MultiChoiceModeListener {
    /**
     * Checked count seen at the previous check change, used to detect crossing between one and
     * several selections.
     */
    private int checkedCount;
    private Menu menu;
    private ListView listView;
    private Activity activity;
    private boolean active;
    /**
     * Recorded on every check change and otherwise only written by saveState and read back by
     * restoreState.
     */
    private int lastCheckedPosition;
    private ActionMode actionMode;

    public StoreHistoryActionModeCallback(Activity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Needs menu set by onCreateActionMode. When the stored count is zero the edit item keeps its
     * inflated visibility; otherwise it is hidden for two or more checked rows and shown for one.
     */
    private void updateMenuItems() {
        MenuItem item = menu.findItem(R.id.action_edit);
        if (checkedCount > 0) {
            if (listView.getCheckedItemCount() > 1) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
    }

    private void setActive(boolean value) {
        active = value;
    }

    private void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    /**
     * Exibe confirmação antes de excluir as lojas selecionadas.
     */
    public void showNoticeDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(activity.getResources().getString(R.string.user_history_delete_title));
        dialog.setMessage(activity.getResources().getString(R.string.user_history_delete_edit));
        dialog.show(activity.getFragmentManager(), "NoticeDialogFragment");
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Reads the same keys saveState writes; the menu refresh requires the action mode to have been
     * created already.
     */
    public void restoreState(Bundle savedInstanceState) {
        // Restaura o estado da seleção
        checkedCount = savedInstanceState.getInt("CAB_TotalItensAnterior");
        lastCheckedPosition = savedInstanceState.getInt("CAB_LastCheckedPosition");

        // Atualiza os itens do menu de ações.
        this.updateMenuItems();
    }

    public void saveState(Bundle bundle) {
        // Salva o estado da seleção
        bundle.putInt("CAB_TotalItensAnterior", checkedCount);
        bundle.putInt("CAB_LastCheckedPosition", lastCheckedPosition);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            // Editar o item selecionado
            Intent itemEdt = new Intent(activity, StoreHistoryActivity.class);
            itemEdt.putExtra("MODO", 2);
            // Takes the first checked id; the edit item is hidden whenever more than one row is
            // checked.
            itemEdt.putExtra("ID", listView.getCheckedItemIds()[0]);
            activity.startActivity(itemEdt);
            // Finishing the mode triggers onDestroyActionMode, which clears the active flag.
            mode.finish(); // Ação concluída
            return true;
        } else if (itemId == R.id.action_delete) {
            // Excluir os items selecionados
            showNoticeDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.edit_history,
                menu
        );
        setActive(true);
        this.menu = menu;
        setActionMode(mode);
        // Each new mode starts from zero, so the first check change never invalidates.
        checkedCount = 0;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        setActive(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked) {
        // Example: previous count 1, checking a second row gives 2, so the mode is invalidated and
        // edit hidden; unchecking back to 1 invalidates again and shows it.
        int itemQt = listView.getCheckedItemCount();
        lastCheckedPosition = position;

        // Remover o item menu de uso único
        if (checkedCount == 1 && listView.getCheckedItemCount() > 1)
            mode.invalidate();

        // Adicionar o item no menu de uso único
        if (checkedCount > 1 && listView.getCheckedItemCount() == 1)
            mode.invalidate();

        checkedCount = itemQt;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        updateMenuItems();
        return false;
    }

}
