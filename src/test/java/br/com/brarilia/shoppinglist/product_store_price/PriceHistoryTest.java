/*
 * Checks the per-store price list of one product. Prices are saved through PriceRepository for two
 * stores and for a second product, and an item is added to the list and opened in ItemActivity.
 * Its productPricesOption menu item must be visible and must open ProductStorePriceListActivity.
 * The rows' store, price and unit texts are joined and compared with the expected newest-first
 * rows, after the currency marker before each price is stripped.
 */
package br.com.brarilia.shoppinglist.product_store_price;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.products.PriceRepository;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.historico.HistoryTest;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 8: a product's prices per store, from the item editor's menu when multi-store is on. */
@RunWith(RobolectricTestRunner.class)
public class PriceHistoryTest {

    /**
     * Returns the first column of the first row as a long; used for MIN and MAX id lookups.
     */
    private static long id(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void pricesOfOneProductPerStoreNewestFirst() throws Exception {
        new HistoryTest().workManager();
        MainActivity main = AppStart.mainActivity();
        // MULTI_STORE is committed before any editor is opened, so it is already set when the item
        // editor builds its menu.
        main.getSharedPreferences("preferences", 0).edit().putBoolean("MULTI_STORE", true).commit();
        SupportSQLiteDatabase db = HistoryTest.db(main);
        db.execSQL("INSERT INTO STORE (NAME, NORMALIZED_NAME, USUARIO_ID) VALUES ('Feira', 'feira', 0)");
        long feira = id(db, "SELECT MAX(_id) FROM STORE");
        // The lowest STORE id is taken as the existing store, distinct from the Feira row just
        // added, which has the highest id.
        long store = id(db, "SELECT MIN(_id) FROM STORE");
        long product = id(db, "SELECT MIN(_id) FROM PRODUTOS");
        PriceRepository prices = new PriceRepository(main);
        prices.savePrice(product, feira, 4.20, "kg");
        // Only the Feira price exists at this point, so this update moves just that row's
        // PURCHASE_DATE back by 86400. That keeps it older than the prices saved next.
        db.execSQL("UPDATE PRODUCT_STORE_PRICE SET PURCHASE_DATE = PURCHASE_DATE - 86400");
        prices.savePrice(product, store, 3.50, "un");
        // A price of a different product at the same store must not appear in this product's list.
        prices.savePrice(product + 1, store, 9.99, "un");

        HistoryTest.addItem(main, 0, 1, 3.50, 0);
        db.execSQL("UPDATE ITENS_LISTA SET OBSERVACAO = ''");
        ItensListaFragment.instance.reloadItems();
        AppStart.idle();
        RecyclerView items = main.findViewById(R.id.recyclerView);
        // The highest ITENS_LISTA id is the item just added. Its view holder is found by item id
        // and clicked to open the editor.
        items.findViewHolderForItemId(id(db, "SELECT MAX(_id) FROM ITENS_LISTA")).itemView.performClick();
        ItemActivity editor = Screens.next(main);
        Menu menu = new RoboMenu(editor);
        editor.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.productPricesOption).isVisible());
        editor.onOptionsItemSelected(menu.findItem(R.id.productPricesOption));
        ProductStorePriceListActivity screen = Screens.next(editor);
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // Each row adds its store, price and unit texts, each followed by a space, and then a "|".
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int field : new int[] {R.id.product_store_price_store, R.id.product_store_price_price,
                    R.id.product_store_price_unit}) {
                rows.append(((TextView) row.findViewById(field)).getText()).append(' ');
            }
            rows.append('|');
        }
        String storeName;
        try (Cursor c = db.query("SELECT NAME FROM STORE WHERE _id = " + store)) {
            c.moveToFirst();
            storeName = c.getString(0);
        }
        // The regex drops a run of characters that are not spaces, bars, word characters, dots or
        // commas, plus one optional space, when a digit follows; for example "$ 3.50" becomes
        // "3.50". The newer 3.50 row at the existing store must come before the older Feira row.
        assertEquals(storeName + " 3.50 un |Feira 4.20 kg |", rows.toString().replaceAll("[^ |\\w.,]+ ?(?=\\d)", ""));
    }
}
