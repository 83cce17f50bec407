/*
 * Reads and writes sync checkpoints in the TABELAS_SINCRONIZACAO table, one SEQUENCIAL value per
 * pair of USUARIO_ID and CHAVE. Each call takes the writable database from DatabaseInitializer and
 * runs a single statement. A read falls back to the caller's default when there is no row or its
 * value is NULL. A write updates first and inserts only when no row matched.
 */
package app.sequences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * Last synced sequence per user and key (a table name, or a table name plus _EXCLUSOES), kept in
 * TABELAS_SINCRONIZACAO.
 */
public class SequenceStore {

    private Context context;

    public SequenceStore(Context context) {
        this.context = context;
    }

    /**
     * 0 when nothing is stored for the table.
     */
    public long getSequence(long userId, String tableName) {
        return getSequenceOr(userId, tableName, 0L);
    }

    /**
     * The caller's default separates "never stored" from a stored 0. SyncManager passes -1 here to
     * detect the first sync of a table.
     */
    public long getSequenceOr(long userId, String key, long defaultValue) {
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(context).getWritableDatabase();
        long sequence = defaultValue;
        Cursor cursor = db.query("SELECT SEQUENCIAL FROM TABELAS_SINCRONIZACAO WHERE USUARIO_ID = ? AND CHAVE = ?",
                new Object[]{userId, key});
        // Only the first matching row is read, and a NULL SEQUENCIAL counts as absent, so it
        // yields the default.
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            sequence = cursor.getLong(0);
        }
        cursor.close();
        return sequence;
    }

    public void setSequence(long userId, String key, long sequence) {
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SEQUENCIAL", sequence);
        // The update runs first so that a pair that already has a row keeps exactly one row.
        int rows = db.update("TABELAS_SINCRONIZACAO", 0, values, "USUARIO_ID = ? AND CHAVE = ?",
                new Object[]{userId, key});
        // Zero updated rows means the pair has no row yet, so the key columns are added to the
        // same values and one row is inserted, giving an upsert in two statements.
        if (rows == 0) {
            values.put("USUARIO_ID", userId);
            values.put("CHAVE", key);
            db.insert("TABELAS_SINCRONIZACAO", 0, values);
        }
    }
}
