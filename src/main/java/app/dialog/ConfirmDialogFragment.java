/*
 * Shows a message in the dialog_confirm layout with no built-in buttons, and back press or an
 * outside touch does not close it; a static field exposes the newest instance. The message reaches
 * the layout's txt_message view in bindViews. Title, message and button labels are saved and read
 * back in onCreate, before the base builds the dialog. Confirming hands the fragment's arguments
 * back under "ARGS".
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

public class ConfirmDialogFragment extends BaseDialogFragment {
    /**
     * Each constructor call overwrites this, so it holds the most recently created instance
     * until that instance is destroyed.
     */
    public static ConfirmDialogFragment instance;
    private String dialogTitle;
    private String dialogMessage;
    private String cancelButtonText;
    private String confirmButtonText;

    public ConfirmDialogFragment() {
        this.cancelButtonText = "";
        this.confirmButtonText = "";
        instance = this;
        // With buttons hidden the base adds no AlertDialog buttons, so closing relies on
        // notifyResultAndDismiss or dismiss being called from elsewhere.
        this.setShowButtons(false);
        this.setCancelable(false);
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    protected void initFields() {
        // Set on every build, so it overrides any layout id restored from saved state.
        this.setLayoutId(R.layout.dialog_confirm);
        // Empty labels leave the base texts null.
        if (!this.getCancelButtonText().equalsIgnoreCase("")) {
            this.setCancelText(this.getCancelButtonText());
        }

        if (!this.getConfirmButtonText().equalsIgnoreCase("")) {
            this.setConfirmText(this.getConfirmButtonText());
        }

    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void bindViews(View rootView) {
        // R.id.txt_message must exist in dialog_confirm, otherwise txtMessage is null.
        TextView txtMessage = rootView.findViewById(R.id.txt_message);
        txtMessage.setText(this.getDialogMessage());
    }

    /**
     * Returning 1 lets notifyResultAndDismiss report -1 and dismiss.
     */
    protected int putResult(Intent result) {
        result.putExtra("ARGS", this.getArguments());
        return 1;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.setDialogTitle(savedInstanceState.getString("TITLE"));
            this.setDialogMessage(savedInstanceState.getString("MESSAGE"));
            this.setCancelButtonText(savedInstanceState.getString("BUTTON_CANCEL_TEXT"));
            this.setConfirmButtonText(savedInstanceState.getString("BUTTON_CONFIRM_TEXT"));
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Clears the field only when it still points here: if instance A is replaced by a newer B,
        // A's later destroy leaves instance on B.
        if (instance == this) {
            instance = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TITLE", this.getDialogTitle());
        outState.putString("MESSAGE", this.getDialogMessage());
        outState.putString("BUTTON_CANCEL_TEXT", this.getCancelButtonText());
        outState.putString("BUTTON_CONFIRM_TEXT", this.getConfirmButtonText());
    }

    public String getCancelButtonText() {
        return this.cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getConfirmButtonText() {
        return this.confirmButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }

    public String getDialogMessage() {
        return this.dialogMessage;
    }

    public String getDialogTitle() {
        return this.dialogTitle;
    }
}
