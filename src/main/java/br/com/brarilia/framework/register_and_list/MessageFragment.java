/*
 * Dialog that uses the message_dialog layout and can show extra detail text. The details panel
 * keeps the state set in its layout unless the MESSAGE_DETAILS argument is non-empty; in that case
 * its text is set and the panel is made visible.
 */
package br.com.brarilia.framework.register_and_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import br.com.brarilia.shoppinglist.R;

public class MessageFragment extends BaseDialogFragment {

    @Override
    protected void bindViews(View v) {
        String messageDetails = getArguments().getString("MESSAGE_DETAILS");
        if (messageDetails != null && !messageDetails.equalsIgnoreCase("")) {
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.messageDetails);
            TextView textView = (TextView) v.findViewById(R.id.messageText);
            textView.setText(messageDetails);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initFields() {
        setLayoutId(R.layout.message_dialog);
    }

    @Override
    protected int putResult(Intent intent) {
        // Returns 1 whatever the intent holds; nothing is written to it.
        return 1;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }


}
