package br.com.brarilia.shoppinglist.products_lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.barcode.BarcodeProductListActivity;
import br.com.brarilia.shoppinglist.produtos.ProdutoActivity;
import br.com.brarilia.shoppinglist.produtos.ProdutosListaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Products lists (ProductsListsActivity, ProductsListActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductsListsTest {

    @Test
    public void createAProductsListAndOpenItsProducts() throws Exception {
        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        ListView view = lists.getListView();
        int before = view.getCount();
        lists.findViewById(R.id.fab).performClick();
        ProductsListActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.products_list_name)).setText("Feira");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        assertTrue(editor.isFinishing());
        AppStart.idle();
        assertEquals(before + 1, view.getCount());
        assertEquals(1, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE NAME = 'Feira' AND USUARIO_ID = 0"));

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
        for (int i = 0; i < view.getCount(); i++) view.setItemChecked(i, true);
        lists.onPositiveClick(null);
        AppStart.idle();
        long ofStores = Db.number("SELECT COUNT(DISTINCT PRODUCTS_LIST_ID) FROM STORE WHERE USUARIO_ID = 0");
        assertEquals(ofStores, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE USUARIO_ID = 0"));
        assertEquals(0, Db.number("SELECT COUNT(*) FROM PRODUCTS_LISTS WHERE NAME = 'Sobra'"));
        assertEquals(ofStores, view.getCount());
    }

    /** The products the products list shows, in its order, after typing SEARCH in its search field. */
    private static List<String> shown(ProdutosListaActivity products, String search) throws Exception {
        ((EditText) products.findViewById(R.id.produtos_lista_busca)).setText(search);
        AppStart.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getListAdapter().getCount(); i++) {
            Cursor c = (Cursor) products.getListAdapter().getItem(i);
            names.add(c.getString(c.getColumnIndex("NOME")));
        }
        return names;
    }

    @Test
    public void aScannedAndARenamedProductAreSortedAndFoundUnderTheirOwnNames() throws Exception {
        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        ListView view = lists.getListView();
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, view.getItemIdAtPosition(0));
        ProdutosListaActivity products = Screens.next(lists);
        products.onOptionsItemSelected(new RoboMenuItem(R.id.menu_barcode));
        BarcodeProductListActivity scanner = Screens.next(products);
        ((EditText) scanner.findViewById(R.id.scanner_code)).setText("7891000100103");
        scanner.findViewById(R.id.scanner_ok).performClick();
        DialogFragment ask = null;
        for (int i = 0; i < 200 && ask == null; i++) {
            AppStart.idle();
            ask = (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");
        }
        Dialog dialog = ask.getDialog();
        ((EditText) dialog.findViewById(R.id.barcodeProductName)).setText("Leite Condensado");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && scanner.getScanResult() == null; i++) AppStart.idle();
        scanner.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(products).receiveResult(shadowOf(products).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppStart.idle();
        List<String> all = shown(products, "");
        assertTrue(all.indexOf("Açúcar") < all.indexOf("Leite Condensado"));

        ListView list = products.getListView();
        int row = all.indexOf("Leite Condensado");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        ProdutoActivity editor = Screens.next(products);
        ((EditText) editor.findViewById(R.id.produto_nome)).setText("Doce de Avelã");
        editor.findViewById(R.id.produto_salvar).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) AppStart.idle();
        shadowOf(products).receiveResult(shadowOf(products).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppStart.idle();
        assertEquals(List.of("Doce de Avelã"), shown(products, "avela"));
        assertTrue(shown(products, "condensado").isEmpty());
    }
}
