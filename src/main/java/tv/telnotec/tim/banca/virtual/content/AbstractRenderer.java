package tv.telnotec.tim.banca.virtual.content;

import android.graphics.Rect;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HorizontalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.foliomodel.VerticalJustification;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Holds at most one pending render task. Repeated render requests share that task until it
 * completes, fails or is cancelled.
 */
public abstract class AbstractRenderer {
    private final PrioritizedTaskScheduler<LoadPriority> _taskScheduler;
    private LoadPriority _loadPriority = null;
    private ListenableFutureTask<RefCountedBitmap> _renderTask = null;

    public AbstractRenderer(PrioritizedTaskScheduler<LoadPriority> taskScheduler) {
        _taskScheduler = taskScheduler;
    }

    public synchronized ListenableFuture<RefCountedBitmap> renderAsync(FutureCallback<RefCountedBitmap> callback) {
        if(_loadPriority == null) {
            // The priority must be set before the first render, because scheduling needs one.
            throw new IllegalStateException("A LoadPriority was never set for this Renderer!");
        }

        ListenableFutureTask<RefCountedBitmap> result;

        /*
         * If we already have a task scheduled, re-use it unless it has failed or has completed
         * in which case we are free to reschedule.
         * 
         * Otherwise, create, schedule, and register our callback with a task that will run on the
         * background thread. Hold onto the task so we can just return it in the case the caller
         * gets here before the render has completed.
         */
        if(_renderTask != null) {
            // A caller's callback is also attached when an existing task is reused.
            result = _renderTask;
            if(callback != null) {
                Futures.addCallback(result, callback, MoreExecutors.directExecutor());
            }
        }
        else {
            result = ListenableFutureTask.create(new Callable<RefCountedBitmap>() {
                public RefCountedBitmap call() throws Exception {
                    return render();
                }
            });

            /*
             * Perpetually keep a listener attached that can monitor the task completion and reset
             * the internal task reference accordingly as failures and completions happen.
             */
            Futures.addCallback(result, new FutureCallback<RefCountedBitmap>() {
                public void onSuccess(RefCountedBitmap result) {
                    // Clearing the task reference on completion lets the next renderAsync start a
                    // fresh render instead of returning the finished future.
                    clearRenderTask();
                }

                public void onFailure(Throwable failure) {
                    clearRenderTask();
                }
            }, MoreExecutors.directExecutor());

            /*
             * The special callback the user cares about is effectively forwarded on and does not
             * prevent other renders from being scheduled or executing, nor does it know anything
             * about those jobs.
             */
            if(callback != null) {
                Futures.addCallback(result, callback, MoreExecutors.directExecutor());
            }

            // The reference is stored only after scheduling, all under the object lock, so
            // concurrent callers cannot create a second task.
            _taskScheduler.schedule(result, _loadPriority);
            _renderTask = result;
        }

        return result;
    }

    public synchronized void setLoadPriority(LoadPriority loadPriority) {
        if(loadPriority != this._loadPriority) {
            if(_renderTask != null) {
                // A pending task is handed to the scheduler again with the new priority; a task
                // that has not started yet is not re-run.
                _taskScheduler.schedule(_renderTask, loadPriority);
            }
            this._loadPriority = loadPriority;
        }
    }

    /**
     * @return True if the render has the opportunity to update its content based on the viewport
     * being changed.
     */
    public boolean isViewportScalable() {
        // Subclasses that return true are expected to act on setViewport and setScalingFactor; the
        // defaults here do nothing.
        return false;
    }

    public void setScalingFactor(float scalingFactorX, float scalingFactorY) {}

    public void setViewport(Rect viewportRectangle) {}

    /**
     * @return The viewport this renderer is currently being rendered at.
     */
    public Rect getViewport() {
        return null;
    }

    public void setContentDeclaredSize(Dimension contentDeclaredSize) {}

    public void setScalingBehavior(ScalingBehavior scalingBehavior) {}

    public void unload() {}

    public abstract RefCountedBitmap render() throws InterruptedException,ExecutionException, OutOfMemoryError;

    public void setWindowSize(Dimension size) {}

    public void setHorizontalJustification(HorizontalJustification horizontalJustification) {}

    public void setVerticalJustification(VerticalJustification verticalJustification) {}

    /**
     * Cancels the scheduled render task, if any.
     */
    public synchronized void cancel() {
        if(_renderTask != null) {
            // Passing true interrupts the render thread if it has started. Cancelling also fires
            // onFailure, which clears the reference too.
            _renderTask.cancel(true);
        }

        _renderTask = null;
    }

    /**
     * Clears the internal Renderer scheduled task reference.
     */
    private synchronized void clearRenderTask() {
        _renderTask = null;
    }
}
