/*
 * Hosts the store register screen in the shared register base layout. When the user navigates up,
 * it sends a reset-loaders broadcast before the base class handles the navigation.
 */
package br.com.brarilia.shoppinglist.store;

import android.os.Bundle;

import br.com.brarilia.shoppinglist.R;
import app.ui.RegisterActivityBase;
import app.ui2.AppUtils;

public class StoresActivity extends RegisterActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean canNavigateUp() {
        AppUtils.sendResetLoadersBroadcast(this);
        return super.canNavigateUp();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register_base;
    }
}
