package app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.barcode.BarcodeProductListActivity;

/**
 * Help on a read code. Confirming it runs case 2 of onActivityResult3: the items screen's scanner
 * marks the read product in the list, the products-list scanner deletes it.
 */
public class PlaceholderDialogFragment extends BaseDialogFragment {

    @Override
    protected void initFields() {
        setTitle(getString(R.string.barcode_help_title));
        setMessage(getString(getActivity() instanceof BarcodeProductListActivity
                ? R.string.barcode_products_help_message : R.string.barcode_help_message));
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(View rootView) {
    }

    @Override
    protected int putResult(Intent result) {
        return 1;
    }
}
