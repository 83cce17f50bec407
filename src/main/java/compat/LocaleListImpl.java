/*
 * Operations a backing locale list must provide for LocaleListCompat.
 */
package compat;

import java.util.Locale;

interface LocaleListImpl {
    Object getWrapped();

    boolean isEmpty();

    int size();

    String toLanguageTags();

    Locale get(int i);
}
