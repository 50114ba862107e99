/*
 * Tests the job manager with hand-made jobs, dependencies and groups, checking which jobs start
 * and in what order as their dependencies complete. Each test queues items and calls start. After
 * each step that posts work to the task manager's primary thread, it calls drain so the assertions
 * see that work done. startedIds is shared with every TestJob and records start order, and logged
 * collects the logger's messages. The last two tests check a group's lifecycle and the clamping
 * done by the dependency config and result builders.
 */
package com.kochava.core.job.internal;

import androidx.annotation.NonNull;

import com.kochava.core.job.dependency.internal.DependencyApi;
import com.kochava.core.job.dependency.internal.DependencyConfig;
import com.kochava.core.job.dependency.internal.DependencyConfigApi;
import com.kochava.core.job.dependency.internal.DependencyResult;
import com.kochava.core.job.dependency.internal.DependencyResultApi;
import com.kochava.core.job.group.internal.Group;
import com.kochava.core.job.job.internal.JobApi;
import com.kochava.core.job.job.internal.JobType;
import com.kochava.core.log.internal.LogItem;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.log.internal.LoggerApi;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class JobManagerTest
{
    /**
     * Host parameters stamped with the current wall-clock time at construction; the tests never
     * read that time back.
     */
    static final class Host extends JobHostParameters
    {
        Host()
        {
            super(System.currentTimeMillis());
        }
    }

    /**
     * A caller's job: records its starts, and completes when the test says so.
     */
    final class TestJob implements JobApi<Host>
    {
        final String id;
        final JobType type;
        final String orderId;
        final List<String> dependencies;
        /**
         * Set only by initialize; complete() dereferences it, so a job must have been initialized
         * by the manager before a test completes it.
         */
        JobParameters<Host> parameters;
        /**
         * Compared against the test thread and against other items' threads to show where the
         * manager runs initialization.
         */
        Thread initializeThread;
        /**
         * Counts every initialize call; a cancelled persistent job is initialized a second time,
         * which cancelAndShutdown checks as 2.
         */
        int initializeCount = 0;
        int cancelCount = 0;
        /**
         * Drives isPending: false until start, and cancel sets it false again so the job reads as
         * pending once more.
         */
        boolean started = false;
        boolean completed = false;

        /**
         * Dependency ids may name jobs, groups or dependencies, or an id that matches nothing, as
         * "not-an-item" does in the first test.
         */
        TestJob(final String id, final JobType type, final String orderId, final String... dependencies)
        {
            this.id = id;
            this.type = type;
            this.orderId = orderId;
            this.dependencies = Arrays.asList(dependencies);
        }

        /**
         * Posts the completed flag and the listener callback onto the primary thread, then waits
         * on drain so the manager's reaction, such as starting waiting jobs, has happened before
         * the caller asserts.
         */
        void complete() throws InterruptedException
        {
            parameters.taskManager.runOnPrimaryThread(() -> {
                completed = true;
                parameters.jobListener.onJobCompleted(this);
            });
            drain();
        }

        @NonNull @Override public JobType getType() { return type; }
        @NonNull @Override public String getOrderId() { return orderId; }
        @Override public boolean isPending() { return !started; }
        /**
         * Never waits for dependencies, so resumeFromWaitForDependencies and update have nothing
         * to do.
         */
        @Override public boolean isWaitingForDependencies() { return false; }
        @Override public void resumeFromWaitForDependencies() { }
        @NonNull @Override public String getId() { return id; }
        @NonNull @Override public List<String> getDependencies() { return dependencies; }
        @Override public void update(final boolean dependenciesMet) { }
        @Override public boolean isCompleted() { return completed; }

        @Override
        public void start()
        {
            started = true;
            // Appends to the test-wide list, whose order the tests compare against the expected
            // start sequence.
            startedIds.add(id);
        }

        @Override
        public void initialize(@NonNull final JobParameters<Host> jobParameters)
        {
            parameters = jobParameters;
            initializeThread = Thread.currentThread();
            initializeCount++;
        }

        @Override
        public void cancel()
        {
            cancelCount++;
            // Clearing started makes isPending true again, so a persistent job kept after cancel
            // can be started again.
            started = false;
        }
    }

    /**
     * A caller's dependency: completed when the test sets it.
     */
    static final class TestDependency implements DependencyApi<Host>
    {
        /**
         * Volatile because the test thread sets it while the manager reads it from its own thread,
         * which is not the test thread.
         */
        volatile boolean met = false;
        Thread initializeThread;

        @Override public boolean isMet() { return met; }
        @Override public void update() { }
        /**
         * Every instance shares this fixed id, which is the string the groups and jobs in the
         * tests list as a dependency.
         */
        @NonNull @Override public String getId() { return "dependency"; }
        @NonNull @Override public List<String> getDependencies() { return Collections.emptyList(); }
        @Override public void initialize(@NonNull final JobParameters<Host> jobParameters) { initializeThread = Thread.currentThread(); }
        @Override public void update(final boolean dependenciesMet) { }
        @Override public void cancel() { }
        /**
         * Completion mirrors met, so setting met and calling manager.update is what lets a group
         * waiting on it complete.
         */
        @Override public boolean isCompleted() { return met; }
    }

    /**
     * Synchronized because jobs append from callbacks the manager makes off the test thread while
     * the test thread reads the list.
     */
    private final List<String> startedIds = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logged = Collections.synchronizedList(new ArrayList<>());
    private final LoggerApi logger = Logger.build();
    private TaskManagerApi taskManager;
    private JobManager<Host> manager;

    @Before
    public void setUp()
    {
        // TRACE lets every message through to the listener, including the one
        // startsJobsAsTheirDependenciesComplete searches for.
        logger.setLogLevel(Logger.TRACE);
        logger.setLogListener((LogItem item) -> logged.add(item.msgString));
        taskManager = TaskManager.build();
        // A fresh manager per test, cast to JobManager so the tests can read its jobList,
        // dependencyList and groupList directly.
        manager = (JobManager<Host>)JobManager.build(taskManager, new Host());
    }

    /**
     * Returns once a task posted behind all earlier primary-thread work has run; the 2-second
     * await fails the test instead of hanging if the thread stalls.
     */
    private void drain() throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        taskManager.runOnPrimaryThread(done::countDown);
        assertTrue(done.await(2, TimeUnit.SECONDS));
    }

    private Group<Host> group(final String id, final String... dependencies)
    {
        // An empty anonymous subclass is enough to get a working Group with the given dependency
        // ids and its own class logger.
        return new Group<Host>(id, Arrays.asList(dependencies), logger.buildClassLogger("Core", "TestGroup")) { };
    }

    /**
     * Trace: "first" has no dependencies and starts at once; "after" waits on "first"; "job" waits
     * on "group", which waits on the unmet dependency. Completing "first" removes it and starts
     * "after". Meeting the dependency completes the group and then starts "job", even though it
     * also lists the unknown id "not-an-item".
     */
    @Test
    public void startsJobsAsTheirDependenciesComplete() throws Exception
    {
        final TestDependency dependency = new TestDependency();
        final Group<Host> group = group("group", "dependency");
        final TestJob job = new TestJob("job", JobType.Persistent, "", "group", "not-an-item");
        final TestJob first = new TestJob("first", JobType.OneShot, "");
        final TestJob after = new TestJob("after", JobType.OneShot, "", "first");
        manager.queue(dependency);
        manager.queue(group);
        manager.queue(job);
        manager.queue(first);
        manager.queue(after);

        manager.start();
        drain();
        // Initialization runs off the test thread, on one thread shared by jobs and dependencies.
        assertNotSame(Thread.currentThread(), job.initializeThread);
        assertSame(job.initializeThread, dependency.initializeThread);
        assertSame(job.initializeThread, after.initializeThread);
        assertEquals(Collections.singletonList("first"), startedIds);

        first.complete();
        assertFalse(manager.jobList.contains(first));
        assertEquals(Arrays.asList("first", "after"), startedIds);

        // Setting met alone starts nothing; manager.update has to be called for the manager to
        // re-check dependencies.
        dependency.met = true;
        manager.update();
        drain();
        assertTrue(group.isCompleted());
        assertEquals(Arrays.asList("first", "after", "job"), startedIds);
        assertTrue(logged.stream().anyMatch(line -> line.startsWith("Updated to complete")));
    }

    /**
     * Jobs with the same non-empty order id run one at a time in queue order, so "b" waits for
     * "a". The empty order id does not serialize "c" and "d".
     */
    @Test
    public void startsOnlyTheFirstJobOfAnOrderId() throws Exception
    {
        final TestJob a = new TestJob("a", JobType.OneShot, "order");
        manager.queue(a);
        manager.queue(new TestJob("b", JobType.OneShot, "order"));
        manager.queue(new TestJob("c", JobType.OneShot, ""));
        manager.queue(new TestJob("d", JobType.OneShot, ""));

        manager.start();
        drain();
        assertEquals(Arrays.asList("a", "c", "d"), startedIds);

        a.complete();
        assertEquals(Arrays.asList("a", "c", "d", "b"), startedIds);
    }

    /**
     * Queuing a second persistent job with id "p" replaces the first in place, leaving 3 entries:
     * the replacement at index 0 and both one-shots "o". Both one-shots stay queued, but the
     * second starts only after the first completes.
     */
    @Test
    public void persistentJobsReplaceTheirIdWhileOneShotsRepeat() throws Exception
    {
        final TestJob replacement = new TestJob("p", JobType.Persistent, "");
        manager.queue(new TestJob("p", JobType.Persistent, ""));
        manager.queue(replacement);
        final TestJob firstOneShot = new TestJob("o", JobType.OneShot, "");
        manager.queue(firstOneShot);
        manager.queue(new TestJob("o", JobType.OneShot, ""));

        manager.start();
        drain();
        assertEquals(3, manager.jobList.size());
        assertSame(replacement, manager.jobList.get(0));
        // Only one job of an ID is started at a time; the repeat waits for the first to complete.
        assertEquals(Arrays.asList("p", "o"), startedIds);

        firstOneShot.complete();
        assertEquals(Arrays.asList("p", "o", "o"), startedIds);
    }

    /**
     * Cancelling the persistent job calls cancel once and initializes it again, keeping it in the
     * list. Cancelling the one-shot removes it. A dependency queued after start appears only after
     * drain. shutdown cancels the remaining job again and empties all three lists.
     */
    @Test
    public void cancelAndShutdown() throws Exception
    {
        final TestJob persistent = new TestJob("p", JobType.Persistent, "");
        final TestJob oneShot = new TestJob("o", JobType.OneShot, "");
        manager.queue(persistent);
        manager.queue(oneShot);
        manager.start();
        drain();

        manager.cancelJobById("p");
        manager.cancelJobById("o");
        drain();
        assertEquals(1, persistent.cancelCount);
        assertEquals(2, persistent.initializeCount);
        assertEquals(1, oneShot.cancelCount);
        assertEquals(Collections.singletonList(persistent), manager.jobList);

        final TestDependency dependency = new TestDependency();
        manager.queue(dependency);
        drain();
        assertSame(dependency, manager.dependencyList.get(0));
        manager.shutdown();
        assertEquals(2, persistent.cancelCount);
        assertTrue(manager.jobList.isEmpty());
        assertTrue(manager.dependencyList.isEmpty());
        assertTrue(manager.groupList.isEmpty());
    }

    @Test
    public void groupCompletesOnlyOnceInitializedAndCancelResetsIt()
    {
        final Group<Host> group = group("group");
        // Updating a group before initialize throws, and the group stays incomplete.
        assertThrows(RuntimeException.class, () -> group.update(true));
        assertFalse(group.isCompleted());

        group.initialize(manager.jobParameters);
        group.update(true);
        assertTrue(group.isCompleted());

        group.cancel();
        assertFalse(group.isCompleted());
    }

    /**
     * Builders built without a delay report -1. A negative delay is clamped to 0 (-500 gives 0 and
     * -200 gives 0), and a positive one is kept as given (250, 300).
     */
    @Test
    public void dependencyBuildersClampDelaysAndMarkNone()
    {
        final DependencyConfigApi config = DependencyConfig.buildDefaultMet();
        assertTrue(config.isDefaultMet());
        assertEquals(-1, config.getDelayMillis());
        assertFalse(DependencyConfig.buildDefaultNotMet().isDefaultMet());
        assertEquals(0, DependencyConfig.buildDefaultMetWithDelay(-500).getDelayMillis());
        assertEquals(250, DependencyConfig.buildDefaultNotMetWithDelay(250).getDelayMillis());

        final DependencyResultApi result = DependencyResult.buildNotMet();
        assertFalse(result.isMet());
        assertEquals(-1, result.getDelayMillis());
        assertTrue(DependencyResult.buildMet().isMet());
        assertEquals(0, DependencyResult.buildNotMetWithDelay(-200).getDelayMillis());
        assertEquals(300, DependencyResult.buildMetWithDelay(300).getDelayMillis());
    }
}
