package com.kochava.core.task.action.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * The work that a task runs.
 */
@AnyThread
public interface TaskActionApi
{
    /**
     * Runs the action once on the calling thread.
     */
    @WorkerThread
    void doAction();
}
