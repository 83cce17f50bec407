/*
 * Static helpers that store Size and SizeF values in a Bundle under a key by calling the platform
 * putters directly.
 */
package compat;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

final class BundleSizeCompat {

    public static final BundleSizeCompat INSTANCE = new BundleSizeCompat();

    private BundleSizeCompat() {
    }

    public static final void putSize(Bundle bundle, String key, Size value) {
        bundle.putSize(key, value);
    }

    public static final void putSizeF(Bundle bundle, String key, SizeF value) {
        bundle.putSizeF(key, value);
    }
}
