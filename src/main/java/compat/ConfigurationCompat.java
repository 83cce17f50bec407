/*
 * Returns the configuration's locales as a LocaleListCompat: the full platform LocaleList on API
 * 24 and up, or a one-entry list of configuration.locale on older releases.
 */
package compat;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

public abstract class ConfigurationCompat {
    public static LocaleListCompat getLocales(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleListCompat.wrap(ConfigurationApi24.getLocales(configuration));
        }
        return LocaleListCompat.forLocales(configuration.locale);
    }

    static abstract class ConfigurationApi24 {
        static LocaleList getLocales(Configuration configuration) {
            return configuration.getLocales();
        }
    }
}
