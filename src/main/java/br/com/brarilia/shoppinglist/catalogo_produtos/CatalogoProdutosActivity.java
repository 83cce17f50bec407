/*
 * Shows the products of the selected product list, filtered by a category chosen in the action
 * bar's list navigation. A tap on a product either puts it on the selected shopping list or opens
 * its existing item for editing. loadCategories fills the navigation with an id-0 "all categories"
 * entry followed by the stored categories. Each navigation selection runs loadProducts into the
 * shared products list and binds a new ProductsAdapter over it. Adding a product inserts an
 * ITENS_LISTA row and passes it to syncManager. After ItemActivity returns, onActivityResult
 * reloads the rows and may move the navigation to the edited item's category.
 */
package br.com.brarilia.shoppinglist.catalogo_produtos;

import app.dao2.ListItemManager;
import app.dao2.WearSyncClient;
import app.data.SqliteDatabase;
import app.account.AccountManager;
import app.itemlist.Category;
import app.itemlist.CategoryAdapter;
import app.itemlist.Product;
import app.itemlist.ProductsAdapter;
import app.lists.ListRepository;
import app.products.ProductRecord;
import app.store.StoreDao2;
import app.ui.WifiStateBaseActivity;
import app.ui2.AppUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import java.util.ArrayList;
import java.util.List;

public class CatalogoProdutosActivity extends WifiStateBaseActivity implements ActionBar.OnNavigationListener {

	/**
	 * When false, the next onNavigationItemSelected only records the category id and does not
	 * reload. refreshAfterItemEdit clears it before moving the navigation itself, and the callback
	 * sets it back to true.
	 */
	private boolean loadOnSelect;

	/**
	 * Category entries for the navigation. loadCategories adds the id-0 "all categories" entry
	 * first each time it rebuilds this list, so that entry is at index 0.
	 */
	private List categories;
    /**
     * Rows shown in the list. loadProducts clears and refills this list in place, so an adapter
     * already built over it shows the new contents after notifyDataSetChanged.
     */
    private List products;
    private ProductsAdapter productAdapter;
    private ProgressBar loadingBar;
    /**
     * Last id reported by onNavigationItemSelected; 0 means all categories.
     */
    private long selectedCategoryId;

	private WearSyncClient syncManager;

	/**
	 * Inserts the product as a new item on the selected list, creating that list if needed. The
	 * item has quantity 1, ORDEM 1, is unchecked, is flagged for sync and carries the logged user
	 * plus that user's next sequence. After the insert the item list is refreshed, the item is
	 * passed to syncManager and background sync work is queued. Returns the new row id, or 0 if
	 * the insert itself throws.
	 */
	private long addProductToList(Product product) {
		ListRepository listRepository = new ListRepository(this);
		long listaCompactaId = listRepository.getOrCreateSelectedList();
		ListItemManager itemManager = new ListItemManager(this, listaCompactaId);

		DatabaseInitializer mHelper = DatabaseInitializer.getInstance(this);
		SqliteDatabase db = mHelper.getReadableDatabase();

		ContentValues itemValues = new ContentValues();
		itemValues.put("LISTA_ID", listaCompactaId);
		itemValues.put("PRODUTO_ID", product.getProductId());
		itemValues.put("UNIDADE", product.getUnitId());
		itemValues.put("QUANTIDADE", 1);
		itemValues.put("VALOR", product.getPrice());
		itemValues.put("ORDEM", 1);
		itemValues.put("CATEGORIA", product.getCategoryId());
		itemValues.put("TIPO", 0);
		itemValues.put("CHECADO", 0);
		itemValues.put("OBSERVACAO", "");
		itemValues.put("SINCRONIZAR", 1);
		long sequence = DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId());
		itemValues.put("SEQUENCIAL", sequence);
		itemValues.put("USUARIO_ID", AccountManager.getLoggedUserId());

