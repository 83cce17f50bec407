/*
 * Cancellation token that forwards a one-time cancel to an optional listener and to a lazily
 * created platform CancellationSignal. State is guarded by the object's monitor, but callbacks run
 * outside it; cancelInProgress marks that window so listener changes wait for it to close.
 */
package compat;

import android.os.CancellationSignal;

public final class CancellationHandle {
    private boolean cancelled;
    private OnCancelListener cancelListener;
    private Object signal;
    private boolean cancelInProgress;

    /**
     * The caller must hold this object's monitor, as wait requires; interrupts are swallowed and
     * the wait repeats until the cancel finishes.
     */
    private void awaitCancelInProgress() {
        while (this.cancelInProgress) {
            try {
                wait();
            } catch (InterruptedException unused) {
            }
        }
    }

    public void cancel() {
        OnCancelListener l;
        Object s;
        synchronized (this) {
            // A second cancel returns at once, so cancel triggers the listener and the signal at
            // most once.
            if (this.cancelled) {
                return;
            }
            this.cancelled = true;
            this.cancelInProgress = true;
            l = this.cancelListener;
            s = this.signal;
        }
        try {
            // Listener and signal were captured under the lock and are invoked here without
            // holding this object's monitor.
            if (l != null) {
                l.onCancel();
            }
            if (s != null) {
                ((CancellationSignal) s).cancel();
            }
        } finally {
            // Clears the flag and wakes waiters even if a callback throws.
            synchronized (this) {
                this.cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public Object getSignal() {
        Object out;
        synchronized (this) {
            if (this.signal == null) {
                CancellationSignal cancellationSignal = new CancellationSignal();
                this.signal = cancellationSignal;
                // A signal created after cancel starts out cancelled.
                if (this.cancelled) {
                    cancellationSignal.cancel();
                }
            }
            out = this.signal;
        }
        return out;
    }

    public void setCancelListener(OnCancelListener listener) {
        synchronized (this) {
            awaitCancelInProgress();
            if (this.cancelListener == listener) {
                return;
            }
            this.cancelListener = listener;
            // Null or an unchanged listener ends here; a new listener on an already cancelled
            // handle is called right away.
            if (!this.cancelled || listener == null) {
                return;
            }
        }
        // Already cancelled: notify the new listener outside the lock.
        listener.onCancel();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
