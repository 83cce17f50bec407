/*
 * Runs hand-written Room queries against the LISTAS table through the RoomDatabase given at
 * construction. Each query method follows the same steps: acquire a pooled RoomSQLiteQuery, bind
 * the id, check that no suspending transaction is active, read the Cursor, and finally close the
 * cursor and release the query back to the pool. findById builds at most one Schedule from the
 * first row, and countByUsuario returns a single integer.
 */
package app.lists;

import android.database.Cursor;

import app.model.Schedule;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class ListaDaoImpl implements ListaDao {
    private final RoomDatabase database;

    public ListaDaoImpl(RoomDatabase database) {
        this.database = database;
    }
    @Override
    public Schedule findById(long id) {
        final String statement = "SELECT * FROM LISTAS WHERE _id = ?";
        // The second argument is the number of bind arguments, one here. A pooled query must be
        // released after use, which the finally block does.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(statement, 1);

        query.bindLong(1, id);

        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, and null means no cancellation signal
        // is used.
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // getColumnIndexOrThrow throws if a column is absent from the result. All twelve
            // indexes are therefore resolved before any row is read, even when no row matches.
            int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int indexName = CursorUtil.getColumnIndexOrThrow(cursor, "NOME");
            int indexRepeats = CursorUtil.getColumnIndexOrThrow(cursor, "ATIVA");
            int indexSkips = CursorUtil.getColumnIndexOrThrow(cursor, "PADRAO");
            int indexInterval = CursorUtil.getColumnIndexOrThrow(cursor, "ORDEM");
            int indexStart = CursorUtil.getColumnIndexOrThrow(cursor, "ID_GLOBAL");
            int indexDay = CursorUtil.getColumnIndexOrThrow(cursor, "SINCRONIZAR");
            int indexEnd = CursorUtil.getColumnIndexOrThrow(cursor, "USUARIO_ID");
            int indexLast = CursorUtil.getColumnIndexOrThrow(cursor, "SEQUENCIAL");
            int indexNext = CursorUtil.getColumnIndexOrThrow(cursor, "STORE_ID");
            int indexOwner = CursorUtil.getColumnIndexOrThrow(cursor, "SORT_ORDER");
            int indexMax = CursorUtil.getColumnIndexOrThrow(cursor, "SHOW_IMAGES");

            Schedule schedule = null;

            // Only the first row is mapped. When no row matches, schedule stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                schedule = new Schedule();

                // Each column is read by name and passed to the setter paired with it. A SQL NULL
                // gives a Java null through the ternary instead of a cursor value.
                schedule.setPlanId(cursor.isNull(indexId) ? null : cursor.getLong(indexId));

                schedule.setLabel(cursor.isNull(indexName) ? null : cursor.getString(indexName));

                schedule.setRepeatCount(cursor.isNull(indexRepeats) ? null : cursor.getInt(indexRepeats));

                schedule.setSkipCount(cursor.isNull(indexSkips) ? null : cursor.getInt(indexSkips));

                schedule.setIntervalDays(cursor.isNull(indexInterval) ? null : cursor.getInt(indexInterval));

                schedule.setStartAt(cursor.isNull(indexStart) ? null : cursor.getLong(indexStart));

                schedule.setDayOfWeek(cursor.isNull(indexDay) ? null : cursor.getInt(indexDay));

                schedule.setEndAt(cursor.isNull(indexEnd) ? null : cursor.getLong(indexEnd));

                schedule.setLastRunAt(cursor.isNull(indexLast) ? null : cursor.getLong(indexLast));

                schedule.setNextRunAt(cursor.isNull(indexNext) ? null : cursor.getLong(indexNext));

                schedule.setOwnerId(cursor.isNull(indexOwner) ? null : cursor.getLong(indexOwner));

                schedule.setMaxRuns(cursor.isNull(indexMax) ? null : cursor.getInt(indexMax));
            }

            return schedule;
        } finally {
            // Both steps run whether the mapping returns or throws. The cursor is closed before
            // the query goes back to the pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public int countByUsuario(long id) {
        final String statement = "SELECT count(1) FROM LISTAS WHERE usuario_id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(statement, 1);

        query.bindLong(1, id);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // count(1) always yields one row, giving 0 when the user has no lists. The moveToFirst
            // fallback also gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * This DAO uses no type converters, so the list is empty.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }
}
