package br.com.brarilia.shoppinglist.historico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ActionMode;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-3: save the list as a purchase, the purchases screen, one purchase (rename, delete). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * WorkManager as androidx.startup's provider sets it up on a device (Robolectric does not create
     * that provider): work the app queues is recorded, never run.
     */
    @Before
    public void workManager() {
        Configuration config = new Configuration.Builder().setExecutor(task -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(Runnable::run), true));
    }

    public static SupportSQLiteDatabase db(android.content.Context c) {
        return DatabaseInitializer.getInstance(c).getWritableDatabase();
    }

    /** Puts a product of the seeded catalog into the list, checked or not, with quantity and price. */
    public static void addItem(MainActivity main, int product, double quantity, double price, int checked) {
        long listId = ItensListaFragment.currentListId;
        db(main).execSQL("INSERT INTO ITENS_LISTA (LISTA_ID, PRODUTO_ID, UNIDADE, QUANTIDADE, CHECADO, ORDEM, VALOR,"
                + " CATEGORIA, TIPO, USUARIO_ID) SELECT ?, _id, 1, ?, ?, 0, ?, 1, 0, 0 FROM PRODUTOS"
                + " WHERE USUARIO_ID = 0 ORDER BY _id LIMIT 1 OFFSET ?",
                new Object[] {listId, quantity, checked, price, product});
    }

    /** Saves the items screen's checked items as a purchase at PLACE through its menu and dialog. */
    public static void savePurchase(MainActivity main, String place) throws Exception {
        ItensListaFragment items = (ItensListaFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.itensListaFragment);
        items.onOptionsItemSelected(new RoboMenuItem(R.id.salvarHistoricoOption));
        AppStart.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("SalvarHistorico")).getDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.local_input)).setText(place);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    /** The purchases screen, started with the intent of SettingsMenuFragment's history button. */
    public static HistoricoListaActivity purchases(MainActivity main) throws Exception {
        HistoricoListaActivity list = Robolectric.buildActivity(HistoricoListaActivity.class,
                new Intent(main, HistoricoListaActivity.class)).setup().get();
        AppStart.idle();
        return list;
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void actionModeItem(HistoricoListaActivity list, int position, int itemId) throws Exception {
        ListView view = list.getListView();
        view.setItemChecked(position, true);
        ActionMode mode = ReflectionHelpers.getField(view, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(itemId, 0);
        AppStart.idle();
    }

    @Test
    public void checkedItemsSavedAsPurchaseShowWithTheirTotalInThePurchasesScreen() throws Exception {
        MainActivity main = AppStart.mainActivity();
        addItem(main, 0, 2, 3.50, 1);
        addItem(main, 1, 1, 4.00, 1);
        addItem(main, 2, 5, 9.00, 0);
        savePurchase(main, "Mercado Sol");

        HistoricoListaActivity list = purchases(main);
        ListView view = list.getListView();
        assertEquals(1, view.getAdapter().getCount());
        android.view.View row = view.getAdapter().getView(0, null, view);
        assertEquals("Mercado Sol", text(row, R.id.DescricaoHist));
        assertEquals("11.00", text(row, R.id.TotalHist).trim());
        try (Cursor c = db(main).query("SELECT COUNT(*) FROM ITENS_HISTORICO")) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    @Test
    public void aPurchaseIsRenamedThenDeletedFromThePurchasesScreen() throws Exception {
        MainActivity main = AppStart.mainActivity();
        addItem(main, 0, 2, 3.50, 1);
        savePurchase(main, "Mercado Sol");
        HistoricoListaActivity list = purchases(main);

        actionModeItem(list, 0, R.id.menu_uniao);
        Intent edit = shadowOf(list).getNextStartedActivity();
        ItensHistoricoActivity purchase = Robolectric.buildActivity(ItensHistoricoActivity.class, edit)
                .setup().get();
        AppStart.idle();
        AutoCompleteTextView name = purchase.findViewById(R.id.ProductInput);
        assertEquals("Mercado Sol", name.getText().toString());
        name.setText("Feira");
        purchase.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(purchase.isFinishing());
        AppStart.idle();
        assertEquals("Feira", text(list.getListView().getAdapter().getView(0, null, list.getListView()),
                R.id.DescricaoHist));

        actionModeItem(list, 0, R.id.menu_delete);
        android.app.DialogFragment confirm = (android.app.DialogFragment) list.getFragmentManager()
                .findFragmentByTag("NoticeDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(0, list.getListView().getAdapter().getCount());
        try (Cursor c = db(main).query("SELECT COUNT(*) FROM HISTORICO")) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
