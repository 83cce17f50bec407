package compat;

import util.ObjectsUtil;

/**
 * When no message is given, the default cancellation text is passed through ObjectsUtil.
 */
public class OperationCanceledException extends RuntimeException {
    public OperationCanceledException() {
        this(null);
    }

    public OperationCanceledException(String str) {
        super(ObjectsUtil.toStringOrDefault(str, "The operation has been canceled."));
    }
}
