/*
 * Tests MainActivity's two menus, driven as a user would. Each test starts from
 * AppStart.mainActivity, which begins with fresh database and singletons. Selecting a spinner
 * entry or an options item makes MainActivity start a screen, and Screens.next builds that screen
 * so its class can be checked. Some tests write rows straight into the database and then rerun the
 * activity's resume or idle the main looper. This lets the app's loaders pick up the new rows.
 */
package br.com.brarilia.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import app.lists.ListRepository;
import app.lists.ListaSummary;
import app.ui2.AppPreferences;
import br.com.brarilia.shoppinglist.contas.ContasListaActivity;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.historico.HistoricoListaActivity;
import br.com.brarilia.shoppinglist.settings.SettingsActivity;
import br.com.brarilia.shoppinglist.usuario.AdicionarContaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity's menus: the spinner's menu entries and the options menu open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Builds the activity that `from` started last and returns its class; Screens.next fails the
     * test when nothing was started.
     */
    private static Class<?> open(Activity from) throws Exception {
        return Screens.next(from).getClass();
    }

    @Test
    public void spinnerMenuEntriesOpenTheirScreensAndTheListStaysSelected() throws Exception {
        MainActivity main = AppStart.mainActivity();
        Spinner spinner = main.findViewById(R.id.spinnerListas);
        long selected = new ListRepository(main).getOrCreateSelectedList();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Entries of type 2 or more open a screen; lower types are skipped, and type 0 rows
            // are the user's lists.
            if (((ListaSummary) spinner.getItemAtPosition(i)).getType() < 2) continue;
            spinner.setSelection(i);
            AppStart.idle();
            opened.add(open(main).getSimpleName());
            // Choosing a menu entry must not change the spinner's selection: it stays on the list
            // that was selected before.
            assertEquals(selected, spinner.getSelectedItemId());
        }
        // The screens are compared in spinner order, so adding, removing or reordering a menu
        // entry changes this expected list.
        assertEquals(Arrays.asList("ListasRecebidasActivity", "ListasActivity", "CategoriasListaActivity",
                "CategoriesListsActivity", "ProductsListsActivity", "UnidadesListaActivity", "StoresActivity",
                "ProductsCatalogActivity", "SoftListActivity"), opened);
    }

    @Test
    public void receivedListsEntryCountsTheUnviewedLists() throws Exception {
        MainActivity main = AppStart.mainActivity();
        // Of the two received lists, only 'Feira' has VISUALIZADA = 0, so the entry's count should
        // be 1.
        DatabaseInitializer.getInstance(main).getWritableDatabase().execSQL(
                "INSERT INTO LISTAS_RECEBIDAS (USUARIO_ID, NOME_LISTA, TIPO, VISUALIZADA, STATUS) "
                        + "VALUES (0, 'Feira', 1, 0, 0), (0, 'Vista', 1, 1, 0)");
        // The rows were added after setup, so resume is run again to make the adapter reload.
        main.onResume();
        AppStart.idle();
        // Position 1 holds the received-lists entry, whose type is 3.
        ListaSummary received = (ListaSummary) main.listAdapter.getItem(1);
        assertEquals(3, received.getType());
        assertEquals(1, received.getCount());
    }

    @Test
    public void optionsMenuShowsTheMenuPopupAndTheAccounts() throws Exception {
        MainActivity main = AppStart.mainActivity();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.accountsOption));
        assertEquals(ContasListaActivity.class, open(main));

        // The settings option opens a dialog fragment instead of a screen; idling lets the
        // fragment transaction commit before the lookup by tag.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settingsMenuOption));
        AppStart.idle();
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("SettingsMenuFragment");
        assertTrue(popup.getDialog().isShowing());
        // buttons and screens are paired by index: clicking buttons[i] must start screens[i].
        int[] buttons = {R.id.addAccountButton, R.id.dbHistoryButton, R.id.configButton};
        Class<?>[] screens = {AdicionarContaActivity.class, HistoricoListaActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            popup.getDialog().findViewById(buttons[i]).performClick();
            assertEquals(screens[i], open(main));
        }
    }

    @Test
    public void reviewPromptChecksTheUserOnResumeAndBackLeaves() throws Exception {
        MainActivity main = AppStart.mainActivity();
        // Four lists are inserted for user 0 on top of the seeded ones.
        DatabaseInitializer.getInstance(main).getWritableDatabase().execSQL("INSERT INTO LISTAS (NOME, USUARIO_ID) "
                + "VALUES ('Feira', 0), ('Festa', 0), ('Casa', 0), ('Praia', 0)");
        // Advances the main looper's clock by a second, so work posted with a delay runs.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // REVIEW_ACTION reads 1 until the app writes it; the loop idles up to 50 rounds and stops
        // as soon as the value changes.
        for (int i = 0; i < 50 && AppPreferences.getIntOr(main, "REVIEW_ACTION", 1) == 1; i++) AppStart.idle();
        // More than 3 lists qualify the user: the review is asked for (no Play Store: nothing shows).
        assertEquals(0, AppPreferences.getIntOr(main, "REVIEW_ACTION", 1));
        // Back on the main screen finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
