/*
 * Auto-complete text field whose only added behavior is a hint that fades in over 250 ms when the
 * field gains focus and fades out when it loses focus. The fade runs only when a non-empty hint is
 * set, and animates the hintTextColor property between transparent and the hintColor resource.
 */
package br.com.brarilia.framework.custom_views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import br.com.brarilia.shoppinglist.R;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // super runs first so the platform's focus handling finishes before the hint color starts
        // to change.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        CharSequence hint = this.getHint();

        if(hint == null || hint.toString().equalsIgnoreCase(""))
            return;

        if(focused) {
            // Color.argb(0, 0, 0, 0) is fully transparent, so the hint starts invisible and
            // reaches hintColor at the end of the fade-in.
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
}
