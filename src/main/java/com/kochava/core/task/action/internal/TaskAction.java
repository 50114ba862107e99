/*
 * Adapts a TaskActionListener to TaskActionApi, so each run of a task calls the listener's
 * onTaskDoAction on whichever thread runs the task.
 */
package com.kochava.core.task.action.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.Contract;

/**
 * Hands each run of a task on to its listener.
 */
@AnyThread
public final class TaskAction
        implements TaskActionApi
{
    @NonNull
    private final TaskActionListener listener;

    private TaskAction(@NonNull final TaskActionListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static TaskActionApi build(@NonNull final TaskActionListener listener)
    {
        return new TaskAction(listener);
    }

    @Override
    @WorkerThread
    public void doAction()
    {
        // Nothing is caught here, so an exception from the listener goes to the caller, which for
        // a Task is the executor's scheduled run.
        listener.onTaskDoAction();
    }
}
