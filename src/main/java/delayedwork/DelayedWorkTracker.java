/*
 * Keeps at most one pending runnable per work key and gives it to the handler with a delay. When
 * the runnable fires, it logs and passes the spec to scheduler.e. schedule replaces any earlier
 * runnable for the same key, and cancel drops one before it runs.
 */
package delayedwork;

import V1.m_2;
import V1.u_2;

import a2.v_2;

import androidx.work.impl.w_2;

import java.util.HashMap;
import java.util.Map;

/**
 * An internal, in-process scheduler that is capable of scheduling work for
 * execution in the future (after an optional delay).
 */
public class DelayedWorkTracker
{
    static final String TAG = m_2.i("DelayedWorkTracker");
    private final u_2 handler;
    private final V1.b_2 clock;
    /**
     * Maps workSpec.a (the value cancel receives as workSpecId) to the runnable currently given to
     * the handler, so a later schedule or cancel can find it.
     */
    private final Map runnables = new HashMap();
    final w_2 scheduler;

    public DelayedWorkTracker(w_2 schedule, u_2 synchandler, V1.b_2 clock2)
    {
        scheduler = schedule;
        handler = synchandler;
        clock = clock2;
    }

    public void schedule(final v_2 workSpec, long timeMillis)
    {
        // Removing the old runnable and passing it to handler.b before a new one is added keeps a
        // rescheduled spec from firing twice.
        Runnable runnable = (Runnable)runnables.remove(workSpec.a);
        if(runnable != null)
            handler.b(runnable);
        Runnable newRunnable = new Runnable() {
            @Override
            public void run()
            {
                m_2.e().a(TAG, "Scheduling work " + workSpec.a);
                scheduler.e(workSpec);
            }
        };
        runnables.put(workSpec.a, newRunnable);
        // timeMillis arrives as an absolute time, and subtracting the clock turns it into a delay:
        // 10000 with a clock of 7500 gives 2500. A time already past gives a negative delay.
        timeMillis -= clock.currentTimeMillis();
        handler.a(timeMillis, newRunnable);
    }

    public void cancel(String workSpecId)
    {
        Runnable runnable = (Runnable)runnables.remove(workSpecId);
        if(runnable != null)
            handler.b(runnable);
    }
}
