package app.ui;

import android.os.Bundle;

import app.sensor.BaseSensorActivity;

public abstract class SensorThemeActivity extends BaseSensorActivity {
    @Override
    protected int getToolbarColorRes() {
        return 2131099864;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Full-sensor rotation on every resume, set before super.onResume, ignoring the rotation
     * setting.
     */
    @Override
    protected void onResume() {
        this.setRequestedOrientation(10);
        super.onResume();
    }
}
