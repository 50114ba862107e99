/*
 * Tracks whether the app has a visible activity, using Application lifecycle and memory-trim
 * callbacks, and reports changes to listeners on the primary thread. A started or resumed activity
 * marks the state active at once and cancels any pending switch to inactive. When the tracked
 * activity stops, the worker task is scheduled 3000 ms out and marks the state inactive unless
 * another start cancels it first. A TRIM_MEMORY_UI_HIDDEN trim marks it inactive right away.
 * Callbacks arrive only when the given context is an Application; otherwise only the foreground
 * check in the constructor sets the state.
 */
package com.kochava.core.activity.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.kochava.core.task.action.internal.TaskAction;
import com.kochava.core.task.action.internal.TaskActionListener;
import com.kochava.core.task.internal.TaskApi;
import com.kochava.core.task.internal.TaskQueue;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.kochava.core.util.internal.AppUtil;
import com.kochava.core.util.internal.ObjectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;

@AnyThread
public final class ActivityMonitor
        implements
        ActivityMonitorApi,
        Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2,
        TaskActionListener
{
    private final Context context;
    private final TaskManagerApi taskManager;
    /**
     * Delayed timer for going inactive; it is built with this monitor as its listener, so running
     * it lands in onTaskDoAction.
     */
    private final TaskApi workerTask;

    /**
     * Synchronized because listeners may be added or removed from any thread while notifications
     * take copies.
     */
    private final List<ActivityMonitorChangedListener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Volatile so isActivityActive can read the flag without taking the monitor lock that the
     * callbacks hold.
     */
    private volatile boolean registered = false;
    private volatile boolean active = false;

    /**
     * Weak so the monitor never keeps an activity alive; it is reset to null on every stop so the
     * next started, resumed or paused activity becomes the tracked one.
     */
    private WeakReference<Activity> activityReference = null;

    private ActivityMonitor(@NonNull final Context context,
                            @NonNull final TaskManagerApi taskManager)
    {
        this.context = context;
        this.taskManager = taskManager;
        this.workerTask = taskManager.buildTask(TaskQueue.Worker,
                                                TaskAction.build(this));

        // Registration happens only for an Application context, and the registered flag records it
        // so shutdown can tell whether there is anything to undo.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
            context.registerComponentCallbacks(this);
            registered = true;
        }

        // Seeds the state for an app that is already in the foreground, because the start and
        // resume callbacks for it may already have fired.
        if (AppUtil.isForeground(context)) {
            active = true;
        }
    }

    @Contract("_, _-> new")
    @NonNull
    public static ActivityMonitorApi build(@NonNull final Context context,
                                           @NonNull final TaskManagerApi taskManager)
    {
        return new ActivityMonitor(context,
                                   taskManager);
    }

    private void markActive()
    {
        // Cancels a pending inactive switch even when the state is already active, so a quick stop
        // and start never briefly reports false and then true.
        workerTask.cancel();

        if (!active) {
            active = true;
            notifyActiveChanged(true);
        }
    }

    private void markInactive()
    {
        if (active) {
            active = false;
            notifyActiveChanged(false);
        }
    }

    private void notifyActiveChanged(final boolean active)
    {
        // Takes a snapshot before posting, so listener changes made meanwhile don't affect this
        // delivery; with no listeners nothing is posted.
        final List<ActivityMonitorChangedListener> listeners = ObjectUtil.synchronizedListCopy(this.listeners);
        if (listeners.isEmpty()) {
            return;
        }

        // The posted loop uses the active parameter captured here, not the field, so each
        // notification reports the value it was raised for.
        taskManager.runOnPrimaryThread(() -> {
            for (final ActivityMonitorChangedListener listener : listeners) {
                listener.onActivityActiveChanged(active);
            }
        });
    }

    private void notifyActivityResumed(final Activity activity)
    {
        final List<ActivityMonitorChangedListener> listeners = ObjectUtil.synchronizedListCopy(this.listeners);
        if (listeners.isEmpty()) {
            return;
        }

        taskManager.runOnPrimaryThread(() -> {
            for (final ActivityMonitorChangedListener listener : listeners) {
                listener.onActivityResumed(activity);
            }
        });
    }

    @Override
    @Contract(pure = true)
    public boolean isActivityActive()
    {
        return active;
    }

    @Override
    public synchronized void shutdown()
    {
        // Runs only once and only if callbacks were registered; with a non-Application context it
        // returns without touching listeners or the task.
        if (!registered) {
            return;
        }
        registered = false;

        listeners.clear();

        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
            context.unregisterComponentCallbacks(this);
        }

        workerTask.cancel();
    }

    @Override
    public void addActivityMonitorChangeListener(@NonNull final ActivityMonitorChangedListener listener)
    {
        // Removing first keeps at most one entry per listener, so adding the same listener twice
        // still gives a single callback per event.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public void removeActivityMonitorChangeListener(@NonNull final ActivityMonitorChangedListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    @UiThread
    public synchronized void onActivityCreated(@NonNull final Activity activity,
                                               @Nullable final Bundle savedInstanceState)
    {

    }

    @Override
    @UiThread
    public synchronized void onActivityStarted(@NonNull final Activity activity)
    {
        activityReference = new WeakReference<>(activity);
        markActive();
    }

    @Override
    @UiThread
    public synchronized void onActivityResumed(@NonNull final Activity activity)
    {
        // Covers a resume whose start was not seen, for example when the monitor was built after
        // the activity started.
        if (activityReference == null) {
            activityReference = new WeakReference<>(activity);
        }

        markActive();
        notifyActivityResumed(activity);
    }

    @Override
    @UiThread
    public synchronized void onActivityPaused(@NonNull final Activity activity)
    {
        // Tracks the paused activity when nothing is tracked, so its later stop can still schedule
        // the inactive timer.
        if (activityReference == null) {
            activityReference = new WeakReference<>(activity);
        }
    }

    @Override
    @UiThread
    public synchronized void onActivityStopped(@NonNull final Activity activity)
    {
        // When activity B starts before A stops, the reference holds B at A's stop, so no timer
        // starts; B is picked up again by its next pause before its own stop.
        if (!active) {
            // Ignore
        } else if (activityReference != null) {
            final Activity referencedActivity = activityReference.get();
            if (referencedActivity != null
                    && referencedActivity.equals(activity)) {
                // Only apply if we are tracking the stopped activity.
                // Marking inactive is delayed; a newly started activity cancels it.
                workerTask.cancel();
                workerTask.startDelayed(3000);
            }
        }

        // Cleared on every stop, whether or not the timer was scheduled.
        activityReference = null;
    }

    @Override
    @UiThread
    public synchronized void onActivityDestroyed(@NonNull final Activity activity)
    {

    }

    @Override
    @UiThread
    public synchronized void onActivitySaveInstanceState(@NonNull final Activity activity,
                                                         @NonNull final Bundle outState)
    {

    }

    @Override
    @UiThread
    public synchronized void onTrimMemory(final int level)
    {
        // Other trim levels don't change the state; only a hidden UI skips the 3000 ms delay.
        if (!active) {
            // Ignore
        } else if (level == TRIM_MEMORY_UI_HIDDEN) {
            // UI is hidden, mark inactive right away.
            workerTask.cancel();
            markInactive();
        }
    }

    @Override
    @UiThread
    public synchronized void onConfigurationChanged(@NonNull final Configuration newConfig)
    {

    }

    @Override
    @UiThread
    public synchronized void onLowMemory()
    {

    }

    @Override
    @WorkerThread
    public synchronized void onTaskDoAction()
    {
        // Reached when the 3000 ms timer runs without being cancelled by a start or resume.
        markInactive();
    }
}
