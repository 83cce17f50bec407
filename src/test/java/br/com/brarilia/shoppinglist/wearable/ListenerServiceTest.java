/*
 * Checks under Robolectric two links between the phone app and a watch. In the first, a message
 * whose path and payload name a list and an item goes to ListenerService on a separate thread, and
 * that item's CHECADO column must then read 1. In the second, a WearDataSender node lookup must
 * end with a status whose message carries error code 17. Both tests first open the app through
 * AppStart.mainActivity(), and the first relies on it for the database and the current list id.
 */
package br.com.brarilia.shoppinglist.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.serial.ByteConverter;
import app.wear.WearDataSender;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;
import br.com.brarilia.shoppinglist.shared.ItemList;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch checks an item: the listener service handed its message checks it in the database. */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    /**
     * Builds a minimal MessageEvent with fixed request id 1 and source node "watch", so that only
     * the path and the data vary between calls.
     */
    static MessageEvent message(final String path, final byte[] data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data; }
            public String getSourceNodeId() { return "watch"; }
        };
    }

    @Test
    public void watchMessageChecksTheItem() throws Exception {
        MainActivity main = AppStart.mainActivity();
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(main).getWritableDatabase();
        long listId = ItensListaFragment.currentListId;
        // Adds one unchecked item (CHECADO 0) to the current list, taking the lowest product id
        // among rows with USUARIO_ID 0.
        db.execSQL("INSERT INTO ITENS_LISTA (LISTA_ID, PRODUTO_ID, UNIDADE, QUANTIDADE, CHECADO, ORDEM, VALOR,"
                + " CATEGORIA, TIPO, USUARIO_ID) SELECT ?, MIN(_id), 1, 1, 0, 0, 0, 1, 0, 0 FROM PRODUTOS"
                + " WHERE USUARIO_ID = 0", new Object[] {listId});
        long itemId;
        // MAX(_id) reads back the row just inserted, since nothing else writes to ITENS_LISTA
        // between the two statements.
        try (Cursor c = db.query("SELECT MAX(_id) FROM ITENS_LISTA")) {
            c.moveToFirst();
            itemId = c.getLong(0);
        }

        final ListenerService service = Robolectric.buildService(ListenerService.class).create().get();
        // The path has the form "/<listId>/<itemId>", for example "/3/42", and the payload is the
        // same pair serialized by ByteConverter.
        final MessageEvent event = message("/" + listId + "/" + itemId,
                ByteConverter.convertToByte(new ItemList(listId, itemId)));
        // The platform hands messages to the service on its own background thread.
        Thread thread = new Thread(() -> service.onMessageReceived(event));
        thread.start();
        // Waits at most 60 seconds. If the thread is still running by then, the query below reads
        // whatever the table holds at that moment.
        thread.join(60000);

        try (Cursor c = db.query("SELECT CHECADO FROM ITENS_LISTA WHERE _id = ?", new Object[] {itemId})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    /** The watch's node lookup fails for want of Play services on this machine (17), not of set-up (10). */
    @Test
    public void theWatchLookupFailsOnlyForWantOfPlayServices() throws Exception {
        MainActivity main = AppStart.mainActivity();
        WearDataSender sender = new WearDataSender(main, Wearable.getNodeClient(main), null, null);
        // The lookup runs on its own thread while the loop below drains the main looper with
        // AppStart.idle, so any work it posts to the main thread can run instead of leaving it
        // blocked.
        Thread thread = new Thread(sender::getTargetNodeId);
        thread.start();
        while (thread.isAlive()) AppStart.idle();
        String failure = sender.getLastStatus().getStatusMessage();
        // The failure text doubles as the assertion message, so a different error code shows up in
        // the test report.
        assertTrue(failure, failure.contains("ApiException: 17:"));
    }
}
