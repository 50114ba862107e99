package com.kochava.core.job.group.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kochava.core.job.internal.JobHostParameters;
import com.kochava.core.job.internal.JobParameters;
import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.util.internal.TimeUtil;

import java.util.List;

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
public abstract class Group<JobHostParametersType extends JobHostParameters>
	implements GroupApi<JobHostParametersType>
{
	// Shared by all groups
	@NonNull private static final Object lock = new Object();

	@NonNull private final String id;
	@NonNull private final List<String> dependencies;

	@NonNull private final ClassLoggerApi log;
	/**
	 * Taken at construction, so the "since created" trace value counts from here, not from
	 * initialize.
	 */
	private final long createdTimeMillis = TimeUtil.currentTimeMillis();

	// Dependent on initialize
	@Nullable private JobParameters<JobHostParametersType> jobParameters;

	// Completed
	private boolean dependenciesMet = false;

	/**
	 * Initializes the {@link Group}.
	 *
	 * @param id A unique identifier of the group.
	 * @param dependencies IDs of the items this group depends on.
	 * @param log The logger.
	 */
	public Group(
		@NonNull final String id,
		@NonNull final List<String> dependencies,
		@NonNull final ClassLoggerApi log)
	{
		this.id = id;
		this.dependencies = dependencies;
		this.log = log;
	}

	@Override
	@NonNull
	public final String getId() {
		return id;
	}

	@Override
	@NonNull
	public final List<String> getDependencies() {
		return dependencies;
	}

	@Override
	@WorkerThread
	public final void initialize(@NonNull final JobParameters<JobHostParametersType> jobParameters) {
		synchronized (lock) {
			// Only the first initialize takes effect; cancel clears the parameters so that the
			// next initialize applies again.
			if (this.jobParameters != null) {
				return;
			}

			this.jobParameters = jobParameters;
		}
	}

	@Override
	public final void update(final boolean dependenciesMet) {
		synchronized (lock) {
			// Repeated updates with the same value neither log nor change state.
			if (this.dependenciesMet == dependenciesMet) {
				return;
			}

			// Reaches getJobParameters, so a changed update before initialize throws and leaves
			// dependenciesMet unchanged.
			log.trace("Updated to " + (dependenciesMet ? "complete" : "pending") + " at " + getSecondsDecimalSinceSdkStart() + " seconds since SDK start and " + getSecondsDecimalSinceCreated() + " seconds since created");

			this.dependenciesMet = dependenciesMet;
		}
	}

	@Override
	public final void cancel() {
		synchronized (lock) {
			// After cancel the group reports not completed and accepts a new initialize.
			jobParameters = null;
			dependenciesMet = false;
		}
	}

	/**
	 * Provides the completed state. This must be completed such that it does not trigger dependent
	 * members to be initialized from inside.
	 *
	 * @return If completed, {@code true}. Otherwise, {@code false}.
	 */
	@Override
	public final boolean isCompleted() {
		// The lock is static, so this read also waits on updates to any other group.
		synchronized (lock) {
			return dependenciesMet;
		}
	}

	/**
	 * Provides the {@link JobParameters} provided upon {@link #initialize(JobParameters)}.
	 * Throws an exception if not yet initialized.
	 *
	 * @return The {@link JobParameters}.
	 */
	@NonNull
	private JobParameters<JobHostParametersType> getJobParameters() {
		// Read once into a local so the null check and the return use the same value; this read
		// takes no lock.
		final JobParameters<JobHostParametersType> response = this.jobParameters;
		if (response == null) {
			throw new RuntimeException("Group was not initialized");
		}

		return response;
	}

	/**
	 * Returns the time since the SDK started in seconds.
	 *
	 * @return The time.
	 */
	protected final double getSecondsDecimalSinceSdkStart() {
		return TimeUtil.timeSecondsDecimalSinceTimeMillis(getJobParameters().jobHostParameters.sdkStartTimeMillis);
	}

	/**
	 * Returns the time since the Group was created in seconds.
	 *
	 * @return The time.
	 */
	protected final double getSecondsDecimalSinceCreated() {
		return TimeUtil.timeSecondsDecimalSinceTimeMillis(createdTimeMillis);
	}
}
