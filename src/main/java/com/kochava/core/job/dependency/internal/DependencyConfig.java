/*
 * Holds an immutable default state for a dependency: whether it counts as met and an optional
 * delay in milliseconds. The two plain factories store -1, meaning no delay. The two delay
 * factories clamp negative input to 0, so -1 comes only from the plain factories.
 */
package com.kochava.core.job.dependency.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@SuppressWarnings("unused")
@AnyThread
public final class DependencyConfig
        implements
        DependencyConfigApi
{
    private final boolean defaultMet;
    /**
     * -1 means no delay; otherwise zero or more milliseconds.
     */
    private final long delayMillis;

    private DependencyConfig(final boolean isDefaultMet,
                             final long delayMillis)
    {
        this.defaultMet = isDefaultMet;
        this.delayMillis = delayMillis;
    }

    @NonNull
    public static DependencyConfigApi buildDefaultMet()
    {
        return new DependencyConfig(true,
                                    -1);
    }

    @NonNull
    public static DependencyConfigApi buildDefaultNotMet()
    {
        return new DependencyConfig(false,
                                    -1);
    }

    @NonNull
    public static DependencyConfigApi buildDefaultMetWithDelay(final long delayMillis)
    {
        // Clamps negative delays, so buildDefaultMetWithDelay(-250) stores 0 rather than -250 and
        // is never read as the no-delay value.
        return new DependencyConfig(true,
                                    Math.max(0,
                                             delayMillis));
    }

    @NonNull
    public static DependencyConfigApi buildDefaultNotMetWithDelay(final long delayMillis)
    {
        return new DependencyConfig(false,
                                    Math.max(0,
                                             delayMillis));
    }

    @Override
    public boolean isDefaultMet()
    {
        return defaultMet;
    }

    @Override
    public long getDelayMillis()
    {
        return delayMillis;
    }
}
