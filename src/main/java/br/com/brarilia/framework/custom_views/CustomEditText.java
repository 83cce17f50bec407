/*
 * Edit text whose only added behavior is a 250 ms hint fade: on focus gain the hintTextColor
 * property goes from transparent to the hintColor resource, and on focus loss it goes back to
 * transparent. Nothing is animated when the hint is null or empty.
 */
package br.com.brarilia.framework.custom_views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import br.com.brarilia.shoppinglist.R;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        CharSequence hint = this.getHint();

        if(hint == null || hint.toString().equalsIgnoreCase(""))
            return;

        if(focused) {
            // The property is driven by name through setHintTextColor(int), with ArgbEvaluator
            // blending each color channel in turn.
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
