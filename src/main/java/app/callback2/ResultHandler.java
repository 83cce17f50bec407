package app.callback2;

import app.data.SqliteDatabase;

/**
 * Callback that receives a SqliteDatabase and does its work against it.
 */
public interface ResultHandler {
    void handle(SqliteDatabase db);
}
