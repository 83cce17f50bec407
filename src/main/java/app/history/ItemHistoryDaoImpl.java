/*
 * Room data access for history items: writes a Report into an ITENS_HISTORICO row and reads one
 * row back joined with its history category. The constructor builds an insert adapter and an
 * update adapter. Both bind the same 19 Report getters to the table's 19 columns in the order the
 * column list declares them, and the update adapter also binds the row key. compareItems runs the
 * update inside a transaction and returns the changed row count. findById maps the joined cursor
 * into a HistoryItemResult that holds a Report and a Tag.
 */
package app.history;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Report;
import app.model.Tag;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class ItemHistoryDaoImpl implements ItemRepository {

  private final RoomDatabase database;

  /**
   * Both adapters bind the Report getters as follows: accountId to _id, parentId to HISTORICO_ID,
   * title to NOME_PRODUTO, weight to QUANTIDADE, subtitle to UNIDADE, mode to MULTIPLICAR_VALOR,
   * ratio to VALOR, level to ORDEM, index to TIPO, branchId to ID_GLOBAL, count to SINCRONIZAR,
   * endId to USUARIO_ID, startId to SEQUENCIAL, score to TAX, weight2 to COUPON, flag to
   * COUPON_TYPE, reportId to HISTORY_CATEGORY_ID, rootId to HISTORY_PRODUCT_ID and summaryId to
   * HISTORY_UNIT_ID.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Returns an empty list: every bound field is a Long, Integer, Double or String, so no type
   * converters are used.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  public ItemHistoryDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a constraint violation aborts this statement and raises an error rather
        // than replacing the row.
        return "INSERT OR ABORT INTO `ITENS_HISTORICO` (`_id`,`HISTORICO_ID`,`NOME_PRODUTO`,`QUANTIDADE`,`UNIDADE`,`MULTIPLICAR_VALOR`,`VALOR`,`ORDEM`,`TIPO`,`ID_GLOBAL`,`SINCRONIZAR`,`USUARIO_ID`,`SEQUENCIAL`,`TAX`,`COUPON`,`COUPON_TYPE`,`HISTORY_CATEGORY_ID`,`HISTORY_PRODUCT_ID`,`HISTORY_UNIT_ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        this.bindEntity(statement, (Report)entity);
      }

      // Placeholder numbers are 1-based and follow the column list; a null getter binds SQL NULL
      // instead of being unboxed, which would throw NullPointerException.
      protected void bindEntity(final SupportSQLiteStatement statement, final Report item) {
        if (item.getAccountId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, (long)item.getAccountId());
        }
        if (item.getParentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, (long)item.getParentId());
        }
        if (item.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, item.getTitle());
        }
        if (item.getWeight() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, (double)item.getWeight());
        }
        if (item.getSubtitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, item.getSubtitle());
        }
        if (item.getMode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, (long)item.getMode());
        }
        if (item.getRatio() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, (double)item.getRatio());
        }
        if (item.getLevel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, (long)item.getLevel());
        }
        if (item.getIndex() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, (long)item.getIndex());
        }
        if (item.getBranchId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, (long)item.getBranchId());
        }
        if (item.getCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, (long)item.getCount());
        }
        if (item.getEndId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, (long)item.getEndId());
        }
        if (item.getStartId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, (long)item.getStartId());
        }
        if (item.getScore() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, (double)item.getScore());
        }
        if (item.getWeight2() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, (double)item.getWeight2());
        }
        if (item.getFlag() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, (long)item.getFlag());
        }
        if (item.getReportId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, (long)item.getReportId());
        }
        if (item.getRootId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, (long)item.getRootId());
        }
        if (item.getSummaryId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, (long)item.getSummaryId());
        }
      }
    };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      protected String createQuery() {
        // The SET list rewrites all 19 columns, including _id with its own value, and the 20th
        // placeholder chooses the row.
        return "UPDATE OR ABORT `ITENS_HISTORICO` SET `_id` = ?,`HISTORICO_ID` = ?,`NOME_PRODUTO` = ?,`QUANTIDADE` = ?,`UNIDADE` = ?,`MULTIPLICAR_VALOR` = ?,`VALOR` = ?,`ORDEM` = ?,`TIPO` = ?,`ID_GLOBAL` = ?,`SINCRONIZAR` = ?,`USUARIO_ID` = ?,`SEQUENCIAL` = ?,`TAX` = ?,`COUPON` = ?,`COUPON_TYPE` = ?,`HISTORY_CATEGORY_ID` = ?,`HISTORY_PRODUCT_ID` = ?,`HISTORY_UNIT_ID` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        this.bindEntity(statement, (Report)entity);
      }

      protected void bindEntity(final SupportSQLiteStatement statement, final Report item) {
        if (item.getAccountId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, (long)item.getAccountId());
        }
        if (item.getParentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, (long)item.getParentId());
        }
        if (item.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, item.getTitle());
        }
        if (item.getWeight() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, (double)item.getWeight());
        }
        if (item.getSubtitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, item.getSubtitle());
        }
        if (item.getMode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, (long)item.getMode());
        }
        if (item.getRatio() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, (double)item.getRatio());
        }
        if (item.getLevel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, (long)item.getLevel());
        }
        if (item.getIndex() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, (long)item.getIndex());
        }
        if (item.getBranchId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, (long)item.getBranchId());
        }
        if (item.getCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, (long)item.getCount());
        }
        if (item.getEndId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, (long)item.getEndId());
        }
        if (item.getStartId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, (long)item.getStartId());
        }
        if (item.getScore() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, (double)item.getScore());
        }
        if (item.getWeight2() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, (double)item.getWeight2());
        }
        if (item.getFlag() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, (long)item.getFlag());
        }
        if (item.getReportId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, (long)item.getReportId());
        }
        if (item.getRootId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, (long)item.getRootId());
        }
        if (item.getSummaryId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, (long)item.getSummaryId());
        }
        // key for the WHERE clause
        if (item.getAccountId() == null) {
          // With a null accountId the clause becomes _id = NULL, which matches no row, so handle
          // returns 0 and nothing changes.
          statement.bindNull(20);
        } else {
          statement.bindLong(20, (long)item.getAccountId());
        }
      }
    };
  }

  @Override
  public int compareItems(final Report item) {
    // Room's check that the caller is not inside a suspending transaction, made before a blocking
    // transaction is opened.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    int count = 0;
    try {
      // handle returns the number of rows the update changed, which is 0 when no row has the bound
      // _id.
      count = this.updateAdapter.handle(item);
      // The transaction is marked successful only after handle returns; if handle throws,
      // endTransaction in finally rolls back and the exception propagates without a count.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return count;
  }

  @Override
  public HistoryItemResult findById(final long id) {
    // An inner join with the id test inside ON: an item whose history_category_id matches no
    // category row yields no row and so a null result. The category columns are aliased so they do
    // not clash with the item's own _id.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT " + " " + "itens_historico.*," + "\t\t" + "history_categories._id AS CATEGORY__id," + "\t\t" + "history_categories.category_name AS CATEGORY_CATEGORY_NAME " + " " + "FROM itens_historico JOIN history_categories ON (itens_historico.history_category_id = history_categories._id AND itens_historico._id = ?)", 1);
    query.bindLong(1, id);
    this.database.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null passes no cancellation signal;
    // the cursor is closed in finally.
    Cursor cursor = DBUtil.query(this.database, query, false, null);
    try {
      int idIndex = CursorUtil.getColumnIndex(cursor, "_id");
      int historyIdIndex = CursorUtil.getColumnIndex(cursor, "HISTORICO_ID");
      int productNameIndex = CursorUtil.getColumnIndex(cursor, "NOME_PRODUTO");
      int quantityIndex = CursorUtil.getColumnIndex(cursor, "QUANTIDADE");
      int unitIndex = CursorUtil.getColumnIndex(cursor, "UNIDADE");
      int multiplyValueIndex = CursorUtil.getColumnIndex(cursor, "MULTIPLICAR_VALOR");
      int valueIndex = CursorUtil.getColumnIndex(cursor, "VALOR");
      int orderIndex = CursorUtil.getColumnIndex(cursor, "ORDEM");
      int typeIndex = CursorUtil.getColumnIndex(cursor, "TIPO");
      int globalIdIndex = CursorUtil.getColumnIndex(cursor, "ID_GLOBAL");
      int syncIndex = CursorUtil.getColumnIndex(cursor, "SINCRONIZAR");
      int userIdIndex = CursorUtil.getColumnIndex(cursor, "USUARIO_ID");
      int sequentialIndex = CursorUtil.getColumnIndex(cursor, "SEQUENCIAL");
      int taxIndex = CursorUtil.getColumnIndex(cursor, "TAX");
      int couponIndex = CursorUtil.getColumnIndex(cursor, "COUPON");
      int couponTypeIndex = CursorUtil.getColumnIndex(cursor, "COUPON_TYPE");
      int historyCategoryIdIndex = CursorUtil.getColumnIndex(cursor, "HISTORY_CATEGORY_ID");
      int historyProductIdIndex = CursorUtil.getColumnIndex(cursor, "HISTORY_PRODUCT_ID");
      int historyUnitIdIndex = CursorUtil.getColumnIndex(cursor, "HISTORY_UNIT_ID");
      int categoryIdIndex = CursorUtil.getColumnIndex(cursor, "CATEGORY__id");
      int categoryNameIndex = CursorUtil.getColumnIndex(cursor, "CATEGORY_CATEGORY_NAME");
      HistoryItemResult result = null;
      Report item = null;
      // Only the first row is read; an empty cursor leaves the result null.
      if (cursor.moveToFirst()) {
        // no item is built when every item column is null
        if (cursor.isNull(idIndex) && cursor.isNull(historyIdIndex) && cursor.isNull(productNameIndex) && cursor.isNull(quantityIndex) && cursor.isNull(unitIndex) && cursor.isNull(multiplyValueIndex) && cursor.isNull(valueIndex) && cursor.isNull(orderIndex) && cursor.isNull(typeIndex) && cursor.isNull(globalIdIndex) && cursor.isNull(syncIndex) && cursor.isNull(userIdIndex) && cursor.isNull(sequentialIndex) && cursor.isNull(taxIndex) && cursor.isNull(couponIndex) && cursor.isNull(couponTypeIndex) && cursor.isNull(historyCategoryIdIndex) && cursor.isNull(historyProductIdIndex) && cursor.isNull(historyUnitIdIndex)) {
          item = null;
        } else {
          Report entity = new Report();
          // Each column is tested with isNull first because getLong, getInt and getDouble would
          // not keep SQL NULL apart from zero.
          Long accountId = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
          entity.setAccountId(accountId);
          Long parentId = cursor.isNull(historyIdIndex) ? null : Long.valueOf(cursor.getLong(historyIdIndex));
          entity.setParentId(parentId);
          String title = cursor.isNull(productNameIndex) ? null : cursor.getString(productNameIndex);
          entity.setTitle(title);
          Double weight = cursor.isNull(quantityIndex) ? null : Double.valueOf(cursor.getDouble(quantityIndex));
          entity.setWeight(weight);
          String subtitle = cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex);
          entity.setSubtitle(subtitle);
          Integer mode = cursor.isNull(multiplyValueIndex) ? null : Integer.valueOf(cursor.getInt(multiplyValueIndex));
          entity.setMode(mode);
          Double ratio = cursor.isNull(valueIndex) ? null : Double.valueOf(cursor.getDouble(valueIndex));
          entity.setRatio(ratio);
          Integer level = cursor.isNull(orderIndex) ? null : Integer.valueOf(cursor.getInt(orderIndex));
          entity.setLevel(level);
          Integer index = cursor.isNull(typeIndex) ? null : Integer.valueOf(cursor.getInt(typeIndex));
          entity.setIndex(index);
          Long branchId = cursor.isNull(globalIdIndex) ? null : Long.valueOf(cursor.getLong(globalIdIndex));
          entity.setBranchId(branchId);
          Integer count = cursor.isNull(syncIndex) ? null : Integer.valueOf(cursor.getInt(syncIndex));
          entity.setCount(count);
          Long endId = cursor.isNull(userIdIndex) ? null : Long.valueOf(cursor.getLong(userIdIndex));
          entity.setEndId(endId);
          Long startId = cursor.isNull(sequentialIndex) ? null : Long.valueOf(cursor.getLong(sequentialIndex));
          entity.setStartId(startId);
          Double score = cursor.isNull(taxIndex) ? null : Double.valueOf(cursor.getDouble(taxIndex));
          entity.setScore(score);
          Double weight2 = cursor.isNull(couponIndex) ? null : Double.valueOf(cursor.getDouble(couponIndex));
          entity.setWeight2(weight2);
          Integer flag = cursor.isNull(couponTypeIndex) ? null : Integer.valueOf(cursor.getInt(couponTypeIndex));
          entity.setFlag(flag);
          // HISTORY_CATEGORY_ID goes into reportId; it is the same value the join matched against
          // the category _id.
          Long reportId = cursor.isNull(historyCategoryIdIndex) ? null : Long.valueOf(cursor.getLong(historyCategoryIdIndex));
          entity.setReportId(reportId);
          Long rootId = cursor.isNull(historyProductIdIndex) ? null : Long.valueOf(cursor.getLong(historyProductIdIndex));
          entity.setRootId(rootId);
          Long summaryId = cursor.isNull(historyUnitIdIndex) ? null : Long.valueOf(cursor.getLong(historyUnitIdIndex));
          entity.setSummaryId(summaryId);
          item = entity;
        }
        Tag category;
        // The Tag stays null only when both aliased category columns are null.
        if (cursor.isNull(categoryIdIndex) && cursor.isNull(categoryNameIndex)) {
          category = null;
        } else {
          category = new Tag();
          Long tagId = cursor.isNull(categoryIdIndex) ? null : Long.valueOf(cursor.getLong(categoryIdIndex));
          category.setTagId(tagId);
          String name = cursor.isNull(categoryNameIndex) ? null : cursor.getString(categoryNameIndex);
          category.setName(name);
        }
        HistoryItemResult row = new HistoryItemResult();
        row.setItem(item);
        row.setCategory(category);
        result = row;
      }
      return result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws; after release
      // the query object must not be used again.
      cursor.close();
      query.release();
    }
  }
}
