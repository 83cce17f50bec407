/*
 * Stores and reads shopping lists in a SQLite database, scoped by the user id and store id held on
 * each instance. Most methods get the shared database from DatabaseInitializer.getInstance, run a
 * query or update filtered by those ids, read the cursor, and then call onOpen on the initializer.
 * The SELECTED_LIST table maps a user and store pair to a chosen list. selectList writes that
 * mapping, getOrCreateSelectedList reads it and falls back to the lowest list id, and listExists
 * and getListName build on that result. List totals join items to unit rows and price each item
 * through UnitConverter and ItemMapper. resetAllListStatus builds a separate repository for each
 * account and store pair, so this instance's ids are left untouched.
 */
package app.lists;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.Account;
import app.account.AccountManager;
import app.dao2.ItemMapper;
import app.dao2.ListItemManager;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.device.UnitConverter;
import app.store.Store;
import app.store.StoreDao2;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.shared.Lista;

import pelnozo.PremiumManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user and store ids that later queries filter on; the constructors set them, and the
 * setters change the scope of every call made afterwards.
 */
public class ListRepository {

    private Context context;
    /**
     * Scopes SELECTED_LIST lookups, new lists and list-level queries; item counts and totals
     * filter only by user and list id.
     */
    private Long storeId;
    /**
     * Bound as a string parameter into almost every WHERE or JOIN clause below.
     */
    private Long userId;

    /**
     * The user id is set before the store id on purpose, because getDefaultStoreId hands getUserId
     * to StoreDao2 to find that user's selected store.
     */
    public ListRepository(Context context) {
        this.context = context;
        setUserId(AppUtils.getUserId(context));
        setStoreId(getDefaultStoreId());
    }

    /**
     * Returns a primitive long, which setStoreId boxes; the value is whatever StoreDao2 reports as
     * selected for the current user.
     */
    private long getDefaultStoreId() {
        StoreDao2 storeDao2 = new StoreDao2(context);
        storeDao2.setUserId(getUserId());
        return storeDao2.getSelectedStoreId();
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Targets an explicit account and store without consulting AppUtils or StoreDao2;
     * resetAllListStatus uses it to visit every account and store pair.
     */
    public ListRepository(Context context, long userId, long storeId) {
        this.context = context;
        setUserId(userId);
        setStoreId(storeId);
    }

    /**
     * Performs an upsert of the SELECTED_LIST row for the current user and store, so each pair
     * keeps a single chosen list id that later reads resolve.
     */
    public void selectList(long listaId) {
        String[] parametros = {String.valueOf(getUserId()), String.valueOf(getStoreId())};

        ContentValues values = null;
        SupportSQLiteDatabase db = null;

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);

        db = databaseInitializer.getReadableDatabase();
        // The lookup and the write run in one transaction, so the decision between insert and
        // update and the write itself commit or roll back together.
        db.beginTransaction();

        try {
            long listaIdSelected = querySelectedListId(db);

            // querySelectedListId returns 0 when no row exists for this user and store, which
            // takes the insert branch. A later call then finds that row and updates it instead.
            if (listaIdSelected == 0) {
                insertSelectedList(db, listaId);
            } else {
                values = new ContentValues();
                values.put("LIST_ID", listaId);
                // The WHERE clause uses the user and store placeholders in the same order as
                // parametros.
                db.update("SELECTED_LIST",
                        SQLiteDatabase.CONFLICT_ABORT,
                        values,
                        "USUARIO_ID = ? AND STORE_ID = ?",
                        parametros);
            }
            // This line is reached only when no exception was thrown. Without it, endTransaction
            // in the finally block rolls back, and any error is only printed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs before onOpen, so the transaction is closed on both the success
            // path and the failure path.
            db.endTransaction();
            databaseInitializer.onOpen();
        }

    }

