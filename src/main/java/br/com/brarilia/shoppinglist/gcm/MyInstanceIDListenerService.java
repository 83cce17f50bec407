/*
 * Handles instance ID token refresh callbacks by starting RegistrationIntentService, which fetches
 * and stores the new token.
 */
package br.com.brarilia.shoppinglist.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Start IntentService to register this application with GCM.
        startService(intent);
    }

}
