package br.com.brarilia.shoppinglist.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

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
     * WorkManager as androidx.startup's provider sets it up on a device (Robolectric does not create
     * that provider): work the app queues is recorded, never run.
     */
    @Before
    public void workManager() {
        Configuration config = new Configuration.Builder().setExecutor(task -> { }).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(),
                config, new WorkManagerTaskExecutor(Runnable::run), true));
    }

    static void scan(Activity scanner, String code) {
        ((EditText) scanner.findViewById(R.id.scanner_code)).setText(code);
        scanner.findViewById(R.id.scanner_ok).performClick();
    }

    /** Waits for the scan's background lookup and its dialog or result. */
    static DialogFragment awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            AppStart.idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) return dialog;
        }
        throw new AssertionError("no dialog " + tag);
    }

    static long scalar(String sql, Object... args) {
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void unknownCodeIsNamedStoredAndAddedThenCountedOnTheNextScan() throws Exception {
        MainActivity main = AppStart.mainActivity();
        ItensListaFragment.instance.onOptionsItemSelected(new RoboMenuItem(R.id.barcodeOption));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BarcodeItemListActivity.class.getName(), intent.getComponent().getClassName());
        BarcodeItemListActivity scanner = Robolectric.buildActivity(BarcodeItemListActivity.class, intent)
                .setup().get();
        long listId = new ListRepository(main).getOrCreateSelectedList();

        scan(scanner, "7891000100103");
        Dialog dialog = awaitDialog(scanner, "NoticeDialogFragment").getDialog();
        ((EditText) dialog.findViewById(R.id.barcodeProductName)).setText("Leite condensado");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && scanner.getScanResult() == null; i++) AppStart.idle();

        long productId = scalar("SELECT PRODUTO_ID FROM CODIGO_BARRAS WHERE CODIGO = ?", "7891000100103");
        assertEquals(productId, scalar("SELECT _id FROM PRODUTOS WHERE NOME = ?", "Leite condensado"));
        assertEquals(1, scalar("SELECT QUANTIDADE FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ?",
                listId, productId));

        scanner.setScanResult(null);
        scan(scanner, "7891000100103");
        for (int i = 0; i < 200 && scanner.getScanResult() == null; i++) AppStart.idle();
        assertEquals(2, scalar("SELECT QUANTIDADE FROM ITENS_LISTA WHERE LISTA_ID = ? AND PRODUTO_ID = ?",
                listId, productId));
    }
}
