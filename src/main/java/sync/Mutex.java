/*
 * Lock interface whose three calls take an optional owner object, with lockWithOwner also taking a
 * continuation. Defaults holds static forms of the same calls that resolve a default-argument bit
 * mask and reject a non-null super-call marker before delegating to the instance method.
 */
package sync;

import E5.e_2;

public interface Mutex {

    abstract class Defaults {
        /**
         * A set lowest bit in defaultMask means owner was omitted, so a mask of 1 with owner "x"
         * locks with null; a non-null superCallMarker throws UnsupportedOperationException before
         * anything else.
         */
        public static Object lockWithOwner(Mutex mutex, Object owner, e_2 continuation, int defaultMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            }
            if ((defaultMask & 1) != 0) {
                owner = null;
            }
            return mutex.lockWithOwner(owner, continuation);
        }

        /**
         * Same default handling as lockWithOwner: a set lowest bit forces owner to null before
         * tryLock.
         */
        public static boolean tryLock(Mutex mutex, Object owner, int defaultMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            if ((defaultMask & 1) != 0) {
                owner = null;
            }
            return mutex.tryLock(owner);
        }

        /**
         * Mirrors the other two: the lowest mask bit nulls owner, then unlock is called.
         */
        public static void unlock(Mutex mutex, Object owner, int defaultMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            if ((defaultMask & 1) != 0) {
                owner = null;
            }
            mutex.unlock(owner);
        }
    }

    Object lockWithOwner(Object owner, e_2 continuation);

    boolean tryLock(Object owner);

    void unlock(Object owner);
}
