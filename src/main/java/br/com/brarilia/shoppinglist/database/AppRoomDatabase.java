package br.com.brarilia.shoppinglist.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.account.Account;
import app.account.AccountManager;
import app.barcode.BarcodeDao;
import app.dao.TemporaryIdDao;
import app.history.ItemRepository;
import app.dao.ListFilterDao;
import app.sync.ExclusaoDao;
import app.lists.ListaDao;
import app.products.ProductDao;
import app.lists2.ProductsListDao;
import app.store.StoreBaseDao;
import app.ui2.AppUtils;

import android.content.Context;
import android.database.Cursor;

import br.com.brarilia.shoppinglist.MyApplication;

import java.util.List;

/**
 * Abstract because Room generates the concrete subclass and the bodies of the DAO accessors below.
 * The shared instance comes from getInstance.
 */
public abstract class AppRoomDatabase extends RoomDatabase {
    /**
     * Volatile so that a thread which sees a non-null reference in getInstance's unlocked first
     * check also sees a fully built database object.
     */
    private static volatile AppRoomDatabase instance;

    /**
     * Adds tax and coupon fields to three item tables: regular list items, history items and
     * received-list items.
     */
    static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given.
            // Existing rows take that default, so an old item starts with HAVE_TAX 0, TAX 0,
            // HAVE_COUPON 0, COUPON 0 and COUPON_TYPE 1, which passes CHECK(COUPON_TYPE > 0).
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1))");
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN TAX NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1))");
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN COUPON NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0)");
            // History items get the amounts and the coupon type but no HAVE_TAX or HAVE_COUPON
            // flag columns.
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN TAX NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN COUPON NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0)");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1))");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1))");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN TAX NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN COUPON NUMERIC NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0)");

            // endVersion is this Migration's own field (11 here), so the stored number advances
            // one step per migration. The call comes last, so it is reached only after every
            // statement above has succeeded.
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A nullable TEXT column with no default, so received items that already exist keep
            // IMAGEM_ID_UNICO as NULL.
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN IMAGEM_ID_UNICO TEXT");

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // No schema change in this step. DatabaseInitializer.fixAllProductReferences receives
            // the migration's database handle and does the whole update through it.
            DatabaseInitializer.getInstance(MyApplication.appContext).fixAllProductReferences(database);

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Adds four per-account history lookup tables (categories, products, stores, units), the STORE
     * table, time-zone fields on HISTORICO, links from history items to the lookup tables, and an
     * account credentials flag.
     */
    static final Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Every table created here declares USUARIO_ID against CONTAS_USUARIOS with ON DELETE
            // CASCADE, which ties each row to its account. SINCRONIZAR defaults to 1 on new rows.
            database.execSQL("CREATE TABLE HISTORY_CATEGORIES ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, CATEGORY_NAME TEXT NOT NULL DEFAULT '', ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE HISTORY_PRODUCTS ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, PRODUCT_NAME TEXT NOT NULL DEFAULT '', ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE HISTORY_STORES ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, STORE_NAME TEXT NOT NULL DEFAULT '', ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE HISTORY_UNITS ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, UNIT_NAME TEXT NOT NULL DEFAULT '', ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, NORMALIZED_NAME TEXT NOT NULL, TYPE INTEGER NOT NULL DEFAULT 1, ORDEM INTEGER NOT NULL DEFAULT 1, REQUIRED INTEGER NOT NULL DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            // Existing HISTORICO rows get an empty TIMEZONE_ID and a TIMEZONE_OFFSET of 0, which
            // satisfies the NOT NULL constraints.
            database.execSQL("ALTER TABLE HISTORICO ADD COLUMN TIMEZONE_ID TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE HISTORICO ADD COLUMN TIMEZONE_OFFSET INTEGER NOT NULL DEFAULT 0");
            // The new reference columns are nullable and have no default, so old rows start with
            // NULL links to the history lookup tables.
            database.execSQL("ALTER TABLE HISTORICO ADD COLUMN HISTORY_STORE_ID INTEGER REFERENCES HISTORY_STORES(_id) ON DELETE CASCADE");
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN HISTORY_CATEGORY_ID INTEGER REFERENCES HISTORY_CATEGORIES(_id) ON DELETE CASCADE");
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN HISTORY_PRODUCT_ID INTEGER REFERENCES HISTORY_PRODUCTS(_id) ON DELETE CASCADE");
            database.execSQL("ALTER TABLE ITENS_HISTORICO ADD COLUMN HISTORY_UNIT_ID INTEGER REFERENCES HISTORY_UNITS(_id) ON DELETE CASCADE");
            // Existing accounts start with CREDENTIALS_STATUS 1.
            database.execSQL("ALTER TABLE CONTAS_USUARIOS ADD COLUMN CREDENTIALS_STATUS INTEGER NOT NULL DEFAULT 1");

            // These three DatabaseInitializer passes run after all the DDL above, so they find the
            // HISTORY_* tables, STORE and the new columns already in place. Moving them earlier
            // would run them against the old schema.
            DatabaseInitializer.getInstance(MyApplication.appContext).updateAllItemHistories(database);
            DatabaseInitializer.getInstance(MyApplication.appContext).updateAllHistoryTimezones(database);
            DatabaseInitializer.getInstance(MyApplication.appContext).restoreStoresForAllUsers(database);

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Adds time zones, categories and products lists, per-store prices, category order and
     * selection tables. It then links lists, categories, products and stores to them and installs
     * triggers that clean up dependent rows before deletes.
     */
    static final Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE TIME_ZONES (_id INTEGER PRIMARY KEY AUTOINCREMENT, TIMEZONE_ID TEXT NOT NULL DEFAULT '', ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE CATEGORIES_LISTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, NORMALIZED_NAME TEXT NOT NULL, ORDEM INTEGER NOT NULL DEFAULT 1, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            // CATEGORIES_LIST_ID uses ON DELETE RESTRICT, so a categories list that products lists
            // still refer to cannot be deleted directly. The DELETE_CATEGORIES_LISTS trigger below
            // removes those products lists first.
            database.execSQL("CREATE TABLE PRODUCTS_LISTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, NORMALIZED_NAME TEXT NOT NULL, ORDEM INTEGER NOT NULL DEFAULT 1, CATEGORIES_LIST_ID INTEGER NOT NULL, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(CATEGORIES_LIST_ID) REFERENCES CATEGORIES_LISTS(_id) ON DELETE RESTRICT,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            // TIMEZONE_ID here is an INTEGER row id into TIME_ZONES, unlike the TEXT TIMEZONE_ID
            // on HISTORICO. ON DELETE RESTRICT there refuses to delete a time zone that a price
            // row still uses.
            database.execSQL("CREATE TABLE PRODUCT_STORE_PRICE (_id INTEGER PRIMARY KEY AUTOINCREMENT, STORE_ID INTEGER NOT NULL, PRODUCT_ID INTEGER NOT NULL, PRICE REAL NOT NULL DEFAULT 0, UNIT TEXT NOT NULL DEFAULT '', PURCHASE_DATE INTEGER NOT NULL, TIMEZONE_ID INTEGER NOT NULL, TIMEZONE_OFFSET INTEGER NOT NULL DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE,FOREIGN KEY(PRODUCT_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE,FOREIGN KEY(TIMEZONE_ID) REFERENCES TIME_ZONES(_id) ON DELETE RESTRICT,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE CATEGORY_STORE_ORDER (_id INTEGER PRIMARY KEY AUTOINCREMENT, STORE_ID INTEGER NOT NULL, CATEGORY_ID INTEGER NOT NULL, ORDEM INTEGER NOT NULL, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE,FOREIGN KEY(CATEGORY_ID) REFERENCES CATEGORIAS(_id) ON DELETE CASCADE,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE SELECTED_STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT, USUARIO_ID INTEGER NOT NULL, STORE_ID INTEGER NOT NULL, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, SEQUENCIAL INTEGER,FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            database.execSQL("CREATE TABLE SELECTED_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, USUARIO_ID INTEGER NOT NULL, STORE_ID INTEGER NOT NULL, LIST_ID INTEGER NOT NULL, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, SEQUENCIAL INTEGER,FOREIGN KEY(LIST_ID) REFERENCES LISTAS(_id) ON DELETE CASCADE,FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            // Before a products list row is deleted, this trigger deletes that account's stores
            // pointing at it. STORE.PRODUCTS_LIST_ID is added further down with ON DELETE
            // RESTRICT, so those stores would otherwise block the delete.
            database.execSQL("CREATE TRIGGER DELETE_PRODUCTS_LISTS BEFORE DELETE ON PRODUCTS_LISTS BEGIN " +
                    "    DELETE FROM STORE WHERE PRODUCTS_LIST_ID = OLD._id AND USUARIO_ID = OLD.USUARIO_ID; " +
                    "END");
            // Chains with the trigger above. Deleting a categories list first deletes the same
            // account's products lists under it, and each of those deletes fires
            // DELETE_PRODUCTS_LISTS, which removes their stores.
            database.execSQL("CREATE TRIGGER DELETE_CATEGORIES_LISTS BEFORE DELETE ON CATEGORIES_LISTS BEGIN " +
                    "    DELETE FROM PRODUCTS_LISTS WHERE CATEGORIES_LIST_ID = OLD._id AND USUARIO_ID = OLD.USUARIO_ID; " +
                    "END");
            // Dropped first because CREATE TRIGGER fails when a trigger of that name already
            // exists.
            database.execSQL("DROP TRIGGER IF EXISTS DELETE_CATEGORIAS");
            // Before a category is deleted, products and list items that use it move to the
            // account's default category (PADRAO = 1) in the same categories list. Example:
            // deleting category 7 of list 3 points its products at the PADRAO = 1 row with
            // CATEGORIES_LIST_ID 3. If no such row exists, the subquery yields NULL and CATEGORIA
            // becomes NULL.
            database.execSQL("CREATE TRIGGER DELETE_CATEGORIAS BEFORE DELETE ON CATEGORIAS BEGIN " +
                    "    UPDATE PRODUTOS SET CATEGORIA = (SELECT CATEGORIAS._id FROM CATEGORIAS WHERE CATEGORIAS.USUARIO_ID = OLD.USUARIO_ID AND CATEGORIAS.PADRAO = 1 AND CATEGORIAS.CATEGORIES_LIST_ID = OLD.CATEGORIES_LIST_ID) WHERE PRODUTOS.CATEGORIA = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET CATEGORIA = (SELECT CATEGORIAS._id FROM CATEGORIAS WHERE CATEGORIAS.USUARIO_ID = OLD.USUARIO_ID AND CATEGORIAS.PADRAO = 1 AND CATEGORIAS.CATEGORIES_LIST_ID = OLD.CATEGORIES_LIST_ID) WHERE ITENS_LISTA.CATEGORIA = OLD._id; " +
                    "END");
            // Fires only when a store moves from one non-null products list to a different one.
            // Every ITENS_LISTA row in that store's lists for the same account is then deleted.
            // Moving from NULL fails the IS NOT NULL test. Moving to NULL makes the <> comparison
            // NULL. In both cases nothing is deleted.
            database.execSQL("CREATE TRIGGER UPDATE_STORE_PRODUCTS_LIST_ID BEFORE UPDATE OF PRODUCTS_LIST_ID ON STORE FOR EACH ROW " +
                    "WHEN OLD.PRODUCTS_LIST_ID IS NOT NULL AND NEW.PRODUCTS_LIST_ID <> OLD.PRODUCTS_LIST_ID BEGIN " +
                    "    DELETE FROM ITENS_LISTA WHERE LISTA_ID IN (SELECT LISTAS._ID FROM LISTAS WHERE LISTAS.STORE_ID = OLD._ID AND LISTAS.USUARIO_ID = OLD.USUARIO_ID); " +
                    "END");
            database.execSQL("CREATE TABLE STORE_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, NORMALIZED_NAME TEXT NOT NULL, ORDEM INTEGER NOT NULL DEFAULT 1, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER,FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");
            // Existing lists, categories, products and stores start with NULL in these reference
            // columns.
            database.execSQL("ALTER TABLE LISTAS ADD COLUMN STORE_ID INTEGER REFERENCES STORE(_id) ON DELETE CASCADE");
            database.execSQL("ALTER TABLE CATEGORIAS ADD COLUMN CATEGORIES_LIST_ID INTEGER REFERENCES CATEGORIES_LISTS(_id) ON DELETE CASCADE");
            database.execSQL("ALTER TABLE PRODUTOS ADD COLUMN PRODUCTS_LIST_ID INTEGER REFERENCES PRODUCTS_LISTS(_id) ON DELETE CASCADE");
            // This ON DELETE RESTRICT is the exact attribute set that migration23To24 later looks
            // for through hasForeignKey before it rebuilds STORE.
            database.execSQL("ALTER TABLE STORE ADD COLUMN PRODUCTS_LIST_ID INTEGER REFERENCES PRODUCTS_LISTS(_id) ON DELETE RESTRICT");
            // Existing stores start with both flags at 0.
            database.execSQL("ALTER TABLE STORE ADD COLUMN CUSTOMIZED_CATEGORY_SORT_ORDER INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE STORE ADD COLUMN REMEMBER_PRICES_FROM_THIS_STORE INTEGER NOT NULL DEFAULT 0");

            // Runs after every table, trigger and column of this step exists, so the store
            // migration works on the complete new schema.
            DatabaseInitializer.getInstance(MyApplication.appContext).migrateStoresForAllUsers(database);

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration15To16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing products get an empty OBSERVACAO, which satisfies NOT NULL.
            database.execSQL("ALTER TABLE PRODUTOS ADD COLUMN OBSERVACAO TEXT NOT NULL DEFAULT ''");

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration16To17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // PRICE_UNIT_ID is nullable, so existing list items and products have no price unit
            // until one is set. Received items store the price unit as a name in PRICE_UNIT_NAME
            // rather than as an id.
            database.execSQL("ALTER TABLE ITENS_LISTA ADD COLUMN PRICE_UNIT_ID INTEGER REFERENCES UNIDADES(_id) ON DELETE RESTRICT");
            database.execSQL("ALTER TABLE ITENS_LISTAS_RECEBIDAS ADD COLUMN PRICE_UNIT_NAME TEXT");
            database.execSQL("ALTER TABLE PRODUTOS ADD COLUMN PRICE_UNIT_ID INTEGER REFERENCES UNIDADES(_id) ON DELETE RESTRICT");
            // Before a barcode row is inserted, this deletes the same account's rows that either
            // carry the same CODIGO on a product of the new product's PRODUCTS_LIST_ID, or belong
            // to the new row's product. AND binds tighter than OR in the join condition. Example:
            // inserting code X for product 5 in products list 2 removes product 5's earlier
            // barcode, and any code-X barcode on another product of list 2.
            database.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_INSERT BEFORE INSERT ON CODIGO_BARRAS BEGIN " +
                    "    DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t " +
                    "\tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; " +
                    "END");
            // Same cleanup on update. The extra CODIGO_BARRAS._id <> OLD._id keeps the row being
            // updated from deleting itself.
            database.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_UPDATE BEFORE UPDATE ON CODIGO_BARRAS BEGIN " +
                    "    DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t " +
                    "\tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS._id <> OLD._id AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; " +
                    "END");
            database.execSQL("DROP TRIGGER IF EXISTS DELETE_UNIDADES");
            // Before a unit is deleted, products and list items that use it as their unit, and
            // list items that use it as their price unit, move to the account's default unit
            // (PADRAO = 1). These columns reference UNIDADES with ON DELETE RESTRICT, so the
            // references must move before the unit row can be removed.
            database.execSQL("CREATE TRIGGER DELETE_UNIDADES BEFORE DELETE ON UNIDADES BEGIN " +
                    "    UPDATE PRODUTOS SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.UNIDADE = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.UNIDADE = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.PRICE_UNIT_ID = OLD._id; " +
                    "END");

            //Foreign keys creations
            database.execSQL("PRAGMA foreign_keys=off");

            // Each rebuild below follows one pattern. It creates a _TEMP copy of the target
            // definition, copies the rows over, drops the live table, recreates it with the
            // identical definition, copies the rows back and drops the copy. This leaves the table
            // under its own name with the foreign-key clauses shown.
            database.execSQL("CREATE TABLE ITENS_LISTA_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, LISTA_ID INTEGER, PRODUTO_ID INTEGER, UNIDADE INTEGER DEFAULT 1, QUANTIDADE REAL, CHECADO INTEGER, ORDEM INTEGER, VALOR REAL, CATEGORIA INTEGER DEFAULT 1, TIPO INTEGER, " +
                    " OBSERVACAO TEXT, " +
                    " FOTO_ALTERNATIVA BLOB, " +
                    " ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1)), TAX REAL NOT NULL DEFAULT 0, HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1)), COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), PRICE_UNIT_ID INTEGER," +
                    "FOREIGN KEY(PRODUTO_ID) REFERENCES PRODUTOS(_id), " +
                    "FOREIGN KEY(LISTA_ID) REFERENCES LISTAS(_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY(UNIDADE) REFERENCES UNIDADES(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(CATEGORIA) REFERENCES CATEGORIAS(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRICE_UNIT_ID) REFERENCES UNIDADES(_id) ON DELETE RESTRICT" +
                    ")");

            // select * copies by column position, so this works only while the live ITENS_LISTA
            // holds its columns in the same order as the _TEMP definition.
            database.execSQL("insert into ITENS_LISTA_TEMP select * from ITENS_LISTA");

            database.execSQL("drop table ITENS_LISTA");

            // Must match ITENS_LISTA_TEMP column for column, because the copy back is also
            // positional.
            database.execSQL("CREATE TABLE ITENS_LISTA (_id INTEGER PRIMARY KEY AUTOINCREMENT, LISTA_ID INTEGER, PRODUTO_ID INTEGER, UNIDADE INTEGER DEFAULT 1, QUANTIDADE REAL, CHECADO INTEGER, ORDEM INTEGER, VALOR REAL, CATEGORIA INTEGER DEFAULT 1, TIPO INTEGER, " +
                    " OBSERVACAO TEXT, " +
                    " FOTO_ALTERNATIVA BLOB, " +
                    " ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1)), TAX REAL NOT NULL DEFAULT 0, HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1)), COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), PRICE_UNIT_ID INTEGER," +
                    "FOREIGN KEY(PRODUTO_ID) REFERENCES PRODUTOS(_id), " +
                    "FOREIGN KEY(LISTA_ID) REFERENCES LISTAS(_id) ON DELETE CASCADE, " +
                    "FOREIGN KEY(UNIDADE) REFERENCES UNIDADES(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(CATEGORIA) REFERENCES CATEGORIAS(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRICE_UNIT_ID) REFERENCES UNIDADES(_id) ON DELETE RESTRICT" +
                    ")");

            database.execSQL("insert into ITENS_LISTA select * from ITENS_LISTA_TEMP");
            database.execSQL("drop table ITENS_LISTA_TEMP");


            // Same round trip for PRODUTOS. The column order follows the additions made by earlier
            // steps: PRODUCTS_LIST_ID, then OBSERVACAO, then PRICE_UNIT_ID, which the positional
            // copies rely on.
            database.execSQL("CREATE TABLE PRODUTOS_TEMP (" +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " NOME TEXT," +
                    " NOME_NORMALIZADO TEXT," +
                    " UNIDADE INTEGER DEFAULT 1," +
                    " CATEGORIA INTEGER DEFAULT 1," +
                    " VALOR REAL," +
                    " ATIVO INTEGER DEFAULT 1," +
                    " FOTO BLOB," +
                    " FOTO_PADRAO INTEGER DEFAULT 0," +
                    " CATEGORIA_PADRAO INTEGER DEFAULT 0," +
                    " ORDEM INTEGER DEFAULT 1," +
                    " SISTEMA INTEGER DEFAULT 0," +
                    " ID_GLOBAL INTEGER," +
                    " SINCRONIZAR INTEGER NOT NULL DEFAULT 1," +
                    " IMAGEM_ID INTEGER, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, PRODUCTS_LIST_ID INTEGER," +
                    " OBSERVACAO TEXT NOT NULL DEFAULT '', " +
                    " PRICE_UNIT_ID INTEGER," +
                    "FOREIGN KEY(UNIDADE) REFERENCES UNIDADES(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(CATEGORIA) REFERENCES CATEGORIAS(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(IMAGEM_ID) REFERENCES IMAGENS(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRODUCTS_LIST_ID) REFERENCES PRODUCTS_LISTS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRICE_UNIT_ID) REFERENCES UNIDADES(_id) ON DELETE RESTRICT" +
                    ")");

            database.execSQL("insert into PRODUTOS_TEMP select * from PRODUTOS");

            database.execSQL("drop table PRODUTOS");

            // Must stay identical to PRODUTOS_TEMP for the positional copy back.
            database.execSQL("CREATE TABLE PRODUTOS (" +
                    " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " NOME TEXT," +
                    " NOME_NORMALIZADO TEXT," +
                    " UNIDADE INTEGER DEFAULT 1," +
                    " CATEGORIA INTEGER DEFAULT 1," +
                    " VALOR REAL," +
                    " ATIVO INTEGER DEFAULT 1," +
                    " FOTO BLOB," +
                    " FOTO_PADRAO INTEGER DEFAULT 0," +
                    " CATEGORIA_PADRAO INTEGER DEFAULT 0," +
                    " ORDEM INTEGER DEFAULT 1," +
                    " SISTEMA INTEGER DEFAULT 0," +
                    " ID_GLOBAL INTEGER," +
                    " SINCRONIZAR INTEGER NOT NULL DEFAULT 1," +
                    " IMAGEM_ID INTEGER, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, PRODUCTS_LIST_ID INTEGER," +
                    " OBSERVACAO TEXT NOT NULL DEFAULT '', " +
                    " PRICE_UNIT_ID INTEGER," +
                    "FOREIGN KEY(UNIDADE) REFERENCES UNIDADES(_id) ON DELETE RESTRICT, " +
                    "FOREIGN KEY(CATEGORIA) REFERENCES CATEGORIAS(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(IMAGEM_ID) REFERENCES IMAGENS(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRODUCTS_LIST_ID) REFERENCES PRODUCTS_LISTS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRICE_UNIT_ID) REFERENCES UNIDADES(_id) ON DELETE RESTRICT" +
                    ")");

            database.execSQL("insert into PRODUTOS select * from PRODUTOS_TEMP");

            database.execSQL("drop table PRODUTOS_TEMP");

            // Same round trip for ITENS_HISTORICO. The definition ends with the tax and coupon
            // columns and the three HISTORY_* link columns, in the order earlier steps appended
            // them.
            database.execSQL("CREATE TABLE ITENS_HISTORICO_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, HISTORICO_ID INTEGER, NOME_PRODUTO TEXT, QUANTIDADE REAL, UNIDADE TEXT, MULTIPLICAR_VALOR INTEGER NOT NULL DEFAULT 1, VALOR REAL, ORDEM INTEGER DEFAULT 0, TIPO INTEGER DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, TAX REAL NOT NULL DEFAULT 0, COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), HISTORY_CATEGORY_ID INTEGER, HISTORY_PRODUCT_ID INTEGER, HISTORY_UNIT_ID INTEGER," +
                    "FOREIGN KEY(HISTORICO_ID) REFERENCES HISTORICO(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_CATEGORY_ID) REFERENCES HISTORY_CATEGORIES(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_PRODUCT_ID) REFERENCES HISTORY_PRODUCTS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_UNIT_ID) REFERENCES HISTORY_UNITS(_id) ON DELETE CASCADE" +
                    ")");

            database.execSQL("insert into ITENS_HISTORICO_TEMP select * from ITENS_HISTORICO");

            database.execSQL("drop table ITENS_HISTORICO");

            // Must stay identical to ITENS_HISTORICO_TEMP for the positional copy back.
            database.execSQL("CREATE TABLE ITENS_HISTORICO (_id INTEGER PRIMARY KEY AUTOINCREMENT, HISTORICO_ID INTEGER, NOME_PRODUTO TEXT, QUANTIDADE REAL, UNIDADE TEXT, MULTIPLICAR_VALOR INTEGER NOT NULL DEFAULT 1, VALOR REAL, ORDEM INTEGER DEFAULT 0, TIPO INTEGER DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER, TAX REAL NOT NULL DEFAULT 0, COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), HISTORY_CATEGORY_ID INTEGER, HISTORY_PRODUCT_ID INTEGER, HISTORY_UNIT_ID INTEGER," +
                    "FOREIGN KEY(HISTORICO_ID) REFERENCES HISTORICO(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_CATEGORY_ID) REFERENCES HISTORY_CATEGORIES(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_PRODUCT_ID) REFERENCES HISTORY_PRODUCTS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(HISTORY_UNIT_ID) REFERENCES HISTORY_UNITS(_id) ON DELETE CASCADE" +
                    ")");

            database.execSQL("insert into ITENS_HISTORICO select * from ITENS_HISTORICO_TEMP");
            database.execSQL("drop table ITENS_HISTORICO_TEMP");

            // The copy into the _TEMP table names its columns, because the live table holds them
            // in another order. The copy back is positional, so both definitions must stay equal.
            database.execSQL("CREATE TABLE ITENS_LISTAS_RECEBIDAS_TEMP ( " +
                    "USUARIO_ID INTEGER, " +
                    "LISTA_ID INTEGER NOT NULL, " +
                    "NOME_PRODUTO TEXT, " +
                    "NOME_UNIDADE TEXT, " +
                    "NOME_CATEGORIA TEXT, " +
                    "QUANTIDADE REAL, " +
                    "CHECADO INTEGER, " +
                    "ORDEM INTEGER, " +
                    "VALOR REAL, " +
                    "HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1)), HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1)), " +
                    "TAX REAL NOT NULL DEFAULT 0, COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), " +
                    "MULTIPLICAR_VALOR INTEGER, " +
                    "OBSERVACAO TEXT, " +
                    "FOTO BLOB, " +
                    "FOTO_ALTERNATIVA BLOB, " +
                    "IMAGEM_ID_UNICO TEXT, " +
                    "PRICE_UNIT_NAME TEXT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(LISTA_ID) REFERENCES LISTAS_RECEBIDAS(_id) ON DELETE CASCADE" +
                    ")");

            // The column list here leaves out any column the live table has beyond these twenty.
            // Those columns are not carried into the rebuilt table.
            database.execSQL("insert into ITENS_LISTAS_RECEBIDAS_TEMP (USUARIO_ID, LISTA_ID, NOME_PRODUTO, NOME_UNIDADE, NOME_CATEGORIA, QUANTIDADE, CHECADO, ORDEM, VALOR, HAVE_TAX, HAVE_COUPON, TAX, COUPON, COUPON_TYPE, MULTIPLICAR_VALOR, OBSERVACAO, FOTO, FOTO_ALTERNATIVA, IMAGEM_ID_UNICO, PRICE_UNIT_NAME) select USUARIO_ID, LISTA_ID, NOME_PRODUTO, NOME_UNIDADE, NOME_CATEGORIA, QUANTIDADE, CHECADO, ORDEM, VALOR, HAVE_TAX, HAVE_COUPON, TAX, COUPON, COUPON_TYPE, MULTIPLICAR_VALOR, OBSERVACAO, FOTO, FOTO_ALTERNATIVA, IMAGEM_ID_UNICO, PRICE_UNIT_NAME from ITENS_LISTAS_RECEBIDAS");

            database.execSQL("drop table ITENS_LISTAS_RECEBIDAS");

            database.execSQL("CREATE TABLE ITENS_LISTAS_RECEBIDAS ( " +
                    "USUARIO_ID INTEGER, " +
                    "LISTA_ID INTEGER NOT NULL, " +
                    "NOME_PRODUTO TEXT, " +
                    "NOME_UNIDADE TEXT, " +
                    "NOME_CATEGORIA TEXT, " +
                    "QUANTIDADE REAL, " +
                    "CHECADO INTEGER, " +
                    "ORDEM INTEGER, " +
                    "VALOR REAL, " +
                    "HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1)), HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1)), " +
                    "TAX REAL NOT NULL DEFAULT 0, COUPON REAL NOT NULL DEFAULT 0, COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), " +
                    "MULTIPLICAR_VALOR INTEGER, " +
                    "OBSERVACAO TEXT, " +
                    "FOTO BLOB, " +
                    "FOTO_ALTERNATIVA BLOB, " +
                    "IMAGEM_ID_UNICO TEXT, " +
                    "PRICE_UNIT_NAME TEXT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(LISTA_ID) REFERENCES LISTAS_RECEBIDAS(_id) ON DELETE CASCADE" +
                    ")");

            database.execSQL("insert into ITENS_LISTAS_RECEBIDAS select * from ITENS_LISTAS_RECEBIDAS_TEMP");
            database.execSQL("drop table ITENS_LISTAS_RECEBIDAS_TEMP");

            // Same round trip for PRODUCT_STORE_PRICE, using the definition it was created with in
            // 14→15. The copy is positional in both directions.
            database.execSQL("CREATE TABLE PRODUCT_STORE_PRICE_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, STORE_ID INTEGER NOT NULL, PRODUCT_ID INTEGER NOT NULL, PRICE REAL NOT NULL DEFAULT 0, UNIT TEXT NOT NULL DEFAULT '', PURCHASE_DATE INTEGER NOT NULL, TIMEZONE_ID INTEGER NOT NULL, TIMEZONE_OFFSET INTEGER NOT NULL DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRODUCT_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(TIMEZONE_ID) REFERENCES TIME_ZONES(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            database.execSQL("insert into PRODUCT_STORE_PRICE_TEMP select * from PRODUCT_STORE_PRICE");

            database.execSQL("drop table PRODUCT_STORE_PRICE");

            database.execSQL("CREATE TABLE PRODUCT_STORE_PRICE (_id INTEGER PRIMARY KEY AUTOINCREMENT, STORE_ID INTEGER NOT NULL, PRODUCT_ID INTEGER NOT NULL, PRICE REAL NOT NULL DEFAULT 0, UNIT TEXT NOT NULL DEFAULT '', PURCHASE_DATE INTEGER NOT NULL, TIMEZONE_ID INTEGER NOT NULL, TIMEZONE_OFFSET INTEGER NOT NULL DEFAULT 0, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER NOT NULL, SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRODUCT_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(TIMEZONE_ID) REFERENCES TIME_ZONES(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            database.execSQL("insert into PRODUCT_STORE_PRICE select * from PRODUCT_STORE_PRICE_TEMP");
            database.execSQL("drop table PRODUCT_STORE_PRICE_TEMP");


            database.execSQL("PRAGMA foreign_keys=on");

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * This step and the five after it, through 22→23, share one body. addMissingColumns adds only
     * what is absent, so a file passing through all six does the work in the first one, and the
     * others find every column present.
     */
    static final Migration migration17To18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Same body as the step before; only the recorded endVersion (19) differs.
     */
    static final Migration migration18To19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Same body again; records 20.
     */
    static final Migration migration19To20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Same body again; records 21.
     */
    static final Migration migration20To21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Same body again; records 22.
     */
    static final Migration migration21To22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * Same body again; records 23.
     */
    static final Migration migration22To23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addMissingColumns(database);
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration23To24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuilds STORE only when its PRODUCTS_LIST_ID key to PRODUCTS_LISTS._id has ON
            // UPDATE NO ACTION and ON DELETE RESTRICT, the attributes that the 14→15 ALTER
            // produced. If the key has other attributes, only the version is recorded.
            if (hasForeignKey(database, "STORE", "PRODUCTS_LISTS", "PRODUCTS_LIST_ID", "_id", "NO ACTION", "RESTRICT")) {
                database.execSQL("PRAGMA foreign_keys=off");

                // Dropping STORE also drops the triggers attached to it.
                // UPDATE_STORE_PRODUCTS_LIST_ID is therefore dropped explicitly here and recreated
                // after the rebuild with the same body.
                database.execSQL("DROP TRIGGER IF EXISTS UPDATE_STORE_PRODUCTS_LIST_ID");

                // The same thirteen columns STORE holds at this version, ten from 13→14 and three
                // appended in 14→15, in that order for the positional copy. The PRODUCTS_LIST_ID
                // reference is now declared without ON DELETE, which SQLite treats as NO ACTION.
                database.execSQL("CREATE TABLE STORE_TEMP (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "NAME TEXT NOT NULL, " +
                        "NORMALIZED_NAME TEXT NOT NULL, " +
                        "TYPE INTEGER NOT NULL DEFAULT 1, " +
                        "ORDEM INTEGER NOT NULL DEFAULT 1, " +
                        "REQUIRED INTEGER NOT NULL DEFAULT 0, " +
                        "ID_GLOBAL INTEGER, " +
                        "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                        "USUARIO_ID INTEGER NOT NULL, " +
                        "SEQUENCIAL INTEGER, " +
                        "PRODUCTS_LIST_ID INTEGER, " +
                        "CUSTOMIZED_CATEGORY_SORT_ORDER INTEGER NOT NULL DEFAULT 0, " +
                        "REMEMBER_PRICES_FROM_THIS_STORE INTEGER NOT NULL DEFAULT 0," +
                        "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                        "FOREIGN KEY(PRODUCTS_LIST_ID) REFERENCES PRODUCTS_LISTS(_id)" +
                        ")");

                database.execSQL("insert into STORE_TEMP select * from STORE");

                database.execSQL("drop table STORE");

                // Must stay identical to STORE_TEMP so that the positional copy back lines up.
                database.execSQL("CREATE TABLE STORE (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "NAME TEXT NOT NULL, " +
                        "NORMALIZED_NAME TEXT NOT NULL, " +
                        "TYPE INTEGER NOT NULL DEFAULT 1, " +
                        "ORDEM INTEGER NOT NULL DEFAULT 1, " +
                        "REQUIRED INTEGER NOT NULL DEFAULT 0, " +
                        "ID_GLOBAL INTEGER, " +
                        "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                        "USUARIO_ID INTEGER NOT NULL, " +
                        "SEQUENCIAL INTEGER, " +
                        "PRODUCTS_LIST_ID INTEGER, " +
                        "CUSTOMIZED_CATEGORY_SORT_ORDER INTEGER NOT NULL DEFAULT 0, " +
                        "REMEMBER_PRICES_FROM_THIS_STORE INTEGER NOT NULL DEFAULT 0," +
                        "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                        "FOREIGN KEY(PRODUCTS_LIST_ID) REFERENCES PRODUCTS_LISTS(_id)" +
                        ")");

                database.execSQL("insert into STORE select * from STORE_TEMP");
                database.execSQL("drop table STORE_TEMP");

                // Recreated only after STORE exists again, because the trigger is attached to that
                // table.
                database.execSQL("CREATE TRIGGER UPDATE_STORE_PRODUCTS_LIST_ID BEFORE UPDATE OF PRODUCTS_LIST_ID ON STORE FOR EACH ROW " +
                        "WHEN OLD.PRODUCTS_LIST_ID IS NOT NULL AND NEW.PRODUCTS_LIST_ID <> OLD.PRODUCTS_LIST_ID BEGIN " +
                        "    DELETE FROM ITENS_LISTA WHERE LISTA_ID IN (SELECT LISTAS._ID FROM LISTAS WHERE LISTAS.STORE_ID = OLD._ID AND LISTAS.USUARIO_ID = OLD.USUARIO_ID); " +
                        "END");

                database.execSQL("PRAGMA foreign_keys=on");
            }

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    /**
     * An empty step still has to be registered. Without a path from 24 to 25, Room cannot move a
     * version-24 file on to later versions.
     */
    static final Migration migration24To25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // No schema changes in this version
            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration25To26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("PRAGMA foreign_keys=off");

            // Both barcode triggers are attached to CODIGO_BARRAS and go away with the table. They
            // are dropped up front and recreated with their earlier bodies once the rebuilt table
            // exists.
            database.execSQL("DROP TRIGGER IF EXISTS DELETE_BARCODE_BEFORE_UPDATE");
            database.execSQL("DROP TRIGGER IF EXISTS DELETE_BARCODE_BEFORE_INSERT");

            // The PRODUTO_ID key is declared ON DELETE CASCADE, so deleting a product removes its
            // barcodes. The column order matches the live table for the positional copies.
            database.execSQL("CREATE TABLE CODIGO_BARRAS_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, PRODUTO_ID INTEGER, CODIGO TEXT, ORDEM INTEGER DEFAULT 1, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(PRODUTO_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");

            database.execSQL("insert into CODIGO_BARRAS_TEMP select * from CODIGO_BARRAS");
            database.execSQL("drop table CODIGO_BARRAS");

            database.execSQL("CREATE TABLE CODIGO_BARRAS (_id INTEGER PRIMARY KEY AUTOINCREMENT, PRODUTO_ID INTEGER, CODIGO TEXT, ORDEM INTEGER DEFAULT 1, ID_GLOBAL INTEGER, SINCRONIZAR INTEGER NOT NULL DEFAULT 1, USUARIO_ID INTEGER, SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(PRODUTO_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE)");

            database.execSQL("insert into CODIGO_BARRAS select * from CODIGO_BARRAS_TEMP");
            database.execSQL("drop table CODIGO_BARRAS_TEMP");

            // Same insert and update trigger bodies as in 16→17.
            database.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_INSERT BEFORE INSERT ON CODIGO_BARRAS BEGIN " +
                    "    DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t " +
                    "\tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; " +
                    "END");
            database.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_UPDATE BEFORE UPDATE ON CODIGO_BARRAS BEGIN " +
                    "    DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t " +
                    "\tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS._id <> OLD._id AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; " +
                    "END");

            database.execSQL("PRAGMA foreign_keys=on");

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration26To27 = new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Renumbers the regular items of accounts that have never customised their item order.
            AccountManager accountManager = new AccountManager(MyApplication.appContext, null);

            try {
                // The loop checks each account returned by queryAccounts separately, so one
                // account's custom order does not stop the reset for another.
                List<Account> contas = accountManager.queryAccounts(database, 0, false);

                for(Account conta : contas) {
                    if(isItemOrderDefault(database, conta.getId())) {
                        resetItemOrdersForUser(database, conta.getId());
                    }
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed. The step still records version 27, and
                // Room goes on with the next migration.
                e.printStackTrace();
            }

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration27To28 = new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP TRIGGER IF EXISTS DELETE_UNIDADES");
            // This body reassigns both unit columns of PRODUTOS and of ITENS_LISTA to the
            // account's default unit. It is the same text that addMissingColumns writes when it
            // adds PRODUTOS.PRICE_UNIT_ID.
            database.execSQL("CREATE TRIGGER DELETE_UNIDADES BEFORE DELETE ON UNIDADES BEGIN " +
                    "    UPDATE PRODUTOS SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.UNIDADE = OLD._id;" +
                    "    UPDATE PRODUTOS SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.PRICE_UNIT_ID = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.UNIDADE = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.PRICE_UNIT_ID = OLD._id; " +
                    "END");

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    static final Migration migration28To29 = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The whole step is skipped when PRODUTOS already has used_at, so a file that already
            // holds these tables and columns is not altered twice. Only the version is then
            // recorded.
            if(!AppRoomDatabase.hasColumn(database, "PRODUTOS", "used_at")) {
                // list_filter and temporary_ids both cascade on account deletion. Neither has a
                // default for its other columns.
                database.execSQL("CREATE TABLE list_filter (_id           INTEGER PRIMARY KEY AUTOINCREMENT,USUARIO_ID    INTEGER,sort_mode     INTEGER,key_id        TEXT,filter_object BLOB,FOREIGN KEY (\t\tUSUARIO_ID) REFERENCES CONTAS_USUARIOS (_id) ON UPDATE NO ACTION ON DELETE CASCADE);");

                database.execSQL("CREATE TABLE temporary_ids ( _id        INTEGER PRIMARY KEY AUTOINCREMENT, USUARIO_ID INTEGER NOT NULL, table_name TEXT    NOT NULL, item_id    INTEGER NOT NULL, FOREIGN KEY (\t\tUSUARIO_ID ) REFERENCES CONTAS_USUARIOS (_id) ON UPDATE NO ACTION ON DELETE CASCADE);");

                // Existing products get NULL in used_at.
                database.execSQL("ALTER TABLE PRODUTOS ADD COLUMN used_at INTEGER");
                // Existing stores get item_status 1 and sort_order 1 until the loop below
                // renumbers each account's stores from 0.
                database.execSQL("ALTER TABLE STORE ADD COLUMN item_status INTEGER default 1");
                database.execSQL("ALTER TABLE STORE ADD COLUMN sort_order INTEGER default 1");

                AccountManager accountManager = new AccountManager(MyApplication.appContext, null);

                try {
                    List<Account> contas = accountManager.queryAccounts(database, 0, false);

                    for(Account conta : contas) {
                        resetStoreSortOrder(database, conta.getId());
                    }
                } catch (Exception e) {
                    // Failures are printed and swallowed. Stores of an account not yet renumbered
                    // keep sort_order 1.
                    e.printStackTrace();
                }
            }

            AppUtils.setRoomDatabaseVersion(MyApplication.appContext, endVersion);
        }
    };

    // Looks for a foreign key of the given table matching all of the given attributes
    private static boolean hasForeignKey(SupportSQLiteDatabase database, String tableName, String sourceTable, String fromColumn, String toColumn, String onUpdate, String onDelete) {
        Cursor cursor = database.query("PRAGMA foreign_key_list('" + tableName + "')");

        boolean hasNoActionReference = false;

        if(cursor.getColumnCount() > 0) {
            while(cursor.moveToNext()) {
                String table = cursor.getString(cursor.getColumnIndex("table"));
                String from = cursor.getString(cursor.getColumnIndex("from"));
                String to = cursor.getString(cursor.getColumnIndex("to"));
                String onUpdateAane = cursor.getString(cursor.getColumnIndex("on_update"));
                String onDeleteName = cursor.getString(cursor.getColumnIndex("on_delete"));

                // All five attributes must match, compared case-insensitively. Example: for the
                // 23→24 call, a row (PRODUCTS_LISTS, PRODUCTS_LIST_ID, _id, NO ACTION, RESTRICT)
                // matches. After the rebuild the same key reports on_delete NO ACTION and no
                // longer matches, so that rebuild is not repeated.
                if(table.equalsIgnoreCase(sourceTable) && from.equalsIgnoreCase(fromColumn) && to.equalsIgnoreCase(toColumn) && onUpdateAane.equalsIgnoreCase(onUpdate) && onDeleteName.equalsIgnoreCase(onDelete)) {
                    hasNoActionReference = true;
                    break;
                }
            }
        }

        // Closed on both outcomes, because the loop exits only through break or the end of rows.
        cursor.close();

        return hasNoActionReference;
    }

    /**
     * Double-checked locking. The first check avoids taking the lock once the instance exists. The
     * second check, inside the lock, stops two threads that both saw null from building two
     * databases.
     */
    public static AppRoomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRoomDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton holds no shorter-lived
                    // Context. The nineteen migrations form a continuous path from 10 to 29, and
                    // opening a version-10 file runs all of them in the order of their versions.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDatabase.class, "shoppinglist.db")
                            .addCallback(callback)
                            .addMigrations(migration10To11, migration11To12, migration12To13, migration13To14, migration14To15, migration15To16,
                                    migration16To17, migration17To18, migration18To19, migration19To20, migration20To21, migration21To22,
                                    migration22To23, migration23To24, migration24To25, migration25To26, migration26To27, migration27To28,
                                    migration28To29)
                            .build();
                }
            }
        }

        return instance;
    }

    /**
     * Room generates the bodies of these accessors. Each one's return type, not its method name,
     * decides which DAO it returns.
     */
    public abstract ItemRepository getProductDao();
    public abstract StoreBaseDao getImageDao();
    public abstract TemporaryIdDao getUnitDao();
    public abstract BarcodeDao getListDao();
    public abstract ListaDao getCategoryDao();
    public abstract ProductDao getCatalogDao();
    public abstract ProductsListDao getHistoryDao();
    public abstract ExclusaoDao getStoreDao();
    public abstract app.dao2.ItemRepository getTimeZoneDao();
    public abstract ListFilterDao getListFilterDao();

    /**
     * Shared by getInstance; Room invokes these hooks on the database handle it manages.
     */
    static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase database) {
            super.onCreate(database);

            // Room calls onCreate only for a newly created file, where no migration runs. That is
            // where DatabaseInitializer.createTables receives the handle for a fresh install.
            DatabaseInitializer.getInstance(MyApplication.appContext).createTables(database);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase database) {
            super.onOpen(database);

            // Runs on every open, after any migrations. It records 29, the end version of the last
            // migration, so this constant has to follow when a new step is added.
            AppUtils.setDatabaseVersion(MyApplication.appContext, 29);
        }
    };

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
    }

    static final boolean hasColumn(SupportSQLiteDatabase database, String table, String column) {
        boolean columnExists = false;

        Cursor selectCursor = database.query("PRAGMA table_info(" + table + ")");

        selectCursor.moveToFirst();

        do {
            // Index 1 of a table_info row is the column name. equals is case-sensitive, so
            // "used_at" does not match "USED_AT".
            String columnName = selectCursor.getString(1);

            // No break here, so the scan reads every column, and the result is true if any of them
            // matched.
            if (columnName.equals(column)) {
                columnExists = true;
            }

        } while (selectCursor.moveToNext());

        selectCursor.close();

        return columnExists;
    }

    /**
     * Three independent checks on LISTAS.SORT_ORDER, PRODUTOS.PRICE_UNIT_ID and
     * LISTAS.SHOW_IMAGES. Each column is added only when absent, so the method can run in every
     * step from 17→18 to 22→23 without repeating an ALTER.
     */
    static final void addMissingColumns(SupportSQLiteDatabase database) {
        String table = "LISTAS";
        String column = "SORT_ORDER";

        if(!hasColumn(database, table, column)) {
            // Added as a nullable INTEGER with no default, so existing lists hold NULL.
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " INTEGER");
        }

        table = "PRODUTOS";
        column = "PRICE_UNIT_ID";

        if(!hasColumn(database, table, column)) {
            // The DELETE_UNIDADES trigger is rewritten only together with this column, so its body
            // can reassign PRODUTOS.PRICE_UNIT_ID as soon as that column exists.
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " INTEGER REFERENCES UNIDADES(_id) ON DELETE RESTRICT");

            database.execSQL("DROP TRIGGER IF EXISTS DELETE_UNIDADES");
            database.execSQL("CREATE TRIGGER DELETE_UNIDADES BEFORE DELETE ON UNIDADES BEGIN " +
                    "    UPDATE PRODUTOS SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.UNIDADE = OLD._id;" +
                    "    UPDATE PRODUTOS SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.PRICE_UNIT_ID = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.UNIDADE = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.PRICE_UNIT_ID = OLD._id; " +
                    "END");
        }

        table = "LISTAS";
        column = "SHOW_IMAGES";

        if(!hasColumn(database, table, column)) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " INTEGER");
        }
    }

    // True when none of the user's regular list items has an order other than 1
    private static boolean isItemOrderDefault(SupportSQLiteDatabase database, long userId) {
        // Starts true, so if the query throws, the method still reports the default order and the
        // reset runs for that account.
        boolean isDefault = true;

        try {
            // tipo = 0 limits the check to regular items. One returned row is enough: if any
            // exists, some item has an order other than 1. Example: orders 1, 1, 1 give true;
            // orders 1, 3, 1 give false.
            Cursor cursor = database.query("select 1 from itens_lista where ordem <> 1 and tipo = 0 and usuario_id = " + userId, null);

            isDefault = !cursor.moveToFirst();

            cursor.close();

        } catch(Exception e) {
            e.printStackTrace();
        }

        return isDefault;
    }

    /**
     * Renumbers the items of every list the account owns, one list at a time, so each list's
     * numbering starts again at 0.
     */
    private static void resetItemOrdersForUser(SupportSQLiteDatabase database, long userId) {
        try {
            Cursor cursor = database.query("select _id " +
                    "from listas where usuario_id = " + userId);

            if(cursor.moveToFirst()) {
                do {
                    long listId = cursor.getLong(0);

                    resetListItemOrder(database, listId);

                } while(cursor.moveToNext());
            }

            cursor.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static void resetListItemOrder(SupportSQLiteDatabase database, long listId) {
        try {
            // There is no ORDER BY, so the new numbers follow the order in which SQLite returns
            // the rows. Items with a tipo other than 0 keep their order.
            Cursor cursor = database.query("select _id from itens_lista where lista_id = " + listId + " and tipo = 0", null);

            if(cursor.moveToFirst()) {
                int order = 0;

                do {
                    long itemId = cursor.getLong(0);

                    // Example: a list whose regular items come back as ids 12, 15 and 20 gets
                    // ordem 0, 1 and 2. SINCRONIZAR is set to 1 on each renumbered item along with
                    // the new order.
                    database.execSQL("update itens_lista set sincronizar = 1, ordem = " + order + " where _id = " + itemId);

                    order++;

                } while(cursor.moveToNext());
            }

            cursor.close();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives an account's stores consecutive sort_order values starting at 0.
     */
    private static void resetStoreSortOrder(SupportSQLiteDatabase database, long userId) {
        try {
            // Ordered by normalized_name, so the numbering is alphabetical. Example: stores
            // normalised as "b", "a" and "c" get 1, 0 and 2.
            Cursor cursor = database.query("select _id from store where usuario_id = " + userId + " order by normalized_name");

            if(cursor.moveToFirst()) {
                int order = 0;

                do {
                    long storeId = cursor.getLong(0);

                    // SINCRONIZAR is set to 1 on each renumbered store along with the new
                    // sort_order.
                    database.execSQL("update store set sincronizar = 1, sort_order = " + order + " where _id = " + storeId);

                    order++;

                } while(cursor.moveToNext());
            }

            cursor.close();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
