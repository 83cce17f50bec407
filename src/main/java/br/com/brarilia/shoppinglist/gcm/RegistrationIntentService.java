/*
 * Fetches a GCM token on the IntentService worker thread and saves it through PreferenceStore,
 * flagged as not yet sent; if the caller passed a PendingIntent, the outcome is reported through
 * it.
 */
package br.com.brarilia.shoppinglist.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.util.PreferenceStore;

import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};
    
    public RegistrationIntentService() {
        super("RegIntentService");
    }
    
    private void sendPendingResult(PendingIntent pendingIntent, Intent intent, int resultCode) {
        try {
            pendingIntent.send(this, resultCode, intent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays -1 unless the token was fetched and both saves finished; any exception leaves it
        // at -1 and is only printed.
        int resultCode = -1;
        try {
            // The string literal is interned, so all instances of this service lock one object and
            // token fetches do not overlap.
            synchronized ("RegIntentService") {
                String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);

                PreferenceStore.saveToken(this, token);
                PreferenceStore.saveValue(this, "TOKEN_ENVIADO", "FALSE");
                resultCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent.hasExtra("pending_result")) {
            sendPendingResult((PendingIntent) intent.getParcelableExtra("pending_result"), new Intent(), resultCode);
        }

    }
}
