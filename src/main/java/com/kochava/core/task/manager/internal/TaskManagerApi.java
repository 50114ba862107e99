package com.kochava.core.task.manager.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskActionApi;
import com.kochava.core.task.internal.TaskApi;
import com.kochava.core.task.internal.TaskQueue;

/**
 * Owns the background threads that tasks and posted work run on.
 */
@AnyThread
public interface TaskManagerApi
{
    /**
     * Builds a task that runs the action on the given queue.
     *
     * @param queue  The queue the task runs on.
     * @param action The action the task runs.
     * @return The task.
     */
    @NonNull
    TaskApi buildTask(@NonNull TaskQueue queue, @NonNull TaskActionApi action);

    /**
     * Runs the runnable on the primary thread, one background thread that runs one runnable at a
     * time in the order they were posted.
     *
     * @param runnable The work to run.
     */
    void runOnPrimaryThread(@NonNull Runnable runnable);
}
