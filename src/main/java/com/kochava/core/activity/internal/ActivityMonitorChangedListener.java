package com.kochava.core.activity.internal;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Implemented by classes that wish to receive updates from an {@link ActivityMonitorApi}.
 */
@AnyThread
public interface ActivityMonitorChangedListener
{
    /**
     * Event that will fire when the monitor detects that the activity became active, or is no
     * longer present in a visible state for a few seconds.
     *
     * @param isActive {@code true} when the activity is visible, {@code false} when the activity
     *                 is no longer visible after a few seconds.
     */
    @WorkerThread
    void onActivityActiveChanged(boolean isActive);

    /**
     * Event that will fire when the monitor detects that the activity is now in a resumed state.
     *
     * @param activity The activity that is in a resumed state.
     */
    @WorkerThread
    void onActivityResumed(@NonNull Activity activity);
}
