/*
 * Looks up and inserts rows of the UNIDADES table, each filtered to the user id the repository
 * holds. The query methods take an open database and catch every exception. They return 0 for ids,
 * or null for the name, when no row matches or the query fails. getDefaultUnitId and getNameById
 * fetch the writable database from DatabaseInitializer themselves, run the query and then call
 * onOpen. The user id comes from AppUtils or from the caller, and setUserId can change it later.
 */
package units;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class UnitRepository {
    private Context context;

    /**
     * Every query and insert uses this id, as the string form of the value for USUARIO_ID.
     */
    private Long userId;

    public UnitRepository(Context context) {
        this.context = context;
        setUserId(AppUtils.getUserId(context));
    }

    public UnitRepository(Context context, long userId) {
        this.context = context;
        this.setUserId(userId);
    }

    /**
     * Returns the _id of the first row with exactly this name for the current user, with name and
     * user both bound as arguments. A result of 0 means no match, or that the query threw.
     */
    public long findIdByName(SupportSQLiteDatabase database, String unitName)
    {
        long unitId = 0;

        String[] columns = {"_id"};
        String[] selectArgs = new String[]{unitName, String.valueOf(getUserId())};

        try {
            Cursor c = database.query(SupportSQLiteQueryBuilder.builder("UNIDADES").columns(columns)
                    .selection("NOME = ? AND USUARIO_ID = ?", selectArgs).create());

            if (c.moveToFirst()) {
                int idx = c.getColumnIndex("_id");
                unitId = c.getLong(idx);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unitId;
    }

    /**
     * onOpen runs only when the query call returns without throwing, and any failure leaves the
     * result at 0.
     */
    public long getDefaultUnitId()
    {
        long defaultUnitId = 0;

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);

        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();

        try {
            defaultUnitId = queryDefaultUnitId(database);

            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultUnitId;
    }

    /**
     * Matches rows flagged PADRAO = 1 for the current user. If several are flagged, the first one
     * the query returns is used, and 0 means none is flagged.
     */
    public long queryDefaultUnitId(SupportSQLiteDatabase database) {
        long defaultUnitId = 0;

        String[] columns = {"_id"};
        String[] selectArgs = new String[]{String.valueOf(getUserId())};

        try {
            Cursor c = database.query(SupportSQLiteQueryBuilder.builder("UNIDADES").columns(columns)
                    .selection("PADRAO = 1 AND USUARIO_ID = ?", selectArgs).create());

            if (c.moveToFirst()) {
                int idx = c.getColumnIndex("_id");
                defaultUnitId = c.getLong(idx);
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultUnitId;
    }

    public String getNameById(long unitId)
    {
        String unitName = "";

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);

        SupportSQLiteDatabase database = databaseInitializer.getWritableDatabase();

        try {
            unitName = queryNameById(database, unitId);

            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return unitName;
    }

    /**
     * Gives null, not an empty string, when no row matches or the query fails.
     */
    public String queryNameById(SupportSQLiteDatabase database, long unitId) {
        String unitName = null;

        String[] columns = {"NOME"};
        // The id is a long, so it goes straight into the selection text while the user id stays a
        // bound argument. For id 7 and user 3 the filter reads _id = 7 AND USUARIO_ID = ? with the
        // argument "3".
        String selection = "_id = " + unitId + " AND USUARIO_ID = ?";
        String[] selectionArgs = new String[]{String.valueOf(getUserId())};

        try {
            Cursor c = database.query(SupportSQLiteQueryBuilder.builder("UNIDADES").columns(columns)
                    .selection(selection, selectionArgs).create());

            if (c.moveToFirst()) {
                int idx = c.getColumnIndex("NOME");
                unitName = c.getString(idx);
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unitName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Adds a unit for the current user with ORDEM 1 and SINCRONIZAR 1, and takes SEQUENCIAL from
     * DatabaseInitializer's sequence for that user. It returns the row id that insert gives back.
     */
    public long insertUnit(SupportSQLiteDatabase database, String unitName,
                                             int multiplyValue) {
        ContentValues values = new ContentValues();

        values.put("NOME", unitName);
        values.put("MULTIPLICAR_VALOR", multiplyValue);
        values.put("ORDEM", 1);
        values.put("SINCRONIZAR", 1);
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(context)
                .getSequence(getUserId()));
        values.put("USUARIO_ID", getUserId());

        return database.insert("UNIDADES", 2, values);
    }
}
