package br.com.brarilia.shoppinglist.premium;

import app.ui2.AppUtils;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.sync.SyncClient;

/**
 * A worker that refreshes the subscription flags from the server in a background operation
 * (tag CHECK_SUBSCRIPTION). The status code is published under "resultCode".
 */
public class CheckSubscriptionWorker extends Worker {

    public CheckSubscriptionWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        int resultCode = -1;
        try {
            long userId = AppUtils.getUserId(getApplicationContext());
            if (userId > 0L) {
                SyncClient service = new SyncClient(getApplicationContext());
                service.setListId(userId);
                resultCode = service.updatePremiumStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Data outputData = new Data.Builder()
                .putInt("resultCode", resultCode)
                .build();
        return ListenableWorker.Result.success(outputData);
    }
}
