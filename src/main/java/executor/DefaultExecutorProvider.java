/*
 * Supplies the app's executors. One executor posts commands to a Handler on the main looper. A
 * SyncClient wraps the executor given to the constructor, and the IO dispatcher is built from that
 * same SyncClient, so serial work and IO dispatcher work both go through one wrapper. executeTask
 * passes this provider and the task to ExecutorProviderDefaults.
 */
package executor;

import dispatch.TaskDispatcher;
import dispatch.TaskDispatchers;

import android.os.Handler;
import android.os.Looper;

import taskqueue.SyncClient;

import java.util.concurrent.Executor;

public class DefaultExecutorProvider
        implements ExecutorProvider {
    private final Executor mainExecutor;
    /**
     * Bound to the main looper, so commands posted through mainExecutor run on the UI thread
     * whichever thread calls execute.
     */
    final Handler mainHandler;
    private final TaskDispatcher ioDispatcher;
    private final SyncClient serialExecutor;

    public DefaultExecutorProvider(Executor executor) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Posts every command to the main thread
        this.mainExecutor =
                new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                };
        // The same instance is returned by getSerialExecutor and wrapped for the IO dispatcher, so
        // both routes feed one object.
        SyncClient serialExecutor = new SyncClient(executor);
        this.serialExecutor = serialExecutor;
        this.ioDispatcher = TaskDispatchers.fromExecutor(serialExecutor);
    }

    @Override
    public TaskDispatcher getIoDispatcher() {
        return this.ioDispatcher;
    }

    @Override
    public Executor getMainExecutor() {
        return this.mainExecutor;
    }

    @Override
    public SyncClient getSerialExecutor() {
        return this.serialExecutor;
    }

    @Override
    public void executeTask(Runnable task) {
        ExecutorProviderDefaults.executeTask(this, task);
    }
}
