/*
 * Reports whether platform system tracing is currently enabled.
 */
package tracing;

import android.os.Trace;

abstract class TraceCompat {
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}
