package com.kochava.core.task.action.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Implemented by classes that want a task to run their work.
 */
@AnyThread
public interface TaskActionListener
{
    /**
     * Called on the task's queue each time the task runs.
     */
    @WorkerThread
    void onTaskDoAction();
}
