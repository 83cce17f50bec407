/*
 * Dialog that shows an unknown barcode and asks for a product name. The code comes in through
 * setBarcode and is kept across recreation under the BARCODE state key. putResult refuses an empty
 * or blank name by flagging the field and returning 0; otherwise it puts both extras and returns
 * 1.
 */
package app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;

/**
 * Asks the product name for a code that was not found. Result extras BARCODE and PRODUCT_NAME.
 */
public class BarcodeInputFragment extends BaseDialogFragment {

    private String barcode;
    private EditText productNameText;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @Override
    protected void initFields() {
        setLayoutId(R.layout.fragment_barcode_input);
        setTitle(getString(R.string.barcode_not_found_title));
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the code back after recreation, since the value given to setBarcode does not
            // carry over to the new instance.
            barcode = savedInstanceState.getString("BARCODE");
        }
    }

    @Override
    protected void bindViews(View rootView) {
        productNameText = (EditText) rootView.findViewById(R.id.barcodeProductName);
        ((TextView) rootView.findViewById(R.id.barcodeCode)).setText(barcode);
    }

    @Override
    protected int putResult(Intent result) {
        // Trimming makes input of only spaces count as empty, so "  " becomes "" and is refused.
        String name = productNameText.getText().toString().trim();
        if (name.isEmpty()) {
            productNameText.setError(getString(R.string.barcode_product_name_required));
            return 0;
        }
        result.putExtra("BARCODE", barcode);
        result.putExtra("PRODUCT_NAME", name);
        return 1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BARCODE", barcode);
    }
}
