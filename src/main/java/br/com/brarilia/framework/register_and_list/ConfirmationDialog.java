/*
 * Shows a confirmation dialog whose confirm button can be pressed only while its checkbox is
 * checked. Callers set the title, message, warning, option label and button texts through the
 * setters before showing it; an empty title or confirm text falls back to string resources, and an
 * empty cancel text or warning leaves the defaults alone. All of these texts are written to the
 * saved-instance bundle and read back in onCreate, so they survive the fragment being recreated.
 * On confirmation the result intent carries the fragment's arguments bundle.
 */
package br.com.brarilia.framework.register_and_list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.dialog.BaseDialogFragment;
import br.com.brarilia.shoppinglist.R;

public class ConfirmationDialog extends BaseDialogFragment {
    private String optionMessage;
    private String message3;
    private String title2 = "";
    private String warning = "";
    private String cancelButtonText = "";
    private String confirmButtonText = "";

    /**
     * @param confirmButtonText the confirmButtonText to set
     */
    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }

    /**
     * @param message the message to set
     */
    public void setMessage2(String message) {
        this.message3 = message;
    }

    /**
     * @param optionMessage the optionMessage to set
     */
    public void setOptionMessage(String optionMessage) {
        this.optionMessage = optionMessage;
    }

    /**
     * @param title the title to set
     */
    public void setTitle2(String title) {
        this.title2 = title;
    }

    /**
     * @param warning the warning to set
     */
    public void setWarning(String warning) {
        this.warning = warning;
    }

    @Override
    protected void initFields() {
        setLayoutId(R.layout.confirmation);
        // Title defaults to "", so a dialog with no title set gets R.string.confirmationTitle.
        // Because equalsIgnoreCase("") is used, a null title here would throw rather than fall
        // back.
        if (!getTitle2().equalsIgnoreCase("")) {
            setTitle(getTitle2());
        } else {
            setTitle(getString(R.string.confirmationTitle));
        }
        // Unlike the title and confirm button, there is no resource fallback here: with an empty
        // cancel text, setCancelText is never called and the base class keeps its own label.
        if (!getCancelButtonText().equalsIgnoreCase("")) {
            setCancelText(getCancelButtonText());
        }
        if (!getConfirmButtonText().equalsIgnoreCase("")) {
            setConfirmText(getConfirmButtonText());
        } else {
            setConfirmText(getString(R.string.confirm));
        }
    }

    @Override
    protected void onDialogShown(AlertDialog dialog) {
        super.onDialogShown(dialog);
        if (dialog != null) {
            // The confirm button stays disabled until the option is checked
            Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setEnabled(false);
        }
    }

    @Override
    protected void bindViews(View v) {
        TextView message = (TextView) v.findViewById(R.id.message);
        TextView messageWarning = (TextView) v.findViewById(R.id.warningMessage);
        CheckBox option = (CheckBox) v.findViewById(R.id.option);
        // The message and option label are applied without an empty check, so a dialog shown
        // without setMessage2 or setOptionMessage passes null to these TextViews.
        message.setText(getMessage2());
        option.setText(getOptionMessage());
        // With an empty warning the warningMessage view keeps whatever text the layout gives it.
        if (!getWarning().equalsIgnoreCase("")) {
            messageWarning.setText(getWarning());
        }
        option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The dialog is fetched when the box is toggled rather than captured once, and the
                // button's enabled state follows the checkbox both ways. Unchecking disables
                // confirm again, so only a checked option can confirm.
                Button b = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected int putResult(Intent data) {
        // The arguments bundle the caller attached to this fragment is handed back unchanged under
        // the "ARGS" key.
        data.putExtra("ARGS", getArguments());
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values set through the setters live only in fields, so they are lost when the fragment
        // is recreated unless restored here. The keys must match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            setTitle2(savedInstanceState.getString("TITLE"));
            setMessage2(savedInstanceState.getString("MESSAGE"));
            setWarning(savedInstanceState.getString("WARNING"));
            setOptionMessage(savedInstanceState.getString("OPTION_MESSAGE"));
            setCancelButtonText(savedInstanceState.getString("BUTTON_CANCEL_TEXT"));
            setConfirmButtonText(savedInstanceState.getString("BUTTON_CONFIRM_TEXT"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TITLE", getTitle2());
        outState.putString("MESSAGE", getMessage2());
        outState.putString("OPTION_MESSAGE", getOptionMessage());
        outState.putString("WARNING", getWarning());
        outState.putString("BUTTON_CANCEL_TEXT", getCancelButtonText());
        outState.putString("BUTTON_CONFIRM_TEXT", getConfirmButtonText());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * @return the cancelButtonText
     */
    public String getCancelButtonText() {
        return cancelButtonText;
    }

    /**
     * @return the confirmButtonText
     */
    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    /**
     * @return the message
     */
    public String getMessage2() {
        return message3;
    }

    /**
     * @return the optionMessage
     */
    public String getOptionMessage() {
        return optionMessage;
    }

    /**
     * @return the title
     */
    public String getTitle2() {
        return title2;
    }

    /**
     * @return the warning
     */
    public String getWarning() {
        return warning;
    }

    /**
     * @param cancelButtonText the cancelButtonText to set
     */
    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }
}
