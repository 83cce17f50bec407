/*
 * Background WorkManager job that looks up a feature status for the current account and reports it
 * as the integer "resultCode" in its output data. It returns -1 when there is no account id above
 * zero or when the lookup throws.
 */
package br.com.brarilia.shoppinglist.usuario;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;
import androidx.work.Worker;

import app.sync.FeatureChecker;
import app.ui2.AppUtils;

public class CheckUserFeatureWorker extends Worker {

    private Context context;

    public CheckUserFeatureWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public Result doWork() {

        int resultCode = computeResultCode();

        Data outputData = new Data.Builder()
                .putInt("resultCode", resultCode)
                .build();

        // Success is reported even when the code is -1, so callers must read "resultCode" to learn
        // the outcome.
        return Result.success(outputData);
    }

    private int computeResultCode() {

        int resultCode = -1;
        try {

            long accountId = AppUtils.getAccountId(getApplicationContext());
            if (accountId > 0) {
                FeatureChecker featureChecker = new FeatureChecker(getApplicationContext());
                resultCode = featureChecker.fetchFeatureStatus(accountId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
