/*
 * Handles reads and writes for the PRODUCTS_LISTS table on a shared RoomDatabase. Three prebuilt
 * statement adapters bind a Product's fields into the insert, delete and update SQL. Every write
 * runs in a transaction that is marked successful only after the statement returns. Reads acquire
 * a RoomSQLiteQuery, run it through DBUtil and map each row's nine columns onto a Product, then
 * close the cursor and release the query in finally. Object-typed base-class overrides cast to
 * Product and forward to typed methods, and saveAll and replace wrap the base-class logic in a
 * transaction.
 */
package app.lists2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.base.ItemListener;
import app.model.Product;

import java.util.List;

public final class ProductsListDaoImpl extends ProductsListDao {
  /**
   * Shared by all three adapters and every query; each write opens and ends its own transaction on
   * it.
   */
  private final RoomDatabase database;
  
  /**
   * Reused for every insert; it binds nine parameters in the column order written in its INSERT
   * text.
   */
  private final EntityInsertionAdapter insertStatement;
  
  private final EntityDeletionOrUpdateAdapter deleteStatement;
  
  private final EntityDeletionOrUpdateAdapter updateStatement;

  public
  ProductsListDaoImpl(  final RoomDatabase appDatabaseBase ) {
    this.database = appDatabaseBase;
    this.insertStatement =
        new EntityInsertionAdapter ( appDatabaseBase ) {
          @Override
          protected String createQuery() {
            // OR ABORT makes a constraint violation fail this statement and undo its changes. The
            // exception reaches insertAndGetId, whose finally ends the transaction without marking
            // it successful.
            return "INSERT OR ABORT INTO `PRODUCTS_LISTS` "
                + "(`_id`,`NAME`,`NORMALIZED_NAME`,`ORDEM`,`CATEGORIES_LIST_ID`,`ID_GLOBAL`,`SINCRONIZAR`,`USUARIO_ID`,`SEQUENCIAL`) VALUES (?,?,?,?,?,?,?,?,?)";
          }

          @Override
          protected void bind(   final SupportSQLiteStatement supportSQLiteStatement2,
              final Object obj3 ) {
            Product productsList2 = (Product) obj3;
            // Each null getter becomes bindNull and any other value goes to the typed bind.
            // Parameters 1 to 9 take id, name, description, status, category, brand, sort order,
            // supplier and tax id, matching _id through SEQUENCIAL in createQuery.
            if (productsList2.getId() == null) {
              supportSQLiteStatement2.bindNull(1);
            } else {
              supportSQLiteStatement2.bindLong(1, productsList2.getId().longValue());
            }
            if (productsList2.getName() == null) {
              supportSQLiteStatement2.bindNull(2);
            } else {
              supportSQLiteStatement2.bindString(2, productsList2.getName());
            }
            if (productsList2.getDescription() == null) {
              supportSQLiteStatement2.bindNull(3);
            } else {
              supportSQLiteStatement2.bindString(3, productsList2.getDescription());
            }
            if (productsList2.getStatus() == null) {
              supportSQLiteStatement2.bindNull(4);
            } else {
              // The Integer is widened to long because SupportSQLiteStatement binds integer values
              // only as long.
              supportSQLiteStatement2.bindLong(4, (long) productsList2.getStatus().intValue());
            }
            if (productsList2.getCategoryId() == null) {
              supportSQLiteStatement2.bindNull(5);
            } else {
              supportSQLiteStatement2.bindLong(5, productsList2.getCategoryId().longValue());
            }
            if (productsList2.getBrandId() == null) {
              supportSQLiteStatement2.bindNull(6);
            } else {
              supportSQLiteStatement2.bindLong(6, productsList2.getBrandId().longValue());
            }
            if (productsList2.getSortOrder() == null) {
              supportSQLiteStatement2.bindNull(7);
            } else {
              supportSQLiteStatement2.bindLong(7, (long) productsList2.getSortOrder().intValue());
            }
            if (productsList2.getSupplierId() == null) {
              supportSQLiteStatement2.bindNull(8);
            } else {
              supportSQLiteStatement2.bindLong(8, productsList2.getSupplierId().longValue());
            }
            if (productsList2.getTaxId() == null) {
              supportSQLiteStatement2.bindNull(9);
            } else {
              supportSQLiteStatement2.bindLong(9, productsList2.getTaxId().longValue());
            }
            return;
          }
        };
    // Deletes by id alone, so no other field of the Product matters.
    this.deleteStatement =
        new EntityDeletionOrUpdateAdapter( appDatabaseBase) {
          @Override
          protected String createQuery() {
            return "DELETE FROM `PRODUCTS_LISTS` WHERE `_id` = ?";
          }

          @Override
          protected void bind(   final SupportSQLiteStatement supportSQLiteStatement3,
              final Object value1 ) {
            Product productsList3 = (Product) value1;
            // A null id binds NULL, and _id = NULL is never true in SQL, so handle deletes nothing
            // and counts 0.
            if (productsList3.getId() == null) {
              supportSQLiteStatement3.bindNull(1);
              return;
            }
            supportSQLiteStatement3.bindLong(1, productsList3.getId().longValue());
          }
        };
    this.updateStatement =
        new EntityDeletionOrUpdateAdapter( appDatabaseBase) {
          @Override
          protected String createQuery() {
            // Ten parameters: the nine columns in insert order, then the id again for the WHERE
            // clause. The row is found by its id, and _id is set to that same value.
            return "UPDATE OR ABORT `PRODUCTS_LISTS`"
                + " SET "
                + "`_id` = ?,`NAME` = ?,`NORMALIZED_NAME` = ?,`ORDEM` = ?,`CATEGORIES_LIST_ID` = ?,`ID_GLOBAL` = ?,`SINCRONIZAR` = ?,`USUARIO_ID` = ?,`SEQUENCIAL` = ? WHERE `_id` = ?";
          }

          @Override
          protected void bind(
              final SupportSQLiteStatement supportSQLiteStatement4, final Object obj4 ) {

            final Product productsList4 = (Product) obj4;
            if (productsList4.getId() == null) {
              supportSQLiteStatement4.bindNull(1);
            } else {
              supportSQLiteStatement4.bindLong(1, productsList4.getId().longValue());
            }
            if (productsList4.getName() == null) {
              supportSQLiteStatement4.bindNull(2);
            } else {
              supportSQLiteStatement4.bindString(2, productsList4.getName());
            }
            if (productsList4.getDescription() == null) {
              supportSQLiteStatement4.bindNull(3);
            } else {
              supportSQLiteStatement4.bindString(3, productsList4.getDescription());
            }
            if (productsList4.getStatus() == null) {
              supportSQLiteStatement4.bindNull(4);
            } else {
              supportSQLiteStatement4.bindLong(4, (long) productsList4.getStatus().intValue());
            }
            if (productsList4.getCategoryId() == null) {
              supportSQLiteStatement4.bindNull(5);
            } else {
              supportSQLiteStatement4.bindLong(5, productsList4.getCategoryId().longValue());
            }
            if (productsList4.getBrandId() == null) {
              supportSQLiteStatement4.bindNull(6);
            } else {
              supportSQLiteStatement4.bindLong(6, productsList4.getBrandId().longValue());
            }
            if (productsList4.getSortOrder() == null) {
              supportSQLiteStatement4.bindNull(7);
            } else {
              supportSQLiteStatement4.bindLong(7, (long) productsList4.getSortOrder().intValue());
            }
            if (productsList4.getSupplierId() == null) {
              supportSQLiteStatement4.bindNull(8);
            } else {
              supportSQLiteStatement4.bindLong(8, productsList4.getSupplierId().longValue());
            }
            if (productsList4.getTaxId() == null) {
              supportSQLiteStatement4.bindNull(9);
            } else {
              supportSQLiteStatement4.bindLong(9, productsList4.getTaxId().longValue());
            }
            // Parameter 10 repeats the id for WHERE; a null id matches no row, so nothing is
            // updated.
            if (productsList4.getId() == null) {
              supportSQLiteStatement4.bindNull(10);
              return;
            }
            supportSQLiteStatement4.bindLong(10, productsList4.getId().longValue());
          }
        };
  }

  
  /**
   * No type converters are used; Collections.EMPTY_LIST is immutable and shared.
   */
  public static List getRequiredConverters () {
      return java.util.Collections.EMPTY_LIST;
  }



