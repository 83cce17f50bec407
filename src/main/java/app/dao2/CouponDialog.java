/*
 * Dialog fragment that edits a coupon: a checkbox turns the discount on, an edit field takes the
 * amount and a spinner picks currency or percent. Callers set the initial discount, enabled flag
 * and type through the setters before restoreState runs, which copies them into the views on a
 * fresh start, and putResult later reads the views back into an Intent. The type is 1 for a
 * currency amount and 2 for percent, matching spinner positions 0 and 1. Percent discounts travel
 * as fractions, so 12.5% is held as 0.125 and shown as 12.5.
 */
package app.dao2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import app.dialog.BaseDialogFragment;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CouponDialog extends BaseDialogFragment {
    private CheckBox couponCheckBox;
    private EditText valueEdit;
    private Spinner unitSpinner;
    /**
     * Initial discount from the caller: a currency amount when type is 1, otherwise a fraction of
     * one; null leaves the edit field empty.
     */
    private Double discount;
    private boolean couponEnabled;
    /**
     * 1 for currency, 2 for percent; restoreState also uses it minus one as the spinner's starting
     * position.
     */
    private int type;

    @Override
    protected void initFields() {
        this.setLayoutId(R.layout.activity_input_coupon);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only a fresh start seeds the views from the setter values; on recreation nothing is
        // copied over.
        if (savedInstanceState == null) {
            this.couponCheckBox.setChecked(this.isCouponEnabled());
            String value;
            if (getDiscount() != null) {
                if (this.type == 1) {
                    value = AppUtils.formatNumberWithPattern(getDiscount(), "0.00", Locale.US);
                } else {
                    // Percent is held as a fraction and scaled back up: 0.125 becomes 12.5, and
                    // the #.#### pattern drops trailing zeros, so 0.1 shows as 10.
                    value = AppUtils.formatNumberWithPattern(getDiscount() * 100.0, "#.####", Locale.US);
                }
                this.valueEdit.setText(value);
            }
            this.unitSpinner.setSelection(this.type - 1);
        }
    }

    @Override
    protected void onDialogShown(androidx.appcompat.app.AlertDialog dialog) {
        super.onDialogShown(dialog);
        // The keyboard is raised and the text selected only when the coupon starts enabled, so
        // typing replaces the old amount.
        if (this.couponCheckBox.isChecked()) {
            AppUtils.showKeyboard(this.getActivity(), this.valueEdit);
            this.valueEdit.selectAll();
        }
    }

    @Override
    protected void bindViews(View view) {
        this.valueEdit = view.findViewById(R.id.discount);
        this.couponCheckBox = view.findViewById(R.id.enableCoupon);
        this.unitSpinner = view.findViewById(R.id.unit);
        // List order fixes the type mapping: position 0 is the currency symbol (type 1) and
        // position 1 is percent (type 2).
        List<String> spinnerData = new ArrayList<>();
        spinnerData.add(AppUtils.getCurrencySymbol2(this.getActivity()));
        spinnerData.add("%");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, spinnerData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.unitSpinner.setAdapter(adapter);
        // The unit stays locked until the checkbox listener enables it.
        this.unitSpinner.setEnabled(false);
        this.couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking unlocks both the amount and the unit and raises the keyboard;
                // unchecking only locks them and leaves the typed amount in place.
                CouponDialog.this.valueEdit.setEnabled(isChecked);
                CouponDialog.this.unitSpinner.setEnabled(isChecked);
                if (isChecked) {
                    AppUtils.showKeyboard(CouponDialog.this.getActivity(), CouponDialog.this.valueEdit);
                }
            }
        });
    }

    @Override
    protected void onPrepareResult(Intent intent) {
        this.valueEdit.setEnabled(false);
    }

    @Override
    protected int putResult(Intent intent) {
        // The amount is read even when the coupon is unchecked, so COUPON and TYPE are put on
        // every call; HAVE_COUPON carries the checkbox state alongside them.
        double filledDiscount = AppUtils.parseDoubleOrZero(this.valueEdit.getText().toString());

        // Spinner position plus one gives the type, so position 1 (percent) yields 2.
        int filledType = 1 + this.unitSpinner.getSelectedItemPosition();
        // Percentage: cap at 100 and store as a fraction
        if (filledType == 2) {
            // Example: 150 in percent is capped to 100 and sent as 1.0, while 12.5 becomes 0.125;
            // currency amounts pass through unchanged.
            if (filledDiscount > 100) {
                filledDiscount = 100;
            }
            filledDiscount = filledDiscount / 100.0;
        }
        intent.putExtra("HAVE_COUPON", this.couponCheckBox.isChecked());
        intent.putExtra("COUPON", filledDiscount);
        intent.putExtra("TYPE", filledType);
        this.valueEdit.setEnabled(false);
        return 1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard raised by onDialogShown or by the checkbox before the base class
        // finishes dismissing.
        AppUtils.hideKeyboard(this.getActivity());
        super.onDismiss(dialog);
    }

    public Double getDiscount() {
        return discount;
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setCouponEnabled(boolean couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    public void setType(int type) {
        this.type = type;
    }
}
