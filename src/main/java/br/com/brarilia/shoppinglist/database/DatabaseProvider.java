/*
 * Serves the app's SQLite data through a ContentProvider, turning each content URI into either a
 * plain table access or a fixed join over several tables. The static UriMatcher maps path names to
 * codes. Code 100 means the first path segment is itself the table name; other codes choose a
 * prebuilt FROM clause in query, to which the caller's projection, selection, arguments and sort
 * order are added unchanged. insert and delete accept only codes 100 and 101, and update accepts
 * any path. Each write calls notifyChange on its URI, so cursors returned by query, which register
 * that URI, can reload.
 */
package br.com.brarilia.shoppinglist.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.account.AccountManager;

public class DatabaseProvider extends ContentProvider {

    /**
     * Database helper obtained once in onCreate; every query and write goes through it.
     */
    private DatabaseInitializer dbHelper;
    private static final UriMatcher uriMatcher;
    /**
     * Holds the query built by the latest query call and keeps it between calls; query is
     * synchronized, so two callers cannot replace it between building and running it.
     */
    SupportSQLiteQuery lastQuery;

    @Override
    public boolean onCreate() {
        dbHelper = DatabaseInitializer.getInstance(getContext());
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int uriType = uriMatcher.match(uri);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriType) {
            case 100: {
                //table name passed in URI
                lastQuery = SupportSQLiteQueryBuilder.builder(uri.getPathSegments().get(0)).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 101: {
                //sql query for list items
                long userId = AccountManager.getLoggedUserId();
                // Joins each list item to its product, its quantity unit, its price unit, its
                // category, the category's position for one store, and the product image. UNIDADES
                // is aliased PRICE_UNIT so it can be joined twice, and LEFT joins keep items whose
                // related rows are missing. SQLite numbers the ? for STORE_ID, which sits in this
                // FROM text, before any ? in the selection, so selectionArgs must start with the
                // store id.
                String sql = "ITENS_LISTA LEFT OUTER JOIN PRODUTOS " +
                        "ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id " +
                        "AND ITENS_LISTA.USUARIO_ID = " + userId + ") " +
                        "LEFT OUTER JOIN UNIDADES UNIDADES " +
                        "ON (ITENS_LISTA.UNIDADE = UNIDADES._id AND ITENS_LISTA.USUARIO_ID = " + userId + ") " +
                        "LEFT OUTER JOIN UNIDADES PRICE_UNIT " +
                        "ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._id AND ITENS_LISTA.USUARIO_ID = " + userId + ") " +
                        "LEFT OUTER JOIN CATEGORIAS " +
                        "ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id AND ITENS_LISTA.USUARIO_ID = " + userId + ") " +
                        "LEFT OUTER JOIN CATEGORY_STORE_ORDER " +
                        "ON (ITENS_LISTA.CATEGORIA = CATEGORY_STORE_ORDER.CATEGORY_ID " +
                        "AND CATEGORY_STORE_ORDER.STORE_ID = ? AND ITENS_LISTA.USUARIO_ID = " + userId + ") " +
                        "LEFT OUTER JOIN IMAGENS " +
                        "ON (PRODUTOS.IMAGEM_ID = IMAGENS._id " +
                        "AND PRODUTOS.USUARIO_ID = " + userId + ")";

                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 102: {
                //sql query for products
                String sql = "PRODUTOS LEFT OUTER JOIN IMAGENS " +
                        "ON (PRODUTOS.IMAGEM_ID = IMAGENS._id " +
                        "AND PRODUTOS.USUARIO_ID = " + AccountManager.getLoggedUserId() + ")";

                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 103: {
                //sql query for products
                String sql = "PRODUTOS LEFT OUTER JOIN IMAGENS " +
                        "ON (PRODUTOS.IMAGEM_ID = IMAGENS._id " +
                        "AND PRODUTOS.USUARIO_ID = " + AccountManager.getLoggedUserId() + ")";
                // Same join as case 102, but grouped by the second and third projected columns, so
                // rows sharing those two values collapse into one.
                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).groupBy("2,3").create();
                break;
            }
            case 104: {
                //sql query for products catalog
                String sql = "PRODUTOS AS PRODUTOS " +
                        "LEFT OUTER JOIN ITENS_LISTA " +
                        "ON (PRODUTOS._id = ITENS_LISTA.PRODUTO_ID AND LISTA_ID = ? AND PRODUTOS.USUARIO_ID = ?)" +
                        "\t\t\t\t\t LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND IMAGENS.USUARIO_ID = ?) " +
                        "\t\t\t\t\t LEFT OUTER JOIN UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._ID AND UNIDADES.USUARIO_ID = ?)";
                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 200: {
                //sql query for lists
                String sql = "LISTAS LEFT OUTER JOIN ITENS_LISTA " +
                        "ON (LISTAS._id = ITENS_LISTA.LISTA_ID " +
                        "AND LISTAS.USUARIO_ID = " + AccountManager.getLoggedUserId() + ")";

                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).groupBy("1").create();
                break;
            }
            case 202: {
                //sql query for history header
                String sql = "(SELECT HISTORICO._id, HISTORICO.USUARIO_ID, DESCRICAO, DATA, TIMEZONE_ID, SIMBOLO_MOEDA, QUANTIDADE, VALOR, MULTIPLICAR_VALOR, TAX, COUPON, COUPON_TYPE, " +
                        "coalesce(CASE WHEN ITENS_HISTORICO.MULTIPLICAR_VALOR = 1 THEN ROUND(ITENS_HISTORICO.VALOR * ITENS_HISTORICO.QUANTIDADE, 2) " +
                        "ELSE ITENS_HISTORICO.VALOR " +
                        "END, 0) AS TOTAL FROM HISTORICO " +
                        "JOIN ITENS_HISTORICO ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND HISTORICO.USUARIO_ID = ?)) AS HISTORICO";
                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).groupBy("1").orderBy(sortOrder).create();
                break;
            }
            case 201: {
                //sql query for history
                String sql = "HISTORICO LEFT OUTER JOIN ITENS_HISTORICO " +
                        "ON (HISTORICO._id = ITENS_HISTORICO.HISTORICO_ID AND HISTORICO.USUARIO_ID = " + AccountManager.getLoggedUserId() + ")";
                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).groupBy("1").create();
                break;
            }
            case 203: {
                //history description
                lastQuery = SupportSQLiteQueryBuilder.builder("HISTORICO").columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 204: {
                //sql query for category order
                String sql = "CATEGORIAS " +
                        "JOIN CATEGORY_STORE_ORDER " +
                        "ON (CATEGORIAS._id = CATEGORY_STORE_ORDER.CATEGORY_ID AND CATEGORIAS.USUARIO_ID = " + AccountManager.getLoggedUserId() + ")";
                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 206: {
                //sql query for history items
                String sql = "itens_historico " +
                        "JOIN history_categories ON (itens_historico.history_category_id = history_categories._id AND itens_historico.historico_id = ?)";

                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 205: {
                //sql query for product store prices
                String sql = "PRODUCT_STORE_PRICE " +
                        "JOIN STORE ON (STORE._id = PRODUCT_STORE_PRICE.STORE_ID AND PRODUCT_STORE_PRICE.PRODUCT_ID = ? AND PRODUCT_STORE_PRICE.USUARIO_ID = ? )" +
                        "\tJOIN TIME_ZONES ON (PRODUCT_STORE_PRICE.TIMEZONE_ID = TIME_ZONES._id)";

                lastQuery = SupportSQLiteQueryBuilder.builder(sql).columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create();
                break;
            }
            case 110: {
                //table name passed in URI with ID
                queryBuilder.setTables(uri.getPathSegments().get(0));
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        try {
            // cases that only set up queryBuilder run the previously built query
            SupportSQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(lastQuery);

            // make sure that potential listeners are getting notified
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            return cursor;
        } catch (Exception e) {
            // Any database error is rethrown unchecked around the original exception, so callers
            // get a RuntimeException rather than a null cursor.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared; every URI reports null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
        SupportSQLiteDatabase db = dbHelper.getReadableDatabase();
        int updatedId = 0;
        try {

            String tableName = uri.getPathSegments().get(0);
            updatedId = db.update(tableName, SQLiteDatabase.CONFLICT_ABORT, cv, selection, selectionArgs);
            // Observers are notified only after a successful update; on failure the exception is
            // printed and then rethrown.
            getContext().getContentResolver().notifyChange(uri, null);

            return updatedId;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        SupportSQLiteDatabase db = dbHelper.getReadableDatabase();

        int uriType = uriMatcher.match(uri);
        long rowId = 0;
        switch (uriType) {
            case 100:
                try {
                    rowId = db.insert(uri.getPathSegments().get(0), SQLiteDatabase.CONFLICT_ABORT, cv);
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            case 101:
                try {
                    // The SQL_LISTA_ITENS URI writes directly into ITENS_LISTA, so the join URI
                    // used to read list items also accepts inserts.
                    rowId = db.insert("ITENS_LISTA", SQLiteDatabase.CONFLICT_ABORT, cv);
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Builds a relative URI from the path segment and the new row id, such as "PRODUTOS/42",
        // or "SQL_LISTA_ITENS/42" for an item inserted through the join URI; it has no scheme or
        // authority.
        return Uri.parse(uri.getPathSegments().get(0) + "/" + rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes only through code 100 table paths or through the list-item join URI, which maps
        // to ITENS_LISTA; any other URI throws. The result is the row count the database reports.
        SupportSQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = null;
        int deletedRows = 0;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 100:
                try {
                    tableName = uri.getPathSegments().get(0);
                    deletedRows = db.delete(tableName, selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            case 101:
                try {
                    tableName = "ITENS_LISTA";
                    deletedRows = db.delete(tableName, selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return deletedRows;
    }

    static {
        // NO_MATCH makes unregistered paths return -1, which query, insert and delete reject with
        // IllegalArgumentException. Paths are registered without wildcards, so a URI with an extra
        // segment, such as an appended id, does not match.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "LISTAS", 200);
        // Several tables share code 100 because its handlers read the table name back from the
        // URI's first segment.
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "ITENS_LISTA", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "UNIDADES", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "CATEGORIAS", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "PRODUTOS", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "HISTORICO", 201);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_HISTORICO_HEADER", 202);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_HISTORICO_DESCRICAO", 203);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "ITENS_HISTORICO", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "CONTAS_USUARIOS", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "STORE", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "CATEGORIES_LISTS", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "PRODUCTS_LISTS", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_LISTA_ITENS", 101);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_PRODUTOS", 102);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_PRODUTOS2", 103);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_PRODUCTS_CATALOG", 104);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "TABELA_ORDER_CATEGORIES", 204);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "PRODUCT_STORE_PRICE", 205);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "STORE_HISTORY", 100);
        uriMatcher.addURI( "br.com.brarilia.shoppinglist.DatabaseProvider", "SQL_ITENS_HISTORICO", 206);
    }

}
