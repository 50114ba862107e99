package com.kochava.core.network.internal;

import androidx.annotation.AnyThread;

/**
 * Used by {@link NetworkValidateListener} to convey back to {@link NetworkRequestApi}
 * whether the response could be marked acceptable and whether a retry should be performed.
 */
@AnyThread
public interface NetworkValidateResultApi
{
	/**
	 * The success flag. True means a success was confirmed.
	 *
	 * @return The success flag.
	 */
	boolean isSuccess();

	/**
	 * The retry flag. True means a retry is allowed.
	 *
	 * @return The retry flag.
	 */
	boolean isRetryAllowed();

	/**
	 * The requested retry delay. A negative value means the default retry time is used.
	 *
	 * @return The requested retry delay.
	 */
	long getRetryDelayMillis();
}
