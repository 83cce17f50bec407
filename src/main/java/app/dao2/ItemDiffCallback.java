package app.dao2;

import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Diffs two lists of ItemData for RecyclerView. Elements are cast to ItemData, and a null list
 * counts as empty.
 */
public class ItemDiffCallback extends DiffUtil.Callback {

    private List oldList;
    private List newList;

    public ItemDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    // Null-safe equality: two nulls are equal, a null and a value are not
    private boolean areEqual(Object value1, Object value2) {
        boolean isEqual = true;

        if (value1 != null && value2 == null) {
            isEqual = false;
        }

        if (value1 == null && value2 != null) {
            isEqual = false;
        }

        if (value1 != null && value2 != null) {
            isEqual = value1.equals(value2);
        }

        return isEqual;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ItemData oldItem = (ItemData) oldList.get(oldItemPosition);
        ItemData newItem = (ItemData) newList.get(newItemPosition);

        // Every field except productId and listId is compared. productId decides identity in
        // areItemsTheSame. A listId change alone counts as unchanged.
        return areEqual(oldItem.getName(), newItem.getName()) &&
                areEqual(oldItem.getBrand(), newItem.getBrand()) &&
                areEqual(oldItem.getCategory(), newItem.getCategory()) &&
                areEqual(oldItem.getBarcode(), newItem.getBarcode()) &&
                areEqual(oldItem.getItemId(), newItem.getItemId()) &&
                areEqual(oldItem.getGroupId(), newItem.getGroupId()) &&
                areEqual(oldItem.getTimestamp(), newItem.getTimestamp()) &&
                areEqual(oldItem.getOwnerId(), newItem.getOwnerId()) &&
                areEqual(oldItem.getQuantity(), newItem.getQuantity()) &&
                areEqual(oldItem.getPriority(), newItem.getPriority()) &&
                areEqual(oldItem.getPrice(), newItem.getPrice()) &&
                areEqual(oldItem.getEstimatedPrice(), newItem.getEstimatedPrice()) &&
                areEqual(oldItem.getUnitType(), newItem.getUnitType()) &&
                areEqual(oldItem.getFavorite(), newItem.getFavorite()) &&
                areEqual(oldItem.getArchived(), newItem.getArchived()) &&
                areEqual(oldItem.getWeight(), newItem.getWeight()) &&
                areEqual(oldItem.getAmount(), newItem.getAmount()) &&
                areEqual(oldItem.getCount(), newItem.getCount()) &&
                areEqual(oldItem.getDiscount(), newItem.getDiscount()) &&
                Arrays.equals(oldItem.getImage(), newItem.getImage()) &&
                areEqual(oldItem.getChecked(), newItem.getChecked()) &&
                areEqual(oldItem.getNote(), newItem.getNote());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Throws NullPointerException if the new row's productId is null. A null old productId
        // just gives false.
        return ((ItemData) newList.get(newItemPosition)).getItemId().equals(((ItemData)oldList.get(oldItemPosition)).getItemId());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base class returns null, so a changed row is rebound in full with no partial
        // payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        int listSize = 0;

        if (newList != null) {
            listSize = newList.size();
        }

        return listSize;
    }

    @Override
    public int getOldListSize() {
        int listSize = 0;

        if (oldList != null) {
            listSize = oldList.size();
        }

        return listSize;
    }
}
