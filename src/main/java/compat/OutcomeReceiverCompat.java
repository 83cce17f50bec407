/*
 * Casts any object to OutcomeReceiver; a wrong type throws ClassCastException.
 */
package compat;

import android.os.OutcomeReceiver;

public abstract class OutcomeReceiverCompat {
    public static OutcomeReceiver asOutcomeReceiver(Object obj) {
        return (OutcomeReceiver) obj;
    }
}
