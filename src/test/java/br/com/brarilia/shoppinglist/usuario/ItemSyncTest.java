package br.com.brarilia.shoppinglist.usuario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dao2.ItemListAdapter;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** An item of a synced list, edited on one device, reaches the other one as an edit. */
@RunWith(RobolectricTestRunner.class)
public class ItemSyncTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.applySystemProperties();
        AccountsTest.startWorkManager();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StubServer.URL_PROPERTY);
        System.clearProperty(StubServer.CERT_PROPERTY);
    }

    /** The items screen's FAB (NAME given) or the item's row opens the editor; QUANTITY is saved. */
    private static void edit(MainActivity main, String name, String quantity) throws Exception {
        View opener = main.findViewById(R.id.fab);
        if (name == null) {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            for (int i = 0; i < 60 && list.findViewHolderForAdapterPosition(0) == null; i++) AppStart.idle();
            ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if ("Tomate italiano".equals(adapter.getItem(i).getName())) {
                    opener = list.findViewHolderForAdapterPosition(i).itemView;
                }
            }
        }
        opener.performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, next.intent).setup().get();
        EditText nameEdit = editor.findViewById(R.id.itemNameEdit);
        for (int i = 0; i < 60 && name == null && nameEdit.getText().length() == 0; i++) AppStart.idle();
        if (name != null) nameEdit.setText(name);
        ((EditText) editor.findViewById(R.id.itemQuantityEdit)).setText(quantity);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.saveItemOption));
        for (int i = 0; i < 60 && !editor.isFinishing(); i++) AppStart.idle();
        shadowOf(main).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppStart.idle();
    }

    private static long quantity(long userId) {
        return Db.number("SELECT ITENS_LISTA.QUANTIDADE FROM ITENS_LISTA JOIN PRODUTOS ON PRODUTOS._id = PRODUTO_ID"
                + " WHERE PRODUTOS.NOME = 'Tomate italiano' AND ITENS_LISTA.USUARIO_ID = ?", userId);
    }

    @Test
    public void anItemEditedOnDeviceAShowsTheNewQuantityOnDeviceB() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "A");
        MainActivity main = AppStart.mainActivity();
        AccountsTest.createAccount(main, "ana@example.com", "segredo1");
        long userId = AppUtils.getUserId(main);
        edit(main, "Tomate italiano", "6");
        AccountsTest.awaitSyncWork(userId);

        AccountsTest.switchDevice("A", "B");
        AccountsTest.logIn(AppStart.mainActivity(), "ana@example.com", "segredo1");
        assertEquals(6, quantity(userId));

        AccountsTest.switchDevice("B", "A");
        edit(AppStart.mainActivity(), null, "8");
        AccountsTest.awaitSyncWork(userId);

        AccountsTest.switchDevice("A", "B");
        main = AppStart.mainActivity();
        AppUtils.enqueueSyncWork(main, userId);
        AccountsTest.awaitSyncWork(userId);
        assertEquals(8, quantity(userId));
    }
}
