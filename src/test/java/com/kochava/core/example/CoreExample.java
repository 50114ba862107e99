/*
 * Runs the library end to end under Robolectric and prints what happens rather than asserting it.
 * The run sets up a logger at trace level, an activity monitor watching an activity that is
 * started and stopped, a job manager running one job behind a dependency and a group, and a POST
 * to a local HTTP server that echoes the body back. The monitor and job stages each wait on a
 * CountDownLatch with a timeout and print whether it was reached, and the activity monitor and the
 * job manager share one task manager.
 */
package com.kochava.core.example;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.activity.internal.ActivityMonitor;
import com.kochava.core.activity.internal.ActivityMonitorApi;
import com.kochava.core.activity.internal.ActivityMonitorChangedListener;
import com.kochava.core.job.dependency.internal.DependencyApi;
import com.kochava.core.job.group.internal.Group;
import com.kochava.core.job.internal.JobHostParameters;
import com.kochava.core.job.internal.JobManager;
import com.kochava.core.job.internal.JobManagerApi;
import com.kochava.core.job.internal.JobParameters;
import com.kochava.core.job.job.internal.JobApi;
import com.kochava.core.job.job.internal.JobType;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.log.internal.LoggerApi;
import com.kochava.core.network.internal.NetworkRequest;
import com.kochava.core.network.internal.NetworkResponseApi;
import com.kochava.core.network.internal.NetworkValidateResult;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of the library, run under Robolectric: mvn -B test -Dtest=CoreExample
 */
@RunWith(RobolectricTestRunner.class)
public final class CoreExample
{
    static final class Host extends JobHostParameters
    {
        /**
         * Builds the parameters handed to each job, passing the current epoch milliseconds.
         */
        Host() { super(System.currentTimeMillis()); }
    }

    /**
     * A dependency with ID ready and no dependencies of its own, which reports met and completed
     * from the start.
     */
    static final class Ready implements DependencyApi<Host>
    {
        @Override public boolean isMet() { return true; }
        @Override public void update() { }
        @NonNull @Override public String getId() { return "ready"; }
        @NonNull @Override public List<String> getDependencies() { return Collections.emptyList(); }
        @Override public void initialize(@NonNull final JobParameters<Host> jobParameters) { }
        @Override public void update(final boolean dependenciesMet) { }
        @Override public void cancel() { }
        @Override public boolean isCompleted() { return true; }
    }

    /**
     * A one-shot job with an empty order ID that depends on ready and setup; isPending turns false
     * once start counts the latch down, and isCompleted always returns false.
     */
    static final class SendJob implements JobApi<Host>
    {
        final CountDownLatch started = new CountDownLatch(1);
        @NonNull @Override public JobType getType() { return JobType.OneShot; }
        @NonNull @Override public String getOrderId() { return ""; }
        @Override public boolean isPending() { return started.getCount() > 0; }
        @Override public boolean isWaitingForDependencies() { return false; }
        @Override public void resumeFromWaitForDependencies() { }
        @NonNull @Override public String getId() { return "send"; }
        @NonNull @Override public List<String> getDependencies() { return Arrays.asList("ready", "setup"); }
        @Override public void initialize(@NonNull final JobParameters<Host> jobParameters) { }
        @Override public void update(final boolean dependenciesMet) { }
        @Override public void cancel() { }
        @Override public boolean isCompleted() { return false; }

        @Override
        public void start()
        {
            // Printing the thread name shows which thread the job manager starts the job on.
            System.out.println("job: send started on " + Thread.currentThread().getName());
            started.countDown();
        }
    }

    @Test
    public void run() throws Exception
    {
        // Logging
        final LoggerApi logger = Logger.build();
        logger.setLogLevel(Logger.TRACE);
        // Each log item is printed to standard out.
        logger.setLogListener(item -> System.out.println("log: " + item));
        final ClassLoggerApi log = logger.buildClassLogger("Example", "CoreExample");
        log.info(JsonObject.buildWithString("{\"step\":\"logging\"}"));

        // Activity monitor
        final TaskManagerApi taskManager = TaskManager.build();
        final Application application = RuntimeEnvironment.getApplication();
        final ActivityMonitorApi monitor = ActivityMonitor.build(application, taskManager);
        final CountDownLatch inactive = new CountDownLatch(1);
        monitor.addActivityMonitorChangeListener(new ActivityMonitorChangedListener()
        {
            @Override
            public void onActivityActiveChanged(final boolean isActive)
            {
                System.out.println("monitor: active changed to " + isActive);
                // The latch opens on the first active change of either value.
                inactive.countDown();
            }

            @Override
            public void onActivityResumed(@NonNull final Activity activity)
            {
                System.out.println("monitor: resumed " + activity.getClass().getSimpleName());
            }
        });
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        System.out.println("monitor: active after start = " + monitor.isActivityActive());
        controller.pause().stop();
        // Stopping the only activity should lead to an inactive call; the latch waits up to 5 s
        // for it and prints whether it came.
        System.out.println("monitor: stopped, inactive call in about 3 s: " + inactive.await(5, TimeUnit.SECONDS));

        // Job manager
        final JobManagerApi<Host> jobManager = JobManager.build(taskManager, new Host());
        final SendJob job = new SendJob();
        // The dependency, the group and the job are all queued before start is called.
        jobManager.queueDependency(new Ready());
        // An empty anonymous subclass of Group, giving a node with ID setup that depends on ready.
        jobManager.queueGroup(new Group<Host>("setup", Collections.singletonList("ready"), log) { });
        jobManager.queueJob(job);
        jobManager.start();
        System.out.println("job: started in time = " + job.started.await(2, TimeUnit.SECONDS));

        // Network, against the example's own echo endpoint
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler replies with status 200 and the request body, so the response data should
        // match the posted JSON.
        server.createContext("/", exchange -> {
            final byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final JsonObjectApi body = JsonObject.build();
        body.setString("event", "launch");
        // transmit gets 1 as its first argument and a validate listener that accepts the response
        // only when isResponseOkay is true.
        final NetworkResponseApi response = NetworkRequest.buildPost(application, Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/echo"), body.toJsonElement())
            .transmit(1, (attemptNumber, isResponseOkay, responseData) -> isResponseOkay ? NetworkValidateResult.buildSuccess() : NetworkValidateResult.buildFailure());
        System.out.println("network: status " + response.getStatusCode() + ", data " + response.getData());
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
