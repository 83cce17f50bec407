/*
 * After inflation, hands this layout to its inner edit text when that text is this package's
 * AutoCompleteView or EditText, so the field can reach its wrapper.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getEditText() instanceof AutoCompleteView) {
            ((AutoCompleteView) getEditText()).setTextInputLayout(this);
        }
        if (getEditText() instanceof EditText) {
            ((EditText) getEditText()).setTextInputLayout(this);
        }
    }

}
