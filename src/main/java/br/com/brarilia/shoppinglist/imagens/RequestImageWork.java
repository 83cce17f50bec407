package br.com.brarilia.shoppinglist.imagens;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.sync.SyncClient;

import app.ui2.ApiClient;

public class RequestImageWork extends Worker {
    private Context context;

    public RequestImageWork(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Sync is skipped when offline, and any exception is printed and swallowed, so doWork cannot
     * tell a failed sync from a finished one.
     */
    private void syncImages(long userId) {
        try {
            if(ApiClient.isNetworkAvailable(context)) {
                SyncClient syncManager = new SyncClient(context);
                syncManager.setListId(userId);
                syncManager.notifyDataChanged();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        // A missing or zero USER_ID ends the work early without syncing.
        long userId = getInputData().getLong("USER_ID", 0);

        if(userId == 0)
            return Worker.Result.failure();

        syncImages(userId);
        return Worker.Result.success();
    }
}
