/*
 * Shows a plain title-and-message alert on top of BaseDialogFragment. Callers set the title,
 * message and optional button labels before showing, and the base class pulls them in through
 * initFields while it builds the dialog. The fields are written to the saved state and read back
 * in onCreate, which runs before the base builds the dialog. Pressing confirm hands the fragment's
 * arguments back to the listener unchanged, so the caller can tell which request was confirmed.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AlertDialogFragment extends BaseDialogFragment {
    private String dialogTitle;
    private String dialogMessage;
    private int dialogStyle;
    private String cancelButtonText;
    private String confirmButtonText;

    public AlertDialogFragment() {
        this.cancelButtonText = "";
        this.confirmButtonText = "";
        // Style 1 is the base class's two-button layout (confirm plus cancel); initFields copies
        // this value into the base before the dialog is built.
        this.dialogStyle = 1;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    protected void initFields() {
        this.setTitle(this.getDialogTitle());
        this.setMessage(this.getDialogMessage());
        this.setButtonStyle(this.getDialogStyle());
        // Empty labels (the constructor default) skip the setter, which leaves the base text null,
        // so the base falls back to R.string.cancel or R.string.confirm.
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
    }

    protected int putResult(Intent result) {
        // Returning 1 makes the base report result -1 to the listener and dismiss; the arguments
        // bundle rides along under "ARGS".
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
            this.setButtonStyle(savedInstanceState.getInt("BUTTON_STYLE"));
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TITLE", this.getDialogTitle());
        outState.putString("MESSAGE", this.getDialogMessage());
        outState.putString("BUTTON_CANCEL_TEXT", this.getCancelButtonText());
        outState.putString("BUTTON_CONFIRM_TEXT", this.getConfirmButtonText());
        outState.putInt("BUTTON_STYLE", this.getDialogStyle());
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

    public int getDialogStyle() {
        return this.dialogStyle;
    }

    public String getDialogMessage() {
        return this.dialogMessage;
    }

    public String getDialogTitle() {
        return this.dialogTitle;
    }
}
