/*
 * Factory for MutexImpl plus two D_2 marker tokens; getNoOwnerToken exposes the NO_OWNER marker.
 */
package sync;

import b6.D_2;

public abstract class MutexKt {

    private static final D_2 NO_OWNER = new D_2("NO_OWNER");

    private static final D_2 ALREADY_LOCKED_BY_OWNER = new D_2("ALREADY_LOCKED_BY_OWNER");

    public static Mutex createMutex$default(boolean locked, int defaultMask, Object superCallMarker) {
        // A set lowest mask bit means locked was omitted, so it defaults to false.
        if ((defaultMask & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }

    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }

    public static final D_2 getNoOwnerToken() {
        return NO_OWNER;
    }
}
