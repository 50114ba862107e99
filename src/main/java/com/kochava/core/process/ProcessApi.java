package com.kochava.core.process;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * The primary name lives only in memory. After reset, the package name is treated as the primary
 * process again.
 */
@AnyThread
public interface ProcessApi
{
	/**
	 * Returns the updated internal values back to their default state.
	 */
	void reset();

	/**
	 * If your app has multiple processes, set the main process name.
	 * This is typically the primary process.
	 *
	 * @param processName The process name of the primary process.
	 */
	void setPrimaryProcessName(@NonNull final String processName);

	/**
	 * Gets the primary app process name.
	 *
	 * @param context A context.
	 * @return The process name. If primary name was never set, assumes package name.
	 */
	@NonNull
	String getPrimaryProcessName(@NonNull final Context context);

	/**
	 * If there is only one process, is the current process considered primary, or if
	 * there are multiple processes, is the current process the one set by
	 * {@link #setPrimaryProcessName(String)}
	 *
	 * @param context A context.
	 * @return True if this app is executing on the primary app process.
	 */
	boolean isPrimaryProcess(@NonNull final Context context);
}
