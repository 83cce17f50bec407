/*
 * Records deletions as rows in the Room database. For each deleted record that is a
 * SelectableEntity, it looks up the row's ID_GLOBAL for the same user. When one exists, it inserts
 * an Assignment holding that id, the table's numeric id and the user id through the store DAO. A
 * record whose row has no ID_GLOBAL produces no entry. findRemoteId does the lookup through the
 * helper database, and getDatabase supplies the Room instance.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;

import model.SelectableEntity;
import androidx.sqlite.db.SupportSQLiteDatabase;
import base.BaseRecord;
import model.ListEntity;
import app.model.Assignment;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.List;

public class ExclusionRecorder {
    private Context context;

    public ExclusionRecorder(Context context) {
        this.context = context;
    }

    /**
     * Each call gets the instance from AppRoomDatabase.getInstance; nothing is cached here.
     */
    protected AppRoomDatabase getDatabase() {
        return AppRoomDatabase.getInstance(context);
    }

    /**
     * Like BaseWebService.findGlobalId, but it also matches USUARIO_ID and returns null when
     * ID_GLOBAL is SQL NULL. Exceptions from the query propagate to the caller.
     */
    public Long findRemoteId(String tableName, long id, long userId) {
        String[] values = new String[2];
        values[0] = String.valueOf(id);
        values[1] = String.valueOf(userId);

        Long remoteId = null;
        DatabaseInitializer dbHelper =
                DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("SELECT ID_GLOBAL FROM " +
                tableName + " WHERE _id = ? AND USUARIO_ID = ?", values);
        if(cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("ID_GLOBAL");
            if (!cursor.isNull(columnIndex)) remoteId = cursor.getLong(columnIndex);
        }
        cursor.close();
        return remoteId;
    }

    public void saveDeletions(List entities) {
        // The unchecked cast expects every element to be a BaseRecord; any other element throws
        // ClassCastException during the loop.
        for(BaseRecord item : (List<BaseRecord>)entities) {
            if(item instanceof SelectableEntity) {
                SelectableEntity selectable;
                // A list entity wraps the record that holds the table and user data
                if(item instanceof ListEntity) {
                    selectable = (SelectableEntity) ((ListEntity)item).getRecord();
                } else {
                    selectable = (SelectableEntity) item;
                }
                // The _id looked up is the outer item's id, while the table and user come from the
                // unwrapped record.
                Long globalId = findRemoteId(selectable.getTableName(), item.getId(), selectable.getUserId());
                if(globalId != null) {
                    // Only globalId, type and userId are set; id and sequence stay null and are
                    // bound as NULL by the insert.
                    Assignment exclusao = new Assignment();
                    exclusao.setGlobalId(globalId);
                    // The table is stored in the type field, as its numeric id from
                    // TableContract.
                    exclusao.setType(TableContract.tableId(selectable.getTableName()));
                    exclusao.setUserId(selectable.getUserId());
                    getDatabase().getStoreDao().insert(exclusao);
                }
            }
        }
    }
}
