package com.kochava.core.job.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Handed to every job item through {@link com.kochava.core.job.internal.JobParameters}, so jobs
 * report back to their job manager.
 *
 * @param <JobHostParametersType> The parameters that are sent to a job.
 */
@AnyThread
public interface JobListener<JobHostParametersType>
{
	/**
	 * Called by a job when it has completed.
	 *
	 * @param job The completed job.
	 */
	@WorkerThread
	void onJobCompleted(@NonNull JobApi<JobHostParametersType> job);

	/**
	 * Checks whether all dependencies of a job are completed.
	 *
	 * @param job The job to check.
	 * @return {@code true} if the job may run.
	 */
	boolean isDependenciesMet(@NonNull JobApi<JobHostParametersType> job);
}
