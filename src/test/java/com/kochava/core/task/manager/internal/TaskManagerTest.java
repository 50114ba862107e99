/*
 * Exercises a freshly built task manager on two paths. The first is delayed worker tasks, one
 * cancelled before its delay ends and one left to run. The second is a burst of primary-thread
 * runnables whose run order must match the order they were submitted. Each wait is bounded by a
 * two-second latch timeout, so a hang fails the test instead of blocking it.
 */
package com.kochava.core.task.manager.internal;

import com.kochava.core.task.action.internal.TaskAction;
import com.kochava.core.task.internal.TaskApi;
import com.kochava.core.task.internal.TaskQueue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public final class TaskManagerTest
{
    @Test
    public void runsDelayedTasksUnlessCancelledAndPrimaryWorkInOrder() throws Exception
    {
        final TaskManagerApi taskManager = TaskManager.build();

        final AtomicInteger cancelledRuns = new AtomicInteger();
        final TaskApi cancelled = taskManager.buildTask(TaskQueue.Worker, TaskAction.build(cancelledRuns::incrementAndGet));
        cancelled.startDelayed(100);
        // Cancelling inside the 100 ms delay must keep the action from running; this is only
        // checked after the 200 ms task has run, by which time the cancelled one would already
        // have fired.
        cancelled.cancel();

        final CountDownLatch ran = new CountDownLatch(1);
        final long startNanos = System.nanoTime();
        taskManager.buildTask(TaskQueue.Worker, TaskAction.build(ran::countDown)).startDelayed(200);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // Time is measured from before scheduling, so the elapsed milliseconds must be at least
        // the 200 ms delay.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos) >= 200);
        assertEquals(0, cancelledRuns.get());

        final List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> expected = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 100; i++) {
            final int value = i;
            expected.add(value);
            taskManager.runOnPrimaryThread(() -> order.add(value));
        }
        // Queued after the hundred adds, this runnable opens the latch, so by then the list should
        // hold 0 to 99 in order.
        taskManager.runOnPrimaryThread(done::countDown);
        assertTrue(done.await(2, TimeUnit.SECONDS));
        assertEquals(expected, order);
    }
}
