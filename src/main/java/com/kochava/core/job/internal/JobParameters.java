package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.job.job.internal.JobListener;
import com.kochava.core.task.manager.internal.TaskManagerApi;

/**
 * A class that is passed to a Job on initialization and is retained for the life of the instance.
 * <p>
 * May hold any unique parameters of the jobs and returned listener interface.
 */
@AnyThread
public final class JobParameters<JobHostParametersType>
{
	/**
	 * JobManager posts its queue, update and cancel work through this onto the primary thread.
	 */
	@NonNull public final TaskManagerApi taskManager;
	@NonNull public final JobHostParametersType jobHostParameters;
	/**
	 * JobManager passes itself here, so jobs report completion through onJobCompleted.
	 */
	@NonNull public final JobListener<JobHostParametersType> jobListener;

	public JobParameters(
		@NonNull final TaskManagerApi taskManager,
		@NonNull final JobHostParametersType jobHostParameters,
		@NonNull final JobListener<JobHostParametersType> jobListener)
	{
		this.taskManager = taskManager;
		this.jobHostParameters = jobHostParameters;
		this.jobListener = jobListener;
	}
}
