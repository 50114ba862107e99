package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.List;

/**
 * Represents an item managed by the {@link JobManager} such as a job, group, or dependency capable
 * of evaluating completion state, being canceled, and having dependencies applied once added
 * to the manager.
 */
@AnyThread
public interface JobItemApi<JobHostParametersType>
{
	/**
	 * Gets the ID of the job item. This must be unique within the {@link JobManager} where it's
	 * contained.
	 *
	 * @return A unique identifier.
	 */
	@NonNull
	String getId();

	/**
	 * Gets the dependency IDs. This must be called by the {@link JobManager} for each job item
	 * and used as a table for enforcing dependency execution order.
	 *
	 * @return The dependency IDs.
	 */
	@NonNull
	List<String> getDependencies();

	/**
	 * An initializer that must be called by the enclosing {@link JobManager} in order
	 * for this job to begin its operation and pass its {@link JobParameters} through and will be
	 * called on the managing threads primary thread.
	 *
	 * @param jobParameters The parameters
	 */
	@WorkerThread
	void initialize(@NonNull final JobParameters<JobHostParametersType> jobParameters);

	/**
	 * An updater that is called by the {@link JobManager} to allow the job item to modify
	 * internal state based on all dependencies being met. This will be called on the managing
	 * threads primary thread.
	 *
	 * @param dependenciesMet If {@code true}, all dependencies are met. Otherwise, {@code false}.
	 */
	@WorkerThread
	void update(final boolean dependenciesMet);

	/**
	 * Called if the job or any of its dependencies have been requested to be canceled.
	 */
	void cancel();

	/**
	 * Provides the completed state. This must be completed such that it does not trigger dependent
	 * members to be initialized from inside.
	 *
	 * @return If completed, {@code true}. Otherwise, {@code false}.
	 */
	boolean isCompleted();
}
