/*
 * Checks the units list and unit editor reached from the main menu: adding a unit grows the list
 * and writes one UNIDADES row, and deleting every unit leaves exactly one row, marked as the
 * default.
 */
package br.com.brarilia.shoppinglist.unidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Units (UnidadesListaActivity, UnidadeActivity), from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class UnidadesTest {

    @Test
    public void addAUnitAndSeeItInTheUnits() throws Exception {
        UnidadesListaActivity units = Screens.fromMenu(R.string.main_menu_units);
        // Counted first so the check does not depend on how many units the database starts with.
        int before = units.getListView().getCount();
        units.findViewById(R.id.fab).performClick();
        // Screens.next gives the editor activity that the FAB started.
        UnidadeActivity unit = Screens.next(units);
        ((EditText) unit.findViewById(R.id.editText_unidade)).setText("Fardo");
        unit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        assertTrue(unit.isFinishing());
        AppStart.idle();
        assertEquals(before + 1, units.getListView().getCount());
        assertEquals(1, Db.number("SELECT COUNT(*) FROM UNIDADES WHERE NOME = 'Fardo' AND USUARIO_ID = 0"));
    }

    @Test
    public void deletingEveryUnitKeepsTheDefaultOne() throws Exception {
        UnidadesListaActivity units = Screens.fromMenu(R.string.main_menu_units);
        ListView view = units.getListView();
        // Every row is checked so that the delete covers the whole list.
        for (int i = 0; i < view.getCount(); i++) view.setItemChecked(i, true);
        // Calls the delete confirmation's positive handler directly, passing null for the dialog.
        units.onPositiveClick(null);
        AppStart.idle();
        assertEquals(1, Db.number("SELECT COUNT(*) FROM UNIDADES WHERE USUARIO_ID = 0"));
        // The one row left has PADRAO set to 1.
        assertEquals(1, Db.number("SELECT PADRAO FROM UNIDADES WHERE USUARIO_ID = 0"));
    }
}
