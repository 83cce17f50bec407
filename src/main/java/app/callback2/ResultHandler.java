package app.callback2;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Callback that receives a SupportSQLiteDatabase and does its work against it.
 */
public interface ResultHandler {
    void handle(SupportSQLiteDatabase db);
}
