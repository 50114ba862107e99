/*
 * Creates a single-thread scheduled executor for the primary thread and one for each TaskQueue
 * value when it is built, then hands the queue executors to the tasks it builds and uses the
 * primary executor for posted runnables. Work on one executor runs one item at a time in
 * submission order, while the primary thread and each queue run side by side.
 */
package com.kochava.core.task.manager.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskActionApi;
import com.kochava.core.task.internal.Task;
import com.kochava.core.task.internal.TaskApi;
import com.kochava.core.task.internal.TaskQueue;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.Contract;

/**
 * Holds one primary thread and one thread for each task queue. The threads are daemons, so they
 * never keep the process alive.
 */
@AnyThread
public final class TaskManager
        implements TaskManagerApi
{
    @NonNull
    private final ScheduledExecutorService primaryExecutor = buildExecutor("primary");
    @NonNull
    private final Map<TaskQueue, ScheduledExecutorService> queueExecutors = new EnumMap<>(TaskQueue.class);

    private TaskManager()
    {
        // Filling the map for every enum value means the get in buildTask finds an executor for
        // any queue passed in.
        for (final TaskQueue queue : TaskQueue.values()) {
            queueExecutors.put(queue,
                               buildExecutor(queue.name()));
        }
    }

    @NonNull
    @Contract(value = "-> new", pure = true)
    public static TaskManagerApi build()
    {
        return new TaskManager();
    }

    @NonNull
    private static ScheduledExecutorService buildExecutor(@NonNull final String name)
    {
        return Executors.newSingleThreadScheduledExecutor(runnable -> {
            final Thread thread = new Thread(runnable,
                                             "TaskManager-" + name);
            thread.setDaemon(true);
            return thread;
        });
    }

    @NonNull
    @Override
    public TaskApi buildTask(@NonNull final TaskQueue queue,
                             @NonNull final TaskActionApi action)
    {
        // Every task on a queue shares that queue's one thread, so a long action delays the other
        // tasks on the same queue.
        return Task.build(queueExecutors.get(queue),
                          action);
    }

    @Override
    public void runOnPrimaryThread(@NonNull final Runnable runnable)
    {
        primaryExecutor.execute(runnable);
    }
}
