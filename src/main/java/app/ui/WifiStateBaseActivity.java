/*
 * A list activity base that forwards Wi-Fi state-change broadcasts to onWifiStateChanged while
 * resumed. It chooses the requested orientation from a loaded SettingsStore and a lock flag.
 * onCreate loads the settings and clears the lock. Each onResume sets orientation and then builds
 * and registers a new receiver, which the next onPause unregisters.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.base.BaseListActivity;
import app.network.SettingsStore;

import br.com.brarilia.shoppinglist.R;

public abstract class WifiStateBaseActivity extends BaseListActivity {
    private SettingsStore helper;
    BroadcastReceiver wifiReceiver;
    private boolean orientationLocked;
    private boolean started;

    public WifiStateBaseActivity() {
        super();
        this.started = false;
    }

    /**
     * Builds a new receiver on each call, replacing the field. onPause therefore unregisters the
     * receiver from the latest resume.
     */
    private void registerWifiReceiver() {
        this.wifiReceiver = new BroadcastReceiver() {

            @Override  // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                    // The "networkInfo" extra is passed to the hook as is, possibly null.
                    NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                    WifiStateBaseActivity.this.onWifiStateChanged(info);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        this.registerReceiver(this.wifiReceiver, intentFilter);
    }

    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }

    protected SettingsStore getHelper() {
        return this.helper;
    }

    public boolean isOrientationLocked() {
        return this.orientationLocked;
    }

    protected void onWifiStateChanged(NetworkInfo networkInfo) {
    }

    protected void setHelper(SettingsStore helper) {
        this.helper = helper;
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setHelper(new SettingsStore(this));
        this.getHelper().load();
        // Each creation starts unlocked, so orientation follows the stored rotation setting until
        // setOrientationLocked(true).
        this.orientationLocked = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Requires a prior onResume. Otherwise wifiReceiver is still null when it is unregistered.
        this.unregisterReceiver(this.wifiReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Requests code 1 only when the stored rotation setting is off and the orientation is not
        // locked. Otherwise it requests code 10.
        if (!this.getHelper().getRotationScreen() && !this.isOrientationLocked()) {
            this.setRequestedOrientation(1);
        }
        else {
            this.setRequestedOrientation(10);
        }
        super.onResume();
        // Registration happens after the superclass resume.
        this.registerWifiReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
