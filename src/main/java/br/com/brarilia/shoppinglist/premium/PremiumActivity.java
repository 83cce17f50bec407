package br.com.brarilia.shoppinglist.premium;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import br.com.brarilia.shoppinglist.R;
import pelnozo.BasicPremiumFragment;
import pelnozo.CloudPremiumFragment;
import pelnozo.PremiumManager;
import pelnozo.ReportsPremiumFragment;

/**
 * Premium screen: shows the page of the asked feature (extra FEATURE 1 cloud, 2 reports, other
 * basic) and brings the purchase flags in line with what the billing client says is owned and,
 * through the queued subscription check, with what the server says.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    private PremiumManager premiumManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        premiumManager = new PremiumManager(this);
        int feature = getIntent().getIntExtra("FEATURE", 0);
        if (getIntent().getBooleanExtra("SHOW_REPORT_MESSAGE", false))
            findViewById(R.id.premium_report_message).setVisibility(View.VISIBLE);
        if (savedInstanceState == null) {
            Fragment page = feature == 1 ? new CloudPremiumFragment()
                    : feature == 2 ? new ReportsPremiumFragment() : new BasicPremiumFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.premium_container, page).commit();
        }
        PremiumManager.enqueueSubscriptionCheck(this);
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        final List<Purchase> owned = new ArrayList<Purchase>();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult inappResult, List<Purchase> inapp) {
                        if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                        owned.addAll(inapp);
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult subsResult, List<Purchase> subs) {
                                        if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                                        owned.addAll(subs);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                premiumManager.syncPurchases(owned, true);
                                                setResult(premiumManager.hasAnyPremium() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                                            }
                                        });
                                    }
                                });
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            premiumManager.processPurchases(purchases);
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }
}
