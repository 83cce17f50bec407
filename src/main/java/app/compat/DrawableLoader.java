/*
 * Static pass-throughs to androidx ContextCompat and ResourcesCompat, which pick the right
 * framework call for the device's API level so callers need no version checks.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Resource lookups through androidx ContextCompat / ResourcesCompat.
 */
public class DrawableLoader {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        // Uses the given theme to resolve themed attributes in the drawable; ResourcesCompat
        // accepts a null theme.
        return ResourcesCompat.getDrawable(resources, id, theme);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
