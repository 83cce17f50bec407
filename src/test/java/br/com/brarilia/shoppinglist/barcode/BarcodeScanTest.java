/*
 * Covers scanning into the current list from the items screen, without a camera: a code is typed
 * into the scanner's field and confirmed. Background lookups are awaited by idling the looper in
 * bounded loops, and results are checked with scalar queries. A fresh WorkManager is installed
 * before each test. Tests that need the cloud start a StubServer and publish its address as system
 * properties; the After method stops it and clears those properties. The last test starts
 * BarcodeService by hand.
 */
package br.com.brarilia.shoppinglist.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.ItensListaFragment;

import app.lists.ListRepository;

import stubserver.CloudState;
import stubserver.StubServer;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Scanning a code into the current list from the items screen. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    /**
     * Set only by tests that need the cloud, and stopped after each test.
     */
    private StubServer server;

    @Before
    public void workManager() {
        initWorkManager();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        // Clearing the properties keeps the next test from reaching a server that was stopped.
        System.clearProperty(StubServer.URL_PROPERTY);
        System.clearProperty(StubServer.CERT_PROPERTY);
    }

    /**
     * WorkManager as androidx.startup's provider sets it up on a device (Robolectric does not create
     * that provider): work the app queues is recorded, never run.
     */
    static void initWorkManager() {
        // The task executor runs WorkManager's own bookkeeping inline on the calling thread, so
        // queued work is recorded as soon as it is enqueued.
        Configuration config = new Configuration.Builder().setExecutor(task -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(),
                config, new WorkManagerTaskExecutor(Runnable::run), true));
    }

    /**
     * Types the code into the scanner's field and confirms it, standing in for a camera read.
     */
    static void scan(Activity scanner, String code) {
        ((EditText) scanner.findViewById(R.id.scanner_code)).setText(code);
        scanner.findViewById(R.id.scanner_ok).performClick();
    }

    /** Waits for the scan's background lookup and its dialog or result. */
    static DialogFragment awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        // Each AppStart.idle sleeps about 160 ms, so this waits up to roughly 32 s for a dialog
        // that is showing, not just added.
        for (int i = 0; i < 200; i++) {
            AppStart.idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) return dialog;
        }
        throw new AssertionError("no dialog " + tag);
    }

    /**
     * Same as Db.number: returns the first column of the first row as a long, or -1 for no row.
     */
    static long scalar(String sql, Object... args) {
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** The items screen's barcode option opens the scanner. */
    static BarcodeItemListActivity openScanner(MainActivity main) {
        // The barcode option is handled by the items fragment through its static instance, and it
        // starts the scanner from MainActivity.
        ItensListaFragment.instance.onOptionsItemSelected(new RoboMenuItem(R.id.barcodeOption));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BarcodeItemListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BarcodeItemListActivity.class, intent).setup().get();
    }

    /**
     * Gives up silently after 200 rounds; a result that never comes shows up as a failed assertion
     * later.
     */
    static void awaitResult(AbstractBarcodeActivity scanner) throws InterruptedException {
        for (int i = 0; i < 200 && scanner.getScanResult() == null; i++) AppStart.idle();
    }

    /** Reads CODE, which no one knows, and gives its product NAME in the dialog that asks for it. */
    static void scanAndName(AbstractBarcodeActivity scanner, String code, String name) throws InterruptedException {
        scan(scanner, code);
        Dialog dialog = awaitDialog(scanner, "NoticeDialogFragment").getDialog();
        ((EditText) dialog.findViewById(R.id.barcodeProductName)).setText(name);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the name starts the store and the add, which finish in the background.
        awaitResult(scanner);
    }

    @Test
    public void unknownCodeIsNamedStoredAndAddedThenCountedOnTheNextScan() throws Exception {
        MainActivity main = AppStart.mainActivity();
        BarcodeItemListActivity scanner = openScanner(main);
        long listId = new ListRepository(main).getOrCreateSelectedList();

        scanAndName(scanner, "7891000100103", "Leite condensado");

        // The new code must point to the product created with the given name, and the current list
        // must hold one unit of it.
        long productId = scalar("SELECT PRODUTO_ID FROM CODIGO_BARRAS WHERE CODIGO = ?", "7891000100103");
        assertEquals(productId, scalar("SELECT _id FROM PRODUTOS WHERE NOME = ?", "Leite condensado"));
        assertEquals(1, scalar("SELECT QUANTIDADE FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ?",
                listId, productId));

        // Clears the last result so awaitResult waits for the second read.
        scanner.setScanResult(null);
        scan(scanner, "7891000100103");
        awaitResult(scanner);
        // Reading the same code again raises the existing item's quantity to 2 instead of adding a
        // second item.
        assertEquals(2, scalar("SELECT QUANTIDADE FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ?",
                listId, productId));
    }

    @Test
    public void helpShowsOnlyOnceACodeIsReadAndItsConfirmTicksTheReadItem() throws Exception {
        MainActivity main = AppStart.mainActivity();
        BarcodeItemListActivity scanner = openScanner(main);
        assertFalse(scanner.findViewById(R.id.help_layout).isShown());
        // Reads CHECADO of the list item whose product carries the given code.
        String checked = "SELECT CHECADO FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID ="
                + " (SELECT PRODUTO_ID FROM CODIGO_BARRAS WHERE CODIGO = ?)";
        long listId = new ListRepository(main).getOrCreateSelectedList();

        scanAndName(scanner, "7891000100110", "Creme de leite");
        scanner.findViewById(R.id.help_layout).performClick();
        Dialog help = awaitDialog(scanner, "NoticeDialogFragment").getDialog();
        ((AlertDialog) help).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button must leave the item unticked.
        AppStart.idle();
        assertEquals(0, scalar(checked, listId, "7891000100110"));
        // A sync after the read gives the row its server id.
        DatabaseInitializer.getInstance(main).getWritableDatabase().execSQL(
                "UPDATE ITENS_LISTA SET ID_GLOBAL = 83 WHERE LISTA_ID = ? AND TIPO = 0", new Object[] {listId});

        scanner.findViewById(R.id.help_layout).performClick();
        help = awaitDialog(scanner, "NoticeDialogFragment").getDialog();
        ((AlertDialog) help).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ticking finishes in the background; the test waits until the scan result is active.
        for (int i = 0; i < 200 && !scanner.getScanResult().isActive(); i++) AppStart.idle();

        assertTrue(scanner.findViewById(R.id.llScannedItem_check).isShown());
        assertEquals(1, scalar(checked, listId, "7891000100110"));
        // The same query reading ID_GLOBAL shows that ticking keeps the server id 83.
        assertEquals(83, scalar(checked.replace("CHECADO", "ID_GLOBAL"), listId, "7891000100110"));
        // The list's only ticked item gets its «Marcados» row.
        assertEquals(1, scalar("SELECT COUNT(*) FROM ITENS_LISTA WHERE LISTA_ID = ? AND TIPO = 1 AND CHECADO = 1", listId));
    }

    @Test
    public void codeKnownToTheServerAddsTheProductItNames() throws Exception {
        server = StubServer.start(0);
        // Publishes the server's URL and certificate as system properties for the app to use.
        server.applySystemProperties();
        CloudState.BarcodeRec known = new CloudState.BarcodeRec();
        known.upc = "7896004000015";
        known.description = "Achocolatado 400g";
        known.category = "";
        // The server's threads share its state, so it is changed under its lock.
        synchronized (server.state()) {
            server.state().barcodes.put(known.upc, known);
        }
        MainActivity main = AppStart.mainActivity();
        BarcodeItemListActivity scanner = openScanner(main);

        // The server knows the code, so no naming dialog is needed; its description becomes the
        // product's name.
        scan(scanner, "7896004000015");
        awaitResult(scanner);

        long productId = scalar("SELECT PRODUTO_ID FROM CODIGO_BARRAS WHERE CODIGO = ?", "7896004000015");
        assertEquals(productId, scalar("SELECT _id FROM PRODUTOS WHERE NOME = ?", "Achocolatado 400g"));
        assertEquals(1, scalar("SELECT QUANTIDADE FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ?",
                new ListRepository(main).getOrCreateSelectedList(), productId));
    }

    @Test
    public void aCodeTheUserNamesIsSharedWithTheServer() throws Exception {
        server = StubServer.start(0);
        server.applySystemProperties();
        MainActivity main = AppStart.mainActivity();
        BarcodeItemListActivity scanner = openScanner(main);

        scanAndName(scanner, "7896004000022", "Biscoito de polvilho");

        // The platform runs the service the app started.
        Intent started;
        // Takes started services off the queue until it reaches BarcodeService, skipping the
        // others.
        do {
            started = shadowOf(main.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BarcodeService.class.getName()));
        // Runs the service's work on the test thread with the intent the app sent, as the platform
        // would run it.
        Robolectric.buildIntentService(BarcodeService.class, started).create().get().onHandleIntent(started);
        synchronized (server.state()) {
            // The server's state is read under its lock for the same reason it was written under
            // it.
            assertEquals("Biscoito de polvilho", server.state().barcodes.get("7896004000022").description);
        }
    }
}
