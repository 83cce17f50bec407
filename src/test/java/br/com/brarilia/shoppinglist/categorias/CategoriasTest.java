/*
 * A Robolectric test opens the categories screen from the main menu, adds "Festa junina" through
 * the FAB and the category editor, and saves it from the editor's menu. It then checks the
 * category list grew by one row and that the CATEGORIAS row belongs to the categories list that
 * the selected store's products list points at through CATEGORIES_LIST_ID.
 */
package br.com.brarilia.shoppinglist.categorias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.store.StoreDao2;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Categories of the selected store's categories list (CategoriasListaActivity, CategoriaActivity). */
@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

    @Test
    public void addACategoryToTheSelectedStoresCategoriesList() throws Exception {
        CategoriasListaActivity categories = Screens.fromMenu(R.string.main_menu_categories);
        int before = categories.getListView().getCount();
        categories.findViewById(R.id.fab).performClick();
        CategoriaActivity category = Screens.next(categories);
        ((EditText) category.findViewById(R.id.add_category_name)).setText("Festa junina");
        // Saving through the menu item must finish the editor; the idle then lets the categories
        // screen reload its list before it is counted.
        category.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_category));
        assertTrue(category.isFinishing());
        AppStart.idle();
        assertEquals(before + 1, categories.getListView().getCount());
        long productsList = new StoreDao2(categories).getSelectedProductsListId();
        // Exactly one match proves the new name was written to the categories list joined to the
        // selected products list, not to some other categories list.
        assertEquals(1, Db.number("SELECT COUNT(*) FROM CATEGORIAS JOIN PRODUCTS_LISTS"
                + " ON CATEGORIAS.CATEGORIES_LIST_ID = PRODUCTS_LISTS.CATEGORIES_LIST_ID"
                + " WHERE CATEGORIAS.NOME = 'Festa junina' AND PRODUCTS_LISTS._id = ?", productsList));
    }
}
