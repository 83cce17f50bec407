/*
 * Publishes the content URIs that clients use to reach DatabaseProvider, plus a numeric code for
 * each table name. Each nested class adds the BaseColumns _id column name and one or more URIs
 * whose authority and last segment match a path registered in the provider's UriMatcher. That
 * segment decides whether the provider opens the table directly or runs one of its joins. tableId
 * does not use the URIs; it only maps names to fixed small integers.
 */
package br.com.brarilia.shoppinglist.database;

import android.net.Uri;
import android.provider.BaseColumns;

@SuppressWarnings("ALL")
public abstract class TableContract {
		
	public static abstract class Lists2 implements BaseColumns {
		/**
		 * Maps to the provider's list join rather than a plain table, so reads are grouped per
		 * list, while inserts and deletes through it are rejected.
		 */
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/LISTAS");
    }
	
	public static abstract class ListItems implements BaseColumns {
		/**
		 * sqlUri reads list items through the provider's multi-table join and also accepts inserts
		 * and deletes into ITENS_LISTA; the store id must be the first selection argument.
		 */
		public static final Uri sqlUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_LISTA_ITENS");
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/ITENS_LISTA");
    }
	
	public static abstract class Units implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/UNIDADES");
	}
	
	public static abstract class Categories implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/CATEGORIAS");
		/**
		 * orderUri returns categories joined to their per-store order rows; contentUri opens the
		 * plain table.
		 */
		public static final Uri orderUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/TABELA_ORDER_CATEGORIES");
	}
	
	public static abstract class Products implements BaseColumns {
		/**
		 * sqlUri joins products to images, sqlUri2 adds grouping on the second and third projected
		 * columns, catalogUri joins list items, images and units and needs four leading arguments,
		 * and contentUri is the plain table.
		 */
		public static final Uri sqlUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_PRODUTOS");
		public static final Uri catalogUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_PRODUCTS_CATALOG");
		public static final Uri sqlUri2 = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_PRODUTOS2");
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/PRODUTOS");
	}
	
	public static abstract class History implements BaseColumns {
		/**
		 * contentHeaderUri yields per-item totals from a subquery, with the user id as first
		 * argument; contentUri gives histories grouped with their items; descriptionUri reads the
		 * plain HISTORICO table.
		 */
		public static final Uri contentHeaderUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_HISTORICO_HEADER");
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/HISTORICO");
		public static final Uri descriptionUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_HISTORICO_DESCRICAO");
	}
	
	public static abstract class HistoryItems implements BaseColumns {
		/**
		 * sqlContentUri joins items to history_categories and expects the history id as first
		 * argument; contentUri is the plain ITENS_HISTORICO table.
		 */
		public static final Uri sqlContentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/SQL_ITENS_HISTORICO");
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/ITENS_HISTORICO");
	}
	
	public static abstract class UserAccounts implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/CONTAS_USUARIOS");
	}
	
	public static abstract class Store implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/STORE");
    }
	
	public static abstract class StoreHistory implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/STORE_HISTORY");
	}
	
	public static abstract class CategoriesLists implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/CATEGORIES_LISTS");
	}
	
	public static abstract class ProductsLists implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/PRODUCTS_LISTS");

	}
	
	public static abstract class ProductStorePrice implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://br.com.brarilia.shoppinglist.DatabaseProvider/PRODUCT_STORE_PRICE");
	}

	/**
	 * Matching uses String.equals, so it is exact and case-sensitive: "UNIDADES" gives 1, but
	 * "unidades" or any unlisted name gives 0. A null name throws NullPointerException from the
	 * switch. Each listed name has its own number, from 1 to 19.
	 */
	public static int tableId(String tableName){
		return switch (tableName) {
			case "UNIDADES" -> 1;
			case "CATEGORIAS" -> 2;
			case "PRODUTOS" -> 3;
			case "LISTAS" -> 4;
			case "ITENS_LISTA" -> 5;
			case "CODIGO_BARRAS" -> 6;
			case "HISTORICO" -> 7;
			case "ITENS_HISTORICO" -> 8;
			case "HISTORY_CATEGORIES" -> 9;
			case "STORE" -> 10;
			case "HISTORY_PRODUCTS" -> 11;
			case "HISTORY_STORES" -> 12;
			case "HISTORY_UNITS" -> 13;
			case "CATEGORIES_LISTS" -> 14;
			case "PRODUCTS_LISTS" -> 15;
			case "PRODUCT_STORE_PRICE" -> 16;
			case "CATEGORY_STORE_ORDER" -> 17;
			case "TIME_ZONES" -> 18;
			case "STORE_HISTORY" -> 19;
			default -> 0;
		};
	}
}
