/*
 * Dialog fragment asking the user to rate a separate sales app. A custom layout goes into an
 * AlertDialog. Its rate button opens that app's store listing and dismisses; the "later" text only
 * dismisses. openMarketPage fires a VIEW intent with a market: URI for the other package. It
 * catches ActivityNotFoundException, so a device with no store app simply sees the dialog close.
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

public class SalesAppRateDialog
        extends DialogFragment {
    private void openMarketPage() {
        Intent goToMarket;
        (goToMarket = new Intent("android.intent.action.VIEW"))
                .setData(Uri.parse("market://details?id=app.softlist.sales"));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No app can open the listing; the dialog is still dismissed.
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No parent is given because the AlertDialog hosts the view, so root layout params from
        // the XML are dropped.
        View v = inflater.inflate(R.layout.dialog_rate_sales_app, null);
        builder.setView(v);
        // The listeners are attached after create(), which is fine because they live on views
        // already inside the dialog's content.
        AlertDialog dialog = builder.create();
        Button button =
                ((Button)
                        v.findViewById(
                                R.id.rate_app_button));
        // The "later" control is a plain TextView with a click listener.
        TextView texttitle =
                ((TextView)
                        v.findViewById(
                                R.id.rate_app_later));
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMarketPage();
                        // Dismisses even when the store could not be opened, because that failure
                        // is caught inside openMarketPage.
                        SalesAppRateDialog.this.dismiss();
                    }
                });
        texttitle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SalesAppRateDialog.this.dismiss();
                    }
                });
        return dialog;
    }
}
