/*
 * Drives Robolectric activity lifecycles and memory-trim callbacks against an ActivityMonitor,
 * checking its active flag and the calls it makes to a listener. The listener pushes each call
 * into a blocking queue, a Boolean for an active change and the Activity for a resume. Each test
 * polls that queue with a timeout to wait for calls that may arrive on another thread, and a null
 * result means no call came within that time.
 */
package com.kochava.core.activity.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import com.kochava.core.task.manager.internal.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class ActivityMonitorTest
{
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final ActivityMonitorChangedListener listener = new ActivityMonitorChangedListener()
    {
        @Override
        public void onActivityActiveChanged(final boolean isActive)
        {
            events.add(isActive);
        }

        @Override
        public void onActivityResumed(final Activity activity)
        {
            events.add(activity);
        }
    };

    private Application application;
    private ActivityMonitorApi monitor;

    @Before
    public void setUp()
    {
        application = RuntimeEnvironment.getApplication();
        // Each test builds a fresh monitor with its own task manager, and the listener is added
        // once here.
        monitor = ActivityMonitor.build(application, TaskManager.build());
        monitor.addActivityMonitorChangeListener(listener);
    }

    private Object nextEvent(final long millis) throws InterruptedException
    {
        return events.poll(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tracksAnActivityThroughItsLifecycle() throws Exception
    {
        // The app is in the foreground under Robolectric, so the monitor starts active.
        assertTrue(monitor.isActivityActive());

        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        // The resume is reported with the same activity instance that the controller built.
        assertSame(controller.get(), nextEvent(1000));

        controller.pause().stop();
        // Right after the stop the monitor still reads active; the test expects the change to
        // false within 5 s, and only after that does the flag read false.
        assertTrue(monitor.isActivityActive());
        assertEquals(Boolean.FALSE, nextEvent(5000));
        assertFalse(monitor.isActivityActive());

        controller.start();
        // Starting again sets the flag at once, and a true change is expected within 1 s.
        assertTrue(monitor.isActivityActive());
        assertEquals(Boolean.TRUE, nextEvent(1000));
    }

    @Test
    public void quickRestartCancelsThePendingInactiveMark() throws Exception
    {
        // One activity stops and a second starts straight away, so no call within 4 s and a flag
        // that is still true show that the pending inactive mark was dropped.
        Robolectric.buildActivity(Activity.class).create().start().stop();
        Robolectric.buildActivity(Activity.class).create().start();

        assertNull(nextEvent(4000));
        assertTrue(monitor.isActivityActive());
    }

    @Test
    public void trimMemoryMarksInactiveAtOnceAndListenersAreCalledOnce() throws Exception
    {
        // The same listener is added a second time; a single false event followed by a null on the
        // next 300 ms poll shows it is still called only once.
        monitor.addActivityMonitorChangeListener(listener);

        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        assertFalse(monitor.isActivityActive());
        assertEquals(Boolean.FALSE, nextEvent(1000));
        assertNull(nextEvent(300));
    }

    @Test
    public void nothingHappensAfterShutdown() throws Exception
    {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        controller.stop();
        // Shutdown comes while the inactive mark from the stop above is still pending.
        monitor.shutdown();

        // The pending inactive mark is cancelled and the callbacks are unregistered.
        assertNull(nextEvent(4000));
        assertTrue(monitor.isActivityActive());
        // After shutdown, a trim-memory call leaves the flag true.
        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(monitor.isActivityActive());
    }
}
