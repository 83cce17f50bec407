/*
 * Reads and writes rows of the PRODUTOS table through Room, turning each row into an Order and,
 * for the joined lookups, wrapping it with an Attachment built from IMAGENS columns and a Note
 * holding the category name in a ProductDetail. The constructor builds three reusable statements
 * over one RoomDatabase: an insert and an update that bind the same 21 columns in the same order,
 * and a statement that stamps used_at. Each write runs in its own transaction, which is marked
 * successful only after the statement returns. Each read acquires a pooled query, binds arguments
 * in placeholder order, maps the cursor, then closes the cursor and releases the query in a
 * finally block.
 */
package app.products;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.Attachment;
import app.model.Note;
import app.model.Order;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance method that touches the database first calls assertNotSuspendingTransaction, so
 * all of them are blocking calls that Room checks before running any SQL.
 */
public final class ProductDao2 implements ProductDao {

    /**
     * The one database behind every query and transaction here. The three statement holders below
     * are created over this same instance in the constructor, so writes and reads share its
     * connections and its transaction state.
     */
    private final RoomDatabase db;

    /**
     * Writes a complete new row from an Order. Its bindEntity fills the 21 placeholders in column
     * order, and INSERT OR ABORT makes a constraint conflict fail the statement with an exception
     * instead of replacing or skipping the row.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Rewrites every column of the row whose _id matches. It uses 22 placeholders: 21 for the SET
     * list, in the same order as the insert, and one more for the WHERE key.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Backs setDeletedDate. acquire hands out a compiled statement and release hands it back, so
     * each acquire has to be paired with exactly one release.
     */
    private final SharedSQLiteStatement markUsedAdapter;

