/*
 * Application class that keeps a static app context and a shared ServiceClient, and follows the
 * process lifecycle. While the app is resumed, a connectivity receiver starts the sync and upload
 * services and messages the web service when a network is up. The client is created lazily, in
 * onStart or on first getWebService call.
 */
package br.com.brarilia.shoppinglist;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.account.AccountManager;
import app.ui2.AppUtils;
import app.ui2.ServiceClient;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.webservices.ServiceReceberListas;
import br.com.brarilia.shoppinglist.webservices.WSService;

public class MyApplication extends Application implements LifecycleObserver {

    /**
     * Set in onCreate. getWebService passes it to a new ServiceClient, so the first call must come
     * after onCreate.
     */
    public static Context appContext;

    private BroadcastReceiver networkReceiver;

    public static boolean inForeground = false;

    private static ServiceClient webService;

    /**
     * Starts the service with ACAO 2, then notifies observers of the Lists2 content URI.
     */
    private void requestSync() {
        Intent intent = new Intent(this, ServiceReceberListas.class);
        intent.putExtra("ACAO", 2);
        startService(intent);
        getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);
    }

    private void requestUpload() {
        Intent intent = new Intent(this, ServiceReceberListas.class);
        intent.putExtra("ACAO", 3);
        startService(intent);
    }

    public static ServiceClient getWebService() {
        if (webService == null) webService = new ServiceClient(appContext, WSService.class);
        return webService;
    }

    public static void setWebService(ServiceClient webService) {
        MyApplication.webService = webService;
    }

    /**
     * A new receiver is registered on each resume and unregistered on pause, so only one is live
     * while the process is resumed.
     */
    private void registerNetworkReceiver() {
        this.networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                boolean validNetwork = info != null && info.isConnectedOrConnecting();
                // Sync runs only on a connected or connecting network, database version 29, and at
                // least one account counted by countAccounts(true).
                if (validNetwork && AppUtils.getDatabaseVersion(MyApplication.this) == 29) {
                    if (MyApplication.getWebService() != null) {
                        AccountManager accountManager = new AccountManager(MyApplication.this);
                        long count = accountManager.countAccounts(true);
                        if (count > 0L) {
                            requestSync();
                            requestUpload();
                            MyApplication.getWebService().send(Message.obtain(null, 5, 0, 0));
                        }
                    }
                }
            }};

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Lets the annotated methods below receive process-wide lifecycle events rather than
        // events for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        unregisterReceiver(this.networkReceiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        registerNetworkReceiver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        inForeground = true;
        int databaseVersion = AppUtils.getDatabaseVersion(this);
        // The client is made here only when the database version is 29.
        if (databaseVersion == 29) {
            if (getWebService() == null) setWebService(new ServiceClient(this, WSService.class));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        inForeground = false;
    }

    @Override
    public void onTerminate() {
        MyApplication.getWebService().stop();
        super.onTerminate();
    }
}
