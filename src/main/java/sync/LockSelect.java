/*
 * Adapts MutexImpl.selectImpl to the three-argument q_2 call, passing this mutex, a null, and the
 * argument and result through unchanged.
 */
package sync;

import M5.q_2;

public final class LockSelect implements q_2 {
    public final MutexImpl mutex;

    public LockSelect(MutexImpl mutex) {
        this.mutex = mutex;
    }

    @Override
    public final Object b(Object receiver, Object argument, Object result) {
        MutexImpl mutex = this.mutex;
        android.support.v4.media.session.b_2.a(receiver);
        return MutexImpl.selectImpl(mutex, null, argument, result);
    }
}
