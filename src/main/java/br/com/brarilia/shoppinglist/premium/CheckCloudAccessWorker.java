package br.com.brarilia.shoppinglist.premium;

import android.content.Context;

import androidx.work.WorkerParameters;

/**
 * Worker enqueued by PremiumManager.enqueueCloudAccessCheck (tag CHECK_PREMIUM): the same query as
 * CheckPremiumWorker, output "resultCode".
 */
public class CheckCloudAccessWorker extends CheckPremiumWorker {

    public CheckCloudAccessWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }
}