  /**
   * Forwards to delete(Product); an argument that is not a Product throws ClassCastException.
   */
  @Override
  public int delete ( final Object obj ) {
      return delete((Product) obj);
  }

  
  @Override
  public int deleteAll ( final List prods ) {
      // Room check that fails if this is called inside a suspending transaction. The whole batch
      // then shares one transaction, so either all deletions commit or, if handleMultiple throws,
      // none do.
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
    try {
      // Runs the DELETE once per element and sums the affected-row counts; an empty list returns
      // 0.
      var deleted_total = deleteStatement.handleMultiple( prods );
      database.setTransactionSuccessful();
      return deleted_total;
    } finally {
        database.endTransaction();
    }
  }

  
  @Override
  public int saveAll ( final List filters,
      ItemListener listener ) {
      // The base saveAll runs inside this one transaction, so its writes commit together or are
      // rolled back if it throws.
      database.beginTransaction();
    try {
      var inserted_total
              = super.saveAll( filters, listener );
      database.setTransactionSuccessful();
      return inserted_total;
    } finally {
        database.endTransaction();
    }
  }

  
  @Override
  protected Long queryForLong ( final SupportSQLiteQuery builtQuery ) {
      database.assertNotSuspendingTransaction();

      Long lValueOf = null;
      // The false and null arguments request no cursor copy and no cancellation signal.
      var cursor = DBUtil.query( database, builtQuery, false, null );

    try {
        if (cursor.moveToFirst() && !cursor.isNull(0))
        lValueOf = Long.valueOf( cursor.getLong( 0 ) ) ;

        return lValueOf;
    } finally {
        cursor.close();
    }
  }

  
  @Override
  public long insert ( final Object obj ) {
      // Returns the row id produced by insertAndGetId; a non-Product argument throws
      // ClassCastException.
      return insertAndGetId((Product) obj);
  }

  
  @Override
  public int update ( final Object obj ) {
      return update((Product) obj);
  }

  
  /**
   * Both arguments are cast to Product before being forwarded to the transactional replace.
   */
  @Override
  public void replace ( final Object obj,
      final Object obj2 ) {
      replace((Product) obj, (Product) obj2);
  }

