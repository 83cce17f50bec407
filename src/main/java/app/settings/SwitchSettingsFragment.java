/*
 * Dialog with two switches for the multi-store and different-product-types preferences. bindViews
 * reads both values from AppPreferences into the switches. putResult writes both back from the
 * switches' current states and returns 1. No input can fail, so both preferences are always saved
 * together.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import app.dialog.BaseDialogFragment;
import app.ui2.AppPreferences;

import br.com.brarilia.shoppinglist.R;

/**
 * Product quantities per store (SettingsActivity request 2): multi-store and different product
 * types.
 */
public class SwitchSettingsFragment extends BaseDialogFragment {

    private Switch multiStoreSwitch;
    private Switch differentTypesSwitch;

    @Override
    protected void initFields() {
        setLayoutId(R.layout.dialog_switch_settings);
        setTitle(getString(R.string.product_quantities));
    }

    /**
     * Nothing is restored here; the switch states come from AppPreferences in bindViews.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(View rootView) {
        multiStoreSwitch = (Switch) rootView.findViewById(R.id.multiStoreSwitch);
        differentTypesSwitch = (Switch) rootView.findViewById(R.id.differentTypesSwitch);
        // Each switch shows the stored preference, so the dialog opens on the current settings.
        multiStoreSwitch.setChecked(AppPreferences.isMultiStore(getActivity()));
        differentTypesSwitch.setChecked(AppPreferences.allowsDifferentProductsType(getActivity()));
    }

    @Override
    protected int putResult(Intent result) {
        // Writes the switch states as they stand when the dialog is confirmed, one preference per
        // switch.
        AppPreferences.setMultiStore(getActivity(), multiStoreSwitch.isChecked());
        AppPreferences.setAllowDifferentProductsType(getActivity(), differentTypesSwitch.isChecked());
        return 1;
    }
}
