package com.kochava.core.util.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One-shot result holder released through a latch of count 1. A later completion call overwrites
 * the stored fields, but waiters are released only once.
 */
@SuppressWarnings("unused")
public final class Completable<ResultType>
{
    private final CountDownLatch completionLatch = new CountDownLatch(1);

    private ResultType result;
    private Exception error;
    private boolean success = false;

    /**
     * Call this to complete the object successfully.
     */
    public synchronized void onComplete(@Nullable final ResultType result)
    {
        // Fields are written before the countDown, so a waiter released by the latch sees them
        // through the synchronized getters.
        this.result = result;
        success = true;
        completionLatch.countDown();
    }

    /**
     * Call this if the operation fails.
     */
    public synchronized void onCompleteWithError(@Nullable final Exception error)
    {
        // A null error still marks the operation as failed; isError becomes true.
        this.error = error;
        success = false;
        completionLatch.countDown();
    }

    /**
     * Queries whether the operation is complete or not.
     */
    public synchronized boolean isComplete()
    {
        return completionLatch.getCount() == 0;
    }

    /**
     * Queries whether the operation is complete and not successful.
     */
    public synchronized boolean isError()
    {
        return completionLatch.getCount() == 0 && !success;
    }

    /**
     * Queries whether the operation is complete and successful.
     */
    public synchronized boolean isSuccess()
    {
        return completionLatch.getCount() == 0 && success;
    }

    /**
     * Queries to get the result to return once the operation is complete.
     *
     * @return The result of the operation if one is provided.
     */
    @Nullable
    public synchronized ResultType getResult()
    {
        // Returns null before completion or after an error.
        return result;
    }

    /**
     * Queries to get the exception when operation is complete and not successful.
     *
     * @return The exception that caused the operation to fail, if one is provided.
     */
    @Nullable
    public synchronized Exception getError()
    {
        return error;
    }

    /**
     * Not synchronized on purpose. Holding the monitor here would block onComplete and never
     * return.
     */
    public void await() throws InterruptedException
    {
        completionLatch.await();
    }

    /**
     * Returns false on timeout, and the result fields stay unset.
     */
    public boolean await(final long timeout, @NonNull final TimeUnit timeUnit) throws InterruptedException
    {
        return completionLatch.await(timeout, timeUnit);
    }
}
