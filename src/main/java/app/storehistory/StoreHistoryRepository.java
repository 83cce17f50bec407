package app.storehistory;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.ui2.AppUtils;
import app.account.AccountManager;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

/**
 * Reads and writes STORE_HISTORY rows for the user id captured at construction.
 */
public class StoreHistoryRepository {

    private Context context;

    private Long userId;

    public StoreHistoryRepository(Context context) {
        this.context = context;
        this.setUserId(AppUtils.getUserId(context));
    }

    /**
     * Insere o nome na tabela de histórico de lojas.
     *
     * @param nome Nome da loja
     * @return ID do registro inserido ou 0 em caso de erro
     */
    public long insertName(String nome) {
        // Stays 0 if any step throws; callers cannot tell a failure from an unset id.
        long newId = 0;
        DatabaseInitializer dbInit = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInit.getReadableDatabase();
        db.beginTransaction();
        try {
            // Monta os valores do registro
            ContentValues values = new ContentValues();
            String normalizedName = AppUtils.normalizeSearchText(
                    context,
                    nome
            ).toLowerCase();
            values.put("NAME", nome);
            // Stored lower-cased, matching the lower-cased pattern StoreHistoryAdapter compares
            // against NORMALIZED_NAME.
            values.put("NORMALIZED_NAME", normalizedName);
            values.put("SINCRONIZAR", 1);
            values.put(
                    "SEQUENCIAL",
                    DatabaseInitializer.getInstance(context).getSequence(AccountManager.getLoggedUserId())
            );
            values.put("USUARIO_ID", getUserId());
            newId = db.insert(
                    "STORE_HISTORY",
                    2,
                    values
            );
            // b0 runs only if every step above succeeded. o0 and onOpen run in all cases.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbInit.onOpen();
        }
        return newId;
    }

    /**
     * The caller owns db and its lifetime. Returns the first match's _id, or 0 when none. With
     * lowerCase, both sides are lowered, so "Mart" finds "MART". nome must not be null.
     */
    public long queryIdByName(SupportSQLiteDatabase db, String nome, boolean lowerCase) {
        long id = 0;

        /* Consulta na tabela de histórico de lojas */
        String[] columns = new String[]{"_id"};

        String[] selectionColumns = {
                lowerCase ? nome.toLowerCase() : nome,
                String.valueOf(getUserId())
        };
        String selection = lowerCase ?
                "lower(NAME) = ? AND USUARIO_ID = ? " :
                "NAME = ? AND USUARIO_ID = ? ";

        SupportSQLiteQueryBuilder query = SupportSQLiteQueryBuilder
                .builder("STORE_HISTORY")
                .columns(columns)
                .selection(selection, selectionColumns);

        Cursor cursor = db.query(query.create());

        if (cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();

        return id;
    }

    /**
     * Verifica se existe uma loja com o nome informado na tabela de controle de lojas
     *
     * @param nome      Nome para consulta
     * @param lowerCase true para efetuar a consulta em lowercase
     * @return ID do registro caso encontrado ou 0 caso contrario
     */
    public long findIdByName(String nome, boolean lowerCase) {
        // Exceptions are swallowed, so 0 means either not found or failure.
        long id = 0;
        DatabaseInitializer dbInit = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbInit.getWritableDatabase();
        try {
            id = this.queryIdByName(db, nome, lowerCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbInit.onOpen();
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
