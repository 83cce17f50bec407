/*
 * Drives the contextual action mode used to select several list items. It shares the selected-id
 * list with the adapter, which reads it when binding rows. onCreateActionMode turns selection on
 * and tints the status bar. toggleSelection adds or removes ids and ends the mode when none
 * remain, and onDestroyActionMode clears everything and restores the color. Menu actions open the
 * editor for a single item, select all product rows, or show copy, move and delete dialogs. Their
 * results go to ItensListaFragment.instance, told apart by request code.
 */
package app.dao2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import app.ui2.LongChoiceDialogFragment;
import app.ui2.MessageDialog;
import app.ui2.OptionDialog;
import app.lists.ListRepository;

import java.io.Serializable;
import java.util.List;

public class ItemSelectionCallback implements ActionMode.Callback {
	private Context context;
	/**
	 * True between onCreateActionMode and the end of the mode. toggleSelection ignores calls while
	 * it is false.
	 */
	private boolean selecting;
	private List selectedIds;
	private androidx.fragment.app.Fragment fragment;
	private List items;
	/**
	 * Size of the selection as of the last count check. It is used to spot changes between one and
	 * several items.
	 */
	private int selectedCount;
	/**
	 * The status bar color saved at the start of the action mode, restored when the mode ends.
	 */
	private int statusBarColor;
	
	/**
	 * A layout manager. Its child views are the rows currently on screen.
	 */
	private RecyclerView.LayoutManager recyclerView;
	private ActionMode actionMode;
	
	public ItemSelectionCallback(Context ctx, androidx.fragment.app.Fragment frag, List itens, List selectedIds,
			RecyclerView.LayoutManager rv) {
		context = ctx;
		fragment = frag;
		items = itens;
		setSelectedIds(selectedIds);
		recyclerView = rv;
		setSelecting(false);
	}
	
	/**
	 * The view's selected flag decides the outcome: it is flipped first, then the id is added or
	 * removed to match. Returns the new flag, or the unchanged one when not selecting.
	 */
	public boolean toggleSelection(View view, long id) {
		int index = 0;
		
		if (isSelecting()) {
			view.setSelected(!view.isSelected());
			
			if (view.isSelected()) {
				getSelectedIds().add(Long.valueOf(id));
			} else {
				// indexOf boxes the long into a Long, matching the stored Longs. remove then takes
				// the int index, removing by position.
				index = getSelectedIds().indexOf(id);
				getSelectedIds().remove(index);
			}

			// Clearing the last id finishes the action mode, which leads to onDestroyActionMode.
			if (getSelectedIds().size() == 0) {
				setSelecting(false);
				
				getActionMode().finish();
			} else {
 				onSelectionCountChanged();
			}
		}

		return view.isSelected();
	}
	
	/**
	 * Select all: every product row's id goes into the list, including rows not on screen.
	 */
	private void refreshSelection() {
		getSelectedIds().clear();
		
		for (ItemData i : (List<ItemData>) items) {
			if (i.getType() == 0) {
				getSelectedIds().add(i.getItemId());
			}
		}
		
		// Only visible product rows are marked here. Rows that come on screen later get their flag
		// from bindItem or updateSelection.
		for (int x = 0; x < recyclerView.getChildCount(); x++) {
			View v = recyclerView.getChildAt(x);
			
			if (recyclerView
					.getItemViewType(v) == 0) {
				v.setSelected(true);
			}
		}
	}
	
	private void setActionMode(ActionMode actionMode) {
		this.actionMode = actionMode;
	}

	// the menu is refreshed when switching between one and several selected items
	private void onSelectionCountChanged() {
		int currentSize = getSelectedIds().size();

		// Going from 1 to 2 selected, or from 3 to 1, invalidates the menu. Going from 2 to 3 does
		// not.
		if (selectedCount == 1 && currentSize > 1) {
			getActionMode().invalidate();
		}

		if (selectedCount > 1 && currentSize == 1) {
			getActionMode().invalidate();
		}
		
		selectedCount = currentSize;
	}
	
