/*
 * Dialog that binds two checkboxes from its layout and, on confirm, writes their states into the
 * result Intent. The BaseDialogFragment hooks split the work: initFields sets layout and title,
 * bindViews finds the boxes, and putResult copies their checked states into EXCLUDE_CHECKED_ITEMS
 * and INCLUDE_PRICES.
 */
package app.dao2;

import app.dialog.BaseDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import br.com.brarilia.shoppinglist.R;

/**
 * Options for sharing the list as text: leave out the checked items, include the prices.
 */
public class ExcludeOptionsFragment extends BaseDialogFragment {

    private CheckBox excludeCheckedCheck;
    private CheckBox includePricesCheck;

    @Override
    protected void initFields() {
        this.setLayoutId(R.layout.dialog_exclude_options);
        this.setTitle(getString(R.string.share_text_options));
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void bindViews(View view) {
        excludeCheckedCheck = view.findViewById(R.id.excludeCheckedItems);
        includePricesCheck = view.findViewById(R.id.includePrices);
    }

    @Override
    protected int putResult(Intent data) {
        data.putExtra("EXCLUDE_CHECKED_ITEMS", excludeCheckedCheck.isChecked());
        data.putExtra("INCLUDE_PRICES", includePricesCheck.isChecked());
        // Both extras are booleans taken as the boxes stand at confirm time, and the return value
        // is 1 whatever was chosen.
        return 1;
    }
}
