/*
 * Tests settings changes through the path a user takes. MainActivity's settings menu item opens
 * the SettingsMenuFragment popup, its config button starts SettingsActivity, and rows of that
 * screen are clicked by their item id. Each test then follows the screen or dialog a row opens and
 * checks the effect on MainActivity's views, on a freshly loaded SettingsStore, or on the latest
 * toast. The two restore tests cover a single confirmation and a choice made across screen
 * recreations, where the restore must not repeat on the second recreation.
 */
package br.com.brarilia.shoppinglist.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.network.SettingsStore;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import pelnozo.SettingsMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens MainActivity's menu popup (SettingsMenuFragment) and presses its settings button. */
    public static SettingsActivity openSettings(MainActivity main) throws Exception {
        return settingsScreen(main).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen. The
     * intent is the one main started after the config button click, and setup() takes the activity
     * through create, start and resume.
     */
    private static ActivityController<SettingsActivity> settingsScreen(MainActivity main) throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settingsMenuOption));
        AppStart.idle();
        SettingsMenuFragment menu = (SettingsMenuFragment) main.getSupportFragmentManager()
                .findFragmentByTag("SettingsMenuFragment");
        menu.getDialog().findViewById(R.id.configButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    /**
     * Searches for the row whose item id equals id and clicks it with a null view, so the click
     * handler must not need the row view. A missing id fails the test with an AssertionError.
     */
    public static void clickRow(SettingsActivity settings, long id) {
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                list.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void turningOffFooterTotalsHidesTheItemsScreenFooter() throws Exception {
        MainActivity main = AppStart.mainActivity();
        // The footer must start visible, or the GONE check at the end would prove nothing.
        View footer = main.findViewById(R.id.footerLinearLayout);
        assertEquals(View.VISIBLE, footer.getVisibility());

        SettingsActivity settings = openSettings(main);
        clickRow(settings, 19);
        Intent next = shadowOf(settings).getNextStartedActivity();
        LayoutSettingsActivity layout = Robolectric.buildActivity(LayoutSettingsActivity.class, next).setup().get();
        ((Switch) layout.findViewById(R.id.showFooterTotalsSwitch)).performClick();
        layout.finish();
        // The result is delivered as RESULT_CANCELED, yet the footer must still turn GONE. The
        // switch's effect therefore does not depend on an OK result.
        shadowOf(settings).receiveResult(next, Activity.RESULT_CANCELED, null);
        AppStart.idle();

        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void aNewCurrencySymbolIsStoredAndShownOnTheItemsScreen() throws Exception {
        MainActivity main = AppStart.mainActivity();
        SettingsActivity settings = openSettings(main);
        clickRow(settings, 9);
        AppStart.idle();
        // This text dialog is a framework (android.app) fragment, found through getFragmentManager
        // by its SalvarHistorico tag.
        TextInputDialog input = (TextInputDialog) settings.getFragmentManager().findFragmentByTag("SalvarHistorico");
        AlertDialog dialog = (AlertDialog) input.getDialog();
        ((EditText) dialog.findViewById(R.id.inputDialogTextField)).setText("US$");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();

        // The symbol must show on the items screen and must also be stored: a new SettingsStore
        // must return it after load().
        assertEquals("US$", ((TextView) main.findViewById(R.id.currencySymbolTextView)).getText().toString());
        SettingsStore store = new SettingsStore(main);
        store.load();
        assertEquals("US$", store.getCurrencySymbol());
    }
    @Test
    public void restoreFromTheStorageOnAFreshAppReportsItsOutcome() throws Exception {
        // External storage is reported as mounted before the screen opens. On a fresh app the
        // restore must still end with the restore_not_successful toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = openSettings(AppStart.mainActivity());
        clickRow(settings, 3);
        AppStart.idle();
        AlertDialog choice = (AlertDialog) ((DialogFragment) settings.getFragmentManager()
                .findFragmentByTag("NoticeDialogList")).getDialog();
        choice.getListView().performItemClick(null, 2, 2);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(settings.getString(R.string.restore_not_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreChosenBeforeTheScreenTurnsRunsOnceAfterIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SettingsActivity> screen = settingsScreen(AppStart.mainActivity());
        clickRow(screen.get(), 3);
        AppStart.idle();
        ((AlertDialog) ((DialogFragment) screen.get().getFragmentManager().findFragmentByTag("NoticeDialogList"))
                .getDialog()).getListView().performItemClick(null, 2, 2);
        // The choice is made before the screen is recreated. Afterwards the dialog must be found
        // again by its tag, and confirming it must still report the restore outcome.
        screen.recreate();
        AppStart.idle();
        AlertDialog choice = (AlertDialog) ((DialogFragment) screen.get().getFragmentManager()
                .findFragmentByTag("NoticeDialogList")).getDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(screen.get().getString(R.string.restore_not_successful), ShadowToast.getTextOfLatestToast());

        // Toasts are cleared and the screen is recreated a second time. No new toast may appear,
        // so the confirmed restore does not run again.
        ShadowToast.reset();
        screen.recreate();
        AppStart.idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
