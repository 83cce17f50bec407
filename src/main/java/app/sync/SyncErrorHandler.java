/*
 * Maps a sync error code to user feedback. -3 opens the login screen, -1 and -2 show short toasts,
 * and -8, -17 and -18 each show a dialog that cannot be cancelled. Any other code does nothing.
 * handleError returns 1 in every case, so its result never tells which branch ran.
 */
package app.sync;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.dialogs.OfflineDialog;
import app.network.AboutDialog;
import app.network.RateAppDialog;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.usuario.LoginActivity;

public class SyncErrorHandler {
    private Context context;

    public SyncErrorHandler(Context context) {
        this.context = context;
    }

    private void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("MODO", 2);
        context.startActivity(intent);
    }

    private void showOfflineDialog() {
        DialogFragment dialog = new OfflineDialog();
        dialog.setCancelable(false);
        // The dialogs need an Activity; any other Context makes this cast throw
        // ClassCastException. All three dialogs share the same fragment tag.
        FragmentManager fm = ((Activity)context).getFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    private void showUpdateRequiredDialog() {
        DialogFragment dialog = new RateAppDialog();
        dialog.setCancelable(false);
        FragmentManager fm = ((Activity)context).getFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    private void showServerErrorDialog() {
        DialogFragment dialog = new AboutDialog();
        dialog.setCancelable(false);
        FragmentManager fm = ((Activity)context).getFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    /**
     * For example, handleError(-2) shows the timeout toast and returns 1, and handleError(5) shows
     * nothing and also returns 1.
     */
    public int handleError(int errorCode) {
        switch (errorCode) {
            case -3:
                openLogin();
                return 1;
            case -1:
                Toast.makeText(context, context.getResources().getString(R.string.erro_problema_rede), Toast.LENGTH_SHORT).show();
                return 1;
            case -2:
                Toast.makeText(context, context.getResources().getString(R.string.erro_tempo_esgotado_msg), Toast.LENGTH_SHORT).show();
                return 1;
            case -8:
                showOfflineDialog();
                return 1;
            case -17:
                showUpdateRequiredDialog();
                return 1;
            case -18:
                showServerErrorDialog();
                return 1;
        }
        return 1;
    }
}