		long itemId = 0;
		try {
			// An exception from the insert or from the refresh and sync steps after it goes to the
			// catch below and is shown as an alert. itemId keeps whatever the insert returned.
			itemId = db.insertWithOnConflict("ITENS_LISTA", 0, itemValues);
			mHelper.onOpen();
			itemManager.refresh(1);
            syncManager.syncItem(listaCompactaId, itemId);
            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
		} catch (Exception e) {
			mHelper.onOpen();
			AppUtils.showAlert("Error addItem", e.getMessage(), this);
		}
        return itemId;
	}

    /**
     * Opens ItemActivity in mode 1 for the current list with request code 1. onActivityResult
     * handles that result by refreshing the rows and scrolling to the returned item.
     */
    private void openNewItemScreen() {
        Intent intent = new Intent(this, ItemActivity.class);
        intent.putExtra("MODO", 1);
        intent.putExtra("ListaID", ItensListaFragment.currentListId);
        startActivityForResult(intent, 1);
    }

    /**
     * Reruns the query for the current category into the same list and redraws the existing
     * adapter, without touching the navigation.
     */
    private void reloadProducts(){
        loadProducts(selectedCategoryId);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the rows after an item was created or edited, following the item's product to its
     * category. With "all" selected (id 0) it reloads everything and leaves the navigation alone.
     * Otherwise the view follows the product: with category 3 selected and the product now in 5,
     * reloadWithCategory(5) rebuilds the adapter and the navigation is then given the position of
     * category 5.
     */
    private void refreshAfterItemEdit(long itemId){
        ListItemManager itemManager = new ListItemManager(this, ItensListaFragment.currentListId);
        ProductRecord produtoBD = new ProductRecord(this);

        produtoBD.load(itemManager.getItem(itemId).getProdutoId());

        long selectedCategory = selectedCategoryId;
        if (selectedCategoryId != 0 && selectedCategoryId != produtoBD.getCategoryId()) {
            selectedCategory = produtoBD.getCategoryId();
            reloadWithCategory(selectedCategory);
        } else {
            if (selectedCategoryId != 0) {
                selectedCategory = produtoBD.getCategoryId();
            }
            loadProducts(selectedCategory);
            productAdapter.notifyDataSetChanged();
        }

        if (selectedCategoryId != selectedCategory) {
            // Cleared so that the navigation callback caused by the call below records the new id
            // without loading the same category a second time.
            loadOnSelect = false;
            getSupportActionBar().D(getCategoryPosition(selectedCategory));
        }
    }

    /**
     * Opens ItemActivity in mode 2 on an existing item, with deletion allowed, using request code
     * 2.
     */
    private void openItemEdit(long itemId){
        Intent intent = new Intent(this, ItemActivity.class);
        intent.putExtra("MODO", 2);
        intent.putExtra("ListaID", ItensListaFragment.currentListId);
        intent.putExtra("ID", itemId);
        intent.putExtra("ORIGEM_EDICAO", 1);
        intent.putExtra("PERMITE_EXCLUIR", true);
        startActivityForResult(intent, 2);

    }
    /**
     * Refills products with the logged user's active products from the selected product list,
     * ordered by normalized name. A category of 0 matches every product through the "OR
     * category=0" clause. The left join with ITENS_LISTA on the selected list gives ITEM_ID 0 for
     * products not on that list, and onListItemClick uses this to choose between adding and
     * editing. The image join leaves IMAGEM null when a product has no matching image. On an
     * exception the stack trace is printed and products keeps the rows added before it.
     */
    private List loadProducts(Long category) {
        DatabaseInitializer mHelper = DatabaseInitializer.getInstance(this);
        SqliteDatabase db = mHelper.getWritableDatabase();
        ListRepository listRepository = new ListRepository(CatalogoProdutosActivity.this);
        StoreDao2 storeDao = new StoreDao2(this);

        products.clear();

        try {
            Cursor cursor = db.rawQueryWithArgs("SELECT PRODUTOS._ID, PRODUTOS.NOME, IMAGENS.IMAGEM, PRODUTOS.CATEGORIA, " +
                    "PRODUTOS.UNIDADE, PRODUTOS.VALOR, coalesce(ITENS_LISTA._id, 0) AS ITEM_ID" +
                    " FROM PRODUTOS AS PRODUTOS" +
                    " LEFT OUTER JOIN ITENS_LISTA ON (PRODUTOS._id = ITENS_LISTA.PRODUTO_ID AND LISTA_ID = " +
                    listRepository.getOrCreateSelectedList() +
                    " AND PRODUTOS.USUARIO_ID = " + AccountManager.getLoggedUserId() +
                    ") LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND PRODUTOS.USUARIO_ID = " +
                    AccountManager.getLoggedUserId() +
                    ") WHERE (PRODUTOS.CATEGORIA = " + category + " OR " + category + "=0)" +
                    " AND PRODUTOS.PRODUCTS_LIST_ID = " + storeDao.getSelectedProductsListId() +
                    " AND PRODUTOS.ATIVO = 1" +
                    " AND PRODUTOS.USUARIO_ID = " + AccountManager.getLoggedUserId() +
                    " ORDER BY PRODUTOS.NOME_NORMALIZADO", null);

            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    product.setName(cursor.getString(cursor.getColumnIndex("NOME")));
                    product.setCategoryId(cursor.getLong(cursor.getColumnIndex("CATEGORIA")));
                    product.setUnitId(cursor.getLong(cursor.getColumnIndex("UNIDADE")));
                    product.setPrice(cursor.getDouble(cursor.getColumnIndex("VALOR")));
                    product.setItemId(cursor.getLong(cursor.getColumnIndex("ITEM_ID")));
                    product.setImage(cursor.getBlob(cursor.getColumnIndex("IMAGEM")));
                    products.add(product);
                } while (cursor.moveToNext());
            }
            cursor.close();
            mHelper.onOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }


    /**
     * Faz scroll até o item especificado
     *
     * @param itemId ID do item da lista
     */
    private void scrollToItem(long itemId) {
        // The position is resolved before posting, so it uses the rows as they are loaded now. An
        // id that is not found gives position 0, the first row.
        final int position = getItemPosition(itemId);

        // Posted to the list view so that setSelection runs on a later pass of the UI thread, not
        // in the middle of the current reload.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                getListView().setSelection(position);
            }
        });
    }

    /**
     * Linear search by list item id. It returns 0 both for a match on the first row and for no
     * match.
     */
    private int getItemPosition(long itemId) {
        for (int i = 0; i < products.size(); i++) {
            if (((Product) products.get(i)).getItemId() == itemId) {
                return i;
            }
        }
        return 0;
    }

	private void setupActionBar() {
        getSupportActionBar().u(true);
		getSupportActionBar().z(true);
		getSupportActionBar().w(false);
		getSupportActionBar().C(ActionBar.NAVIGATION_MODE_LIST);
	}

    /**
     * Unlike reloadProducts, this builds a new ProductsAdapter over the refilled list and hides
     * the loading bar. It is used when the category changes.
     */
    private void reloadWithCategory(long category){
        loadProducts(category);
        productAdapter = new ProductsAdapter(this, products);
        setListAdapter(productAdapter);
        loadingBar.setVisibility(View.GONE);
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// An item id of 0 means the product is not on the selected list yet, so the tap adds it.
		// Any other id opens the existing item.
		Product produto = (Product) l.getAdapter().getItem(position);
		if (produto.getItemId() == 0) {
			long itemId = addProductToList(produto);
			// Only a positive id is stored. A failed insert therefore leaves the row marked as not
			// on the list, and the next tap tries again.
			if (itemId > 0) {
                produto.setItemId(itemId);
                ProductsAdapter adapter = ((ProductsAdapter) getListView().getAdapter());
                adapter.notifyDataSetChanged();
            }
		} else {
            openItemEdit(produto.getItemId());
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Returns the category's index in categories, or 0 (the "all" entry) when no id matches.
	 */
	public int getCategoryPosition(long categoryId) {
		for (int i = 0; i < categories.size(); i++) {
			Category category = (Category)categories.get(i);
			if (category.getId() == categoryId) {
				return i;
			}
		}
		return 0;
	}

    /**
     * Same linear search over products, by product id. It returns 0 both for the first row and for
     * no match.
     */
    public int getProductPosition(long productId) {
        for (int i = 0; i < products.size(); i++) {
            Product product = (Product)products.get(i);
            if (product.getId() == productId) {
                return i;
            }
        }
        return 0;
    }

	/**
	 * Rebuilds categories with the id-0 "all categories" entry first. The logged user's categories
	 * whose CATEGORIES_LIST_ID equals the selected store sequence follow, sorted by NOME. The list
	 * is handed to the action bar navigation with this activity as listener. If the query throws,
	 * the stack trace is printed and the navigation is not set up.
	 */
	public void loadCategories() {
        StoreDao2 storeDao = new StoreDao2(CatalogoProdutosActivity.this);
		String[] columns = new String[] { "_id", "NOME", "PADRAO" };
		String selection = "USUARIO_ID = ? AND CATEGORIES_LIST_ID = ?";
		String[] selectionArgs = { String.valueOf(AccountManager.getLoggedUserId()), String.valueOf(storeDao.getSelectedStoreSequence()) };
		String sortOrder = "NOME";

		categories = new ArrayList();

        Category category = new Category();
        category.setId(0);
        category.setName(getResources().getString(R.string.all_categories));
        categories.add(category);

		try {
			Cursor cursor = CatalogoProdutosActivity.this.getContentResolver().query(TableContract.Categories.contentUri, columns,
					selection, selectionArgs, sortOrder);

			if (cursor.moveToFirst()) {
				do {
					long categoryId = cursor.getLong(cursor.getColumnIndex("_id"));
					String categoryName = cursor.getString(cursor.getColumnIndex("NOME"));

					Category newCategory = new Category();
					newCategory.setId(categoryId);
					newCategory.setName(categoryName);
					categories.add(newCategory);
				} while (cursor.moveToNext());
			}
			cursor.close();

            CategoryAdapter categoryAdapter = new CategoryAdapter(this, categories);
			getSupportActionBar().setListNavigationCallbacks(categoryAdapter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 1 comes from openNewItemScreen. The ID extra is used as a list item id for both
        // the refresh and the scroll.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            long productId = intent.getLongExtra("ID", -1);
            refreshAfterItemEdit(productId);
            scrollToItem(productId);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            boolean repositionItem = intent.getBooleanExtra("REPOSICIONAR", false);
            long productId = intent.getLongExtra("ID", -1);
            // A missing or non-positive id, such as the default -1, falls back to reloading the
            // current category without scrolling.
            if (productId > 0) {
                refreshAfterItemEdit(productId);

                if (repositionItem) {
                    scrollToItem(productId);
                }
            } else {
                reloadProducts();
            }
        }
    }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalogo_produtos);

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        setupActionBar();
        loadCategories();

        // loadProducts clears this list in place, so the list has to exist before any navigation
        // callback reaches reloadWithCategory.
        products = new ArrayList();

        // True so that the first navigation selection loads its category.
        loadOnSelect = true;

        syncManager = new WearSyncClient(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.catalogo_produtos, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/home closes the activity. The new-item action opens the item screen and then falls
		// through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
        case R.id.action_new_item:
            this.openNewItemScreen();
            break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with syncManager.onStop in onStop, so the client runs only while the activity is
        // started.
        syncManager.onStart();
    }

    @Override
    public void onStop() {
        syncManager.onStop();
        super.onStop();
    }

	/**
	 * Treats itemId as the category id, with 0 meaning all categories. It reloads unless
	 * refreshAfterItemEdit cleared loadOnSelect, then records the id and re-arms loadOnSelect in
	 * every case. Returning false reports the event as not handled.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (loadOnSelect) {
			reloadWithCategory(itemId);
		}
        selectedCategoryId = itemId;
		loadOnSelect = true;
		return false;
	}
}
