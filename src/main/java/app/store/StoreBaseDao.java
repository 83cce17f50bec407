package app.store;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.base.DataSource;
import app.base.EntityCache;
import app.model.StoreFilter;

import java.util.List;

/**
 * Room DAO for the STORE table (entity StoreFilter); StoreDao is its generated implementation.
 */
public abstract class StoreBaseDao extends DataSource implements EntityCache {

    public abstract Integer countByUser(long userId);

    public abstract StoreFilter findStoreById(long id);

    public abstract List listByUser(long userId);

    public abstract List searchByName(long userId, String code);

    /**
     * The user's stores by sort_order, each with its count of pending list items.
     */
    public abstract List listOrderedByUser(long userId);

    public abstract int maxSortOrder(long userId);

    protected abstract Long queryFirstId(SupportSQLiteQuery query);

    @Override
    protected Long queryForLong(SupportSQLiteQuery query) {
        return queryFirstId(query);
    }
}
