package tv.telnotec.tim.banca.virtual.utils.concurrent;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Like {@link TaskScheduler}, runs at most a given number of tasks at once on an executor, but
 * takes the waiting tasks in order of priority: the priority that compares lowest runs first (a
 * null priority ranks as the priority's compareTo(null) says), equal priorities in the order they
 * were scheduled. Scheduling a task that is waiting again moves it to its new priority. With
 * {@link PreemptionOptions#ALLOWED}, a task that ranks before a running one while every slot is
 * taken cancels the running task that ranks last, which its owner may schedule again.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>> {

	public enum PreemptionOptions {
		ALLOWED,
		NOT_ALLOWED
	}

	private final Executor _executor;
	private final int _maxSimultaneousTasks;
	private final PreemptionOptions _preemption;
	/**
	 * Breaks ties between equal priorities, earlier first. Each number is used once, so no two
	 * entries ever compare equal.
	 */
	private long _nextSequence = 0;

	/**
	 * 11 is PriorityQueue's default capacity, given only because this constructor also takes the
	 * comparator.
	 */
	private final PriorityQueue<Entry> _queue = new PriorityQueue<Entry>(11, new Comparator<Entry>() {
		@Override
		public int compare(final Entry lhs, final Entry rhs) {
			return compareEntries(lhs, rhs);
		}
	});
	/**
	 * Keyed by the caller's Runnable, so the same task has at most one running entry.
	 */
	private final Map<Runnable, Entry> _running = new LinkedHashMap<Runnable, Entry>();

	public PrioritizedTaskScheduler(final Executor executor, final int maxSimultaneousTasks) {
		this(executor, maxSimultaneousTasks, PreemptionOptions.NOT_ALLOWED);
	}

	public PrioritizedTaskScheduler(final Executor executor, final int maxSimultaneousTasks, final PreemptionOptions preemption) {
		// With no slot at all, every task would wait forever.
		if (maxSimultaneousTasks < 1) {
			throw new IllegalArgumentException("Must be able to run at least 1 task!");
		}
		_executor = executor;
		_maxSimultaneousTasks = maxSimultaneousTasks;
		_preemption = preemption;
	}

	/**
	 * Runs the task when a slot is free and no waiting task ranks before it; else it waits. A
	 * task already running only takes the new priority.
	 */
	public synchronized void schedule(final Runnable task, final P priority) {
		Entry running = _running.get(task);
		if (running != null) {
			// The entry is not in the queue, so changing it here disturbs no heap order; it only
			// shifts its rank for preemption.
			running.priority = priority;
			return;
		}
		// A PriorityQueue cannot re-rank an element in place, so the old entry is removed. The new
		// one gets a fresh sequence and goes behind equal priorities.
		for (Entry waiting : _queue) {
			if (waiting.task == task) {
				_queue.remove(waiting);
				break;
			}
		}
		_queue.add(new Entry(task, priority, _nextSequence++));
		runNextTasks();
	}

	/**
	 * Cancels every task, waiting or running: a task that is a {@link Future} is cancelled itself,
	 * so that its owner sees it end.
	 */
	public synchronized void cancelAll() {
		// Both collections are emptied before any cancel. A cancelled wrapper's listener runs
		// onTaskComplete on this thread (the lock is reentrant), and it then finds nothing to
		// remove or start.
		List<Entry> all = new ArrayList<Entry>(_queue);
		_queue.clear();
		for (Entry entry : all) {
			cancelTask(entry.task);
		}
		all = new ArrayList<Entry>(_running.values());
		_running.clear();
		for (Entry entry : all) {
			cancel(entry);
		}
	}

	private void runNextTasks() {
		while (!_queue.isEmpty()) {
			if (_running.size() < _maxSimultaneousTasks) {
				start(_queue.poll());
				continue;
			}
			Entry last = lastRunning();
			// Preemption needs the head to rank strictly before the last running task. After a
			// preemption the loop goes round again and starts the head in the freed slot.
			if (_preemption != PreemptionOptions.ALLOWED || compareEntries(_queue.peek(), last) >= 0) {
				return;
			}
			// Its slot is free from here; the cancel's completion may already fill it.
			_running.remove(last.task);
			cancel(last);
		}
	}

	private void start(final Entry entry) {
		// The wrapper is what runs and what gets cancelled; the caller's task stays the map key.
		entry.wrapper = ListenableFutureTask.create(entry.task, null);
		entry.wrapper.addListener(new Runnable() {
			@Override
			public void run() {
				onTaskComplete(entry);
			}
		}, MoreExecutors.directExecutor());
		// Put before execute: on a direct executor the task completes inside execute, and its
		// listener must find this entry to remove.
		_running.put(entry.task, entry);
		_executor.execute(entry.wrapper);
	}

	private synchronized void onTaskComplete(final Entry entry) {
		// Compared by identity: after a preemption and reschedule, a newer entry sits under the
		// same task, and a late completion must not remove it.
		if (_running.get(entry.task) == entry) {
			_running.remove(entry.task);
		}
		runNextTasks();
	}

	private Entry lastRunning() {
		Entry last = null;
		for (Entry entry : _running.values()) {
			if (last == null || compareEntries(entry, last) > 0) {
				last = entry;
			}
		}
		return last;
	}

	private void cancel(final Entry entry) {
		cancelTask(entry.task);
		// A waiting entry has no wrapper yet.
		if (entry.wrapper != null) {
			entry.wrapper.cancel(true);
		}
	}

	private static void cancelTask(final Runnable task) {
		if (task instanceof Future) {
			((Future<?>) task).cancel(true);
		}
	}

	private int compareEntries(final Entry lhs, final Entry rhs) {
		int result;
		if (lhs.priority == null) {
			// Mirrors rhs.compareTo(null) to keep the order antisymmetric. A priority whose
			// compareTo rejects null makes this throw.
			result = rhs.priority == null ? 0 : -rhs.priority.compareTo(null);
		} else {
			result = lhs.priority.compareTo(rhs.priority);
		}
		// Equal priorities fall back to sequence, so entries 3 and 7 at priority 5 run 3 first.
		return result != 0 ? result : Long.compare(lhs.sequence, rhs.sequence);
	}

	private class Entry {
		final Runnable task;
		final long sequence;
		/**
		 * Changed only on a running entry; a waiting one is replaced instead, so the queue's order
		 * stays valid.
		 */
		P priority;
		ListenableFutureTask<Void> wrapper = null;

		Entry(final Runnable task, final P priority, final long sequence) {
			this.task = task;
			this.priority = priority;
			this.sequence = sequence;
		}
	}
}
