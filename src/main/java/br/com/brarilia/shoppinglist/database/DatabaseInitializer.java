/*
 * Builds and seeds the app's SQLite schema through Room's open helper, and runs per-account data
 * migrations on a database handle supplied by the caller. createTables creates extra tables and
 * triggers, then seeds account 0 in a fixed order: the account row, product images, default lists,
 * store, units, categories, lists, products, per-store category order and settings. It ends by
 * starting a background sync of deletions. Each migration entry point loops over the accounts
 * returned by AccountManager and rewrites that account's rows: product unit and category
 * references, stores moved to history, history time zones and history item links. The sync client
 * field is set only inside createTables, right before the background sync reads it, and one shared
 * instance is handed out by getInstance.
 */
package br.com.brarilia.shoppinglist.database;

import app.category.CategoryRepository;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.store.StoreDao2;

import app.ui2.AppUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.sync.ExclusionSync;

import app.collections.CollectionUtils;

import app.account.Account;
import app.account.AccountManager;

import session.AccountStore;

import app.history.HistoryReport;
import app.history.HistoryDescription;

import app.dao2.WearSyncClient;

import imagedb.ImageDao;

import units.UnitRepository;

import br.com.brarilia.shoppinglist.R;

public class DatabaseInitializer {

    /**
     * Used for resources, string arrays, shared preferences and for building every DAO and
     * repository in this class; getInstance stores the application context here.
     */
    private Context context;
    /**
     * Assigned in the constructor, so it points to the most recently constructed instance, whether
     * or not it came from getInstance.
     */
    public static DatabaseInitializer current;
    /**
     * Lazily created singleton behind getInstance.
     */
    private static DatabaseInitializer instance;
    /**
     * Wear sync client; null until createTables assigns it, and syncInBackground dereferences it,
     * so the background sync must not start before that assignment.
     */
    private WearSyncClient sync;
    /**
     * Source of the per-user sequence numbers returned by getSequence and getAccountId.
     */
    private AccountStore accountStore;

    /**
     * Registers itself in the static current field and creates the AccountStore that backs
     * getSequence.
     */
    public DatabaseInitializer(Context context) {
        this.context = context;
        this.current = this;
        this.accountStore = new AccountStore(context);
    }

