/*
 * Room DAO that counts a user's CODIGO_BARRAS rows with one bound query.
 */
package app.barcode;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class BarcodeDaoImpl implements BarcodeDao {
    private final RoomDatabase database;

    public BarcodeDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public int countForUser(long userId) {
        final String statement = "SELECT count(1) FROM CODIGO_BARRAS WHERE USUARIO_ID = ?";
        // Acquires a pooled query with one bind slot; the release in the finally block returns it
        // to the pool, so it must run even if reading fails.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(statement, 1);

        query.bindLong(1, userId);

        // Room throws here if the call is made inside a suspending transaction on this thread.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // count(1) always yields one row, so the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * This DAO uses no type converters.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
