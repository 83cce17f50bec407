package app.ui;

import android.os.Bundle;

import app.chart.ChartActivity;

import br.com.brarilia.shoppinglist.R;

/**
 * Chart activity base that uses R.color.appBar as the bar color. On each resume, before the
 * superclass onResume runs, it sets the requested orientation to code 10.
 */
public abstract class SensorActivity extends ChartActivity {
    @Override
    protected int getBarColorRes() {
        return R.color.appBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        this.setRequestedOrientation(10);
        super.onResume();
    }
}
