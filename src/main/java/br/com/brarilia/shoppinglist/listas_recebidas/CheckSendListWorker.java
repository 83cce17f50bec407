package br.com.brarilia.shoppinglist.listas_recebidas;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.telriza.ReceivedListDao;

/**
 * Fetches the lists sent to every account that receives lists (unique work GET_LISTS, queued by
 * ReceivedListDao.enqueueSendListsWork). Output "resultCode" is 1 when some list is still unseen,
 * 0 otherwise.
 */
public class CheckSendListWorker extends Worker {

    private Context context;

    public CheckSendListWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public Result doWork() {

        boolean hasUnseen = new ReceivedListDao(context).syncLists();

        Data outputData = new Data.Builder()
                .putInt("resultCode", hasUnseen ? 1 : 0)
                .build();

        return Result.success(outputData);
    }
}
