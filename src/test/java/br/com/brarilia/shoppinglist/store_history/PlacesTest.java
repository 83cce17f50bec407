/*
 * Tests the purchase-place list reached from the save-as-purchase dialog. Before each test,
 * HistoryTest helpers set up WorkManager and add one item, and the items fragment's save-history
 * option opens the dialog, which is kept. places clicks the dialog's place control and builds the
 * list screen from the intent it started. save fills in and saves the place editor, and
 * suggestions types into the dialog's autocomplete and joins what its cursor adapter offers.
 */
package br.com.brarilia.shoppinglist.store_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.DialogFragment;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.HistoryTest;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 7: places, reached from the save-as-purchase dialog's list button. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private MainActivity main;
    /**
     * Kept open across a test, so places can click its place control and suggestions can read its
     * autocomplete after places were added or edited.
     */
    private AlertDialog purchaseDialog;

    @Before
    public void openPurchaseDialog() throws Exception {
        new HistoryTest().workManager();
        main = AppStart.mainActivity();
        HistoryTest.addItem(main, 0, 1, 2.00, 1);
        ((ItensListaFragment) main.getSupportFragmentManager().findFragmentById(R.id.itensListaFragment))
                .onOptionsItemSelected(new RoboMenuItem(R.id.salvarHistoricoOption));
        AppStart.idle();
        // The dialog is found through its fragment's tag, and its AlertDialog is kept for the
        // tests.
        purchaseDialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("SalvarHistorico")).getDialog();
    }

    private StoreHistoryListActivity places() throws Exception {
        // The click only records the intent for StoreHistoryListActivity, so the screen is built
        // here from that intent.
        purchaseDialog.findViewById(R.id.local_spinner_history).performClick();
        StoreHistoryListActivity places = Robolectric.buildActivity(StoreHistoryListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppStart.idle();
        return places;
    }

    private static void save(Intent intent, String name) throws Exception {
        // Builds the place editor from INTENT, which the caller's add or edit action started,
        // types NAME and saves. Saving must finish the editor before the test idles.
        StoreHistoryActivity edit = Robolectric.buildActivity(StoreHistoryActivity.class, intent).setup().get();
        EditText input = edit.findViewById(R.id.edtName);
        input.setText(name);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        assertTrue(edit.isFinishing());
        AppStart.idle();
    }

    /**
     * Typing runs the autocomplete filter. After idling, each suggestion row is converted to its
     * display string, and each string is followed by '|'. One match reads "Mercado Sol|", and no
     * match gives the empty string.
     */
    private static String suggestions(AutoCompleteTextView input, String typed) throws Exception {
        input.setText(typed);
        AppStart.idle();
        CursorAdapter adapter = (CursorAdapter) input.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(adapter.convertToString((Cursor) adapter.getItem(i))).append('|');
        }
        return s.toString();
    }

    @Test
    public void aPlaceAddedAppearsInThePlaceAutocomplete() throws Exception {
        StoreHistoryListActivity places = places();
        places.findViewById(R.id.btnAdd).performClick();
        save(shadowOf(places).getNextStartedActivity(), "Mercado Sol");
        assertEquals(1, places.getListView().getAdapter().getCount());

        AutoCompleteTextView input = purchaseDialog.findViewById(R.id.local_input);
        // "sol" opens a word of the place name and matches, while "ol", which starts inside a
        // word, matches nothing.
        assertEquals("Mercado Sol|", suggestions(input, "sol"));
        assertEquals("", suggestions(input, "ol"));
    }

    @Test
    public void aPlaceIsRenamedThenDeleted() throws Exception {
        StoreHistoryListActivity places = places();
        places.findViewById(R.id.btnAdd).performClick();
        save(shadowOf(places).getNextStartedActivity(), "Mercado Sol");
        ListView list = places.getListView();

        // The row is edited through the contextual action mode's edit entry, which starts the
        // editor that save then builds.
        HistoryTest.actionModeItem(list, 0, R.id.action_edit);
        save(shadowOf(places).getNextStartedActivity(), "Feira");
        // The rename reaches the dialog's suggestions without reopening the dialog.
        assertEquals("Feira|", suggestions(purchaseDialog.findViewById(R.id.local_input), "fe"));

        HistoryTest.actionModeItem(list, 0, R.id.action_delete);
        // This screen uses the platform fragment manager, so its confirmation is an
        // android.app.DialogFragment, not the androidx one.
        android.app.DialogFragment confirm = (android.app.DialogFragment) places.getFragmentManager()
                .findFragmentByTag("NoticeDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
