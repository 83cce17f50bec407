/*
 * Reuses the framework crop screen with the app bar color, and hides its button panel once the
 * base onCreate has built the views.
 */
package br.com.brarilia.shoppinglist.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.brarilia.shoppinglist.R;

public class CropImageActivity extends br.com.brarilia.framework.activities.CropImageActivity {

    @Override
    protected int getColorResId() {
        return R.color.appBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ViewGroup) findViewById(R.id.buttonPanel)).setVisibility(View.GONE);

    }
}
