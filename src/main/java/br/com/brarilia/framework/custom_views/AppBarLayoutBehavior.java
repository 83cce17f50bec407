/*
 * Custom CoordinatorLayout behavior that stops an AppBarLayout from moving on its own. Nested
 * scrolls from scrolling children are refused while scrollEnabled is false, and direct drags on
 * the bar are refused by a drag callback. The no-argument constructor installs no drag callback,
 * so only the scroll gate applies to instances built in code.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    public AppBarLayoutBehavior() {
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }

    /**
     * Private and read only by onStartNestedScroll; while it is false, every nested scroll start
     * is refused.
     */
    private boolean scrollEnabled = false;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Short-circuit: when scrollEnabled is false, super is never asked, so the bar does not
        // take part in that scroll and receives no pre-scroll for it.
        return scrollEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        // This two-argument form is the one CoordinatorLayout uses when the behavior is declared
        // in layout XML.
        super(context, attrs);
        // Prevent the app bar from being dragged directly
        super.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag (AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

}
