/*
 * Lets the user pick one of two sort orders from radio buttons in dialog_sort_order and returns
 * the choice as the SORT_ORDER extra. The initial choice comes from setSortOrder or, after
 * recreation, from saved state.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import br.com.brarilia.shoppinglist.R;

public class SortOrderDialogFragment extends BaseDialogFragment {
    private RadioGroup sortRadioGroup;
    private int sortOrder;

    public SortOrderDialogFragment() {
    }

    protected void initFields() {
        this.setLayoutId(R.layout.dialog_sort_order);
        this.setTitle(this.getString(R.string.sort_order_title));
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.sortOrder = savedInstanceState.getInt("SORT_ORDER");
        }

        // Runs after bindViews, so the radio group exists; values other than 0 and 1 leave nothing
        // checked.
        switch (this.sortOrder) {
            case 0:
                this.sortRadioGroup.check(R.id.rb_sort_order_0);
                break;
            case 1:
                this.sortRadioGroup.check(R.id.rb_sort_order_1);
        }

    }

    protected void bindViews(View rootView) {
        this.sortRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_sort_order);
    }

    protected int putResult(Intent result) {
        int checkedId = this.sortRadioGroup.getCheckedRadioButtonId();
        // Anything but rb_sort_order_1, including no selection (-1), yields 0.
        int sortOrder = 0;
        if (checkedId != R.id.rb_sort_order_0) {
            if (checkedId == R.id.rb_sort_order_1) {
                sortOrder = 1;
            }
        }

        result.putExtra("SORT_ORDER", sortOrder);
        return 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the value given to setSortOrder or restored earlier, which restoreState reads
        // back.
        outState.putInt("SORT_ORDER", this.sortOrder);
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
