package tv.telnotec.tim.banca.virtual.utils.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Utility class for getting information about threads and performing operations
 */
@Singleton
public class ThreadUtils {
    public static ThreadFactory getNamedThreadFactory(final String name) {
        return new ThreadFactory() {
            // Plain int shared by all threads this factory creates, so names are only unique while
            // creation is not concurrent.
            private int count = 0;

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                // Example: name "BackgroundExecutor" gives threads "BackgroundExecutor-Thread-0",
                // "-Thread-1" and so on.
                thread.setName(name + "-Thread-" + count++);
                return thread;
            }
        };
    }
    
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private static final Handler _uiHandler = new Handler(Looper.getMainLooper());

    //
    // Instance methods
    //
    
    @Inject
    public ThreadUtils() {
    }
    
    /**
     * @return whether you are on the UI thread
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the specified runnable on the UI thread.
     * If you are on the UI thread, the runnable will run synchronously.
     * Otherwise, it is posted to a handler for execution.
     */
    public void runOnUiThread(Runnable action) {
        // Running inline on the UI thread keeps the action's effects ordered before the caller's
        // next line.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.run();
        } else {
            _uiHandler.post(action);
        }
    }

    /**
     * Runs the specified Runnable on the UI thread, possibly after a delay.
     *
     * @param action the Runnable to call
     * @param delay set to zero to post on the next loop
     * @param replace whether to replace a Runnable that is already pending (based on object equality)
     */
    public void postOnUiThread(Runnable action, long delay, boolean replace) {
        // Replace (if requested)
        if (replace) {
            // Removes every pending post of this exact Runnable on the shared handler, including
            // ones posted elsewhere.
            _uiHandler.removeCallbacks(action);
        }

        // Post (delayed or immediate, depending on the delay)
        if (delay > 0) {
            // Zero or negative delays fall through to a plain post.
            _uiHandler.postDelayed(action, delay);
        } else {
            _uiHandler.post(action);
        }
    }

    /**
     * Posts a runnable to the given view's message queue.
     */
    public void post(View view, Runnable task) {
        // The task only runs once the view is attached or later drained; it is not forced onto the
        // UI thread handler used here.
        view.post(task);
    }

    /**
     * Unschedules a task from executing on the UI thread
     */
    public void removeUiThreadRunnable(Runnable task) {
        _uiHandler.removeCallbacks(task);
    }

}
