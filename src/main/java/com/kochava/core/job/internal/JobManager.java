package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.kochava.core.job.dependency.internal.DependencyApi;
import com.kochava.core.job.group.internal.GroupApi;
import com.kochava.core.job.job.internal.JobApi;
import com.kochava.core.job.job.internal.JobListener;
import com.kochava.core.job.job.internal.JobType;
import com.kochava.core.task.manager.internal.TaskManagerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A job management system that allows for jobs to defer their execution until their dependencies
 * have been satisfied.
 * <p>
 * Dependencies, groups, and jobs are identified by their IDs. A job lists the IDs it depends on via
 * {@link JobApi#getDependencies()}.
 * <p>
 * These jobs are placed into a queue which is only satisfied when all dependencies are completed.
 * <p>
 * Once all dependencies have been met the jobs are started.
 */
@AnyThread
public final class JobManager<JobHostParametersType extends JobHostParameters>
	implements JobManagerApi<JobHostParametersType>,
	           JobListener<JobHostParametersType>
{
	// Never changing
	@VisibleForTesting @NonNull public final JobParameters<JobHostParametersType> jobParameters;
	/**
	 * Groups, dependencies and persistent jobs stay unique by ID, as queuing replaces a match; one
	 * shot jobs may repeat an ID. Change these only under lock.
	 */
	@VisibleForTesting @NonNull public final List<GroupApi<JobHostParametersType>> groupList = new ArrayList<>();
	@VisibleForTesting @NonNull public final List<JobApi<JobHostParametersType>> jobList = new ArrayList<>();
	@VisibleForTesting @NonNull public final List<DependencyApi<JobHostParametersType>> dependencyList = new ArrayList<>();

	// Lock
	private final Object lock = new Object();

	// State
	private volatile boolean running = false;

	@NonNull
	public static <JobHostParametersType extends JobHostParameters>
		JobManagerApi<JobHostParametersType> build(
			@NonNull final TaskManagerApi taskManager,
			@NonNull final JobHostParametersType jobHostParameters)
	{
		return new JobManager<>(taskManager, jobHostParameters);
	}

	private JobManager(
		@NonNull final TaskManagerApi taskManager,
		@NonNull final JobHostParametersType jobHostParameters)
	{
		// Passing this as the job listener routes job completions back to onJobCompleted.
		this.jobParameters = new JobParameters<>(taskManager, jobHostParameters, this);
	}

	/**
	 * Initializes all known dependencies, groups, and jobs.
	 */
	private void initializeItems() {
		// Must run before evaluateJobs, since Group.update throws when its state changes before
		// initialize.
		synchronized (lock) {
			// Initialize all dependencies.
			for (final DependencyApi<JobHostParametersType> dependency : dependencyList) {
				dependency.initialize(jobParameters);
			}

			// Initialize all groups.
			for (final GroupApi<JobHostParametersType> group : groupList) {
				group.initialize(jobParameters);
			}

			// Initialize all jobs.
			for (final JobApi<JobHostParametersType> job : jobList) {
				job.initialize(jobParameters);
			}
		}
	}

	/**
	 * Runs through all queued groups and persistent jobs to evaluate their dependencies based on
	 * the completed state of dependencies, groups, or jobs. Bounded to 100 passes.
	 */
	private void evaluateJobs() {
		// Resolves items in dependency order. Example: group G needs persistent job J, and J needs
		// dependency D. D is recorded before the loop, pass 1 evaluates J, and pass 2 evaluates G
		// using J's new state.
		synchronized (lock) {
			// IDs of all known items.
			final Map<String, Boolean> allIds = new HashMap<>();

			// Completed state by ID of the items evaluated so far.
			final Map<String, Boolean> updatedIds = new HashMap<>();

			// A list of items to evaluate for dependency resolution.
			final List<JobItemApi<JobHostParametersType>> jobItemList = new ArrayList<>();

			// Update groups, dependencies, and jobs depending on state.
			collectJobItems(allIds, updatedIds, jobItemList);

			// Continue evaluating until there are none remaining or 100 passes have run.
			int passes = 0;
			// Items in a dependency cycle never become ready, so the cap ends the loop; items left
			// after 100 passes are not updated this round.
			while (jobItemList.size() > 0 && passes < 100) {
				passes += 1;

				// Evaluate the items whose known dependencies have all been evaluated.
				final List<JobItemApi<JobHostParametersType>> evaluatedItems = updateReadyItems(allIds, updatedIds, jobItemList);

				// Remove the items that were evaluated.
				jobItemList.removeAll(evaluatedItems);
			}
		}
	}

	private void collectJobItems(
		final Map<String, Boolean> allIds,
		final Map<String, Boolean> updatedIds,
		final List<JobItemApi<JobHostParametersType>> jobItemList)
	{
		// Dependencies are recorded before any pass, so items needing only dependencies resolve on
		// the first pass.
		for (final DependencyApi<JobHostParametersType> dependency : dependencyList) {
			// Dependencies are always updated as met; they decide their own completed state.
			dependency.update(true);

			// Record the known ID.
			allIds.put(dependency.getId(), Boolean.TRUE);

			// Purposely asking for it after updating.
			updatedIds.put(dependency.getId(), dependency.isCompleted());
		}

		for (final GroupApi<JobHostParametersType> group : groupList) {
			// Record the known ID.
			allIds.put(group.getId(), Boolean.TRUE);

			jobItemList.add(group);
		}

		// Persistent jobs are evaluated; one shot jobs count as not completed while queued.
		for (final JobApi<JobHostParametersType> job : jobList) {
			// Record the known ID.
			allIds.put(job.getId(), Boolean.TRUE);

			// A queued one shot job always counts as not completed, so its dependents wait until
			// onJobCompleted removes it.
			if (job.getType() == JobType.OneShot) {
				updatedIds.put(job.getId(), Boolean.FALSE);
			}
			else if (job.getType() == JobType.Persistent) {
				jobItemList.add(job);
			}
		}
	}

	private List<JobItemApi<JobHostParametersType>> updateReadyItems(
		final Map<String, Boolean> allIds,
		final Map<String, Boolean> updatedIds,
		final List<JobItemApi<JobHostParametersType>> jobItemList)
	{
		final List<JobItemApi<JobHostParametersType>> readyItems = new ArrayList<>();

		// Go through each item and update its state.
		jobsLoop:
		for (final JobItemApi<JobHostParametersType> jobItem : jobItemList) {
			boolean dependenciesMet = true;

			for (final String dependencyId : jobItem.getDependencies()) {
				// allIds holds every known ID; updatedIds holds only those already evaluated.
				final Boolean knownState = allIds.get(dependencyId);
				final Boolean completedState = updatedIds.get(dependencyId);

				// An ID that names no item of this manager counts as met.
				if (knownState == null) {
					// Unknown dependency, disregard and move along.
				}
				else {
					// Skips the item without adding it to readyItems, so it stays for the next pass
					// even if an earlier dependency was already not completed.
					if (completedState == null) {
						// The dependency has not been evaluated yet, so leave this item for a
						// later pass.
						continue jobsLoop;
					}
					else if (!completedState) {
						// The dependency is not completed.
						dependenciesMet = false;
					}
				}
			}

			// Update the item with whether all of its dependencies are completed.
			jobItem.update(dependenciesMet);

			// Record the completed state.
			updatedIds.put(jobItem.getId(), jobItem.isCompleted());

			readyItems.add(jobItem);
		}

		return readyItems;
	}

	private void removeGroupById(@NonNull final String id) {
		// Walks backwards so remove(i) does not shift indices still to visit; every match is
		// removed.
		for (int i = groupList.size() - 1; i >= 0; i--) {
			if (id.equals(groupList.get(i).getId())) {
				groupList.remove(i);
			}
		}
	}

	private void removeDependencyById(@NonNull final String id) {
		for (int i = dependencyList.size() - 1; i >= 0; i--) {
			if (id.equals(dependencyList.get(i).getId())) {
				dependencyList.remove(i);
			}
		}
	}

	private void removeJobById(@NonNull final String id) {
		for (int i = jobList.size() - 1; i >= 0; i--) {
			if (id.equals(jobList.get(i).getId())) {
				jobList.remove(i);
			}
		}
	}

	private void addJob(@NonNull final JobApi<JobHostParametersType> job) {
		// Only Persistent and OneShot jobs are added. A persistent job replaces any job with its
		// ID; one shot jobs are appended even on a repeated ID.
		switch (job.getType()) {
			case Persistent: {
				removeJobById(job.getId());
				jobList.add(job);
				break;
			}
			case OneShot: {
				jobList.add(job);
				break;
			}
		}
	}

	/**
	 * Starts all {@link JobType#Persistent} and {@link JobType#OneShot} that have not been
	 * completed if the {@link JobApi#getOrderId()} is unique and its dependencies
	 * {@link JobApi#getDependencies()} are all completed.
	 */
	private void startPendingJobs() {
		// Candidates are picked in list order before dependencies are checked. Example: if A and B
		// share order ID "x" and A's dependencies are unmet, B still waits. An empty order ID
		// never blocks another job.
		synchronized (lock) {
			final Map<String, Boolean> startingIds = new HashMap<>();
			final Map<String, Boolean> startingOrderIds = new HashMap<>();
			final List<JobApi<JobHostParametersType>> startingJobsList = new ArrayList<>();

			// Only the first not completed job of a given ID or non-empty order ID is considered.
			for (final JobApi<JobHostParametersType> job : jobList) {
				if (job.isCompleted()) {
					continue;
				}

				final String id = job.getId();
				final String orderId = job.getOrderId();

				if (startingIds.containsKey(id)) {
					continue;
				}

				if (startingOrderIds.containsKey(orderId)) {
					continue;
				}

				startingJobsList.add(job);
				startingIds.put(id, Boolean.TRUE);

				if (!orderId.isEmpty()) {
					startingOrderIds.put(orderId, Boolean.TRUE);
				}
			}

			// Evaluate starting jobs.
			startEligibleJobs(startingJobsList);
		}
	}

	private void startEligibleJobs(@NonNull final List<JobApi<JobHostParametersType>> startingJobsList) {
		final Map<String, Boolean> dependencyStateMap = getDependencyStates();
		final Map<String, Boolean> jobStateMap = getJobStates();
		final Map<String, Boolean> groupStateMap = getGroupStates();

		// If all the jobs dependencies are satisfied then start.
		for (final JobApi<JobHostParametersType> job : startingJobsList) {
			if (!areDependenciesSatisfied(job.getDependencies(), dependencyStateMap, jobStateMap, groupStateMap)) {
				continue;
			}

			// A job neither waiting nor pending is left alone.
			if (job.isWaitingForDependencies()) {
				job.resumeFromWaitForDependencies();
			}
			else if (job.isPending()) {
				job.start();
			}
		}
	}

	@NonNull
	private Map<String, Boolean> getDependencyStates() {
		final Map<String, Boolean> dependencyStateMap = new HashMap<>();

		for (final DependencyApi<JobHostParametersType> dependency : dependencyList) {
			dependencyStateMap.put(dependency.getId(), dependency.isCompleted());
		}
		return dependencyStateMap;
	}

	@NonNull
	private Map<String, Boolean> getJobStates() {
		final Map<String, Boolean> jobStateMap = new HashMap<>();

		for (final JobApi<JobHostParametersType> job : jobList) {
			if (job.getType() == JobType.Persistent) {
				jobStateMap.put(job.getId(), job.isCompleted());
			}
			else if (job.getType() == JobType.OneShot) {
				jobStateMap.put(job.getId(), Boolean.FALSE);
			}
		}
		return jobStateMap;
	}

	@NonNull
	private Map<String, Boolean> getGroupStates() {
		final Map<String, Boolean> groupStateMap = new HashMap<>();

		for (final GroupApi<JobHostParametersType> group : groupList) {
			groupStateMap.put(group.getId(), group.isCompleted());
		}
		return groupStateMap;
	}

	/**
	 * Returns {@code true} if all dependencies are satisfied. Otherwise {@code false}.
	 * <p>
	 * A dependency is satisfied unless it is found in one of the maps as not completed.
	 *
	 * @param dependencyIdList The list of dependency IDs.
	 * @param dependencyMap    The completed state of the known dependencies.
	 * @param jobMap           The completed state of the known jobs.
	 * @param groupMap         The completed state of the known groups.
	 *
	 * @return If all dependencies are satisfied, {@code true}. Otherwise, {@code false}.
	 */
	private boolean areDependenciesSatisfied(
		@NonNull final List<String> dependencyIdList,
		@NonNull final Map<String, Boolean> dependencyMap,
		@NonNull final Map<String, Boolean> jobMap,
		@NonNull final Map<String, Boolean> groupMap)
	{
		// An ID found in no map counts as satisfied; an ID found in several maps must be completed
		// in each.
		for (final String dependencyId : dependencyIdList) {
			final Boolean dependencyState = dependencyMap.get(dependencyId);
			if (dependencyState != null && !dependencyState) {
				return false;
			}

			final Boolean jobIdState = jobMap.get(dependencyId);
			if (jobIdState != null && !jobIdState) {
				return false;
			}

			final Boolean groupIdState = groupMap.get(dependencyId);
			if (groupIdState != null && !groupIdState) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Starts processing: initializes all queued items and starts the jobs whose dependencies
	 * are met.
	 */
	@Override
	public void start() {
		synchronized (lock) {
			// Set under lock before posting, so a second start does nothing; the posted task
			// checks again in case shutdown ran in between.
			if (running) {
				return;
			}
			running = true;
		}

		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				if (!running) {
					return;
				}
			}

			// Initialize all items.
			initializeItems();

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		});
	}

	/**
	 * Ensures all jobs are stopped and removed and clears the job queue.
	 */
	@Override
	public void shutdown() {
		// Runs at once on the calling thread, not posted. Afterwards start may run again with
		// empty lists.
		synchronized (lock) {
			running = false;

			for (final JobApi<JobHostParametersType> job : jobList) {
				job.cancel();
			}

			jobList.clear();

			for (final GroupApi<JobHostParametersType> group : groupList) {
				group.cancel();
			}

			groupList.clear();

			for (final DependencyApi<JobHostParametersType> dependency : dependencyList) {
				dependency.cancel();
			}

			dependencyList.clear();
		}
	}

	@Override
	public void update() {
		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				if (!running) {
					return;
				}
			}

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		});
	}

	@Override
	public void queue(@NonNull final JobItemApi<JobHostParametersType> jobItem) {
		// Groups are checked first, so an item implementing several of these interfaces is queued
		// as a group; anything else is dropped.
		if (jobItem instanceof GroupApi) {
			queueGroup((GroupApi)jobItem);
		}
		else if (jobItem instanceof DependencyApi) {
			queueDependency((DependencyApi)jobItem);
		}
		else if (jobItem instanceof JobApi) {
			queueJob((JobApi)jobItem);
		}
	}

	@Override
	public void queueGroup(@NonNull final GroupApi<JobHostParametersType> group) {
		synchronized (lock) {
			// Before start, items are only stored; start initializes them all.
			if (!running) {
				removeGroupById(group.getId());
				groupList.add(group);
				return;
			}
		}

		// While running, list changes and initialize happen on the primary thread. If shutdown
		// runs first, the group is still stored but stays uninitialized until the next start.
		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				removeGroupById(group.getId());
				groupList.add(group);

				if (!running) {
					return;
				}

				group.initialize(jobParameters);
			}

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		});
	}

	@Override
	public void queueDependency(@NonNull final DependencyApi<JobHostParametersType> dependency) {
		synchronized (lock) {
			if (!running) {
				removeDependencyById(dependency.getId());
				dependencyList.add(dependency);
				return;
			}
		}

		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				removeDependencyById(dependency.getId());
				dependencyList.add(dependency);

				if (!running) {
					return;
				}

				dependency.initialize(jobParameters);
			}

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		});
	}

	@Override
	public void queueJob(@NonNull final JobApi<JobHostParametersType> job) {
		synchronized (lock) {
			if (!running) {
				addJob(job);
				return;
			}
		}

		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				// Persistent jobs replace any queued job with the same ID.
				addJob(job);

				if (!running) {
					return;
				}

				job.initialize(jobParameters);
			}

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		});
	}

	@Override
	public void cancelJobById(@NonNull final String jobId) {
		jobParameters.taskManager.runOnPrimaryThread(() -> {
			synchronized (lock) {
				// Cancel requests made while not running are dropped.
				if (!running) {
					return;
				}

				// One shot jobs are removed; persistent jobs are initialized again.
				final List<JobApi<JobHostParametersType>> cancelledJobList = new ArrayList<>();

				for (final JobApi<JobHostParametersType> job : jobList) {
					if (job.getId().equals(jobId)) {
						job.cancel();

						if (job.getType() == JobType.OneShot) {
							cancelledJobList.add(job);
						}
						else if (job.getType() == JobType.Persistent) {
							// A persistent job stays queued and is initialized again after cancel.
							job.initialize(jobParameters);
						}
					}
				}

				// Removed after the loop, since removing while iterating jobList would throw
				// ConcurrentModificationException.
				jobList.removeAll(cancelledJobList);
			}
		});
	}

	/**
	 * Called when a job has completed. One shot jobs are removed, then all items are evaluated
	 * again and the jobs whose dependencies are met are started.
	 *
	 * @param job     The completed job.
	 */
	@Override
	@WorkerThread
	public void onJobCompleted(@NonNull final JobApi<JobHostParametersType> job) {
		// Runs on the calling thread under the lock; evaluateJobs and startPendingJobs take the
		// same lock again, which Java monitors allow.
		synchronized (lock) {
			// Ignore if shut down.
			if (!running) {
				return;
			}

			// Remove the job if it is a one shot.
			if (job.getType() == JobType.OneShot) {
				jobList.remove(job);
			}

			// Update the jobs in the job queue.
			evaluateJobs();

			// Run the jobs that have dependencies met.
			startPendingJobs();
		}
	}

	/**
	 * Checks whether all dependencies of a job are met.
	 *
	 * @param job     The job to check.
	 *
	 * @return If the dependencies are met and the job can be executed, {@code true}.
	 * Otherwise, {@code false}.
	 */
	@Override
	public boolean isDependenciesMet(@NonNull final JobApi<JobHostParametersType> job) {
		synchronized (lock) {
			return areDependenciesSatisfied(
				job.getDependencies(),
				getDependencyStates(),
				getJobStates(),
				getGroupStates());
		}
	}
}
