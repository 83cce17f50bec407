/*
 * Declares a closeable contract for an SQLite-style database: reads that return Android Cursors
 * from a BuiltQuery (optionally with a CancellationSignal) or from raw SQL, writes from
 * ContentValues with a conflict algorithm, transaction begin, success and end calls, statement
 * compilation, plain SQL execution, and state checks such as whether it is open, locked by the
 * current thread and its path.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    int delete(String table, String whereClause, Object[] whereArgs);

    int updateWithOnConflict(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

    Cursor query(BuiltQuery query);

    Cursor queryWithCancellation(BuiltQuery query, CancellationSignal cancellationSignal);

    Cursor rawQuery(String sql);

    Cursor rawQueryWithArgs(String sql, Object[] args);

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean isOpen();

    void endTransaction();

    void beginTransaction();

    void setTransactionSuccessful();

    void execSQL(String sql, Object[] bindArgs);

    void execute(String sql);

    void releaseResources();

    SqliteStatement compileStatement(String sql);

    List getAttachedDatabases();

    String getPath();

    long insertWithOnConflict(String table, int conflictAlgorithm, ContentValues values);
}
