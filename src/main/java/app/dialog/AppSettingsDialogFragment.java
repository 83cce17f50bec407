/*
 * Offers to open the system settings page for this app: confirm starts the platform app-details
 * screen for the current package, while cancel just closes the dialog with the base class's
 * default label.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.brarilia.shoppinglist.R;

public class AppSettingsDialogFragment extends BaseDialogFragment {
    public AppSettingsDialogFragment() {
    }

    protected void initFields() {
        this.setConfirmText(this.getString(R.string.open_settings));
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void onDialogShown(AlertDialog dialog) {
        super.onDialogShown(dialog);
    }

    protected void bindViews(View rootView) {
    }

    protected void onPrepareResult(Intent result) {
        super.onPrepareResult(result);
    }

    protected int putResult(Intent result) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uses the package name of the hosting activity, so the fragment must be attached when
        // confirm is pressed; returning 1 then reports -1 to the listener and dismisses.
        Uri uri = Uri.fromParts("package", this.getActivity().getPackageName(), (String) null);
        intent.setData(uri);
        this.startActivity(intent);
        return 1;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
