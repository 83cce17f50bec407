/*
 * Shows an about box built from the dialog_about layout, with one OK button that only closes it.
 * The fragment stores no state of its own when it is recreated.
 */
package app.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import br.com.brarilia.shoppinglist.R;

public class AboutDialog extends DialogFragment {
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view is inflated with no parent because the dialog builder attaches it as the
        // dialog's content.
        builder.setView(inflater.inflate(R.layout.dialog_about, null));
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
        	// The listener is empty because AlertDialog already closes itself after a button
        	// press.
        	public void onClick(DialogInterface dialog, int id) {
        		//nothing to do...
        	}
        });
        return builder.create();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//no need to save any data
	}
}
