/*
 * Exercises the lists screen and the list editor under Robolectric. Every test opens
 * ListasActivity through Screens.fromMenu and acts on its views, menu items or dialogs. Where a
 * new screen is started, the test gets it through Screens.next. Results are checked in the lists
 * adapter, in the spinner of MainActivity.instance, or directly in the database, mostly after
 * AppStart.idle() so that the asserts see the state left by a finishing screen. The two private
 * helpers match a name exactly, with no trimming or case folding.
 */
package br.com.brarilia.shoppinglist.listas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.widget.Spinner;

import app.lists.ListRepository;
import app.lists.ListaRow;
import app.lists.ListaSummary;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import lists.ListMultiChoiceListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The lists screen (ListasActivity) and the list editor (ListaActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    /**
     * True when MainActivity's list spinner has an entry of type 0 whose name equals the given
     * one. Entries of any other type are skipped even if the name matches, and an empty spinner
     * gives false.
     */
    private static boolean spinnerHolds(String name) {
        Spinner spinner = MainActivity.instance.findViewById(R.id.spinnerListas);
        for (int i = 0; i < spinner.getCount(); i++) {
            ListaSummary entry = (ListaSummary) spinner.getItemAtPosition(i);
            if (entry.getType() == 0 && name.equals(entry.getName())) return true;
        }
        return false;
    }

    /**
     * True when any row of the lists adapter carries exactly this name. Each item is cast to
     * ListaRow, so the adapter must hold only such rows.
     */
    private static boolean listsHold(ListasActivity lists, String name) {
        for (int i = 0; i < lists.adapter.getCount(); i++) {
            if (name.equals(((ListaRow) lists.adapter.getItem(i)).getName())) return true;
        }
        return false;
    }

    @Test
    public void createAListInTheEditorAndSeeItInTheListsAndTheSpinner() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        lists.findViewById(R.id.add_button).performClick();
        ListaActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.texto)).setText("Churrasco");
        // Choosing mn_atualizar must both finish the editor and make the typed name appear in the
        // lists and in the spinner.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.mn_atualizar));
        assertTrue(editor.isFinishing());
        AppStart.idle();
        assertTrue(listsHold(lists, "Churrasco"));
        assertTrue(spinnerHolds("Churrasco"));
    }

    @Test
    public void theSelectButtonMakesAListTheActiveOne() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        ListView view = lists.getListView();
        long selected = new ListRepository(lists).getOrCreateSelectedList();
        // Picks a row other than the currently selected list: row 0, unless row 0 already is the
        // selected one, in which case row 1. For example, with the selected id at row 0, other
        // becomes 1. The adapter must therefore hold at least two lists.
        int other = lists.adapter.getItemId(0) == selected ? 1 : 0;
        // getView builds a row view for that position. Clicking its botao_selecionar button must
        // finish the lists screen.
        lists.adapter.getView(other, null, view).findViewById(R.id.botao_selecionar).performClick();
        assertTrue(lists.isFinishing());
        AppStart.idle();
        long now = new ListRepository(lists).getOrCreateSelectedList();
        // The selection must land both in the repository and in MainActivity's spinner, whose
        // selected item id is the list id.
        assertEquals(lists.adapter.getItemId(other), now);
        assertEquals(now, ((Spinner) MainActivity.instance.findViewById(R.id.spinnerListas)).getSelectedItemId());
    }

    @Test
    public void deletingEveryListKeepsTheDefaultOne() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        ListView view = lists.getListView();
        for (int i = 0; i < lists.adapter.getCount(); i++) {
            // Only rows with an id above 0 are checked. onPositiveClick is then called directly,
            // with no dialog.
            if (lists.adapter.getItemId(i) > 0) view.setItemChecked(i, true);
        }
        lists.onPositiveClick(null);
        AppStart.idle();
        try (Cursor c = DatabaseInitializer.getInstance(lists).getReadableDatabase()
                .query("SELECT PADRAO, _id FROM LISTAS WHERE USUARIO_ID = 0")) {
            // After the deletion exactly one list of user 0 is left, flagged PADRAO = 1, and it is
            // the selected list.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(c.getLong(1), new ListRepository(lists).getOrCreateSelectedList());
        }
    }

    @Test
    public void copyingAListFromTheSelectionBarCopiesItsItemsUnchecked() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        long source = lists.adapter.getItemId(0);
        // Gives the first list two items, all marked CHECADO = 1 with TIPO 0. Because of LIMIT 2
        // over PRODUTOS, at least two products must exist. The checked flag lets the final
        // assertion tell whether it was carried over into the copy.
        DatabaseInitializer.getInstance(lists).getWritableDatabase().execSQL("INSERT INTO ITENS_LISTA"
                + " (LISTA_ID, PRODUTO_ID, UNIDADE, QUANTIDADE, VALOR, CHECADO, ORDEM, CATEGORIA, TIPO, USUARIO_ID)"
                + " SELECT ?, _id, UNIDADE, 1, 0, 1, 1, CATEGORIA, 0, 0 FROM PRODUTOS LIMIT 2", new Object[] {source});
        lists.getListView().setItemChecked(0, true);
        // The copy action is reached through the private multiChoiceListener field by reflection.
        // Row 0 is checked first because the test relies on that to have an action mode whose menu
        // it can read.
        Field bar = ListasActivity.class.getDeclaredField("multiChoiceListener");
        bar.setAccessible(true);
        ((ListMultiChoiceListener) bar.get(lists)).getActionMode().getMenu()
                .performIdentifierAction(R.id.action_copy, 0);
        ListaActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.texto)).setText("Copia");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.mn_atualizar));
        assertTrue(editor.isFinishing());
        long copy = Db.number("SELECT _id FROM LISTAS WHERE NOME = 'Copia'");
        // Both copied items must be present in the new list with CHECADO reset to 0.
        assertEquals(2, Db.number("SELECT COUNT(*) FROM ITENS_LISTA WHERE LISTA_ID = ? AND TIPO = 0 AND CHECADO = 0", copy));
    }

    @Test
    public void sortingByNameFromTheSortDialogOrdersTheLists() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        lists.findViewById(R.id.add_button).performClick();
        ListaActivity editor = Screens.next(lists);
        ((EditText) editor.findViewById(R.id.texto)).setText("Aaa primeira");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.mn_atualizar));
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_order));
        AppStart.idle();
        // The dialog fragment is looked up by its tag only after AppStart.idle(). Picking
        // rb_sort_order_1 and pressing the positive button must then sort the lists by name.
        DialogFragment dialog = (DialogFragment) lists.getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");
        ((RadioGroup) dialog.getDialog().findViewById(R.id.rg_sort_order)).check(R.id.rb_sort_order_1);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lists.adapter.getCount(); i++) {
            // Rows with an id of 0 or less are left out of the comparison. The expected order is
            // case-insensitive, so "banana" comes before "Caju". The new "Aaa primeira" must end
            // up first.
            if (lists.adapter.getItemId(i) > 0) names.add(((ListaRow) lists.adapter.getItem(i)).getName());
        }
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertEquals("Aaa primeira", names.get(0));
    }

    @Test
    public void theFirstListStartsBelowTheBar() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        View bar = lists.findViewById(R.id.toolbar);
        int[] barAt = new int[2], rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        lists.getListView().getChildAt(0).getLocationInWindow(rowAt);
        // Index 1 of getLocationInWindow is the y coordinate, and the first row's top must be at
        // or below the toolbar's bottom edge. For example, a bar at y 24 with height 56 needs the
        // row at y 80 or more.
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());
    }
}
