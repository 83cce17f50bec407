/*
 * Reads a typed Parcelable from a Bundle across API levels. On 34 and up the platform's
 * class-checked getParcelable is used; below it the value is fetched untyped and returned only
 * when it is an instance of cls, else null, which also covers an absent key.
 */
package compat;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class BundleParcelableCompat {
    public static Object getParcelable(Bundle bundle, String str, Class cls) {
        if (Build.VERSION.SDK_INT >= 34) {
            return Api34Impl.getParcelable(bundle, str, cls);
        }
        Parcelable parcelable = bundle.getParcelable(str);
        if (cls.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    static abstract class Api34Impl {
        static Object getParcelable(Bundle bundle, String str, Class cls) {
            return bundle.getParcelable(str, cls);
        }
    }
}
