/*
 * Auto-complete text field that reports content changes to a data-binding inverse listener and
 * fades its hint with focus. The listener from setInverseBindingListener is fired on item click,
 * when the filter check runs on empty text, and after each filter pass, so a bound property can
 * re-read the value at those points. Each text change also resets the error state of an attached
 * TextInputLayout. Filtering starts after one character.
 */
package br.com.brarilia.framework.custom_views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.databinding.InverseBindingListener;

import listeners.ItemEntityClickListener;

import br.com.brarilia.shoppinglist.R;

import app.device.TextFormatter;

public class AutoCompleteView extends AppCompatAutoCompleteTextView {
    private long newSelectedItemId;
    private InverseBindingListener inverseBindingListener;
    private com.google.android.material.textfield.TextInputLayout textInputLayout;

    /**
     * The click handler is installed before any caller can set one, so a listener set later
     * replaces it.
     */
    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupItemClickListener();
        applyThreshold();
    }

    private void applyThreshold() {
        // A threshold of 1 lets a single typed character start the suggestion filter, instead of
        // the platform default of two.
        this.setThreshold(1);
    }

    private void setupItemClickListener() {
        // Setup item click listener
        if (this.getOnItemClickListener() == null) {
            this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView pParent, View pView, int pPosition, long pId) {
                    // A chosen suggestion replaces the text, so the binding is told to read the
                    // new value.
                    if (getInverseBindingListener() != null) {
                        getInverseBindingListener().onChange();
                    }

                    getOnItemEntityClickListener();
                }
            });
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Used as a hook as well as a test: with a threshold of 1, empty text never reaches a
        // filter pass or onFilterComplete, so the binding is notified here instead. The result
        // from super is returned unchanged.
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
        // Runs after every filter pass, including one with zero matches, and tells the binding to
        // re-read.
        super.onFilterComplete(count);
        if(getInverseBindingListener() != null) {
            getInverseBindingListener().onChange();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        CharSequence hint = this.getHint();

        // Without a hint there is nothing to fade; the comparison with an empty string is only an
        // emptiness test.
        if(hint == null || hint.toString().equalsIgnoreCase(""))
            return;

        if(focused) {
            // Fades from transparent to hintColor over 250 ms on focus gain, and back on loss;
            // ArgbEvaluator blends each channel, so halfway through the alpha is about half of
            // hintColor's.
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "hintTextColor",
                    new ArgbEvaluator(),
                    Color.argb(0, 0, 0, 0),
                    getResources().getColor(R.color.hintColor));
            anim.setDuration(250).start();
        } else {
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "hintTextColor",
                    new ArgbEvaluator(),
                    getResources().getColor(R.color.hintColor),
                    Color.argb(0, 0, 0, 0));
            anim.setDuration(250).start();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        // Passes the attached layout and the error string to TextFormatter.resetErrorState on
        // every change, including setText calls made in code.
        if(getTextInputLayout() != null) {
            TextFormatter.resetErrorState(getTextInputLayout(), R.string.error);
        }
    }

    public ItemEntityClickListener getOnItemEntityClickListener() {
        return null;
    }

    public void setOnItemEntityClickListener(ItemEntityClickListener onItemEntityClickListener) {
    }

    public InverseBindingListener getInverseBindingListener() {
        return this.inverseBindingListener;
    }

    /**
     * Null turns off every notification in this class.
     */
    public void setInverseBindingListener(InverseBindingListener inverseBindingListener) {
        this.inverseBindingListener = inverseBindingListener;
    }

    public long getNewSelectedItemId() {
        return this.newSelectedItemId;
    }

    public void setNewSelectedItemId(long newSelectedItemId) {
        this.newSelectedItemId = newSelectedItemId;
    }

    public com.google.android.material.textfield.TextInputLayout getTextInputLayout() {
        return this.textInputLayout;
    }

    public void setTextInputLayout(com.google.android.material.textfield.TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
