package br.com.brarilia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;

import androidx.sqlite.db.SupportSQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import app.lists.ListRepository;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: StartActivity opens MainActivity over the database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static long count(SupportSQLiteDatabase db, String table) {
        try (Cursor c = db.query("SELECT COUNT(*) FROM " + table + " WHERE USUARIO_ID = 0")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void appStartsIntoMainActivityWithTheListsInTheSpinner() throws Exception {
        Intent next = AppStart.launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(29, AppUtils.getDatabaseVersion(RuntimeEnvironment.getApplication()));

        MainActivity main = AppStart.mainActivity();
        assertEquals(main, MainActivity.instance);
        Spinner spinner = main.findViewById(R.id.spinnerListas);
        assertTrue(spinner.getCount() >= 2);
        assertEquals(new ListRepository(main).getOrCreateSelectedList(), spinner.getSelectedItemId());
        assertEquals(spinner.getCount(), main.listAdapter.getCursor().getCount());
    }

    @Test
    public void freshDatabaseHoldsTheSeededRows() throws Exception {
        AppStart.launch();
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(
                RuntimeEnvironment.getApplication()).getReadableDatabase();
        for (String table : new String[] {"UNIDADES", "CATEGORIAS", "CATEGORIES_LISTS", "PRODUCTS_LISTS",
                "STORE", "LISTAS", "PRODUTOS"}) {
            assertTrue(table, count(db, table) > 0);
        }
        try (Cursor c = db.query("SELECT _id FROM CONTAS_USUARIOS WHERE _id = 0")) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void providerAnswersAQueryOnAContractUri() throws Exception {
        AppStart.launch();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                TableContract.Lists2.contentUri, new String[] {"LISTAS._id AS _id", "LISTAS.NOME AS NOME"},
                "LISTAS.USUARIO_ID = ?", new String[] {"0"}, null)) {
            assertTrue(c.getCount() > 0);
            c.moveToFirst();
            assertTrue(c.getString(1).length() > 0);
        }
    }

    @Test
    public void choosingAnotherListInTheSpinnerSelectsIt() throws Exception {
        MainActivity main = AppStart.mainActivity();
        Spinner spinner = main.findViewById(R.id.spinnerListas);
        ListRepository lists = new ListRepository(main);
        long before = lists.getOrCreateSelectedList();
        int other = spinner.getSelectedItemPosition() == 0 ? 1 : 0;
        spinner.setSelection(other);
        AppStart.idle();
        long after = new ListRepository(main).getOrCreateSelectedList();
        assertNotEquals(before, after);
        assertEquals(spinner.getItemIdAtPosition(other), after);
    }
}
