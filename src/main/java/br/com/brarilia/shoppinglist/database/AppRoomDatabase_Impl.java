/*
 * Builds and maintains a Room-backed SQLite database of user accounts, images, category and
 * product catalogs, stores, lists, list items, barcodes, deletion records, purchase history and
 * saved filters, and hands out one lazily created DAO object per data area. createOpenHelper wraps
 * a delegate whose callbacks Room runs while opening the file: createAllTables for a new file,
 * dropAllTables for a destructive reset, onOpen on every open to switch on foreign keys and start
 * change tracking, and onValidateSchema to check each live table against the expected columns,
 * keys and indices. createInvalidationTracker names the same twenty tables so observers hear of
 * writes, and clearAllTables empties all of them in one transaction. The ten DAO getters share
 * only this database instance, and each returns the same object on every call, even when first
 * called from several threads.
 */
package br.com.brarilia.shoppinglist.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.barcode.BarcodeDao;
import app.barcode.BarcodeDaoImpl;
import app.dao.TemporaryIdDao;
import app.dao.TemporaryIdDaoImpl;
import app.dao2.ItemListaDao;
import app.dao2.ItemRepository;
import app.lists.ListaDao;
import app.lists.ListaDaoImpl;
import app.lists2.ProductsListDao;
import app.lists2.ProductsListDaoImpl;
import app.products.ProductDao;
import app.products.ProductDao2;
import app.store.StoreBaseDao;
import app.store.StoreDao;
import app.sync.ExclusaoDao;
import app.sync.ExclusaoDaoImpl;
import app.history.ItemHistoryDaoImpl;
import app.dao.ListFilterDao;
import app.dao.ListFilterDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class that fills in the abstract schema hooks and DAO getters of
 * AppRoomDatabase; callers get an instance through Room's builder and reach data only through the
 * getters at the end.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  // Each DAO field starts null and is set once by its getter while holding this instance's lock;
  // volatile lets a thread that reads the field without the lock see the fully built object. This
  // one is filled by getListDao with a BarcodeDaoImpl.
  private volatile BarcodeDao barcodeDao;

  // Filled by getCatalogDao with a ProductDao2 built on this database.
  private volatile ProductDao productDao;

  // Filled by getTimeZoneDao with an ItemListaDao; this is the app.dao2 ItemRepository, unlike the
  // field typed app.history.ItemRepository below.
  private volatile ItemRepository itemRepository;

  // Filled by getCategoryDao with a ListaDaoImpl.
  private volatile ListaDao listaDao;

  // Filled by getImageDao with a StoreDao, held through its StoreBaseDao type.
  private volatile StoreBaseDao storeDao;

  // Filled by getStoreDao with an ExclusaoDaoImpl.
  private volatile ExclusaoDao exclusaoDao;

  // Written with its full package name because ItemRepository from app.dao2 is already imported;
  // filled by getProductDao with an ItemHistoryDaoImpl.
  private volatile app.history.ItemRepository itemHistoryRepository;

  // Filled by getListFilterDao with a ListFilterDaoImpl.
  private volatile ListFilterDao listFilterDao;

  // Filled by getUnitDao with a TemporaryIdDaoImpl.
  private volatile TemporaryIdDao temporaryIdDao;

  // Filled by getHistoryDao with a ProductsListDaoImpl.
  private volatile ProductsListDao productsListDao;

  // RoomDatabase calls this during initialization with the builder's configuration and opens every
  // connection through the helper it returns. The RoomOpenHelper built here sits between SQLite's
  // open callbacks and the delegate below, so creating, migrating, validating and opening the file
  // all pass through these delegate methods.
  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 29 handed to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to choose between creating, migrating or simply opening. Raising
    // it without a matching Migration sends an existing file to Room's missing-migration handling,
    // which may end in dropAllTables.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(29) {
      // Runs once, inside the open transaction, when the file has no schema yet. Every statement
      // uses IF NOT EXISTS, so running it against a file that already holds some of these tables
      // leaves those tables unchanged instead of failing.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Account table that every other table in this schema points at through USUARIO_ID with ON
        // DELETE CASCADE. Unlike the rest, _id is a plain INTEGER PRIMARY KEY without
        // AUTOINCREMENT, so SQLite may hand a deleted highest id to the next inserted row.
        // SINCRONIZAR defaults to 0 here, while every other table that has that column defaults it
        // to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CONTAS_USUARIOS` (`_id` INTEGER, `NOME` TEXT, `EMAIL` TEXT, `SENHA` TEXT, `IDIOMA` TEXT, `RECEBER_LISTAS` INTEGER DEFAULT 1, `RECEBER_NOTIFICACAO` INTEGER DEFAULT 0, `PRONTA_PARA_UTILIZACAO` INTEGER DEFAULT 0, `PRIMEIRA_CARGA_LISTAS_RECEBIDAS` INTEGER DEFAULT 0, `DATA_SINCRONIZACAO` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 0, `CREDENTIALS_STATUS` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`_id`))");
        // IMAGENS._id uses AUTOINCREMENT, so an id is never reused even after the highest row is
        // deleted. USUARIO_ID may be null, and such rows are not removed when an account is
        // deleted because the cascade only matches rows holding that account's id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `IMAGENS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `IMAGEM` BLOB, `ID_UNICO` TEXT, `SIZE` INTEGER, `IMAGEM_PADRAO` INTEGER DEFAULT 0, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique over the pair, not each column: user 5 with ID_UNICO "a" and user 6 with ID_UNICO
        // "a" can both exist, but a second row for user 5 with "a" fails to insert. Rows with a
        // null USUARIO_ID or ID_UNICO are not counted as duplicates, since SQLite treats nulls as
        // distinct in unique indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `IMAGENS_IDX` ON `IMAGENS` (`USUARIO_ID`, `ID_UNICO`)");
        // NAME, NORMALIZED_NAME and USUARIO_ID are NOT NULL without defaults, so an insert that
        // leaves any of them out fails; ORDEM and SINCRONIZAR fall back to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CATEGORIES_LISTS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NAME` TEXT NOT NULL, `NORMALIZED_NAME` TEXT NOT NULL, `ORDEM` INTEGER NOT NULL DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER NOT NULL, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // CATEGORIES_LIST_ID is NOT NULL and uses ON DELETE RESTRICT, so a CATEGORIES_LISTS row
        // cannot be deleted while any products list still points at it. Example: deleting
        // categories list 3 fails while products list 8 has CATEGORIES_LIST_ID 3, even though the
        // CATEGORIAS rows under list 3 would otherwise cascade away.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PRODUCTS_LISTS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NAME` TEXT NOT NULL, `NORMALIZED_NAME` TEXT NOT NULL, `ORDEM` INTEGER NOT NULL DEFAULT 1, `CATEGORIES_LIST_ID` INTEGER NOT NULL, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER NOT NULL, `SEQUENCIAL` INTEGER, FOREIGN KEY(`CATEGORIES_LIST_ID`) REFERENCES `CATEGORIES_LISTS`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Categories hang off a categories list with ON DELETE CASCADE, so deleting a
        // CATEGORIES_LISTS row also deletes its CATEGORIAS rows; that cascade is then checked
        // against the RESTRICT keys that PRODUTOS and ITENS_LISTA hold on CATEGORIA.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CATEGORIAS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NOME` TEXT, `VISIVEL` INTEGER DEFAULT 1, `PADRAO` INTEGER DEFAULT 0, `ORDEM` INTEGER DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `CATEGORIES_LIST_ID` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`CATEGORIES_LIST_ID`) REFERENCES `CATEGORIES_LISTS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Units are referenced with RESTRICT by PRODUTOS and ITENS_LISTA, through UNIDADE and
        // PRICE_UNIT_ID, so a unit row cannot be deleted while any product or list item still
        // names it in either column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UNIDADES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NOME` TEXT, `PADRAO` INTEGER DEFAULT 0, `MULTIPLICAR_VALOR` INTEGER DEFAULT 1, `ORDEM` INTEGER DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // UNIDADE and CATEGORIA default to 1 and are checked against UNIDADES and CATEGORIAS, so
        // with foreign keys on, inserting a product that omits them needs rows with _id 1 in both
        // tables or the insert fails. Deleting a PRODUCTS_LISTS row cascades to its products, and
        // from there to their barcodes, while ITENS_LISTA's NO ACTION key on PRODUTO_ID makes that
        // delete fail if a list item still refers to one of those products.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PRODUTOS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NOME` TEXT, `NOME_NORMALIZADO` TEXT, `UNIDADE` INTEGER DEFAULT 1, `PRICE_UNIT_ID` INTEGER, `CATEGORIA` INTEGER DEFAULT 1, `VALOR` REAL, `ATIVO` INTEGER DEFAULT 1, `FOTO` BLOB, `FOTO_PADRAO` INTEGER DEFAULT 0, `CATEGORIA_PADRAO` INTEGER DEFAULT 0, `ORDEM` INTEGER DEFAULT 1, `SISTEMA` INTEGER DEFAULT 0, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `IMAGEM_ID` INTEGER, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `PRODUCTS_LIST_ID` INTEGER, `OBSERVACAO` TEXT NOT NULL DEFAULT '', `used_at` INTEGER, FOREIGN KEY(`UNIDADE`) REFERENCES `UNIDADES`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`PRICE_UNIT_ID`) REFERENCES `UNIDADES`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`CATEGORIA`) REFERENCES `CATEGORIAS`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`IMAGEM_ID`) REFERENCES `IMAGENS`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`PRODUCTS_LIST_ID`) REFERENCES `PRODUCTS_LISTS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // _id is declared in the middle of the column list here, which changes nothing for SQLite.
        // The PRODUCTS_LISTS key uses NO ACTION, which SQLite checks at the end of each statement,
        // so deleting a products list that a store still refers to fails rather than clearing
        // STORE.PRODUCTS_LIST_ID.
        db.execSQL("CREATE TABLE IF NOT EXISTS `STORE` (`NAME` TEXT NOT NULL, `NORMALIZED_NAME` TEXT NOT NULL, `TYPE` INTEGER NOT NULL DEFAULT 1, `ORDEM` INTEGER NOT NULL DEFAULT 1, `REQUIRED` INTEGER NOT NULL DEFAULT 0, `PRODUCTS_LIST_ID` INTEGER, `CUSTOMIZED_CATEGORY_SORT_ORDER` INTEGER NOT NULL DEFAULT 0, `REMEMBER_PRICES_FROM_THIS_STORE` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `sort_order` INTEGER DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER NOT NULL, `SEQUENCIAL` INTEGER, `item_status` INTEGER DEFAULT 1, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`PRODUCTS_LIST_ID`) REFERENCES `PRODUCTS_LISTS`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Lists cascade from both the account and the store: deleting store 7 deletes every LISTAS
        // row with STORE_ID 7, and that in turn deletes their ITENS_LISTA rows through the
        // LISTA_ID cascade. A null STORE_ID leaves a list untouched by store deletions.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LISTAS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `NOME` TEXT, `ATIVA` INTEGER DEFAULT 0, `PADRAO` INTEGER DEFAULT 0, `ORDEM` INTEGER DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `STORE_ID` INTEGER, `SORT_ORDER` INTEGER, `SHOW_IMAGES` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`STORE_ID`) REFERENCES `STORE`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // List items point at products with NO ACTION but at their list with CASCADE, so they
        // vanish with their list yet keep their product from being deleted. As in PRODUTOS,
        // UNIDADE and CATEGORIA default to 1, so an insert that omits them needs unit 1 and
        // category 1 to exist. TAX, COUPON and the HAVE_ flags are NOT NULL with default 0, and
        // COUPON_TYPE defaults to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ITENS_LISTA` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `LISTA_ID` INTEGER, `PRODUTO_ID` INTEGER, `UNIDADE` INTEGER DEFAULT 1, `QUANTIDADE` REAL, `CHECADO` INTEGER, `ORDEM` INTEGER, `VALOR` REAL, `CATEGORIA` INTEGER DEFAULT 1, `TIPO` INTEGER, `OBSERVACAO` TEXT, `FOTO_ALTERNATIVA` BLOB, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `HAVE_TAX` INTEGER NOT NULL DEFAULT 0, `TAX` REAL NOT NULL DEFAULT 0, `HAVE_COUPON` INTEGER NOT NULL DEFAULT 0, `COUPON` REAL NOT NULL DEFAULT 0, `COUPON_TYPE` INTEGER NOT NULL DEFAULT 1, `PRICE_UNIT_ID` INTEGER, FOREIGN KEY(`PRODUTO_ID`) REFERENCES `PRODUTOS`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`LISTA_ID`) REFERENCES `LISTAS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`UNIDADE`) REFERENCES `UNIDADES`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`CATEGORIA`) REFERENCES `CATEGORIAS`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`PRICE_UNIT_ID`) REFERENCES `UNIDADES`(`_id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
        // Barcodes cascade from their product, so deleting a product also deletes all its
        // CODIGO_BARRAS rows. CODIGO carries no unique index, so the same code text may be stored
        // more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CODIGO_BARRAS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PRODUTO_ID` INTEGER, `CODIGO` TEXT, `ORDEM` INTEGER DEFAULT 1, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`PRODUTO_ID`) REFERENCES `PRODUTOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unlike most tables, EXCLUSOES has no SINCRONIZAR column; each row holds only a TIPO, an
        // ID_GLOBAL, the owning account and a SEQUENCIAL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EXCLUSOES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TIPO` INTEGER, `ID_GLOBAL` INTEGER, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The four HISTORY_ lookup tables declare _id as NOT NULL alongside AUTOINCREMENT and give
        // their name column a NOT NULL empty-text default; the validation below expects that NOT
        // NULL on _id, unlike the other tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_STORES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `STORE_NAME` TEXT NOT NULL DEFAULT '', `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape as HISTORY_STORES, holding category names that history items refer to through
        // HISTORY_CATEGORY_ID.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_CATEGORIES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CATEGORY_NAME` TEXT NOT NULL DEFAULT '', `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape again, referenced by ITENS_HISTORICO.HISTORY_PRODUCT_ID with ON DELETE
        // CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_PRODUCTS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PRODUCT_NAME` TEXT NOT NULL DEFAULT '', `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape again, referenced by ITENS_HISTORICO.HISTORY_UNIT_ID with ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY_UNITS` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `UNIT_NAME` TEXT NOT NULL DEFAULT '', `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // LISTA_ID has no foreign key, so deleting a list leaves its history rows in place.
        // Deleting a HISTORY_STORES row deletes every HISTORICO row pointing at it, and with them
        // their ITENS_HISTORICO rows. TIMEZONE_OFFSET and the text columns are NOT NULL with
        // defaults, so inserts may omit them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HISTORICO` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `LISTA_ID` INTEGER, `DESCRICAO` TEXT, `DATA` INTEGER, `ORDEM` INTEGER DEFAULT 0, `SIMBOLO_MOEDA` TEXT NOT NULL DEFAULT '', `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `TIMEZONE_ID` TEXT NOT NULL DEFAULT '', `TIMEZONE_OFFSET` INTEGER NOT NULL DEFAULT 0, `HISTORY_STORE_ID` INTEGER, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`HISTORY_STORE_ID`) REFERENCES `HISTORY_STORES`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // History items keep product name, quantity, unit text and value as copies with no key to
        // PRODUTOS or UNIDADES, so product and unit deletions never touch them. Each of the five
        // foreign keys cascades, so deleting the parent HISTORICO row or any linked HISTORY_ row
        // removes the item.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ITENS_HISTORICO` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `HISTORICO_ID` INTEGER, `NOME_PRODUTO` TEXT, `QUANTIDADE` REAL, `UNIDADE` TEXT, `MULTIPLICAR_VALOR` INTEGER NOT NULL DEFAULT 1, `VALOR` REAL, `ORDEM` INTEGER DEFAULT 0, `TIPO` INTEGER DEFAULT 0, `ID_GLOBAL` INTEGER, `SINCRONIZAR` INTEGER NOT NULL DEFAULT 1, `USUARIO_ID` INTEGER, `SEQUENCIAL` INTEGER, `TAX` REAL NOT NULL DEFAULT 0, `COUPON` REAL NOT NULL DEFAULT 0, `COUPON_TYPE` INTEGER NOT NULL DEFAULT 1, `HISTORY_CATEGORY_ID` INTEGER, `HISTORY_PRODUCT_ID` INTEGER, `HISTORY_UNIT_ID` INTEGER, FOREIGN KEY(`HISTORICO_ID`) REFERENCES `HISTORICO`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`HISTORY_CATEGORY_ID`) REFERENCES `HISTORY_CATEGORIES`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`HISTORY_PRODUCT_ID`) REFERENCES `HISTORY_PRODUCTS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`HISTORY_UNIT_ID`) REFERENCES `HISTORY_UNITS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Filter rows hold a sort mode, a text key and a BLOB for the filter itself; nothing here
        // makes key_id unique, so the same key can appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `list_filter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USUARIO_ID` INTEGER, `sort_mode` INTEGER, `key_id` TEXT, `filter_object` BLOB, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Every column is NOT NULL, so a row must name its account, a table name and an item id;
        // none has a default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `temporary_ids` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USUARIO_ID` INTEGER NOT NULL, `table_name` TEXT NOT NULL, `item_id` INTEGER NOT NULL, FOREIGN KEY(`USUARIO_ID`) REFERENCES `CONTAS_USUARIOS`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room's bookkeeping table; it is not in the drop, clear or tracking lists, so it outlives
        // destructive resets and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed row key 42 keeps exactly one row, overwriting it on
        // each create. The stored hash is the same one handed to RoomOpenHelper with this
        // delegate; on later opens the two are compared and opening fails if they differ.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5063aa1a86b1364b55a3b94f83a290b0')");
      }

      // Called when Room resets the file instead of migrating it, after which createAllTables
      // rebuilds everything. Tables are dropped in creation order, parents before children.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `CONTAS_USUARIOS`");
        db.execSQL("DROP TABLE IF EXISTS `IMAGENS`");
        db.execSQL("DROP TABLE IF EXISTS `CATEGORIES_LISTS`");
        db.execSQL("DROP TABLE IF EXISTS `PRODUCTS_LISTS`");
        db.execSQL("DROP TABLE IF EXISTS `CATEGORIAS`");
        db.execSQL("DROP TABLE IF EXISTS `UNIDADES`");
        db.execSQL("DROP TABLE IF EXISTS `PRODUTOS`");
        db.execSQL("DROP TABLE IF EXISTS `STORE`");
        db.execSQL("DROP TABLE IF EXISTS `LISTAS`");
        db.execSQL("DROP TABLE IF EXISTS `ITENS_LISTA`");
        db.execSQL("DROP TABLE IF EXISTS `CODIGO_BARRAS`");
        db.execSQL("DROP TABLE IF EXISTS `EXCLUSOES`");
        db.execSQL("DROP TABLE IF EXISTS `HISTORY_STORES`");
        db.execSQL("DROP TABLE IF EXISTS `HISTORY_CATEGORIES`");
        db.execSQL("DROP TABLE IF EXISTS `HISTORY_PRODUCTS`");
        db.execSQL("DROP TABLE IF EXISTS `HISTORY_UNITS`");
        db.execSQL("DROP TABLE IF EXISTS `HISTORICO`");
        db.execSQL("DROP TABLE IF EXISTS `ITENS_HISTORICO`");
        db.execSQL("DROP TABLE IF EXISTS `list_filter`");
        db.execSQL("DROP TABLE IF EXISTS `temporary_ids`");
        // The callback list is read into a local once and may be null when the builder registered
        // no callbacks, hence the check before looping.
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks learn of the reset after all tables are gone, so any data they need to
            // keep must be saved before this point.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables for a newly created file and only forwards the event to
      // registered callbacks, which can use it to insert starting rows.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration has finished, and its order matters. The
      // field must be set and foreign keys enabled before the tracker and callbacks touch the
      // database.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection in RoomDatabase's field so the base class and the DAOs can
        // reach it.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off for each new connection, so without this every
        // CASCADE and RESTRICT declared above would be ignored and child rows would survive their
        // parents.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change tracking that createInvalidationTracker configured for this
        // connection, so that writes to the listed tables reach observers.
        internalInitInvalidationTracker(db);
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing needs to happen before migrations run for this schema.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        
      }

      // Removes any full-text-search sync triggers left behind by a migration; none of the tables
      // here are FTS tables.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // RoomOpenHelper calls this after migrations to confirm that the migrated file matches the
      // schema createAllTables would build. The tables are checked in creation order and the first
      // mismatch ends the check, so a report names only one table even when several differ.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map size equals the column count, twelve here. Each Column gives name, SQL type, NOT
        // NULL flag, primary key position (1 for _id, 0 otherwise) and expected default text; for
        // example SINCRONIZAR is expected as INTEGER, NOT NULL, default "0", matching the CREATE
        // statement above.
        final HashMap<String, TableInfo.Column> _columnsCONTASUSUARIOS = new HashMap<String, TableInfo.Column>(12);
        // _id is expected to be nullable here because the CREATE statement declares it without NOT
        // NULL; only the HISTORY_ tables expect a NOT NULL _id.
        _columnsCONTASUSUARIOS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("EMAIL", new TableInfo.Column("EMAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("SENHA", new TableInfo.Column("SENHA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("IDIOMA", new TableInfo.Column("IDIOMA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("RECEBER_LISTAS", new TableInfo.Column("RECEBER_LISTAS", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("RECEBER_NOTIFICACAO", new TableInfo.Column("RECEBER_NOTIFICACAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("PRONTA_PARA_UTILIZACAO", new TableInfo.Column("PRONTA_PARA_UTILIZACAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", new TableInfo.Column("PRIMEIRA_CARGA_LISTAS_RECEBIDAS", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("DATA_SINCRONIZACAO", new TableInfo.Column("DATA_SINCRONIZACAO", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCONTASUSUARIOS.put("CREDENTIALS_STATUS", new TableInfo.Column("CREDENTIALS_STATUS", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        // Zero-sized sets: the account table has no foreign keys and no indices, and the live
        // table must have none either for the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCONTASUSUARIOS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCONTASUSUARIOS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCONTASUSUARIOS = new TableInfo("CONTAS_USUARIOS", _columnsCONTASUSUARIOS, _foreignKeysCONTASUSUARIOS, _indicesCONTASUSUARIOS);
        final TableInfo _existingCONTASUSUARIOS = TableInfo.read(db, "CONTAS_USUARIOS");
        // Equality covers the table name, every column, every foreign key and every index; an
        // extra, missing or differently typed column in the file is enough to fail.
        if (!_infoCONTASUSUARIOS.equals(_existingCONTASUSUARIOS)) {
          // The message names the table and the entity it maps to and prints both the expected and
          // the found layouts, so a failed migration can be diagnosed from the log.
          return new RoomOpenHelper.ValidationResult(false, "CONTAS_USUARIOS(br.com.brarilia.shoppinglist.database.entities.UserEntity).\n"
                  + " Expected:\n" + _infoCONTASUSUARIOS + "\n"
                  + " Found:\n" + _existingCONTASUSUARIOS);
        }
        final HashMap<String, TableInfo.Column> _columnsIMAGENS = new HashMap<String, TableInfo.Column>(8);
        _columnsIMAGENS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("IMAGEM", new TableInfo.Column("IMAGEM", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("ID_UNICO", new TableInfo.Column("ID_UNICO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("SIZE", new TableInfo.Column("SIZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("IMAGEM_PADRAO", new TableInfo.Column("IMAGEM_PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsIMAGENS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIMAGENS = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns; this one must match "ON UPDATE NO ACTION ON DELETE
        // CASCADE" on USUARIO_ID in the CREATE statement.
        _foreignKeysIMAGENS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesIMAGENS = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and their sort orders; the live
        // IMAGENS_IDX must be unique over USUARIO_ID then ID_UNICO, both ascending, so recreating
        // it with the columns swapped fails validation.
        _indicesIMAGENS.add(new TableInfo.Index("IMAGENS_IDX", true, Arrays.asList("USUARIO_ID", "ID_UNICO"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoIMAGENS = new TableInfo("IMAGENS", _columnsIMAGENS, _foreignKeysIMAGENS, _indicesIMAGENS);
        final TableInfo _existingIMAGENS = TableInfo.read(db, "IMAGENS");
        if (!_infoIMAGENS.equals(_existingIMAGENS)) {
          return new RoomOpenHelper.ValidationResult(false, "IMAGENS(br.com.brarilia.shoppinglist.database.entities.ImageEntity).\n"
                  + " Expected:\n" + _infoIMAGENS + "\n"
                  + " Found:\n" + _existingIMAGENS);
        }
        // Expects NAME, NORMALIZED_NAME, ORDEM, SINCRONIZAR and USUARIO_ID as NOT NULL, matching
        // the CREATE statement; a migration that adds any of these without NOT NULL fails here.
        final HashMap<String, TableInfo.Column> _columnsCATEGORIESLISTS = new HashMap<String, TableInfo.Column>(8);
        _columnsCATEGORIESLISTS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("NORMALIZED_NAME", new TableInfo.Column("NORMALIZED_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIESLISTS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCATEGORIESLISTS = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCATEGORIESLISTS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCATEGORIESLISTS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCATEGORIESLISTS = new TableInfo("CATEGORIES_LISTS", _columnsCATEGORIESLISTS, _foreignKeysCATEGORIESLISTS, _indicesCATEGORIESLISTS);
        final TableInfo _existingCATEGORIESLISTS = TableInfo.read(db, "CATEGORIES_LISTS");
        if (!_infoCATEGORIESLISTS.equals(_existingCATEGORIESLISTS)) {
          return new RoomOpenHelper.ValidationResult(false, "CATEGORIES_LISTS(br.com.brarilia.shoppinglist.database.entities.CategoryListEntity).\n"
                  + " Expected:\n" + _infoCATEGORIESLISTS + "\n"
                  + " Found:\n" + _existingCATEGORIESLISTS);
        }
        // Nine columns, with CATEGORIES_LIST_ID and USUARIO_ID both required.
        final HashMap<String, TableInfo.Column> _columnsPRODUCTSLISTS = new HashMap<String, TableInfo.Column>(9);
        _columnsPRODUCTSLISTS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("NORMALIZED_NAME", new TableInfo.Column("NORMALIZED_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("CATEGORIES_LIST_ID", new TableInfo.Column("CATEGORIES_LIST_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUCTSLISTS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The RESTRICT key toward CATEGORIES_LISTS must also be present in the live table; a
        // migration that rebuilt it with CASCADE would fail here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPRODUCTSLISTS = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPRODUCTSLISTS.add(new TableInfo.ForeignKey("CATEGORIES_LISTS", "RESTRICT", "NO ACTION", Arrays.asList("CATEGORIES_LIST_ID"), Arrays.asList("_id")));
        _foreignKeysPRODUCTSLISTS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesPRODUCTSLISTS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPRODUCTSLISTS = new TableInfo("PRODUCTS_LISTS", _columnsPRODUCTSLISTS, _foreignKeysPRODUCTSLISTS, _indicesPRODUCTSLISTS);
        final TableInfo _existingPRODUCTSLISTS = TableInfo.read(db, "PRODUCTS_LISTS");
        if (!_infoPRODUCTSLISTS.equals(_existingPRODUCTSLISTS)) {
          return new RoomOpenHelper.ValidationResult(false, "PRODUCTS_LISTS(br.com.brarilia.shoppinglist.database.entities.ProductListEntity).\n"
                  + " Expected:\n" + _infoPRODUCTSLISTS + "\n"
                  + " Found:\n" + _existingPRODUCTSLISTS);
        }
        // CATEGORIES_LIST_ID is expected to be nullable, unlike in PRODUCTS_LISTS, so a category
        // need not belong to a categories list.
        final HashMap<String, TableInfo.Column> _columnsCATEGORIAS = new HashMap<String, TableInfo.Column>(10);
        _columnsCATEGORIAS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("VISIVEL", new TableInfo.Column("VISIVEL", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("PADRAO", new TableInfo.Column("PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCATEGORIAS.put("CATEGORIES_LIST_ID", new TableInfo.Column("CATEGORIES_LIST_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both keys cascade: the account key and the categories list key.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCATEGORIAS = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCATEGORIAS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysCATEGORIAS.add(new TableInfo.ForeignKey("CATEGORIES_LISTS", "CASCADE", "NO ACTION", Arrays.asList("CATEGORIES_LIST_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCATEGORIAS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCATEGORIAS = new TableInfo("CATEGORIAS", _columnsCATEGORIAS, _foreignKeysCATEGORIAS, _indicesCATEGORIAS);
        final TableInfo _existingCATEGORIAS = TableInfo.read(db, "CATEGORIAS");
        if (!_infoCATEGORIAS.equals(_existingCATEGORIAS)) {
          return new RoomOpenHelper.ValidationResult(false, "CATEGORIAS(br.com.brarilia.shoppinglist.database.entities.CategoryEntity).\n"
                  + " Expected:\n" + _infoCATEGORIAS + "\n"
                  + " Found:\n" + _existingCATEGORIAS);
        }
        // Nine columns; MULTIPLICAR_VALOR defaults to "1" and PADRAO to "0".
        final HashMap<String, TableInfo.Column> _columnsUNIDADES = new HashMap<String, TableInfo.Column>(9);
        _columnsUNIDADES.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("PADRAO", new TableInfo.Column("PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("MULTIPLICAR_VALOR", new TableInfo.Column("MULTIPLICAR_VALOR", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUNIDADES.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUNIDADES = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUNIDADES.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesUNIDADES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUNIDADES = new TableInfo("UNIDADES", _columnsUNIDADES, _foreignKeysUNIDADES, _indicesUNIDADES);
        final TableInfo _existingUNIDADES = TableInfo.read(db, "UNIDADES");
        if (!_infoUNIDADES.equals(_existingUNIDADES)) {
          return new RoomOpenHelper.ValidationResult(false, "UNIDADES(br.com.brarilia.shoppinglist.database.entities.UnitEntity).\n"
                  + " Expected:\n" + _infoUNIDADES + "\n"
                  + " Found:\n" + _existingUNIDADES);
        }
        // Twenty-one columns, the largest expected table besides ITENS_LISTA; OBSERVACAO is the
        // only NOT NULL column apart from SINCRONIZAR, and its expected default is the quoted
        // empty text literal exactly as declared.
        final HashMap<String, TableInfo.Column> _columnsPRODUTOS = new HashMap<String, TableInfo.Column>(21);
        _columnsPRODUTOS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("NOME_NORMALIZADO", new TableInfo.Column("NOME_NORMALIZADO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("UNIDADE", new TableInfo.Column("UNIDADE", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("PRICE_UNIT_ID", new TableInfo.Column("PRICE_UNIT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("CATEGORIA", new TableInfo.Column("CATEGORIA", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("VALOR", new TableInfo.Column("VALOR", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("ATIVO", new TableInfo.Column("ATIVO", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("FOTO", new TableInfo.Column("FOTO", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("FOTO_PADRAO", new TableInfo.Column("FOTO_PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("CATEGORIA_PADRAO", new TableInfo.Column("CATEGORIA_PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("SISTEMA", new TableInfo.Column("SISTEMA", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("IMAGEM_ID", new TableInfo.Column("IMAGEM_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("PRODUCTS_LIST_ID", new TableInfo.Column("PRODUCTS_LIST_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("OBSERVACAO", new TableInfo.Column("OBSERVACAO", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPRODUTOS.put("used_at", new TableInfo.Column("used_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Six foreign keys; UNIDADES appears twice, once for UNIDADE and once for PRICE_UNIT_ID,
        // and both must exist in the file as separate keys.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPRODUTOS = new HashSet<TableInfo.ForeignKey>(6);
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("UNIDADES", "RESTRICT", "NO ACTION", Arrays.asList("UNIDADE"), Arrays.asList("_id")));
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("UNIDADES", "RESTRICT", "NO ACTION", Arrays.asList("PRICE_UNIT_ID"), Arrays.asList("_id")));
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("CATEGORIAS", "RESTRICT", "NO ACTION", Arrays.asList("CATEGORIA"), Arrays.asList("_id")));
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("IMAGENS", "RESTRICT", "NO ACTION", Arrays.asList("IMAGEM_ID"), Arrays.asList("_id")));
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysPRODUTOS.add(new TableInfo.ForeignKey("PRODUCTS_LISTS", "CASCADE", "NO ACTION", Arrays.asList("PRODUCTS_LIST_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesPRODUTOS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPRODUTOS = new TableInfo("PRODUTOS", _columnsPRODUTOS, _foreignKeysPRODUTOS, _indicesPRODUTOS);
        final TableInfo _existingPRODUTOS = TableInfo.read(db, "PRODUTOS");
        if (!_infoPRODUTOS.equals(_existingPRODUTOS)) {
          return new RoomOpenHelper.ValidationResult(false, "PRODUTOS(br.com.brarilia.shoppinglist.database.entities.ProductEntity).\n"
                  + " Expected:\n" + _infoPRODUTOS + "\n"
                  + " Found:\n" + _existingPRODUTOS);
        }
        // Column order in this map does not matter, which is why _id appearing mid-list in the
        // CREATE statement still compares equal.
        final HashMap<String, TableInfo.Column> _columnsSTORE = new HashMap<String, TableInfo.Column>(15);
        _columnsSTORE.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("NORMALIZED_NAME", new TableInfo.Column("NORMALIZED_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("REQUIRED", new TableInfo.Column("REQUIRED", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("PRODUCTS_LIST_ID", new TableInfo.Column("PRODUCTS_LIST_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("CUSTOMIZED_CATEGORY_SORT_ORDER", new TableInfo.Column("CUSTOMIZED_CATEGORY_SORT_ORDER", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("REMEMBER_PRICES_FROM_THIS_STORE", new TableInfo.Column("REMEMBER_PRICES_FROM_THIS_STORE", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTORE.put("item_status", new TableInfo.Column("item_status", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSTORE = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSTORE.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        // This key must read NO ACTION for both delete and update, not CASCADE, to match the STORE
        // statement.
        _foreignKeysSTORE.add(new TableInfo.ForeignKey("PRODUCTS_LISTS", "NO ACTION", "NO ACTION", Arrays.asList("PRODUCTS_LIST_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesSTORE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSTORE = new TableInfo("STORE", _columnsSTORE, _foreignKeysSTORE, _indicesSTORE);
        final TableInfo _existingSTORE = TableInfo.read(db, "STORE");
        if (!_infoSTORE.equals(_existingSTORE)) {
          return new RoomOpenHelper.ValidationResult(false, "STORE(br.com.brarilia.shoppinglist.database.entities.StoreEntity).\n"
                  + " Expected:\n" + _infoSTORE + "\n"
                  + " Found:\n" + _existingSTORE);
        }
        // SORT_ORDER and SHOW_IMAGES are expected as nullable integers with no default, so
        // existing rows keep null until written.
        final HashMap<String, TableInfo.Column> _columnsLISTAS = new HashMap<String, TableInfo.Column>(12);
        _columnsLISTAS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("NOME", new TableInfo.Column("NOME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("ATIVA", new TableInfo.Column("ATIVA", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("PADRAO", new TableInfo.Column("PADRAO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("STORE_ID", new TableInfo.Column("STORE_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("SORT_ORDER", new TableInfo.Column("SORT_ORDER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLISTAS.put("SHOW_IMAGES", new TableInfo.Column("SHOW_IMAGES", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLISTAS = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysLISTAS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysLISTAS.add(new TableInfo.ForeignKey("STORE", "CASCADE", "NO ACTION", Arrays.asList("STORE_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesLISTAS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLISTAS = new TableInfo("LISTAS", _columnsLISTAS, _foreignKeysLISTAS, _indicesLISTAS);
        final TableInfo _existingLISTAS = TableInfo.read(db, "LISTAS");
        if (!_infoLISTAS.equals(_existingLISTAS)) {
          return new RoomOpenHelper.ValidationResult(false, "LISTAS(br.com.brarilia.shoppinglist.database.entities.ListEntity).\n"
                  + " Expected:\n" + _infoLISTAS + "\n"
                  + " Found:\n" + _existingLISTAS);
        }
        // Twenty-two columns; the five tax and coupon columns are the NOT NULL ones apart from
        // SINCRONIZAR, with defaults "0" or "1".
        final HashMap<String, TableInfo.Column> _columnsITENSLISTA = new HashMap<String, TableInfo.Column>(22);
        _columnsITENSLISTA.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("LISTA_ID", new TableInfo.Column("LISTA_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("PRODUTO_ID", new TableInfo.Column("PRODUTO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("UNIDADE", new TableInfo.Column("UNIDADE", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("QUANTIDADE", new TableInfo.Column("QUANTIDADE", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("CHECADO", new TableInfo.Column("CHECADO", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("VALOR", new TableInfo.Column("VALOR", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("CATEGORIA", new TableInfo.Column("CATEGORIA", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("TIPO", new TableInfo.Column("TIPO", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("OBSERVACAO", new TableInfo.Column("OBSERVACAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("FOTO_ALTERNATIVA", new TableInfo.Column("FOTO_ALTERNATIVA", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("HAVE_TAX", new TableInfo.Column("HAVE_TAX", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("TAX", new TableInfo.Column("TAX", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("HAVE_COUPON", new TableInfo.Column("HAVE_COUPON", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("COUPON", new TableInfo.Column("COUPON", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("COUPON_TYPE", new TableInfo.Column("COUPON_TYPE", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSLISTA.put("PRICE_UNIT_ID", new TableInfo.Column("PRICE_UNIT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Six keys: NO ACTION to PRODUTOS, CASCADE to LISTAS and CONTAS_USUARIOS, RESTRICT to
        // CATEGORIAS and twice to UNIDADES.
        final HashSet<TableInfo.ForeignKey> _foreignKeysITENSLISTA = new HashSet<TableInfo.ForeignKey>(6);
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("PRODUTOS", "NO ACTION", "NO ACTION", Arrays.asList("PRODUTO_ID"), Arrays.asList("_id")));
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("LISTAS", "CASCADE", "NO ACTION", Arrays.asList("LISTA_ID"), Arrays.asList("_id")));
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("UNIDADES", "RESTRICT", "NO ACTION", Arrays.asList("UNIDADE"), Arrays.asList("_id")));
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("CATEGORIAS", "RESTRICT", "NO ACTION", Arrays.asList("CATEGORIA"), Arrays.asList("_id")));
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysITENSLISTA.add(new TableInfo.ForeignKey("UNIDADES", "RESTRICT", "NO ACTION", Arrays.asList("PRICE_UNIT_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesITENSLISTA = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoITENSLISTA = new TableInfo("ITENS_LISTA", _columnsITENSLISTA, _foreignKeysITENSLISTA, _indicesITENSLISTA);
        final TableInfo _existingITENSLISTA = TableInfo.read(db, "ITENS_LISTA");
        if (!_infoITENSLISTA.equals(_existingITENSLISTA)) {
          return new RoomOpenHelper.ValidationResult(false, "ITENS_LISTA(br.com.brarilia.shoppinglist.database.entities.ItemListEntity).\n"
                  + " Expected:\n" + _infoITENSLISTA + "\n"
                  + " Found:\n" + _existingITENSLISTA);
        }
        // Eight columns; CODIGO is expected as nullable TEXT with no index.
        final HashMap<String, TableInfo.Column> _columnsCODIGOBARRAS = new HashMap<String, TableInfo.Column>(8);
        _columnsCODIGOBARRAS.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("PRODUTO_ID", new TableInfo.Column("PRODUTO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("CODIGO", new TableInfo.Column("CODIGO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCODIGOBARRAS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCODIGOBARRAS = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCODIGOBARRAS.add(new TableInfo.ForeignKey("PRODUTOS", "CASCADE", "NO ACTION", Arrays.asList("PRODUTO_ID"), Arrays.asList("_id")));
        _foreignKeysCODIGOBARRAS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesCODIGOBARRAS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCODIGOBARRAS = new TableInfo("CODIGO_BARRAS", _columnsCODIGOBARRAS, _foreignKeysCODIGOBARRAS, _indicesCODIGOBARRAS);
        final TableInfo _existingCODIGOBARRAS = TableInfo.read(db, "CODIGO_BARRAS");
        if (!_infoCODIGOBARRAS.equals(_existingCODIGOBARRAS)) {
          return new RoomOpenHelper.ValidationResult(false, "CODIGO_BARRAS(br.com.brarilia.shoppinglist.database.entities.BarcodeEntity).\n"
                  + " Expected:\n" + _infoCODIGOBARRAS + "\n"
                  + " Found:\n" + _existingCODIGOBARRAS);
        }
        // Only five columns are expected here, matching the CREATE statement that has no
        // SINCRONIZAR.
        final HashMap<String, TableInfo.Column> _columnsEXCLUSOES = new HashMap<String, TableInfo.Column>(5);
        _columnsEXCLUSOES.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXCLUSOES.put("TIPO", new TableInfo.Column("TIPO", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXCLUSOES.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXCLUSOES.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEXCLUSOES.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEXCLUSOES = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEXCLUSOES.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesEXCLUSOES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEXCLUSOES = new TableInfo("EXCLUSOES", _columnsEXCLUSOES, _foreignKeysEXCLUSOES, _indicesEXCLUSOES);
        final TableInfo _existingEXCLUSOES = TableInfo.read(db, "EXCLUSOES");
        if (!_infoEXCLUSOES.equals(_existingEXCLUSOES)) {
          return new RoomOpenHelper.ValidationResult(false, "EXCLUSOES(br.com.brarilia.shoppinglist.database.entities.DeletedItemsEntity).\n"
                  + " Expected:\n" + _infoEXCLUSOES + "\n"
                  + " Found:\n" + _existingEXCLUSOES);
        }
        // _id is expected with NOT NULL set, matching the "AUTOINCREMENT NOT NULL" declaration; a
        // file whose HISTORY_STORES lacks that NOT NULL fails validation.
        final HashMap<String, TableInfo.Column> _columnsHISTORYSTORES = new HashMap<String, TableInfo.Column>(6);
        _columnsHISTORYSTORES.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYSTORES.put("STORE_NAME", new TableInfo.Column("STORE_NAME", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYSTORES.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYSTORES.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYSTORES.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYSTORES.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHISTORYSTORES = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHISTORYSTORES.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHISTORYSTORES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHISTORYSTORES = new TableInfo("HISTORY_STORES", _columnsHISTORYSTORES, _foreignKeysHISTORYSTORES, _indicesHISTORYSTORES);
        final TableInfo _existingHISTORYSTORES = TableInfo.read(db, "HISTORY_STORES");
        if (!_infoHISTORYSTORES.equals(_existingHISTORYSTORES)) {
          return new RoomOpenHelper.ValidationResult(false, "HISTORY_STORES(br.com.brarilia.shoppinglist.database.entities.HistoryStoreEntity).\n"
                  + " Expected:\n" + _infoHISTORYSTORES + "\n"
                  + " Found:\n" + _existingHISTORYSTORES);
        }
        // Same check as HISTORY_STORES, with CATEGORY_NAME as the name column.
        final HashMap<String, TableInfo.Column> _columnsHISTORYCATEGORIES = new HashMap<String, TableInfo.Column>(6);
        _columnsHISTORYCATEGORIES.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYCATEGORIES.put("CATEGORY_NAME", new TableInfo.Column("CATEGORY_NAME", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYCATEGORIES.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYCATEGORIES.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYCATEGORIES.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYCATEGORIES.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHISTORYCATEGORIES = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHISTORYCATEGORIES.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHISTORYCATEGORIES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHISTORYCATEGORIES = new TableInfo("HISTORY_CATEGORIES", _columnsHISTORYCATEGORIES, _foreignKeysHISTORYCATEGORIES, _indicesHISTORYCATEGORIES);
        final TableInfo _existingHISTORYCATEGORIES = TableInfo.read(db, "HISTORY_CATEGORIES");
        if (!_infoHISTORYCATEGORIES.equals(_existingHISTORYCATEGORIES)) {
          return new RoomOpenHelper.ValidationResult(false, "HISTORY_CATEGORIES(br.com.brarilia.shoppinglist.database.entities.HistoryCategoryEntity).\n"
                  + " Expected:\n" + _infoHISTORYCATEGORIES + "\n"
                  + " Found:\n" + _existingHISTORYCATEGORIES);
        }
        // Same check, with PRODUCT_NAME as the name column.
        final HashMap<String, TableInfo.Column> _columnsHISTORYPRODUCTS = new HashMap<String, TableInfo.Column>(6);
        _columnsHISTORYPRODUCTS.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYPRODUCTS.put("PRODUCT_NAME", new TableInfo.Column("PRODUCT_NAME", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYPRODUCTS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYPRODUCTS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYPRODUCTS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYPRODUCTS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHISTORYPRODUCTS = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHISTORYPRODUCTS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHISTORYPRODUCTS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHISTORYPRODUCTS = new TableInfo("HISTORY_PRODUCTS", _columnsHISTORYPRODUCTS, _foreignKeysHISTORYPRODUCTS, _indicesHISTORYPRODUCTS);
        final TableInfo _existingHISTORYPRODUCTS = TableInfo.read(db, "HISTORY_PRODUCTS");
        if (!_infoHISTORYPRODUCTS.equals(_existingHISTORYPRODUCTS)) {
          return new RoomOpenHelper.ValidationResult(false, "HISTORY_PRODUCTS(br.com.brarilia.shoppinglist.database.entities.HistoryProductEntity).\n"
                  + " Expected:\n" + _infoHISTORYPRODUCTS + "\n"
                  + " Found:\n" + _existingHISTORYPRODUCTS);
        }
        // Same check, with UNIT_NAME as the name column.
        final HashMap<String, TableInfo.Column> _columnsHISTORYUNITS = new HashMap<String, TableInfo.Column>(6);
        _columnsHISTORYUNITS.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYUNITS.put("UNIT_NAME", new TableInfo.Column("UNIT_NAME", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYUNITS.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYUNITS.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYUNITS.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORYUNITS.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHISTORYUNITS = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHISTORYUNITS.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHISTORYUNITS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHISTORYUNITS = new TableInfo("HISTORY_UNITS", _columnsHISTORYUNITS, _foreignKeysHISTORYUNITS, _indicesHISTORYUNITS);
        final TableInfo _existingHISTORYUNITS = TableInfo.read(db, "HISTORY_UNITS");
        if (!_infoHISTORYUNITS.equals(_existingHISTORYUNITS)) {
          return new RoomOpenHelper.ValidationResult(false, "HISTORY_UNITS(br.com.brarilia.shoppinglist.database.entities.HistoryUnitEntity).\n"
                  + " Expected:\n" + _infoHISTORYUNITS + "\n"
                  + " Found:\n" + _existingHISTORYUNITS);
        }
        // Thirteen columns, including the NOT NULL timezone and currency-symbol columns with
        // defaults.
        final HashMap<String, TableInfo.Column> _columnsHISTORICO = new HashMap<String, TableInfo.Column>(13);
        _columnsHISTORICO.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("LISTA_ID", new TableInfo.Column("LISTA_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("DESCRICAO", new TableInfo.Column("DESCRICAO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("DATA", new TableInfo.Column("DATA", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("SIMBOLO_MOEDA", new TableInfo.Column("SIMBOLO_MOEDA", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("TIMEZONE_ID", new TableInfo.Column("TIMEZONE_ID", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("TIMEZONE_OFFSET", new TableInfo.Column("TIMEZONE_OFFSET", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHISTORICO.put("HISTORY_STORE_ID", new TableInfo.Column("HISTORY_STORE_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two keys; LISTA_ID has none, so it is expected to have none in the file either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHISTORICO = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysHISTORICO.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysHISTORICO.add(new TableInfo.ForeignKey("HISTORY_STORES", "CASCADE", "NO ACTION", Arrays.asList("HISTORY_STORE_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesHISTORICO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHISTORICO = new TableInfo("HISTORICO", _columnsHISTORICO, _foreignKeysHISTORICO, _indicesHISTORICO);
        final TableInfo _existingHISTORICO = TableInfo.read(db, "HISTORICO");
        if (!_infoHISTORICO.equals(_existingHISTORICO)) {
          return new RoomOpenHelper.ValidationResult(false, "HISTORICO(br.com.brarilia.shoppinglist.database.entities.HistoryEntity).\n"
                  + " Expected:\n" + _infoHISTORICO + "\n"
                  + " Found:\n" + _existingHISTORICO);
        }
        // Nineteen columns; UNIDADE is expected as TEXT here, not the INTEGER unit key used in
        // ITENS_LISTA.
        final HashMap<String, TableInfo.Column> _columnsITENSHISTORICO = new HashMap<String, TableInfo.Column>(19);
        _columnsITENSHISTORICO.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("HISTORICO_ID", new TableInfo.Column("HISTORICO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("NOME_PRODUTO", new TableInfo.Column("NOME_PRODUTO", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("QUANTIDADE", new TableInfo.Column("QUANTIDADE", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("UNIDADE", new TableInfo.Column("UNIDADE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("MULTIPLICAR_VALOR", new TableInfo.Column("MULTIPLICAR_VALOR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("VALOR", new TableInfo.Column("VALOR", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("ORDEM", new TableInfo.Column("ORDEM", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("TIPO", new TableInfo.Column("TIPO", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("ID_GLOBAL", new TableInfo.Column("ID_GLOBAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("SINCRONIZAR", new TableInfo.Column("SINCRONIZAR", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("SEQUENCIAL", new TableInfo.Column("SEQUENCIAL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("TAX", new TableInfo.Column("TAX", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("COUPON", new TableInfo.Column("COUPON", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("COUPON_TYPE", new TableInfo.Column("COUPON_TYPE", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("HISTORY_CATEGORY_ID", new TableInfo.Column("HISTORY_CATEGORY_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("HISTORY_PRODUCT_ID", new TableInfo.Column("HISTORY_PRODUCT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsITENSHISTORICO.put("HISTORY_UNIT_ID", new TableInfo.Column("HISTORY_UNIT_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Five cascading keys, one per parent: HISTORICO, the account and the three HISTORY_
        // lookup tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysITENSHISTORICO = new HashSet<TableInfo.ForeignKey>(5);
        _foreignKeysITENSHISTORICO.add(new TableInfo.ForeignKey("HISTORICO", "CASCADE", "NO ACTION", Arrays.asList("HISTORICO_ID"), Arrays.asList("_id")));
        _foreignKeysITENSHISTORICO.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        _foreignKeysITENSHISTORICO.add(new TableInfo.ForeignKey("HISTORY_CATEGORIES", "CASCADE", "NO ACTION", Arrays.asList("HISTORY_CATEGORY_ID"), Arrays.asList("_id")));
        _foreignKeysITENSHISTORICO.add(new TableInfo.ForeignKey("HISTORY_PRODUCTS", "CASCADE", "NO ACTION", Arrays.asList("HISTORY_PRODUCT_ID"), Arrays.asList("_id")));
        _foreignKeysITENSHISTORICO.add(new TableInfo.ForeignKey("HISTORY_UNITS", "CASCADE", "NO ACTION", Arrays.asList("HISTORY_UNIT_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesITENSHISTORICO = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoITENSHISTORICO = new TableInfo("ITENS_HISTORICO", _columnsITENSHISTORICO, _foreignKeysITENSHISTORICO, _indicesITENSHISTORICO);
        final TableInfo _existingITENSHISTORICO = TableInfo.read(db, "ITENS_HISTORICO");
        if (!_infoITENSHISTORICO.equals(_existingITENSHISTORICO)) {
          return new RoomOpenHelper.ValidationResult(false, "ITENS_HISTORICO(br.com.brarilia.shoppinglist.database.entities.ItemHistoryEntity).\n"
                  + " Expected:\n" + _infoITENSHISTORICO + "\n"
                  + " Found:\n" + _existingITENSHISTORICO);
        }
        // The map name differs in style from the others, but the table name checked is
        // list_filter.
        final HashMap<String, TableInfo.Column> _columnsListFilter = new HashMap<String, TableInfo.Column>(5);
        _columnsListFilter.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListFilter.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListFilter.put("sort_mode", new TableInfo.Column("sort_mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListFilter.put("key_id", new TableInfo.Column("key_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListFilter.put("filter_object", new TableInfo.Column("filter_object", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysListFilter = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysListFilter.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesListFilter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoListFilter = new TableInfo("list_filter", _columnsListFilter, _foreignKeysListFilter, _indicesListFilter);
        final TableInfo _existingListFilter = TableInfo.read(db, "list_filter");
        if (!_infoListFilter.equals(_existingListFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "list_filter(br.com.brarilia.shoppinglist.database.entities.ListFilterEntity).\n"
                  + " Expected:\n" + _infoListFilter + "\n"
                  + " Found:\n" + _existingListFilter);
        }
        // All three non-key columns are expected NOT NULL with no default, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsTemporaryIds = new HashMap<String, TableInfo.Column>(4);
        _columnsTemporaryIds.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemporaryIds.put("USUARIO_ID", new TableInfo.Column("USUARIO_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemporaryIds.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemporaryIds.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemporaryIds = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTemporaryIds.add(new TableInfo.ForeignKey("CONTAS_USUARIOS", "CASCADE", "NO ACTION", Arrays.asList("USUARIO_ID"), Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesTemporaryIds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemporaryIds = new TableInfo("temporary_ids", _columnsTemporaryIds, _foreignKeysTemporaryIds, _indicesTemporaryIds);
        final TableInfo _existingTemporaryIds = TableInfo.read(db, "temporary_ids");
        if (!_infoTemporaryIds.equals(_existingTemporaryIds)) {
          return new RoomOpenHelper.ValidationResult(false, "temporary_ids(br.com.brarilia.shoppinglist.database.entities.TemporaryIdsEntity).\n"
                  + " Expected:\n" + _infoTemporaryIds + "\n"
                  + " Found:\n" + _existingTemporaryIds);
        }
        // Reached only when all twenty tables match, and lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5063aa1a86b1364b55a3b94f83a290b0", "232e60515af12aa29beb0864605aaf90");
    // The helper's database name comes from the builder's configuration, and the RoomOpenHelper is
    // set as its callback so SQLite's create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    // The factory from the configuration decides which SQLite implementation opens the file; this
    // method only returns the helper, and no connection is opened until a database is first
    // requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose writes observers can follow; a table left out of this list would still
  // work but would not notify them when it changes.
  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text-search tables with shadow tables and
    // no views built on tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Same twenty names as in createAllTables; adding a table to the schema means adding it here
    // as well, or observers miss its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CONTAS_USUARIOS","IMAGENS","CATEGORIES_LISTS","PRODUCTS_LISTS","CATEGORIAS","UNIDADES","PRODUTOS","STORE","LISTAS","ITENS_LISTA","CODIGO_BARRAS","EXCLUSOES","HISTORY_STORES","HISTORY_CATEGORIES","HISTORY_PRODUCTS","HISTORY_UNITS","HISTORICO","ITENS_HISTORICO","list_filter","temporary_ids");
  }

  // Deletes every row from all twenty tables but keeps the tables and room_master_table. It throws
  // when called on the main thread unless the builder allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Writes go through the writable connection of the same helper the DAOs use.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      _db.execSQL("PRAGMA foreign_keys = FALSE");
      // RoomDatabase's own beginTransaction is used, rather than the connection's, so Room's
      // change tracking sees the transaction and observers of these tables are told once it ends.
      super.beginTransaction();
      // Deletes follow creation order; since enforcement is off, the order does not decide the
      // outcome, and all twenty tables end up empty.
      _db.execSQL("DELETE FROM `CONTAS_USUARIOS`");
      _db.execSQL("DELETE FROM `IMAGENS`");
      _db.execSQL("DELETE FROM `CATEGORIES_LISTS`");
      _db.execSQL("DELETE FROM `PRODUCTS_LISTS`");
      _db.execSQL("DELETE FROM `CATEGORIAS`");
      _db.execSQL("DELETE FROM `UNIDADES`");
      _db.execSQL("DELETE FROM `PRODUTOS`");
      _db.execSQL("DELETE FROM `STORE`");
      _db.execSQL("DELETE FROM `LISTAS`");
      _db.execSQL("DELETE FROM `ITENS_LISTA`");
      _db.execSQL("DELETE FROM `CODIGO_BARRAS`");
      _db.execSQL("DELETE FROM `EXCLUSOES`");
      _db.execSQL("DELETE FROM `HISTORY_STORES`");
      _db.execSQL("DELETE FROM `HISTORY_CATEGORIES`");
      _db.execSQL("DELETE FROM `HISTORY_PRODUCTS`");
      _db.execSQL("DELETE FROM `HISTORY_UNITS`");
      _db.execSQL("DELETE FROM `HISTORICO`");
      _db.execSQL("DELETE FROM `ITENS_HISTORICO`");
      _db.execSQL("DELETE FROM `list_filter`");
      _db.execSQL("DELETE FROM `temporary_ids`");
      // Without this mark, endTransaction rolls back and every deleted row returns.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so a failed delete still ends the transaction before
      // enforcement is restored.
      super.endTransaction();
      // Restores foreign key enforcement that onOpen set, so later writes through this connection
      // obey the cascades and restrictions again.
      _db.execSQL("PRAGMA foreign_keys = TRUE");
      // Copies all write-ahead-log pages back into the main file before shrinking it; the cursor
      // is closed at once because its result rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, and the connection can still be in one if the
      // caller had opened an outer transaction around this call, so the file is shrunk only when
      // none is active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO type to the converter classes its implementation needs; RoomDatabase checks at
  // startup that the builder supplied each one. Each key is the type a getter returns and each
  // value comes from the class that getter builds, ten pairs in all.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BarcodeDao.class, BarcodeDaoImpl.getRequiredConverters());
    // Key and value differ in name: ProductDao is the returned type and ProductDao2 is the class
    // getCatalogDao builds.
    _typeConvertersMap.put(ProductDao.class, ProductDao2.getRequiredConverters());
    // This ItemRepository is the app.dao2 type, paired with ItemListaDao, the class getTimeZoneDao
    // builds.
    _typeConvertersMap.put(ItemRepository.class, ItemListaDao.getRequiredConverters());
    _typeConvertersMap.put(ListaDao.class, ListaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StoreBaseDao.class, StoreDao.getRequiredConverters());
    _typeConvertersMap.put(ExclusaoDao.class, ExclusaoDaoImpl.getRequiredConverters());
    // The app.history ItemRepository, paired with ItemHistoryDaoImpl, the class getProductDao
    // builds.
    _typeConvertersMap.put(app.history.ItemRepository.class, ItemHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ListFilterDao.class, ListFilterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TemporaryIdDao.class, TemporaryIdDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProductsListDao.class, ProductsListDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because the schema declares no automatic migrations, so no spec objects
  // need to be supplied.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list; any move to a newer schema version has to come from migrations added on
  // the builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns the BarcodeDaoImpl for this database, building it on first use. The field is read once
  // without the lock for speed, then read again under the lock, so two threads that both see null
  // still end up sharing one object: the second finds it already set and returns it.
  @Override
  public BarcodeDao getListDao() {
    if (barcodeDao != null) {
      return barcodeDao;
    } else {
      // Locks on this database instance, the same lock every other getter uses, so concurrent
      // first calls to different getters wait for each other briefly.
      synchronized(this) {
        // The second null check is what stops a thread that waited on the lock from building a
        // second instance after another thread filled the field.
        if(barcodeDao == null) {
          barcodeDao = new BarcodeDaoImpl(this);
        }
        return barcodeDao;
      }
    }
  }

  // Returns the ExclusaoDaoImpl, built on first call with the same double-checked locking as
  // getListDao.
  @Override
  public ExclusaoDao getStoreDao() {
    if (exclusaoDao != null) {
      return exclusaoDao;
    } else {
      synchronized(this) {
        if(exclusaoDao == null) {
          exclusaoDao = new ExclusaoDaoImpl(this);
        }
        return exclusaoDao;
      }
    }
  }

  // Returns the ItemHistoryDaoImpl held as the app.history ItemRepository, built on first call
  // under the instance lock.
  @Override
  public app.history.ItemRepository getProductDao() {
    if (itemHistoryRepository != null) {
      return itemHistoryRepository;
    } else {
      synchronized(this) {
        if(itemHistoryRepository == null) {
          itemHistoryRepository = new ItemHistoryDaoImpl(this);
        }
        return itemHistoryRepository;
      }
    }
  }

  // Returns the TemporaryIdDaoImpl, built once under the instance lock and reused after that.
  @Override
  public TemporaryIdDao getUnitDao() {
    if (temporaryIdDao != null) {
      return temporaryIdDao;
    } else {
      synchronized(this) {
        if(temporaryIdDao == null) {
          temporaryIdDao = new TemporaryIdDaoImpl(this);
        }
        return temporaryIdDao;
      }
    }
  }

  // Returns the ItemListaDao held as the app.dao2 ItemRepository, built on first call and shared
  // by every later caller.
  @Override
  public ItemRepository getTimeZoneDao() {
    if (itemRepository != null) {
      return itemRepository;
    } else {
      synchronized(this) {
        if(itemRepository == null) {
          itemRepository = new ItemListaDao(this);
        }
        return itemRepository;
      }
    }
  }

  // Returns the ListaDaoImpl, built once under the instance lock.
  @Override
  public ListaDao getCategoryDao() {
    if (listaDao != null) {
      return listaDao;
    } else {
      synchronized(this) {
        if(listaDao == null) {
          listaDao = new ListaDaoImpl(this);
        }
        return listaDao;
      }
    }
  }

  // Returns the ListFilterDaoImpl, built on first call under the instance lock.
  @Override
  public ListFilterDao getListFilterDao() {
    if (listFilterDao != null) {
      return listFilterDao;
    } else {
      synchronized(this) {
        if(listFilterDao == null) {
          listFilterDao = new ListFilterDaoImpl(this);
        }
        return listFilterDao;
      }
    }
  }

  // Returns the ProductsListDaoImpl, built once and reused on every later call.
  @Override
  public ProductsListDao getHistoryDao() {
    if (productsListDao != null) {
      return productsListDao;
    } else {
      synchronized(this) {
        if(productsListDao == null) {
          productsListDao = new ProductsListDaoImpl(this);
        }
        return productsListDao;
      }
    }
  }

  // Returns the ProductDao2 held as a ProductDao, built on first call under the instance lock.
  @Override
  public ProductDao getCatalogDao() {
    if (productDao != null) {
      return productDao;
    } else {
      synchronized(this) {
        if(productDao == null) {
          productDao = new ProductDao2(this);
        }
        return productDao;
      }
    }
  }

  // Returns the StoreDao held as a StoreBaseDao, built once under the instance lock and then
  // shared.
  @Override
  public StoreBaseDao getImageDao() {
    if (storeDao != null) {
      return storeDao;
    } else {
      synchronized(this) {
        if(storeDao == null) {
          storeDao = new StoreDao(this);
        }
        return storeDao;
      }
    }
  }
}
