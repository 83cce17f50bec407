/*
 * Maps Contact objects to rows of the temporary_ids table through Room. Contact fields go to these
 * columns: contactId to _id, personId to USUARIO_ID, email to table_name and groupId to item_id.
 * Insert, delete-by-_id and update-by-_id adapters are built in the constructor and used by the
 * single-entity writes and deleteAll, each inside its own transaction. saveAll and replace wrap
 * inherited DataSource logic in one transaction. findByTableAndItem maps the first matching row
 * back to a Contact.
 */
package app.dao;

import app.base.ItemListener;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Contact;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class TemporaryIdDaoImpl extends TemporaryIdDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter insertAdapter;
   private final EntityDeletionOrUpdateAdapter deleteAdapter;
   private final EntityDeletionOrUpdateAdapter updateAdapter;

   public TemporaryIdDaoImpl(RoomDatabase database) {
      this.database = database;
      // INSERT OR ABORT makes a constraint conflict fail the statement instead of overwriting a
      // row.
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         protected String createQuery() {
            return "INSERT OR ABORT INTO `temporary_ids` (`_id`,`USUARIO_ID`,`table_name`,`item_id`) VALUES (?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindInsertArgs(statement, (Contact)entity);
         }

         // Binds four parameters in column order. Each null getter value binds SQL NULL, which
         // avoids an unboxing failure in bindLong or a null passed to bindString.
         protected void bindInsertArgs(SupportSQLiteStatement statement, Contact entity) {
            if (entity.getContactId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getContactId());
            }

            if (entity.getPersonId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.getPersonId());
            }

            if (entity.getEmail() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getEmail());
            }

            if (entity.getGroupId() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getGroupId());
            }

         }
      };
      // The row is located by _id alone, so the other fields of the passed entity are ignored.
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
         @Override
         protected String createQuery() {
            return "DELETE FROM `temporary_ids` WHERE `_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindDeleteArgs(statement, (Contact)entity);
         }

         protected void bindDeleteArgs(SupportSQLiteStatement statement, Contact entity) {
            // A null contactId binds NULL, which equals nothing in SQL, so no row is deleted.
            if (entity.getContactId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getContactId());
            }

         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
         @Override
         protected String createQuery() {
            // The WHERE clause uses the entity's current contactId, and all four columns, _id
            // among them, are overwritten.
            return "UPDATE OR ABORT `temporary_ids` SET `_id` = ?,`USUARIO_ID` = ?,`table_name` = ?,`item_id` = ? WHERE `_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindUpdateArgs(statement, (Contact)entity);
         }

         protected void bindUpdateArgs(SupportSQLiteStatement statement, Contact entity) {
            if (entity.getContactId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getContactId());
            }

            if (entity.getPersonId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.getPersonId());
            }

            if (entity.getEmail() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getEmail());
            }

            if (entity.getGroupId() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getGroupId());
            }

            // Parameter 5 repeats the contactId for the WHERE clause. If it is null, nothing
            // matches and the count is 0.
            if (entity.getContactId() == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, entity.getContactId());
            }

         }
      };
   }

   /**
    * Casting to Contact makes any other argument type throw ClassCastException before a
    * transaction starts.
    */
   @Override
   public int delete(Object entity) {
      return this.deleteTemporaryId((Contact)entity);
   }

   /**
    * Reads column 0 of the first row as a Long. It returns null for an empty result or a NULL
    * value.
    */
   @Override
   protected Long queryForLong(SupportSQLiteQuery sql) {
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, sql, false, null);

      Long result;
      try {
         result = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
      } finally {
         // Closing in finally releases the cursor even when reading throws.
         cursor.close();
      }

      return result;
   }

   @Override
   public int deleteAll(List entities) {
      // The whole batch runs in one transaction, so an exception on any entity rolls back the
      // deletes already made. The result sums the rows removed.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      int count;
      try {
         count = this.deleteAdapter.handleMultiple(entities);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return count;
   }

   @Override
   public int saveAll(List entities, ItemListener listener) {
      // Items saved through the inherited saveAll commit together, or roll back together when an
      // exception escapes.
      this.database.beginTransaction();

      int count;
      try {
         count = super.saveAll(entities, listener);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return count;
   }

   @Override
   public long insert(Object entity) {
      return this.insertTemporaryId((Contact)entity);
   }

   @Override
   public int update(Object entity) {
      return this.updateTemporaryId((Contact)entity);
   }

   @Override
   public void replace(Object oldEntity, Object newEntity) {
      this.replaceTemporaryId((Contact)oldEntity, (Contact)newEntity);
   }

   @Override
   public Contact findByTableAndItem(String tableName, long entityId) {
      // Acquires a pooled query with two argument slots, which is returned to the pool in the
      // finally block.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from temporary_ids WHERE table_name = ? AND item_id = ?", 2);
      // A null table name binds NULL, so no row matches and the method returns null.
      if (tableName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, tableName);
      }

      // The item id is primitive, so it is always bound as a number. For example, ("list_filter",
      // 7) binds "list_filter" at 1 and 7 at 2.
      query.bindLong(2, entityId);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      try {
         // Looking columns up by name keeps the mapping independent of SELECT * column order. A
         // missing column throws.
         int contactIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int userIndex = CursorUtil.getColumnIndexOrThrow(cursor, "USUARIO_ID");
         int tableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "table_name");
         int itemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
         Contact result = null;
         // Only the first matching row is mapped; any further matches are skipped, and an empty
         // result leaves null.
         if (cursor.moveToFirst()) {
            result = new Contact();
            Long contactId = null;
            if (!cursor.isNull(contactIndex)) {
               contactId = cursor.getLong(contactIndex);
            }

            result.setContactId(contactId);
            result.setPersonId(cursor.isNull(userIndex) ? null : cursor.getLong(userIndex));
            // The table_name value is stored through setEmail, and item_id through setGroupId on
            // the next line, matching how the adapters bind these fields.
            result.setEmail(cursor.isNull(tableIndex) ? null : cursor.getString(tableIndex));
            result.setGroupId(cursor.isNull(itemIndex) ? null : cursor.getLong(itemIndex));
         }

         return result;
      } finally {
         // The cursor is closed before the query is released back to the pool, on success or
         // failure alike.
         cursor.close();
         query.release();
      }
   }

   /**
    * Returns an empty list because this DAO declares no type converters.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Returns the number of rows deleted, which is 0 when no row carries the entity's contactId.
    */
   public int deleteTemporaryId(Contact entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      int count;
      try {
         count = this.deleteAdapter.handle(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return count;
   }

   /**
    * Returns the id reported for the inserted row. A conflict throws, and the transaction ends
    * unmarked, so nothing is kept.
    */
   public long insertTemporaryId(Contact entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      long rowId;
      try {
         rowId = this.insertAdapter.insertAndReturnId(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return rowId;
   }

   /**
    * Returns the number of rows updated, 0 when no row has the entity's contactId.
    */
   public int updateTemporaryId(Contact entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      int count;
      try {
         count = this.updateAdapter.handle(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return count;
   }

   /**
    * Wraps the inherited replace in one transaction, so all of its writes land together or not at
    * all.
    */
   public void replaceTemporaryId(Contact preparedTemporaryEntity, Contact newEntity) {
      this.database.beginTransaction();

      try {
         super.replace(preparedTemporaryEntity, newEntity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }
}
