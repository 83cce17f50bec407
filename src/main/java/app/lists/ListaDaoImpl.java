package app.lists;

import android.database.Cursor;

import app.model.Schedule;
import app.query.AppDatabaseBase;
import app.query.SimpleQuery;

import app.dbutil.CursorUtils;
import app.dbutil.DbUtils;

import java.util.Collections;
import java.util.List;

public final class ListaDaoImpl implements ListaDao {
    private final AppDatabaseBase database;

    public ListaDaoImpl(AppDatabaseBase database) {
        this.database = database;
    }
    /**
     * Returns null when no row has this id; only the first row is read.
     */
    @Override
    public Schedule findById(long id) {
        final String statement = "SELECT * FROM LISTAS WHERE _id = ?";
        final SimpleQuery query = SimpleQuery.acquire(statement, 1);

        query.bindLong(1, id);

        database.checkOpen();
        Cursor cursor = DbUtils.query(database, query, false, null);

        try {
            // Each column index feeds the setter paired with it below. The LISTAS column names,
            // not the Schedule names, decide what is read.
            int indexId = CursorUtils.columnIndex(cursor, "_id");
            int indexName = CursorUtils.columnIndex(cursor, "NOME");
            int indexRepeats = CursorUtils.columnIndex(cursor, "ATIVA");
            int indexSkips = CursorUtils.columnIndex(cursor, "PADRAO");
            int indexInterval = CursorUtils.columnIndex(cursor, "ORDEM");
            int indexStart = CursorUtils.columnIndex(cursor, "ID_GLOBAL");
            int indexDay = CursorUtils.columnIndex(cursor, "SINCRONIZAR");
            int indexEnd = CursorUtils.columnIndex(cursor, "USUARIO_ID");
            int indexLast = CursorUtils.columnIndex(cursor, "SEQUENCIAL");
            int indexNext = CursorUtils.columnIndex(cursor, "STORE_ID");
            int indexOwner = CursorUtils.columnIndex(cursor, "SORT_ORDER");
            int indexMax = CursorUtils.columnIndex(cursor, "SHOW_IMAGES");

            Schedule schedule = null;

            if (cursor.moveToFirst()) {
                schedule = new Schedule();

                // A NULL column passes null instead of whatever the cursor returns for NULL.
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
            // The cursor is closed and the query released on every path, including when reading
            // throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public int countByUsuario(long id) {
        final String statement = "SELECT count(1) FROM LISTAS WHERE usuario_id = ?";
        final SimpleQuery query = SimpleQuery.acquire(statement, 1);

        query.bindLong(1, id);

        database.checkOpen();
        Cursor cursor = DbUtils.query(database, query, false, null);

        try {
            // count(1) always yields one row, so the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