    /**
     * Room's hook for the type converters this DAO depends on. The list is empty because every
     * column maps directly to a String, a number or a byte array, so no conversion step is needed.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Only builds the three statement holders; no SQL runs here. Each holder compiles the text
     * from its createQuery when Room first hands out a statement from it, so a malformed query
     * string would surface on first use, not at construction.
     */
    public ProductDao2(RoomDatabase db) {

        this.db = db;
        // bind receives the entity as an Object and casts it to Order, so passing any other type
        // to insertAdapter throws ClassCastException before anything is written.
        this.insertAdapter = new EntityInsertionAdapter(db) {
            @Override
            protected String createQuery() {
                // The column list fixes the bind indexes: _id is 1, NOME is 2, and so on up to
                // used_at at 21. Adding or moving a column means changing this string, the UPDATE
                // string and both bindEntity methods together, or values land in the wrong
                // columns.
                return "INSERT OR ABORT INTO `PRODUTOS` (`_id`,`NOME`,`NOME_NORMALIZADO`,`UNIDADE`,`PRICE_UNIT_ID`,`CATEGORIA`,`VALOR`,`ATIVO`,`FOTO`,`FOTO_PADRAO`,`CATEGORIA_PADRAO`,`ORDEM`,`SISTEMA`,`ID_GLOBAL`,`SINCRONIZAR`,`IMAGEM_ID`,`USUARIO_ID`,`SEQUENCIAL`,`PRODUCTS_LIST_ID`,`OBSERVACAO`,`used_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (Order) value);
            }

            // Each property is tested for null first. A null becomes SQL NULL through bindNull,
            // while bindLong, bindString, bindDouble and bindBlob take the value itself, so
            // calling them on a null boxed number would throw during unboxing.
            protected void bindEntity(SupportSQLiteStatement stmt, Order value) {
                // The id goes into _id and the name into NOME. The cursor
                // readers below use the same pairing, so a row written here reads back into the
                // same properties.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getNormalizedName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNormalizedName());
                }
                if (value.getUnitId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUnitId());
                }
                if (value.getPriceUnitId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getPriceUnitId());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getCategoryId());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(7);
                } else {
                    // VALOR is bound with bindDouble and read back with getDouble, so a price such
                    // as 2.5 keeps its fractional part across a write and read.
                    stmt.bindDouble(7, value.getPrice());
                }
                if (value.getActive() == null) {
                    stmt.bindNull(8);
                } else {
                    // ATIVO, FOTO_PADRAO, CATEGORIA_PADRAO, ORDEM, SISTEMA and SINCRONIZAR go in
                    // through bindLong, which widens the value, but the readers below take them
                    // back with getInt, so their values are kept within int range.
                    stmt.bindLong(8, value.getActive());
                }
                if (value.getPhoto() == null) {
                    stmt.bindNull(9);
                } else {
                    // The photo bytes are stored as a blob in FOTO and read back with getBlob.
                    stmt.bindBlob(9, value.getPhoto());
                }
                if (value.getDefaultPhoto() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getDefaultPhoto());
                }
                if (value.getDefaultCategory() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDefaultCategory());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getPosition());
                }
                if (value.getSystem() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getSystem());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getGlobalId());
                }
                if (value.getSync() == null) {
                    stmt.bindNull(15);
                } else {
                    // SINCRONIZAR written here is the same column that the markUsedAdapter
                    // statement sets to 1 whenever it stamps used_at.
                    stmt.bindLong(15, value.getSync());
                }
                if (value.getImageId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getImageId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getUserId());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getSequence());
                }
                if (value.getProductsListId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getProductsListId());
                }
                if (value.getNotes() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getNotes());
                }
                if (value.getUsedAt() == null) {
                    stmt.bindNull(21);
                } else {
                    // used_at is stored as a long. setDeletedDate writes this same column on its
                    // own, without rewriting the rest of the row.
                    stmt.bindLong(21, value.getUsedAt());
                }
            }
        };
        // Uses the same Object-to-Order cast as the insert adapter. handle binds one entity, runs
        // the UPDATE once and returns how many rows it changed.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            protected String createQuery() {
                // With UPDATE OR ABORT, new values that break a constraint make the statement fail
                // and throw instead of silently leaving the row unchanged. The 22 question marks
                // must match the 22 binds in bindEntity below.
                return "UPDATE OR ABORT `PRODUTOS` SET `_id` = ?,`NOME` = ?,`NOME_NORMALIZADO` = ?,`UNIDADE` = ?,`PRICE_UNIT_ID` = ?,`CATEGORIA` = ?,`VALOR` = ?,`ATIVO` = ?,`FOTO` = ?,`FOTO_PADRAO` = ?,`CATEGORIA_PADRAO` = ?,`ORDEM` = ?,`SISTEMA` = ?,`ID_GLOBAL` = ?,`SINCRONIZAR` = ?,`IMAGEM_ID` = ?,`USUARIO_ID` = ?,`SEQUENCIAL` = ?,`PRODUCTS_LIST_ID` = ?,`OBSERVACAO` = ?,`used_at` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object value) {
                // A non-Order argument fails here with ClassCastException, before any value is
                // bound.
                bindEntity(stmt, (Order) value);
            }

            // Indexes 1 to 21 follow the SET list exactly as the insert adapter follows its column
            // list, so the two methods stay line-for-line alike up to index 21; only index 22 is
            // added.
            protected void bindEntity(SupportSQLiteStatement stmt, Order value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getNormalizedName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getNormalizedName());
                }
                if (value.getUnitId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUnitId());
                }
                if (value.getPriceUnitId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getPriceUnitId());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getCategoryId());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.getPrice());
                }
                if (value.getActive() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getActive());
                }
                if (value.getPhoto() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindBlob(9, value.getPhoto());
                }
                if (value.getDefaultPhoto() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getDefaultPhoto());
                }
                if (value.getDefaultCategory() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDefaultCategory());
                }
                if (value.getPosition() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getPosition());
                }
                if (value.getSystem() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getSystem());
                }
                if (value.getGlobalId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getGlobalId());
                }
                if (value.getSync() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getSync());
                }
                if (value.getImageId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getImageId());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getUserId());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getSequence());
                }
                if (value.getProductsListId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getProductsListId());
                }
                if (value.getNotes() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getNotes());
                }
                if (value.getUsedAt() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getUsedAt());
                }
                // The WHERE key is the same id that was just bound into SET _id, so the
                // row keeps its key. When the id is null, `_id = NULL` is never true in
                // SQL, so nothing is updated and the count is 0.
                if (value.getId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getId());
                }
            }
        };
        // Not tied to an entity: it binds only used_at and the row key, and it also sets
        // sincronizar to 1 on each row it touches.
        this.markUsedAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is used_at and placeholder 2 is _id, and setDeletedDate binds them
                // in that order. Example: binding 1700 and 42 sets used_at to 1700 and sincronizar
                // to 1 on the row whose _id is 42.
                String query = "UPDATE produtos set used_at = ?, sincronizar = 1 WHERE _id = ?";
                return query;
            }
        };
    }

    /**
     * Looks up one row by _id and copies every column onto a new Order, or returns null when no
     * row matches.
     */
    @Override
    public Order findById(long id) {

        // SELECT * returns the PRODUTOS columns under their plain names, which is what the name
        // lookups below rely on.
        final String _sql = "SELECT * FROM PRODUTOS WHERE _id = ?";

        // acquire takes a query object from Room's shared pool, sized for one argument. release in
        // the finally block returns it to the pool, after which it must not be used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        // Example: id 42 runs SELECT * FROM PRODUTOS WHERE _id = 42.
        _statement.bindLong(_argIndex, id);

        // Room's check that this blocking read does not clash with a suspending transaction. It
        // throws IllegalStateException when one is active in a way that would make the call
        // unsafe.
        db.assertNotSuspendingTransaction();
        RoomDatabase _db = this.db;
        boolean _bool = false;
        // Passing false means the cursor is not copied into memory first, and null means the query
        // cannot be cancelled. The cursor stays open until the finally block closes it.
        final Cursor _cursor = DBUtil.query(_db, _statement, _bool, null);
        try {
            // Columns are found by name, not by position, so the order of columns in the table
            // does not affect the mapping as long as each name is present.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "NOME");
            final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndex(_cursor, "NOME_NORMALIZADO");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "UNIDADE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndex(_cursor, "PRICE_UNIT_ID");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "CATEGORIA");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "VALOR");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndex(_cursor, "ATIVO");
            final int _cursorIndexOfPhoto = CursorUtil.getColumnIndex(_cursor, "FOTO");
            final int _cursorIndexOfDefaultPhoto = CursorUtil.getColumnIndex(_cursor, "FOTO_PADRAO");
            final int _cursorIndexOfDefaultCategory = CursorUtil.getColumnIndex(_cursor, "CATEGORIA_PADRAO");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "ORDEM");
            final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndex(_cursor, "SISTEMA");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndex(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSync = CursorUtil.getColumnIndex(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfPictureId = CursorUtil.getColumnIndex(_cursor, "IMAGEM_ID");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndex(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndex(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfObservation = CursorUtil.getColumnIndex(_cursor, "OBSERVACAO");
            final int _cursorIndexOfUsedAt = CursorUtil.getColumnIndex(_cursor, "used_at");

            final Order _result;
            // Only the first row is read; any further row with the same _id would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new Order();

                // isNull is checked before each getter because getLong, getInt and getDouble
                // return 0 for a NULL column. The check keeps a NULL in the table as null on the
                // Order instead of turning it into 0.
                if (_cursor.isNull(_cursorIndexOfId)) { _result.setId(null);
                } else { _result.setId(_cursor.getLong(_cursorIndexOfId)); }

                if (_cursor.isNull(_cursorIndexOfName)) { _result.setName(null);
                } else { _result.setName(_cursor.getString(_cursorIndexOfName)); }

                if (_cursor.isNull(_cursorIndexOfNormalizedName)) { _result.setNormalizedName(null);
                } else { _result.setNormalizedName(_cursor.getString(_cursorIndexOfNormalizedName)); }

                if (_cursor.isNull(_cursorIndexOfUnit)) { _result.setUnitId(null);
                } else { _result.setUnitId(_cursor.getLong(_cursorIndexOfUnit)); }

                if (_cursor.isNull(_cursorIndexOfPriceUnitId)) { _result.setPriceUnitId(null);
                } else { _result.setPriceUnitId(_cursor.getLong(_cursorIndexOfPriceUnitId)); }

                if (_cursor.isNull(_cursorIndexOfCategory)) { _result.setCategoryId(null);
                } else { _result.setCategoryId(_cursor.getLong(_cursorIndexOfCategory)); }

                if (_cursor.isNull(_cursorIndexOfValue)) { _result.setPrice(null);
                } else { _result.setPrice(_cursor.getDouble(_cursorIndexOfValue)); }

                // getInt gives these setters an int, matching how the write side widened the same
                // value with bindLong.
                if (_cursor.isNull(_cursorIndexOfIsActive)) { _result.setActive(null);
                } else { _result.setActive(_cursor.getInt(_cursorIndexOfIsActive)); }

                // getBlob returns the FOTO bytes written by bindBlob; a NULL column gives a null
                // photo, not an empty array.
                if (_cursor.isNull(_cursorIndexOfPhoto)) { _result.setPhoto(null);
                } else { _result.setPhoto(_cursor.getBlob(_cursorIndexOfPhoto)); }

                if (_cursor.isNull(_cursorIndexOfDefaultPhoto)) { _result.setDefaultPhoto(null);
                } else { _result.setDefaultPhoto(_cursor.getInt(_cursorIndexOfDefaultPhoto)); }

                if (_cursor.isNull(_cursorIndexOfDefaultCategory)) { _result.setDefaultCategory(null);
                } else { _result.setDefaultCategory(_cursor.getInt(_cursorIndexOfDefaultCategory)); }

                if (_cursor.isNull(_cursorIndexOfOrder)) { _result.setPosition(null);
                } else { _result.setPosition(_cursor.getInt(_cursorIndexOfOrder)); }

                if (_cursor.isNull(_cursorIndexOfIsSystem)) { _result.setSystem(null);
                } else { _result.setSystem(_cursor.getInt(_cursorIndexOfIsSystem)); }

                if (_cursor.isNull(_cursorIndexOfGlobalId)) { _result.setGlobalId(null);
                } else { _result.setGlobalId(_cursor.getLong(_cursorIndexOfGlobalId)); }

                if (_cursor.isNull(_cursorIndexOfSync)) { _result.setSync(null);
                } else { _result.setSync(_cursor.getInt(_cursorIndexOfSync)); }

                if (_cursor.isNull(_cursorIndexOfPictureId)) { _result.setImageId(null);
                } else { _result.setImageId(_cursor.getLong(_cursorIndexOfPictureId)); }

                if (_cursor.isNull(_cursorIndexOfUserId)) { _result.setUserId(null);
                } else { _result.setUserId(_cursor.getLong(_cursorIndexOfUserId)); }

                if (_cursor.isNull(_cursorIndexOfSequence)) { _result.setSequence(null);
                } else { _result.setSequence(_cursor.getLong(_cursorIndexOfSequence)); }

                if (_cursor.isNull(_cursorIndexOfListId)) { _result.setProductsListId(null);
                } else { _result.setProductsListId(_cursor.getLong(_cursorIndexOfListId)); }

                if (_cursor.isNull(_cursorIndexOfObservation)) { _result.setNotes(null);
                } else { _result.setNotes(_cursor.getString(_cursorIndexOfObservation)); }

                if (_cursor.isNull(_cursorIndexOfUsedAt)) { _result.setUsedAt(null);
                } else { _result.setUsedAt(_cursor.getLong(_cursorIndexOfUsedAt)); }
            } else {
                // A missing row yields null rather than an empty Order, so callers have to check
                // for null.
                _result = null;
            }
            return _result;
        } finally {
            // Both steps sit in finally, so they run even when a getter throws. The cursor is
            // closed before the pooled query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one ProductDetail per joined row whose NOME equals name exactly and whose list and
     * user match, each holding the product, its image columns and its category name. It returns an
     * empty list when nothing matches.
     */
    @Override
    public List findByName(String name, long listId, long userId) {

        // The joined columns get prefixed aliases such as IMAGENS__id so they cannot collide with
        // names from PRODUTOS.*; otherwise looking up _id or NOME by name could pick the other
        // table's column. The LEFT OUTER JOIN keeps products with no matching image, while the
        // plain JOIN drops any product whose CATEGORIA has no matching CATEGORIAS row.
        final String _sql = "SELECT "
                + " PRODUTOS.*,"
                + "\t\tIMAGENS._id AS IMAGENS__id,"
                + "\t\tIMAGENS.IMAGEM AS IMAGENS_IMAGEM,"
                + "\t\tIMAGENS.ID_UNICO AS IMAGENS_ID_UNICO,"
                + "\t\tCATEGORIAS.NOME AS CATEGORIAS_NOME"
                + "  FROM PRODUTOS"
                + " LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = ? AND PRODUTOS.NOME = ?)"
                + "\t\t\t\t JOIN CATEGORIAS ON (PRODUTOS.CATEGORIA = CATEGORIAS._id AND PRODUTOS.USUARIO_ID = ?)"
                + " WHERE PRODUTOS.NOME = ? AND PRODUTOS.PRODUCTS_LIST_ID = ? AND PRODUTOS.USUARIO_ID = ?";

        // Six placeholders: two in the image join, one in the category join and three in the WHERE
        // clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);

        int _argIndex = 1;
        // Binds follow the order of the question marks in the SQL text, not the order of the
        // method's parameters. Example: name "Rice", listId 3 and userId 7 bind 7, "Rice", 7,
        // "Rice", 3, 7.
        _statement.bindLong(_argIndex, userId);

        // A null name binds NULL, and NOME = NULL is never true in SQL, so a null name gives an
        // empty list rather than the rows that have no name.
        if (name == null) {
            _statement.bindNull(++_argIndex);
        } else {
            _statement.bindString(++_argIndex, name);
        }

        // Position 3 is the user id in the category join.
        _statement.bindLong(++_argIndex, userId);

        if (name == null) {
            _statement.bindNull(++_argIndex);
        } else {
            _statement.bindString(++_argIndex, name);
        }

        // Positions 5 and 6 come from the WHERE clause: the list id, then the user id.
        _statement.bindLong(++_argIndex, listId);
        _statement.bindLong(++_argIndex, userId);

        db.assertNotSuspendingTransaction();
        RoomDatabase _db = this.db;
        // The cursor is not copied and cannot be cancelled, as in findById.
        final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "NOME");
            final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndex(_cursor, "NOME_NORMALIZADO");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "UNIDADE");
            final int _cursorIndexOfPriceUnitId = CursorUtil.getColumnIndex(_cursor, "PRICE_UNIT_ID");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "CATEGORIA");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "VALOR");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndex(_cursor, "ATIVO");
            final int _cursorIndexOfPhoto = CursorUtil.getColumnIndex(_cursor, "FOTO");
            final int _cursorIndexOfDefaultPhoto = CursorUtil.getColumnIndex(_cursor, "FOTO_PADRAO");
            final int _cursorIndexOfDefaultCategory = CursorUtil.getColumnIndex(_cursor, "CATEGORIA_PADRAO");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "ORDEM");
            final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndex(_cursor, "SISTEMA");
            final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndex(_cursor, "ID_GLOBAL");
            final int _cursorIndexOfSync = CursorUtil.getColumnIndex(_cursor, "SINCRONIZAR");
            final int _cursorIndexOfPictureId = CursorUtil.getColumnIndex(_cursor, "IMAGEM_ID");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "USUARIO_ID");
            final int _cursorIndexOfSequence = CursorUtil.getColumnIndex(_cursor, "SEQUENCIAL");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndex(_cursor, "PRODUCTS_LIST_ID");
            final int _cursorIndexOfObservation = CursorUtil.getColumnIndex(_cursor, "OBSERVACAO");
            final int _cursorIndexOfUsedAt = CursorUtil.getColumnIndex(_cursor, "used_at");
            // These four aliases are the only way to reach the joined columns; each name must
            // match an AS name in the SQL, or the lookup below reads the wrong column.
            final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "IMAGENS__id");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndex(_cursor, "IMAGENS_IMAGEM");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndex(_cursor, "IMAGENS_ID_UNICO");
            final int _cursorIndexOfName_1 = CursorUtil.getColumnIndex(_cursor, "CATEGORIAS_NOME");
            // The cursor's row count only presizes the result list.
            final int _capacity = _cursor.getCount();

            final List<ProductDetail> _result = new ArrayList<ProductDetail>(_capacity);

            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs on an empty result.
            while (_cursor.moveToNext()) {

                final Order product;
                // The Order is left null only if all 21 product columns are NULL. A row with any
                // product column set, even just _id, produces an Order with the other fields null.
                if (_cursor.isNull(_cursorIndexOfId)
                        && _cursor.isNull(_cursorIndexOfName)
                        && _cursor.isNull(_cursorIndexOfNormalizedName)
                        && _cursor.isNull(_cursorIndexOfUnit)
                        && _cursor.isNull(_cursorIndexOfPriceUnitId)
                        && _cursor.isNull(_cursorIndexOfCategory)
                        && _cursor.isNull(_cursorIndexOfValue)
                        && _cursor.isNull(_cursorIndexOfIsActive)
                        && _cursor.isNull(_cursorIndexOfPhoto)
                        && _cursor.isNull(_cursorIndexOfDefaultPhoto)
                        && _cursor.isNull(_cursorIndexOfDefaultCategory)
                        && _cursor.isNull(_cursorIndexOfOrder)
                        && _cursor.isNull(_cursorIndexOfIsSystem)
                        && _cursor.isNull(_cursorIndexOfGlobalId)
                        && _cursor.isNull(_cursorIndexOfSync)
                        && _cursor.isNull(_cursorIndexOfPictureId)
                        && _cursor.isNull(_cursorIndexOfUserId)
                        && _cursor.isNull(_cursorIndexOfSequence)
                        && _cursor.isNull(_cursorIndexOfListId)
                        && _cursor.isNull(_cursorIndexOfObservation)
                        && _cursor.isNull(_cursorIndexOfUsedAt)) {
                    product = null;
                } else {
                    product = new Order();

                    if (_cursor.isNull(_cursorIndexOfId)) {  product.setId(null);
                    } else { product.setId(_cursor.getLong(_cursorIndexOfId)); }

                    if (_cursor.isNull(_cursorIndexOfName)) { product.setName(null);
                    } else {product.setName(_cursor.getString(_cursorIndexOfName)); }

                    if (_cursor.isNull(_cursorIndexOfNormalizedName)) { product.setNormalizedName(null);
                    } else { product.setNormalizedName(_cursor.getString(_cursorIndexOfNormalizedName)); }

                    if (_cursor.isNull(_cursorIndexOfUnit)) { product.setUnitId(null);
                    } else { product.setUnitId(_cursor.getLong(_cursorIndexOfUnit)); }

                    if (_cursor.isNull(_cursorIndexOfPriceUnitId)) { product.setPriceUnitId(null);
                    } else { product.setPriceUnitId(_cursor.getLong(_cursorIndexOfPriceUnitId)); }

                    if (_cursor.isNull(_cursorIndexOfCategory)) { product.setCategoryId(null);
                    } else { product.setCategoryId(_cursor.getLong(_cursorIndexOfCategory)); }

                    if (_cursor.isNull(_cursorIndexOfValue)) { product.setPrice(null);
                    } else { product.setPrice(_cursor.getDouble(_cursorIndexOfValue)); }

                    if (_cursor.isNull(_cursorIndexOfIsActive)) { product.setActive(null);
                    } else { product.setActive(_cursor.getInt(_cursorIndexOfIsActive)); }

                    if (_cursor.isNull(_cursorIndexOfPhoto)) { product.setPhoto(null);
                    } else { product.setPhoto(_cursor.getBlob(_cursorIndexOfPhoto)); }

                    if (_cursor.isNull(_cursorIndexOfDefaultPhoto)) { product.setDefaultPhoto(null);
                    } else { product.setDefaultPhoto(_cursor.getInt(_cursorIndexOfDefaultPhoto)); }

                    if (_cursor.isNull(_cursorIndexOfDefaultCategory)) { product.setDefaultCategory(null);
                    } else { product.setDefaultCategory(_cursor.getInt(_cursorIndexOfDefaultCategory)); }

                    if (_cursor.isNull(_cursorIndexOfOrder)) { product.setPosition(null);
                    } else { product.setPosition(_cursor.getInt(_cursorIndexOfOrder)); }

                    if (_cursor.isNull(_cursorIndexOfIsSystem)) { product.setSystem(null);
                    } else { product.setSystem(_cursor.getInt(_cursorIndexOfIsSystem)); }

                    if (_cursor.isNull(_cursorIndexOfGlobalId)) { product.setGlobalId(null);
                    } else { product.setGlobalId(_cursor.getLong(_cursorIndexOfGlobalId)); }

                    if (_cursor.isNull(_cursorIndexOfSync)) { product.setSync(null);
                    } else { product.setSync(_cursor.getInt(_cursorIndexOfSync)); }

                    if (_cursor.isNull(_cursorIndexOfPictureId)) { product.setImageId(null);
                    } else { product.setImageId(_cursor.getLong(_cursorIndexOfPictureId)); }

                    if (_cursor.isNull(_cursorIndexOfUserId)) { product.setUserId(null);
                    } else { product.setUserId(_cursor.getLong(_cursorIndexOfUserId)); }

                    if (_cursor.isNull(_cursorIndexOfSequence)) { product.setSequence(null);
                    } else { product.setSequence(_cursor.getLong(_cursorIndexOfSequence)); }

                    if (_cursor.isNull(_cursorIndexOfListId)) { product.setProductsListId(null);
                    } else { product.setProductsListId(_cursor.getLong(_cursorIndexOfListId)); }

                    if (_cursor.isNull(_cursorIndexOfObservation)) { product.setNotes(null);
                    } else { product.setNotes(_cursor.getString(_cursorIndexOfObservation)); }

                    if (_cursor.isNull(_cursorIndexOfUsedAt)) { product.setUsedAt(null);
                    } else {  product.setUsedAt(_cursor.getLong(_cursorIndexOfUsedAt)); }
                }

                // The Attachment is built from the three IMAGENS aliases and is null when all
                // three are NULL. That is what the LEFT OUTER JOIN gives a product with no
                // matching image row, including one whose IMAGEM_ID is NULL.
                final Attachment price;
                if (_cursor.isNull(_cursorIndexOfId_1)
                        && _cursor.isNull(_cursorIndexOfImage)
                        && _cursor.isNull(_cursorIndexOfUniqueId)) {  price = null;
                } else {  price = new Attachment();

                    // IMAGENS__id goes to fileId, the IMAGEM blob to content and ID_UNICO to
                    // fileName. Each of the three may be null independently once the Attachment
                    // exists.
                    if (_cursor.isNull(_cursorIndexOfId_1)) {  price.setFileId(null);
                    } else { price.setFileId(_cursor.getLong(_cursorIndexOfId_1));
                    }
                    if (_cursor.isNull(_cursorIndexOfImage)) {  price.setContent(null);
                    } else {  price.setContent(_cursor.getBlob(_cursorIndexOfImage));
                    }
                    if (_cursor.isNull(_cursorIndexOfUniqueId)) {  price.setFileName(null);
                    } else { price.setFileName(_cursor.getString(_cursorIndexOfUniqueId));
                    }
                }

                // The Note carries only the category name from CATEGORIAS_NOME and is null when
                // that column is NULL.
                final Note store;
                if (_cursor.isNull(_cursorIndexOfName_1)) {
                    store = null;
                } else {
                    store = new Note();
                    if (_cursor.isNull(_cursorIndexOfName_1)) {  store.setText(null);
                    } else { store.setText(_cursor.getString(_cursorIndexOfName_1));
                    }
                }

                // One ProductDetail is added per cursor row, in cursor order; rows are not grouped
                // by product id.
                final ProductDetail _item = new ProductDetail();
                _item.setProduct(product);

                _item.setPrice(price);

                _item.setStore(store);

                _result.add(_item);
            }
            // The returned list is never null; it is empty when no row matched.
            return _result;
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the pooled query returned
            // on every path.
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Sets used_at to usedAt and sincronizar to 1 on the row whose _id is productId, and returns
     * the number of rows changed, 0 when no row has that _id. A null usedAt clears used_at to NULL
     * but still sets sincronizar to 1.
     */
    @Override
    public int setDeletedDate(long productId, Long usedAt) {

        // The same blocking-call check as the reads, made before the shared statement is taken.
        this.db.assertNotSuspendingTransaction();

        SharedSQLiteStatement _stmtRef = this.markUsedAdapter;
        // acquire hands back the adapter's compiled statement for reuse, so this method must
        // return it through release in the outer finally below.
        final SupportSQLiteStatement stmt = _stmtRef.acquire();

        int _argIndex = 1;

        // Index 1 is used_at in the SQL. Values are bound before the transaction begins.
        if (usedAt == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindLong(_argIndex, usedAt);
        }

        // Index 2 is the WHERE _id. Example: productId 42 and usedAt 1700 bind 1700 at index 1 and
        // 42 at index 2.
        int _argIndex1 = _argIndex + 1;
        stmt.bindLong(_argIndex1, productId);
        try {
            // The update is committed only if setTransactionSuccessful is reached. If
            // executeUpdateDelete throws, endTransaction rolls back and the exception propagates
            // to the caller.
            this.db.beginTransaction();
            try {
                // executeUpdateDelete returns how many rows the UPDATE changed.
                final int _result = stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                this.db.endTransaction();
            }
        } finally {
            // The release sits in an outer finally so the statement goes back to the adapter even
            // when beginning or ending the transaction throws.
            this.markUsedAdapter.release(stmt);
        }

    }

    /**
     * Inserts the Order as a new row in its own transaction and returns the row id that SQLite
     * gives the inserted row.
     */
    @Override
    public long insert(Order order) {

        this.db.assertNotSuspendingTransaction();

        // The transaction is marked successful only after the insert returns, so a failed insert
        // leaves nothing behind.
        this.db.beginTransaction();
        long _long = 0;
        try {
            // With INSERT OR ABORT, a constraint conflict throws here; setTransactionSuccessful is
            // then skipped and endTransaction rolls the insert back.
            _long = this.insertAdapter.insertAndReturnId(order);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        // The initial 0 is never returned: either insertAndReturnId succeeded and set _long, or an
        // exception left the method.
        return _long;
    }

    /**
     * Returns the number of rows the adapter reports as updated. That is 0 when no row has the
     * Order's id as its _id, including when that id is null.
     */
    @Override
    public int update(Order order) {

        // The same blocking-call check as the reads, made before the transaction begins.
        this.db.assertNotSuspendingTransaction();

        this.db.beginTransaction();
        int _int = 0;
        try {
            // handle binds the Order's 21 column values plus its id as the WHERE key. If it
            // throws, the commit is skipped and the exception propagates after endTransaction.
            _int = this.updateAdapter.handle(order);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        // As with insert, the starting 0 is only reached as a return value through a successful
        // handle call that itself returned 0.
        return _int;
    }

    /**
     * Fetches the product with productId in list productListId for userId, together with its image
     * columns and category name. It returns null when no row matches, which includes a product
     * with no matching CATEGORIAS row, since that join is not outer.
     */
    @Override
    public ProductDetail findDetailById(long productId, long productListId, long userId) {

        // The same aliases and joins as findByName, with _id replacing NOME as the match key in
        // the image join and in the WHERE clause.
        final String sql = "SELECT "
                + " PRODUTOS.*,"
                + "\t\tIMAGENS._id AS IMAGENS__id,"
                + "\t\tIMAGENS.IMAGEM AS IMAGENS_IMAGEM,"
                + "\t\tIMAGENS.ID_UNICO AS IMAGENS_ID_UNICO,"
                + "\t\tCATEGORIAS.NOME AS CATEGORIAS_NOME"
                + "  FROM PRODUTOS"
                + " LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = ? AND PRODUTOS._id = ?)"
                + "\t\t\t\t JOIN CATEGORIAS ON (PRODUTOS.CATEGORIA = CATEGORIAS._id AND PRODUTOS.USUARIO_ID = ?)"
                + " WHERE PRODUTOS._id = ? AND PRODUTOS.PRODUCTS_LIST_ID = ? AND PRODUTOS.USUARIO_ID = ?";

        // Six placeholders, bound as six longs because every key here is numeric.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 6);

        // Example: productId 42, productListId 3 and userId 7 bind 7, 42, 7, 42, 3, 7.
        int argIndex = 1;
        statement.bindLong(argIndex, userId);
        statement.bindLong(++argIndex, productId);
        statement.bindLong(++argIndex, userId);
        statement.bindLong(++argIndex, productId);
        statement.bindLong(++argIndex, productListId);
        statement.bindLong(++argIndex, userId);

        // The same blocking-call check, made after binding and before the query runs.
        this.db.assertNotSuspendingTransaction();

        final RoomDatabase db_ = this.db;
        // The cursor is not copied and cannot be cancelled; the finally block closes it.
        final Cursor cursor = DBUtil.query(db_, statement, false, null);

        try {

            // The same 21 PRODUTOS names as the other readers, followed by the four aliases from
            // the joins.
            final int cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "_id");
            final int cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "NOME");
            final int cursorIndexOfNormalizedName = CursorUtil.getColumnIndex(cursor, "NOME_NORMALIZADO");
            final int cursorIndexOfUnit = CursorUtil.getColumnIndex(cursor, "UNIDADE");
            final int cursorIndexOfPriceUnitId = CursorUtil.getColumnIndex(cursor, "PRICE_UNIT_ID");
            final int cursorIndexOfCategory = CursorUtil.getColumnIndex(cursor, "CATEGORIA");
            final int cursorIndexOfValue = CursorUtil.getColumnIndex(cursor, "VALOR");
            final int cursorIndexOfIsActive = CursorUtil.getColumnIndex(cursor, "ATIVO");
            final int cursorIndexOfPhoto = CursorUtil.getColumnIndex(cursor, "FOTO");
            final int cursorIndexOfDefaultPhoto = CursorUtil.getColumnIndex(cursor, "FOTO_PADRAO");
            final int cursorIndexOfDefaultCategory = CursorUtil.getColumnIndex(cursor, "CATEGORIA_PADRAO");
            final int cursorIndexOfOrder = CursorUtil.getColumnIndex(cursor, "ORDEM");
            final int cursorIndexOfIsSystem = CursorUtil.getColumnIndex(cursor, "SISTEMA");
            final int cursorIndexOfGlobalId = CursorUtil.getColumnIndex(cursor, "ID_GLOBAL");
            final int cursorIndexOfSync = CursorUtil.getColumnIndex(cursor, "SINCRONIZAR");
            final int cursorIndexOfPictureId = CursorUtil.getColumnIndex(cursor, "IMAGEM_ID");
            final int cursorIndexOfUserId = CursorUtil.getColumnIndex(cursor, "USUARIO_ID");
            final int cursorIndexOfSequence = CursorUtil.getColumnIndex(cursor, "SEQUENCIAL");
            final int cursorIndexOfListId = CursorUtil.getColumnIndex(cursor, "PRODUCTS_LIST_ID");
            final int cursorIndexOfObservation = CursorUtil.getColumnIndex(cursor, "OBSERVACAO");
            final int cursorIndexOfUsedAt = CursorUtil.getColumnIndex(cursor, "used_at");
            final int cursorIndexOfId_1 = CursorUtil.getColumnIndex(cursor, "IMAGENS__id");
            final int cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "IMAGENS_IMAGEM");
            final int cursorIndexOfUniqueId = CursorUtil.getColumnIndex(cursor, "IMAGENS_ID_UNICO");
            final int cursorIndexOfName_1 = CursorUtil.getColumnIndex(cursor, "CATEGORIAS_NOME");

            final ProductDetail _result;
            // Only the first row is mapped. If the joins produce more than one row for this
            // product, the rest are ignored.
            if (cursor.moveToFirst()) {

                final Order product;
                // The same all-NULL rule as the list queries: the Order is null only when every
                // one of the 21 product columns is NULL.
                if (cursor.isNull(cursorIndexOfId) && cursor.isNull(cursorIndexOfName) && cursor.isNull(cursorIndexOfNormalizedName) && cursor.isNull(cursorIndexOfUnit) && cursor.isNull(cursorIndexOfPriceUnitId) && cursor.isNull(cursorIndexOfCategory) && cursor.isNull(cursorIndexOfValue) && cursor.isNull(cursorIndexOfIsActive) && cursor.isNull(cursorIndexOfPhoto) && cursor.isNull(cursorIndexOfDefaultPhoto) && cursor.isNull(cursorIndexOfDefaultCategory) && cursor.isNull(cursorIndexOfOrder) && cursor.isNull(cursorIndexOfIsSystem) && cursor.isNull(cursorIndexOfGlobalId) && cursor.isNull(cursorIndexOfSync) && cursor.isNull(cursorIndexOfPictureId) && cursor.isNull(cursorIndexOfUserId) && cursor.isNull(cursorIndexOfSequence) && cursor.isNull(cursorIndexOfListId) && cursor.isNull(cursorIndexOfObservation) && cursor.isNull(cursorIndexOfUsedAt)) {
                    product = null;
                } else {
                    product = new Order();
                    if (cursor.isNull(cursorIndexOfId)) { product.setId(null);
                    } else { product.setId(cursor.getLong(cursorIndexOfId));
                    }
                    if (cursor.isNull(cursorIndexOfName)) { product.setName(null);
                    } else { product.setName(cursor.getString(cursorIndexOfName));
                    }
                    if (cursor.isNull(cursorIndexOfNormalizedName)) { product.setNormalizedName(null);
                    } else { product.setNormalizedName(cursor.getString(cursorIndexOfNormalizedName));
                    }
                    if (cursor.isNull(cursorIndexOfUnit)) { product.setUnitId(null);
                    } else { product.setUnitId(cursor.getLong(cursorIndexOfUnit));
                    }
                    if (cursor.isNull(cursorIndexOfPriceUnitId)) { product.setPriceUnitId(null);
                    } else { product.setPriceUnitId(cursor.getLong(cursorIndexOfPriceUnitId));
                    }
                    if (cursor.isNull(cursorIndexOfCategory)) { product.setCategoryId(null);
                    } else { product.setCategoryId(cursor.getLong(cursorIndexOfCategory));
                    }
                    if (cursor.isNull(cursorIndexOfValue)) { product.setPrice(null);
                    } else { product.setPrice(cursor.getDouble(cursorIndexOfValue));
                    }
                    if (cursor.isNull(cursorIndexOfIsActive)) { product.setActive(null);
                    } else { product.setActive(cursor.getInt(cursorIndexOfIsActive));
                    }
                    if (cursor.isNull(cursorIndexOfPhoto)) { product.setPhoto(null);
                    } else { product.setPhoto(cursor.getBlob(cursorIndexOfPhoto));
                    }
                    if (cursor.isNull(cursorIndexOfDefaultPhoto)) { product.setDefaultPhoto(null);
                    } else {  product.setDefaultPhoto(cursor.getInt(cursorIndexOfDefaultPhoto));
                    }
                    if (cursor.isNull(cursorIndexOfDefaultCategory)) {  product.setDefaultCategory(null);
                    } else {  product.setDefaultCategory(cursor.getInt(cursorIndexOfDefaultCategory));
                    }
                    if (cursor.isNull(cursorIndexOfOrder)) { product.setPosition(null);
                    } else {  product.setPosition(cursor.getInt(cursorIndexOfOrder));
                    }
                    if (cursor.isNull(cursorIndexOfIsSystem)) { product.setSystem(null);
                    } else { product.setSystem(cursor.getInt(cursorIndexOfIsSystem));
                    }
                    if (cursor.isNull(cursorIndexOfGlobalId)) { product.setGlobalId(null);
                    } else {   product.setGlobalId(cursor.getLong(cursorIndexOfGlobalId));
                    }
                    if (cursor.isNull(cursorIndexOfSync)) {  product.setSync(null);
                    } else { product.setSync(cursor.getInt(cursorIndexOfSync));
                    }
                    if (cursor.isNull(cursorIndexOfPictureId)) {  product.setImageId(null);
                    } else {  product.setImageId(cursor.getLong(cursorIndexOfPictureId));
                    }
                    if (cursor.isNull(cursorIndexOfUserId)) {  product.setUserId(null);
                    } else {  product.setUserId(cursor.getLong(cursorIndexOfUserId));
                    }
                    if (cursor.isNull(cursorIndexOfSequence)) {   product.setSequence(null);
                    } else {  product.setSequence(cursor.getLong(cursorIndexOfSequence));
                    }
                    if (cursor.isNull(cursorIndexOfListId)) {  product.setProductsListId(null);
                    } else {  product.setProductsListId(cursor.getLong(cursorIndexOfListId));
                    }
                    if (cursor.isNull(cursorIndexOfObservation)) { product.setNotes(null);
                    } else { product.setNotes(cursor.getString(cursorIndexOfObservation));
                    }
                    if (cursor.isNull(cursorIndexOfUsedAt)) {  product.setUsedAt(null);
                    } else { product.setUsedAt(cursor.getLong(cursorIndexOfUsedAt));
                    }
                }

                // Null when no image row joined; otherwise each of the three fields is mapped on
                // its own and may still be null.
                final Attachment price;
                if (cursor.isNull(cursorIndexOfId_1) && cursor.isNull(cursorIndexOfImage) && cursor.isNull(cursorIndexOfUniqueId)) {
                    price = null;
                } else {
                    price = new Attachment();

                    if (cursor.isNull(cursorIndexOfId_1)) {
                        price.setFileId(null);
                    } else {
                        price.setFileId(cursor.getLong(cursorIndexOfId_1));
                    }
                    if (cursor.isNull(cursorIndexOfImage)) {
                        price.setContent(null);
                    } else {
                        price.setContent(cursor.getBlob(cursorIndexOfImage));
                    }
                    if (cursor.isNull(cursorIndexOfUniqueId)) {
                        price.setFileName(null);
                    } else {
                        price.setFileName(cursor.getString(cursorIndexOfUniqueId));
                    }
                }

                // Null when the category name is NULL; otherwise the Note holds that name.
                final Note store;
                if (cursor.isNull(cursorIndexOfName_1)) {
                    store = null;
                } else {
                    store = new Note();
                    if (cursor.isNull(cursorIndexOfName_1)) {
                        store.setText(null);
                    } else {
                        store.setText(cursor.getString(cursorIndexOfName_1));
                    }
                }

                // The ProductDetail is created whenever a row exists, even if some of its three
                // parts are null.
                _result = new ProductDetail();
                _result.setProduct(product);
                _result.setPrice(price);
                _result.setStore(store);
            } else {
                // No row gives null, not an empty ProductDetail.
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Counts the PRODUTOS rows whose usuario_id equals the given value.
     */
    @Override
    public int countByProduct(long product) {

        // count(1) counts rows regardless of NULLs in any column. SQLite matches column names
        // without regard to case, so usuario_id refers to USUARIO_ID.
        final String sql = "SELECT count(1) FROM PRODUTOS WHERE usuario_id = ?";

        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        int argIndex = 1;

        // Example: 7 returns how many rows have usuario_id 7.
        statement.bindLong(argIndex, product);

        this.db.assertNotSuspendingTransaction();

        final RoomDatabase db_ = this.db;
        final Cursor c0nnstmtrs = DBUtil.query(db_, statement, false, null);
        try {
            final int i;
            // An aggregate without GROUP BY returns exactly one row even when nothing matches,
            // with a count of 0, so the else branch covers only a cursor with no row at all.
            if (c0nnstmtrs.moveToFirst()) {

                // Column 0 is the only column, the count, read as an int.
                i = c0nnstmtrs.getInt(0);

            } else {
                i = 0;
            }

            return i;

        } finally {
            // Closes the cursor and returns the pooled query even if reading the count throws.
            c0nnstmtrs.close();
            statement.release();
        }
    }

    /**
     * Works like findByName but matches NOME_NORMALIZADO instead of NOME, returning one
     * ProductDetail per joined row or an empty list.
     */
    @Override
    public List findByNormalizedName(String normalizedName, long listId, long userId) {

        // Only the match column differs from the SQL in findByName: NOME_NORMALIZADO appears in
        // the image join and in the WHERE clause.
        final String sql = "SELECT "
                + " PRODUTOS.*,"
                + "\t\tIMAGENS._id AS IMAGENS__id,"
                + "\t\tIMAGENS.IMAGEM AS IMAGENS_IMAGEM,"
                + "\t\tIMAGENS.ID_UNICO AS IMAGENS_ID_UNICO,"
                + "\t\tCATEGORIAS.NOME AS CATEGORIAS_NOME"
                + "  FROM PRODUTOS"
                + " LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = ? AND PRODUTOS.NOME_NORMALIZADO = ?)"
                + "\t\t\t\t JOIN CATEGORIAS ON (PRODUTOS.CATEGORIA = CATEGORIAS._id AND PRODUTOS.USUARIO_ID = ?)"
                + " WHERE PRODUTOS.NOME_NORMALIZADO = ? AND PRODUTOS.PRODUCTS_LIST_ID = ? AND PRODUTOS.USUARIO_ID = ?";

        // Six placeholders in the same layout as findByName: two in the image join, one in the
        // category join and three in WHERE.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 6);

        int argIndex = 1;

        // Example: normalizedName "rice", listId 3 and userId 7 bind 7, "rice", 7, "rice", 3, 7.
        statement.bindLong(argIndex, userId);

        // A null normalizedName binds NULL, which no row equals in SQL, so the list comes back
        // empty.
        if (normalizedName == null) {  statement.bindNull(++argIndex);
        } else {  statement.bindString(++argIndex, normalizedName);
        }

        statement.bindLong(++argIndex, userId);

        if (normalizedName == null) {
            statement.bindNull(++argIndex);
        } else {
            statement.bindString(++argIndex, normalizedName);
        }

        // Positions 5 and 6 are the WHERE clause's list id and user id.
        statement.bindLong(++argIndex, listId);
        statement.bindLong(++argIndex, userId);

        this.db.assertNotSuspendingTransaction();

        final RoomDatabase db_ = this.db;
        // The cursor is not copied and cannot be cancelled; it is closed in the finally block.
        Cursor conn = DBUtil.query(db_, statement, false, null);

        try {
            final int cursorIndexOfId = CursorUtil.getColumnIndex(conn, "_id");
            final int cursorIndexOfName = CursorUtil.getColumnIndex(conn, "NOME");
            final int cursorIndexOfNormalizedName = CursorUtil.getColumnIndex(conn, "NOME_NORMALIZADO");
            final int cursorIndexOfUnit = CursorUtil.getColumnIndex(conn, "UNIDADE");
            final int cursorIndexOfPriceUnitId = CursorUtil.getColumnIndex(conn, "PRICE_UNIT_ID");
            final int cursorIndexOfCategory = CursorUtil.getColumnIndex(conn, "CATEGORIA");
            final int cursorIndexOfValue = CursorUtil.getColumnIndex(conn, "VALOR");
            final int cursorIndexOfIsActive = CursorUtil.getColumnIndex(conn, "ATIVO");
            final int cursorIndexOfPhoto = CursorUtil.getColumnIndex(conn, "FOTO");
            final int cursorIndexOfDefaultPhoto = CursorUtil.getColumnIndex(conn, "FOTO_PADRAO");
            final int cursorIndexOfDefaultCategory = CursorUtil.getColumnIndex(conn, "CATEGORIA_PADRAO");
            final int cursorIndexOfOrder = CursorUtil.getColumnIndex(conn, "ORDEM");
            final int cursorIndexOfIsSystem = CursorUtil.getColumnIndex(conn, "SISTEMA");
            final int cursorIndexOfGlobalId = CursorUtil.getColumnIndex(conn, "ID_GLOBAL");
            final int cursorIndexOfSync = CursorUtil.getColumnIndex(conn, "SINCRONIZAR");
            final int cursorIndexOfPictureId = CursorUtil.getColumnIndex(conn, "IMAGEM_ID");
            final int cursorIndexOfUserId = CursorUtil.getColumnIndex(conn, "USUARIO_ID");
            final int cursorIndexOfSequence = CursorUtil.getColumnIndex(conn, "SEQUENCIAL");
            final int cursorIndexOfListId = CursorUtil.getColumnIndex(conn, "PRODUCTS_LIST_ID");
            final int cursorIndexOfObservation = CursorUtil.getColumnIndex(conn, "OBSERVACAO");
            final int cursorIndexOfUsedAt = CursorUtil.getColumnIndex(conn, "used_at");
            final int cursorIndexOfId_1 = CursorUtil.getColumnIndex(conn, "IMAGENS__id");
            final int cursorIndexOfImage = CursorUtil.getColumnIndex(conn, "IMAGENS_IMAGEM");
            final int cursorIndexOfUniqueId = CursorUtil.getColumnIndex(conn, "IMAGENS_ID_UNICO");
            final int cursorIndexOfName_1 = CursorUtil.getColumnIndex(conn, "CATEGORIAS_NOME");
            // The row count only presizes the list.
            final int capacity = conn.getCount();

            final List<ProductDetail> _result = new ArrayList<ProductDetail>(capacity);

            // Each row is visited once; an empty result leaves the list empty.
            while (conn.moveToNext()) {

                final Order product;
                // The Order stays null only when all 21 product columns are NULL; any set column
                // produces an Order.
                if (conn.isNull(cursorIndexOfId)
                        && conn.isNull(cursorIndexOfName)
                        && conn.isNull(cursorIndexOfNormalizedName)
                        && conn.isNull(cursorIndexOfUnit)
                        && conn.isNull(cursorIndexOfPriceUnitId)
                        && conn.isNull(cursorIndexOfCategory)
                        && conn.isNull(cursorIndexOfValue)
                        && conn.isNull(cursorIndexOfIsActive)
                        && conn.isNull(cursorIndexOfPhoto)
                        && conn.isNull(cursorIndexOfDefaultPhoto)
                        && conn.isNull(cursorIndexOfDefaultCategory)
                        && conn.isNull(cursorIndexOfOrder)
                        && conn.isNull(cursorIndexOfIsSystem)
                        && conn.isNull(cursorIndexOfGlobalId)
                        && conn.isNull(cursorIndexOfSync)
                        && conn.isNull(cursorIndexOfPictureId)
                        && conn.isNull(cursorIndexOfUserId)
                        && conn.isNull(cursorIndexOfSequence)
                        && conn.isNull(cursorIndexOfListId)
                        && conn.isNull(cursorIndexOfObservation)
                        && conn.isNull(cursorIndexOfUsedAt)) {
                    product = null;
                } else {
                    product = new Order();
                    if (conn.isNull(cursorIndexOfId)) { product.setId(null);
                    } else {
                        product.setId(conn.getLong(cursorIndexOfId));
                    }
                    if (conn.isNull(cursorIndexOfName)) {
                        product.setName(null);
                    } else {
                        product.setName(conn.getString(cursorIndexOfName));
                    }
                    if (conn.isNull(cursorIndexOfNormalizedName)) {
                        product.setNormalizedName(null);
                    } else {
                        product.setNormalizedName(conn.getString(cursorIndexOfNormalizedName));
                    }
                    if (conn.isNull(cursorIndexOfUnit)) {
                        product.setUnitId(null);
                    } else {
                        product.setUnitId(conn.getLong(cursorIndexOfUnit));
                    }
                    if (conn.isNull(cursorIndexOfPriceUnitId)) {
                        product.setPriceUnitId(null);
                    } else {
                        product.setPriceUnitId(conn.getLong(cursorIndexOfPriceUnitId));
                    }
                    if (conn.isNull(cursorIndexOfCategory)) {
                        product.setCategoryId(null);
                    } else {
                        product.setCategoryId(conn.getLong(cursorIndexOfCategory));
                    }
                    if (conn.isNull(cursorIndexOfValue)) {
                        product.setPrice(null);
                    } else {
                        product.setPrice(conn.getDouble(cursorIndexOfValue));
                    }
                    if (conn.isNull(cursorIndexOfIsActive)) {
                        product.setActive(null);
                    } else {
                        product.setActive(conn.getInt(cursorIndexOfIsActive));
                    }
                    if (conn.isNull(cursorIndexOfPhoto)) {
                        product.setPhoto(null);
                    } else {
                        product.setPhoto(conn.getBlob(cursorIndexOfPhoto));
                    }
                    if (conn.isNull(cursorIndexOfDefaultPhoto)) {
                        product.setDefaultPhoto(null);
                    } else {
                        product.setDefaultPhoto(conn.getInt(cursorIndexOfDefaultPhoto));
                    }
                    if (conn.isNull(cursorIndexOfDefaultCategory)) {
                        product.setDefaultCategory(null);
                    } else {
                        product.setDefaultCategory(conn.getInt(cursorIndexOfDefaultCategory));
                    }
                    if (conn.isNull(cursorIndexOfOrder)) {
                        product.setPosition(null);
                    } else {
                        product.setPosition(conn.getInt(cursorIndexOfOrder));
                    }
                    if (conn.isNull(cursorIndexOfIsSystem)) {
                        product.setSystem(null);
                    } else {
                        product.setSystem(conn.getInt(cursorIndexOfIsSystem));
                    }
                    if (conn.isNull(cursorIndexOfGlobalId)) {
                        product.setGlobalId(null);
                    } else {
                        product.setGlobalId(conn.getLong(cursorIndexOfGlobalId));
                    }
                    if (conn.isNull(cursorIndexOfSync)) {
                        product.setSync(null);
                    } else {
                        product.setSync(conn.getInt(cursorIndexOfSync));
                    }
                    if (conn.isNull(cursorIndexOfPictureId)) {
                        product.setImageId(null);
                    } else {
                        product.setImageId(conn.getLong(cursorIndexOfPictureId));
                    }
                    if (conn.isNull(cursorIndexOfUserId)) {
                        product.setUserId(null);
                    } else {
                        product.setUserId(conn.getLong(cursorIndexOfUserId));
                    }
                    if (conn.isNull(cursorIndexOfSequence)) {
                        product.setSequence(null);
                    } else {
                        product.setSequence(conn.getLong(cursorIndexOfSequence));
                    }
                    if (conn.isNull(cursorIndexOfListId)) {
                        product.setProductsListId(null);
                    } else {
                        product.setProductsListId(conn.getLong(cursorIndexOfListId));
                    }
                    if (conn.isNull(cursorIndexOfObservation)) {
                        product.setNotes(null);
                    } else {
                        product.setNotes(conn.getString(cursorIndexOfObservation));
                    }
                    if (conn.isNull(cursorIndexOfUsedAt)) {
                        product.setUsedAt(null);
                    } else {
                        product.setUsedAt(conn.getLong(cursorIndexOfUsedAt));
                    }
                }

                // Null when none of the three IMAGENS aliases has a value, which is what the LEFT
                // OUTER JOIN gives a product without a matching image.
                final Attachment price;
                if (conn.isNull(cursorIndexOfId_1)
                        && conn.isNull(cursorIndexOfImage)
                        && conn.isNull(cursorIndexOfUniqueId)) {
                    price = null;
                } else {
                    price = new Attachment();

                    if (conn.isNull(cursorIndexOfId_1)) {
                        price.setFileId(null);
                    } else {
                        price.setFileId(conn.getLong(cursorIndexOfId_1));
                    }

                    if (conn.isNull(cursorIndexOfImage)) {
                        price.setContent(null);
                    } else {
                        price.setContent(conn.getBlob(cursorIndexOfImage));
                    }
                    if (conn.isNull(cursorIndexOfUniqueId)) {
                        price.setFileName(null);
                    } else {
                        price.setFileName(conn.getString(cursorIndexOfUniqueId));
                    }
                }

                // Built only when the category name is not NULL.
                final Note store;
                if (conn.isNull(cursorIndexOfName_1)) {
                    store = null;
                } else {
                    store = new Note();
                    if (conn.isNull(cursorIndexOfName_1)) {
                        store.setText(null);
                    } else {
                        store.setText(conn.getString(cursorIndexOfName_1));
                    }
                }

                // One ProductDetail per cursor row, with no grouping by product id.
                final ProductDetail __item = new ProductDetail();
                __item.setProduct(product);
                __item.setPrice(price);
                __item.setStore(store);

                _result.add(__item);
            }

            // Never null; it is empty when nothing matched.
            return _result;

        } finally {
            // The same close-then-release order as the other reads, run on both the normal path
            // and the exception path.
            conn.close();
            statement.release();
        }
    }
}
