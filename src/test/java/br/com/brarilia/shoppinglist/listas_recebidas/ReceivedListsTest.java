/*
 * Runs two accounts on two devices, switched with AccountsTest.switchDevice, against a StubServer
 * started before each test and stopped after it. One user sends a list and the other receives it,
 * views its items and imports it. aSendsAListToB sets up the state the tests share: both user ids
 * and how many items the sender's selected list had when it was sent. Arrival is driven either by
 * a push message handed to MyGcmListenerService or by starting ServiceReceberListas directly, and
 * checks read the database through the count helper.
 */
package br.com.brarilia.shoppinglist.listas_recebidas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.base.ContactsCompletionView;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.gcm.MyGcmListenerService;
import br.com.brarilia.shoppinglist.usuario.AccountsTest;
import br.com.brarilia.shoppinglist.webservices.ServiceReceberListas;
import com.google.firebase.messaging.RemoteMessage;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Lists sent between users through the replacement server: send, receive, items, import. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedListsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The system properties set here are cleared again in stopServer, so they do not outlive
        // this test.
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

    /**
     * Returns the first column of the first row as a long, so the helper serves for COUNT, MAX and
     * single _id queries alike. try-with-resources closes the cursor.
     */
    private static long count(String sql, Object... args) {
        try (Cursor c = DatabaseInitializer.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().query(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** A sends the selected list from the items screen's share option to B. */
    private void sendSelectedList(MainActivity main, String to) throws Exception {
        EnviarListaActivity send = Robolectric.buildActivity(EnviarListaActivity.class,
                new Intent(main, EnviarListaActivity.class)).setup().get();
        // Polls for up to 100 idle passes until the send button is enabled, stopping as soon as it
        // is. After the click, the screen must finish within another 100 passes.
        for (int i = 0; i < 100 && !send.findViewById(R.id.enviar_lista_enviar).isEnabled(); i++) AppStart.idle();
        ContactsCompletionView recipients = send.findViewById(R.id.enviar_lista_destinatarios);
        recipients.requestFocus();
        recipients.append(to);
        send.findViewById(R.id.enviar_lista_enviar).performClick();
        for (int i = 0; i < 100 && !send.isFinishing(); i++) AppStart.idle();
        assertTrue(send.isFinishing());
    }

    /**
     * The user ids of the two accounts and the item count of A's selected list at send time.
     * aSendsAListToB sets them, and the tests read them afterwards.
     */
    private long bia;
    private long ana;
    private long sentItems;

    /** B and A create their accounts (one device each); A sends its selected list to B. */
    private void aSendsAListToB() throws Exception {
        // Order matters here. B's account is created first and its id kept; then the device
        // switches to A, where A's account is made and its selected list counted before it is
        // sent. The final switch back to B means each test resumes as B.
        MainActivity main = AppStart.mainActivity();
        AccountsTest.createAccount(main, "bia@example.com", "segredo2");
        bia = AppUtils.getUserId(main);
        AccountsTest.switchDevice("B", "A");
        main = AppStart.mainActivity();
        AccountsTest.createAccount(main, "ana@example.com", "segredo1");
        ana = AppUtils.getUserId(main);
        // Counts only the TIPO 0 items of A's currently selected list, which is the number B's
        // items screen must show later.
        sentItems = count("SELECT COUNT(*) FROM ITENS_LISTA WHERE TIPO = 0 AND USUARIO_ID = ? AND LISTA_ID = "
                + "(SELECT LISTA_ID FROM SELECTED_LIST WHERE USUARIO_ID = ?)", ana, ana);
        sendSelectedList(main, "bia@example.com");
        AccountsTest.switchDevice("A", "B");
    }

    /**
     * Builds a RemoteMessage from a bundle holding the "message" key and, when given, the "dados"
     * payload. It hands that message to a freshly created MyGcmListenerService as an incoming
     * message.
     */
    private static void push(String message, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        if (data != null) bundle.putString("dados", data);
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void aPushTellsBToReceiveTheList() throws Exception {
        aSendsAListToB();
        AppStart.mainActivity();
        // A RECEBER_LISTAS push with no payload must, after idling, leave exactly one received
        // list for B.
        push("RECEBER_LISTAS", null);
        AppStart.idle();
        assertEquals(1, count("SELECT COUNT(*) FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ?", bia));
    }

    @Test
    public void aListSentByAReachesBWhoSeesImportsItAndAsCopyShowsItViewed() throws Exception {
        aSendsAListToB();
        // B: the service receives it (ACAO 5, as ContasActivity's account asks)
        MainActivity main = AppStart.mainActivity();
        Intent receive = new Intent(main, ServiceReceberListas.class).putExtra("ACAO", 5).putExtra("USUARIO_ID", bia);
        main.startService(receive);
        AccountsTest.runService(ServiceReceberListas.class, null, 0);
        assertEquals(1, count("SELECT COUNT(*) FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ?", bia));
        // With exactly one row for B, the count helper returns that row's _id here.
        long received = count("SELECT _id FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ?", bia);

        ItensListaRecebidaActivity items = Robolectric.buildActivity(ItensListaRecebidaActivity.class,
                new Intent(main, ItensListaRecebidaActivity.class).putExtra("USUARIO_ID", bia)
                        .putExtra("LISTA_ID", received)).setup().get();
        // The items screen for the received list must show as many rows as A's list had items when
        // it was sent.
        assertEquals(sentItems, ((ListView) items.findViewById(android.R.id.list)).getAdapter().getCount());
        long lists = count("SELECT COUNT(*) FROM LISTAS WHERE USUARIO_ID = ?", bia);
        // Importing must finish the screen and add exactly one list to B's LISTAS.
        items.onOptionsItemSelected(new RoboMenuItem(R.id.importar_lista_recebida));
        assertTrue(items.isFinishing());
        assertEquals(lists + 1, count("SELECT COUNT(*) FROM LISTAS WHERE USUARIO_ID = ?", bia));

        // A: the push that B has seen the list marks A's copy viewed
        AccountsTest.switchDevice("B", "A");
        main = AppStart.mainActivity();
        main.startService(new Intent(main, ServiceReceberListas.class).putExtra("ACAO", 5).putExtra("USUARIO_ID", ana));
        AccountsTest.runService(ServiceReceberListas.class, null, 0);
        assertEquals(0, count("SELECT COUNT(*) FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ? AND VISUALIZADA = 1", ana));
        // The LISTAS_VISUALIZADAS payload is A's highest LISTAS_RECEBIDAS id as text, for example
        // "7" when that row has _id 7. After idling, exactly one of A's rows must be marked
        // viewed, where none was before.
        push("LISTAS_VISUALIZADAS", String.valueOf(count("SELECT MAX(_id) FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ?", ana)));
        AppStart.idle();
        assertEquals(1, count("SELECT COUNT(*) FROM LISTAS_RECEBIDAS WHERE USUARIO_ID = ? AND VISUALIZADA = 1", ana));
    }
}

