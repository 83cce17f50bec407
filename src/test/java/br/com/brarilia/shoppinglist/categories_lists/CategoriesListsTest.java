/*
 * Robolectric tests of the categories-lists screen, reached from the main menu, whose FAB opens
 * the list editor. The first test saves "Atacado" with the add_to_list box checked and expects a
 * products list of the same name linked to it, one default category (PADRAO 1) and no
 * CATEGORY_STORE_ORDER rows for its categories. The second saves an unused list "Sobra", checks
 * every row and confirms the deletion, expecting only that list to disappear from the table and
 * the view while the lists counted before stay.
 */
package br.com.brarilia.shoppinglist.categories_lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Categories lists (CategoriesListsActivity, CategoriesListActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesListsTest {

    @Test
    public void createACategoriesListWithAProductsListOfTheSameName() throws Exception {
        CategoriesListsActivity lists = Screens.fromMenu(R.string.main_menu_categories_lists);
        int before = lists.getListView().getCount();
        lists.findViewById(R.id.fab).performClick();
        CategoriesListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.txt_category_name)).setText("Atacado");
        ((CheckBox) editor.findViewById(R.id.add_to_list)).setChecked(true);
        // The done menu item saves and must finish the editor; idling lets the lists screen reload
        // so its count grows by one.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(editor.isFinishing());
        AppStart.idle();
        assertEquals(before + 1, lists.getListView().getCount());
        // The saved list's id, used to find the products list and categories made with it.
        long id = Db.number("SELECT _id FROM CATEGORIES_LISTS WHERE NAME = 'Atacado'");
        assertEquals(1, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE NAME = 'Atacado'"
                + " AND CATEGORIES_LIST_ID = ?", id));
        // A new categories list gets exactly one category with PADRAO 1.
        assertEquals(1, Db.number("SELECT COUNT(*) FROM CATEGORIAS WHERE CATEGORIES_LIST_ID = ? AND PADRAO = 1", id));
        // no store uses the new list, so no store orders its default category
        assertEquals(0, Db.number("SELECT COUNT(*) FROM CATEGORY_STORE_ORDER WHERE CATEGORY_ID IN"
                + " (SELECT _id FROM CATEGORIAS WHERE CATEGORIES_LIST_ID = ?)", id));
    }

    @Test
    public void deletingEveryCategoriesListKeepsThoseInUse() throws Exception {
        CategoriesListsActivity lists = Screens.fromMenu(R.string.main_menu_categories_lists);
        lists.findViewById(R.id.fab).performClick();
        CategoriesListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.txt_category_name)).setText("Sobra");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        AppStart.idle();
        // Counted after "Sobra" is saved, so it includes it; if only "Sobra" is deleted, inUse - 1
        // lists remain.
        long inUse = Db.number("SELECT COUNT(*) FROM CATEGORIES_LISTS WHERE USUARIO_ID = 0");
        ListView view = lists.getListView();
        // Every row is checked, including lists still in use, to show the deletion spares those.
        for (int i = 0; i < view.getCount(); i++) view.setItemChecked(i, true);
        // Calls the confirmation's positive handler directly, with a null dialog, to delete the
        // checked lists.
        lists.onPositiveClick(null);
        AppStart.idle();
        assertEquals(0, Db.number("SELECT COUNT(*) FROM CATEGORIES_LISTS WHERE NAME = 'Sobra'"));
        assertEquals(inUse - 1, Db.number("SELECT COUNT(*) FROM CATEGORIES_LISTS WHERE USUARIO_ID = 0"));
        // The view reloads and shows the same remaining lists as the table.
        assertEquals(inUse - 1, view.getCount());
    }
}
