/*
 * Contract for running tasks and getting the main-thread executor, a serial executor and an IO
 * coroutine dispatcher.
 */
package executor;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    void executeTask(Runnable runnable);

    Executor getMainExecutor();

    SerialExecutor getSerialExecutor();

    CoroutineDispatcher getIoDispatcher();
}
