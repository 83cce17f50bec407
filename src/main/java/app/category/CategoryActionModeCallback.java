/*
 * Drives the contextual action bar of a multi-choice category ListView. onCreateActionMode
 * inflates the menu, stores the mode and menu, and resets the counters. Each check change records
 * the toggled row and, when the selection crosses between one row and several, invalidates the
 * mode so onPrepareActionMode can hide or show the edit item. Edit opens the category screen for
 * the checked row. Delete goes through confirmDelete, which refuses a single default row and
 * otherwise shows a confirmation dialog. saveState and restoreState carry the counters across
 * recreation.
 */
package app.category;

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
import br.com.brarilia.shoppinglist.categorias.CategoriaActivity;

import app.ui2.ConfirmDialog;

public class CategoryActionModeCallback implements AbsListView.MultiChoiceModeListener {

	/**
	 * Set by onCreateActionMode and null before it, so updateMenuItems and restoreState need the
	 * action mode to exist first.
	 */
	private Menu menu;
	/**
	 * Checked count seen at the previous check change; compared with the list's current count to
	 * detect a crossing between one and several.
	 */
	private int checkedCount;
	/**
	 * Last toggled row position; confirmDelete falls back to it when no checked entry holds true.
	 */
	private int lastPosition;
	private Activity activity;
	private ListView listView;

	private boolean active;
	private ActionMode actionMode;

	public CategoryActionModeCallback(Activity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	/**
	 * The edit item is visible only while exactly one row is checked. When checkedCount is 0
	 * nothing changes, so the item keeps its previous visibility.
	 */
	private void updateMenuItems() {
		MenuItem menuItem = menu.findItem(R.id.menu_editar);
		if (checkedCount > 0) {
			if (listView.getCheckedItemCount() > 1) {
				menuItem.setVisible(false);
			} else {
				menuItem.setVisible(true);
			}
		}
	}

	private void setActive(boolean active) {
		this.active = active;
	}

	private void setActionMode(ActionMode actionMode) {
		this.actionMode = actionMode;
	}
	
	/**
	 * Only a single checked row can be refused here. With several rows checked, the dialog opens
	 * at once. This method deletes nothing itself.
	 */
	public void confirmDelete() {
		// PADRAO is read only for a single selection, from the row that is checked.
		if (listView.getCheckedItemCount() == 1) {
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			int position = lastPosition;
			// A checked-positions array can keep false entries for rows that were unchecked, so
			// the loop takes the first true entry instead of keyAt(0).
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i)) {
					position = checked.keyAt(i);
					break;
				}
			}
			// The adapter must return a Cursor for each position, or this cast throws.
			Cursor curs = (Cursor)listView.getItemAtPosition(position);
			int index = curs.getColumnIndex("PADRAO");
			int isPadrao = curs.getInt(index);
			if (isPadrao == 1) {
				Toast toast = Toast
						.makeText(
								this.activity,
								activity.getResources().getString(
										R.string.erro_categoria_padrao), Toast.LENGTH_LONG);
				toast.show();
				this.getActionMode().finish();
				return;
			}
		}
		
        ConfirmDialog confirm = new ConfirmDialog();
		confirm.setTitle(activity.getResources().getString(R.string.titulo_exclusao));
		confirm.setMessage(activity.getResources().getString(R.string.msg_confirm_delete_category));
		confirm.show(activity.getFragmentManager(), "NoticeDialogFragment");
	}
	
	public ActionMode getActionMode() {
		return actionMode;
	}	
	
	public boolean isActive() {
		return active;
	};

	/**
	 * Missing keys read as 0. The call to updateMenuItems dereferences menu, so this must run
	 * after onCreateActionMode.
	 */
	public void restoreState(Bundle bundle) {
		checkedCount = bundle.getInt("CAB_TotalItensAnterior");
		lastPosition = bundle.getInt("CAB_LastCheckedPosition");
		updateMenuItems();
	}

	public void saveState(Bundle bundle) {
		bundle.putInt("CAB_TotalItensAnterior", checkedCount);
		bundle.putInt("CAB_LastCheckedPosition", lastPosition);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		Intent intent = null;
		
		switch (item.getItemId()) {
		case (R.id.menu_editar):
			// MODO 2 with the id of the first checked row. The edit item shows only for a single
			// selection, so that id is the selected category's.
			intent = new Intent(activity, br.com.brarilia.shoppinglist.categorias.CategoriaActivity.class);
			intent.putExtra("MODO", 2);
			intent.putExtra("ID", listView.getCheckedItemIds()[0]);
			activity.startActivity(intent);
			mode.finish();
			return true;
		case (R.id.menu_excluir):
			// The mode stays open here; confirmDelete finishes it only when it refuses a default
			// row.
			confirmDelete();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.category_context_menu, menu);

		setActive(true);
		setActionMode(mode);

		this.menu = menu;
		
		// A new mode counts from zero; restoreState may overwrite both values afterwards.
		checkedCount = 0;
		lastPosition = 0;

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		setActive(false);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode,
			int position, long id, boolean checked) {
		// Re-prepare the menu when the selection moves between one and several items
		final int checkedCount = listView.getCheckedItemCount();
		// Example: going from 1 checked row to 2 sees a stored count of 1 and a list count of 2,
		// so invalidate runs and the edit item is hidden. Going from 2 to 1 shows it again. A
		// change from 2 to 3 skips invalidate.
		lastPosition = position;
		
		if (this.checkedCount == 1 && listView.getCheckedItemCount() > 1) {
			mode.invalidate();
		}
		
		if (this.checkedCount > 1 && listView.getCheckedItemCount() == 1) {
			mode.invalidate();
		}

		// Stored only after the comparisons, which need the previous value.
		this.checkedCount = checkedCount;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		updateMenuItems();
		return false;
	}
}
