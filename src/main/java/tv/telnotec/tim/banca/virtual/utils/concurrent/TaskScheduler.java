package tv.telnotec.tim.banca.virtual.utils.concurrent;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

/**
 * An executor service that limits the number of simultaneous tasks
 * Tasks that exceed this limit will be queued and executed when space is available for them
 */
public class TaskScheduler {
    /**
     * The final executor that all tasks will be sent to
     */
    private final Executor _executor;

    /**
     * The queue that will be used to store tasks that won't be executed right away
     */
    private final BlockingQueue<Runnable> _queue;

    /**
     * Set of all currently running tasks
     */
    private final Set<Runnable> _runningTasks = new LinkedHashSet<Runnable>();

    /**
     * The maximum number of tasks that may run at once
     */
    private final int _maxSimultaneousTasks;

    /**
     * Tasks are not executed when this flag is set
     */
    private boolean _isPaused = false;

    /**
     * Mapping from the original Runnable to the ListenableFuture we're actually running
     * This lets us cancel tasks when a user calls {@link TaskScheduler#cancel(Runnable)}
     */
    private Map<Runnable,ListenableFuture<Void>> _taskToWrapper = new LinkedHashMap<Runnable,ListenableFuture<Void>>();
    
    /**
     * 
     * @param executor the internal executor
     * @param queue the queue to use for pending actions
     * @param maxSimultaneousTasks the number of tasks to run at once
     */
    TaskScheduler(Executor executor, BlockingQueue<Runnable> queue, int maxSimultaneousTasks) {
        // Zero or negative limits are rejected because no task could ever start and the queue
        // would only grow.
        if (maxSimultaneousTasks < 1) {
            throw new IllegalArgumentException("Must be able to run at least 1 task!");
        }
        _executor = executor;
        _queue = queue;
        _maxSimultaneousTasks = maxSimultaneousTasks;
    }

    /**
     * Schedules a task for execution.  If we have less than _maxSimultaneousTasks running and are not paused, this
     * task will run right away.  Otherwise, it goes on the queue.
     */
    public synchronized void schedule(Runnable task) {
        // A task only starts here when below the limit and not paused; otherwise it waits in the
        // queue until a completion or resume pulls it.
        if (hasCapacityToRun() && !_isPaused) {
            ListenableFutureTask<Void> future = wrap(task);
            // Recorded before execution so the completion listener, which runs under this same
            // lock, always finds the entry to remove.
            _taskToWrapper.put(task, future);
            _runningTasks.add(task);
            _executor.execute(future);
        } else {
            // Unbounded queues always accept; a bounded full queue makes add throw
            // IllegalStateException to the caller.
            _queue.add(task);
        }
    }

    /**
     * Starts executing tasks again.
     */
    public synchronized void resume() {
        // Resuming an already running scheduler does nothing, so it never starts an extra queued
        // task.
        if (!_isPaused) {
            return;
        }
        _isPaused = false;
        // Queued tasks are started here until the limit is reached; further ones start as each
        // running task completes.
        while (hasCapacityToRun() && !_queue.isEmpty()) {
            runNextTask();
        }
    }
    
    public synchronized void pause() {
        _isPaused = true;
    }
    
    /**
     * Is this TaskScheduler currently paused?
     */
    public synchronized boolean isPaused() {
        return _isPaused;
    }

    /**
     * Attempts to cancel a running task.
     * If the task is currently running, the task may actually complete.
     * @param task the task to cancel
     * @see {@link ListenableFuture#cancel(boolean)}
     * 
     */
    public synchronized void cancel(Runnable task) {
        ListenableFuture<Void> future = _taskToWrapper.get(task);
        if (future != null) {
            // Only running tasks have a wrapper; a task still in the queue is not found and stays
            // queued.
            future.cancel(true);
        }
    }

    /**
     * Removes all tasks (running and pending).
     * Useful for clearing every pending task when we don't know them individually.
     */
    public synchronized void cancelAll() {
        // Pending tasks are dropped first so the completions triggered by the cancels below find
        // nothing left to start.
        _queue.clear();
        Iterator<Runnable> iter = _runningTasks.iterator();
        while (iter.hasNext()) {
            ListenableFuture<Void> cancel = _taskToWrapper.get(iter.next());
            // Removed before cancel because cancel fires the completion listener on this thread,
            // which also removes the task from the set, and removing through the iterator keeps it
            // valid.
            iter.remove();
            cancel.cancel(true);
        }
    }

    /**
     * @return defensive copy of the tasks that are currently running
     */
    synchronized Set<Runnable> getRunningTasks() {
        return new LinkedHashSet<Runnable>(_runningTasks);
    }

    /**
     * @return true if we have less than _maxSimultaneousTasks running
     */
    synchronized boolean hasCapacityToRun() {
        return _runningTasks.size() < _maxSimultaneousTasks;
    }

    /**
     * Runs on whichever thread completed or cancelled the future, so the lock guards the shared
     * collections.
     */
    private synchronized void onTaskComplete(Runnable task) {
        _taskToWrapper.remove(task);
        _runningTasks.remove(task);
        runNextTask();
    }

    /**
     * Wraps a task so that it will call runNextTask() when it finishes
     */
    private synchronized ListenableFutureTask<Void> wrap(final Runnable task) {
        // The future yields null on success; the task itself carries any result.
        ListenableFutureTask<Void> future = ListenableFutureTask.create(task, null);
        future.addListener(new Runnable() {
            @Override
            public void run() {
                onTaskComplete(task);
            }
        }, MoreExecutors.directExecutor());
        return future;
    }

    /**
     * Takes a task off the queue and schedules it if we're not paused and there's stuff on the queue
     * @see #schedule(Runnable)
     */
    private synchronized void runNextTask() {
        if (!_isPaused) {
            Runnable next = _queue.poll();
            if (next != null) {
                // Goes back through schedule so capacity is rechecked; a task that still cannot
                // run is added back at the tail of the queue.
                schedule(next);
            }
        }
    }
}
