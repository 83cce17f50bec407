/*
 * Shows a title and message with a single OK button that reports nothing back. Title and message
 * are saved under "TITULO" and "MENSAGEM" and restored in onCreateDialog, so a recreated dialog
 * shows the same text.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class MessageDialog extends DialogFragment {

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            setTitle(savedInstanceState.getString("TITULO"));
            setMessage(savedInstanceState.getString("MENSAGEM"));
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        builder.setMessage(getMessage())
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    // The listener is empty because AlertDialog dismisses itself after a button
                    // click.
                    public void onClick(DialogInterface dialog, int id) {}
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
