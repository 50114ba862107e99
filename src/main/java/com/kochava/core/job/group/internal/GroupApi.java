package com.kochava.core.job.group.internal;

import androidx.annotation.AnyThread;

import com.kochava.core.job.internal.JobItemApi;

/**
 * Abstract representation of a generic job category, using generic parameter to capture any
 * required data.
 * <p>
 * Sub-classes implement this and provide the required dependencies via constructor parameters.
 * <p>
 * This is designed such that otherwise disparate jobs with dependencies can be treated as a single
 * job for purposes dependency resolution, for example by treating sequences or groups of jobs
 * with dependencies as a single job with dependencies. This becomes useful when a job needs to be
 * able to give a single completed signal from a large task where dependencies are distributed
 * between more than one job.
 * <p>
 * A group is a collection of job names that represent a job type. Once all required jobs have been
 * completed and all sub dependencies fulfilled a group considers itself completed.
 */
@AnyThread
public interface GroupApi<JobHostParametersType>
	extends JobItemApi<JobHostParametersType>
{
}
