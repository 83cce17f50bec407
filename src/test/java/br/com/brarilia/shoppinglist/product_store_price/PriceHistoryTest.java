package br.com.brarilia.shoppinglist.product_store_price;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.products.PriceRepository;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.HistoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: a product's prices per store (no starter in the app: started with its intent, extra PRODUCT_ID). */
@RunWith(RobolectricTestRunner.class)
public class PriceHistoryTest {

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
        SupportSQLiteDatabase db = HistoryTest.db(main);
        db.execSQL("INSERT INTO STORE (NAME, NORMALIZED_NAME, USUARIO_ID) VALUES ('Feira', 'feira', 0)");
        long feira = id(db, "SELECT MAX(_id) FROM STORE");
        long store = id(db, "SELECT MIN(_id) FROM STORE");
        long product = id(db, "SELECT MIN(_id) FROM PRODUTOS");
        PriceRepository prices = new PriceRepository(main);
        prices.savePrice(product, feira, 4.20, "kg");
        db.execSQL("UPDATE PRODUCT_STORE_PRICE SET PURCHASE_DATE = PURCHASE_DATE - 86400");
        prices.savePrice(product, store, 3.50, "un");
        prices.savePrice(product + 1, store, 9.99, "un");

        ProductStorePriceListActivity screen = Robolectric.buildActivity(ProductStorePriceListActivity.class,
                new Intent(main, ProductStorePriceListActivity.class).putExtra("PRODUCT_ID", product)).setup().get();
        AppStart.idle();
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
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
        assertEquals(storeName + " 3.50 un |Feira 4.20 kg |", rows.toString().replaceAll("[^ |\\w.,]+ ?(?=\\d)", ""));
    }
}
