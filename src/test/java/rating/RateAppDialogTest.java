/*
 * Checks the rate item of the items screen's options menu under Robolectric. Choosing it shows a
 * RateAppDialog under the tag "NoticeDialogFragment" in the framework fragment manager. Its rate
 * button closes the dialog, and where a store activity can take the intent, it also opens the
 * app's market listing.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    @Test
    public void rateMenuOfTheItemsScreenOpensTheDialogLeadingToTheStoreListing() throws Exception {
        MainActivity main = AppStart.mainActivity();
        Fragment items = main.getSupportFragmentManager().findFragmentById(R.id.itensListaFragment);
        // The menu item goes straight to the fragment's handler without an inflated menu.
        // executePendingTransactions then commits the dialog's show so that findFragmentByTag can
        // find it.
        items.onOptionsItemSelected(new RoboMenuItem(R.id.rateMenuItem));
        main.getFragmentManager().executePendingTransactions();

        RateAppDialog rate = (RateAppDialog) main.getFragmentManager().findFragmentByTag("NoticeDialogFragment");
        Dialog dialog = rate.getDialog();
        dialog.findViewById(R.id.rate_app_button).performClick();

        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=br.com.brarilia.shoppinglist", market.getDataString());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void rateButtonOnADeviceWithoutAStoreAppOnlyClosesTheDialog() throws Exception {
        MainActivity main = AppStart.mainActivity();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device without a store app. The click must survive that failure and still close the
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Fragment items = main.getSupportFragmentManager().findFragmentById(R.id.itensListaFragment);
        items.onOptionsItemSelected(new RoboMenuItem(R.id.rateMenuItem));
        main.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((RateAppDialog) main.getFragmentManager().findFragmentByTag("NoticeDialogFragment")).getDialog();
        dialog.findViewById(R.id.rate_app_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
