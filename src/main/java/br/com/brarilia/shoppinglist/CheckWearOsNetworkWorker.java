/*
 * Background WorkManager job that resets the Wear OS network through WearSyncClient and records
 * the reset in app preferences.
 */
package br.com.brarilia.shoppinglist;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ui2.AppPreferences;
import app.dao2.WearSyncClient;

public class CheckWearOsNetworkWorker extends Worker {

    private Context context;

    public CheckWearOsNetworkWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    /**
     * The preference is written only if resetNetwork returns without throwing. Errors are printed,
     * and doWork still reports success.
     */
    private void resetWearOsNetwork() {
        try {
            WearSyncClient syncClient = new WearSyncClient(getApplicationContext(), true);
            syncClient.resetNetwork();
            AppPreferences.setInt(getApplicationContext(), "NETWORK_WEAR_OS_RESET", 1);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        resetWearOsNetwork();
        return Result.success();
    }
}
