/*
 * One shared marker object compared by identity, plus a helper that always throws
 * UnsupportedOperationException.
 */
package app.util;

public abstract class Sentinel {
    private static final Object sentinel = new Object();

    public static final Object getSentinel() {
        return sentinel;
    }

    public static final Void unsupported() {
        throw new UnsupportedOperationException();
    }
}
