/*
 * Edits three tax preferences in a dialog built on BaseDialogFragment. initFields picks the layout
 * and title, and bindViews finds the two switches and the text field and fills them from
 * AppPreferences. putResult parses the percent before writing anything. Only when the parse
 * succeeds are all three preferences saved together.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import app.dialog.BaseDialogFragment;
import app.ui2.AppPreferences;

import br.com.brarilia.shoppinglist.R;

/**
 * Tax coupon settings (SettingsActivity request 1): enables tax coupons, the default tax percent
 * and whether new items carry the tax.
 */
public class PercentSettingsFragment extends BaseDialogFragment {

    private Switch taxCouponsSwitch;
    private EditText defaultTaxText;
    private Switch newItemsTaxSwitch;

    @Override
    protected void initFields() {
        setLayoutId(R.layout.dialog_percent_settings);
        setTitle(getString(R.string.tax_coupons_label));
    }

    /**
     * Nothing is restored here; bindViews reloads the stored preferences each time the views are
     * bound.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(View rootView) {
        taxCouponsSwitch = (Switch) rootView.findViewById(R.id.taxCouponsSwitch);
        defaultTaxText = (EditText) rootView.findViewById(R.id.defaultTaxText);
        newItemsTaxSwitch = (Switch) rootView.findViewById(R.id.newItemsTaxSwitch);
        taxCouponsSwitch.setChecked(AppPreferences.isTaxCouponsEnabled(getActivity()));
        // The float is shown through String.valueOf, so a stored 7.5 appears as "7.5".
        defaultTaxText.setText(String.valueOf(AppPreferences.getDefaultTax(getActivity())));
        newItemsTaxSwitch.setChecked(AppPreferences.getNewItemsHaveTax(getActivity()));
    }

    @Override
    protected int putResult(Intent result) {
        float tax;
        try {
            // Commas become dots so that "7,5" parses as 7.5. Empty or non-numeric text throws
            // NumberFormatException.
            tax = Float.parseFloat(defaultTaxText.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            defaultTaxText.setError(getString(R.string.invalid_percent));
            // On a bad percent the field shows the error, nothing is saved, and 0 is returned
            // instead of 1.
            return 0;
        }
        // Reached only after a successful parse, so the three writes happen together.
        AppPreferences.setTaxCouponsEnabled(getActivity(), taxCouponsSwitch.isChecked());
        AppPreferences.setDefaultTax(getActivity(), tax);
        AppPreferences.setNewItemsHaveTax(getActivity(), newItemsTaxSwitch.isChecked());
        return 1;
    }
}
