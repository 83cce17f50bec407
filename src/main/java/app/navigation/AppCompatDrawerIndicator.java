/*
 * Connects the abstract title and indicator hooks of DrawerIndicatorDelegate to an activity. Both
 * hooks act on the object returned by activity.i0(), and a non-null indicator is also passed to
 * activity.g().c().
 */
package app.navigation;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.a_2;
import androidx.appcompat.app.d_2;

class AppCompatDrawerIndicator extends DrawerIndicatorDelegate {
    private final d_2 activity;

    AppCompatDrawerIndicator(d_2 activity, AppBarConfiguration configuration) {
        // The context handed to the delegate comes from activity.g().b(). The delegate later
        // builds its indicator drawable with that context.
        super(activity.g().b(), configuration);
        this.activity = activity;
    }

    @Override // app.navigation.DrawerIndicatorDelegate
    protected void setActionBarIndicator(Drawable drawable, int resId) {
        a_2 ab = this.activity.i0();
        // A null drawable means "no indicator". The method calls u(false) and returns early, so
        // c() is never reached with null.
        if (drawable == null) {
            ab.u(false);
            return;
        }
        ab.u(true);
        this.activity.g().c(drawable, resId);
    }

    @Override // app.navigation.DrawerIndicatorDelegate
    protected void setActionBarTitle(CharSequence title) {
        a_2 ab = this.activity.i0();
        ab.G(title);
    }
}
