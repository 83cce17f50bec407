/*
 * Auto-complete field built on AutoCompleteView that keeps a single-character filter threshold and
 * notifies the inverse binding listener when the text is emptied and after each filter pass,
 * around the parent's own handling of those hooks.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public class FkAutoCompleteView extends AutoCompleteView {
    public FkAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThreshold();
    }

    /**
     * Private, so it does not override the parent's method of the same name; both run, and both
     * set 1.
     */
    private void applyThreshold() {
        this.setThreshold(1);
    }

    @Override
    public boolean enoughToFilter() {
        String currentTextInput = this.getText().toString();

        if(getInverseBindingListener() != null) {
            if (currentTextInput.length() < 1) {
                getInverseBindingListener().onChange();
            }
        }

        return super.enoughToFilter();
    }

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        if(getInverseBindingListener() != null) {
            getInverseBindingListener().onChange();
        }
    }
}