    /**
     * Uses the caller's database handle and transaction and does not catch anything, so an insert
     * failure reaches the caller's catch block.
     */
    private void insertSelectedList(SupportSQLiteDatabase db, long listaId) {
        ContentValues values;
        values = new ContentValues();
        values.put("STORE_ID", getStoreId());
        values.put("LIST_ID", listaId);
        values.put("USUARIO_ID", getUserId());
        db.insert("SELECTED_LIST",
                SQLiteDatabase.CONFLICT_ABORT,
                values);
    }

    /**
     * Updates only a list owned by the current user, because an id owned by someone else matches
     * zero rows and nothing changes. SINCRONIZAR is set to 1 alongside the new value. The update
     * is a single statement and runs without a transaction.
     */
    public void setShowImages(long rowId, int showImages) {
        ContentValues values;
        SupportSQLiteDatabase db;
        String[] parametros = {String.valueOf(rowId), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());

        db = databaseInitializer.getReadableDatabase();

        try {
            values = new ContentValues();
            values.put("SHOW_IMAGES", showImages);
            values.put("SINCRONIZAR", 1);
            db.update("LISTAS",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values,
                    "_id = ? AND USUARIO_ID = ?",
                    parametros);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseInitializer.onOpen();
        }
    }

    /**
     * Stores a per-list item order with the same ownership filter and SINCRONIZAR flag as
     * setShowImages. A value of 0 is what usesDefaultItemOrder reads as the default order.
     */
    public void setSortOrder(long rowId, int sortOrder) {
        ContentValues values;
        SupportSQLiteDatabase db;
        String[] parametros = {String.valueOf(rowId), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());

        db = databaseInitializer.getReadableDatabase();

        try {
            values = new ContentValues();
            values.put("SORT_ORDER", sortOrder);
            values.put("SINCRONIZAR", 1);
            db.update("LISTAS",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values,
                    "_id = ? AND USUARIO_ID = ?",
                    parametros);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseInitializer.onOpen();
        }
    }

