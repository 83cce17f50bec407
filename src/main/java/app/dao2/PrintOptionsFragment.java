/*
 * Print options dialog that turns a radio group and six checkboxes into Intent extras. A caller
 * sets cartOnly before showing it. The flag survives recreation through onSaveInstanceState and
 * restoreState. It both hides the unchecked and checked boxes and overrides their values in
 * putResult. The layout type becomes 1, 2 or 3 from the chosen radio button.
 */
package app.dao2;

import app.dialog.BaseDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import br.com.brarilia.shoppinglist.R;

/**
 * Print options of a shopping list: layout type (1 check list, 2 two lines, 3 three lines), which
 * items, and what each row shows. In the cart only the checked items are printed.
 */
public class PrintOptionsFragment extends BaseDialogFragment {

    private RadioGroup typeGroup;
    private CheckBox uncheckedCheck, checkedCheck, pricesCheck, photosCheck, subtotalsCheck, crossOutCheck;
    /**
     * Set by setCartOnly before display, or read back from the saved state after recreation.
     */
    private boolean cartOnly;

    public void setCartOnly(boolean cartOnly) {
        this.cartOnly = cartOnly;
    }

    @Override
    protected void initFields() {
        this.setLayoutId(R.layout.dialog_print_options);
        this.setTitle(getString(R.string.print_options));
        this.setConfirmText(getString(R.string.print));
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cartOnly = savedInstanceState.getBoolean("CART_ONLY");
        }
        // Runs after the saved flag is read, so a recreated dialog hides the item-choice boxes
        // again; the two boxes must already be bound by bindViews or these calls throw.
        int visibility = cartOnly ? View.GONE : View.VISIBLE;
        uncheckedCheck.setVisibility(visibility);
        checkedCheck.setVisibility(visibility);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CART_ONLY", cartOnly);
    }

    @Override
    protected void bindViews(View view) {
        typeGroup = view.findViewById(R.id.printTypeGroup);
        uncheckedCheck = view.findViewById(R.id.printUncheckedItems);
        checkedCheck = view.findViewById(R.id.printCheckedItems);
        pricesCheck = view.findViewById(R.id.printPrices);
        photosCheck = view.findViewById(R.id.printPhotos);
        subtotalsCheck = view.findViewById(R.id.printSubtotals);
        crossOutCheck = view.findViewById(R.id.printCrossOut);
    }

    @Override
    protected int putResult(Intent data) {
        // Any radio id other than the two-line and three-line buttons, including none checked
        // (-1), yields type 1.
        int type = 1;
        if (typeGroup.getCheckedRadioButtonId() == R.id.printTypeTwoLines) {
            type = 2;
        } else if (typeGroup.getCheckedRadioButtonId() == R.id.printTypeThreeLines) {
            type = 3;
        }
        data.putExtra("TYPE", type);
        // In cart mode the hidden boxes are ignored: cartOnly true always gives UNCHECKED_ITEMS
        // false and CHECKED_ITEMS true.
        data.putExtra("UNCHECKED_ITEMS", !cartOnly && uncheckedCheck.isChecked());
        data.putExtra("CHECKED_ITEMS", cartOnly || checkedCheck.isChecked());
        data.putExtra("PRINT_PRICES", pricesCheck.isChecked());
        data.putExtra("PRINT_PHOTOS", photosCheck.isChecked());
        data.putExtra("PRINT_SUBTOTALS", subtotalsCheck.isChecked());
        data.putExtra("CROSS_OUT", crossOutCheck.isChecked());
        return 1;
    }
}
