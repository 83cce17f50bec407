/*
 * Static helpers that decide how an up action is handled and attach a title/indicator listener to
 * a navigation controller. isInTopLevelSet is the shared test, also called by
 * DrawerIndicatorDelegate. It checks whether a destination, or any destination reached by
 * following t() links, has a q() id in the configured set.
 */
package app.navigation;

import A1.i_2;
import A1.n_2;

import androidx.appcompat.app.d_2;

import f1.c_2;

import java.util.Set;

public abstract class AppBarUtils {
    /**
     * Precondition: destination is non-null, because the do-while reads q() before any null check.
     * Example: with set {1}, a destination whose q() is 3 and whose t() has q() 1 returns true on
     * the second pass.
     */
    static boolean isInTopLevelSet(n_2 destination, Set topLevelDestinations) {
        do {
            int topLevelId = destination.q();
            if (topLevelDestinations.contains(Integer.valueOf(topLevelId))) {
                return true;
            }
            destination = destination.t();
        } while (destination != null);
        return false;
    }

    public static boolean navigateUp(i_2 navController, AppBarConfiguration configuration) {
        c_2 drawerLayout = configuration.getDrawerLayout();
        n_2 currentDestination = navController.B();
        Set topLevelDestinations = configuration.getTopLevelIds();
        // The drawer branch needs all three conditions. Without a drawer, or with no current
        // destination, control falls through to navController.R().
        if (drawerLayout != null && currentDestination != null && AppBarUtils.isInTopLevelSet(currentDestination, topLevelDestinations)) {
            drawerLayout.a();
            return true;
        }
        // When R() returns false, the method ends up returning false.
        if (navController.R()) {
            return true;
        }
        AppBarConfiguration.NavigateUpCallback fallbackOnNavigateUpListener = configuration.getNavigateUpCallback();
        return false;
    }

    public static void setupActionBar(d_2 activity, i_2 navController, AppBarConfiguration configuration) {
        // Registers a new AppCompatDrawerIndicator on the controller through p(), so later
        // destination changes drive the activity's title and indicator.
        navController.p(new AppCompatDrawerIndicator(activity, configuration));
    }
}
