/*
 * Shows a yes/no confirmation dialog and passes the button the user pressed to the host activity
 * through ConfirmListener. onAttach binds the listener to the activity, and onCreateDialog builds
 * the dialog from title and message. Title and message are saved under "TITULO" and "MENSAGEM" and
 * restored in onCreateDialog, so the text survives when the dialog is recreated. Unlike the other
 * dialogs here, it extends the framework android.app.DialogFragment.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import br.com.brarilia.shoppinglist.R;

public class ConfirmDialog extends DialogFragment {

    private String title;
    private String message;

    private String getTitle(){
        return title;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Receives the dialog itself, so one host can handle several confirmations and tell them
     * apart.
     */
    public interface ConfirmListener {
        void onPositiveClick(DialogFragment dialogFragment);
        void onNegativeClick(DialogFragment dialogFragment);
    }

    private ConfirmListener listener;

    /**
     * The host activity must implement ConfirmListener; any other host fails at attach time with
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Instantiate the ConfirmListener so we can send events to the host
            listener = (ConfirmListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are empty after recreation, so the saved values are read back before the
        // builder uses them.
        if (savedInstanceState != null){
            setTitle(savedInstanceState.getString("TITULO"));
            setMessage(savedInstanceState.getString("MENSAGEM"));
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        builder.setMessage(getMessage())
                .setPositiveButton(getResources().getString(R.string.Sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onPositiveClick(ConfirmDialog.this);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        listener.onNegativeClick(ConfirmDialog.this);
                    }
                });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("TITULO",title);
        outState.putString("MENSAGEM",message);
        super.onSaveInstanceState(outState);
    }

}
