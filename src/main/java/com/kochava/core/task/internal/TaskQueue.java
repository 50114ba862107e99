package com.kochava.core.task.internal;

/**
 * The queues a task can run on. Each queue is one background thread of its task manager.
 */
public enum TaskQueue
{
    Worker
}
