/*
 * Checks a cold start end to end. AppStart.launch runs StartActivity until it starts the next
 * screen, and AppStart.mainActivity builds that screen. The tests then read the database the
 * start-up created, directly or through the app's content provider. They also compare the
 * spinner's entries with the selected list that ListRepository stores. Rows of user 0 are what the
 * start-up seeds.
 */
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
import app.lists.ListaSummary;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: StartActivity opens MainActivity over the database. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Counts the table's rows owned by user 0; the table name is joined into the SQL, so it takes
     * only fixed names. COUNT(*) always returns one row.
     */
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
        // A fresh start must leave the database at version 29.
        assertEquals(29, AppUtils.getDatabaseVersion(RuntimeEnvironment.getApplication()));

        MainActivity main = AppStart.mainActivity();
        // MainActivity keeps the running activity in a static field, which must be the one just
        // built.
        assertEquals(main, MainActivity.instance);
        Spinner spinner = main.findViewById(R.id.spinnerListas);
        // The spinner opens on the list that ListRepository stores as selected.
        assertEquals(new ListRepository(main).getOrCreateSelectedList(), spinner.getSelectedItemId());
        int lists = listPositions(spinner).size();
        // At least two seeded lists are expected; choosingAnotherListInTheSpinnerSelectsIt relies
        // on this.
        assertTrue(lists >= 2);
        // The adapter's cursor holds only the lists, so the menu entries the spinner also shows
        // come from elsewhere.
        assertEquals(lists, main.listAdapter.getCursor().getCount());
    }

    /** Positions of the spinner's list entries (type 0); the others are menu entries. */
    private static List<Integer> listPositions(Spinner spinner) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Type 0 marks a user list; every other type is a menu entry.
            if (((ListaSummary) spinner.getItemAtPosition(i)).getType() == 0) positions.add(i);
        }
        return positions;
    }

    @Test
    public void freshDatabaseHoldsTheSeededRows() throws Exception {
        AppStart.launch();
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(
                RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Each seeded table must hold at least one row for user 0.
        for (String table : new String[] {"UNIDADES", "CATEGORIAS", "CATEGORIES_LISTS", "PRODUCTS_LISTS",
                "STORE", "LISTAS", "PRODUTOS"}) {
            assertTrue(table, count(db, table) > 0);
        }
        // The account with _id 0 must exist, since every seeded row belongs to USUARIO_ID 0.
        try (Cursor c = db.query("SELECT _id FROM CONTAS_USUARIOS WHERE _id = 0")) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void providerAnswersAQueryOnAContractUri() throws Exception {
        AppStart.launch();
        // Goes through the ContentResolver with the contract's URI, as other apps would. The
        // projection uses aliases so the columns come back as _id and NOME.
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
        long before = new ListRepository(main).getOrCreateSelectedList();
        List<Integer> lists = listPositions(spinner);
        // Picks the first list position unless it is already selected, then the second. Example:
        // list positions [0, 1] with 0 selected gives 1.
        int other = lists.get(spinner.getSelectedItemPosition() == lists.get(0) ? 1 : 0);
        spinner.setSelection(other);
        AppStart.idle();
        long after = new ListRepository(main).getOrCreateSelectedList();
        assertNotEquals(before, after);
        // The stored selection becomes the id of the row chosen in the spinner.
        assertEquals(spinner.getItemIdAtPosition(other), after);
    }
}
