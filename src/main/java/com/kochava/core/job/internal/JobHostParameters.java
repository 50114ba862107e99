package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;

/**
 * A class that is created on initialization of a Job Host and is retained for the life of the
 * instance. This is used to populate the fields of {@link JobParameters}.
 * <p>
 * May hold any unique parameters of the Job Host would like to pass down to Jobs, listeners,
 * etc.
 */
@AnyThread
public abstract class JobHostParameters
{
	/**
	 * Group measures its "seconds since SDK start" trace values from this, in milliseconds.
	 */
	public final long sdkStartTimeMillis;

	public JobHostParameters(final long sdkStartTimeMillis) {
		this.sdkStartTimeMillis = sdkStartTimeMillis;
	}
}
