package br.com.brarilia.shoppinglist.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.brarilia.shoppinglist.R;

/**
 * Single text field dialog for the currency symbol. The host activity must implement
 * TextDialogListener, otherwise onAttach throws ClassCastException.
 */
public class TextInputDialog extends DialogFragment {

    String initialText;
    EditText inputField;

    /**
     * Only valid after onCreateDialog has created the field.
     */
    public String getText() {
        return inputField.getText().toString();
    }

    public void setInitialText(String text) {
        this.initialText = text;
    }

    private TextDialogListener listener;

    /*
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface TextDialogListener {
        void onTextConfirmed(TextInputDialog dialog);

        void onTextCancelled(TextInputDialog dialog);
    }

    // Override the Fragment.onAttach() method to instantiate the TextDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the TextDialogListener so we can send events to the host
            listener = (TextDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_input_dialog, null);
        inputField = (EditText) view.findViewById(R.id.inputDialogTextField);

        inputField.setText(initialText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.sort_text_title_label))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.positive_button_label), null)
                .setNegativeButton(getResources().getString(R.string.negative_button_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Send the negative button event back to the
                                // host activity
                                listener.onTextCancelled(TextInputDialog.this);
                            }
                        });
        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The button exists only once the dialog is shown, which is why this runs in
                // onShow.
                Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty field keeps the dialog open with a toast. Text of spaces is
                        // still accepted.
                        if (!inputField.getText().toString().equalsIgnoreCase("")) {
                            // Send the positive button event back to the
                            // host activity
                            listener.onTextConfirmed(TextInputDialog.this);
                            // The host is notified before dismiss, while the field can still be
                            // read.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.currency_invalid_error_message_label), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
