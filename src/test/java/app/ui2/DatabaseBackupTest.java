/*
 * Robolectric tests of database backup and restore, driven through the settings screen's dialogs.
 * Each test opens settings and reads the LISTAS names as a fingerprint of the database. It then
 * answers the backup or restore dialogs and checks the latest toast and the fingerprint. One test
 * backs up, renames every list and restores. The other restores without a prior backup and expects
 * a failure message with the names unchanged.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;

import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.settings.SettingsActivity;
import br.com.brarilia.shoppinglist.settings.SettingsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    /**
     * Ordered by _id so that two fingerprints compare row by row; for example, lists A and B give
     * "A;B;".
     */
    private static String listNames(SupportSQLiteDatabase db) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = db.query("SELECT NOME FROM LISTAS ORDER BY _id")) {
            while (c.moveToNext()) names.append(c.getString(0)).append(';');
        }
        return names.toString();
    }

    /** Clicks the settings' backup row, picks the option and confirms the dialog it opens. */
    private static void chooseBackupOption(SettingsActivity settings, int option) throws Exception {
        SettingsActivityTest.clickRow(settings, 3);
        // The dialog fragment shows only after pending transactions run, so this must come before
        // getLatestAlertDialog.
        settings.getFragmentManager().executePendingTransactions();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Option 0 is the backup and option 1 the restore, as the callers use them.
        shadowOf(choice).clickOnItem(option);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work runs here, before the caller reads the toast or the database.
        AppStart.idle();
    }

    /** Restore: the option, then "yes" on the notice that the account is left. */
    private static void restore(SettingsActivity settings) throws Exception {
        chooseBackupOption(settings, 1);
        settings.getFragmentManager().executePendingTransactions();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    @Test
    public void backupThenRestoreBringsBackTheSavedLists() throws Exception {
        // Backup and restore go through external storage, so it is marked as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = SettingsActivityTest.openSettings(AppStart.mainActivity());
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(settings).getWritableDatabase();
        String before = listNames(db);

        chooseBackupOption(settings, 0);
        assertEquals("Backup realizado com sucesso", ShadowToast.getTextOfLatestToast());

        // Renaming every list means that the original names can only come back from the backup.
        db.execSQL("UPDATE LISTAS SET NOME = 'changed'");
        // Checks that the change is visible; otherwise the final equality would pass without any
        // restore.
        assertNotEquals(before, listNames(db));
        restore(settings);

        assertEquals("Restauração concluída", ShadowToast.getTextOfLatestToast());
        // The database is fetched again from DatabaseInitializer, so the names are read through
        // its current connection after the restore.
        assertEquals(before, listNames(DatabaseInitializer.getInstance(settings).getReadableDatabase()));
    }

    @Test
    public void restoreWithoutABackupSaysSoAndLeavesTheDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = SettingsActivityTest.openSettings(AppStart.mainActivity());
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(settings).getWritableDatabase();
        // A known change that a wrongly applied restore would undo, which the last assertion would
        // catch.
        db.execSQL("UPDATE LISTAS SET NOME = 'kept'");
        String before = listNames(db);
        restore(settings);

        assertEquals("Não foi possível restaurar", ShadowToast.getTextOfLatestToast());
        assertEquals(before, listNames(DatabaseInitializer.getInstance(settings).getReadableDatabase()));
    }
}
