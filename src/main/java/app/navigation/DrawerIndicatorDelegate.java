/*
 * Reacts to each destination change from a navigation controller through the i_2.c_2 callback a().
 * It fills the destination label's {key} placeholders from the arguments and passes the result to
 * setActionBarTitle. It then picks the indicator state from two facts: whether a drawer layout is
 * still alive, and whether the destination is top-level. Subclasses supply how the title and
 * indicator reach the bar. The drawer layout is held through a weak reference, and the indicator
 * drawable and animator persist between callbacks.
 */
package app.navigation;

import A1.i_2;
import A1.n_2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import j.d_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class DrawerIndicatorDelegate implements i_2.c_2 {
    private ValueAnimator animator;
    private final Context context;
    private d_2 indicatorDrawable;
    private final Set topLevelIds;
    /**
     * Stays null when no drawer layout was configured. That lets a() tell "never had a drawer"
     * apart from "drawer was collected".
     */
    private final WeakReference drawerLayoutRef;

    DrawerIndicatorDelegate(Context context, AppBarConfiguration configuration) {
        this.context = context;
        this.topLevelIds = configuration.getTopLevelIds();
        f1.c_2 drawerLayout = configuration.getDrawerLayout();
        if (drawerLayout != null) {
            this.drawerLayoutRef = new WeakReference(drawerLayout);
        } else {
            this.drawerLayoutRef = null;
        }
    }

    /**
     * Maps the target state to a progress value: showMenuIcon gives 0, otherwise 1. On the very
     * first call the drawable is created and set directly to that value; later calls animate from
     * the drawable's current a() value.
     */
    private void animateIndicator(boolean showMenuIcon) {
        boolean animate = true;
        if (this.indicatorDrawable == null) {
            this.indicatorDrawable = new d_2(this.context);
            animate = false;
        }
        int contentDescRes = showMenuIcon ? DrawerStringRes.drawerClosedDescRes : DrawerStringRes.drawerOpenDescRes;
        this.setActionBarIndicator(this.indicatorDrawable, contentDescRes);
        float endValue = 0f;
        if (!(showMenuIcon)) {
            endValue = 1f;
        }
        if (animate) {
            float startValue = this.indicatorDrawable.a();
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                // Cancels any running animation before starting a new one, so two animators never
                // drive "progress" at once.
                valueAnimator.cancel();
            }
            // ObjectAnimator sets the "progress" property by calling setProgress on the drawable
            // with each interpolated value.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.indicatorDrawable, "progress", new float[]{startValue, endValue});
            this.animator = objectAnimator;
            objectAnimator.start();
        } else {
            this.indicatorDrawable.setProgress(endValue);
        }
    }

    protected abstract void setActionBarIndicator(Drawable drawable, int resId);

    protected abstract void setActionBarTitle(CharSequence charSequence);

    @Override
    public void a(i_2 controller, n_2 destination, Bundle arguments) {
        // Destinations of type A1.c_2 are ignored entirely: the title and indicator stay
        // unchanged.
        if (destination instanceof A1.c_2) {
            return;
        }
        f1.c_2 drawerLayout = null;
        Reference drawerLayoutWeakReference = this.drawerLayoutRef;
        if (drawerLayoutWeakReference != null) {
            drawerLayout = (f1.c_2)drawerLayoutWeakReference.get();
        }
        // A drawer was configured but has since been garbage-collected. The listener passes itself
        // to controller.d0 and stops without touching the bar.
        if (this.drawerLayoutRef != null && drawerLayout == null) {
            controller.d0(this);
            return;
        }
        CharSequence label = destination.r();
        if (label != null) {
            // Replaces each non-greedy {key} with arguments.get(key).toString(). For example, the
            // label "Item {id}" with id=5 becomes "Item 5". A placeholder whose key is missing, or
            // any placeholder when arguments is null, throws IllegalArgumentException.
            final Matcher matcher = Pattern.compile("\\{(.+?)\\}").matcher(label);
            final StringBuffer title = new StringBuffer();
            while (matcher.find()) {
                final String key = matcher.group(1);
                if ((arguments != null && (arguments.containsKey(key)))) {
                    // Appends an empty replacement and then the raw value, so any '$' or '\' in
                    // the value is not read as a group reference.
                    matcher.appendReplacement(title, "");
                    title.append(arguments.get(key).toString());
                } else {
                    throw new IllegalArgumentException(String.format("Could not find %s in %s to fill label %s", new Object[]{key, arguments, label}));
                }
            }
            matcher.appendTail(title);
            this.setActionBarTitle(title);
        }
        boolean inTopLevelDestination = AppBarUtils.isInTopLevelSet(destination, this.topLevelIds);
        // A top-level destination with no drawer gets no indicator at all: the hook receives null
        // and resource id 0.
        if (drawerLayout == null && inTopLevelDestination) {
            this.setActionBarIndicator(null, 0);
            return;
        }
        // true only for a top-level destination with a drawer. Every other case animates toward
        // progress 1.
        boolean showMenuIcon = drawerLayout != null && inTopLevelDestination;
        this.animateIndicator(showMenuIcon);
    }
}
