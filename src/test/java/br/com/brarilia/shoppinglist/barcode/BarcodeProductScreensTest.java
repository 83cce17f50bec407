package br.com.brarilia.shoppinglist.barcode;

import static br.com.brarilia.shoppinglist.barcode.BarcodeScanTest.scalar;
import static br.com.brarilia.shoppinglist.barcode.BarcodeScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalog scan screen and the scan-and-return screen. No screen of the tree starts them (their
 * callers are missing): they are started with the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeProductScreensTest {

    @Test
    public void catalogScanShowsTheProductOfAKnownCodeAndPutsItBackInTheCatalog() throws Exception {
        BarcodeScanTest.initWorkManager();
        MainActivity main = AppStart.mainActivity();
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(main).getWritableDatabase();
        long productId = scalar("SELECT MIN(_id) FROM PRODUTOS WHERE USUARIO_ID = 0");
        long productsListId = scalar("SELECT PRODUCTS_LIST_ID FROM PRODUTOS WHERE _id = ?", productId);
        db.execSQL("UPDATE PRODUTOS SET ATIVO = 0 WHERE _id = ?", new Object[] {productId});
        db.execSQL("INSERT INTO CODIGO_BARRAS (PRODUTO_ID, CODIGO, USUARIO_ID) VALUES (?, '7891000055120', 0)",
                new Object[] {productId});

        Intent intent = new Intent(main, BarcodeProductListActivity.class)
                .putExtra("PRODUCT_LIST_ID", productsListId).putExtra("SHOW_IMAGES", true);
        BarcodeProductListActivity scanner = Robolectric.buildActivity(BarcodeProductListActivity.class, intent)
                .setup().get();
        scan(scanner, "7891000055120");
        BarcodeScanTest.awaitResult(scanner);

        assertEquals(1, scalar("SELECT ATIVO FROM PRODUTOS WHERE _id = ?", productId));
        TextView name = scanner.findViewById(R.id.tvItem_titulo);
        assertEquals(stringOf(productId), name.getText().toString());
    }

    static String stringOf(long productId) {
        try (android.database.Cursor c = DatabaseInitializer.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("SELECT NOME FROM PRODUTOS WHERE _id = ?", new Object[] {productId})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void scanAndReturnHandsTheCodeBack() throws Exception {
        AppStart.launch();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BarcodeProductActivity.class)
                .putExtra("PRODUCT_NAME", "Arroz").putExtra("PRODUCT_LIST_ID", 1L);
        BarcodeProductActivity scanner = Robolectric.buildActivity(BarcodeProductActivity.class, intent).setup().get();
        assertEquals("Arroz", scanner.getTitle().toString());
        scan(scanner, "7891000055120");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("7891000055120", shadowOf(scanner).getResultIntent().getStringExtra("BARCODE"));
    }
}
