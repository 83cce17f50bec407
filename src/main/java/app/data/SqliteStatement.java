/*
 * A compiled statement that, after binding, runs as update/delete or insert.
 */
package app.data;

public interface SqliteStatement extends StatementBinder {
    int executeUpdateDelete();

    long executeInsert();
}
