/*
 * Dialog built from the options_dialog layout, showing a switch and a line of text for the
 * concurrency option of a RegisterListFragment. The title and message replace the layout's text
 * only when they are not empty.
 */
package br.com.brarilia.framework.register_and_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import br.com.brarilia.shoppinglist.R;
import utils.SwitchValues;

public class SwitchDialogFragment extends BaseDialogFragment {

    /**
     * Set in bindViews and read in putResult, so putResult needs the views to be bound first.
     */
    private Switch toggle;
    private String titleText = "";
    private String messageText = "";

    @Override
    protected void initFields() {
        // The layout id must be set here, before the base class inflates the view.
        setLayoutId(R.layout.options_dialog);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews(View view) {
        toggle = view.findViewById(R.id.optionSwitch);
        TextView text = view.findViewById(R.id.optionText);
        // An empty title or message keeps whatever text the layout defines.
        if (!getTitleText().equalsIgnoreCase("")) {
            toggle.setText(getTitleText());
        }
        if (!getMessageText().equalsIgnoreCase("")) {
            text.setText(getMessageText());
        }
        ((RegisterListFragment) getTargetFragment()).getSelectedRecord();
        throw null;
    }

    @Override
    protected int putResult(Intent data) {
        ((RegisterListFragment) getTargetFragment()).getSelectedRecord();
        // Turns the switch state into a SwitchValues value.
        SwitchValues.fromChecked(toggle.isChecked());
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public String getMessageText() {
        return messageText;
    }

    public String getTitleText() {
        return titleText;
    }

}
