/*
 * Dialog fragment that asks the user to rate this app in the store. It puts a custom layout into
 * an AlertDialog. The rate button opens the store listing and closes the dialog; the "later" text
 * only closes it. openMarketPage sends a VIEW intent with a market: URI for this app's package. If
 * no activity can handle it, the exception is caught and the dialog still closes.
 */
package rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

public class RateAppDialog
        extends DialogFragment {
    private void openMarketPage() {
        Intent goToMarket;
        (goToMarket = new Intent("android.intent.action.VIEW"))
                .setData(Uri.parse("market://details?id=br.com.brarilia.shoppinglist"));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the market: scheme, so there is nothing to open.
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog hosts the view, so layout params on the
        // XML root are not applied.
        View v = inflater.inflate(R.layout.dialog_rate_app_store, null);
        builder.setView(v);
        // Creating the dialog before the listeners are set works, because the listeners go on
        // views inside v, which the dialog already holds.
        AlertDialog dialog = builder.create();
        Button button =
                ((Button)
                        v.findViewById(
                                R.id.rate_app_button));
        // The "later" control is a TextView that acts as a button.
        TextView texttitle =
                ((TextView)
                        v.findViewById(
                                R.id.rate_app_later));
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMarketPage();
                        // Runs whether or not the store opened, because openMarketPage catches the
                        // failure.
                        RateAppDialog.this.dismiss();
                    }
                });
        texttitle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RateAppDialog.this.dismiss();
                    }
                });
        return dialog;
    }
}
