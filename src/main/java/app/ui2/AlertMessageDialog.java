/*
 * Shows a message dialog with one button. The title and message are set before showing and written
 * to the saved state, so a recreated fragment rebuilds the same dialog from the bundle.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A framework dialog with a title, a message and one OK button. Title and message survive
 * recreation through the saved state.
 */
public class AlertMessageDialog extends DialogFragment {

    private String title;
    private String message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setter values are gone with the old instance, so both are read back
        // from the keys written in onSaveInstanceState. A missing key gives null.
        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getString("TITULO"));
            setMessage(savedInstanceState.getString("MENSAGEM"));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener lets the OK button just dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TITULO", title);
        outState.putString("MENSAGEM", message);
    }
}
