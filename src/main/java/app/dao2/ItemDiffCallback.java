/*
 * Tells RecyclerView's DiffUtil how two snapshots of ItemData rows differ: rows are matched by
 * itemId, and matched rows are rebound only when some compared field differs. Sizes come from the
 * two lists, with a null list treated as empty, and elements are cast to ItemData as they are
 * read.
 */
package app.dao2;

import java.util.Arrays;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Keeps references to both lists, not copies, so changes made to them before the diff runs are
 * seen by it.
 */
public class ItemDiffCallback extends DiffUtil.Callback {

    /**
     * Raw lists: any element that is not an ItemData throws ClassCastException when its row is
     * compared.
     */
    private List oldList;
    private List newList;

    public ItemDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    // Null-safe equality: two nulls are equal, a null and a value are not
    private boolean areEqual(Object value1, Object value2) {
        // Starts true so that the case of two nulls, which no branch below handles, returns equal.
        boolean isEqual = true;

        if (value1 != null && value2 == null) {
            isEqual = false;
        }

        if (value1 == null && value2 != null) {
            isEqual = false;
        }

        if (value1 != null && value2 != null) {
            // Delegates to the value's own equals, so Doubles compare exactly and Strings compare
            // case-sensitively.
            isEqual = value1.equals(value2);
        }

        return isEqual;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs that areItemsTheSame has already matched.
        ItemData oldItem = (ItemData) oldList.get(oldItemPosition);
        ItemData newItem = (ItemData) newList.get(newItemPosition);

        // Every field except productId and listId is compared. itemId also decides identity in
        // areItemsTheSame. A listId change alone counts as unchanged.
        return areEqual(oldItem.getName(), newItem.getName()) &&
                areEqual(oldItem.getCategoryName(), newItem.getCategoryName()) &&
                areEqual(oldItem.getUnitName(), newItem.getUnitName()) &&
                areEqual(oldItem.getPriceUnitName(), newItem.getPriceUnitName()) &&
                areEqual(oldItem.getItemId(), newItem.getItemId()) &&
                areEqual(oldItem.getCategoryId(), newItem.getCategoryId()) &&
                areEqual(oldItem.getUnitId(), newItem.getUnitId()) &&
                areEqual(oldItem.getPriceUnitId(), newItem.getPriceUnitId()) &&
                areEqual(oldItem.getType(), newItem.getType()) &&
                areEqual(oldItem.getPosition(), newItem.getPosition()) &&
                areEqual(oldItem.getQuantity(), newItem.getQuantity()) &&
                areEqual(oldItem.getPrice(), newItem.getPrice()) &&
                areEqual(oldItem.getMultiplyValue(), newItem.getMultiplyValue()) &&
                areEqual(oldItem.getHaveTax(), newItem.getHaveTax()) &&
                areEqual(oldItem.getHaveCoupon(), newItem.getHaveCoupon()) &&
                areEqual(oldItem.getTax(), newItem.getTax()) &&
                areEqual(oldItem.getCoupon(), newItem.getCoupon()) &&
                areEqual(oldItem.getCouponType(), newItem.getCouponType()) &&
                areEqual(oldItem.getTotal(), newItem.getTotal()) &&
                Arrays.equals(oldItem.getImage(), newItem.getImage()) &&
                areEqual(oldItem.getChecked(), newItem.getChecked()) &&
                areEqual(oldItem.getNote(), newItem.getNote());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Throws NullPointerException if the new row's itemId is null. A null old itemId just
        // gives false.
        return ((ItemData) newList.get(newItemPosition)).getItemId().equals(((ItemData)oldList.get(oldItemPosition)).getItemId());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base DiffUtil.Callback returns null here, so changed rows are rebound in full with
        // no partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        // A null list reports size 0, so diffing against null reads as every row being inserted or
        // removed.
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
