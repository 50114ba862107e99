package com.kochava.core.activity.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Builds and maintains an approximate idea for when an Activity is active / not active.
 */
@AnyThread
public interface ActivityMonitorApi
{
    /**
     * Returns if the activity is approximately active, meaning that it was within around the last
     * number of seconds in an activity that was visible to the user. If it appears the activity
     * is no longer used by the user, it will set this to false until the next activity has
     * been shown.
     *
     * @return {@code true} if the activity is currently on screen within the last few seconds.
     */
    boolean isActivityActive();

    /**
     * Shuts down all activity monitoring and disables this instance from granting updates.
     */
    void shutdown();

    /**
     * Adds a ActivityMonitorChangedListener to receive notifications for when the monitor
     * determines that an activity is active or inactive.
     * <p>
     * Listeners are removed using {@link #removeActivityMonitorChangeListener(ActivityMonitorChangedListener)}.
     *
     * @param listener The listener implementation that will receive events.
     */
    void addActivityMonitorChangeListener(@NonNull ActivityMonitorChangedListener listener);

    /**
     * Removes a ActivityMonitorChangedListener from receiving notifications for when the monitor
     * determines that an activity is active or inactive.
     * <p>
     * Listeners are added using {@link #addActivityMonitorChangeListener(ActivityMonitorChangedListener)}.
     *
     * @param listener The listener implementation returned that will receive events.
     */
    void removeActivityMonitorChangeListener(@NonNull ActivityMonitorChangedListener listener);
}
