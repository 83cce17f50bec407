/*
 * Central premium logic. Purchase flags are read and written through AppUtils, while stored plan
 * flags and purchase state go through AppPreferences; the class also starts the premium, notice
 * and purchase-upload flows. Billing purchases pass through syncPurchases, which marks each
 * product as bought and may start the account service to send it, and hasFeature and hasActivePlan
 * then answer from those flags. A per-instance lastCheckTime, seeded from the user id, forms the
 * SCP_ keys for the stored purchase state.
 */
package pelnozo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.account.AccountManager;
import app.device.DateUtils2;
import app.ui2.ApiClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.premium.CheckCloudAccessWorker;
import br.com.brarilia.shoppinglist.premium.CheckSubscriptionWorker;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.usuario.ServiceContasUsuarios;

import com.android.billingclient.api.Purchase;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PremiumManager
{
    private Context context;
    /**
     * Suffix of the SCP_ preference key. The constructor sets it from AppUtils.getUserId, so
     * instances created for the same user share one stored state until setLastCheckTime changes
     * it.
     */
    private long lastCheckTime;

    public PremiumManager(Context context)
    {
        this.context = context;
        setLastCheckTime(AppUtils.getUserId(context));
    }

    /**
     * Maps feature numbers to purchase keys: 1 to softlist_cloud and 2 to reports. Any other
     * number gives an empty key.
     */
    private String featureKey(int type)
    {
        switch(type)
        {
            case 1:
                return "softlist_cloud";
            case 2:
                return "reports";
            default:
                return "";
        }
    }

    /**
     * Queues one CheckCloudAccessWorker run that waits for a connected network. REPLACE under the
     * unique name CHECK_PREMIUM makes a new call discard an earlier request that is still pending.
     * Returns the request id so callers can follow it.
     */
    public static UUID enqueueCloudAccessCheck(Context context)
    {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckCloudAccessWorker.class)
                .addTag("CHECK_PREMIUM")
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(context)
                .enqueueUniqueWork("CHECK_PREMIUM", ExistingWorkPolicy.REPLACE, request);
        return request.getId();
    }

    /**
     * Same pattern as the cloud check, using CheckSubscriptionWorker under the unique name
     * CHECK_SUBSCRIPTION.
     */
    public static UUID enqueueSubscriptionCheck(Context context)
    {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckSubscriptionWorker.class)
                .addTag("CHECK_SUBSCRIPTION")
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork("CHECK_SUBSCRIPTION", ExistingWorkPolicy.REPLACE, request);
        return request.getId();
    }

    /**
     * Records the current time as the request time and hides the banner; showPremiumBannerIfNeeded
     * measures its five-day wait from this value.
     */
    public void markPremiumRequested(ViewGroup group)
    {
        long requestTime = new Date().getTime();
        AppPreferences.setLong(
                context,
                "REQUEST_PREMIUM",
                requestTime
        );
        if(group != null)
        {
            group.setVisibility(View.GONE);
        }
    }

    public boolean isPaidForCurrentPeriod()
    {
        // Uses this instance's lastCheckTime, the same key suffix that storePurchaseState and
        // getStoredPurchaseState use.
        return isPaidAt(getLastCheckTime());
    }

    public boolean isPaidAt(long timestamp)
    {
        return AppPreferences.removePreference(context, "SCP_" + timestamp);
    }

    public boolean isCurrentPurchaseStored()
    {
        return AppPreferences.hasPreference(context, "SCP_" + getLastCheckTime());
    }

    /**
     * Maps billing product ids to feature or plan names. Both monthly ids share
     * PLAN_PREMIUM_MONTHLY_SUBS and both annual ids share PLAN_PREMIUM_ANNUAL_SUBS, the keys
     * hasActivePlan reads. Unknown ids give an empty string.
     */
    public String toPremiumProduct(String productId)
    {
        switch (productId)
        {
            case "softlist_cloud":
                return "FEATURE_SOFTLIST_CLOUD";

            case "reports":
                return "FEATURE_REPORTS";

            case "premium_monthly_subs":
            case "premium_monthly_subs_2":
                return "PLAN_PREMIUM_MONTHLY_SUBS";

            case "premium_annual_subs":
            case "premium_annual_subs_2":
                return "PLAN_PREMIUM_ANNUAL_SUBS";

            default:
                return "";
        }
    }
    
    public int getStoredPurchaseState()
    {
        return AppPreferences.getInt2(context, "SCP_" + getLastCheckTime());
    }

    public long getLastCheckTime()
    {
        return lastCheckTime;
    }

    public boolean hasFeature(int feature)
    {
        return AppUtils.isPurchased(context, featureKey(feature));
    }

    public boolean hasAnyPremium()
    {
        // Stored plan flags count only when the user id is not 0; otherwise only the purchase
        // flags decide.
        return hasActivePlan(AppUtils.getUserId(context) != 0);
    }

    /**
     * True if any of the four subscription products is marked purchased, or, when checkStored is
     * set, if either stored plan flag is true.
     */
    public boolean hasActivePlan(boolean checkStored)
    {
        boolean monthly =
                AppUtils.isPurchased(context, "premium_monthly_subs") ||
                        AppUtils.isPurchased(context, "premium_monthly_subs_2");

        boolean annual =
                AppUtils.isPurchased(context, "premium_annual_subs") ||
                        AppUtils.isPurchased(context, "premium_annual_subs_2");

        boolean monthlyStored = false;
        boolean annualStored = false;

        if(checkStored) {
            monthlyStored = AppPreferences.getBoolean2(context, "PLAN_PREMIUM_MONTHLY_SUBS");

            annualStored = AppPreferences.getBoolean2(context, "PLAN_PREMIUM_ANNUAL_SUBS");
        }

        return monthly || annual || monthlyStored || annualStored;
    }

    public void openPremiumForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, PremiumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void openPremium(int feature)
    {
        // Starts PremiumActivity from the manager's own context with the chosen feature and the
        // report message turned off.
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("SHOW_REPORT_MESSAGE", false);
        intent.putExtra("FEATURE", feature);
        context.startActivity(intent);
    }

    public void storePurchaseState(int purchaseState)
    {
        AppPreferences.setInt(
                context,
                "SCP_" + getLastCheckTime(),
                purchaseState
        );
    }

    public void startPurchaseService(
            String orderId,
            String productId,
            long purchaseTime,
            int purchaseState,
            String token
    )
    {
        // Uploads only when this token is not flagged true in preferences, a network is available
        // and at least one account exists. Otherwise the call does nothing.
        if(!AppPreferences.getBoolean2(context, token)
                && ApiClient.isNetworkAvailable(context)
                && new AccountManager(context).countAccounts(true) > 0)
        {
            Intent intent = new Intent(context, ServiceContasUsuarios.class);
            intent.putExtra("ACAO", 3);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("PRODUCT_ID", productId);
            intent.putExtra("PURCHASE_TIME", purchaseTime);
            intent.putExtra("PURCHASE_STATE", purchaseState);
            intent.putExtra("TOKEN", token);
            context.startService(intent);
        }
    }

    public void setLastCheckTime(long lastCheckTime)
    {
        this.lastCheckTime = lastCheckTime;
    }

    public void showPremiumBannerIfNeeded(ViewGroup layout)
    {
        // Users with any premium never see the banner. On the first call the request time is set
        // to now, and the banner appears once daysBetween reports more than five days: 6 shows it,
        // while 5 does not.
        if(!hasAnyPremium())
        {
            long requestDate = AppPreferences.getLongOr(context, "REQUEST_PREMIUM", 0L);
            long current = new Date().getTime();
            if(requestDate == 0L)
            {
                requestDate = current;
                AppPreferences.setLong(context, "REQUEST_PREMIUM", current);
            }
            long diff = DateUtils2.daysBetween(requestDate, current);
            if(diff > 5L)
                layout.setVisibility(View.VISIBLE);
        }
    }

    public void showNotice(int fId)
    {
        showNoticeDialog(fId, "", "");
    }

    public void showNoticeDialog(int fId, String aMessage, String aDetails)
    {
        // Fills the arguments under the keys NoticeDialogFragment reads. The context must be an
        // AppCompatActivity, or the cast throws.
        NoticeDialogFragment dialog = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", aMessage);
        args.putString("DETAILS", aDetails);
        args.putInt("FEATURE", fId);
        dialog.setRequestCode(0);
        dialog.setArguments(args);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "NoticeDialogFragment");
    }

    public void processPurchases(List list)
    {
        // Marks purchases without clearing the existing flags first.
        syncPurchases(list, false);
    }

    public void syncPurchases(List list, boolean syncValueOverride)
    {
        // With the override, all six product flags are cleared first, so only products in this
        // list end up marked purchased; an empty list leaves all six false.
        if(syncValueOverride)
        {
            AppUtils.setPurchased(context, "softlist_cloud", false);
            AppUtils.setPurchased(context, "reports", false);
            AppUtils.setPurchased(context, "premium_monthly_subs", false);
            AppUtils.setPurchased(context, "premium_annual_subs", false);
            AppUtils.setPurchased(context, "premium_monthly_subs_2", false);
            AppUtils.setPurchased(context, "premium_annual_subs_2", false);
        }

        Iterator i = list.iterator();
        while(i.hasNext())
        {
            // Only the first product of each purchase is used, both for the upload and for the
            // purchased flag. The acknowledged flag becomes the purchase state through
            // booleanToInt.
            Purchase p = (Purchase) i.next();
            startPurchaseService(
                    p.getOrderId(),
                    p.getProducts().get(0),
                    p.getPurchaseTime(),
                    AppUtils.booleanToInt(p.isAcknowledged()),
                    p.getPurchaseToken()
            );
            AppUtils.setPurchased(
                    context,
                    p.getProducts().get(0),
                    true
            );
        }
    }
}
