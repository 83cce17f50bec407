/*
 * Manages the categories of one category list for one user in the local SQLite database: inserting
 * them, looking them up, listing them and filling a spinner with them. The user id and list id are
 * held as fields and are added to most queries, so every read and write is scoped to that pair.
 * When no list id is given, the list is found from the user's selected store. Each insert also
 * adds one ordering row for every store that uses the list. Methods taking a SupportSQLiteDatabase
 * run on a caller's open database; the others open the shared DatabaseInitializer and close it.
 */
package app.category;

import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.lists2.CategoryListLinker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Spinner;

import app.store.StoreDao2;

import app.ui2.AppUtils;

import app.account.AccountManager;


import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.ArrayList;
import java.util.List;

// Reads and writes the categories of a user's category list.
public class CategoryRepository {

    private Context context;
    private Long userId;
    private Long listId;

    /**
     * The user id comes from AppUtils and the list id is resolved from that user's selected store,
     * so the user must be set before resolveDefaultListId runs.
     */
    public CategoryRepository( Context context ) {
        this.context = context;
        setUserId(AppUtils.getUserId( context ));
        setListId( resolveDefaultListId() );
    }

    public CategoryRepository( Context context, long userId, long listId ) {
        this.context = context;
        setUserId( userId );
        setListId( listId );
    }

    // used when there is no hold of the group id yet
    public CategoryRepository( Context context, long userId ) {
        this.context = context;
        setUserId( userId );
        setListId( resolveDefaultListId());
    }

    /**
     * Follows a chain of links: selected store id, then that store's products list id, then the
     * category list linked to that products list. Both helpers are given this user id before they
     * are queried.
     */
    private long resolveDefaultListId() {
        StoreDao2 storeDao = new StoreDao2( context );
        storeDao.setUserId( getUserId() );
        CategoryListLinker linker = new CategoryListLinker( context );
        linker.setUserId( getUserId() );
        long storeId = storeDao.getSelectedStoreId();
        return linker.getCategoriesListId( storeDao.getProductsListId( storeId ) );
    }

