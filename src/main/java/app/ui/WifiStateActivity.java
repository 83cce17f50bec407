/*
 * A toolbar activity base that forwards Wi-Fi state-change broadcasts to the onWifiStateChanged
 * hook while it is resumed. It also chooses the requested orientation from a loaded SettingsStore
 * and a lock flag. onCreate builds and loads the SettingsStore and creates the receiver once.
 * onResume sets orientation, then registers the receiver; onPause unregisters it. It also wraps
 * the inherited text-input styling with normal and error hint styles.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.base.BaseToolbarActivity;
import app.device.DeviceUtils;
import app.network.SettingsStore;

import br.com.brarilia.shoppinglist.R;

import com.google.android.material.textfield.TextInputLayout;

public abstract class WifiStateActivity extends BaseToolbarActivity {
    private SettingsStore helper;
    BroadcastReceiver wifiReceiver;
    private boolean orientationLocked;

    /**
     * Created once in onCreate. The same receiver object is then registered on each resume and
     * unregistered on each pause.
     */
    private void createWifiReceiver() {
        this.wifiReceiver = new BroadcastReceiver() {

            @Override  // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                    // The NetworkInfo comes from the "networkInfo" extra and is passed on as is,
                    // possibly null.
                    NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                    WifiStateActivity.this.onWifiStateChanged(info);
                }
            }
        };
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        this.registerReceiver(this.wifiReceiver, intentFilter);
    }

    private void updateOrientation() {
        // Requests code 1 only when the stored rotation setting is off and the orientation is not
        // locked. Otherwise it requests code 10.
        if (!this.getHelper().getRotationScreen() && !this.isOrientationLocked()) {
            this.setRequestedOrientation(1);
        } else {
            this.setRequestedOrientation(10);
        }
    }

    /**
     * With lock false, it falls back to the settings-based choice. With lock true, it pins code 1
     * when DeviceUtils reports 1 and code 0 for any other report.
     */
    protected void applyOrientation(boolean lock) {
        if (!(lock)) {
            this.updateOrientation();
        } else if (DeviceUtils.getOrientation(this) == 1) {
            this.setRequestedOrientation(1);
        } else {
            this.setRequestedOrientation(0);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    protected SettingsStore getHelper() {
        return this.helper;
    }

    public boolean isOrientationLocked() {
        return this.orientationLocked;
    }

    protected void onWifiStateChanged(NetworkInfo networkInfo) {
    }

    protected void setEmptyError(TextInputLayout layout) {
        this.setTextInputCounter(layout, R.style.TextInputHintNormal);
    }

    protected void setErrorMessage(TextInputLayout inputLayout, String message) {
        this.setTextInputError(inputLayout, message, R.style.TextInputHintError);
    }

    protected void setHelper(SettingsStore helper) {
        this.helper = helper;
    }

    public void setOrientationLocked(boolean orientationLocked) {
        this.orientationLocked = orientationLocked;
    }

    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must be loaded here because updateOrientation reads getRotationScreen() on
        // every resume.
        this.setHelper(new SettingsStore(this));
        this.getHelper().load();
        this.createWifiReceiver();
    }

    @Override
    protected void onPause() {
        // Unregisters before the superclass pause, matching the registration done in onResume.
        this.unregisterReceiver(this.wifiReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.updateOrientation();
        super.onResume();
        // Registered after the superclass resume, so broadcasts arrive only while the activity is
        // resumed.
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
