/*
 * Drives the products-lists screen and its editor under Robolectric. ProductsListsActivity is
 * opened from MainActivity's menu through Screens.fromMenu, and each started screen is reached
 * through Screens.next. Names typed into the editor are saved with its menu_item_share item.
 * Outcomes are checked in the list view and, through Db.number, in PRODUCTS_LISTS. One test first
 * creates a categories list so its id can be picked in the products-list editor's spinner.
 */
package br.com.brarilia.shoppinglist.products_lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.category2.CategoryAdapter;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.categories_lists.CategoriesListActivity;
import br.com.brarilia.shoppinglist.categories_lists.CategoriesListsActivity;
import br.com.brarilia.shoppinglist.historico.HistoryTest;
import br.com.brarilia.shoppinglist.produtos.ProdutosListaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Products lists (ProductsListsActivity, ProductsListActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductsListsTest {

    @Test
    public void createAProductsListAndOpenItsProducts() throws Exception {
        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        ListView view = lists.getListView();
        // Row count before adding, so the new list must raise it by exactly one.
        int before = view.getCount();
        lists.findViewById(R.id.fab).performClick();
        ProductsListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.products_list_name)).setText("Feira");
        // menu_item_share is the item that saves here: the editor must finish and the list count
        // must grow.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        assertTrue(editor.isFinishing());
        AppStart.idle();
        assertEquals(before + 1, view.getCount());
        assertEquals(1, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE NAME = 'Feira' AND USUARIO_ID = 0"));

        // Row 0 is clicked whichever list it is, and any products-list row must open
        // ProdutosListaActivity.
        View row = view.getAdapter().getView(0, null, view);
        view.performItemClick(row, 0, view.getItemIdAtPosition(0));
        assertTrue(Screens.next(lists) instanceof ProdutosListaActivity);
    }

    @Test
    public void deletingEveryProductsListKeepsThoseOfAStore() throws Exception {
        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        lists.findViewById(R.id.fab).performClick();
        ProductsListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.products_list_name)).setText("Sobra");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        AppStart.idle();
        ListView view = lists.getListView();
        // Every row is checked, the new "Sobra" included, before onPositiveClick(null) is called
        // directly.
        for (int i = 0; i < view.getCount(); i++) view.setItemChecked(i, true);
        lists.onPositiveClick(null);
        AppStart.idle();
        // Lists referenced by a store survive. User 0 must keep as many products lists as there
        // are distinct PRODUCTS_LIST_ID values in STORE, so two stores sharing one list leave one
        // row. The view must show the same count.
        long ofStores = Db.number("SELECT COUNT(DISTINCT PRODUCTS_LIST_ID) FROM STORE WHERE USUARIO_ID = 0");
        assertEquals(ofStores, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE USUARIO_ID = 0"));
        assertEquals(0, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE NAME = 'Sobra'"));
        assertEquals(ofStores, view.getCount());
    }

    @Test
    public void editingAProductsListKeepsTheCategoriesListPickedForIt() throws Exception {
        CategoriesListsActivity categories = Screens.fromMenu(R.string.main_menu_categories_lists);
        categories.findViewById(R.id.fab).performClick();
        CategoriesListActivity categoriesEditor = Screens.next(categories);
        ((EditText) categoriesEditor.findViewById(R.id.txt_category_name)).setText("Atacado");
        categoriesEditor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        AppStart.idle();
        // The id of the new categories list, chosen later in the products-list editor.
        long atacado = Db.number("SELECT _id FROM CATEGORIES_LISTS WHERE NAME = 'Atacado'");

        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        lists.findViewById(R.id.fab).performClick();
        ProductsListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.products_list_name)).setText("Feira");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        AppStart.idle();
        long feira = Db.number("SELECT _id FROM PRODUCTS_LISTS WHERE NAME = 'Feira'");
        ListView view = lists.getListView();
        int row = 0;
        while (view.getItemIdAtPosition(row) != feira) row++;

        // Reopens the saved Feira list in the editor through the action mode's edit item at that
        // row.
        HistoryTest.actionModeItem(view, row, R.id.action_edit);
        editor = Screens.next(lists);
        Spinner spinner = editor.findViewById(R.id.categories_list_spinner);
        // findPositionById maps the categories-list id to a spinner position. Saving must then
        // store that id in the products list's CATEGORIES_LIST_ID.
        spinner.setSelection(((CategoryAdapter) spinner.getAdapter()).findPositionById(atacado));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        AppStart.idle();
        assertEquals(atacado, Db.number("SELECT CATEGORIES_LIST_ID FROM PRODUCTS_LISTS WHERE _id = ?", feira));
    }
}