    /**
     * Runs the deletion sync for the client's node id on a new plain thread, so the caller,
     * usually createTables, returns without waiting for the sync.
     */
    private void syncInBackground() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                sync.syncDeletions(sync.getNodeId());
            }
        }).start();
    }

    /**
     * Synchronized on the class, so concurrent first calls still build only one instance; it keeps
     * the application context rather than the caller's context.
     */
    public static synchronized DatabaseInitializer getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseInitializer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized on this instance, so two threads asking for a sequence at the same moment are
     * served one after the other through AccountStore.nextSequence.
     */
    public synchronized long getSequence(long userId) {
        return accountStore.nextSequence(userId);
    }

    /**
     * Each database accessor goes through the AppRoomDatabase singleton's open helper, so all of
     * them share Room's connection.
     */
    public SupportSQLiteDatabase getWritableDatabase() {
        return AppRoomDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    public SupportSQLiteDatabase getReadableDatabase() {
        return AppRoomDatabase.getInstance(context).getOpenHelper().getReadableDatabase();
    }

    /**
     * openDatabase, openWritableDatabase and getDatabase all delegate to getWritableDatabase; none
     * of them opens a separate connection.
     */
    public SupportSQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    public SupportSQLiteDatabase openWritableDatabase() {
        return getWritableDatabase();
    }

    public SupportSQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Opens the database, which makes Room create or migrate it.
     */
    public void initialize() {
        getWritableDatabase();
    }

    /**
     * The SEQUENCIAL value that a new row of the user carries.
     */
    public long getAccountId(long userId) {
        // Delegates to getSequence, so it shares that method's locking and its AccountStore
        // counter.
        return getSequence(userId);
    }

    /**
     * Empty, like close, closeDatabase and release below.
     */
    public void onOpen(){}

    // Room keeps its connection open for the whole process, so closing does nothing.
    public void close(){}

    public void closeDatabase(){}

    public void release(){}

    /**
     * Runs fixProductReferences for every account returned by the query; an exception thrown by
     * the account query is printed and ends the loop for the remaining accounts.
     */
    public void fixAllProductReferences(SupportSQLiteDatabase db) {
        AccountManager accountManager = new AccountManager(context, null);
        try {
            List<Account> accounts = accountManager.queryAccounts(db, 0, true);
            for(Account account : accounts) {
                fixProductReferences(db, account.getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Repoints a user's products whose unit and category ids both belong to other users' rows to
     * the user's own unit and category with the same name. It falls back to the user's default
     * unit or category when no name or no match is found. The unit and category repositories are
     * switched between user 0 and userId for every row, so their user setting must be restored
     * before each by-name lookup. Any exception is printed and stops the rest of this user's
     * products.
     */
    private void fixProductReferences(SupportSQLiteDatabase db, long userId) {
        String stringUserId = String.valueOf(userId);
        // The same user id fills the three placeholders in order: the unit owner test, the
        // category owner test and the product owner test.
        String[] selectionArgs = new String[]{stringUserId, stringUserId, stringUserId};
        UnitRepository unitRepo = new UnitRepository(context);
        CategoryDao categoryDao = new CategoryDao(context);

        try {
            // Selects only products where both conditions hold, unit owned by another user and
            // category owned by another user, and that already carry a SEQUENCIAL value; a product
            // with just one foreign reference is left as it is.
            Cursor cursor = db.query("SELECT PRODUTOS._id, UNIDADE, CATEGORIA " +
                    " FROM PRODUTOS AS PRODUTOS WHERE PRODUTOS.UNIDADE IN " +
                    "(SELECT UNIDADES._ID FROM UNIDADES AS UNIDADES WHERE UNIDADES.USUARIO_ID <> ?) AND" +
                    "\t\tPRODUTOS.CATEGORIA IN (SELECT CATEGORIAS._ID FROM CATEGORIAS AS CATEGORIAS WHERE CATEGORIAS.USUARIO_ID <> ?) AND " +
                    "\t\tPRODUTOS.USUARIO_ID = ? AND" +
                    "\t\tPRODUTOS.SEQUENCIAL IS NOT NULL", selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    long productId = cursor.getLong(cursor.getColumnIndex("_id"));
                    long productUnitId = cursor.getLong(cursor.getColumnIndex("UNIDADE"));
                    long productCategoryId = cursor.getLong(cursor.getColumnIndex("CATEGORIA"));
                    // Names are read with the repositories set to user 0, and the matching ids are
                    // searched again after switching to userId.
                    unitRepo.setUserId(0L);
                    categoryDao.setUserId(0L);
                    String productUnitName = unitRepo.queryNameById(db, productUnitId);
                    String productCategoryName = categoryDao.findCategoryName(db, productCategoryId);
                    unitRepo.setUserId(userId);
                    categoryDao.setUserId(userId);
                    // A null name short-circuits to 0 instead of calling the by-name lookup.
                    long unitId = productUnitName != null ? unitRepo.findIdByName(db, productUnitName) : 0;
                    long categoryId = productCategoryName != null ? categoryDao.findCategoryIdByName(db, productCategoryName) : 0;
                    // Example: a product whose old unit is named "kg" gets the user's own "kg" id;
                    // if the user has no "kg" the lookup returns 0, and the product gets the
                    // user's default unit instead.
                    if (unitId == 0 || productUnitName == null) {
                        unitId = unitRepo.queryDefaultUnitId(db);
                    }
                    if (categoryId == 0 || productCategoryName == null) {
                        categoryId = categoryDao.findDefaultCategoryId(db);
                    }
                    ContentValues values = new ContentValues();
                    values.put("UNIDADE", unitId);
                    values.put("CATEGORIA", categoryId);
                    // Conflict algorithm 2 is SQLiteDatabase.CONFLICT_ABORT; the USUARIO_ID
                    // condition keeps the update from touching another user's row with the same
                    // _id.
                    db.update("PRODUTOS", 2, values, "_id = " + productId + " AND USUARIO_ID = " + userId, null);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves each raw-resource image named in db_seed_product_images as image type 1 for user id.
     * It applies the same "!CATEGORIA" marker rule that insertDefaultProducts uses on the product
     * array, so only the positions holding products are read.
     */
    public void importRawResources(SupportSQLiteDatabase db, long id){
        String[] images = context.getResources().getStringArray(R.array.db_seed_product_images);
        boolean pular = false;
        for(int i = 0; i < images.length; i++){
            // the entry right after a "!CATEGORIA" marker is skipped, as is the marker itself
            boolean importImage;
            if(pular){
                pular = false;
                importImage = false;
            }else{
                importImage = true;
            }
            // Example: for ["a", "!CATEGORIA", "Dairy", "b"], entry "a" is imported, the marker
            // sets pular, "Dairy" is skipped because pular was set, and "b" is imported.
            if(images[i].equals("!CATEGORIA") && !pular){
                importImage = false;
                pular = true;
            }
            if(importImage){
                // A name with no raw resource gives null, and then no text is read and no image
                // row is written.
                byte[] image = readRawBytes(images[i]);
                if(image != null) {
                    String description = readRawText(images[i]);
                    saveImage(db, description, image, 1, id);
                }
            }
        }
    }

    /**
     * The order follows the ids each step needs. The categories list comes before the products
     * list that stores its id, and the products list before the store that references it. Units
     * and categories must exist before products look up their defaults, and lists need the store
     * id. The category order per store comes last because it reads both the categories and the
     * stores.
     */
    public void insertDefaultData(SupportSQLiteDatabase db, long id){
        long categoriesListId = insertDefaultCategoriesList(db, id);
        long productsListId = insertDefaultProductsList(db, id, categoriesListId);
        long storeId = insertStore(db, id, productsListId);
        insertDefaultUnits(db, id);
        insertDefaultCategories(db, id, categoriesListId);
        insertDefaultLists(db, id, storeId);
        insertDefaultProducts(db, id, categoriesListId, productsListId);
        insertCategoryStoreOrder(db, id);
    }

    /**
     * Creates the additional tables and triggers, then seeds the local account 0 and starts the
     * wear deletion sync. Everything runs in one try block, so the first exception skips all later
     * steps, including seeding and sync, and is only printed.
     */
    public void createTables(SupportSQLiteDatabase db){
        try {
            // commit writes USUARIO_ID = 0 to the "preferences" file synchronously before any
            // table is created.
            SharedPreferences pref = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong("USUARIO_ID", 0);
            edit.commit();
            // A single settings table whose column defaults apply to the row that insertSettings
            // adds later, for every column that method does not set.
            db.execSQL("CREATE TABLE CONFIGURACOES ( ROTACAO_TELA INTEGER NOT NULL DEFAULT 0, " +
                    "LEMBRAR_PRECO INTEGER NOT NULL DEFAULT 1, " +
                    "CAMPO_VALOR_FORMATACAO_AUTOMATICA INTEGER NOT NULL DEFAULT 0, " +
                    "SIMBOLO_MOEDA TEXT NOT NULL DEFAULT '',  " +
                    "HABILITAR_ENTRADA_VOZ INTEGER NOT NULL DEFAULT 1, " +
                    "HABILITAR_BARCODE INTEGER NOT NULL DEFAULT 1)");
            db.execSQL( "CREATE TABLE TABELAS_SINCRONIZACAO ( " +
                    "USUARIO_ID INTEGER, " +
                    "CHAVE TEXT, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");
            db.execSQL("CREATE TABLE LISTAS_RECEBIDAS ( " +
                    " _id INTEGER PRIMARY KEY, " +
                    "USUARIO_ID INTEGER, " +
                    "NOME_LISTA TEXT, " +
                    "REMETENTE TEXT, " +
                    "EMAIL_REMETENTE TEXT, " +
                    "MENSAGEM TEXT, " +
                    "DATA INTEGER, " +
                    "DESTINATARIOS TEXT, " +
                    "TIPO INTEGER, " +
                    "VISUALIZADA INTEGER DEFAULT 0, " +
                    "SINCRONIZAR_VISUALIZADA INTEGER DEFAULT 0, " +
                    "STATUS INTEGER DEFAULT 0, " +
                    "DATA_RECEBIMENTO INTEGER, " +
                    "NOTIFICAR INTEGER DEFAULT 0," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")"
            );
            // Received list items copy names, not ids, of product, unit and category; HAVE_TAX and
            // HAVE_COUPON are limited to 0 or 1 and COUPON_TYPE must be positive, and items are
            // deleted with their received list.
            db.execSQL("CREATE TABLE ITENS_LISTAS_RECEBIDAS ( " +
                    "USUARIO_ID INTEGER, " +
                    "LISTA_ID INTEGER NOT NULL, " +
                    "NOME_PRODUTO TEXT, " +
                    "NOME_UNIDADE TEXT, " +
                    "NOME_CATEGORIA TEXT, " +
                    "QUANTIDADE REAL, " +
                    "CHECADO INTEGER, " +
                    "ORDEM INTEGER, " +
                    "VALOR REAL, " +
                    "HAVE_TAX INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_TAX IN (0,1)), " +
                    "HAVE_COUPON INTEGER NOT NULL DEFAULT 0 CHECK(HAVE_COUPON IN (0,1)), " +
                    "TAX REAL NOT NULL DEFAULT 0, " +
                    "COUPON REAL NOT NULL DEFAULT 0, " +
                    "COUPON_TYPE INTEGER NOT NULL DEFAULT 1 CHECK(COUPON_TYPE > 0), " +
                    "MULTIPLICAR_VALOR INTEGER, " +
                    "OBSERVACAO TEXT, " +
                    "FOTO BLOB, " +
                    "FOTO_ALTERNATIVA BLOB, " +
                    "IMAGEM_ID_UNICO TEXT, " +
                    "PRICE_UNIT_NAME TEXT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(LISTA_ID) REFERENCES LISTAS_RECEBIDAS(_id) ON DELETE CASCADE" +
                    ")"
                    );
            db.execSQL("CREATE TABLE TIME_ZONES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "TIMEZONE_ID TEXT NOT NULL DEFAULT '', " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");
            // TIMEZONE_ID uses ON DELETE RESTRICT, so a TIME_ZONES row cannot be deleted while a
            // price still references it, while deleting a store, product or account removes its
            // prices.
            db.execSQL("CREATE TABLE PRODUCT_STORE_PRICE (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "STORE_ID INTEGER NOT NULL, " +
                    "PRODUCT_ID INTEGER NOT NULL, " +
                    "PRICE REAL NOT NULL DEFAULT 0, " +
                    "UNIT TEXT NOT NULL DEFAULT '', " +
                    "PURCHASE_DATE INTEGER NOT NULL, " +
                    "TIMEZONE_ID INTEGER NOT NULL, " +
                    "TIMEZONE_OFFSET INTEGER NOT NULL DEFAULT 0, " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(PRODUCT_ID) REFERENCES PRODUTOS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(TIMEZONE_ID) REFERENCES TIME_ZONES(_id) ON DELETE RESTRICT," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            db.execSQL("CREATE TABLE CATEGORY_STORE_ORDER (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "STORE_ID INTEGER NOT NULL, " +
                    "CATEGORY_ID INTEGER NOT NULL, " +
                    "ORDEM INTEGER NOT NULL, " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(CATEGORY_ID) REFERENCES CATEGORIAS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            db.execSQL("CREATE TABLE SELECTED_STORE (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "STORE_ID INTEGER NOT NULL, " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            db.execSQL("CREATE TABLE SELECTED_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "STORE_ID INTEGER NOT NULL, " +
                    "LIST_ID INTEGER NOT NULL, " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(LIST_ID) REFERENCES LISTAS(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(STORE_ID) REFERENCES STORE(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            db.execSQL("CREATE TABLE STORE_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "NAME TEXT NOT NULL, " +
                    "NORMALIZED_NAME TEXT NOT NULL, " +
                    "ORDEM INTEGER NOT NULL DEFAULT 1, " +
                    "ID_GLOBAL INTEGER, " +
                    "SINCRONIZAR INTEGER NOT NULL DEFAULT 1, " +
                    "USUARIO_ID INTEGER NOT NULL, " +
                    "SEQUENCIAL INTEGER," +
                    "FOREIGN KEY(USUARIO_ID) REFERENCES CONTAS_USUARIOS(_id) ON DELETE CASCADE" +
                    ")");

            // Before a unit is deleted, every product and list item that references it, as unit or
            // as price unit, is moved to the owner's unit with PADRAO = 1. Deleting that default
            // unit itself leaves those columns set to the subquery's result for the remaining
            // rows, which is the deleted id at that point.
            db.execSQL("CREATE TRIGGER DELETE_UNIDADES BEFORE DELETE ON UNIDADES BEGIN " +
                    "    UPDATE PRODUTOS SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.UNIDADE = OLD._id;" +
                    "    UPDATE PRODUTOS SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE PRODUTOS.PRICE_UNIT_ID = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET UNIDADE = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.UNIDADE = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET PRICE_UNIT_ID = (SELECT UNIDADES._id FROM UNIDADES WHERE UNIDADES.USUARIO_ID = OLD.USUARIO_ID AND UNIDADES.PADRAO = 1) WHERE ITENS_LISTA.PRICE_UNIT_ID = OLD._id;" +
                    " END");
            // Same reassignment for categories, but the replacement is the default category of the
            // same owner and the same categories list.
            db.execSQL("CREATE TRIGGER DELETE_CATEGORIAS BEFORE DELETE ON CATEGORIAS BEGIN " +
                    "    UPDATE PRODUTOS SET CATEGORIA = (SELECT CATEGORIAS._id FROM CATEGORIAS WHERE CATEGORIAS.USUARIO_ID = OLD.USUARIO_ID AND CATEGORIAS.PADRAO = 1 AND CATEGORIAS.CATEGORIES_LIST_ID = OLD.CATEGORIES_LIST_ID) WHERE PRODUTOS.CATEGORIA = OLD._id;" +
                    "    UPDATE ITENS_LISTA SET CATEGORIA = (SELECT CATEGORIAS._id FROM CATEGORIAS WHERE CATEGORIAS.USUARIO_ID = OLD.USUARIO_ID AND CATEGORIAS.PADRAO = 1 AND CATEGORIAS.CATEGORIES_LIST_ID = OLD.CATEGORIES_LIST_ID) WHERE ITENS_LISTA.CATEGORIA = OLD._id;" +
                    " END");
            // Deleting a products list deletes the stores that use it; DELETE_CATEGORIES_LISTS
            // below deletes products lists, which in turn fires this trigger.
            db.execSQL("CREATE TRIGGER DELETE_PRODUCTS_LISTS BEFORE DELETE ON PRODUCTS_LISTS BEGIN " +
                    "    DELETE FROM STORE WHERE PRODUCTS_LIST_ID = OLD._id AND USUARIO_ID = OLD.USUARIO_ID;" +
                    " END");
            db.execSQL("CREATE TRIGGER DELETE_CATEGORIES_LISTS BEFORE DELETE ON CATEGORIES_LISTS BEGIN " +
                    "    DELETE FROM PRODUCTS_LISTS WHERE CATEGORIES_LIST_ID = OLD._id AND USUARIO_ID = OLD.USUARIO_ID;" +
                    " END");
            // Fires only when a store switches from one non-null products list to a different one;
            // a change to or from NULL makes the WHEN condition false, so list items are kept in
            // those cases. Example: a store moving from list 3 to list 5 loses the items of every
            // list attached to it.
            db.execSQL("CREATE TRIGGER UPDATE_STORE_PRODUCTS_LIST_ID BEFORE UPDATE OF PRODUCTS_LIST_ID ON STORE FOR EACH ROW " +
                    "WHEN OLD.PRODUCTS_LIST_ID IS NOT NULL AND NEW.PRODUCTS_LIST_ID <> OLD.PRODUCTS_LIST_ID BEGIN " +
                    "    DELETE FROM ITENS_LISTA WHERE LISTA_ID IN (SELECT LISTAS._ID FROM LISTAS WHERE LISTAS.STORE_ID = OLD._ID AND LISTAS.USUARIO_ID = OLD.USUARIO_ID);" +
                    " END");
            // Before inserting a barcode, deletes the same user's barcodes that either have the
            // same code on a product in the new product's products list, or belong to the same
            // product. As a result each code stays unique within a products list, and a product
            // keeps only its newest barcode.
            db.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_INSERT BEFORE INSERT ON CODIGO_BARRAS BEGIN     DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t \tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; END");
            // Same rule on update, except that the row being updated is excluded so it does not
            // delete itself.
            db.execSQL("CREATE TRIGGER DELETE_BARCODE_BEFORE_UPDATE BEFORE UPDATE ON CODIGO_BARRAS BEGIN     DELETE\t\tFROM CODIGO_BARRAS\t\tWHERE _id in ( SELECT CODIGO_BARRAS._id\t\t\t\t\t \tFROM CODIGO_BARRAS JOIN PRODUTOS ON ( CODIGO_BARRAS.PRODUTO_ID = PRODUTOS._ID AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t (CODIGO = NEW.CODIGO AND\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  PRODUTOS.PRODUCTS_LIST_ID = (SELECT PRODUCTS_LIST_ID\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tFROM PRODUTOS\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE _id = NEW.PRODUTO_ID) OR PRODUTO_ID = NEW.PRODUTO_ID) AND CODIGO_BARRAS._id <> OLD._id AND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID))\t\tAND CODIGO_BARRAS.USUARIO_ID = NEW.USUARIO_ID; END");
            // The account row comes first because the seeded rows store USUARIO_ID 0 and the
            // tables above reference CONTAS_USUARIOS with foreign keys.
            insertDefaultAccount(db);
            importRawResources(db, 0);
            insertDefaultData(db, 0);
            insertSettings(db);
            // The sync client must be assigned before syncInBackground, whose thread reads the
            // field.
            sync = new WearSyncClient(context);
            syncInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bytes through an ImageDao bound to user id and returns the id ImageDao gives
     * back; both callers pass type 1.
     */
    private long saveImage(SupportSQLiteDatabase db, String description, byte[] data, int tipoImagem, long id){
        ImageDao imageDao = new ImageDao(context, id);
        return imageDao.insertImage(db, description, data, tipoImagem);
    }

    /**
     * Both default lists take their name from the same string resource, and NORMALIZED_NAME is the
     * search-normalized name in lower case.
     */
    private long insertDefaultCategoriesList(SupportSQLiteDatabase db, long id){
        ContentValues values = new ContentValues();
        String name = context.getString(R.string.db_default_list_name);
        String normalizedName = AppUtils.normalizeSearchText(context, name).toLowerCase();
        values.put("NAME", name);
        values.put("NORMALIZED_NAME", normalizedName);
        values.put("USUARIO_ID", id);
        values.put("SINCRONIZAR", 1);
        return db.insert("CATEGORIES_LISTS", 2, values);
    }

    /**
     * Links the new products list to the categories list whose id is passed in; returns the
     * insert's row id.
     */
    private long insertDefaultProductsList(SupportSQLiteDatabase db, long id, long categoriesListId){
        ContentValues values = new ContentValues();
        String name = context.getString(R.string.db_default_list_name);
        String normalizedName = AppUtils.normalizeSearchText(context, name).toLowerCase();
        values.put("NAME", name);
        values.put("NORMALIZED_NAME", normalizedName);
        values.put("CATEGORIES_LIST_ID", categoriesListId);
        values.put("USUARIO_ID", id);
        values.put("SINCRONIZAR", 1);
        return db.insert("PRODUCTS_LISTS", 2, values);
    }

    /**
     * Creates the required default store with no products list attached.
     */
    private long insertDefaultStore(SupportSQLiteDatabase db, long id) {
        return insertStore(db, id, 0);
    }

    private long insertStore(SupportSQLiteDatabase db, long id, long productsListId) {
        ContentValues values = new ContentValues();
        String name = context.getString(R.string.db_default_store_name);
        String normalizedName = AppUtils.normalizeSearchText(context, name).toLowerCase();
        values.put("NAME", name);
        values.put("NORMALIZED_NAME", normalizedName);
        // A productsListId of 0 or less leaves PRODUCTS_LIST_ID out of the insert, so the column
        // gets its table default.
        if(productsListId > 0) {
            values.put("PRODUCTS_LIST_ID", productsListId);
        }
        // REQUIRED = 1 marks the store that getRequiredStoreId looks for and that
        // moveStoresToHistory keeps.
        values.put("REQUIRED", 1);
        values.put("USUARIO_ID", id);
        values.put("SINCRONIZAR", 1);
        return db.insert("STORE", 2, values);
    }

    /**
     * The first category name becomes the hidden default category (PADRAO 1, VISIVEL 0); every
     * later one is visible and not default. ORDEM is the array index, so the default sits at 0.
     */
    private void insertDefaultCategories(SupportSQLiteDatabase db, long id, long categoriesListId){
        String categories[] = context.getResources().getStringArray(R.array.default_category_names);
        boolean defaultCategory = true;
        boolean visible = false;
        for(int i = 0; i < categories.length; i++){
            ContentValues values = new ContentValues();
            values.put("NOME", categories[i]);
            values.put("VISIVEL", visible ? 1 : 0);
            values.put("PADRAO", defaultCategory ? 1 : 0);
            values.put("ORDEM", i);
            values.put("CATEGORIES_LIST_ID", categoriesListId);
            values.put("USUARIO_ID", id);
            db.insert("CATEGORIAS", 2, values);
            defaultCategory = false;
            visible = true;
        }
    }

    /**
     * Only screen rotation and price memory are set; ROTACAO_TELA is 1 when the portrait_only
     * resource is true, and the remaining columns take their table defaults.
     */
    private void insertSettings(SupportSQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("ROTACAO_TELA", context.getResources().getBoolean(R.bool.portrait_only) ? 1 : 0);
        values.put("LEMBRAR_PRECO", 0);
        db.insert("CONFIGURACOES", 2, values);
    }

    /**
     * The local account is inserted with the fixed _id 0 that createTables passes as the owner of
     * all seeded rows.
     */
    private void insertDefaultAccount(SupportSQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("_id", 0);
        values.put("NOME", context.getString(R.string.db_local_account_name));
        values.put("EMAIL", context.getString(R.string.db_local_account_email));
        values.put("IDIOMA", AppUtils.getResourceString(context));
        values.put("PRONTA_PARA_UTILIZACAO", 1);
        values.put("RECEBER_LISTAS", 0);
        values.put("RECEBER_NOTIFICACAO", 0);
        db.insert("CONTAS_USUARIOS", 2, values);
    }

    /**
     * The first seed list becomes the default list, and every list is active, has ORDEM 1 and
     * belongs to storeId.
     */
    private void insertDefaultLists(SupportSQLiteDatabase db, long id, long storeId){
        String lists[] = context.getResources().getStringArray(R.array.db_seed_lists);
        boolean defaultList = true;
        for(int i = 0; i < lists.length; i++){
            ContentValues values = new ContentValues();
            values.put("NOME", lists[i]);
            values.put("ATIVA", 1);
            values.put("ORDEM", 1);
            values.put("PADRAO", defaultList ? 1 : 0);
            values.put("STORE_ID", storeId);
            values.put("USUARIO_ID", id);
            db.insert("LISTAS", 2, values);
            defaultList = false;
        }
    }

    /**
     * Adds one CATEGORY_STORE_ORDER row for every pair of the user's categories and stores,
     * copying the category's ORDEM. Example: 3 categories and 2 stores give 6 rows. Existing rows
     * are not checked, so calling it twice for the same user adds the pairs again.
     */
    public void insertCategoryStoreOrder(SupportSQLiteDatabase db, long userId){
        String COL_ORDEM = "ORDEM";
        String[] columns = {"_id", COL_ORDEM};
        String[] args = {String.valueOf(userId)};
        StoreDao2 storeDao2 = new StoreDao2(context);
        storeDao2.setUserId(userId);
        // Store ids are read once before walking the categories cursor, and the same list is
        // reused for every category.
        List<Long> stores = storeDao2.queryStoreIds(db);
        Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("CATEGORIAS").columns(columns).selection("USUARIO_ID = ?", args).create());
        if(cursor.moveToFirst()){
            do{
                long categoryId = cursor.getLong(cursor.getColumnIndex("_id"));
                int order = cursor.getInt(cursor.getColumnIndex(COL_ORDEM));
                for(Long storeId : stores) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("CATEGORY_ID", categoryId);
                    contentValues.put("STORE_ID", storeId);
                    contentValues.put("USUARIO_ID", userId);
                    contentValues.put("ORDEM", order);
                    contentValues.put("SINCRONIZAR", 1);
                    db.insert("CATEGORY_STORE_ORDER", 2, contentValues);
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Runs restoreStoresForUser for every account returned by the query; per-user errors are
     * caught inside that method.
     */
    public void restoreStoresForAllUsers(SupportSQLiteDatabase db) {
        AccountManager accountManager = new AccountManager(context, null);
        try {
            List<Account> accounts = accountManager.queryAccounts(db, 0, false);
            for(Account account : accounts) {
                restoreStoresForUser(db, account.getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the required default store, then one non-required store for each store description
     * found in the user's history. An exception stops the remaining descriptions for this user and
     * is printed.
     */
    public void restoreStoresForUser(SupportSQLiteDatabase db, long userId) {
        try {
            HistoryReport historyRepo = new HistoryReport(context);
            historyRepo.setUserId(userId);
            // This store gets REQUIRED 1 and no products list, whereas the loop's inserts set
            // neither column.
            insertDefaultStore(db, userId);
            List<HistoryDescription> storeDescriptions = historyRepo.getDescriptions(db);
            for(HistoryDescription item : storeDescriptions) {
                ContentValues values = new ContentValues();
                String normalizedName = AppUtils.normalizeSearchText(context, item.getDescription()).toLowerCase();
                values.put("NAME", item.getDescription());
                values.put("NORMALIZED_NAME", normalizedName);
                values.put("USUARIO_ID", userId);
                values.put("SINCRONIZAR", 1);
                db.insert("STORE", 2, values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks every account and recomputes its history rows' time zone data; an exception from one
     * account stops the accounts after it.
     */
    public void updateAllHistoryTimezones(SupportSQLiteDatabase db) {
        AccountManager accountManager = new AccountManager(context, null);
        try {
            List<Account> accounts = accountManager.queryAccounts(db, 0, false);
            for(Account account : accounts) {
                updateHistoryTimezones(db, account.getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stamps each history row of the user with the device's current default time zone ID, its UTC
     * offset at the row's date, and a history store id resolved from the store description. DATA
     * is read as seconds, which is why it is multiplied by 1000 before being turned into a Date.
     */
    public void updateHistoryTimezones(SupportSQLiteDatabase db, long userId) {
        String [] columns = {"_id", "DATA", "DESCRICAO"};
        String [] args = {String.valueOf(userId)};
        TimeZone timeZone = TimeZone.getDefault();
        Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("HISTORICO").columns(columns).selection("USUARIO_ID = ?", args).create());
        if(cursor.moveToFirst()){
            do{
                long historyItemId = cursor.getLong(cursor.getColumnIndex("_id"));
                long date = cursor.getLong(cursor.getColumnIndex("DATA"));
                String storeDescription = cursor.getString(cursor.getColumnIndex("DESCRICAO"));
                HistoryReport historyRepo = new HistoryReport(context);
                historyRepo.setUserId(userId);
                // The description is lowercased and trimmed before the lookup, so "Market " and
                // "market" resolve to the same history store id.
                long historyStoreId = historyRepo.getOrCreateStoreId(db, storeDescription.toLowerCase().trim());
                // offset in seconds, including daylight saving time at the stored date
                long dstOffset = timeZone.getRawOffset();
                // Example: raw offset 3600000 ms with a DST saving of 3600000 ms on a summer date
                // gives 7200000 ms, stored as 7200 seconds; a winter date in the same zone gives
                // 3600.
                if (timeZone.inDaylightTime(new Date(date * 1000))) {
                    dstOffset += timeZone.getDSTSavings();
                }
                dstOffset = dstOffset/1000;

                ContentValues values = new ContentValues();
                values.put("TIMEZONE_ID", timeZone.getID());
                values.put("TIMEZONE_OFFSET", dstOffset);
                values.put("HISTORY_STORE_ID", historyStoreId);
                values.put("SINCRONIZAR", 1);
                db.update("HISTORICO", 2, values, "_id = " + historyItemId, null);

            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Points every list of the user to the required store and flags the lists for sync; it needs a
     * required store to exist, which ensureRequiredStore provides in the migration.
     */
    public void linkListsToStore(SupportSQLiteDatabase db, long userId) {
        StoreDao2 storeDao2 = new StoreDao2(context);
        storeDao2.setUserId(userId);
        long storeId = storeDao2.getRequiredStoreId(db);
        ContentValues values = new ContentValues();
        values.put("STORE_ID", storeId);
        values.put("SINCRONIZAR", 1);
        db.update("LISTAS", 2, values, "USUARIO_ID = " + userId, null);
    }

    /**
     * Adds a default required store only when getRequiredStoreId reports 0, so a second call for
     * the same user adds no extra store.
     */
    private void ensureRequiredStore(SupportSQLiteDatabase db, long userId) {
        StoreDao2 storeDao2 = new StoreDao2(context);
        storeDao2.setUserId(userId);
        if (storeDao2.getRequiredStoreId(db) == 0) {
            insertDefaultStore(db, userId);
        }
    }

    /**
     * Copies the user's non-required stores into STORE_HISTORY, records their ids as sync
     * exclusions, then deletes them. The exclusions must be recorded before the DELETE, because
     * queryStoreIds can only return ids that still exist.
     */
    private void moveStoresToHistory(SupportSQLiteDatabase db, long userId) {
        db.execSQL("INSERT INTO STORE_HISTORY(NAME, NORMALIZED_NAME, ORDEM, SINCRONIZAR, USUARIO_ID) SELECT NAME, NORMALIZED_NAME, ORDEM, 1, USUARIO_ID\tFROM STORE WHERE USUARIO_ID = "
                + userId + " AND REQUIRED = 0");
        ExclusionSync exclusionSync = new ExclusionSync(context);
        exclusionSync.setUserId(userId);
        exclusionSync.setType(10);
        exclusionSync.setTableName("STORE");
        exclusionSync.setFilter("REQUIRED <> 1");
        StoreDao2 storeDao2 = new StoreDao2(context);
        storeDao2.setUserId(userId);
        exclusionSync.addExclusionsSequenced(db, CollectionUtils.toArray(storeDao2.queryStoreIds(db)), false);
        // Deletes the non-required stores, leaving only the required one for linkListsToStore and
        // insertCategoryStoreOrder.
        db.execSQL("DELETE FROM STORE WHERE USUARIO_ID = " + userId + " AND REQUIRED <> 1");
    }

    /**
     * Runs migrateStoresForUser for every account; because there is no per-user catch, a failure
     * stops the remaining accounts.
     */
    public void migrateStoresForAllUsers(SupportSQLiteDatabase db) {
        AccountManager accountManager = new AccountManager(context, null);
        try {
            List<Account> accounts = accountManager.queryAccounts(db, 0, false);
            for(Account account : accounts) {
                migrateStoresForUser(db, account.getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: stores are moved out and a required store ensured before lists are
     * linked to it. The category order is then built for the single remaining store, new default
     * categories and products lists are created, and all the user's categories, products and
     * stores are pointed at them.
     */
    public void migrateStoresForUser(SupportSQLiteDatabase db, long userId) {
        moveStoresToHistory(db, userId);
        ensureRequiredStore(db, userId);
        linkListsToStore(db, userId);
        insertCategoryStoreOrder(db, userId);
        long categoriesListId = insertDefaultCategoriesList(db, userId);
        long productsListId = insertDefaultProductsList(db, userId, categoriesListId);
        db.execSQL("UPDATE CATEGORIAS SET CATEGORIES_LIST_ID = " + categoriesListId + ", SINCRONIZAR = 1 WHERE USUARIO_ID = " + userId);
        db.execSQL("UPDATE PRODUTOS SET PRODUCTS_LIST_ID = " + productsListId + ", SINCRONIZAR = 1 WHERE USUARIO_ID = " + userId);
        // A store whose PRODUCTS_LIST_ID is still NULL, such as one made by insertDefaultStore,
        // does not meet the WHEN condition of UPDATE_STORE_PRODUCTS_LIST_ID, so its lists' items
        // are not deleted by this update.
        db.execSQL("UPDATE STORE SET PRODUCTS_LIST_ID = " + productsListId + ", SINCRONIZAR = 1 WHERE USUARIO_ID = " + userId);
    }

    /**
     * Runs updateItemHistory for every account and ignores whether any row was updated.
     */
    public void updateAllItemHistories(SupportSQLiteDatabase db) {
        AccountManager accountManager = new AccountManager(context, null);
        try {
            List<Account> accounts = accountManager.queryAccounts(db, 0, false);
            for(Account account : accounts) {
                updateItemHistory(db, account.getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each history item of the user, finds the product's category by the product name, or the
     * default category when no product matches. It then gets or creates history category, product
     * and unit ids from the lowercased, trimmed names and writes them back. Returns true if at
     * least one row was processed.
     */
    public boolean updateItemHistory(SupportSQLiteDatabase db, long userId) {
        String[] columns = {"_id", "NOME_PRODUTO", "USUARIO_ID", "UNIDADE"};
        String[] args = {String.valueOf(userId)};
        Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_HISTORICO").columns(columns).selection("USUARIO_ID = ?", args).create());
        boolean updated = false;
        if(cursor.moveToFirst()){
            do{
                long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
                long itemUserId = cursor.getLong(cursor.getColumnIndex("USUARIO_ID"));
                String productName = cursor.getString(cursor.getColumnIndex("NOME_PRODUTO"));
                String unitName = cursor.getString(cursor.getColumnIndex("UNIDADE"));
                CategoryDao categoryDao = new CategoryDao(context, itemUserId);
                HistoryReport historyRepo = new HistoryReport(context);
                historyRepo.setUserId(itemUserId);
                // A result of 0 or less means no product with this name was found for the item's
                // user.
                long productId = categoryDao.findProductIdByName(db, productName);
                // the product's category, or the default category when the product no longer exists
                String categoryName = productId > 0
                        ? categoryDao.findCategoryName(db, categoryDao.findProductCategoryId(db, productId))
                        : categoryDao.findCategoryName(db, categoryDao.findDefaultCategoryId(db));
                long historyCategoryId = historyRepo.getOrCreateCategoryId(db, categoryName.toLowerCase().trim());
                long historyProductId = historyRepo.getOrCreateProductId(db, productName.toLowerCase().trim());
                long historyUnitId = historyRepo.getOrCreateUnitId(db, unitName.toLowerCase().trim());
                ContentValues values = new ContentValues();
                values.put("HISTORY_CATEGORY_ID", historyCategoryId);
                values.put("HISTORY_PRODUCT_ID", historyProductId);
                values.put("HISTORY_UNIT_ID", historyUnitId);
                // Set per row, so one processed item is enough for the method to return true.
                updated = true;
                values.put("SINCRONIZAR", 1);
                db.update("ITENS_HISTORICO", 2, values, "_id = " + itemId + " AND USUARIO_ID = " + itemUserId, null);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return updated;
    }

    /**
     * Inserts the seed products in array order, each linked to the default unit, the current
     * category and, when a raw resource exists, an image saved first. Products before the first
     * "!CATEGORIA" marker go to the default category. The image array is indexed with the same i,
     * so it must be at least as long as the product array.
     */
    private void insertDefaultProducts(SupportSQLiteDatabase db, long id, long categoriesListId, long productsListId){
        long defaultCategUserOri = getDefaultCategory(db, id, categoriesListId);
        long unidadeId = getDefaultUnit(db, id);
        String[] produtos = context.getResources().getStringArray(R.array.db_seed_products);
        String[] produtosImagens = context.getResources().getStringArray(R.array.db_seed_product_images);
        // Example: ["Rice", "!CATEGORIA", "Dairy", "Milk"] inserts Rice under the default
        // category, inserts nothing for the marker or for "Dairy", and inserts Milk under the id
        // found for "Dairy".
        long categoriaId = defaultCategUserOri;
        boolean proximaCategoria = false;
        for(int i = 0; i < produtos.length; i++){
            // a "!CATEGORIA" marker announces that the next entry is a category name
            boolean inserir;
            if(proximaCategoria){
                // The category name is resolved through CategoryRepository.queryIdByName for this
                // user and categories list, and that id is used for every following product until
                // the next marker.
                categoriaId = findOrCreateCategory(db, produtos[i], id, categoriesListId);
                proximaCategoria = false;
                inserir = false;
            }else{
                inserir = true;
            }
            if(produtos[i].equals("!CATEGORIA") && !proximaCategoria){
                inserir = false;
                proximaCategoria = true;
            }
            if(inserir) {
                Long imagemId = null;
                byte[] image = readRawBytes(produtosImagens[i]);
                if(image != null){
                    String description = readRawText(produtosImagens[i]);
                    imagemId = saveImage(db, description, image, 1, id);
                }
                ContentValues values = new ContentValues();
                String produto = produtos[i];
                // FOTO_PADRAO is 1 only when a seed image was found; IMAGEM_ID stays null
                // otherwise.
                boolean fotoPadrao = image != null;
                // CATEGORIA_PADRAO is stored as 0 when the product sits in the default category
                // and 1 when a marker moved it to another category.
                boolean padrao = categoriaId == defaultCategUserOri;
                String nomeNormalizado = AppUtils.normalizeText(produto);
                values.put("NOME", produto);
                values.put("NOME_NORMALIZADO", nomeNormalizado.toLowerCase());
                values.put("UNIDADE", unidadeId);
                values.put("CATEGORIA", categoriaId);
                values.put("ATIVO", 1);
                values.put("ORDEM", 1);
                values.put("IMAGEM_ID", imagemId);
                values.put("FOTO_PADRAO", fotoPadrao ? 1 : 0);
                values.put("CATEGORIA_PADRAO", padrao ? 0 : 1);
                values.put("SISTEMA", 1);
                values.put("PRODUCTS_LIST_ID", productsListId);
                values.put("USUARIO_ID", id);
                db.insert("PRODUTOS", 2, values);
            }
        }
    }

    /**
     * Reads the raw resource named after the image name plus "_id" and turns its bytes into a
     * String with the platform default charset.
     */
    private String readRawText(String name) {
        int resourceHash = context.getResources().getIdentifier(name + "_id", "raw", context.getPackageName());
        byte [] data = null;
        if(resourceHash > 0){
            data = AppUtils.readAllBytes(context.getResources().openRawResource(resourceHash));
        }
        return new String(data);
    }

    /**
     * Looks up a raw resource by name and reads all its bytes; an empty name skips the lookup, and
     * getIdentifier returning 0 for an unknown name leaves the result null.
     */
    private byte[] readRawBytes(String name) {
        int resourceHash = 0;
        byte [] data = null;
        if(!name.equalsIgnoreCase("")) {
            resourceHash = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            if(resourceHash > 0){
                data = AppUtils.readAllBytes(context.getResources().openRawResource(resourceHash));
            }
        }
        return data;
    }

    /**
     * The first seed unit becomes the default (PADRAO 1); every unit has ORDEM 1.
     */
    private void insertDefaultUnits(SupportSQLiteDatabase db, long id){
        String[] unidades = context.getResources().getStringArray(R.array.db_seed_units);
        boolean defaultUnit = true;
        for(int i = 0; i < unidades.length; i++){
            ContentValues values = new ContentValues();
            // MULTIPLICAR_VALOR is 0 only for "g" and "ml" in any letter case, and 1 otherwise.
            // Example: "kg" gives 1 and "ML" gives 0.
            boolean multiplicarValor = !(unidades[i].equalsIgnoreCase("g") || unidades[i].equalsIgnoreCase("ml"));
            values.put("NOME", unidades[i]);
            values.put("MULTIPLICAR_VALOR", multiplicarValor ? 1 : 0);
            values.put("PADRAO", defaultUnit ? 1 : 0);
            values.put("ORDEM", 1);
            values.put("USUARIO_ID", id);
            db.insert("UNIDADES", 2, values);
            defaultUnit = false;
        }
    }

    /**
     * Default category id of the given user within the given categories list, as returned by
     * CategoryRepository.queryDefaultId.
     */
    private long getDefaultCategory(SupportSQLiteDatabase db, long id, long categoriesListId){
        CategoryRepository repository = new CategoryRepository(context, id, categoriesListId);
        return repository.queryDefaultId(db);
    }

    /**
     * Default unit id of the given user, as returned by UnitRepository.queryDefaultUnitId.
     */
    private long getDefaultUnit(SupportSQLiteDatabase db, long id){
        UnitRepository repository = new UnitRepository(context, id);
        return repository.queryDefaultUnitId(db);
    }

    /**
     * Resolves a category name to an id within the given user and categories list through
     * CategoryRepository.queryIdByName.
     */
    private long findOrCreateCategory(SupportSQLiteDatabase db, String name, long userId, long categoriesListId){
        CategoryRepository repository = new CategoryRepository(context, userId, categoriesListId);
        return repository.queryIdByName(db, name);
    }
}
