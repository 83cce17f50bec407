/*
 * Checks the user's feature status with the server. enqueueFeatureCheck schedules
 * CheckUserFeatureWorker as one-time work that needs a network. The work runs under the unique
 * name "CHECK_FEATURE" and returns the request id. fetchFeatureStatus loads credentials for the
 * given value and sends a GET with retry to the features endpoint. It parses the JSON
 * StatusResponse and returns its response code, or -1 when the status is not 200 or the body
 * cannot be parsed.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.account.AccountManager;
import app.account.Credentials;
import app.ui2.ApiClient;
import br.com.brarilia.shoppinglist.usuario.CheckUserFeatureWorker;
import app.common.StatusResponse;

import java.util.UUID;

public class FeatureChecker {

    private Context context;

    public FeatureChecker(Context context) {
        this.context = context;
    }

    public static UUID enqueueFeatureCheck(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder
                        (CheckUserFeatureWorker.class)
                        .addTag("CHECK_FEATURE")
                        .setConstraints(constraints).build();

        // REPLACE makes a new request take the place of any pending or running "CHECK_FEATURE"
        // work.
        WorkManager.getInstance(context).enqueueUniqueWork(
                "CHECK_FEATURE",
                ExistingWorkPolicy.REPLACE,
                workRequest
        );

        return workRequest.getId();
    }

    public int fetchFeatureStatus(long feature) {
        AccountManager am = new AccountManager(context);
        // The feature argument is used only here; the query string below always asks for
        // feature=1.
        Credentials credentials = am.loadAccount(feature);

        ApiClient client = new ApiClient(context);
        client.setUsername(credentials.getUsername());
        client.setPassword(credentials.getPassword());

        int statusCode =
                client.sendGetWithRetry(SyncManager.getServerUrl() + "features?feature=1");
        if (statusCode == 200) {
            StatusResponse statusResponse;
            try {
                statusResponse = JsonUtils.fromJson(
                        client.getBody(),
                        StatusResponse.class
                );
            } catch (java.io.IOException e) {
                return -1;
            }
            int status = statusResponse.getResponseCode();
            Log.i("", status + "");
            return status;
        }

        return -1;
    }

}