	public boolean isSelecting() {
		return selecting;
	}

	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	/**
	 * Ends selection, empties the shared id list, clears the flag on visible rows and puts the
	 * saved status bar color back.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		setSelecting(false);
		getSelectedIds().clear();

		for (int x = 0; x < recyclerView.getChildCount(); x++) {
			recyclerView.getChildAt(x).setSelected(false);
		}
		
		((AppCompatActivity) context).getWindow().setStatusBarColor(statusBarColor);
	}

	// sets up the selection menu when the action mode starts
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.selection_menu, menu);

		setActionMode(mode);
		selectedCount = 0;
		setSelecting(true);
		
		// The color is saved before being replaced so onDestroyActionMode can restore it.
		statusBarColor = ((AppCompatActivity) context).getWindow().getStatusBarColor();
		((AppCompatActivity) context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.appDarkPrimary));
		
		return true;
	}

	// editing is only offered while a single item is selected
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		MenuItem mi = menu.findItem(R.id.edit_id);

		// Right after creation selectedCount is 0, so the edit item keeps the visibility it has in
		// the menu resource.
		if (selectedCount > 0) {
			if (getSelectedIds().size() > 1) {
				mi.setVisible(false);
			} else {
				mi.setVisible(true);
			}
		}

		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edit_id:
			Intent intent = new Intent(context, ItemActivity.class);
			intent.putExtra("MODO", 2);
			intent.putExtra("ListaID", ItensListaFragment.currentListId);
			// Edit opens the first selected id with ORIGEM_EDICAO 1, then ends the action mode.
			intent.putExtra("ID", (Serializable) this.getSelectedIds()
					.get(0));
			intent.putExtra("ORIGEM_EDICAO", 1);
			intent.putExtra("PERMITE_EXCLUIR", true);
			fragment.startActivityForResult(intent, 2);
			
			mode.finish();
			return true;
		// Delete only opens a confirmation dialog, and the action mode stays open. The result goes
		// to the fragment under request code 4.
		case R.id.delete_id:
			showDeleteDialog();
			
			return true;
		case R.id.select_all_id:
			// After select all, the count check runs so the edit item is hidden when several rows
			// become selected.
			refreshSelection();
			onSelectionCountChanged();
			return true;
		case R.id.move_id:
			showMoveDialog();
			return true;
		case R.id.copy_id:
			showCopyDialog();
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Builds the choice of target lists from the main list cursor and leaves out the list being
	 * viewed.
	 */
	public void showCopyDialog() {
		Cursor c = MainActivity.instance.listAdapter.getCursor();
		boolean hasTargetLists = false;
		// The arrays have one slot fewer than the cursor has rows, leaving room for every list
		// except the source. For example, with 3 lists and the source being one of them, 2 entries
		// are filled.
		String[] listTitles = new String[c.getCount() - 1];
		long[] listIds = new long[c.getCount() - 1];
		int index = 0;
		ListRepository listRepository = new ListRepository(context);
		String sourceListTitle = listRepository.getListName();
		long sourceListId = listRepository.getOrCreateSelectedList();
		
		if (c.moveToFirst()) {
			do {
				// Rows are compared by _id against the selected list's id, and index only advances
				// for rows that are kept.
				if (c.getLong(c.getColumnIndex("_id")) != sourceListId) {
					listTitles[index] = c.getString(c.getColumnIndex("NOME"));
					listIds[index++] = c.getLong(c.getColumnIndex("_id"));
					hasTargetLists = true;
				}
			} while(c.moveToNext());
		}
		
		if (hasTargetLists) {
			LongChoiceDialogFragment dialog = new LongChoiceDialogFragment();
			// The fragment tells the results apart by request code: 5 for copy, 6 for move, 4 for
			// delete.
			dialog.setTargetFragment(ItensListaFragment.instance, 5);
			dialog.setTitle(context.getResources().
					getString(R.string.message_copy_1) + " \"" + sourceListTitle + "\" "
					+ context.getResources().
					getString(R.string.message_move_4) + ":");
			dialog.setMode(1);
			dialog.setOptions(listTitles);
			dialog.setIds(listIds);
			dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
					"NoticeDialogFragment");
		} else {
			// If there is no other list to copy into, an error message is shown instead.
			MessageDialog dialog = new MessageDialog();
			dialog.setMessage(context.getResources().
					getString(R.string.message_not_copy_lists));
			dialog.setTitle(context.getResources().getString(R.string.message_error));
			dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
					"NoticeDialogFragment");
		}
	}

	public void showDeleteDialog() {
		OptionDialog dialog = new OptionDialog();
		dialog.setTargetFragment(ItensListaFragment.instance, 4);
		dialog.setMessage(context.getResources().getString(R.string.message_confirm_remove_1));
		dialog.setTitle(context.getResources().getString(R.string.message_itemlogo_id1));
		dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "NoticeDialogFragment");
	}
	
	/**
	 * Same list-building as showCopyDialog, but with the move title and request code 6.
	 */
	public void showMoveDialog() {
		Cursor c = MainActivity.instance.listAdapter.getCursor();
		boolean hasTargetLists = false;
		String[] listTitles = new String[c.getCount() - 1];
		long[] listIds = new long[c.getCount() - 1];
		int index = 0;
		ListRepository listRepository = new ListRepository(context);
		String sourceListTitle = listRepository.getListName();
		long sourceListId = listRepository.getOrCreateSelectedList();
		
		if (c.moveToFirst()) {
			do {
				if (c.getLong(c.getColumnIndex("_id")) != sourceListId) {
					listTitles[index] = c.getString(c.getColumnIndex("NOME"));
					listIds[index++] = c.getLong(c.getColumnIndex("_id"));
					hasTargetLists = true;
				}
			} while(c.moveToNext());
		}
		
		if (hasTargetLists) {
			LongChoiceDialogFragment dialog = new LongChoiceDialogFragment();
			dialog.setTargetFragment(ItensListaFragment.instance, 6);
			dialog.setMode(1);
			dialog.setTitle(context.getResources().getString(R.string.message_move_1) + " \"" + sourceListTitle +
					"\" " + context.getResources().getString(R.string.message_move_4) + ":");
			dialog.setOptions(listTitles);
			dialog.setIds(listIds);
			dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
					"NoticeDialogFragment");
		} else {
			MessageDialog dialog = new MessageDialog();
			dialog.setMessage(context.getResources().getString(R.string.message_not_move_lists));
			dialog.setTitle(context.getResources().getString(R.string.message_error));
			dialog.show(((AppCompatActivity) context).getSupportFragmentManager(),
					"NoticeDialogFragment");
		}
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
}
