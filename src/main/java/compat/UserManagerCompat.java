/*
 * Reports whether the current user is unlocked: API 24 and up asks UserManager, while older
 * releases always report true.
 */
package compat;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public abstract class UserManagerCompat {
    public static boolean isUserUnlocked2(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return UserManagerApi24.isUserUnlocked3(context);
        }
        return true;
    }

    static abstract class UserManagerApi24 {
        static boolean isUserUnlocked3(Context context) {
            return context.getSystemService(UserManager.class).isUserUnlocked();
        }
    }
}
