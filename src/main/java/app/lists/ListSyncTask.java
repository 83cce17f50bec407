/*
 * Thread that, once started, builds a SyncClient, hands it the user id through setListId and
 * fetches a ListSelection. When the selection's position is 1 and it has a target, it calls
 * removeById for each list in that target. setUserId must be called before start, since run reads
 * the field only then.
 */
package app.lists;

import android.content.Context;

import app.sync.SyncClient;
import app.telriza.ListSelection;

/**
 * Background thread that receives every list sent to a newly logged-in account and confirms each
 * one to the server.
 */
public class ListSyncTask extends Thread {

    private Context context;
    private long userId;

    public ListSyncTask(Context context) {
        this.context = context;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            SyncClient syncClient = new SyncClient(context);
            syncClient.setListId(userId);
            ListSelection selection = syncClient.fetchTelriZa(true);
            if (selection.getPosition() == 1 && selection.getTarget() != null) {
                for (ListaMessage list : selection.getTarget().getListas()) {
                    syncClient.removeById(list.getId());
                }
            }
        } catch (Exception e) {
            // Any failure, including a null selection, is only printed; the thread then ends
            // without retrying or telling the caller.
            e.printStackTrace();
        }
    }
}
