/*
 * Runs a sync on a background IntentService thread when the intent's ACAO extra is 1. The
 * USUARIO_ID extra becomes the sync's list id. Errors are printed and dropped, with no retry.
 */
package br.com.brarilia.shoppinglist.imagens;

import android.app.IntentService;
import android.content.Intent;

import app.sync.SyncClient;

import app.ui2.ApiClient;

public class ServiceRequestImages extends IntentService {

	public ServiceRequestImages() {
		super("ServiceRequestImages");
	}

    private void syncImages(Intent intent) {
        try {
            // Defaults to 0 when the extra is absent, and 0 is passed on as is.
            long userId = intent.getLongExtra("USUARIO_ID", 0);

            if(ApiClient.isNetworkAvailable(this)) {
                SyncClient syncManager = new SyncClient(this);
                syncManager.setListId(userId);
                syncManager.notifyDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		// Locks on the service instance for the whole request.
		synchronized (this) {
            if ((intent.getIntExtra("ACAO", 0) == 1)) {
                syncImages(intent);
            }
		}
	}
	
}