    /**
     * The caller supplies the database and owns any transaction. Optional fields that are null are
     * left out, so those columns keep their table defaults. getOrder is written to SHOW_IMAGES and
     * getPosition to SORT_ORDER, the same mapping getListInfo uses when reading a row back.
     */
    public long insertList(SupportSQLiteDatabase db, ListaRow listaRow) {
        long listaId;
        ContentValues values;
        values = new ContentValues();
        values.put("NOME", listaRow.getName());
        values.put("ORDEM", 1);
        if (listaRow.getActive() != null) {
            values.put("PADRAO", AppUtils.booleanToInt(listaRow.getActive()));
        }
        if (listaRow.getOrder() != null) {
            values.put("SHOW_IMAGES", listaRow.getOrder());
        }
        if (listaRow.getPosition() != null) {
            values.put("SORT_ORDER", listaRow.getPosition());
        }
        values.put("STORE_ID", getStoreId());
        // SEQUENCIAL is taken for AccountManager.getLoggedUserId(), which is not necessarily the
        // userId held on this instance.
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(context).getSequence(AccountManager.getLoggedUserId()));
        values.put("USUARIO_ID", getUserId());
        // Returns the row id produced by the insert, which is the value later stored in
        // SELECTED_LIST.LIST_ID and ITENS_LISTA.LISTA_ID.
        listaId = db.insert("LISTAS",
                SQLiteDatabase.CONFLICT_ABORT,
                values);
        return listaId;
    }

    /**
     * Same insert as insertList, but it takes only a name and the PADRAO flag and leaves
     * SHOW_IMAGES and SORT_ORDER unset.
     */
    public long insertListByName(SupportSQLiteDatabase db, String name, boolean defaultList) {
        long listaId;
        ContentValues values;
        values = new ContentValues();
        values.put("NOME", name);
        values.put("ORDEM", 1);
        values.put("PADRAO", AppUtils.booleanToInt(defaultList));
        values.put("STORE_ID", getStoreId());
        values.put("SEQUENCIAL", DatabaseInitializer.getInstance(context).getSequence(AccountManager.getLoggedUserId()));
        values.put("USUARIO_ID", getUserId());
        listaId = db.insert("LISTAS",
                SQLiteDatabase.CONFLICT_ABORT,
                values);
        return listaId;
    }

    /**
     * Wraps insertListByName in its own transaction. If the insert throws, listaId stays 0, the
     * transaction rolls back, and the caller receives 0 instead of an exception.
     */
    public long createList(String name, boolean defaultList) {

        long listaId = 0;

        SupportSQLiteDatabase db = null;

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);

        db = databaseInitializer.getReadableDatabase();
        db.beginTransaction();

        try {
            listaId = insertListByName(db, name, defaultList);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            databaseInitializer.onOpen();
        }

        return listaId;
    }

    /**
     * Selects the constant 1 for checked items of the list, so moveToFirst is true when at least
     * one matching row exists. Unlike countCheckedItems, this does not restrict items to TIPO 0.
     */
    public boolean hasCheckedItems(long id) {

        boolean conditionAchieved = false;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(id), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("ITENS_LISTA")
                    .columns(new String[]{"1"})
                    .selection("LISTA_ID = ? AND CHECADO = 1 AND USUARIO_ID = ?", parametros)
                    .create());
            conditionAchieved = cursor.moveToFirst();
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            // On a query error the message is shown in an alert and the method returns false.
            AppUtils.showAlert("Atenção",
                    e.getMessage(),
                    getContext());
        }

        return conditionAchieved;
    }

    /**
     * Resolves the selected list first, which may insert a SELECTED_LIST row as a side effect, and
     * then checks LISTAS for that id without a user filter. When the store has no lists the id is
     * 0, which is the value looked up.
     */
    public boolean listExists() {

        boolean conditionAchieved = false;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getOrCreateSelectedList())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS")
                    .columns(new String[]{"1"})
                    .selection("_id = ?", parametros)
                    .create());
            conditionAchieved = cursor.moveToFirst();
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            AppUtils.showAlert("Atenção",
                    e.getMessage(),
                    getContext());
        }

        return conditionAchieved;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the stored selection for this user and store. When there is none, it picks the
     * lowest list id and saves it, so later calls return the same list. Returns 0, and writes
     * nothing, when the store has no lists or an exception occurs.
     */
    public long getOrCreateSelectedList() {
        long listaId = 0;

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = databaseInitializer.getReadableDatabase();

        try {
            listaId = querySelectedListId(db);

            if (listaId == 0) {
                // getFirstListId opens its own handle from the same initializer and calls onOpen
                // itself before control returns here.
                listaId = getFirstListId();
                if (listaId != 0) {
                    insertSelectedList(db, listaId);
                }
            }
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaId;
    }

    /**
     * Does not catch exceptions, so callers must wrap it. Returns the LIST_ID of the first
     * matching row, or 0 when no row exists.
     */
    public long querySelectedListId(SupportSQLiteDatabase db) {
        long listaId = 0;
        String query = "SELECT LIST_ID FROM SELECTED_LIST WHERE USUARIO_ID = ? AND STORE_ID = ?";
        Cursor cursor = db.query(query, new String[]{String.valueOf(getUserId()), String.valueOf(getStoreId())});
        if (cursor.moveToFirst()) {
            listaId = cursor.getLong(cursor.getColumnIndex("LIST_ID"));
        }
        cursor.close();
        return listaId;
    }

    /**
     * Builds one Lista per list of this user and store, with item totals. The LIST_ORDER
     * preference chooses the ordering: 1 sorts by name, and any other value, including the default
     * 0, sorts by ORDEM. Returns an empty list when the query fails.
     */
    public List getAllLists() {
        Lista lista;
        List<Lista> listas = new ArrayList<>();
        DatabaseInitializer databaseInitializer = null;
        Cursor cursor;
        String sql = "";

        int itemOrder = AppPreferences.getIntOr(context, "LIST_ORDER", 0);

        // The user and store ids appear twice, because the placeholders come first in the JOIN
        // condition and then again in the WHERE clause, in that order.
        String[] parameters = new String[]{ String.valueOf(getUserId()), String.valueOf(getStoreId()), String.valueOf(getUserId()), String.valueOf(getStoreId())};

        databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            switch (itemOrder) {
                case 1: {
                    // The LEFT OUTER JOIN keeps lists that have no TIPO 0 items. COUNT of the item
                    // id then gives 0, and coalesce turns the empty SUM into 0. For example, 3
                    // items with 2 checked yields TOTAL 3 and TOTAL_CHECADOS 2.
                    sql = "SELECT LISTAS._ID, LISTAS.NOME, LISTAS.ATIVA, COUNT(ITENS_LISTA._ID) AS TOTAL, coalesce(sum(ITENS_LISTA.CHECADO), 0) AS TOTAL_CHECADOS " +
                            " FROM LISTAS AS LISTAS LEFT OUTER JOIN ITENS_LISTA ON " +
                            "(LISTAS._id = ITENS_LISTA.LISTA_ID " +
                            "AND ITENS_LISTA.TIPO = 0 " +
                            "AND LISTAS.USUARIO_ID = ? " +
                            "AND LISTAS.STORE_ID = ?) " +
                            " WHERE LISTAS.USUARIO_ID = ?" +
                            "\t AND LISTAS.STORE_ID = ? " +
                            "GROUP BY LISTAS._ID" +
                            " ORDER BY LISTAS.NOME";
                    break;
                }
                default: {
                    sql = "SELECT LISTAS._ID, LISTAS.NOME, LISTAS.ATIVA, COUNT(ITENS_LISTA._ID) AS TOTAL, coalesce(sum(ITENS_LISTA.CHECADO), 0) AS TOTAL_CHECADOS " +
                            " FROM LISTAS AS LISTAS LEFT OUTER JOIN ITENS_LISTA ON " +
                            "(LISTAS._id = ITENS_LISTA.LISTA_ID " +
                            "AND ITENS_LISTA.TIPO = 0 " +
                            "AND LISTAS.USUARIO_ID = ? " +
                            "AND LISTAS.STORE_ID = ?) " +
                            " WHERE LISTAS.USUARIO_ID = ?" +
                            "\t AND LISTAS.STORE_ID = ? " +
                            "GROUP BY LISTAS._ID" +
                            " ORDER BY LISTAS.ORDEM";
                    break;
                }
            }
            // ATIVA is selected but not copied into the Lista objects built below.
            cursor = db.query(sql, parameters);

            if (cursor.moveToFirst()) {
                do {
                    lista = new Lista();
                    lista.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    lista.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
                    lista.setTotalItens(cursor.getLong(cursor.getColumnIndex("TOTAL")));
                    lista.setTotalItensChecados(cursor.getLong(cursor.getColumnIndex("TOTAL_CHECADOS")));
                    listas.add(lista);
                } while (cursor.moveToNext());
            }

            cursor.close();
            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listas;
    }

    /**
     * Uses min(_id) as the fallback selection for this user and store. The aggregate returns one
     * row even when no list matches, so moveToFirst succeeds in that case too.
     */
    public long getFirstListId() {
        long listaId = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getUserId()), String.valueOf(getStoreId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS")
                    .columns(new String[]{"min(_id)"})
                    .selection("USUARIO_ID = ? AND STORE_ID = ?", parametros)
                    .create());

            if (cursor.moveToFirst()) {
                listaId = cursor.getLong(0);
            }

            cursor.close();
            databaseInitializer.onOpen();

        } catch (Exception e) {
            AppUtils.showAlert("Atenção",
                    e.getMessage(),
                    getContext());
        }

        return listaId;
    }

    /**
     * Reads the smallest ORDEM among this user's lists in the current store, and returns 0 when
     * the query fails.
     */
    public long getMinOrder() {
        long order = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getUserId()), String.valueOf(getStoreId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS")
                    .columns(new String[]{"min(ORDEM)"})
                    .selection("USUARIO_ID = ? AND STORE_ID = ?", parametros)
                    .create());

            if (cursor.moveToFirst()) {
                order = cursor.getLong(0);
            }

            cursor.close();
            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return order;
    }

    /**
     * The placeholder text is returned when the selected id has no LISTAS row, including id 0 for
     * a store with no lists, and when the query fails. Resolving the id can create a SELECTED_LIST
     * row.
     */
    public String getListName() {
        String listName = "Nenhum lista cadastrada";
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getOrCreateSelectedList())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS")
                    .columns(new String[]{"NOME"})
                    .selection("_id = ?", parametros)
                    .create());

            if (cursor.moveToFirst()) {
                listName = cursor.getString(cursor.getColumnIndex("NOME"));
            }

            cursor.close();
            databaseInitializer.onOpen();

        } catch (Exception e) {
            AppUtils.showAlert("Atenção",
                    e.getMessage(),
                    getContext());
        }
        return listName;
    }

    public Long getStoreId() {
        return storeId;
    }

    /**
     * Counts checked items (CHECADO = 1) of TIPO 0 in one list for the current user; errors are
     * printed and 0 is returned.
     */
    public long countCheckedItems(long listId) {
        long count = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(listId), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        String sql = "SELECT COUNT() AS TOTAL " +
                " FROM ITENS_LISTA" +
                " WHERE ITENS_LISTA.LISTA_ID = ? " +
                "  AND ITENS_LISTA.TIPO = 0 " +
                "  AND ITENS_LISTA.CHECADO = 1 " +
                "  AND ITENS_LISTA.USUARIO_ID = ?";

        try {
            cursor = db.query(sql, parametros);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Counts every TIPO 0 item in the list whether or not it is checked, so it pairs with
     * countCheckedItems to form a done/total ratio.
     */
    public long countItems(long listId) {
        long count = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(listId), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        String sql = "SELECT COUNT() AS TOTAL " +
                " FROM ITENS_LISTA" +
                " WHERE ITENS_LISTA.LISTA_ID = ? " +
                "  AND ITENS_LISTA.TIPO = 0 " +
                "  AND ITENS_LISTA.USUARIO_ID = ?";

        try {
            cursor = db.query(sql, parametros);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * The inner join counts items of every list owned by this user in this store, of any TIPO.
     * Lists without items add nothing, and ITENS_LISTA.USUARIO_ID is not filtered here.
     */
    public long countStoreItems() {
        long count = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getUserId()), String.valueOf(getStoreId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        String sql = "SELECT COUNT(ITENS_LISTA._ID)" +
                "\tFROM LISTAS" +
                " JOIN ITENS_LISTA ON (LISTAS._id = ITENS_LISTA.LISTA_ID AND LISTAS.USUARIO_ID = ? AND LISTAS.STORE_ID = ?)";

        try {
            cursor = db.query(sql, parametros);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * count(_id) returns one row even when no list exists, so the result is 0 rather than an empty
     * cursor.
     */
    public long countLists() {
        long count = 0;
        Cursor cursor;
        String[] parametros = new String[]{String.valueOf(getUserId()), String.valueOf(getStoreId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        try {
            cursor = db.query(SupportSQLiteQueryBuilder.builder("LISTAS")
                    .columns(new String[]{"count(_id)"})
                    .selection("USUARIO_ID = ? AND STORE_ID = ?", parametros)
                    .create());
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
            databaseInitializer.onOpen();
        } catch (Exception e) {
            AppUtils.showAlert("Atenção",
                    e.getMessage(),
                    getContext());
        }

        return count;
    }

    /**
     * Totals all TIPO 0 items of the list, checked or not.
     */
    public double getListTotal(long listId) {
        return calculateListTotal(listId, false);
    }

    /**
     * Sums ItemMapper.calculatePrice over the list's TIPO 0 items. Before pricing, each item's
     * quantity may be converted into its price unit. On an error, the partial sum reached so far
     * is returned.
     */
    public double calculateListTotal(long listId, boolean onlyCheckedItems) {

        double total = 0;
        Cursor cursor = null;
        // The order matches the placeholders: user for the item-unit join, user for the price-unit
        // join, list id, and user in the WHERE clause.
        String[] parametros = new String[]{String.valueOf(getUserId()), String.valueOf(getUserId()), String.valueOf(listId), String.valueOf(getUserId())};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());
        SupportSQLiteDatabase db = databaseInitializer.getWritableDatabase();

        // Created once per call and reused for every row in the loop below.
        ItemMapper itemMapper = new ItemMapper(context);

        UnitConverter unitConverter = new UnitConverter(context);

        double quantidade;
        double valor;
        int haveTax;
        int haveCoupon;
        int multiplicaValor;
        double tax;
        double coupon;
        int couponType;
        boolean isCompatible = false;

        // Both unit joins are LEFT OUTER, so items with no unit or no price unit are still priced.
        // Their name columns then come back NULL, which the branch below checks.
        String sql = "SELECT ITENS_LISTA.VALOR AS VALOR," +
                "\t\tITENS_LISTA.QUANTIDADE AS QUANTIDADE," +
                "\t\tITENS_LISTA.HAVE_COUPON AS HAVE_COUPON," +
                "\t\tITENS_LISTA.COUPON AS COUPON," +
                "\t\tITENS_LISTA.COUPON_TYPE AS COUPON_TYPE," +
                "\t\tITENS_LISTA.HAVE_TAX AS HAVE_TAX," +
                "\t\tITENS_LISTA.TAX AS TAX," +
                "\t\tITENS_LISTA.PRICE_UNIT_ID AS PRICE_UNIT_ID," +
                "\t\tUNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR," +
                "\t\tUNIDADES.NOME AS UNIT_NAME," +
                "\t\tPRICE_UNIT.NOME AS PRICE_UNIT_NAME " +
                " FROM ITENS_LISTA LEFT OUTER JOIN UNIDADES UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._ID AND ITENS_LISTA.USUARIO_ID = ?) " +
                " \t\t\t\t\tLEFT OUTER JOIN UNIDADES PRICE_UNIT ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._ID AND ITENS_LISTA.USUARIO_ID = ?)" +
                " WHERE ITENS_LISTA.LISTA_ID = ? " +
                "  AND ITENS_LISTA.TIPO = 0 " +
                "  AND ITENS_LISTA.USUARIO_ID = ?";

        // The appended text starts with spaces, so it joins the preceding USUARIO_ID condition as
        // one more AND clause.
        if (onlyCheckedItems) {
            sql += "   AND ITENS_LISTA.CHECADO = 1";
        }

        try {
            cursor = db.query(sql, parametros);
            if (cursor.moveToFirst()) {
                do {

                    quantidade = cursor.getDouble(cursor.getColumnIndex("QUANTIDADE"));
                    valor = cursor.getDouble(cursor.getColumnIndex("VALOR"));
                    haveTax = cursor.getInt(cursor.getColumnIndex("HAVE_TAX"));
                    haveCoupon = cursor.getInt(cursor.getColumnIndex("HAVE_COUPON"));

                    tax = cursor.getDouble(cursor.getColumnIndex("TAX"));
                    coupon = cursor.getDouble(cursor.getColumnIndex("COUPON"));
                    couponType = cursor.getInt(cursor.getColumnIndex("COUPON_TYPE"));

                    // When a price unit and an item unit are both set, the quantity is converted
                    // into the price unit. The price is multiplied by quantity only if the units
                    // are compatible or have the same name. Otherwise, the flag comes from the
                    // item unit's MULTIPLICAR_VALOR.
                    if (!cursor.isNull(cursor.getColumnIndex("PRICE_UNIT_ID"))
                            && !cursor.isNull(cursor.getColumnIndex("UNIT_NAME"))) {

                        String unidade = cursor.getString(cursor.getColumnIndex("UNIT_NAME"));
                        String unidadePreco = cursor.getString(cursor.getColumnIndex("PRICE_UNIT_NAME"));

                        isCompatible = unitConverter.areUnitsCompatible(unidadePreco, unidade);
                        // The price is multiplied by quantity when the converter calls the two
                        // unit names compatible or when they are equal strings. For example, item
                        // unit "kg" with price unit "kg" gives multiplicaValor 1 even if
                        // areUnitsCompatible returned false.
                        if (isCompatible || unidade.equals(unidadePreco)) {
                            multiplicaValor = 1;
                        } else {
                            multiplicaValor = 0;
                        }

                        // Conversion runs whatever flag was chosen, so calculatePrice always
                        // receives the quantity expressed in the price unit on this path.
                        quantidade = unitConverter.convert(quantidade, unidade, unidadePreco);
                    } else {

                        // Without a price unit, or when the item's unit row is missing, the flag
                        // comes directly from the item unit's MULTIPLICAR_VALOR column.
                        multiplicaValor = cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR"));
                    }

                    // The integer columns are turned into booleans by comparing with 1, so any
                    // other stored value counts as false.
                    total = total + itemMapper.calculatePrice(quantidade,
                            valor,
                            (multiplicaValor == 1),
                            (haveCoupon == 1),
                            coupon,
                            couponType,
                            (haveTax == 1),
                            tax);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlike the other queries, this method closes the cursor and calls onOpen in a
            // finally block, so both also run when pricing throws.
            if (cursor != null) {
                cursor.close();
            }
            databaseInitializer.onOpen();
        }
        return total;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * A SORT_ORDER stored on the list overrides the global LIST_ITEMS_ORDER preference, and 0
     * means the default order in both places. For an id this user does not own, getListInfo
     * returns a row without settings, so the preference applies.
     */
    public boolean usesDefaultItemOrder(long listId) {

        // getListInfo maps SORT_ORDER into the row's position field, which is the value tested
        // below.
        ListaRow listRow = getListInfo(listId);

        if (listRow.getPosition() != null) {
            return (listRow.getPosition() == 0);
        }

        // An unset LIST_ITEMS_ORDER preference reads as 0 and so counts as the default order.
        return (AppPreferences.getIntOr(context, "LIST_ITEMS_ORDER", 0) == 0);
    }

    /**
     * The aggregate query always yields one row, so when no list with this id belongs to the user
     * a row with id 0, a null name and no settings is returned, and callers fall back to the
     * preferences. Returns null only when the query fails. The item join does not filter by user,
     * and only TIPO 0 items are counted.
     */
    public ListaRow getListInfo(long listaId) {
        ListaRow listaRow = null;
        SupportSQLiteDatabase db = null;
        Cursor cursor = null;

        String sql;

        // The user id comes first and the list id second, matching the WHERE clause.
        String[] parametros = {String.valueOf(getUserId()), String.valueOf(listaId)};

        DatabaseInitializer databaseInitializer = DatabaseInitializer.getInstance(getContext());

        db = databaseInitializer.getWritableDatabase();

        try {
            sql = "SELECT LISTAS._ID," +
                    "\t\t\t\t\t\t LISTAS.NOME," +
                    "\t\t\t\t\t\t SORT_ORDER," +
                    "\t\t\t\t\t\t SHOW_IMAGES," +
                    "\t\t\t\t\t\t COUNT(ITENS_LISTA._ID) AS TOTAL," +
                    "\t\t\t\t\t\t coalesce(sum(ITENS_LISTA.CHECADO), 0) AS TOTAL_CHECADOS" +
                    "  FROM LISTAS AS LISTAS LEFT JOIN ITENS_LISTA ON " +
                    "(LISTAS._id = ITENS_LISTA.LISTA_ID " +
                    "AND ITENS_LISTA.TIPO = 0 )" +
                    " WHERE LISTAS.USUARIO_ID = ?" +
                    "   AND LISTAS._ID = ?";

            cursor = db.query(sql, parametros);
            if (cursor.moveToFirst()) {
                listaRow = new ListaRow();
                listaRow.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                listaRow.setName(cursor.getString(cursor.getColumnIndex("NOME")));

                // Null columns leave position and order unset rather than 0, which is what lets
                // usesDefaultItemOrder tell an unset list apart from one explicitly set to 0.
                if (!cursor.isNull(cursor.getColumnIndex("SORT_ORDER"))) {
                    listaRow.setPosition(cursor.getInt(cursor.getColumnIndex("SORT_ORDER")));
                }

                if (!cursor.isNull(cursor.getColumnIndex("SHOW_IMAGES"))) {
                    // SHOW_IMAGES is kept in the row's order field, mirroring how insertList
                    // writes it.
                    listaRow.setOrder(cursor.getInt(cursor.getColumnIndex("SHOW_IMAGES")));
                }

                listaRow.setTotal(cursor.getInt(cursor.getColumnIndex("TOTAL")));
                listaRow.setDone(cursor.getInt(cursor.getColumnIndex("TOTAL_CHECADOS")));
            }
            cursor.close();
            databaseInitializer.onOpen();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listaRow;
    }

    /**
     * Cart order follows the CART_ORDER preference, which defaults to true. It is switched off
     * only when the list uses the default item order, SHOW_SUBTOTALS is 1 and the user has any
     * premium. For example, with CART_ORDER unset, SORT_ORDER 0 and SHOW_SUBTOTALS 1, the result
     * is false with premium and true without it.
     */
    public boolean isCartOrderEnabled(long listId) {

        PremiumManager premiumManager = new PremiumManager(context);

        boolean cartOrder = AppPreferences.getBooleanOr(context, "CART_ORDER", true);

        // Short-circuit evaluation skips the getListInfo query inside usesDefaultItemOrder
        // whenever CART_ORDER is false.
        if (cartOrder && usesDefaultItemOrder(listId) && AppPreferences.getIntOr(context, "SHOW_SUBTOTALS", 0) == 1) {
            if (premiumManager.hasAnyPremium()) {
                cartOrder = false;
            }
        }

        return cartOrder;
    }

    /**
     * The new store id takes effect on the next query, including SELECTED_LIST lookups; nothing is
     * reloaded here.
     */
    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    /**
     * Walks each account returned by listAccounts(0), each store of that account and each list in
     * it, and calls refresh(2) on a ListItemManager bound to that list and account.
     */
    public void resetAllListStatus() {

        for (Account account : (List<Account>) new AccountManager(context).listAccounts(0)) {

            StoreDao2 storeDao2 = new StoreDao2(context);
            storeDao2.setUserId(account.getId());

            for (Store store : (List<Store>) storeDao2.getAllStores()) {

                // A fresh repository scoped to this account and store is used, so getAllLists
                // returns that pair's lists without changing this instance's ids.
                ListRepository listRepository = new ListRepository(context, account.getId(), store.getId());

                for (Lista lista : (List<Lista>) listRepository.getAllLists()) {
                    ListItemManager listItemManager = new ListItemManager(context, lista.getId());
                    // The item manager is given the account id explicitly, so items are refreshed
                    // under the list's owner rather than the current user.
                    listItemManager.setUserId(account.getId());
                    listItemManager.refresh(2);
                }
            }
        }
    }
}
