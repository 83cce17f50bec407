/*
 * Maps rows of the ITENS_LISTA table to and from Invoice objects on a Room database. Writes go
 * through three adapters built once in the constructor: the insert and update adapters bind all 22
 * Invoice properties to fixed SQL, and the delete adapter binds only the key. Every write method
 * wraps its call in a transaction on the shared database field. Reads acquire a pooled
 * RoomSQLiteQuery, bind its arguments in placeholder order and look up column indices by name
 * once. They then copy each row into a new Invoice, turning SQL NULL into a null property, and
 * close the cursor and release the query in a finally block; findSummary also joins name columns
 * from other tables into a ListInfo.
 */
package app.dao2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Invoice;
import app.model.Note;
import app.model.Order;
import app.model.Remark;

import br.com.brarilia.shoppinglist.database.AppRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the ItemRepository data methods against ITENS_LISTA. saveAndRecord is the exception:
 * it calls the ItemRepository version and only adds a transaction around it.
 */
public final class ItemListaDao extends ItemRepository {
    /**
     * Shared by every method here. The adapters are built on it, and each read and write runs its
     * query or transaction on it.
     */
    private final RoomDatabase database;

    /**
     * Holds the reusable INSERT statement for one Invoice; insertRow is its only user in this
     * class.
     */
    private final EntityInsertionAdapter<Invoice> insertionAdapter;

    /**
     * Deletes by `_id` alone; deleteRow is its only user in this class.
     */
    private final EntityDeletionOrUpdateAdapter<Invoice> deletionAdapter;

    /**
     * Has the same adapter type as the delete adapter, but runs the UPDATE from its own
     * createQuery; update is its only user in this class.
     */
    private final EntityDeletionOrUpdateAdapter<Invoice> updateAdapter;