  @Override
  public List findAllByUserId (final long userId) {
    var statement =
        RoomSQLiteQuery.acquire("SELECT * from products_lists where usuario_id = ?", 1);
    statement.bindLong(1, userId);
    database.assertNotSuspendingTransaction();
    var cursor = DBUtil.query( database, statement, false, null );
    try {
      // Each column is located by name once per query; a missing column throws
      // IllegalArgumentException before any row is read.
      var cIndexId = CursorUtil.getColumnIndexOrThrow( cursor, "_id" );
      var cIndexName = CursorUtil.getColumnIndexOrThrow( cursor, "NAME" );
      var cIndexNormolizedName = CursorUtil.getColumnIndexOrThrow( cursor, "NORMALIZED_NAME" );
      var cIndexOrder = CursorUtil.getColumnIndexOrThrow( cursor, "ORDEM" );
      var cIndexCategoriesListId = CursorUtil.getColumnIndexOrThrow( cursor, "CATEGORIES_LIST_ID" );
      var cIndexGlobalId = CursorUtil.getColumnIndexOrThrow( cursor, "ID_GLOBAL" );
      var cIndexSyncronize = CursorUtil.getColumnIndexOrThrow( cursor, "SINCRONIZAR" );
      var cIndexUserId = CursorUtil.getColumnIndexOrThrow( cursor, "USUARIO_ID" );
      var cIndexTaxId = CursorUtil.getColumnIndexOrThrow( cursor, "SEQUENCIAL" );
      // The cursor starts before the first row, so moveToNext visits each row exactly once;
      // getCount only sizes the list up front.
      final var productsLists = new java.util.ArrayList( cursor.getCount() );
      while ( cursor.moveToNext() ) {
        var oneAItem = new Product();
        // isNull is checked first so SQL NULL becomes a null field, instead of the 0 that getLong
        // or getInt would return.
        oneAItem.setProductId( cursor.isNull( cIndexId ) ?
            null : cursor.getLong( cIndexId ) );
        oneAItem.setName( cursor.isNull( cIndexName ) ?
            null : cursor.getString( cIndexName ) );
        oneAItem.setDescription( cursor.isNull( cIndexNormolizedName ) ?
            null : cursor.getString( cIndexNormolizedName ) );
        oneAItem.setStatus( cursor.isNull( cIndexOrder ) ?
            null : cursor.getInt( cIndexOrder ) );
        oneAItem.setCategoryId( cursor.isNull( cIndexCategoriesListId ) ?
            null : cursor.getLong( cIndexCategoriesListId ) );
        oneAItem.setBrandId( cursor.isNull( cIndexGlobalId ) ?
            null : cursor.getLong( cIndexGlobalId ) );
        oneAItem.setSortOrder( cursor.isNull( cIndexSyncronize ) ?
            null : cursor.getInt( cIndexSyncronize ) );
        oneAItem.setSupplierId( cursor.isNull( cIndexUserId ) ?
            null : cursor.getLong( cIndexUserId ) );
        oneAItem.setTaxId( cursor.isNull( cIndexTaxId ) ?
            null : cursor.getLong( cIndexTaxId ) );
        productsLists.add( oneAItem );
      }
      return productsLists;
    } finally {
        // Closing and releasing happen even if mapping throws; after release the statement must
        // not be reused.
        cursor.close();
        statement.release();
    }
  }

