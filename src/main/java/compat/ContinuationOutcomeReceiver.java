/*
 * Adapts a coroutine continuation to the platform OutcomeReceiver callback. The inherited
 * AtomicBoolean records whether an outcome arrived; compareAndSet lets only the first onResult or
 * onError resume the continuation, and later calls are dropped. Errors are resumed as a failure
 * value built by FailureFactory.
 */
package compat;

import android.os.OutcomeReceiver;

import app.coroutines.Continuation2;
import app.runtime.FailureFactory;
import app.runtime.ResultValue;

import java.util.concurrent.atomic.AtomicBoolean;

final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    private final Continuation2 continuation;

    public ContinuationOutcomeReceiver(Continuation2 continuation) {
        super(false);
        this.continuation = continuation;
    }

    public void onError(Throwable th) {
        if (compareAndSet(false, true)) {
            Continuation2 cont = this.continuation;
            ResultValue.Companion companion = ResultValue.COMPANION;
            cont.resumeWith(ResultValue.wrap(FailureFactory.create(th)));
        }
    }

    public void onResult(Object obj) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(ResultValue.wrap(obj));
        }
    }

    @Override
    public String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
    }
}
