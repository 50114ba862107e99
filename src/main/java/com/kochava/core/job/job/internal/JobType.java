package com.kochava.core.job.job.internal;

/**
 * How the {@link com.kochava.core.job.internal.JobManager} keeps a job.
 */
public enum JobType
{
	/**
	 * Stays queued once completed and replaces any queued job of its ID.
	 */
	Persistent,

	/**
	 * Counts as not completed while queued, and is removed when it completes.
	 */
	OneShot
}
