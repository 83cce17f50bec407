/*
 * Gives tests one number from the app's database, read through the shared DatabaseInitializer
 * instance.
 */
package br.com.brarilia.shoppinglist;

import android.database.Cursor;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import org.robolectric.RuntimeEnvironment;

/** Test helper: reads one number from the app's database. */
public final class Db {

    private Db() {
    }

    public static long number(String sql, Object... args) {
        try (Cursor c = DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().query(sql, args)) {
            // A query that returns no row yields -1, so -1 stands for "nothing found".
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }
}
