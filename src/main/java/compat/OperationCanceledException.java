package compat;

import androidx.core.util.ObjectsCompat;

/**
 * When no message is given, the default cancellation text is passed through ObjectsCompat.
 */
public class OperationCanceledException extends RuntimeException {
    public OperationCanceledException() {
        this(null);
    }

    public OperationCanceledException(String str) {
        super(ObjectsCompat.toString(str, "The operation has been canceled."));
    }
}
