/*
 * Looks up single ids and names in the CATEGORIAS and PRODUTOS tables, with each query limited to
 * one user through the USUARIO_ID column. The caller passes in an already open
 * SupportSQLiteDatabase, so the DAO holds no connection of its own; its only query state is the
 * user id, set at construction or by setUserId. Every lookup reads only the first row of its
 * cursor. When nothing matches, it falls back to 0, or to null for a name.
 */
package br.com.brarilia.shoppinglist.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.Context;
import android.database.Cursor;

import app.ui2.AppUtils;

public class CategoryDao {
	
	private Context context;
	/**
	 * Boxed, so it may be null; the lookups pass it through String.valueOf, which turns null into
	 * the text "null" instead of throwing.
	 */
	private Long userId;

	public CategoryDao(Context context) {
		super();
		this.context = context;
		// The user id comes from AppUtils using the context; the second constructor skips that
		// lookup for callers that already know the id.
		this.setUserId(AppUtils.getUserId(context));
	}
	
	public CategoryDao(Context context, long userId) {
		super();
		this.context = context;
		this.setUserId(userId);
	}
	
	/**
	 * Returns the _id of the category whose NOME equals defaultCategoryName exactly for the
	 * current user. It returns 0 when there is no such row, or when any exception is caught and
	 * printed. If names are duplicated, only the first returned row counts.
	 */
	public long findCategoryIdByName(SupportSQLiteDatabase writableDatabase, String defaultCategoryName) {
		SupportSQLiteQuery query;
		Cursor cursor;
		long defaultCategoryId = 0;
		try{
		String[] projection = new String[] { TableContract.Categories._ID };
		query = SupportSQLiteQueryBuilder.builder("CATEGORIAS")
				.columns(projection)
				.selection("NOME = ? AND USUARIO_ID = ?", new String[] { defaultCategoryName, String.valueOf(getUserId()) })
				.create();

		cursor = writableDatabase.query(query);
		if (cursor.moveToFirst()) {
			defaultCategoryId = cursor.getLong(cursor.getColumnIndex(TableContract.Categories._ID));
		}
		cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return defaultCategoryId;
	}

	/**
	 * Finds this user's category whose PADRAO flag equals 1, with the same 0 fallback and the same
	 * print-and-continue exception handling as the name lookup.
	 */
	public long findDefaultCategoryId(SupportSQLiteDatabase database) {
		String[] projectionDefaultCategory = new String[] { TableContract.Categories._ID };
		long defaultCategoryId = 0;
		Cursor defaultCategoryCursor = null;
		try {
			 SupportSQLiteQuery queryCategories = SupportSQLiteQueryBuilder.builder("CATEGORIAS")
					 .columns(projectionDefaultCategory)
					 .selection("PADRAO = 1 AND USUARIO_ID = ?",
							 new String[] { String.valueOf(getUserId()) }).create();

			defaultCategoryCursor = database.query(queryCategories);
			if (defaultCategoryCursor.moveToFirst()) {
				defaultCategoryId = defaultCategoryCursor.getLong(defaultCategoryCursor.getColumnIndex(TableContract.Categories._ID));
			}
			defaultCategoryCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultCategoryId;
	}

	/**
	 * Reads the CATEGORIA column of the product row with the given _id, that is, the category id
	 * stored on the product. There is no try block here, so a query error reaches the caller; an
	 * unknown product gives 0.
	 */
	public long findProductCategoryId(	SupportSQLiteDatabase database, long productId) {

		String[] projectionProductCategory = new String[] { "CATEGORIA" };

		 SupportSQLiteQuery queryProduct = SupportSQLiteQueryBuilder.builder("PRODUTOS")
				 .columns(projectionProductCategory)
				 .selection("_id = ? AND USUARIO_ID = ? ",
						 new String[] { String.valueOf(productId), String.valueOf(getUserId()) }).create();

		Cursor productCursor = database.query(queryProduct);
		long categoryId = 0;
		if (productCursor.moveToFirst()) {
			categoryId = productCursor.getLong(productCursor.getColumnIndex("CATEGORIA"));
		}
		productCursor.close();
		return categoryId;
	}

	public String findCategoryName(SupportSQLiteDatabase database, long categoryId) {
		String[] projectionCategory = new String[] { "NOME" };
		Cursor cursor;
		// Stays null when no row matches or when an exception is caught and printed.
		String categoryName = null;

		try {
			 SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder("CATEGORIAS")
					 .columns(projectionCategory)
					 .selection("_id = " + categoryId
							 + " AND USUARIO_ID = ?"
							 ,new String[] {String.valueOf(getUserId()) }).create();

			cursor = database.query(query);
			if (cursor.moveToFirst()) {
				categoryName = cursor.getString(cursor.getColumnIndex("NOME"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryName;
	}
	
	/**
	 * Follows the same pattern as findProductCategoryId but is keyed by exact product NOME; errors
	 * reach the caller and a missing product gives 0.
	 */
	public long findProductIdByName(SupportSQLiteDatabase database, String productName) {
		 SupportSQLiteQuery query;
		 Cursor productCursor;

		String[] projectionProduct = new String[] { TableContract.Products._ID };
		query = SupportSQLiteQueryBuilder.builder("PRODUTOS")
				.columns(projectionProduct)
				.selection("NOME = ?"
						+ " AND USUARIO_ID = ? ",
						new String[] { productName, String.valueOf(getUserId()) }).create();

		productCursor = database.query(query);
		long productId = 0;
		if (productCursor.moveToFirst()) {
			productId = productCursor.getLong(productCursor.getColumnIndex(TableContract.Products._ID));
		}
		productCursor.close();
		return productId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