    /**
     * Wraps insertCategory in a transaction. If anything throws, the exception is printed,
     * endTransaction runs without the success mark so the inserts are rolled back, and 0 is
     * returned. The initializer is closed in every case.
     */
    public long saveCategory( Category category ) {
        long id = 0;
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getWritableDatabase();
        db.beginTransaction();
        try {
            id = insertCategory( db, category );
            db.setTransactionSuccessful();
        } catch( Exception e ) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            initializer.close();
        }
        return id;
    }

    /**
     * Writes one CATEGORIAS row from the category's fields, with booleans stored as 0 or 1. The
     * row takes its list from category.getGroupId(), while the store ordering rows that follow use
     * this repository's getListId(). Only the CATEGORIAS row id is returned.
     */
    public long insertCategory( SupportSQLiteDatabase db, Category category ) {
        long id;
        ContentValues values = new ContentValues();
        values.put( "NOME", category.getName() );
        values.put( "ORDEM", category.getPosition() );
        values.put( "CATEGORIES_LIST_ID", category.getGroupId() );
        values.put( "PADRAO", AppUtils.booleanToInt(category.getDefaultFlag()) );
        values.put( "VISIVEL", AppUtils.booleanToInt(category.getVisible()) );
        values.put( "SINCRONIZAR", 1 );
        // A fresh value is taken from DatabaseInitializer.getSequence for this user on each
        // insert.
        values.put( "SEQUENCIAL", DatabaseInitializer.getInstance( context ).getSequence( getUserId() ) );
        values.put( "USUARIO_ID", getUserId() );
        // The conflict argument 2 is the value of SQLiteDatabase.CONFLICT_ABORT.
        id = db.insert("CATEGORIAS", 2, values);

        // The new id is needed here so each store ordering row can point at this category.
        insertCategoryStoreOrder( db, id );
        return id;
    }

    /**
     * Places the new category after the highest ORDEM among all of this user's categories, not
     * only this list's. For example, a highest ORDEM of 4 gives position 5, and an empty table
     * gives 0 + 1 = 1. The category is visible, not the default, and belongs to this repository's
     * list.
     */
    public long createCategory(SupportSQLiteDatabase db, String name ) {
        Category category = new Category();
        category.setName( name );
        category.setPosition( queryMaxOrder(db) + 1 );
        category.setDefaultFlag( false );
        category.setVisible( true );
        category.setGroupId( getListId() );
        return insertCategory(db, category);
    }

    /**
     * Stores are found from this repository's list, getListId().
     * Returns the id of the last row inserted, or 0 when no store matches.
     */
    public long insertCategoryStoreOrder( SupportSQLiteDatabase db, long categoryId ) {
        StoreDao2 dao = new StoreDao2( context );
        dao.setUserId( getUserId() );
        List<Long> list = dao.queryStoreIdsByCategoriesList( db, getListId() );

        // One ContentValues object is reused; each loop pass overwrites all six keys, so no value
        // carries over from the previous store.
        ContentValues valuesCso = new ContentValues();
        long id = 0;
        for( Long storeId : list ) {
            valuesCso.put( "CATEGORY_ID", categoryId );
            valuesCso.put( "STORE_ID", storeId );
            // The order is counted per store: if store 7 already has orders up to 3, the category
            // gets 4 there, no matter what other stores hold.
            valuesCso.put( "ORDEM", (queryMaxStoreOrder(db, storeId) + 1) );
            valuesCso.put( "SINCRONIZAR", 1 );
            valuesCso.put( "SEQUENCIAL", DatabaseInitializer.getInstance( context ).getSequence( getUserId() ) );
            valuesCso.put( "USUARIO_ID", getUserId() );
            id = db.insert("CATEGORY_STORE_ORDER", 2, valuesCso);
        }
        return id;
    }

    // adds the default category to the list and to all of the stores
    public void addDefaultCategory() {
        Category category = new Category();
        String[] categories = context.getResources().getStringArray(R.array.default_category_names);
        String name = categories[0];
        category.setName( name );
        category.setDefaultFlag( true );
        category.setVisible( false );
        category.setPosition( 0 );
        category.setGroupId( getListId() );
        // we create it and add it to all of the stores
        saveCategory( category );
    }

    /**
     * Matches the name exactly within this user and list and returns the first row's id. It
     * returns 0 when nothing matches or when the query throws.
     */
    public long queryIdByName(SupportSQLiteDatabase db, String name ) {
        String[] columns = { "_id" };
        String[] params = { name, String.valueOf(getUserId()), String.valueOf(getListId()) };
        long id = 0;
        try {
            Cursor c = db.query(
                SupportSQLiteQueryBuilder
                    .builder("CATEGORIAS")
                        .columns(columns).selection("NOME = ? AND USUARIO_ID = ? AND " +
                            "CATEGORIES_LIST_ID = ?", params)
                        .create()
            );
            if( c.moveToFirst() ) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Opens a readable database for queryIdByName. The initializer is closed only when the query
     * returns normally.
     */
    public long findIdByName( String name ) {
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();
        long id = 0;
        try {
            id = queryIdByName( db, name );
            initializer.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Readable-database wrapper around queryDefaultId, closing the initializer in the same way as
     * findIdByName.
     */
    public long findDefaultId() {
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();
        long id = 0;
        try {
            id = queryDefaultId( db );
            initializer.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Finds the category flagged PADRAO = 1 in this user's list. Only the first row is read, so if
     * several rows are flagged, one of them is returned. It returns 0 when no row is flagged or on
     * error.
     */
    public long queryDefaultId( SupportSQLiteDatabase db ) {
        String[] columns = { "_id" };
        String[] params = { String.valueOf(getUserId()), String.valueOf(getListId()) };
        long defaultId = 0;
        try {
            Cursor cursorDefault = db.query(
                SupportSQLiteQueryBuilder
                    .builder("CATEGORIAS")
                        .selection("PADRAO = 1" +
                            " AND USUARIO_ID = ? AND " +
                            "CATEGORIES_LIST_ID = ?", params)
                        .columns(columns)
                        .create()
            );
            if (cursorDefault.moveToFirst()) {
                defaultId = cursorDefault.getLong(cursorDefault.getColumnIndex("_id"));
            }
            cursorDefault.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return defaultId;
    }


////////////////////////////////////////////////////////////////////////


  public Long getListId() {
    return listId;
  }

  /**
   * Linear search by category id. It returns the first match, or null when the list is empty or
   * has no match.
   */
  public Category findInList( List<Category> list, long id ) {
    for( Category category : list ) {
      if( category.getCategoryId() == id ) {
        return category;
      }
    }
    return null;
  }

    /**
     * Returns null, not an empty list, if queryCategories throws, so callers must check for null.
     */
    public List listCategories() {
        DatabaseInitializer initializer = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = initializer.getReadableDatabase();
        List list = null;
        try {
            list = queryCategories( db );
            initializer.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return list;
    }

    // lists the categories of the current user and list
    public List queryCategories( SupportSQLiteDatabase db ) {
        String groupIdStr = String.valueOf( getListId() );
        String[] params = { String.valueOf( getUserId() ), groupIdStr };
        String rawQuery = "SELECT _ID," +
            "\t\tNOME," +
            "\t\tVISIVEL," +
            "\t\tPADRAO," +
            "\t\tORDEM" +
            "  FROM CATEGORIAS" +
            " WHERE USUARIO_ID = ? " +
            "  AND CATEGORIES_LIST_ID = ?";

        List<Category> list = new ArrayList<Category>();
        Cursor cursor = db.query( rawQuery, params );

        if( cursor.moveToFirst() ) {
            do {
                Category editCategory = new Category();
                long categoryId = cursor.getLong(cursor.getColumnIndex("_id"));
                String categoryName = cursor.getString(cursor.getColumnIndex("NOME"));
                int visible = cursor.getInt(cursor.getColumnIndex("VISIVEL"));
                int defaultCategory = cursor.getInt(cursor.getColumnIndex("PADRAO"));
                int order = cursor.getInt(cursor.getColumnIndex("ORDEM"));
                editCategory.setCategoryId(categoryId);
                editCategory.setName(categoryName);
                // Stored integers become booleans; only the value 1 counts as true.
                editCategory.setVisible( visible == 1 );
                editCategory.setDefaultFlag( defaultCategory == 1 );
                editCategory.setPosition( order );
                editCategory.setGroupId( getListId() );
                list.add(editCategory);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the _id of the ordering row that links the category to the store for this user, or 0
     * when there is none or the query fails.
     */
    public long queryCategoryStoreOrderId( SupportSQLiteDatabase db, long categoryId, long storeId ) {
        String[] columns = { "_id" };
        String[] params = {
            String.valueOf( categoryId ),
            String.valueOf( storeId ), 
            String.valueOf(getUserId())
        };
        long id = 0;
        try {
            Cursor cursorCatStoreOrder = db.query(
                SupportSQLiteQueryBuilder
                    .builder("CATEGORY_STORE_ORDER")
                        .columns(columns)
                        .selection("CATEGORY_ID = ? AND STORE_ID = ? AND USUARIO_ID = ?", params)
                        .create()
            );
            if (cursorCatStoreOrder.moveToFirst()) {
                id = cursorCatStoreOrder.getLong(cursorCatStoreOrder.getColumnIndex("_id"));
            }
            cursorCatStoreOrder.close();

        } catch( Exception e ) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * An aggregate query always returns one row, so moveToFirst succeeds. With no rows, max is SQL
     * NULL, which getInt reads as 0.
     */
    public int queryMaxOrder( SupportSQLiteDatabase db ) {
        // get max value order
        String query = "SELECT max(ordem) FROM CATEGORIAS WHERE usuario_id = ?";
        String[] params = { String.valueOf( getUserId() ) };
        Cursor cMax = db.query(query, params);
        int max = 0;
        if( cMax.moveToFirst() ){
            max = cMax.getInt( 0 );
        }
        cMax.close();
        return max;
    }

    /**
     * Same as queryMaxOrder but limited to one store, so each store keeps its own sequence of
     * orders.
     */
    public int queryMaxStoreOrder( SupportSQLiteDatabase db, long storeId ) {
        // get max value order
        String query = "SELECT max(ordem) FROM CATEGORY_STORE_ORDER" + 
             " WHERE usuario_id = ?" +
            "\tAND store_id = ?";
        String[] params = { String.valueOf( getUserId() ), String.valueOf( storeId ) };
        Cursor cMax = db.query(query, params);
        int max = 0;
        if( cMax.moveToFirst() ){
            max = cMax.getInt( 0 );
        }
        cMax.close();
        return max;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Fills the spinner with a leading select-category placeholder.
     */
    public void populateSpinner( Spinner spinner ) {
        fillSpinner( spinner, true );
    }

    /**
     * With addDefault, a placeholder with id 0 and the lists_select_category text is put first.
     * Categories are then read through the content provider, sorted by NOME. The user filter here
     * comes from AccountManager.getLoggedUserId(), not from this repository's userId. If anything
     * throws, the spinner keeps its previous adapter.
     */
    public void fillSpinner( Spinner spinner, boolean addDefault) {
        String[] columns = { "_id", "NOME", "PADRAO" };
        String[] params = { String.valueOf( AccountManager.getLoggedUserId() ), String.valueOf( getListId() ) };
        List<app.itemlist.Category> list = new ArrayList<app.itemlist.Category>();

        if( addDefault ) {
            app.itemlist.Category selectCategory = new app.itemlist.Category();
            selectCategory.setId( 0L );
            selectCategory.setName( context.getResources().getString(R.string.lists_select_category) );
            list.add( selectCategory );
        }

        try {
            Cursor cursor = context.getContentResolver().query( TableContract.Categories.contentUri, columns,
                    "USUARIO_ID = ? AND CATEGORIES_LIST_ID = ?", params, "NOME" );
            if( cursor.moveToFirst() ) {
                do {

                    long id = cursor.getLong( cursor.getColumnIndex( "_id" ) );
                    String name = cursor.getString(cursor.getColumnIndex("NOME"));

                    app.itemlist.Category category = new app.itemlist.Category();
                    category.setId(id);
                    category.setName(name);

                    list.add(category);

                } while (cursor.moveToNext());
            }
            cursor.close();
            spinner.setAdapter( new CategoryListAdapter( context, list ) );
            spinner.setSelection( Integer.MIN_VALUE, false );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
