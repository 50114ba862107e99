package com.kochava.core.job.dependency.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import com.kochava.core.job.internal.JobItemApi;

/**
 * A condition that must be met before a job can be executed.
 *
 * @param <JobHostParametersType> The parameters that are sent to a dependency.
 */
@AnyThread
public interface DependencyApi<JobHostParametersType>
        extends
        JobItemApi<JobHostParametersType>
{
    /**
     * Returns if the dependency is currently met.
     *
     * @return {@code true} if the dependency is met.
     */
    @Deprecated
    boolean isMet();

    /**
     * Updates the met status of the Dependency. Use {@link #isMet()} to receive it.
     */
    @Deprecated
    @WorkerThread
    void update();
}
