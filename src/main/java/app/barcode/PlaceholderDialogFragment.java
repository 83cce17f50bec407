package app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.barcode.AbstractBarcodeActivity;

/**
 * Help on a read code, shown by AbstractBarcodeActivity.showHelpDialog. Confirming it runs case 2 of
 * onActivityResult3; the scanner's getHelpMessage says what that does there.
 */
public class PlaceholderDialogFragment extends BaseDialogFragment {

    @Override
    protected void initFields() {
        setTitle(getString(R.string.barcode_help_title));
        setMessage(getString(((AbstractBarcodeActivity) getActivity()).getHelpMessage()));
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
