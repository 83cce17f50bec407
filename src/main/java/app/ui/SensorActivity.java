package app.ui;

import android.os.Bundle;

import app.chart.ChartActivity;

public abstract class SensorActivity extends ChartActivity {
    @Override
    protected int getBarColorRes() {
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
