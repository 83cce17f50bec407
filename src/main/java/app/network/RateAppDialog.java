/*
 * Shows a prompt to rate the app, built from the dialog_rate_app layout, with a rate button and a
 * decline button. Pressing rate opens the app's store page and then closes the dialog. Declining
 * only closes it. The rate button's handler is attached in an on-show listener, because
 * AlertDialog creates its buttons only when the dialog is shown.
 */
package app.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

public class RateAppDialog extends DialogFragment {
	////////////////////////////////////////////////
    //////////////////private methods///////////////
    ////////////////////////////////////////////////
    private void openStorePage() {
        // A view intent with a market: URI goes to whichever installed app handles store links.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.shoppinglist"));
        try {
            // If no app can handle the link, startActivity throws ActivityNotFoundException; the
            // catch keeps the rate button from crashing the app.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles market: links; the dialog is still dismissed.
        }
    }

    ////////////////////////////////////////////////
    /////////////overriden methods//////////////////
    ////////////////////////////////////////////////
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.dialog_rate_app, null);
        builder.setView(view);
        ImageView iconAppDialog = (ImageView)view.findViewById(R.id.iconAppDialog);
        TextView rateAppMessage = (TextView)view.findViewById(R.id.rateAppMessage);

        // The positive button is given a null listener here because its real click handler is
        // attached later, in onShow.
        builder.setPositiveButton(getResources().getString(R.string.text_msg_rate_button), null)
                .setNegativeButton(getResources().getString(R.string.text_msg_not_rate_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //nothing to do...
                    }
                });

        AlertDialog alertDialog = builder.create();
        // The rate handler must be attached in onShow, because getButton returns the button only
        // after the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonRate = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting the button's own click listener replaces AlertDialog's default handling,
                // so the dialog no longer closes by itself on a press.
                buttonRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStorePage();
                        // This explicit dismiss is required because the replaced listener skips
                        // AlertDialog's automatic close. Without it, the dialog would stay open
                        // after the store page returns.
                        dismiss();
                    }
                });

            }
        });

        return alertDialog;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//no need to save any data
	}
}
