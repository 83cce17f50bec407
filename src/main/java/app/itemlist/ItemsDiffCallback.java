/*
 * DiffUtil callback over two raw lists of ItemData, read by position. Identity uses the product id
 * from getItemId, the same value ItemsAdapter exposes as its stable id. Content equality compares
 * the fields a catalog row can show, plus parentId.
 */
package app.itemlist;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two catalog lists: rows are the same product when getItemId matches, and unchanged when
 * the shown values and the list membership (parentId) match too.
 */
public class ItemsDiffCallback extends DiffUtil.Callback {

	private final List oldItems;
	private final List newItems;

	public ItemsDiffCallback(List oldItems, List newItems) {
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	@Override
	public int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public int getNewListSize() {
		return newItems.size();
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return ((ItemData) oldItems.get(oldItemPosition)).getItemId() == ((ItemData) newItems.get(newItemPosition)).getItemId();
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		ItemData oldItem = (ItemData) oldItems.get(oldItemPosition);
		ItemData newItem = (ItemData) newItems.get(newItemPosition);
		// Doubles are compared with ==, so any change in price or weight counts as changed
		// content.
		return equal(oldItem.getName(), newItem.getName())
				&& oldItem.getParentId() == newItem.getParentId()
				&& oldItem.getPrice() == newItem.getPrice()
				&& oldItem.getWeight() == newItem.getWeight()
				&& equal(oldItem.getDescription(), newItem.getDescription())
				&& equal(oldItem.getLabel(), newItem.getLabel());
	}

	private static boolean equal(Object a, Object b) {
		// Null-tolerant equality: two nulls match, and a null against a value does not.
		return (a == null) ? (b == null) : a.equals(b);
	}
}
