/*
 * Schedules one delayed run of an action at a time on the executor it was built with, keeping the
 * future of the latest run so that a new start or a cancel can drop it. Both public methods
 * synchronize on the task, so two threads never read and replace pendingRun at the same time.
 */
package com.kochava.core.task.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.action.internal.TaskActionApi;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;

/**
 * Runs its action on the executor of its queue, which the task manager hands in.
 */
@AnyThread
public final class Task
        implements TaskApi
{
    @NonNull
    private final ScheduledExecutorService executor;
    @NonNull
    private final TaskActionApi action;

    // The last scheduled run, kept so cancel can drop it.
    @Nullable
    private ScheduledFuture<?> pendingRun = null;

    private Task(@NonNull final ScheduledExecutorService executor,
                 @NonNull final TaskActionApi action)
    {
        this.executor = executor;
        this.action = action;
    }

    @NonNull
    @Contract(value = "_, _ -> new", pure = true)
    public static TaskApi build(@NonNull final ScheduledExecutorService executor,
                                @NonNull final TaskActionApi action)
    {
        return new Task(executor,
                        action);
    }

    @Override
    public synchronized void startDelayed(final long delayMillis)
    {
        // Cancelling first means a run still waiting is dropped and the new delay replaces it; a
        // run already executing is left to finish.
        cancel();
        // Negative delays are clamped to 0, so -50 runs the action as soon as the executor's
        // thread is free.
        pendingRun = executor.schedule(action::doAction,
                                       Math.max(0, delayMillis),
                                       TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void cancel()
    {
        // pendingRun still holds the future after its run has finished, and cancelling a finished
        // future has no effect.
        if (pendingRun != null) {
            // Passing false does not interrupt an action that is already running.
            pendingRun.cancel(false);
            pendingRun = null;
        }
    }
}
