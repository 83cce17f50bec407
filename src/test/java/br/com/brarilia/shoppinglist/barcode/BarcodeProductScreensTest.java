/*
 * Drives the two barcode screens that belong to products: the products list's scanner and the
 * product editor's scanner. Each test reaches the products of the first products list through
 * MainActivity's menu. It then follows each started screen with Screens.next. Results go back by
 * hand with returnResult, because Robolectric does not deliver one activity's result to another.
 * Outcomes are checked in the database with scalar and name, and in the list's adapter.
 * initWorkManager must come before any save that queues sync work.
 */
package br.com.brarilia.shoppinglist.barcode;

import static br.com.brarilia.shoppinglist.barcode.BarcodeScanTest.scalar;
import static br.com.brarilia.shoppinglist.barcode.BarcodeScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.products_lists.ProductsListsActivity;
import br.com.brarilia.shoppinglist.produtos.ProdutoActivity;
import br.com.brarilia.shoppinglist.produtos.ProdutosListaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The products list's scan screen and the product editor's scan-and-return screen. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeProductScreensTest {

    /** Opens the products of the first products list, from MainActivity's menu. */
    private static ProdutosListaActivity products() throws Exception {
        // fromMenu starts the app, creates the startup provider and opens the menu entry's screen.
        ProductsListsActivity lists = Screens.fromMenu(R.string.main_menu_products_lists);
        ListView view = lists.getListView();
        // Taps row 0 with a freshly built row view, passing the row's id as a real tap would.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, view.getItemIdAtPosition(0));
        return Screens.next(lists);
    }

    /**
     * Hands `to`'s result code and intent to `from` as the answer to the last activity `from`
     * started for a result. The idle then lets onActivityResult's follow-up work finish.
     */
    private static void returnResult(Activity from, Activity to) throws InterruptedException {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        AppStart.idle();
    }

    @Test
    public void aScannedCodeOpensItsProductForEditingAndTheListShowsItAgain() throws Exception {
        // Saving a product queues sync work, so WorkManager must exist first.
        BarcodeScanTest.initWorkManager();
        ProdutosListaActivity products = products();
        ListView list = products.getListView();
        long productId = list.getItemIdAtPosition(list.getCount() - 1);
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(products).getWritableDatabase();
        // The last product is made inactive and given a known code; after the edit, ATIVO is
        // expected back at 1.
        db.execSQL("UPDATE PRODUTOS SET ATIVO = 0 WHERE _id = ?", new Object[] {productId});
        db.execSQL("INSERT INTO CODIGO_BARRAS (PRODUTO_ID, CODIGO, USUARIO_ID) VALUES (?, '7891000055120', 0)",
                new Object[] {productId});

        // The list's barcode option starts the products-list scanner.
        products.onOptionsItemSelected(new RoboMenuItem(R.id.menu_barcode));
        BarcodeProductListActivity scanner = Screens.next(products);
        scan(scanner, "7891000055120");
        BarcodeScanTest.awaitResult(scanner);
        // Tapping the result strip opens the scanned product in the editor.
        scanner.findViewById(R.id.scan_layout).performClick();
        ProdutoActivity editor = Screens.next(scanner);
        ((EditText) editor.findViewById(R.id.produto_nome)).setText("Zzz arroz");
        editor.findViewById(R.id.produto_salvar).performClick();
        // Saving runs in the background; the test idles up to 100 rounds until the editor
        // finishes.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) AppStart.idle();
        // The editor's result goes to the scanner, then back closes the scanner and its result
        // goes to the products list, in that order.
        returnResult(scanner, editor);
        scanner.getOnBackPressedDispatcher().onBackPressed();
        returnResult(products, scanner);

        assertEquals(1, scalar("SELECT ATIVO FROM PRODUTOS WHERE _id = ?", productId));
        assertEquals("Zzz arroz", name(productId));
        // The edited product must be shown again as the last visible row.
        assertEquals(productId, list.getItemIdAtPosition(list.getLastVisiblePosition()));
    }

    @Test
    public void theResultStripAndWebSearchShowOnlyOnceACodeIsRead() throws Exception {
        BarcodeScanTest.initWorkManager();
        ProdutosListaActivity products = products();
        // The product on the first row gets the code read below.
        long productId = products.getListView().getItemIdAtPosition(0);
        DatabaseInitializer.getInstance(products).getWritableDatabase().execSQL(
                "INSERT INTO CODIGO_BARRAS (PRODUTO_ID, CODIGO, USUARIO_ID) VALUES (?, '7891000055137', 0)",
                new Object[] {productId});
        products.onOptionsItemSelected(new RoboMenuItem(R.id.menu_barcode));
        BarcodeProductListActivity scanner = Screens.next(products);
        // Before any read, both the result strip and the web search stay hidden.
        assertFalse(scanner.findViewById(R.id.scan_layout).isShown());
        assertFalse(scanner.findViewById(R.id.search_layout).isShown());
        scan(scanner, "7891000055137");
        BarcodeScanTest.awaitResult(scanner);
        assertTrue(scanner.findViewById(R.id.scan_layout).isShown());
        assertTrue(scanner.findViewById(R.id.search_layout).isShown());
    }

    /**
     * Reads a product's NOME by id; the row must exist, since moveToFirst's result is not checked.
     */
    static String name(long productId) {
        try (android.database.Cursor c = DatabaseInitializer.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("SELECT NOME FROM PRODUTOS WHERE _id = ?", new Object[] {productId})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void aCodeReadFromTheProductEditorIsSavedForTheProduct() throws Exception {
        ProdutosListaActivity products = products();
        ListView list = products.getListView();
        long productId = list.getItemIdAtPosition(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, productId);
        ProdutoActivity editor = Screens.next(products);
        // Tapping the barcode field starts the editor's own scanner, titled with the product's
        // name.
        editor.findViewById(R.id.produto_codigo_barras).performClick();
        BarcodeProductActivity scanner = Screens.next(editor);
        assertEquals(name(productId), scanner.getSupportActionBar().getTitle().toString());
        scan(scanner, "7891000055120");
        // The scanner's result goes back to the editor, which stores the code for its product.
        returnResult(editor, scanner);
        assertEquals(productId, scalar("SELECT PRODUTO_ID FROM CODIGO_BARRAS WHERE CODIGO = ?", "7891000055120"));
    }

    /** The products the products list shows, in its order, after typing SEARCH in its search field. */
    private static List<String> shown(ProdutosListaActivity products, String search) throws Exception {
        ((EditText) products.findViewById(R.id.produtos_lista_busca)).setText(search);
        // Typing in the search field refilters the list; the idle lets the new cursor arrive.
        AppStart.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getListAdapter().getCount(); i++) {
            // Each adapter item is a Cursor moved to that row, so NOME is read by column name.
            Cursor c = (Cursor) products.getListAdapter().getItem(i);
            names.add(c.getString(c.getColumnIndex("NOME")));
        }
        return names;
    }

    @Test
    public void aScannedAndARenamedProductAreSortedAndFoundUnderTheirOwnNames() throws Exception {
        ProdutosListaActivity products = products();
        products.onOptionsItemSelected(new RoboMenuItem(R.id.menu_barcode));
        BarcodeProductListActivity scanner = Screens.next(products);
        // The code is unknown, so the scanner asks for a name and creates the product.
        BarcodeScanTest.scanAndName(scanner, "7891000100103", "Leite Condensado");
        scanner.getOnBackPressedDispatcher().onBackPressed();
        returnResult(products, scanner);
        List<String> all = shown(products, "");
        // The list is in name order, so Açúcar must come before the new Leite Condensado.
        assertTrue(all.indexOf("Açúcar") < all.indexOf("Leite Condensado"));

        ListView list = products.getListView();
        int row = all.indexOf("Leite Condensado");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        ProdutoActivity editor = Screens.next(products);
        ((EditText) editor.findViewById(R.id.produto_nome)).setText("Doce de Avelã");
        editor.findViewById(R.id.produto_salvar).performClick();
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) AppStart.idle();
        returnResult(products, editor);
        // Searching "avela" finds "Doce de Avelã", so the search ignores accents and case. The old
        // name no longer matches anything after the rename.
        assertEquals(List.of("Doce de Avelã"), shown(products, "avela"));
        assertTrue(shown(products, "condensado").isEmpty());
    }
}