  /**
   * Returns the affected-row count from the DELETE, which is 0 when no row has the product's id.
   */
  public int delete ( final Product products_list ) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
    try {
      int count = deleteStatement.handle( products_list );
      database.setTransactionSuccessful();
      return count;
    } finally {
        database.endTransaction();
    }
  }

  @Override
  public Product findById ( final long id ) {
    var statement = RoomSQLiteQuery.acquire( "SELECT * FROM products_lists WHERE _id = ?",
            1);
     statement.bindLong (1, id);
    database.assertNotSuspendingTransaction();
   var cursor = DBUtil.query( database, statement, false, null );
   try {
     var cIndexId = CursorUtil.getColumnIndexOrThrow( cursor, "_id" );
     var cIndexName = CursorUtil.getColumnIndexOrThrow( cursor, "NAME" ) ;
     var cIndexNormolizedName = CursorUtil.getColumnIndexOrThrow( cursor, "NORMALIZED_NAME" );
     var cIndexOrder = CursorUtil.getColumnIndexOrThrow( cursor, "ORDEM" );
     var cIndexCategoriesListId = CursorUtil.getColumnIndexOrThrow( cursor, "CATEGORIES_LIST_ID" );
     var cIndexGlobalId = CursorUtil.getColumnIndexOrThrow( cursor, "ID_GLOBAL" );
     var cIndexSyncronize = CursorUtil.getColumnIndexOrThrow( cursor, "SINCRONIZAR" );
     var cIndexUserId = CursorUtil.getColumnIndexOrThrow( cursor, "USUARIO_ID" );
     var cIndexTaxId = CursorUtil.getColumnIndexOrThrow( cursor, "SEQUENCIAL" );

     Product oneAItem = null;
      // Only the first row is mapped; any further rows with the same id are ignored.
      if ( cursor.moveToFirst() ) {
          oneAItem = new Product();
          oneAItem.setProductId( cursor.isNull( cIndexId ) ?
              null : cursor.getLong( cIndexId ) );
          oneAItem.setName( cursor.isNull( cIndexName ) ?
              null : cursor.getString( cIndexName ) );
          oneAItem.setDescription( cursor.isNull( cIndexNormolizedName ) ?
              null : cursor.getString( cIndexNormolizedName ) );
          oneAItem.setStatus( cursor.isNull( cIndexOrder ) ?
              null : cursor.getInt( cIndexOrder ) );
          oneAItem.setCategoryId( cursor.isNull( cIndexCategoriesListId ) ?
              null : cursor.getLong( cIndexCategoriesListId ) );
          oneAItem.setBrandId( cursor.isNull( cIndexGlobalId ) ?
              null : cursor.getLong( cIndexGlobalId ) );
          oneAItem.setSortOrder( cursor.isNull( cIndexSyncronize ) ?
              null : cursor.getInt( cIndexSyncronize ) );
          oneAItem.setSupplierId( cursor.isNull( cIndexUserId ) ?
              null : cursor.getLong( cIndexUserId ) );
          oneAItem.setTaxId( cursor.isNull( cIndexTaxId ) ?
              null : cursor.getLong( cIndexTaxId ) );
      }

       return oneAItem;

   }
   finally {
       cursor.close ();
       statement.release();
   }
 }

  /**
   * Returns the row id that SQLite reports for the new row; the transaction commits only if the
   * insert did not throw.
   */
  public long insertAndGetId(final Product products_list) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
    try {
      long iD = insertStatement.insertAndReturnId( products_list );
      database.setTransactionSuccessful();
      return iD;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns how many rows the UPDATE changed, which is 0 when no row has the product's id.
   */
  public int update(final Product products_list) {
      database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int j = updateStatement.handle( products_list );
      database.setTransactionSuccessful();
      return j;
    } finally {
      database.endTransaction();
    }

  }

  /**
   * Runs the base replace for both products inside one transaction, so its steps commit together
   * or not at all.
   */
  public void replace ( final Product oldItem,
      final Product newItem) {
    database.beginTransaction();
    try {
      super.replace( oldItem, newItem );
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
