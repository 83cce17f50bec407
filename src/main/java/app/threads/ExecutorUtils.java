/*
 * Static helpers for background work on Android. They provide a single-thread executor whose
 * thread runs at a chosen process priority, an Executor that posts to a Handler, a way to run a
 * Callable and deliver its result on the main thread, and a blocking submit with a timeout.
 * CallbackTask joins a worker to the handler from MainHandler: the task runs on the executor and
 * the callback always runs on that handler's thread.
 */
package app.threads;

import android.os.Handler;

import app.util.Preconditions;
import app.util.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ExecutorUtils {

    /**
     * With core size 0, a maximum of 1 and an unbounded queue, there is at most one worker, tasks
     * run one at a time in submission order, and the thread ends after keepAliveMs idle.
     * allowCoreThreadTimeOut(true) throws IllegalArgumentException unless keepAliveMs is above 0.
     */
    static ThreadPoolExecutor newPriorityExecutor(String name, int priority, int keepAliveMs) {
        NamedThreadFactory factory = new NamedThreadFactory(name, priority);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, 1,
                keepAliveMs,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(),
                factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static Executor handlerExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }

    static void executeWithCallback(Executor executor,
                                    Callable task, ResultCallback callback) {
        Handler mainHandler = MainHandler.get();
        executor.execute(new CallbackTask(mainHandler, task, callback));
    }

    /**
     * Blocks the caller for up to timeoutMs. A failure inside the callable arrives as a
     * RuntimeException wrapping the ExecutionException. A timeout arrives as an
     * InterruptedException with message timeout, so callers cannot tell it from a real interrupt
     * by type.
     */
    static Object submitWithTimeout(ExecutorService exec, Callable callable, int timeoutMs) throws InterruptedException {
        Future<Object> future = exec.submit(callable);

        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException ex) {
            throw new RuntimeException(ex);
        } catch (InterruptedException ex) {
            throw ex;
        } catch (TimeoutException ex) {
            throw new InterruptedException("timeout");
        }
    }

    private static class CallbackTask implements Runnable {
        private Callable task;
        private ResultCallback callback;
        private Handler handler;

        CallbackTask(Handler handler, Callable task, ResultCallback callback) {
            this.task = task;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            Object result = null;

            try {
                // Only Exception is caught. An Error escapes run, and then no callback is posted.
                result = task.call();
            } catch (Exception ex) {
                // on failure the callback receives null
            }

            final ResultCallback callback = this.callback;
            final Object value = result;

            // The result crosses to the handler's thread here, so the callback never runs on the
            // worker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(value);
                }
            });
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix;
        private int priority;

        NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each thread is named with namePrefix exactly; no counter is appended.
            return new PriorityThread(r, namePrefix, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable r, String name, int priority) {
                super(r, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // setThreadPriority without a thread id changes the calling thread. It must
                // therefore run here, on the new thread, and not in the constructor.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

    private static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(Runnable command) {
            // Handler.post returns false when its looper is exiting, and that becomes a
            // RejectedExecutionException as the Executor contract expects.
            if (!handler.post(Preconditions.checkNotNull(command))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }
}
