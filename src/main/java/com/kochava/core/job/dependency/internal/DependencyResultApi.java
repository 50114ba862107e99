package com.kochava.core.job.dependency.internal;

import androidx.annotation.AnyThread;

/**
 * Outcome of a dependency check. A delay of -1 means none; any other value is 0 or more
 * milliseconds.
 */
@SuppressWarnings("unused")
@AnyThread
public interface DependencyResultApi
{
    /**
     * A value of true means the dependency is valid. A value of false means it's not valid.
     *
     * @return {@code true} if the dependency is met.
     */
    boolean isMet();

    /**
     * The delay attached to this result, in milliseconds.
     *
     * @return {@code -1} if no delay is set, or any 0 or positive value in ms.
     */
    long getDelayMillis();
}
