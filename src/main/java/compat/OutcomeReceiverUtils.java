/*
 * Wraps a continuation so a platform OutcomeReceiver callback resumes it at most once.
 */
package compat;

import android.os.OutcomeReceiver;

import app.coroutines.Continuation2;

public abstract class OutcomeReceiverUtils {
    public static final OutcomeReceiver toOutcomeReceiver(Continuation2 continuation) {
        return OutcomeReceiverCompat.asOutcomeReceiver(new ContinuationOutcomeReceiver(continuation));
    }
}
