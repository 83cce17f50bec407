/*
 * Runs as a WorkManager job that syncs data for the user id given in its input. A missing id (0)
 * fails the job for good. A sync that reports failure or throws asks WorkManager for a retry. When
 * there is no network nothing is attempted and the job succeeds.
 */
package br.com.brarilia.shoppinglist.imagens;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.sync.SyncClient;

import app.ui2.ApiClient;

public class RequestImageWork extends Worker {
    private Context context;
    /**
     * Starts false in each new worker instance and is set only inside syncImages.
     */
    private boolean syncFailed;

    public RequestImageWork(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Sync is skipped when offline. A failed download or any other exception is recorded in
     * syncFailed so doWork can ask for a retry.
     */
    private void syncImages(long userId) {
        try {
            if(ApiClient.isNetworkAvailable(context)) {
                SyncClient syncManager = new SyncClient(context);
                syncManager.setListId(userId);
                // notifyDataChanged returning false counts as a failed sync.
                syncFailed = !syncManager.notifyDataChanged();
            }
        } catch(Exception e) {
            e.printStackTrace();
            syncFailed = true;
        }
    }

    @Override
    public Result doWork() {
        long userId = getInputData().getLong("USER_ID", 0);

        // 0 is the default when USER_ID is absent, so such work is not retried.
        if(userId == 0)
            return Worker.Result.failure();

        syncImages(userId);
        if(syncFailed)
            return Worker.Result.retry();
        return Worker.Result.success();
    }
}
