/*
 * Drives the premium gates through the app's screens under Robolectric. The tests cover the
 * subtotals switch in layout settings, the items-screen banner timed by the REQUEST_PREMIUM
 * preference, PremiumManager.hasAnyPremium, and the CHECK_SUBSCRIPTION work that the premium
 * screen queues. Without PaidBilling, billing reports nothing owned, as the first test expects.
 * With PaidBilling, each subscription query returns one purchase. WorkManager is started before
 * each test, and the last test points the app at a StubServer through system properties, which it
 * clears afterwards.
 */
package pelnozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.Screens;
import br.com.brarilia.shoppinglist.premium.CheckSubscriptionWorker;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.settings.LayoutSettingsActivity;
import br.com.brarilia.shoppinglist.settings.SettingsActivity;
import br.com.brarilia.shoppinglist.settings.SettingsActivityTest;
import br.com.brarilia.shoppinglist.usuario.AccountsTest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumManagerTest {

    /** The test's billing stand-in: the user owns the monthly premium subscription. */
    @Implements(BillingClient.class)
    public static class PaidBilling {
        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            // The BillingResult is built through ReflectionHelpers from its int response code,
            // here OK.
            BillingResult ok = ReflectionHelpers.callConstructor(BillingResult.class,
                    ClassParameter.from(int.class, BillingClient.BillingResponseCode.OK));
            // Only SUBS queries get the premium_monthly_subs purchase, and any other product type
            // gets an empty list, so the single thing owned is that subscription.
            listener.onQueryPurchasesResponse(ok, BillingClient.ProductType.SUBS.equals(params.getProductType())
                    ? Collections.singletonList(new Purchase("GPA.1", Collections.singletonList("premium_monthly_subs"),
                            1L, "token-1", true))
                    : Collections.<Purchase>emptyList());
        }
    }

    /** PremiumActivity queues the subscription check in WorkManager, set up at process start on a device. */
    @Before
    public void workManager() {
        AccountsTest.startWorkManager();
    }

    /**
     * Settings, layout settings: the subtotals switch (a premium option) shows the premium notice;
     * its button opens PremiumActivity, which asks billing what is owned; then the switch is tried
     * again. Returns the stored SHOW_SUBTOTALS.
     */
    private static int trySubtotalsAfterPremiumScreen() throws Exception {
        SettingsActivity settings = SettingsActivityTest.openSettings(AppStart.mainActivity());
        // Row 19 of the settings list starts layout settings. The started intent is then built
        // into a running activity by hand.
        SettingsActivityTest.clickRow(settings, 19);
        LayoutSettingsActivity layout = Robolectric.buildActivity(LayoutSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Switch subtotals = layout.findViewById(R.id.showSubtotalsSwitch);
        // The option is premium, so the first click shows a NoticeDialogFragment instead of
        // saving, and SHOW_SUBTOTALS stays 0.
        subtotals.performClick();
        AppStart.idle();
        DialogFragment notice = (DialogFragment) layout.getSupportFragmentManager()
                .findFragmentByTag("NoticeDialogFragment");
        assertTrue(notice instanceof NoticeDialogFragment);
        assertEquals(0, AppPreferences.getIntOr(layout, "SHOW_SUBTOTALS", 0));

        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent premium = shadowOf(layout).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // setup runs PremiumActivity through its start-up, where billing is asked what is owned.
        // idle then lets the answer land before the switch is tried again.
        Robolectric.buildActivity(PremiumActivity.class, premium).setup();
        AppStart.idle();

        // The second click stores 1 only if the billing answer counted as premium; otherwise the
        // stored value stays 0.
        subtotals.performClick();
        AppStart.idle();
        return AppPreferences.getIntOr(layout, "SHOW_SUBTOTALS", 0);
    }

    @Test
    public void withNothingBoughtThePremiumOptionStaysOff() throws Exception {
        assertEquals(0, trySubtotalsAfterPremiumScreen());
    }

    @Test
    @Config(shadows = PaidBilling.class, instrumentedPackages = "com.android.billingclient")
    public void withAPaidSubscriptionThePremiumOptionIsSaved() throws Exception {
        assertEquals(1, trySubtotalsAfterPremiumScreen());
    }

    @Test
    public void itemsScreenShowsThePremiumBannerAfterFiveDaysAndTheFilterButtonHidesIt() throws Exception {
        // Computes 6 × 24 × 3600 × 1000 = 518,400,000 ms. The long literal keeps the product in
        // long arithmetic, and six days is past the five-day wait named in the test.
        long sixDaysAgo = System.currentTimeMillis() - 6L * 24 * 3600 * 1000;
        AppPreferences.setLong(RuntimeEnvironment.getApplication(), "REQUEST_PREMIUM", sixDaysAgo);
        MainActivity main = AppStart.mainActivity();
        AppStart.idle();
        View banner = main.findViewById(R.id.containerItensLista);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The banner starts PremiumActivity for a result, which is why
        // getNextStartedActivityForResult is read here rather than getNextStartedActivity.
        banner.performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The filter button hides the banner and moves REQUEST_PREMIUM to a later time, which
        // restarts the wait.
        main.findViewById(R.id.filtrarImageView).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(AppPreferences.getLongOr(main, "REQUEST_PREMIUM", 0L) > sixDaysAgo);
    }

    @Test
    public void flagsLeftFromBeforeDoNotOpenTheGatesOnceBillingOwnsNothing() throws Exception {
        MainActivity main = AppStart.mainActivity();
        // A stored plan flag alone does not count without an account, while a locally recorded
        // purchase of premium_annual_subs does. Once PremiumActivity has queried billing, which
        // owns nothing here, hasAnyPremium must turn false again.
        AppPreferences.setBoolean(main, "PLAN_PREMIUM_MONTHLY_SUBS", true);
        assertFalse("server flags count only with an account", new PremiumManager(main).hasAnyPremium());
        AppUtils.setPurchased(main, "premium_annual_subs", true);
        assertTrue(new PremiumManager(main).hasAnyPremium());

        Robolectric.buildActivity(PremiumActivity.class, new Intent(main, PremiumActivity.class)).setup();
        assertFalse(new PremiumManager(main).hasAnyPremium());
    }

    @Test
    public void premiumScreenQueuesTheSubscriptionCheckWhichKeepsNotBought() throws Exception {
        // Port 0 lets the server take a free port. applySystemProperties publishes its URL and
        // certificate through the system properties that the finally block clears.
        StubServer server = StubServer.start(0);
        server.applySystemProperties();
        try {
            MainActivity main = AppStart.mainActivity();
            AccountsTest.createAccount(main, "ana@example.com", "segredo1");
            // The banner click followed by Screens.next brings up the premium screen, which queues
            // the CHECK_SUBSCRIPTION unique work read below.
            main.findViewById(R.id.containerItensLista).performClick();
            Screens.next(main);
            WorkInfo queued = WorkManager.getInstance(main).getWorkInfosForUniqueWork("CHECK_SUBSCRIPTION").get().get(0);
            // The worker is built directly from the queued work's id and tags, with empty input
            // data, run attempt 0 and a single-thread executor. The test then calls doWork
            // synchronously instead of waiting for WorkManager.
            CheckSubscriptionWorker check = new CheckSubscriptionWorker(main.getApplicationContext(),
                    new WorkerParameters(queued.getId(), Data.EMPTY, queued.getTags(), new WorkerParameters.RuntimeExtras(),
                            0, Executors.newSingleThreadExecutor(), null, null, null, null));
            // The check must report resultCode 1 from the stub server's answer and leave the user
            // without premium.
            assertEquals(1, check.doWork().getOutputData().getInt("resultCode", 0));
            assertFalse(new PremiumManager(main).hasAnyPremium());
        } finally {
            server.stop();
            System.clearProperty(StubServer.URL_PROPERTY);
            System.clearProperty(StubServer.CERT_PROPERTY);
        }
    }
}
