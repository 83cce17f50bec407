package app.dao2;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;

import app.model.Assignment;
import app.model.Invoice;

import java.util.List;

public abstract class ItemRepository {

    public abstract int update(Invoice invoice);

    public abstract Invoice findByKey(long itemId, long listId, long userId);

    public abstract List findList(long productId, long listId, long userId);

    public abstract ListInfo findSummary(long itemId, long listId, long userId);

    public abstract int countByUser(long userId);

    public abstract Integer findPosition(long listId);

    public abstract List toDomain(List rows);

    public abstract long insertRow(Invoice invoice);

    public abstract int deleteRow(Invoice invoice);

    /**
     * Looks up the stored invoice by id, listId and userId. Returns 0 without
     * inserting when no stored invoice matches; otherwise returns the updated row count.
     */
    public int saveAndRecord(AppRoomDatabase database, Invoice invoice) {
        Invoice existing = findByKey(invoice.getId(), invoice.getListId(), invoice.getUserId());
        if (existing != null) {
            int rows = update(invoice);
            // The assignment is recorded only when the update touched at least one row. Its
            // globalId and userId come from the item's globalId and userId.
            if (rows > 0) {
                Assignment assignment = new Assignment();
                assignment.setGlobalId(existing.getGlobalId());
                assignment.setType(5);
                assignment.setUserId(existing.getUserId());
                database.getStoreDao().insert(assignment);
            }
            return rows;
        }
        return 0;
    }
}
