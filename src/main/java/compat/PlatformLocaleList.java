/*
 * LocaleListImpl backed by a platform LocaleList, with each call delegating to it.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

final class PlatformLocaleList implements LocaleListImpl {
    private final LocaleList list;

    PlatformLocaleList(Object obj) {
        // The argument must be a LocaleList, or the cast throws ClassCastException.
        this.list = (LocaleList) obj;
    }

    public String toLanguageTags() {
        return this.list.toLanguageTags();
    }

    public Object getWrapped() {
        return this.list;
    }

    public boolean equals(Object obj) {
        // obj must be a LocaleListImpl; equality then compares the two wrapped objects.
        return this.list.equals(((LocaleListImpl) obj).getWrapped());
    }

    public Locale get(int i) {
        return this.list.get(i);
    }

    public int hashCode() {
        return this.list.hashCode();
    }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    public int size() {
        return this.list.size();
    }

    public String toString() {
        return this.list.toString();
    }
}
