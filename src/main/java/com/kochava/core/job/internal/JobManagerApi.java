package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.job.dependency.internal.DependencyApi;
import com.kochava.core.job.group.internal.GroupApi;
import com.kochava.core.job.job.internal.JobApi;

/**
 * Allows for dependencies to be prepared, then added one by one to the task manager and record of
 * run jobs allowing for presorting of dependencies so they are satisfied prior to the job seeing
 * itself as eligible for being run.
 * <p>
 * The goal of this is to allow for jobs with dependencies on other jobs, against general life-cycle
 * states in the app to run once ready.
 */
@AnyThread
public interface JobManagerApi<JobHostParametersType>
{
	/**
	 * Called to enable processing of jobs queued in the job manager.
	 */
	void start();

	/**
	 * Clears all pending jobs and cancels all currently managed jobs, clearing their results from
	 * the job managers memory map.
	 */
	void shutdown();

	/**
	 * Called to state that some external state in the application has changed, so update all
	 * pending jobs with their new dependency state and trigger jobs that are available to start.
	 */
	void update();

	/**
	 * Adds a job item to the queue appropriately.
	 *
	 * @param jobItem The job to execute.
	 */
	void queue(@NonNull JobItemApi<JobHostParametersType> jobItem);

	/**
	 * Adds a group to the queue, replacing any queued group with the same ID.
	 *
	 * @param group The group to execute.
	 */
	void queueGroup(@NonNull GroupApi<JobHostParametersType> group);

	/**
	 * Adds a dependency to the queue, replacing any queued dependency with the same ID.
	 *
	 * @param dependency The dependency to execute.
	 */
	void queueDependency(@NonNull DependencyApi<JobHostParametersType> dependency);

	/**
	 * Adds a job to the queue and starts it when its dependencies are met.
	 *
	 * @param job The job to execute.
	 */
	void queueJob(@NonNull JobApi<JobHostParametersType> job);

	/**
	 * Cancels all jobs in the queue with the specified jobId. One shot jobs are removed.
	 *
	 * @param jobId Cancel jobs with matching ID.
	 */
	void cancelJobById(@NonNull final String jobId);
}
