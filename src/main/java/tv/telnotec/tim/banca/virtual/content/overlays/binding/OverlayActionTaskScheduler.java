/*
 * Caps how many overlay-action runnables run at once on a supplied Executor and parks the rest in
 * a FIFO queue. A started runnable is wrapped in a ListenableFutureTask whose listener fires on
 * completion or cancellation, removes the runnable from _runningTasks and _runnableToWrapper, and
 * pulls the next queued entry through schedule. Both collections are keyed by the Runnable itself
 * and must be updated together. Each scheduler method synchronizes on the instance, so listener
 * callbacks on worker threads take the same lock.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;

/**
 * This class limits how many tasks can be run at any one time. When a task
 * completes it will automatically start queued tasks. Requested tasks may
 * also be cancelled by providing an id when scheduling them and then
 * calling functions like {@link OverlayActionTaskScheduler#cancelTasksById(String) cancelTasksById(String)}.
 */
class OverlayActionTaskScheduler {

	/**
	 * A runnable that arrived while every slot was busy, kept with the id and event used to match
	 * it for cancellation.
	 */
	private static final class QueuedRunnable {
		final Runnable runnable;
		final String id;
		final OnEventOverlayBinding.Type event;

		QueuedRunnable(Runnable runnable, String id, OnEventOverlayBinding.Type event) {
			this.runnable = runnable;
			this.id = id;
			this.event = event;
		}
	}

	/**
	 * Ties the started future to its id and event; cancel(true) also interrupts the worker if the
	 * task is already running.
	 */
	private static final class Wrapper {
		final ListenableFutureTask<Void> task;
		final String id;
		final OnEventOverlayBinding.Type event;

		Wrapper(ListenableFutureTask<Void> task, String id, OnEventOverlayBinding.Type event) {
			this.task = task;
			this.id = id;
			this.event = event;
		}

		void cancel() {
			task.cancel(true);
		}
	}

	private final Executor _executor;
	private final int _maxSimultaneousTasks;

	private final BlockingQueue<QueuedRunnable> _queue = new LinkedBlockingQueue<>();
	private final Set<Runnable> _runningTasks = new LinkedHashSet<>();

	private boolean _isPaused = false;
	private Map<Runnable, Wrapper> _runnableToWrapper = new LinkedHashMap<>();

	public OverlayActionTaskScheduler(Executor executor, int maxSimultaneousTasks) {
		if (maxSimultaneousTasks < 1) {
			throw new IllegalArgumentException("Must be able to run at least 1 task!");
		}
		_executor = executor;
		_maxSimultaneousTasks = maxSimultaneousTasks;
	}

	public synchronized void schedule(Runnable r, String id, OnEventOverlayBinding.Type type) {
		if (hasCapacityToRun() && !_isPaused) {
			Wrapper w = wrap(r, id, type);
			// Entries are recorded before execute so that a task which finishes at once still
			// finds them for its completion listener to remove.
			_runnableToWrapper.put(r, w);
			_runningTasks.add(r);
			_executor.execute(w.task);
		} else {
			if (!_queue.offer(new QueuedRunnable(r, id, type))) {
				DpsLog.e(DpsLogCategory.OVERLAYS, "Bindings - Failed to schedule runnable for '%s'", id);
			}
		}
	}

	public synchronized void cancelTasksById(String id) {
		for (Iterator<QueuedRunnable> it = _queue.iterator(); it.hasNext(); ) {
			QueuedRunnable qr = it.next();
			if (qr.id.equals(id)) {
				it.remove();
			}
		}
		// Cancels wait until the iteration ends because each cancel runs the listener on this
		// thread, which may start a queued task and add to _runningTasks mid-iteration.
		List<Wrapper> toCancel = new ArrayList<>();
		for (Iterator<Runnable> it = _runningTasks.iterator(); it.hasNext(); ) {
			Runnable r = it.next();
			Wrapper w = _runnableToWrapper.get(r);
			if (w != null && w.id.equals(id)) {
				_runnableToWrapper.remove(r);
				it.remove();
				toCancel.add(w);
			}
		}
		for (Wrapper w : toCancel) {
			w.cancel();
		}
	}

	public synchronized void cancelTasksByIdAndEventType(String id, OnEventOverlayBinding.Type type) {
		for (Iterator<QueuedRunnable> it = _queue.iterator(); it.hasNext(); ) {
			QueuedRunnable qr = it.next();
			if (qr.id.equals(id) && qr.event == type) {
				it.remove();
			}
		}
		List<Wrapper> toCancel = new ArrayList<>();
		for (Iterator<Runnable> it = _runningTasks.iterator(); it.hasNext(); ) {
			Runnable r = it.next();
			Wrapper w = _runnableToWrapper.get(r);
			if (w != null && w.id.equals(id) && w.event == type) {
				_runnableToWrapper.remove(r);
				it.remove();
				toCancel.add(w);
			}
		}
		for (Wrapper w : toCancel) {
			w.cancel();
		}
	}

	public synchronized void cancelAll() {
		// The queue is cleared first so the listeners fired by each cancel below find nothing to
		// start, and the running set is not refilled while it is being iterated.
		_queue.clear();
		for (Iterator<Runnable> it = _runningTasks.iterator(); it.hasNext(); ) {
			Wrapper w = _runnableToWrapper.get(it.next());
			it.remove();
			if (w != null) {
				w.cancel();
			}
		}
		_runnableToWrapper.clear();
	}

	private synchronized boolean hasCapacityToRun() {
		return _runningTasks.size() < _maxSimultaneousTasks;
	}

	private synchronized void onTaskComplete(Runnable r, String id) {
		_runnableToWrapper.remove(r);
		_runningTasks.remove(r);
		runNextTask();
	}

	private synchronized Wrapper wrap(final Runnable r, final String id, OnEventOverlayBinding.Type type) {
		// The future yields null; directExecutor runs the listener on whichever thread completes
		// or cancels it.
		ListenableFutureTask<Void> f = ListenableFutureTask.create(r, null);
		f.addListener(new Runnable() {

			@Override
			public void run() {
				onTaskComplete(r, id);
			}

		}, MoreExecutors.directExecutor());
		return new Wrapper(f, id, type);
	}

	private synchronized void runNextTask() {
		if (!_isPaused) {
			// Starts one queued task per completion and routes it through schedule so the capacity
			// check applies again; for example, with a limit of 2, A and B running and C queued, A
			// finishing frees a slot and C starts.
			QueuedRunnable qr = _queue.poll();
			if (qr != null) {
				schedule(qr.runnable, qr.id, qr.event);
			}
		}
	}

}
