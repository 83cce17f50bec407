/*
 * An Executor that can also report whether it is idle.
 */
package executor;

import java.util.concurrent.Executor;

public interface SerialExecutor
        extends Executor {
    boolean isIdle();
}
