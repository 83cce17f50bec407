/*
 * Stores StoreFilter objects as rows of the STORE table through Room and reads them back, either
 * alone or paired with a count of pending list items. The constructor builds three statement
 * adapters that hold the insert, delete and update SQL. Each public write method runs its adapter
 * call inside a database transaction, so an exception rolls the write back. Read methods take a
 * pooled RoomSQLiteQuery, bind user or id arguments, map each cursor row column by column, then
 * close the cursor and release the query in finally. The untyped overrides near the end cast their
 * Object arguments to StoreFilter and forward to the typed methods.
 */
package app.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.base.ItemListener;
import app.model.StoreFilter;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ties the StoreBaseDao contract to one RoomDatabase, and every method here goes through that
 * single database field. The base class's replace and insertAll are reached only inside the
 * transactions opened by replaceStore and insertAll.
 */
public final class StoreDao extends StoreBaseDao {
    /**
     * Supplies the transactions, the query path through DBUtil and the statements the three
     * adapters run. It is set once in the constructor.
     */
    private final RoomDatabase database;

    /**
     * Inserts one StoreFilter as a new STORE row, with all 15 columns bound from its getters.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes by `_id` alone, so no other field of the passed object affects which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites all 15 columns of the row whose `_id` matches the object's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Only builds the adapters, and no SQL runs here. Statements execute only when a write method
     * is called.
     */
    public StoreDao(RoomDatabase database) {
        this.database = database;
        // The column list in createQuery and the bind positions below must stay in the same order,
        // because each getter is written to the placeholder at its position.
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation, such as a duplicate key, fail this
                // statement with an exception. insertStore then never marks its transaction
                // successful, so nothing is committed.
                return "INSERT OR ABORT INTO `STORE` (`NAME`,`NORMALIZED_NAME`,`TYPE`,`ORDEM`,`REQUIRED`,`PRODUCTS_LIST_ID`,`CUSTOMIZED_CATEGORY_SORT_ORDER`,`REMEMBER_PRICES_FROM_THIS_STORE`,`_id`,`sort_order`,`ID_GLOBAL`,`SINCRONIZAR`,`USUARIO_ID`,`SEQUENCIAL`,`item_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The adapter receives untyped objects, and the cast throws ClassCastException for
            // anything that is not a StoreFilter.
            @Override
            protected void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (StoreFilter) value);
            }

            // Positions run 1 to 15 in the order of the column list: getCode goes to NAME,
            // getRegion to NORMALIZED_NAME, getActiveFlag to TYPE and so on, with getId at 9 for
            // `_id` and getItemStatus at 15. Each nullable getter is checked first, so a null
            // field becomes SQL NULL instead of an unboxing NullPointerException.
            protected void bind(SupportSQLiteStatement stmt, StoreFilter value) {
                if (value.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCode());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRegion());
                }
                // TYPE receives getActiveFlag as an integer through bindLong, with the Integer
                // widened to long.
                if (value.getActiveFlag() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getActiveFlag());
                }
                if (value.getLimitCount() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getLimitCount());
                }
                if (value.getOffset() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getOffset());
                }
                if (value.getCompanyId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getCompanyId());
                }
                if (value.getPageSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPageSize());
                }
                if (value.getPageNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getPageNumber());
                }
                // Position 9 is `_id`. A null id is bound as NULL rather than skipped, so every
                // placeholder still gets a value.
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getId());
                }
                if (value.getSortOrder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getSortOrder());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getGlobalId());
                }
                if (value.getSynchronize() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getSynchronize());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getUserId());
                }
                if (value.getSequential() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getSequential());
                }
                // Position 15, item_status, is the last placeholder of the insert.
                if (value.getItemStatus() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getItemStatus());
                }
            }
        };
        // The deletion adapter's only parameter is the row key taken from getId.
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // handle reports how many rows this removed, so 0 means no row had that id.
                return "DELETE FROM `STORE` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (StoreFilter) value);
            }

            protected void bind(SupportSQLiteStatement stmt, StoreFilter value) {
                // With a null id the clause becomes `_id` = NULL, which SQL never treats as true.
                // The delete then removes nothing and returns 0.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // Update adapter. Positions 1 to 15 mirror the insert binding exactly, and position 16
        // repeats the id for the WHERE clause.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                // The SET list includes `_id` itself, bound from the same getId as the WHERE
                // parameter. The key is therefore rewritten to its own value and the row keeps its
                // id. OR ABORT fails the statement on a constraint violation.
                return "UPDATE OR ABORT `STORE` SET `NAME` = ?,`NORMALIZED_NAME` = ?,`TYPE` = ?,`ORDEM` = ?,`REQUIRED` = ?,`PRODUCTS_LIST_ID` = ?,`CUSTOMIZED_CATEGORY_SORT_ORDER` = ?,`REMEMBER_PRICES_FROM_THIS_STORE` = ?,`_id` = ?,`sort_order` = ?,`ID_GLOBAL` = ?,`SINCRONIZAR` = ?,`USUARIO_ID` = ?,`SEQUENCIAL` = ?,`item_status` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (StoreFilter) value);
            }

            // Any change to the order of columns in the SET list must be made here too. For
            // example, moving sort_order in the SQL would leave getSortOrder bound at 10 against a
            // different column.
            protected void bind(SupportSQLiteStatement stmt, StoreFilter value) {
                if (value.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCode());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRegion());
                }
                if (value.getActiveFlag() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getActiveFlag());
                }
                if (value.getLimitCount() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getLimitCount());
                }
                if (value.getOffset() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getOffset());
                }
                if (value.getCompanyId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getCompanyId());
                }
                if (value.getPageSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPageSize());
                }
                if (value.getPageNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getPageNumber());
                }
                // This is the same id bound at position 16 below. When it is null, no row matches
                // the WHERE clause and the update changes 0 rows.
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getId());
                }
                if (value.getSortOrder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getSortOrder());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getGlobalId());
                }
                if (value.getSynchronize() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getSynchronize());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getUserId());
                }
                if (value.getSequential() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getSequential());
                }
                if (value.getItemStatus() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getItemStatus());
                }
                // WHERE `_id` = ?
                if (value.getId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getId());
                }
            }
        };
    }

    /**
     * Returns an empty list because this DAO uses no type converters. Every field is bound and
     * read directly as a string or an integer.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Runs the delete adapter inside its own transaction and returns the number of rows removed,
     * which is 0 when no row has the entity's id.
     */
    public int deleteStore(final StoreFilter entity) {
        // Room's guard that throws if this blocking call is made while a suspending Room
        // transaction is open.
        database.assertNotSuspendingTransaction();
        // If a transaction is already open on this connection, this one nests inside it, and the
        // outer transaction decides whether the delete is kept.
        database.beginTransaction();
        try {
            // handle binds the entity's id, runs the delete and returns the count of removed rows.
            final int _total = deleteAdapter.handle(entity);
            // Success is marked only after handle returns. An exception skips this line, and
            // endTransaction then rolls back.
            database.setTransactionSuccessful();
            return _total;
        } finally {
            // Runs on every path, so the transaction is never left open. It commits only if
            // setTransactionSuccessful was reached.
            database.endTransaction();
        }
    }

    /**
     * Returns the SQLite row id of the new row. A constraint failure throws out of
     * insertAndReturnId, and the row is rolled back.
     */
    public long insertStore(final StoreFilter entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId binds all 15 fields, runs the insert and returns the new row's id.
            final long _result = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the count of rows changed, which is 0 when the id is null or not in the table.
     */
    public int updateStore(final StoreFilter entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds 16 values (the 15 columns plus the id again for WHERE) and returns the
            // count of updated rows.
            final int _total = updateAdapter.handle(entity);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the base class's replace inside one transaction, so whatever it issues on this database
     * commits or rolls back as one unit.
     */
    public void replaceStore(final StoreFilter oldEntity, final StoreFilter newEntity) {
        database.beginTransaction();
        try {
            // super is needed here because the replace override further down routes back into
            // replaceStore. An unqualified call would loop between the two methods.
            super.replace(oldEntity, newEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every entity in the list in one transaction and returns the summed count of removed
     * rows. An empty list removes nothing and returns 0.
     */
    @Override
    public int deleteAll(final List entityList) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple reuses one delete statement for every element, binding each entity's
            // id in turn.
            final int _total = deleteAdapter.handleMultiple(entityList);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the base class's insertAll inside one transaction, committed only if it returns without
     * throwing. Its int result is passed back unchanged.
     */
    @Override
    public int insertAll(final List items, final ItemListener listener) {
        database.beginTransaction();
        try {
            // super is required because this class overrides insertAll, so an unqualified call
            // would recurse into this method forever.
            final int _result = super.insertAll(items, listener);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts the user's stores. count(1) always yields exactly one non-null row, so a user with no
     * stores gets 0.
     */
    @Override
    public Integer countByUser(final long userId) {
        // usuario_id is the column the insert fills from getUserId, so only stores saved with this
        // user id are counted.
        final String _sql = "SELECT count(1) from store where usuario_id = ?";
        // Takes a pooled query object sized for one argument. The release in finally returns it to
        // the pool, so every acquire must reach that release.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        // The false flag tells DBUtil not to copy the result, and the null means there is no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final Integer _result;
            // moveToFirst is false only for an empty result.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if ((_cursor.isNull(0))) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both steps run even when
            // reading throws.
            _cursor.close();
            query.release();
        }
    }

    /**
     * Looks up a store by `_id` and returns a new StoreFilter filled from that row, or null when
     * no row matches.
     */
    @Override
    public StoreFilter findStoreById(final long id) {
        // SELECT * returns every STORE column. The mapping below finds each one by name, so the
        // physical column order does not matter.
        final String _sql = "SELECT * FROM STORE WHERE _id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            // Column positions are resolved by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if a listed column is missing
            // from the result.
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "NORMALIZED_NAME");
            final int _cursorIndexOfActiveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
            final int _cursorIndexOfLimitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDEM");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUIRED");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "CUSTOMIZED_CATEGORY_SORT_ORDER");
            final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "REMEMBER_PRICES_FROM_THIS_STORE");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSynchronize = CursorUtil.getColumnIndexOrThrow(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequential = CursorUtil.getColumnIndexOrThrow(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
            final StoreFilter _result;
            // Only the first row is read, so if more than one row matched, the rest would be
            // ignored.
            if (_cursor.moveToFirst()) {
                final StoreFilter _tmp;
                // Each column below is tested with isNull before reading, so SQL NULL stays null
                // in the boxed field instead of becoming 0. Read types follow the setters: for
                // example, TYPE and ORDEM are read as int, and PRODUCTS_LIST_ID and `_id` as long.
                _tmp = new StoreFilter();
                final String _tmpCode;
                if ((_cursor.isNull(_cursorIndexOfCode))) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _tmp.setCode(_tmpCode);
                final String _tmpRegion;
                if ((_cursor.isNull(_cursorIndexOfRegion))) {
                    _tmpRegion = null;
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                }
                _tmp.setRegion(_tmpRegion);
                final Integer _tmpActiveFlag;
                if ((_cursor.isNull(_cursorIndexOfActiveFlag))) {
                    _tmpActiveFlag = null;
                } else {
                    _tmpActiveFlag = _cursor.getInt(_cursorIndexOfActiveFlag);
                }
                _tmp.setActiveFlag(_tmpActiveFlag);
                final Integer _tmpLimitCount;
                if ((_cursor.isNull(_cursorIndexOfLimitCount))) {
                    _tmpLimitCount = null;
                } else {
                    _tmpLimitCount = _cursor.getInt(_cursorIndexOfLimitCount);
                }
                _tmp.setLimitCount(_tmpLimitCount);
                final Integer _tmpOffset;
                if ((_cursor.isNull(_cursorIndexOfOffset))) {
                    _tmpOffset = null;
                } else {
                    _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                }
                _tmp.setOffset(_tmpOffset);
                final Long _tmpCompanyId;
                if ((_cursor.isNull(_cursorIndexOfCompanyId))) {
                    _tmpCompanyId = null;
                } else {
                    _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
                }
                _tmp.setCompanyId(_tmpCompanyId);
                final Integer _tmpPageSize;
                if ((_cursor.isNull(_cursorIndexOfPageSize))) {
                    _tmpPageSize = null;
                } else {
                    _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
                }
                _tmp.setPageSize(_tmpPageSize);
                final Integer _tmpPageNumber;
                if ((_cursor.isNull(_cursorIndexOfPageNumber))) {
                    _tmpPageNumber = null;
                } else {
                    _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
                }
                _tmp.setPageNumber(_tmpPageNumber);
                final Long _tmpId;
                if ((_cursor.isNull(_cursorIndexOfId))) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _tmp.setId(_tmpId);
                final Integer _tmpSortOrder;
                if ((_cursor.isNull(_cursorIndexOfSortOrder))) {
                    _tmpSortOrder = null;
                } else {
                    _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                }
                _tmp.setSortOrder(_tmpSortOrder);
                final Long _tmpGlobalId;
                if ((_cursor.isNull(_cursorIndexOfGlobalId))) {
                    _tmpGlobalId = null;
                } else {
                    _tmpGlobalId = _cursor.getLong(_cursorIndexOfGlobalId);
                }
                _tmp.setGlobalId(_tmpGlobalId);
                final Integer _tmpSynchronize;
                if ((_cursor.isNull(_cursorIndexOfSynchronize))) {
                    _tmpSynchronize = null;
                } else {
                    _tmpSynchronize = _cursor.getInt(_cursorIndexOfSynchronize);
                }
                _tmp.setSynchronize(_tmpSynchronize);
                final Long _tmpUserId;
                if ((_cursor.isNull(_cursorIndexOfUserId))) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                _tmp.setUserId(_tmpUserId);
                final Long _tmpSequential;
                if ((_cursor.isNull(_cursorIndexOfSequential))) {
                    _tmpSequential = null;
                } else {
                    _tmpSequential = _cursor.getLong(_cursorIndexOfSequential);
                }
                _tmp.setSequential(_tmpSequential);
                final Integer _tmpItemStatus;
                if ((_cursor.isNull(_cursorIndexOfItemStatus))) {
                    _tmpItemStatus = null;
                } else {
                    _tmpItemStatus = _cursor.getInt(_cursorIndexOfItemStatus);
                }
                _tmp.setItemStatus(_tmpItemStatus);
                _result = _tmp;
            } else {
                _result = null;
            }
            // A null result means no store had the id, so callers must check before using it.
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query is
            // returned in every case.
            _cursor.close();
            query.release();
        }
    }

    /**
     * Returns one StoreItem per store of the user, sorted by normalized_name. Each item carries
     * the StoreFilter in entity and the pending item count in position.
     */
    @Override
    public List listByUser(final long userId) {
        // For each store row, the correlated subquery counts the itens_lista rows whose list has
        // this store's `_id` and belongs to the user, with checado other than 1 and tipo 0.
        // Example: two of the user's lists on store 5 holding items with checado 0, 1 and 0, all
        // tipo 0, give pending_items 2. An item whose checado is NULL fails the <> test and is not
        // counted.
        final String _sql = "SELECT store.*, (select count(1) from itens_lista join listas on (itens_lista.lista_id = listas._id and itens_lista.checado <> 1 and itens_lista.tipo = 0 and listas.store_id = store._id and listas.usuario_id = ?)) AS pending_items from store where usuario_id = ? ORDER BY normalized_name";
        // There are two placeholders: the first ? is in the subquery and the second in the outer
        // WHERE.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Index 1 is the subquery's usuario_id and index 2 is the outer store filter. Both take
        // userId, but a placeholder added to the SQL would shift every later index.
        query.bindLong(_argIndex, userId);
        _argIndex = 2;
        query.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "NORMALIZED_NAME");
            final int _cursorIndexOfActiveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
            final int _cursorIndexOfLimitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDEM");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUIRED");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "CUSTOMIZED_CATEGORY_SORT_ORDER");
            final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "REMEMBER_PRICES_FROM_THIS_STORE");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSynchronize = CursorUtil.getColumnIndexOrThrow(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequential = CursorUtil.getColumnIndexOrThrow(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
            final int _cursorIndexOfPendingItems = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_items");
            // The cursor's row count sets the list's initial capacity.
            final List<StoreItem> _result = new ArrayList<StoreItem>(_cursor.getCount());
            // moveToNext starts before the first row and visits each row once. An empty result
            // leaves the returned list empty, never null.
            while(_cursor.moveToNext()) {
                final StoreItem _item;
                _item = new StoreItem();
                final StoreFilter _item_1;
                // The store stays null when every one of its columns is null
                if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfRegion) && _cursor.isNull(_cursorIndexOfActiveFlag) && _cursor.isNull(_cursorIndexOfLimitCount) && _cursor.isNull(_cursorIndexOfOffset) && _cursor.isNull(_cursorIndexOfCompanyId) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSortOrder) && _cursor.isNull(_cursorIndexOfGlobalId) && _cursor.isNull(_cursorIndexOfSynchronize) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfSequential) && _cursor.isNull(_cursorIndexOfItemStatus))) {
                    _item_1 = new StoreFilter();
                    final String _tmpCode;
                    if ((_cursor.isNull(_cursorIndexOfCode))) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    _item_1.setCode(_tmpCode);
                    final String _tmpRegion;
                    if ((_cursor.isNull(_cursorIndexOfRegion))) {
                        _tmpRegion = null;
                    } else {
                        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                    }
                    _item_1.setRegion(_tmpRegion);
                    final Integer _tmpActiveFlag;
                    if ((_cursor.isNull(_cursorIndexOfActiveFlag))) {
                        _tmpActiveFlag = null;
                    } else {
                        _tmpActiveFlag = _cursor.getInt(_cursorIndexOfActiveFlag);
                    }
                    _item_1.setActiveFlag(_tmpActiveFlag);
                    final Integer _tmpLimitCount;
                    if ((_cursor.isNull(_cursorIndexOfLimitCount))) {
                        _tmpLimitCount = null;
                    } else {
                        _tmpLimitCount = _cursor.getInt(_cursorIndexOfLimitCount);
                    }
                    _item_1.setLimitCount(_tmpLimitCount);
                    final Integer _tmpOffset;
                    if ((_cursor.isNull(_cursorIndexOfOffset))) {
                        _tmpOffset = null;
                    } else {
                        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                    }
                    _item_1.setOffset(_tmpOffset);
                    final Long _tmpCompanyId;
                    if ((_cursor.isNull(_cursorIndexOfCompanyId))) {
                        _tmpCompanyId = null;
                    } else {
                        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
                    }
                    _item_1.setCompanyId(_tmpCompanyId);
                    final Integer _tmpPageSize;
                    if ((_cursor.isNull(_cursorIndexOfPageSize))) {
                        _tmpPageSize = null;
                    } else {
                        _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
                    }
                    _item_1.setPageSize(_tmpPageSize);
                    final Integer _tmpPageNumber;
                    if ((_cursor.isNull(_cursorIndexOfPageNumber))) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
                    }
                    _item_1.setPageNumber(_tmpPageNumber);
                    final Long _tmpId;
                    if ((_cursor.isNull(_cursorIndexOfId))) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    _item_1.setId(_tmpId);
                    final Integer _tmpSortOrder;
                    if ((_cursor.isNull(_cursorIndexOfSortOrder))) {
                        _tmpSortOrder = null;
                    } else {
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                    }
                    _item_1.setSortOrder(_tmpSortOrder);
                    final Long _tmpGlobalId;
                    if ((_cursor.isNull(_cursorIndexOfGlobalId))) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getLong(_cursorIndexOfGlobalId);
                    }
                    _item_1.setGlobalId(_tmpGlobalId);
                    final Integer _tmpSynchronize;
                    if ((_cursor.isNull(_cursorIndexOfSynchronize))) {
                        _tmpSynchronize = null;
                    } else {
                        _tmpSynchronize = _cursor.getInt(_cursorIndexOfSynchronize);
                    }
                    _item_1.setSynchronize(_tmpSynchronize);
                    final Long _tmpUserId;
                    if ((_cursor.isNull(_cursorIndexOfUserId))) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                    }
                    _item_1.setUserId(_tmpUserId);
                    final Long _tmpSequential;
                    if ((_cursor.isNull(_cursorIndexOfSequential))) {
                        _tmpSequential = null;
                    } else {
                        _tmpSequential = _cursor.getLong(_cursorIndexOfSequential);
                    }
                    _item_1.setSequential(_tmpSequential);
                    final Integer _tmpItemStatus;
                    if ((_cursor.isNull(_cursorIndexOfItemStatus))) {
                        _tmpItemStatus = null;
                    } else {
                        _tmpItemStatus = _cursor.getInt(_cursorIndexOfItemStatus);
                    }
                    _item_1.setItemStatus(_tmpItemStatus);
                } else {
                    _item_1 = null;
                }
                _item.entity = _item_1;
                final int _tmpPendingItems;
                // pending_items comes from count(), so it is never NULL and is read without an
                // isNull check. For the example above it is 2.
                _tmpPendingItems = _cursor.getInt(_cursorIndexOfPendingItems);
                // position holds the pending item count, not a list index.
                _item.position = _tmpPendingItems;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }

    /**
     * Works like listByUser but keeps only stores whose normalized_name starts with code, or has a
     * word after a space that starts with code.
     */
    @Override
    public List searchByName(final long userId, final String code) {
        // The two LIKE tests cover a prefix and a later word. With code "mar", "mart" matches the
        // first test and "big mart" the second, while "smart" matches neither. SQLite's default
        // LIKE ignores ASCII case, and any % or _ inside code acts as a wildcard.
        final String _sql = "SELECT store.*, (select count(1) from itens_lista join listas on (itens_lista.lista_id = listas._id and itens_lista.checado <> 1 and itens_lista.tipo = 0 and listas.store_id = store._id and listas.usuario_id = ?)) AS pending_items from store where usuario_id = ?\tAND\t(normalized_name like ? || '%' OR normalized_name like '% ' || ? || '%') ORDER BY normalized_name";
        // The four placeholders, in text order, are the subquery user, the outer user, then code
        // for each LIKE.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        _argIndex = 2;
        query.bindLong(_argIndex, userId);
        _argIndex = 3;
        // A null code binds NULL, and NULL || '%' is NULL. Neither LIKE is then true, and the list
        // comes back empty.
        if (code == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, code);
        }
        // Index 4 feeds the second pattern, '% ' || ? || '%', with the same value as index 3.
        _argIndex = 4;
        if (code == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, code);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "NORMALIZED_NAME");
            final int _cursorIndexOfActiveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
            final int _cursorIndexOfLimitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDEM");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUIRED");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "CUSTOMIZED_CATEGORY_SORT_ORDER");
            final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "REMEMBER_PRICES_FROM_THIS_STORE");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSynchronize = CursorUtil.getColumnIndexOrThrow(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequential = CursorUtil.getColumnIndexOrThrow(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
            // pending_items is found by the alias given in the SQL. Renaming the alias there
            // without changing it here makes getColumnIndexOrThrow throw.
            final int _cursorIndexOfPendingItems = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_items");
            final List<StoreItem> _result = new ArrayList<StoreItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StoreItem _item;
                _item = new StoreItem();
                final StoreFilter _item_1;
                // The store stays null when every one of its columns is null
                if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfRegion) && _cursor.isNull(_cursorIndexOfActiveFlag) && _cursor.isNull(_cursorIndexOfLimitCount) && _cursor.isNull(_cursorIndexOfOffset) && _cursor.isNull(_cursorIndexOfCompanyId) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSortOrder) && _cursor.isNull(_cursorIndexOfGlobalId) && _cursor.isNull(_cursorIndexOfSynchronize) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfSequential) && _cursor.isNull(_cursorIndexOfItemStatus))) {
                    _item_1 = new StoreFilter();
                    final String _tmpCode;
                    if ((_cursor.isNull(_cursorIndexOfCode))) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    _item_1.setCode(_tmpCode);
                    final String _tmpRegion;
                    if ((_cursor.isNull(_cursorIndexOfRegion))) {
                        _tmpRegion = null;
                    } else {
                        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                    }
                    _item_1.setRegion(_tmpRegion);
                    final Integer _tmpActiveFlag;
                    if ((_cursor.isNull(_cursorIndexOfActiveFlag))) {
                        _tmpActiveFlag = null;
                    } else {
                        _tmpActiveFlag = _cursor.getInt(_cursorIndexOfActiveFlag);
                    }
                    _item_1.setActiveFlag(_tmpActiveFlag);
                    final Integer _tmpLimitCount;
                    if ((_cursor.isNull(_cursorIndexOfLimitCount))) {
                        _tmpLimitCount = null;
                    } else {
                        _tmpLimitCount = _cursor.getInt(_cursorIndexOfLimitCount);
                    }
                    _item_1.setLimitCount(_tmpLimitCount);
                    final Integer _tmpOffset;
                    if ((_cursor.isNull(_cursorIndexOfOffset))) {
                        _tmpOffset = null;
                    } else {
                        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                    }
                    _item_1.setOffset(_tmpOffset);
                    final Long _tmpCompanyId;
                    if ((_cursor.isNull(_cursorIndexOfCompanyId))) {
                        _tmpCompanyId = null;
                    } else {
                        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
                    }
                    _item_1.setCompanyId(_tmpCompanyId);
                    final Integer _tmpPageSize;
                    if ((_cursor.isNull(_cursorIndexOfPageSize))) {
                        _tmpPageSize = null;
                    } else {
                        _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
                    }
                    _item_1.setPageSize(_tmpPageSize);
                    final Integer _tmpPageNumber;
                    if ((_cursor.isNull(_cursorIndexOfPageNumber))) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
                    }
                    _item_1.setPageNumber(_tmpPageNumber);
                    final Long _tmpId;
                    if ((_cursor.isNull(_cursorIndexOfId))) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    _item_1.setId(_tmpId);
                    final Integer _tmpSortOrder;
                    if ((_cursor.isNull(_cursorIndexOfSortOrder))) {
                        _tmpSortOrder = null;
                    } else {
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                    }
                    _item_1.setSortOrder(_tmpSortOrder);
                    final Long _tmpGlobalId;
                    if ((_cursor.isNull(_cursorIndexOfGlobalId))) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getLong(_cursorIndexOfGlobalId);
                    }
                    _item_1.setGlobalId(_tmpGlobalId);
                    final Integer _tmpSynchronize;
                    if ((_cursor.isNull(_cursorIndexOfSynchronize))) {
                        _tmpSynchronize = null;
                    } else {
                        _tmpSynchronize = _cursor.getInt(_cursorIndexOfSynchronize);
                    }
                    _item_1.setSynchronize(_tmpSynchronize);
                    final Long _tmpUserId;
                    if ((_cursor.isNull(_cursorIndexOfUserId))) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                    }
                    _item_1.setUserId(_tmpUserId);
                    final Long _tmpSequential;
                    if ((_cursor.isNull(_cursorIndexOfSequential))) {
                        _tmpSequential = null;
                    } else {
                        _tmpSequential = _cursor.getLong(_cursorIndexOfSequential);
                    }
                    _item_1.setSequential(_tmpSequential);
                    final Integer _tmpItemStatus;
                    if ((_cursor.isNull(_cursorIndexOfItemStatus))) {
                        _tmpItemStatus = null;
                    } else {
                        _tmpItemStatus = _cursor.getInt(_cursorIndexOfItemStatus);
                    }
                    _item_1.setItemStatus(_tmpItemStatus);
                } else {
                    _item_1 = null;
                }
                _item.entity = _item_1;
                final int _tmpPendingItems;
                // position receives the pending item count computed by the subquery for this
                // store.
                _tmpPendingItems = _cursor.getInt(_cursorIndexOfPendingItems);
                _item.position = _tmpPendingItems;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }

    /**
     * Returns the same kind of result as listByUser, but ordered by each store's sort_order, the
     * column whose highest value maxSortOrder reports.
     */
    @Override
    public List listOrderedByUser(final long userId) {
        // SQLite sorts NULL before any number in ascending order, so stores with no sort_order
        // come first. Stores sharing a value come back in no set order.
        final String _sql = "SELECT store.*, (select count(1) from itens_lista join listas on (itens_lista.lista_id = listas._id and itens_lista.checado <> 1 and itens_lista.tipo = 0 and listas.store_id = store._id and listas.usuario_id = ?)) AS pending_items from store where usuario_id = ? ORDER BY store.sort_order";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        _argIndex = 2;
        query.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "NAME");
            final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "NORMALIZED_NAME");
            final int _cursorIndexOfActiveFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
            final int _cursorIndexOfLimitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ORDEM");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUIRED");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "CUSTOMIZED_CATEGORY_SORT_ORDER");
            final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "REMEMBER_PRICES_FROM_THIS_STORE");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSynchronize = CursorUtil.getColumnIndexOrThrow(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequential = CursorUtil.getColumnIndexOrThrow(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "item_status");
            final int _cursorIndexOfPendingItems = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_items");
            // The list is sized from the row count, and each row adds exactly one StoreItem.
            final List<StoreItem> _result = new ArrayList<StoreItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StoreItem _item;
                _item = new StoreItem();
                final StoreFilter _item_1;
                // The store stays null when every one of its columns is null
                if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfRegion) && _cursor.isNull(_cursorIndexOfActiveFlag) && _cursor.isNull(_cursorIndexOfLimitCount) && _cursor.isNull(_cursorIndexOfOffset) && _cursor.isNull(_cursorIndexOfCompanyId) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSortOrder) && _cursor.isNull(_cursorIndexOfGlobalId) && _cursor.isNull(_cursorIndexOfSynchronize) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfSequential) && _cursor.isNull(_cursorIndexOfItemStatus))) {
                    _item_1 = new StoreFilter();
                    final String _tmpCode;
                    if ((_cursor.isNull(_cursorIndexOfCode))) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    _item_1.setCode(_tmpCode);
                    final String _tmpRegion;
                    if ((_cursor.isNull(_cursorIndexOfRegion))) {
                        _tmpRegion = null;
                    } else {
                        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                    }
                    _item_1.setRegion(_tmpRegion);
                    final Integer _tmpActiveFlag;
                    if ((_cursor.isNull(_cursorIndexOfActiveFlag))) {
                        _tmpActiveFlag = null;
                    } else {
                        _tmpActiveFlag = _cursor.getInt(_cursorIndexOfActiveFlag);
                    }
                    _item_1.setActiveFlag(_tmpActiveFlag);
                    final Integer _tmpLimitCount;
                    if ((_cursor.isNull(_cursorIndexOfLimitCount))) {
                        _tmpLimitCount = null;
                    } else {
                        _tmpLimitCount = _cursor.getInt(_cursorIndexOfLimitCount);
                    }
                    _item_1.setLimitCount(_tmpLimitCount);
                    final Integer _tmpOffset;
                    if ((_cursor.isNull(_cursorIndexOfOffset))) {
                        _tmpOffset = null;
                    } else {
                        _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                    }
                    _item_1.setOffset(_tmpOffset);
                    final Long _tmpCompanyId;
                    if ((_cursor.isNull(_cursorIndexOfCompanyId))) {
                        _tmpCompanyId = null;
                    } else {
                        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
                    }
                    _item_1.setCompanyId(_tmpCompanyId);
                    final Integer _tmpPageSize;
                    if ((_cursor.isNull(_cursorIndexOfPageSize))) {
                        _tmpPageSize = null;
                    } else {
                        _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
                    }
                    _item_1.setPageSize(_tmpPageSize);
                    final Integer _tmpPageNumber;
                    if ((_cursor.isNull(_cursorIndexOfPageNumber))) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
                    }
                    _item_1.setPageNumber(_tmpPageNumber);
                    final Long _tmpId;
                    if ((_cursor.isNull(_cursorIndexOfId))) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    _item_1.setId(_tmpId);
                    final Integer _tmpSortOrder;
                    if ((_cursor.isNull(_cursorIndexOfSortOrder))) {
                        _tmpSortOrder = null;
                    } else {
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                    }
                    _item_1.setSortOrder(_tmpSortOrder);
                    final Long _tmpGlobalId;
                    if ((_cursor.isNull(_cursorIndexOfGlobalId))) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getLong(_cursorIndexOfGlobalId);
                    }
                    _item_1.setGlobalId(_tmpGlobalId);
                    final Integer _tmpSynchronize;
                    if ((_cursor.isNull(_cursorIndexOfSynchronize))) {
                        _tmpSynchronize = null;
                    } else {
                        _tmpSynchronize = _cursor.getInt(_cursorIndexOfSynchronize);
                    }
                    _item_1.setSynchronize(_tmpSynchronize);
                    final Long _tmpUserId;
                    if ((_cursor.isNull(_cursorIndexOfUserId))) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                    }
                    _item_1.setUserId(_tmpUserId);
                    final Long _tmpSequential;
                    if ((_cursor.isNull(_cursorIndexOfSequential))) {
                        _tmpSequential = null;
                    } else {
                        _tmpSequential = _cursor.getLong(_cursorIndexOfSequential);
                    }
                    _item_1.setSequential(_tmpSequential);
                    final Integer _tmpItemStatus;
                    if ((_cursor.isNull(_cursorIndexOfItemStatus))) {
                        _tmpItemStatus = null;
                    } else {
                        _tmpItemStatus = _cursor.getInt(_cursorIndexOfItemStatus);
                    }
                    _item_1.setItemStatus(_tmpItemStatus);
                } else {
                    _item_1 = null;
                }
                _item.entity = _item_1;
                final int _tmpPendingItems;
                // This is the same per-store count of tipo 0 items with checado other than 1 as in
                // listByUser.
                _tmpPendingItems = _cursor.getInt(_cursorIndexOfPendingItems);
                _item.position = _tmpPendingItems;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }

    /**
     * Returns the largest sort_order among the user's stores.
     */
    @Override
    public int maxSortOrder(final long userId) {
        // max over no matching rows still returns one row, and that row holds NULL.
        final String _sql = "SELECT max(sort_order) from store WHERE usuario_id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // The value is read without an isNull check, unlike countByUser. For a user with
                // no stores, or whose stores all have NULL sort_order, the result is whatever the
                // cursor's getInt returns for NULL.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing returns the query to the pool after the cursor is closed, even if reading
            // threw.
            query.release();
        }
    }

    /**
     * Untyped entry point that returns the StoreFilter from findStoreById, or null when the id is
     * absent.
     */
    @Override
    public Object findById(final long id) {
        return findStoreById(id);
    }

    /**
     * Casts both arguments before any transaction opens, so a non-StoreFilter throws
     * ClassCastException without touching the database.
     */
    @Override
    public void replace(final Object oldItem, final Object newItem) {
        replaceStore((StoreFilter) oldItem, (StoreFilter) newItem);
    }

    /**
     * The cast happens before deleteStore opens its transaction, so a wrong type fails before any
     * SQL runs.
     */
    @Override
    public int delete(final Object item) {
        return deleteStore((StoreFilter) item);
    }

    /**
     * Returns the new row id from insertStore after casting the argument.
     */
    @Override
    public long insert(final Object item) {
        return insertStore((StoreFilter) item);
    }

    /**
     * Returns the changed-row count from updateStore, which is 0 when the id is null or unknown.
     */
    @Override
    public int update(final Object item) {
        return updateStore((StoreFilter) item);
    }

    /**
     * Runs a query supplied by the caller and returns the first column of its first row as a Long.
     * It returns null when the result is empty or that value is NULL.
     */
    @Override
    protected Long queryFirstId(final SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        // The query comes from the caller and was not acquired from the pool here, so only the
        // cursor is closed in finally and the query is left to its owner.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // A NULL first column yields null rather than 0, so callers can tell a missing
                // value from an id of 0.
                if ((_cursor.isNull(0))) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even if reading throws, so the cursor is never left open.
            _cursor.close();
        }
    }
}
