package br.com.brarilia.shoppinglist.listas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.lists.ListRepository;
import app.lists.ListaRow;
import app.lists.ListaSummary;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The lists screen (ListasActivity) and the list editor (ListaActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private static boolean spinnerHolds(String name) {
        Spinner spinner = MainActivity.instance.findViewById(R.id.spinnerListas);
        for (int i = 0; i < spinner.getCount(); i++) {
            ListaSummary entry = (ListaSummary) spinner.getItemAtPosition(i);
            if (entry.getType() == 0 && name.equals(entry.getName())) return true;
        }
        return false;
    }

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
        int other = lists.adapter.getItemId(0) == selected ? 1 : 0;
        lists.adapter.getView(other, null, view).findViewById(R.id.botao_selecionar).performClick();
        assertTrue(lists.isFinishing());
        AppStart.idle();
        long now = new ListRepository(lists).getOrCreateSelectedList();
        assertEquals(lists.adapter.getItemId(other), now);
        assertEquals(now, ((Spinner) MainActivity.instance.findViewById(R.id.spinnerListas)).getSelectedItemId());
    }

    @Test
    public void deletingEveryListKeepsTheDefaultOne() throws Exception {
        ListasActivity lists = Screens.fromMenu(R.string.main_menu_lists);
        ListView view = lists.getListView();
        for (int i = 0; i < lists.adapter.getCount(); i++) {
            if (lists.adapter.getItemId(i) > 0) view.setItemChecked(i, true);
        }
        lists.onPositiveClick(null);
        AppStart.idle();
        try (Cursor c = DatabaseInitializer.getInstance(lists).getReadableDatabase()
                .query("SELECT PADRAO, _id FROM LISTAS WHERE USUARIO_ID = 0")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(c.getLong(1), new ListRepository(lists).getOrCreateSelectedList());
        }
    }
}
