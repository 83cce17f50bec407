/*
 * Maps ListFilter objects to rows of the list_filter table through Room. The constructor builds
 * three statement adapters holding the insert, delete-by-_id and update-by-_id SQL, and each binds
 * entity fields to positional parameters. The single-entity writes and deleteAll run these
 * adapters inside their own transaction. saveAll and replace wrap the inherited DataSource logic
 * in one transaction. findByKeyId runs a bound select and maps the first row back into a
 * ListFilter.
 */
package app.dao;

import app.base.ItemListener;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.ListFilter;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class ListFilterDaoImpl extends ListFilterDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter insertAdapter;
   private final EntityDeletionOrUpdateAdapter deleteAdapter;
   private final EntityDeletionOrUpdateAdapter updateAdapter;

   public ListFilterDaoImpl(RoomDatabase database) {
      this.database = database;
      // INSERT OR ABORT makes a constraint conflict fail the statement rather than replace the
      // existing row.
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         protected String createQuery() {
            return "INSERT OR ABORT INTO `list_filter` (`_id`,`USUARIO_ID`,`sort_mode`,`key_id`,`filter_object`) VALUES (?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindInsertArgs(statement, (ListFilter)entity);
         }

         // Binds the five parameters by 1-based index in column order. A null field becomes SQL
         // NULL instead of failing when a Long is unboxed for bindLong.
         protected void bindInsertArgs(SupportSQLiteStatement statement, ListFilter entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getId());
            }

            if (entity.getOwnerId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.getOwnerId());
            }

            if (entity.getCount() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getCount());
            }

            if (entity.getLabel() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getLabel());
            }

            if (entity.getContent() == null) {
               statement.bindNull(5);
            } else {
               statement.bindBlob(5, entity.getContent());
            }

         }
      };
      // The delete matches on _id alone, so the other fields of the passed entity play no part.
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
         @Override
         protected String createQuery() {
            return "DELETE FROM `list_filter` WHERE `_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindDeleteArgs(statement, (ListFilter)entity);
         }

         protected void bindDeleteArgs(SupportSQLiteStatement statement, ListFilter entity) {
            // A null id binds NULL, and because `_id = NULL` is never true in SQL, nothing is
            // deleted and the count is 0.
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getId());
            }

         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
         @Override
         protected String createQuery() {
            // Every column, _id included, is rewritten on the row whose _id equals the entity's
            // current id.
            return "UPDATE OR ABORT `list_filter` SET `_id` = ?,`USUARIO_ID` = ?,`sort_mode` = ?,`key_id` = ?,`filter_object` = ? WHERE `_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindUpdateArgs(statement, (ListFilter)entity);
         }

         protected void bindUpdateArgs(SupportSQLiteStatement statement, ListFilter entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getId());
            }

            if (entity.getOwnerId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.getOwnerId());
            }

            if (entity.getCount() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getCount());
            }

            if (entity.getLabel() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getLabel());
            }

            if (entity.getContent() == null) {
               statement.bindNull(5);
            } else {
               statement.bindBlob(5, entity.getContent());
            }

            // The id is bound a second time as parameter 6 for the WHERE clause. With a null id no
            // row matches and the update count is 0.
            if (entity.getId() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, entity.getId());
            }

         }
      };
   }

   /**
    * The cast means that passing anything other than a ListFilter throws ClassCastException before
    * any database work starts.
    */
   @Override
   public int delete(Object entity) {
      return this.deleteFilter((ListFilter)entity);
   }

   /**
    * Returns column 0 of the first result row as a Long. It returns null when the query yields no
    * row or that value is NULL.
    */
   @Override
   protected Long queryForLong(SupportSQLiteQuery sql) {
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, sql, false, null);

      Long result;
      try {
         result = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
      } finally {
         // The cursor is closed in finally so it is released even when reading the value throws.
         cursor.close();
      }

      return result;
   }

   @Override
   public int deleteAll(List entities) {
      // All deletions share one transaction. If any one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the earlier deletes. The returned count is the total
      // number of rows removed.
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
      // Every item written through the inherited saveAll commits together, or rolls back together
      // if an exception escapes.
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
      return this.insertFilter((ListFilter)entity);
   }

   @Override
   public int update(Object entity) {
      return this.updateFilter((ListFilter)entity);
   }

   @Override
   public void replace(Object oldEntity, Object newEntity) {
      this.replaceFilter((ListFilter)oldEntity, (ListFilter)newEntity);
   }

   @Override
   public ListFilter findByKeyId(String key) {
      // Room pools query objects, so the acquired query, sized for one argument, must be released
      // in the finally block below.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM list_filter WHERE key_id = ?", 1);
      // A null key binds NULL, which matches no row, so the method then returns null.
      if (key == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, key);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      try {
         // Indexes are resolved by column name, so the mapping does not depend on the column order
         // of SELECT *. A column missing from the result throws.
         int contactIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int userIndex = CursorUtil.getColumnIndexOrThrow(cursor, "USUARIO_ID");
         int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort_mode");
         int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key_id");
         int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "filter_object");
         ListFilter result = null;
         // Only the first row is read: if several rows share the key, the rest are ignored, and
         // with no rows the result stays null.
         if (cursor.moveToFirst()) {
            result = new ListFilter();
            result.setId(cursor.isNull(contactIndex) ? null : cursor.getLong(contactIndex));
            result.setOwnerId(cursor.isNull(userIndex) ? null : cursor.getLong(userIndex));
            result.setSortOrder(cursor.isNull(sortOrderIndex) ? null : cursor.getInt(sortOrderIndex));
            result.setLabel(cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex));
            // A NULL filter_object comes back as a null array, not an empty one.
            byte[] content = cursor.isNull(contentIndex) ? null : cursor.getBlob(contentIndex);
            result.setContent(content);
         }

         return result;
      } finally {
         // The cursor closes before the query returns to the pool, and both happen even if mapping
         // throws.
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
    * Returns the number of rows deleted, which is 0 when no row has the entity's id.
    */
   public int deleteFilter(ListFilter entity) {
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
    * Returns the row id reported by insertAndReturnId. On a constraint conflict the insert throws,
    * and the transaction ends without being marked successful.
    */
   public long insertFilter(ListFilter entity) {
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
    * Returns the number of rows changed, 0 when no row has the entity's id.
    */
   public int updateFilter(ListFilter entity) {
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
    * Runs the inherited replace in one transaction, so every write it makes commits or rolls back
    * as a unit.
    */
   public void replaceFilter(ListFilter preparedTemporaryEntity, ListFilter newEntity) {
      this.database.beginTransaction();

      try {
         super.replace(preparedTemporaryEntity, newEntity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }
}
