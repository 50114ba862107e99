package com.kochava.core.job.dependency.internal;

import androidx.annotation.AnyThread;

/**
 * The default met state and delay for a dependency. A delay of -1 means none is set.
 */
@SuppressWarnings("unused")
@AnyThread
public interface DependencyConfigApi
{
    /**
     * Whether the dependency is met by default.
     *
     * @return {@code true} if the dependency is met by default.
     */
    boolean isDefaultMet();

    /**
     * The configured delay in milliseconds.
     *
     * @return The delay in milliseconds, or {@code -1} if no delay is set.
     */
    long getDelayMillis();
}
