/*
 * Runs submitted tasks on a cached thread pool owned by a bound Android service and tracks which
 * tasks are currently running. execute and connectToAndroidService share _service and _connecting
 * under the executor's monitor. While _service is null, tasks go into _queue, and a bind starts
 * only when _connecting shows none is under way.
 */
package tv.telnotec.tim.banca.virtual.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Executor that runs tasks in a bound background service, queueing them until the service is connected.
 */
public final class AndroidServiceExecutor implements Executor {
	private BlockingQueue<Runnable> _queue = new LinkedBlockingQueue<Runnable>();
	private Context _context;
	private ServiceConnection _serviceConnection;
	/**
	 * This set is synchronized because tasks remove themselves from pool threads while execute
	 * adds to it from the caller's thread.
	 */
	private Set<Runnable> _runningTasks = Collections.synchronizedSet(new HashSet<Runnable>());
	private AndroidService _service;
	private boolean _connecting;

	public static final class AndroidService extends Service {
		private Binder _binder;
		private Executor _executor = Executors.newCachedThreadPool();

		@Override
		public IBinder onBind(Intent intent) {
			return _binder;
		}

		public void execute(Runnable task) {
			_executor.execute(task);
		}

		public class Binder extends android.os.Binder {
		}
	}

	@Override
	public synchronized void execute(final Runnable task) {
		if (_service != null) {
			_runningTasks.add(task);
			// The wrapper removes the task in a finally block, so the task leaves _runningTasks
			// even when it throws.
			_service.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						_runningTasks.remove(task);
					}
				}
			});
		} else {
			_queue.add(task);
			if (!_connecting) {
				connectToAndroidService();
			}
		}
	}

	private synchronized void connectToAndroidService() {
		if (_service == null) {
			// BIND_AUTO_CREATE starts the service if needed. A false return throws
			// IllegalStateException out of execute after the task has already been queued.
			if (!_context.bindService(new Intent(_context, AndroidService.class), _serviceConnection, Context.BIND_AUTO_CREATE)) {
				throw new IllegalStateException("Unable to bind to background service!");
			}
			_connecting = true;

		}
	}

}
