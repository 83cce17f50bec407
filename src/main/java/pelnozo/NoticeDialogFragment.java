/*
 * Dialog that tells the user a premium feature is needed. initFields reads the message, details
 * and feature from the arguments, and bindViews puts any non-empty texts into the layout.
 * Confirming opens the premium screen for the stored feature.
 */
package pelnozo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;

public class NoticeDialogFragment extends BaseDialogFragment
{
    private String message2;
    private String details;
    private int feature;

    @Override
    protected void initFields()
    {
        setLayoutId(R.layout.activity_notice_dialog);
        setConfirmText(getString(R.string.premium_now_text_popup));
        setCancelText(getString(R.string.cancel_button_text));
        // Without arguments the fields fall back to empty texts and feature 1, so bindViews never
        // reads null strings.
        if(getArguments() != null)
        {
            message2 = getArguments().getString("MESSAGE", "");
            details = getArguments().getString("DETAILS", "");
            feature = getArguments().getInt("FEATURE");
        } else
        {
            message2 = "";
            details = "";
            feature = 1;
        }
    }

    @Override
    protected int putResult(Intent intent)
    {
        // Confirm opens PremiumActivity for the stored feature, and the method returns 1 as this
        // dialog's result.
        PremiumManager premiumManager = new PremiumManager(getActivity());
        premiumManager.openPremium(feature);
        return 1;
    }

    @Override
    protected void restoreState(Bundle bundle)
    {
    }

    @Override
    protected void bindViews(View view)
    {
        // An empty message leaves the layout's own text in place.
        if(!message2.equalsIgnoreCase(""))
        {
            ((TextView)view.findViewById(R.id.premiumFeatureText)).setText(message2);
        }
        // The details view is only made visible when there is details text, so otherwise it keeps
        // the state set in its layout.
        if(!details.equalsIgnoreCase(""))
        {
            TextView tv = (TextView)view.findViewById(R.id.premiumDetailsText);
            tv.setText(details);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
