/*
 * Chooses which PlatformService to build from the runtime SDK level. A ModernPlatformService is
 * built at level 34 or above, or when the level cannot be read, and the inherited default
 * otherwise. The level is read once by reflection and kept in a static field of a nested holder
 * class.
 */
package app.compat;

import app.modern.ModernPlatformService;
import app.platform.PlatformDefaults;
import app.service.PlatformService;

public class SdkAwareProvider extends PlatformDefaults {
    @Override
    public PlatformService createService() {
        if (isSdkAtLeast(34)) {
            return new ModernPlatformService();
        }
        return super.createService();
    }

    // An unknown SDK level counts as new enough.
    private final boolean isSdkAtLeast(int minimumSdk) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= minimumSdk;
    }

    /**
     * The static fields here initialize on first use of sdkInt, so the reflective lookup runs once
     * and later calls read the cached value.
     */
    private static final class SdkVersion {
        public static final SdkVersion instance = new SdkVersion();
        public static final Integer sdkInt = readSdkInt();

        // Reads Build.VERSION.SDK_INT by reflection; null when it is missing or not positive.
        private static Integer readSdkInt() {
            // Catching Throwable turns any failure, including the class being absent off Android,
            // into the null return below.
            try {
                java.lang.reflect.Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object value = field.get(null);
                if (value instanceof Integer) {
                    Integer sdkInt = (Integer) value;
                    if (sdkInt > 0) {
                        return sdkInt;
                    }
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
