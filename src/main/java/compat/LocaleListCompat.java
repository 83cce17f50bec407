/*
 * Version-independent list of locales that delegates every query to a LocaleListImpl: a wrapped
 * platform LocaleList on API 24 and up, or an ArrayLocaleList before that. Factories pick the
 * implementation, and equals, hashCode and toString all defer to it, so two wrappers are equal
 * when their backing lists are.
 */
package compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * Shared instance that forLanguageTags returns for null or empty input.
     */
    private static final LocaleListCompat EMPTY = forLocales();
    private final LocaleListImpl impl;

    private LocaleListCompat(LocaleListImpl r) {
        this.impl = r;
    }

    public static LocaleListCompat forLocales(Locale... localeArr) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(LocaleListApi24.newLocaleList(localeArr));
        }
        return new LocaleListCompat(new ArrayLocaleList(localeArr));
    }

    static Locale parseLocale(String str) {
        // Hyphens are tried before underscores; up to three parts become language, country and
        // variant, and parts beyond the third are ignored. For example pt-BR gives language pt and
        // country BR, while en_US_POSIX also fills the variant.
        if (str.contains("-")) {
            // Limit -1 keeps trailing empty parts, so en- yields language en with an empty
            // country.
            String[] split = str.split("-", -1);
            if (split.length > 2) {
                return new Locale(split[0], split[1], split[2]);
            }
            if (split.length > 1) {
                return new Locale(split[0], split[1]);
            }
            if (split.length == 1) {
                return new Locale(split[0]);
            }
        } else if (!str.contains("_")) {
            return new Locale(str);
        } else {
            String[] split2 = str.split("_", -1);
            if (split2.length > 2) {
                return new Locale(split2[0], split2[1], split2[2]);
            }
            if (split2.length > 1) {
                return new Locale(split2[0], split2[1]);
            }
            if (split2.length == 1) {
                return new Locale(split2[0]);
            }
        }
        throw new IllegalArgumentException("Can not parse language tag: [" + str + "]");
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return getEmpty();
        }
        // Tags are split on commas without trimming and each is parsed by Locale.forLanguageTag,
        // so en-US,fr gives a two-entry list in that order.
        String[] split = str.split(",", -1);
        Locale[] localeArr = new Locale[split.length];
        for (int i = 0; i < localeArr.length; i++) {
            localeArr[i] = PseudoLocales.forLanguageTag(split[i]);
        }
        return forLocales(localeArr);
    }

    public static LocaleListCompat getEmpty() {
        return EMPTY;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(new PlatformLocaleList(localeList));
    }

    public Locale getLocale(int i) {
        return this.impl.get(i);
    }

    public boolean equals(Object obj) {
        // Equality compares the backing implementations and is false for anything that is not a
        // LocaleListCompat.
        return (obj instanceof LocaleListCompat) && this.impl.equals(((LocaleListCompat) obj).impl);
    }

    public boolean isEmpty() {
        return this.impl.isEmpty();
    }

    public int size() {
        return this.impl.size();
    }

    public String toLanguageTags() {
        return this.impl.toLanguageTags();
    }

    public int hashCode() {
        return this.impl.hashCode();
    }

    public String toString() {
        return this.impl.toString();
    }

    static abstract class LocaleListApi24 {
        static LocaleList newLocaleList(Locale... localeArr) {
            return new LocaleList(localeArr);
        }
    }

    static abstract class PseudoLocales {
        private static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

        static Locale forLanguageTag(String str) {
            return Locale.forLanguageTag(str);
        }
    }
}
