package com.kochava.core.task.internal;

import androidx.annotation.AnyThread;

/**
 * A task runs its action on its queue, off the calling thread.
 */
@AnyThread
public interface TaskApi
{
    /**
     * Runs the action once after the delay, in place of any run still pending.
     *
     * @param delayMillis The delay in milliseconds.
     */
    void startDelayed(long delayMillis);

    /**
     * Drops a pending run, if any. A later {@link #startDelayed(long)} schedules it again.
     */
    void cancel();
}
