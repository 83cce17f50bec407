/*
 * Hosts the store-selection screen from the select_store_activity layout, leaves all other
 * behaviour to RegisterActivityBase, and hides the soft keyboard whenever up navigation is
 * checked.
 */
package br.com.brarilia.shoppinglist.store;

import app.ui.RegisterActivityBase;

import android.os.Bundle;

import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

public class SelectStoreActivity extends RegisterActivityBase {

    @Override
    protected boolean canNavigateUp() {
        AppUtils.hideKeyboard(this);
        return super.canNavigateUp();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.select_store_activity;
    }
}
