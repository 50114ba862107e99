/*
 * Holds the immutable outcome of checking a dependency: whether it is met and an optional delay in
 * milliseconds. buildMet and buildNotMet store -1, which means no delay. The delay factories clamp
 * their input with Math.max(0, ...), so they always give zero or more.
 */
package com.kochava.core.job.dependency.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@SuppressWarnings("unused")
@AnyThread
public final class DependencyResult
        implements
        DependencyResultApi
{
    private final boolean met;
    /**
     * -1 only from buildMet or buildNotMet; otherwise zero or more milliseconds.
     */
    private final long delayMillis;

    private DependencyResult(final boolean isMet,
                             final long delayMillis)
    {
        this.met = isMet;
        this.delayMillis = delayMillis;
    }

    @NonNull
    public static DependencyResultApi buildNotMet()
    {
        return new DependencyResult(false,
                                    -1);
    }

    @NonNull
    public static DependencyResultApi buildMet()
    {
        return new DependencyResult(true,
                                    -1);
    }

    @NonNull
    public static DependencyResultApi buildNotMetWithDelay(final long delayMillis)
    {
        // Math.max maps a negative input to 0, so buildNotMetWithDelay(-1) gives 0 and never the
        // no-delay value -1.
        return new DependencyResult(false,
                                    Math.max(0,
                                             delayMillis));
    }

    @NonNull
    public static DependencyResultApi buildMetWithDelay(final long delayMillis)
    {
        return new DependencyResult(true,
                                    Math.max(0,
                                             delayMillis));
    }

    /**
     * A value of true means the dependency is valid. A value of false means it's not valid.
     *
     * @return {@code true} if the dependency is met.
     */
    @Override
    public boolean isMet()
    {
        return met;
    }

    @Override
    public long getDelayMillis()
    {
        // Callers should compare against -1 to tell no delay apart from a delay of zero.
        return delayMillis;
    }
}
