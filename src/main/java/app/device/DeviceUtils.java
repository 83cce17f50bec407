package app.device;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts read from the current configuration.
 */
public class DeviceUtils {

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    /**
     * 1 for a large screen (smallest width 600dp or more) or a landscape one, else 0.
     */
    public static int getLayoutType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= 600
                || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        return 0;
    }

    public static int getScreenSize(Context context) {
        return getLayoutType(context);
    }

    /**
     * Whole pixels per dp, at least 1.
     */
    public static int getDpiScale(Context context) {
        return Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }
}
