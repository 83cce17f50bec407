package app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;

/**
 * Help on a read code. Confirming it marks the read product in the list (case 2 of
 * onActivityResult3).
 */
public class PlaceholderDialogFragment extends BaseDialogFragment {

    @Override
    protected void initFields() {
        setTitle(getString(R.string.barcode_help_title));
        setMessage(getString(R.string.barcode_help_message));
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
