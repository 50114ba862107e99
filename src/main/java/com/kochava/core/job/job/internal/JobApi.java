package com.kochava.core.job.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.job.internal.JobItemApi;

/**
 * A unit of work that the {@link com.kochava.core.job.internal.JobManager} starts once all of its
 * dependencies are completed.
 *
 * @param <JobHostParametersType> The parameters that are sent to a job.
 */
@AnyThread
public interface JobApi<JobHostParametersType>
	extends JobItemApi<JobHostParametersType>
{
	/**
	 * Gets how the job manager keeps this job.
	 *
	 * @return The job type.
	 */
	@NonNull
	JobType getType();

	/**
	 * Gets the order ID. Of the not completed jobs sharing a non-empty order ID, only the first is
	 * started.
	 *
	 * @return The order ID, or "" for no order.
	 */
	@NonNull
	String getOrderId();

	/**
	 * Returns if the job waits to be started.
	 *
	 * @return {@code true} if the job can be started.
	 */
	boolean isPending();

	/**
	 * Starts the job. Called on the primary thread once its dependencies are completed.
	 */
	@WorkerThread
	void start();

	/**
	 * Returns if the started job paused to wait for its dependencies.
	 *
	 * @return {@code true} if the job waits for its dependencies.
	 */
	boolean isWaitingForDependencies();

	/**
	 * Resumes a job that waited for its dependencies, once they are completed.
	 */
	@WorkerThread
	void resumeFromWaitForDependencies();
}
