/*
 * Runs as a WorkManager background job that asks a SyncClient for the subscription status of the
 * stored list, then hands that status back as the integer "resultCode" in the work's output data.
 */
package br.com.brarilia.shoppinglist.premium;

import app.ui2.AppUtils;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.sync.SyncClient;

/**
 * A worker for querying if the user is premium in a background separate operation.
 */
public class CheckPremiumWorker extends Worker {
    private Context context;

    public CheckPremiumWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {
        int resultCode = queryPremiumStatus();
        Data outputData = new Data.Builder()
                .putInt("resultCode", resultCode)
                .build();
        // The work always ends in success, so callers must read resultCode to tell whether the
        // query failed.
        return ListenableWorker.Result.success(outputData);
    }

    private int queryPremiumStatus() {
        // Stays -1 when the list id is zero or negative, or when any exception is thrown.
        int resultCode = -1;
        try {
            long listID = AppUtils.getListId(getApplicationContext());
            // Without a positive list id, no SyncClient is created.
            if (listID > 0L) {
                SyncClient service = new SyncClient(getApplicationContext());
                service.setListId(listID);
                resultCode = service.getSubscriptionStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultCode;
    }
}