    /**
     * Builds the three write adapters on __db. Creating them runs no SQL: each keeps its statement
     * text in createQuery and fills it in bind when a write method calls it.
     */
    public ItemListaDao(RoomDatabase __db) {
        this.database = __db;
        // The insert adapter: createQuery supplies the SQL and bind fills it from one Invoice, and
        // insertAndReturnId in insertRow runs both.
        this.insertionAdapter = new EntityInsertionAdapter<Invoice>(__db) {
            @Override
            protected String createQuery() {
                // With INSERT OR ABORT, a conflict such as a duplicate key throws an
                // SQLiteConstraintException and undoes only this statement; the row is never
                // replaced or skipped quietly.
                return "INSERT OR ABORT INTO `ITENS_LISTA` (`_id`,`LISTA_ID`,`PRODUTO_ID`,`UNIDADE`,`QUANTIDADE`,`CHECADO`,`ORDEM`,`VALOR`,`CATEGORIA`,`TIPO`,`OBSERVACAO`,`FOTO_ALTERNATIVA`,`ID_GLOBAL`,`SINCRONIZAR`,`USUARIO_ID`,`SEQUENCIAL`,`HAVE_TAX`,`TAX`,`HAVE_COUPON`,`COUPON`,`COUPON_TYPE`,`PRICE_UNIT_ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Index n binds the n-th column of the list above: for example, getId feeds
            // `_id` and getListId feeds LISTA_ID. Renaming or moving a column in the SQL means
            // moving its bind call as well. A null property binds SQL NULL, and boxed values are
            // unboxed only after the null check, so a null never throws here.
            @Override
            protected void bind(SupportSQLiteStatement stmt, Invoice value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getListId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getListId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getProductId());
                }
                if (value.getUnitId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUnitId());
                }
                if (value.getQuantity() == null) {
                    stmt.bindNull(5);
                } else {
                    // Quantity is bound as a double, as are price (8), tax (18) and coupon (20),
                    // so a value such as 1.5 keeps its fraction on the way into SQLite.
                    stmt.bindDouble(5, value.getQuantity());
                }
                if (value.getChecked() == null) {
                    stmt.bindNull(6);
                } else {
                    // Integer properties such as the checked flag widen to long for bindLong, and
                    // the read methods below bring them back with getInt.
                    stmt.bindLong(6, value.getChecked());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPosition());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getPrice());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getCategoryId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getType());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getNote());
                }
                if (value.getAlternativePhoto() == null) {
                    stmt.bindNull(12);
                } else {
                    // The alternative photo is bound as a BLOB from the byte array
                    // getAlternativePhoto returns, and it is read back with getBlob, so the whole
                    // image passes through this one statement.
                    stmt.bindBlob(12, value.getAlternativePhoto());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getGlobalId());
                }
                if (value.getSync() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getSync());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getUserId());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getSequence());
                }
                if (value.getHaveTax() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getHaveTax());
                }
                if (value.getTax() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindDouble(18, value.getTax());
                }
                if (value.getHaveCoupon() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getHaveCoupon());
                }
                if (value.getCoupon() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindDouble(20, value.getCoupon());
                }
                if (value.getCouponType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getCouponType());
                }
                if (value.getPriceUnitId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getPriceUnitId());
                }
            }
        };
        // The delete adapter binds only `_id`, and handle in deleteRow runs it.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Invoice>(__db) {
            @Override
            protected String createQuery() {
                // Only `_id` identifies the row, so an Invoice whose other fields differ from the
                // stored row is still deleted if its key matches.
                return "DELETE FROM `ITENS_LISTA` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Invoice value) {
                // Delete binds only the key, so the other properties of the Invoice are ignored. A
                // null getId binds NULL, and `_id = NULL` is never true in SQL, so nothing
                // is deleted and handle returns 0.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // The update adapter; like the delete adapter it is run through handle, here from update.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Invoice>(__db) {
            @Override
            protected String createQuery() {
                // Every column is rewritten, not only the changed ones. A property left null in
                // the Invoice sets its column to NULL; for example, a null getNote clears
                // OBSERVACAO.
                return "UPDATE OR ABORT `ITENS_LISTA` SET `_id` = ?,`LISTA_ID` = ?,`PRODUTO_ID` = ?,`UNIDADE` = ?,`QUANTIDADE` = ?,`CHECADO` = ?,`ORDEM` = ?,`VALOR` = ?,`CATEGORIA` = ?,`TIPO` = ?,`OBSERVACAO` = ?,`FOTO_ALTERNATIVA` = ?,`ID_GLOBAL` = ?,`SINCRONIZAR` = ?,`USUARIO_ID` = ?,`SEQUENCIAL` = ?,`HAVE_TAX` = ?,`TAX` = ?,`HAVE_COUPON` = ?,`COUPON` = ?,`COUPON_TYPE` = ?,`PRICE_UNIT_ID` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Invoice value) {
                // Indices 1 to 22 use the same index-to-column order as the insert bind above, so
                // the two blocks must change together when a column is added or moved.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getListId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getListId());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getProductId());
                }
                if (value.getUnitId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUnitId());
                }
                if (value.getQuantity() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getQuantity());
                }
                if (value.getChecked() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getChecked());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPosition());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getPrice());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getCategoryId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getType());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getNote());
                }
                if (value.getAlternativePhoto() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindBlob(12, value.getAlternativePhoto());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getGlobalId());
                }
                if (value.getSync() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getSync());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getUserId());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getSequence());
                }
                if (value.getHaveTax() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getHaveTax());
                }
                if (value.getTax() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindDouble(18, value.getTax());
                }
                if (value.getHaveCoupon() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getHaveCoupon());
                }
                if (value.getCoupon() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindDouble(20, value.getCoupon());
                }
                if (value.getCouponType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getCouponType());
                }
                if (value.getPriceUnitId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getPriceUnitId());
                }
                // Index 23 is the WHERE key and comes from the same getId as index 1. The
                // row is therefore found by its current `_id`, and `_id` is written back
                // unchanged. A null getId matches no row, and the update affects 0 rows.
                if (value.getId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.getId());
                }
            }
        };
    }

    /**
     * Inserts one row in its own transaction and returns the row id that executeInsert reports. If
     * the Invoice breaks a constraint, the OR ABORT statement throws and setTransactionSuccessful
     * is skipped, so the finally block ends the transaction with a rollback.
     */
    @Override
    public long insertRow(final Invoice data) {
        // Room's check that throws when this blocking call comes from a coroutine context
        // inherited from a suspending transaction. Most methods here call the same guard before
        // touching the database.
        database.assertNotSuspendingTransaction();
        // If the caller already holds a transaction on this thread, this one nests inside it; with
        // Android SQLite, its changes are kept only when the outer transaction also succeeds.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(data);
            // Marked successful only after the insert has returned. Without this call,
            // endTransaction would roll the insert back even though no exception occurred.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs after success and after an exception alike, so the transaction is never left
            // open on this thread.
            database.endTransaction();
        }
    }

    /**
     * Deletes the row whose `_id` equals data.getId() and returns the count the DELETE reports,
     * which is 0 when no row has that key. The delete runs in its own transaction.
     */
    @Override
    public int deleteRow(final Invoice data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            // handle runs the delete statement once and returns its affected-row count; the total
            // starts at 0, so the result is exactly that count.
            _total +=deletionAdapter.handle(data);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row whose `_id` equals data.getId() with the Invoice's values
     * and returns the affected-row count, which is 0 when no row has that key. An OR ABORT
     * conflict throws, and the finally block then ends the transaction without success.
     */
    @Override
    public int update(final Invoice data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            _total +=updateAdapter.handle(data);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }
    /**
     * Runs ItemRepository's saveAndRecord with clientDatabase and invoice inside a transaction on
     * this DAO's database and returns its result unchanged. Any write method of this class that
     * runs during that call nests inside this transaction and commits or rolls back with it.
     */
    @Override
    public int saveAndRecord(final  AppRoomDatabase clientDatabase, final Invoice invoice) {
        database.beginTransaction();
        try {
            // The result from super is returned only after the transaction is marked successful.
            // If super throws, the mark is skipped and the finally block rolls the transaction
            // back.
            int result = super.saveAndRecord(clientDatabase, invoice);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }



    /**
     * Returns the Invoice whose `_id`, LISTA_ID and USUARIO_ID all equal the given values, or null
     * when no row matches. All three must match, so the right item id with another user's id gives
     * null. Only the first matching row is read.
     */
    @Override
    public  Invoice findByKey(final long idCadastro, final long idLista, final long usuarioId) {
        final String _sql = "SELECT * FROM ITENS_LISTA WHERE _id = ? AND LISTA_ID = ? AND USUARIO_ID = ?";
        // acquire takes the argument count, 3 here, which matches the three placeholders. The
        // query object comes from a shared pool and must be released once the cursor is done; the
        // finally block does this.
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, 3);
        // Arguments bind by position: index 1 is the `_id` placeholder, 2 is LISTA_ID and 3 is
        // USUARIO_ID. For findByKey(7, 2, 1) that binds 7, 2 and 1; swapping two binds would
        // search the wrong columns without any error.
        int _argIndex = 1;
        desiredStatement.bindLong(_argIndex, idCadastro);
        _argIndex = 2;
        desiredStatement.bindLong(_argIndex, idLista);
        _argIndex = 3;
        desiredStatement.bindLong(_argIndex, usuarioId);
        database.assertNotSuspendingTransaction();
        // false asks for the cursor as SQLite returns it, without first copying it into memory,
        // and null means no cancellation signal. The cursor stays open until the finally block.
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            // Each index is found by column name once, before any row is read, so the row copy
            // below works with plain ints. getColumnIndexOrThrow throws IllegalArgumentException
            // if a named column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(resultSet, "_id");
            final int _cursorIndexOfIdLista = CursorUtil.getColumnIndexOrThrow(resultSet, "LISTA_ID");
            final int _cursorIndexOfIdProduto = CursorUtil.getColumnIndexOrThrow(resultSet, "PRODUTO_ID");
            final int _cursorIndexOfIdUnidade = CursorUtil.getColumnIndexOrThrow(resultSet, "UNIDADE");
            final int _cursorIndexOfQtd = CursorUtil.getColumnIndexOrThrow(resultSet, "QUANTIDADE");
            final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(resultSet, "CHECADO");
            final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(resultSet, "ORDEM");
            final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(resultSet, "VALOR");
            final int _cursorIndexOfIdCategoria = CursorUtil.getColumnIndexOrThrow(resultSet, "CATEGORIA");
            final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(resultSet, "TIPO");
            final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(resultSet, "OBSERVACAO");
            final int _cursorIndexOfImagemId = CursorUtil.getColumnIndexOrThrow(resultSet, "FOTO_ALTERNATIVA");
            final int _cursorIndexOfIdSincronizador = CursorUtil.getColumnIndexOrThrow(resultSet, "ID_GLOBAL");
            final int _cursorIndexOfSincronizar = CursorUtil.getColumnIndexOrThrow(resultSet, "SINCRONIZAR");
            final int _cursorIndexOfUsuarioId = CursorUtil.getColumnIndexOrThrow(resultSet, "USUARIO_ID");
            final int _cursorIndexOfSequencial = CursorUtil.getColumnIndexOrThrow(resultSet, "SEQUENCIAL");
            final int _cursorIndexOfHaveTax = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_TAX");
            final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(resultSet, "TAX");
            final int _cursorIndexOfHaveCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_COUPON");
            final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON");
            final int _cursorIndexOfCouponType = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON_TYPE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndexOrThrow(resultSet, "PRICE_UNIT_ID");
            final Invoice _result;
            // moveToFirst is false on an empty result, which leads to the null return; when it is
            // true, only this first row is mapped.
            if(resultSet.moveToFirst()) {
                _result = new Invoice();
                // Each column is tested with isNull before it is read, because getLong or
                // getDouble on a NULL gives 0. This keeps a stored 0 apart from no value.
                if (resultSet.isNull(_cursorIndexOfId)) {
                    _result.setId(null);
                } else {
                    _result.setId(resultSet.getLong(_cursorIndexOfId));
                }
                if (resultSet.isNull(_cursorIndexOfIdLista)) {
                    _result.setListId(null);
                } else {
                    _result.setListId(resultSet.getLong(_cursorIndexOfIdLista));
                }
                if (resultSet.isNull(_cursorIndexOfIdProduto)) {
                    _result.setProductId(null);
                } else {
                    _result.setProductId(resultSet.getLong(_cursorIndexOfIdProduto));
                }
                if (resultSet.isNull(_cursorIndexOfIdUnidade)) {
                    _result.setUnitId(null);
                } else {
                    _result.setUnitId(resultSet.getLong(_cursorIndexOfIdUnidade));
                }
                if (resultSet.isNull(_cursorIndexOfQtd)) {
                    _result.setQuantity(null);
                } else {
                    _result.setQuantity(resultSet.getDouble(_cursorIndexOfQtd));
                }
                if (resultSet.isNull(_cursorIndexOfCheck)) {
                    _result.setChecked(null);
                } else {
                    // CHECADO is read with getInt into an Integer, as are ORDEM, TIPO,
                    // SINCRONIZAR, HAVE_TAX, HAVE_COUPON and COUPON_TYPE. The id columns,
                    // ID_GLOBAL, USUARIO_ID, SEQUENCIAL and PRICE_UNIT_ID use getLong.
                    _result.setChecked(resultSet.getInt(_cursorIndexOfCheck));
                }
                if (resultSet.isNull(_cursorIndexOfOrdem)) {
                    _result.setPosition(null);
                } else {
                    _result.setPosition(resultSet.getInt(_cursorIndexOfOrdem));
                }
                if (resultSet.isNull(_cursorIndexOfValor)) {
                    _result.setPrice(null);
                } else {
                    _result.setPrice(resultSet.getDouble(_cursorIndexOfValor));
                }
                if (resultSet.isNull(_cursorIndexOfIdCategoria)) {
                    _result.setCategoryId(null);
                } else {
                    _result.setCategoryId(resultSet.getLong(_cursorIndexOfIdCategoria));
                }
                if (resultSet.isNull(_cursorIndexOfTipo)) {
                    _result.setType(null);
                } else {
                    _result.setType(resultSet.getInt(_cursorIndexOfTipo));
                }
                if (resultSet.isNull(_cursorIndexOfObservacao)) {
                    _result.setNote(null);
                } else {
                    _result.setNote(resultSet.getString(_cursorIndexOfObservacao));
                }
                if (resultSet.isNull(_cursorIndexOfImagemId)) {
                    _result.setAlternativePhoto(null);
                } else {
                    // FOTO_ALTERNATIVA comes back as a byte array from getBlob, which mirrors the
                    // bindBlob used when writing.
                    _result.setAlternativePhoto(resultSet.getBlob(_cursorIndexOfImagemId));
                }
                if (resultSet.isNull(_cursorIndexOfIdSincronizador)) {
                    _result.setGlobalId(null);
                } else {
                    _result.setGlobalId(resultSet.getLong(_cursorIndexOfIdSincronizador));
                }
                if (resultSet.isNull(_cursorIndexOfSincronizar)) {
                    _result.setSync(null);
                } else {
                    _result.setSync(resultSet.getInt(_cursorIndexOfSincronizar));
                }
                if (resultSet.isNull(_cursorIndexOfUsuarioId)) {
                    _result.setUserId(null);
                } else {
                    _result.setUserId(resultSet.getLong(_cursorIndexOfUsuarioId));
                }
                if (resultSet.isNull(_cursorIndexOfSequencial)) {
                    _result.setSequence(null);
                } else {
                    _result.setSequence(resultSet.getLong(_cursorIndexOfSequencial));
                }
                if (resultSet.isNull(_cursorIndexOfHaveTax)) {
                    _result.setHaveTax(null);
                } else {
                    _result.setHaveTax(resultSet.getInt(_cursorIndexOfHaveTax));
                }
                if (resultSet.isNull(_cursorIndexOfTax)) {
                    _result.setTax(null);
                } else {
                    _result.setTax(resultSet.getDouble(_cursorIndexOfTax));
                }
                if (resultSet.isNull(_cursorIndexOfHaveCoupon)) {
                    _result.setHaveCoupon(null);
                } else {
                    _result.setHaveCoupon(resultSet.getInt(_cursorIndexOfHaveCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCoupon)) {
                    _result.setCoupon(null);
                } else {
                    _result.setCoupon(resultSet.getDouble(_cursorIndexOfCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCouponType)) {
                    _result.setCouponType(null);
                } else {
                    _result.setCouponType(resultSet.getInt(_cursorIndexOfCouponType));
                }
                if (resultSet.isNull(_cursorIndexOfPriceUnitId)) {
                    _result.setPriceUnitId(null);
                } else {
                    _result.setPriceUnitId(resultSet.getLong(_cursorIndexOfPriceUnitId));
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on every path including a thrown
            // exception, so neither the cursor nor the pooled query object is left held.
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Returns every Invoice with the given product, list and user, in whatever order SQLite
     * produces the rows, since the query has no ORDER BY. The result is an empty list, never null,
     * when nothing matches. The List is raw, so callers cast each element to Invoice.
     */
    @Override
    public List findList(final long productId, final long listId, final long userId) {
        // The placeholder order here is PRODUTO_ID, LISTA_ID, USUARIO_ID, which matches the
        // parameter order, and binds 1 to 3 follow it.
        final String _sql = "SELECT * FROM ITENS_LISTA WHERE PRODUTO_ID = ? AND LISTA_ID = ? AND USUARIO_ID = ?";
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        desiredStatement.bindLong(_argIndex, productId);
        _argIndex = 2;
        desiredStatement.bindLong(_argIndex, listId);
        _argIndex = 3;
        desiredStatement.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(resultSet, "_id");
            final int _cursorIndexOfIdLista = CursorUtil.getColumnIndexOrThrow(resultSet, "LISTA_ID");
            final int _cursorIndexOfIdProduto = CursorUtil.getColumnIndexOrThrow(resultSet, "PRODUTO_ID");
            final int _cursorIndexOfIdUnidade = CursorUtil.getColumnIndexOrThrow(resultSet, "UNIDADE");
            final int _cursorIndexOfQtd = CursorUtil.getColumnIndexOrThrow(resultSet, "QUANTIDADE");
            final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(resultSet, "CHECADO");
            final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(resultSet, "ORDEM");
            final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(resultSet, "VALOR");
            final int _cursorIndexOfIdCategoria = CursorUtil.getColumnIndexOrThrow(resultSet, "CATEGORIA");
            final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(resultSet, "TIPO");
            final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(resultSet, "OBSERVACAO");
            final int _cursorIndexOfImagemId = CursorUtil.getColumnIndexOrThrow(resultSet, "FOTO_ALTERNATIVA");
            final int _cursorIndexOfIdSincronizador = CursorUtil.getColumnIndexOrThrow(resultSet, "ID_GLOBAL");
            final int _cursorIndexOfSincronizar = CursorUtil.getColumnIndexOrThrow(resultSet, "SINCRONIZAR");
            final int _cursorIndexOfUsuarioId = CursorUtil.getColumnIndexOrThrow(resultSet, "USUARIO_ID");
            final int _cursorIndexOfSequencial = CursorUtil.getColumnIndexOrThrow(resultSet, "SEQUENCIAL");
            final int _cursorIndexOfHaveTax = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_TAX");
            final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(resultSet, "TAX");
            final int _cursorIndexOfHaveCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_COUPON");
            final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON");
            final int _cursorIndexOfCouponType = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON_TYPE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndexOrThrow(resultSet, "PRICE_UNIT_ID");
            // getCount sizes the list to the row count up front; for example, 3 matching rows give
            // a capacity of 3, so adding them never grows the backing array.
            final List _result = new ArrayList(resultSet.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row. An empty cursor skips the loop and leaves the
            // list empty.
            while(resultSet.moveToNext()) {
                final Invoice _item;
                // A fresh Invoice is created for each row, so no two list elements share state.
                _item = new Invoice();
                if (resultSet.isNull(_cursorIndexOfId)) {
                    _item.setId(null);
                } else {
                    _item.setId(resultSet.getLong(_cursorIndexOfId));
                }
                if (resultSet.isNull(_cursorIndexOfIdLista)) {
                    _item.setListId(null);
                } else {
                    _item.setListId(resultSet.getLong(_cursorIndexOfIdLista));
                }
                if (resultSet.isNull(_cursorIndexOfIdProduto)) {
                    _item.setProductId(null);
                } else {
                    _item.setProductId(resultSet.getLong(_cursorIndexOfIdProduto));
                }
                if (resultSet.isNull(_cursorIndexOfIdUnidade)) {
                    _item.setUnitId(null);
                } else {
                    _item.setUnitId(resultSet.getLong(_cursorIndexOfIdUnidade));
                }
                if (resultSet.isNull(_cursorIndexOfQtd)) {
                    _item.setQuantity(null);
                } else {
                    _item.setQuantity(resultSet.getDouble(_cursorIndexOfQtd));
                }
                if (resultSet.isNull(_cursorIndexOfCheck)) {
                    _item.setChecked(null);
                } else {
                    _item.setChecked(resultSet.getInt(_cursorIndexOfCheck));
                }
                if (resultSet.isNull(_cursorIndexOfOrdem)) {
                    _item.setPosition(null);
                } else {
                    _item.setPosition(resultSet.getInt(_cursorIndexOfOrdem));
                }
                if (resultSet.isNull(_cursorIndexOfValor)) {
                    _item.setPrice(null);
                } else {
                    _item.setPrice(resultSet.getDouble(_cursorIndexOfValor));
                }
                if (resultSet.isNull(_cursorIndexOfIdCategoria)) {
                    _item.setCategoryId(null);
                } else {
                    _item.setCategoryId(resultSet.getLong(_cursorIndexOfIdCategoria));
                }
                if (resultSet.isNull(_cursorIndexOfTipo)) {
                    _item.setType(null);
                } else {
                    _item.setType(resultSet.getInt(_cursorIndexOfTipo));
                }
                if (resultSet.isNull(_cursorIndexOfObservacao)) {
                    _item.setNote(null);
                } else {
                    _item.setNote(resultSet.getString(_cursorIndexOfObservacao));
                }
                if (resultSet.isNull(_cursorIndexOfImagemId)) {
                    _item.setAlternativePhoto(null);
                } else {
                    _item.setAlternativePhoto(resultSet.getBlob(_cursorIndexOfImagemId));
                }
                if (resultSet.isNull(_cursorIndexOfIdSincronizador)) {
                    _item.setGlobalId(null);
                } else {
                    _item.setGlobalId(resultSet.getLong(_cursorIndexOfIdSincronizador));
                }
                if (resultSet.isNull(_cursorIndexOfSincronizar)) {
                    _item.setSync(null);
                } else {
                    _item.setSync(resultSet.getInt(_cursorIndexOfSincronizar));
                }
                if (resultSet.isNull(_cursorIndexOfUsuarioId)) {
                    _item.setUserId(null);
                } else {
                    _item.setUserId(resultSet.getLong(_cursorIndexOfUsuarioId));
                }
                if (resultSet.isNull(_cursorIndexOfSequencial)) {
                    _item.setSequence(null);
                } else {
                    _item.setSequence(resultSet.getLong(_cursorIndexOfSequencial));
                }
                if (resultSet.isNull(_cursorIndexOfHaveTax)) {
                    _item.setHaveTax(null);
                } else {
                    _item.setHaveTax(resultSet.getInt(_cursorIndexOfHaveTax));
                }
                if (resultSet.isNull(_cursorIndexOfTax)) {
                    _item.setTax(null);
                } else {
                    _item.setTax(resultSet.getDouble(_cursorIndexOfTax));
                }
                if (resultSet.isNull(_cursorIndexOfHaveCoupon)) {
                    _item.setHaveCoupon(null);
                } else {
                    _item.setHaveCoupon(resultSet.getInt(_cursorIndexOfHaveCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCoupon)) {
                    _item.setCoupon(null);
                } else {
                    _item.setCoupon(resultSet.getDouble(_cursorIndexOfCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCouponType)) {
                    _item.setCouponType(null);
                } else {
                    _item.setCouponType(resultSet.getInt(_cursorIndexOfCouponType));
                }
                if (resultSet.isNull(_cursorIndexOfPriceUnitId)) {
                    _item.setPriceUnitId(null);
                } else {
                    _item.setPriceUnitId(resultSet.getLong(_cursorIndexOfPriceUnitId));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Looks up one list item by its `_id`, list and user, and returns it in a ListInfo with the
     * names of its product, unit, price unit and category; returns null when no item matches. The
     * joins are LEFT joins, so a missing product, unit or category still returns the item, with
     * that part of the ListInfo left null.
     */
    @Override
    public ListInfo findSummary(final long idCadastro, final long idListaItem, final long idUsuario) {
        // Only ITENS_LISTA contributes unaliased columns, and each joined name comes back under an
        // alias such as PRODUTOS_NOME. The lookups of `_id` and the other item columns below
        // therefore find the item's own columns and not those of a joined table.
        String _sql = "SELECT ITENS_LISTA.*,"
                + "\t\tPRODUTOS.NOME AS PRODUTOS_NOME,"
                + "\t\tUNIDADES.NOME AS UNIDADES_NOME,"
                + "\t\tPRICE_UNIT.NOME AS PRICE_UNIT_NOME,"
                + "\t\tCATEGORIAS.NOME AS CATEGORIAS_NOME,"
                + "\t\tIMAGENS.IMAGEM AS IMAGEM_IMAGEM";
        _sql += " FROM ITENS_LISTA";
        // Each of the four joins on ITENS_LISTA also requires ITENS_LISTA.USUARIO_ID to equal the
        // bound user id. The WHERE clause demands the same, so any row that passes WHERE meets
        // that part of each condition, and the join then depends on the foreign key.
        _sql += " LEFT JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = ?)";
        _sql += "\t\t\t\t\tLEFT JOIN UNIDADES UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id  AND ITENS_LISTA.USUARIO_ID = ?)";
        // UNIDADES is joined twice: once as UNIDADES through the UNIDADE column and once as
        // PRICE_UNIT through PRICE_UNIT_ID. For an item with UNIDADE 3 and PRICE_UNIT_ID 5,
        // UNIDADES_NOME is the name of unit 3 and PRICE_UNIT_NOME is the name of unit 5.
        _sql += "\t\t\t\t\tLEFT OUTER JOIN UNIDADES PRICE_UNIT ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._id  AND ITENS_LISTA.USUARIO_ID = ?) ";
        _sql += "\t\t\t\t\tLEFT JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id  AND ITENS_LISTA.USUARIO_ID = ?) ";
        // This join depends on the PRODUTOS join: when no product matched, PRODUTOS.IMAGEM_ID is
        // NULL and no image row joins. Its user test is on PRODUTOS.USUARIO_ID, not on
        // ITENS_LISTA's.
        _sql += "\t\t\t\t\tLEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = ?)";
        _sql += " WHERE ITENS_LISTA._id = ? AND LISTA_ID = ? and ITENS_LISTA.USUARIO_ID = ?";
        // There are eight placeholders, five in the join conditions and three in WHERE. They are
        // counted in the order they appear in the text, which is the order the binds below must
        // follow.
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        // Indices 1 to 5 are the five join conditions, and each takes idUsuario. Index 6 is
        // ITENS_LISTA._id (idCadastro), 7 is LISTA_ID (idListaItem) and 8 is the WHERE user test
        // (idUsuario again). For example, findSummary(10, 2, 1) binds 1, 1, 1, 1, 1, 10, 2, 1.
        desiredStatement.bindLong(_argIndex, idUsuario);
        _argIndex = 2;
        desiredStatement.bindLong(_argIndex, idUsuario);
        _argIndex = 3;
        desiredStatement.bindLong(_argIndex, idUsuario);
        _argIndex = 4;
        desiredStatement.bindLong(_argIndex, idUsuario);
        _argIndex = 5;
        desiredStatement.bindLong(_argIndex, idUsuario);
        _argIndex = 6;
        desiredStatement.bindLong(_argIndex, idCadastro);
        _argIndex = 7;
        desiredStatement.bindLong(_argIndex, idListaItem);
        _argIndex = 8;
        desiredStatement.bindLong(_argIndex, idUsuario);
        database.assertNotSuspendingTransaction();
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(resultSet, "_id");
            final int _cursorIndexOfIdLista = CursorUtil.getColumnIndexOrThrow(resultSet, "LISTA_ID");
            final int _cursorIndexOfIdProduto = CursorUtil.getColumnIndexOrThrow(resultSet, "PRODUTO_ID");
            final int _cursorIndexOfIdUnidade = CursorUtil.getColumnIndexOrThrow(resultSet, "UNIDADE");
            final int _cursorIndexOfQtd = CursorUtil.getColumnIndexOrThrow(resultSet, "QUANTIDADE");
            final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(resultSet, "CHECADO");
            final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(resultSet, "ORDEM");
            final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(resultSet, "VALOR");
            final int _cursorIndexOfIdCategoria = CursorUtil.getColumnIndexOrThrow(resultSet, "CATEGORIA");
            final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(resultSet, "TIPO");
            final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(resultSet, "OBSERVACAO");
            final int _cursorIndexOfImagemId = CursorUtil.getColumnIndexOrThrow(resultSet, "FOTO_ALTERNATIVA");
            final int _cursorIndexOfIdSincronizador = CursorUtil.getColumnIndexOrThrow(resultSet, "ID_GLOBAL");
            final int _cursorIndexOfSincronizar = CursorUtil.getColumnIndexOrThrow(resultSet, "SINCRONIZAR");
            final int _cursorIndexOfUsuarioId = CursorUtil.getColumnIndexOrThrow(resultSet, "USUARIO_ID");
            final int _cursorIndexOfSequencial = CursorUtil.getColumnIndexOrThrow(resultSet, "SEQUENCIAL");
            final int _cursorIndexOfHaveTax = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_TAX");
            final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(resultSet, "TAX");
            final int _cursorIndexOfHaveCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_COUPON");
            final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON");
            final int _cursorIndexOfCouponType = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON_TYPE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndexOrThrow(resultSet, "PRICE_UNIT_ID");
            // The four name aliases are looked up in the same way. If an alias in the SELECT is
            // renamed, the string here must change with it, or getColumnIndexOrThrow throws.
            final int _cursorIndexOfProdutosNome = CursorUtil.getColumnIndexOrThrow(resultSet, "PRODUTOS_NOME");
            final int _cursorIndexOfUnidadesNome = CursorUtil.getColumnIndexOrThrow(resultSet, "UNIDADES_NOME");
            final int _cursorIndexOfPriceUnitNome = CursorUtil.getColumnIndexOrThrow(resultSet, "PRICE_UNIT_NOME");
            final int _cursorIndexOfCategoriasNome = CursorUtil.getColumnIndexOrThrow(resultSet, "CATEGORIAS_NOME");
            final ListInfo _result;
            // Only the first result row is read; an empty result gives the null return below.
            if(resultSet.moveToFirst()) {
                final Invoice _tmpItemListaBase;
                // The item is only built when at least one of its columns is not null
                if(!(resultSet.isNull(_cursorIndexOfId) && resultSet.isNull(_cursorIndexOfIdLista) && resultSet.isNull(_cursorIndexOfIdProduto) && resultSet.isNull(_cursorIndexOfIdUnidade) && resultSet.isNull(_cursorIndexOfQtd) && resultSet.isNull(_cursorIndexOfCheck) && resultSet.isNull(_cursorIndexOfOrdem) && resultSet.isNull(_cursorIndexOfValor) && resultSet.isNull(_cursorIndexOfIdCategoria) && resultSet.isNull(_cursorIndexOfTipo) && resultSet.isNull(_cursorIndexOfObservacao) && resultSet.isNull(_cursorIndexOfImagemId) && resultSet.isNull(_cursorIndexOfIdSincronizador) && resultSet.isNull(_cursorIndexOfSincronizar) && resultSet.isNull(_cursorIndexOfUsuarioId) && resultSet.isNull(_cursorIndexOfSequencial) && resultSet.isNull(_cursorIndexOfHaveTax) && resultSet.isNull(_cursorIndexOfTax) && resultSet.isNull(_cursorIndexOfHaveCoupon) && resultSet.isNull(_cursorIndexOfCoupon) && resultSet.isNull(_cursorIndexOfCouponType) && resultSet.isNull(_cursorIndexOfPriceUnitId))) {
                    // The item columns are copied with the same isNull-then-read pattern as
                    // findByKey, so an item read here matches one read there for the same row.
                    _tmpItemListaBase = new Invoice();
                    if (resultSet.isNull(_cursorIndexOfId)) {
                        _tmpItemListaBase.setId(null);
                    } else {
                        _tmpItemListaBase.setId(resultSet.getLong(_cursorIndexOfId));
                    }
                    if (resultSet.isNull(_cursorIndexOfIdLista)) {
                        _tmpItemListaBase.setListId(null);
                    } else {
                        _tmpItemListaBase.setListId(resultSet.getLong(_cursorIndexOfIdLista));
                    }
                    if (resultSet.isNull(_cursorIndexOfIdProduto)) {
                        _tmpItemListaBase.setProductId(null);
                    } else {
                        _tmpItemListaBase.setProductId(resultSet.getLong(_cursorIndexOfIdProduto));
                    }
                    if (resultSet.isNull(_cursorIndexOfIdUnidade)) {
                        _tmpItemListaBase.setUnitId(null);
                    } else {
                        _tmpItemListaBase.setUnitId(resultSet.getLong(_cursorIndexOfIdUnidade));
                    }
                    if (resultSet.isNull(_cursorIndexOfQtd)) {
                        _tmpItemListaBase.setQuantity(null);
                    } else {
                        _tmpItemListaBase.setQuantity(resultSet.getDouble(_cursorIndexOfQtd));
                    }
                    if (resultSet.isNull(_cursorIndexOfCheck)) {
                        _tmpItemListaBase.setChecked(null);
                    } else {
                        _tmpItemListaBase.setChecked(resultSet.getInt(_cursorIndexOfCheck));
                    }
                    if (resultSet.isNull(_cursorIndexOfOrdem)) {
                        _tmpItemListaBase.setPosition(null);
                    } else {
                        _tmpItemListaBase.setPosition(resultSet.getInt(_cursorIndexOfOrdem));
                    }
                    if (resultSet.isNull(_cursorIndexOfValor)) {
                        _tmpItemListaBase.setPrice(null);
                    } else {
                        _tmpItemListaBase.setPrice(resultSet.getDouble(_cursorIndexOfValor));
                    }
                    if (resultSet.isNull(_cursorIndexOfIdCategoria)) {
                        _tmpItemListaBase.setCategoryId(null);
                    } else {
                        _tmpItemListaBase.setCategoryId(resultSet.getLong(_cursorIndexOfIdCategoria));
                    }
                    if (resultSet.isNull(_cursorIndexOfTipo)) {
                        _tmpItemListaBase.setType(null);
                    } else {
                        _tmpItemListaBase.setType(resultSet.getInt(_cursorIndexOfTipo));
                    }
                    if (resultSet.isNull(_cursorIndexOfObservacao)) {
                        _tmpItemListaBase.setNote(null);
                    } else {
                        _tmpItemListaBase.setNote(resultSet.getString(_cursorIndexOfObservacao));
                    }
                    if (resultSet.isNull(_cursorIndexOfImagemId)) {
                        _tmpItemListaBase.setAlternativePhoto(null);
                    } else {
                        _tmpItemListaBase.setAlternativePhoto(resultSet.getBlob(_cursorIndexOfImagemId));
                    }
                    if (resultSet.isNull(_cursorIndexOfIdSincronizador)) {
                        _tmpItemListaBase.setGlobalId(null);
                    } else {
                        _tmpItemListaBase.setGlobalId(resultSet.getLong(_cursorIndexOfIdSincronizador));
                    }
                    if (resultSet.isNull(_cursorIndexOfSincronizar)) {
                        _tmpItemListaBase.setSync(null);
                    } else {
                        _tmpItemListaBase.setSync(resultSet.getInt(_cursorIndexOfSincronizar));
                    }
                    if (resultSet.isNull(_cursorIndexOfUsuarioId)) {
                        _tmpItemListaBase.setUserId(null);
                    } else {
                        _tmpItemListaBase.setUserId(resultSet.getLong(_cursorIndexOfUsuarioId));
                    }
                    if (resultSet.isNull(_cursorIndexOfSequencial)) {
                        _tmpItemListaBase.setSequence(null);
                    } else {
                        _tmpItemListaBase.setSequence(resultSet.getLong(_cursorIndexOfSequencial));
                    }
                    if (resultSet.isNull(_cursorIndexOfHaveTax)) {
                        _tmpItemListaBase.setHaveTax(null);
                    } else {
                        _tmpItemListaBase.setHaveTax(resultSet.getInt(_cursorIndexOfHaveTax));
                    }
                    if (resultSet.isNull(_cursorIndexOfTax)) {
                        _tmpItemListaBase.setTax(null);
                    } else {
                        _tmpItemListaBase.setTax(resultSet.getDouble(_cursorIndexOfTax));
                    }
                    if (resultSet.isNull(_cursorIndexOfHaveCoupon)) {
                        _tmpItemListaBase.setHaveCoupon(null);
                    } else {
                        _tmpItemListaBase.setHaveCoupon(resultSet.getInt(_cursorIndexOfHaveCoupon));
                    }
                    if (resultSet.isNull(_cursorIndexOfCoupon)) {
                        _tmpItemListaBase.setCoupon(null);
                    } else {
                        _tmpItemListaBase.setCoupon(resultSet.getDouble(_cursorIndexOfCoupon));
                    }
                    if (resultSet.isNull(_cursorIndexOfCouponType)) {
                        _tmpItemListaBase.setCouponType(null);
                    } else {
                        _tmpItemListaBase.setCouponType(resultSet.getInt(_cursorIndexOfCouponType));
                    }
                    if (resultSet.isNull(_cursorIndexOfPriceUnitId)) {
                        _tmpItemListaBase.setPriceUnitId(null);
                    } else {
                        _tmpItemListaBase.setPriceUnitId(resultSet.getLong(_cursorIndexOfPriceUnitId));
                    }
                } else {
                    _tmpItemListaBase = null;
                }
                final Order _tmpProduto;
                // A NULL PRODUTOS_NOME means either that no product matched or that its name is
                // NULL. In both cases the Order is left null rather than built with an empty name.
                if(!resultSet.isNull(_cursorIndexOfProdutosNome)) {
                    _tmpProduto = new Order();
                    if (resultSet.isNull(_cursorIndexOfProdutosNome)) {
                        _tmpProduto.setName(null);
                    } else {
                        _tmpProduto.setName(resultSet.getString(_cursorIndexOfProdutosNome));
                    }
                } else {
                    _tmpProduto = null;
                }
                final Remark _tmpUnidade;
                // The unit name fills a Remark through setBody, and the price-unit name below
                // fills a second Remark the same way. The two are told apart only by which
                // ListInfo setter receives them.
                if(!resultSet.isNull(_cursorIndexOfUnidadesNome)) {
                    _tmpUnidade = new Remark();
                    if (resultSet.isNull(_cursorIndexOfUnidadesNome)) {
                        _tmpUnidade.setBody(null);
                    } else {
                        _tmpUnidade.setBody(resultSet.getString(_cursorIndexOfUnidadesNome));
                    }
                } else {
                    _tmpUnidade = null;
                }
                final Remark _tmpPrice_unit;
                if(!resultSet.isNull(_cursorIndexOfPriceUnitNome)) {
                    _tmpPrice_unit = new Remark();
                    if (resultSet.isNull(_cursorIndexOfPriceUnitNome)) {
                        _tmpPrice_unit.setBody(null);
                    } else {
                        _tmpPrice_unit.setBody(resultSet.getString(_cursorIndexOfPriceUnitNome));
                    }
                } else {
                    _tmpPrice_unit = null;
                }
                final Note _tmpCategoria;
                // The category name fills a Note through setText, and the Note stays null when no
                // category row matched.
                if(!resultSet.isNull(_cursorIndexOfCategoriasNome)) {
                    _tmpCategoria = new Note();
                    if (resultSet.isNull(_cursorIndexOfCategoriasNome)) {
                        _tmpCategoria.setText(null);
                    } else {
                        _tmpCategoria.setText(resultSet.getString(_cursorIndexOfCategoriasNome));
                    }
                } else {
                    _tmpCategoria = null;
                }
                // ListInfo is built only when a result row exists. The Invoice goes to setItem,
                // the product Order to setDetails, the unit to setList, the price unit to
                // setListCopy and the category to setOptions.
                _result = new ListInfo();
                _result.setItem( _tmpItemListaBase);
                _result.setDetails(_tmpProduto);
                _result.setList(_tmpUnidade);
                _result.setListCopy(_tmpPrice_unit);
                _result.setOptions(_tmpCategoria);
            } else {
                // When no row matches that id, list and user, the whole result is null rather than
                // a ListInfo with empty parts.
                _result = null;
            }
            return _result;
        } finally {
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Returns how many ITENS_LISTA rows belong to userId across all lists, or 0 for a user with
     * none.
     */
    @Override
    public int countByUser(final long userId) {
        // count(1) counts rows, not non-null values. An aggregate without GROUP BY returns exactly
        // one row, so the value is read from column 0 of the first row.
        final String _sql = "SELECT count(1) FROM ITENS_LISTA WHERE USUARIO_ID = ?";
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        desiredStatement.bindLong(_argIndex, userId);
        database.assertNotSuspendingTransaction();
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            final int _result;
            if (resultSet.moveToFirst()) {
                _result = resultSet.getInt(0);
            } else {
                // Fallback for a cursor with no row, which count(1) does not produce; the result
                // stays an int 0 and is never null.
                _result = 0;
            }
            return _result;
        } finally {
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Fetches the Invoice rows whose `_id` is in the given list, ordered by ORDEM and not by the
     * order of the ids given. Ids with no row are skipped, and an id listed twice still yields its
     * row once, since IN tests membership. Each non-null element must be a Long; an Integer or
     * String element throws ClassCastException at the cast below.
     */
    @Override
    public List toDomain(final List input) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ITENS_LISTA WHERE _id in (");
        // A null list is treated as one placeholder bound to NULL. `_id IN (NULL)` matches no row,
        // so the result is an empty list.
        final int _inputSize = input == null ? 1 : input.size();
        // appendPlaceholders writes one ? per id, separated by commas. For ids [5, 9] the SQL
        // becomes SELECT * FROM ITENS_LISTA WHERE _id in (?,?) ORDER BY ORDEM.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // ORDER BY ORDEM sorts by the stored position in ascending order, and SQLite puts rows
        // with a NULL ORDEM first.
        _stringBuilder.append(" ORDER BY ORDEM");
        final String _sql = _stringBuilder.toString();
        // The argument count given to acquire must equal the number of placeholders written above;
        // both come from _inputSize.
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        if (input == null) {
            desiredStatement.bindNull(_argIndex);
        } else {
            // _argIndex advances once per element, null or not, so element k (counting from 0)
            // always fills placeholder k+1. For [5, null, 9], index 2 is bound to NULL and matches
            // nothing.
            for (Object _item : input) {
                if (_item == null) {
                    desiredStatement.bindNull(_argIndex);
                } else {
                    desiredStatement.bindLong(_argIndex, (Long) _item);
                }
                _argIndex ++;
            }
        }
        database.assertNotSuspendingTransaction();
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(resultSet, "_id");
            final int _cursorIndexOfIdLista = CursorUtil.getColumnIndexOrThrow(resultSet, "LISTA_ID");
            final int _cursorIndexOfIdProduto = CursorUtil.getColumnIndexOrThrow(resultSet, "PRODUTO_ID");
            final int _cursorIndexOfIdUnidade = CursorUtil.getColumnIndexOrThrow(resultSet, "UNIDADE");
            final int _cursorIndexOfQtd = CursorUtil.getColumnIndexOrThrow(resultSet, "QUANTIDADE");
            final int _cursorIndexOfCheck = CursorUtil.getColumnIndexOrThrow(resultSet, "CHECADO");
            final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(resultSet, "ORDEM");
            final int _cursorIndexOfValor = CursorUtil.getColumnIndexOrThrow(resultSet, "VALOR");
            final int _cursorIndexOfIdCategoria = CursorUtil.getColumnIndexOrThrow(resultSet, "CATEGORIA");
            final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(resultSet, "TIPO");
            final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(resultSet, "OBSERVACAO");
            final int _cursorIndexOfImagemId = CursorUtil.getColumnIndexOrThrow(resultSet, "FOTO_ALTERNATIVA");
            final int _cursorIndexOfIdSincronizador = CursorUtil.getColumnIndexOrThrow(resultSet, "ID_GLOBAL");
            final int _cursorIndexOfSincronizar = CursorUtil.getColumnIndexOrThrow(resultSet, "SINCRONIZAR");
            final int _cursorIndexOfUsuarioId = CursorUtil.getColumnIndexOrThrow(resultSet, "USUARIO_ID");
            final int _cursorIndexOfSequencial = CursorUtil.getColumnIndexOrThrow(resultSet, "SEQUENCIAL");
            final int _cursorIndexOfHaveTax = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_TAX");
            final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(resultSet, "TAX");
            final int _cursorIndexOfHaveCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "HAVE_COUPON");
            final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON");
            final int _cursorIndexOfCouponType = CursorUtil.getColumnIndexOrThrow(resultSet, "COUPON_TYPE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndexOrThrow(resultSet, "PRICE_UNIT_ID");
            final List _result = new ArrayList(resultSet.getCount());
            while(resultSet.moveToNext()) {
                final Invoice _item_1;
                _item_1 = new Invoice();
                if (resultSet.isNull(_cursorIndexOfId)) {
                    _item_1.setId(null);
                } else {
                    _item_1.setId(resultSet.getLong(_cursorIndexOfId));
                }
                if (resultSet.isNull(_cursorIndexOfIdLista)) {
                    _item_1.setListId(null);
                } else {
                    _item_1.setListId(resultSet.getLong(_cursorIndexOfIdLista));
                }
                if (resultSet.isNull(_cursorIndexOfIdProduto)) {
                    _item_1.setProductId(null);
                } else {
                    _item_1.setProductId(resultSet.getLong(_cursorIndexOfIdProduto));
                }
                if (resultSet.isNull(_cursorIndexOfIdUnidade)) {
                    _item_1.setUnitId(null);
                } else {
                    _item_1.setUnitId(resultSet.getLong(_cursorIndexOfIdUnidade));
                }
                if (resultSet.isNull(_cursorIndexOfQtd)) {
                    _item_1.setQuantity(null);
                } else {
                    _item_1.setQuantity(resultSet.getDouble(_cursorIndexOfQtd));
                }
                if (resultSet.isNull(_cursorIndexOfCheck)) {
                    _item_1.setChecked(null);
                } else {
                    _item_1.setChecked(resultSet.getInt(_cursorIndexOfCheck));
                }
                if (resultSet.isNull(_cursorIndexOfOrdem)) {
                    _item_1.setPosition(null);
                } else {
                    _item_1.setPosition(resultSet.getInt(_cursorIndexOfOrdem));
                }
                if (resultSet.isNull(_cursorIndexOfValor)) {
                    _item_1.setPrice(null);
                } else {
                    _item_1.setPrice(resultSet.getDouble(_cursorIndexOfValor));
                }
                if (resultSet.isNull(_cursorIndexOfIdCategoria)) {
                    _item_1.setCategoryId(null);
                } else {
                    _item_1.setCategoryId(resultSet.getLong(_cursorIndexOfIdCategoria));
                }
                if (resultSet.isNull(_cursorIndexOfTipo)) {
                    _item_1.setType(null);
                } else {
                    _item_1.setType(resultSet.getInt(_cursorIndexOfTipo));
                }
                if (resultSet.isNull(_cursorIndexOfObservacao)) {
                    _item_1.setNote(null);
                } else {
                    _item_1.setNote(resultSet.getString(_cursorIndexOfObservacao));
                }
                if (resultSet.isNull(_cursorIndexOfImagemId)) {
                    _item_1.setAlternativePhoto(null);
                } else {
                    _item_1.setAlternativePhoto(resultSet.getBlob(_cursorIndexOfImagemId));
                }
                if (resultSet.isNull(_cursorIndexOfIdSincronizador)) {
                    _item_1.setGlobalId(null);
                } else {
                    _item_1.setGlobalId(resultSet.getLong(_cursorIndexOfIdSincronizador));
                }
                if (resultSet.isNull(_cursorIndexOfSincronizar)) {
                    _item_1.setSync(null);
                } else {
                    _item_1.setSync(resultSet.getInt(_cursorIndexOfSincronizar));
                }
                if (resultSet.isNull(_cursorIndexOfUsuarioId)) {
                    _item_1.setUserId(null);
                } else {
                    _item_1.setUserId(resultSet.getLong(_cursorIndexOfUsuarioId));
                }
                if (resultSet.isNull(_cursorIndexOfSequencial)) {
                    _item_1.setSequence(null);
                } else {
                    _item_1.setSequence(resultSet.getLong(_cursorIndexOfSequencial));
                }
                if (resultSet.isNull(_cursorIndexOfHaveTax)) {
                    _item_1.setHaveTax(null);
                } else {
                    _item_1.setHaveTax(resultSet.getInt(_cursorIndexOfHaveTax));
                }
                if (resultSet.isNull(_cursorIndexOfTax)) {
                    _item_1.setTax(null);
                } else {
                    _item_1.setTax(resultSet.getDouble(_cursorIndexOfTax));
                }
                if (resultSet.isNull(_cursorIndexOfHaveCoupon)) {
                    _item_1.setHaveCoupon(null);
                } else {
                    _item_1.setHaveCoupon(resultSet.getInt(_cursorIndexOfHaveCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCoupon)) {
                    _item_1.setCoupon(null);
                } else {
                    _item_1.setCoupon(resultSet.getDouble(_cursorIndexOfCoupon));
                }
                if (resultSet.isNull(_cursorIndexOfCouponType)) {
                    _item_1.setCouponType(null);
                } else {
                    _item_1.setCouponType(resultSet.getInt(_cursorIndexOfCouponType));
                }
                if (resultSet.isNull(_cursorIndexOfPriceUnitId)) {
                    _item_1.setPriceUnitId(null);
                } else {
                    _item_1.setPriceUnitId(resultSet.getLong(_cursorIndexOfPriceUnitId));
                }
                // Rows are appended in cursor order, which is the ORDEM order from the query.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Returns the largest ORDEM among the items of list idLista, or null when the list has no
     * items or all of them have a NULL ORDEM. For items with ORDEM 1, 4 and 2 it returns 4. The
     * query has no user filter, so it covers every row with that LISTA_ID.
     */
    @Override
    public Integer findPosition(final long idLista) {
        // SQLite matches column names without regard to case, so ordem and lista_id refer to ORDEM
        // and LISTA_ID.
        final String _sql = "SELECT max(ordem) FROM ITENS_LISTA WHERE lista_id = ?";
        final RoomSQLiteQuery desiredStatement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        desiredStatement.bindLong(_argIndex, idLista);
        database.assertNotSuspendingTransaction();
        final Cursor resultSet = DBUtil.query(database, desiredStatement, false, null);
        try {
            final Integer _result;
            if (resultSet.moveToFirst()) {
                final Integer _tmp;
                // max over no rows still returns one row holding NULL, and this isNull test turns
                // that into a null Integer instead of 0.
                if (resultSet.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = resultSet.getInt(0);
                }
                _result = _tmp;
            } else {
                // Reached only if the cursor has no row, which the aggregate query does not
                // return; the result is null here as well.
                _result = null;
            }
            return _result;
        } finally {
            resultSet.close();
            desiredStatement.release();
        }
    }

    /**
     * Returns an empty list. The mapping above reads and binds only long, int, double, String and
     * byte array values directly, so it calls no type converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
