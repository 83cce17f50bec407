/*
 * Implements ExclusaoDao on a RoomDatabase. The constructor builds one EntityInsertionAdapter that
 * holds the INSERT statement and binds each Assignment's five nullable fields to it. insert runs
 * that adapter inside a transaction and returns the new row id, and getRequiredConverters reports
 * that no type converters are needed.
 */
package app.sync;

import java.util.Collections;
import java.util.List;

import app.model.Assignment;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

public final class ExclusaoDaoImpl implements ExclusaoDao {
    private final RoomDatabase __db;

    /**
     * Raw type: bind casts each entity to Assignment, so passing any other object throws
     * ClassCastException.
     */
    private final EntityInsertionAdapter __insertionAdapterOfExclusoes;

    public ExclusaoDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExclusoes = new EntityInsertionAdapter(__db) {
            @Override
           protected String createQuery() {
                // Binding order must match these columns: id, type, globalId, userId and sequence
                // map to _id, TIPO, ID_GLOBAL, USUARIO_ID and SEQUENCIAL. OR ABORT makes a
                // constraint conflict fail the insert.
                return "INSERT OR ABORT INTO `EXCLUSOES` (`_id`,`TIPO`,`ID_GLOBAL`,`USUARIO_ID`,`SEQUENCIAL`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object o) {
                bindValues(stmt, (Assignment) o);
            }

            // Parameter indexes are 1-based, from 1 for _id through 5 for SEQUENCIAL. A null field
            // binds SQL NULL instead of being unboxed, which would throw NullPointerException.
            protected void bindValues(final SupportSQLiteStatement stmt,
                                      final Assignment value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getType());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getGlobalId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUserId());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getSequence());
                }
            }
        };
    }

    @Override
    public long insert(final Assignment exclusao) {
        // Throws when called inside a suspending Room transaction, which this blocking insert
        // cannot join.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfExclusoes.insertAndReturnId(exclusao);
            // Marking success before endTransaction lets it commit. If insertAndReturnId throws,
            // this line is skipped and endTransaction in finally rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The list is empty because every bound field is a long or null.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
