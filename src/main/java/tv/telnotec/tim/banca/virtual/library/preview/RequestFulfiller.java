/*
 * Services one preview request by trying the memory cache synchronously, then a disk load, then a
 * remote load, each scheduled on its own priority scheduler at the best priority among the
 * attached request futures. The first future added starts the work; adding or removing a future
 * that changes the best priority reschedules by creating a new task and cancelling the old one. A
 * listener on each task moves from disk to remote when the disk yields nothing, retries
 * interrupted remote loads, and otherwise completes. Completion gives the bitmap to every future,
 * dispatches the done signal, releases this object's reference and cancels leftover work. All
 * mutable state is guarded by the instance monitor.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import android.os.Process;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;

// Encapsulates the work to service a request for a preview bitmap.
class RequestFulfiller {
    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    /**
     * Dispatched once, from handleCompletion, with the bitmap or null.
     */
    private final SignalFactory.SignalImpl<Result> _doneSignal;
    /**
     * Selects the source in updateCurrentLoadTask; once DONE, add and remove calls return early.
     */
    private State _state = State.INITIALIZED;
    /**
     * A set, so adding the same future twice is rejected; it is cleared on completion.
     */
    private final Set<FolioPreviewProvider.RequestFuture> _requestFutures = new LinkedHashSet<>();
    /**
     * The task whose outcome counts; a cancellation listener ignores any task that is no longer
     * this one.
     */
    private FutureTask<RefCountedBitmap> _currentTask = null;

    /**
     * Pairs the fulfiller with its outcome; previewBitmap is null when nothing loaded or every
     * request was removed before loading finished.
     */
    public static class Result {
        public final RequestFulfiller fulfiller;
        public final RefCountedBitmap previewBitmap;

        Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap) {
            this.fulfiller = fulfiller;
            this.previewBitmap = previewBitmap;
        }
    }

    public RequestFulfiller(
            PreviewDescriptor descriptor,
            PreviewCache memoryCache,
            PreviewCache diskCache,
            PreviewProvider remoteProvider,
            PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler,
            SignalFactory signalFactory) {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskLoadScheduler = diskLoadScheduler;
        _remoteLoadScheduler = remoteLoadScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    /**
     * The best priority is read before the add, so it is null when this is the first future.
     * Returns false if already done or the future is a duplicate. The first future starts work,
     * which may complete at once on a memory hit; a later future whose priority sorts before the
     * current best reschedules the load at the better priority.
     */
    public synchronized boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        PreviewLoadPriority maxPriority = getHighestRequestPriority();
        if (_state == State.DONE || !_requestFutures.add(future)) {
            return false;
        }

        if (_requestFutures.size() == 1) {
            beginWork();
        } else if (maxPriority != null && future.getPriority().compareTo(maxPriority) < 0) {
            updateCurrentLoadTask();
        }
        return true;
    }

    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
        synchronized (this) {
            if (_state == State.DONE) {
                return;
            }
            DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "[Request Context] [%s] Removing future.", _descriptor, future.getPriority().toString());

            // Remove the provided future from the set. If this is the last remaining future, then we need to notify.
            if (_requestFutures.remove(future)) {
                // Null only when no futures remain, since getHighestRequestPriority only returns
                // null for an empty set.
                PreviewLoadPriority highestPriority = getHighestRequestPriority();
                if (highestPriority == null) {
                    if (_requestFutures.size() != 0) {
                        throw new IllegalStateException(
                                "Couldn't find next priority, yet there are outstanding requests!");
                    }
                    // The last request left, so completion with null cancels the running task
                    // through cleanUp.
                    handleCompletion(null);
                } else if (future.getPriority().compareTo(highestPriority) < 0) {
                    updateCurrentLoadTask();
                }
            }
        }
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    // ---- Private ----

    private enum State {
        INITIALIZED,
        LOADING_FROM_DISK,
        LOADING_REMOTE_RESOURCE,
        DONE,
    }

    /**
     * The smallest value by compareTo counts as highest; with futures at priorities B and A where
     * A sorts before B, the result is A. Returns null for an empty set.
     */
    private synchronized PreviewLoadPriority getHighestRequestPriority() {
        PreviewLoadPriority result = null;

        for (FolioPreviewProvider.RequestFuture future : _requestFutures) {
            PreviewLoadPriority priority = future.getPriority();
            if (result == null || priority.compareTo(result) < 0) {
                result = priority;
            }
        }

        return result;
    }

    /// Starts the process of fulfilling the request.
    private synchronized void beginWork() {
        // Work was already started, so a second call does nothing.
        if (_currentTask != null) {
            return;
        }

        RefCountedBitmap previewBitmap = null;
        try {
            previewBitmap = _memoryCache.getPreview(_descriptor);
        } catch (InterruptedException e) {
            // This should never happen despite the catch; the memory cache lookup is not expected to be interruptable.
            DpsLog.wtf(DpsLogCategory.PREVIEW_IMAGES, e,
                    "Retrieval from the memory cache isn't expected to be interruptable!");
        }

        if (previewBitmap != null) {
            // Task fulfilled from memory cache. Short circuit.
            DpsLog.i(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Loaded from memory cache.", Process.myTid(), _descriptor);
            // Adds a reference that handleCompletion releases after handing the bitmap out, so the
            // cache's own reference is left intact.
            previewBitmap.retain();
            handleCompletion(previewBitmap);
        } else {
            // Not cached in memory - load from next best source.
            _state = State.LOADING_FROM_DISK;
            updateCurrentLoadTask();
        }
    }

    /**
     * Starts the task to load from the currently specified source.
     * This method is intended to be called when either:
     * * The result is not cached and our source is the disk
     * * The previous task's execution was cancelled due to priority change
     * * The disk load fails, so we turn to the remote server
     */
    private synchronized void updateCurrentLoadTask() {
        // Source for loading the bitmap from and scheduling priority queue
        PreviewProvider provider;
        PrioritizedTaskScheduler<PreviewLoadPriority> taskScheduler;
        // Only the two loading states are valid here; INITIALIZED and DONE throw.
        if (_state == State.LOADING_FROM_DISK) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Updating task to load from disk.", Process.myTid(), _descriptor);
            provider = _diskCache;
            taskScheduler = _diskLoadScheduler;
        } else if (_state == State.LOADING_REMOTE_RESOURCE) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Updating task to remote load.", Process.myTid(), _descriptor);
            provider = _remoteProvider;
            taskScheduler = _remoteLoadScheduler;
        } else {
            throw new IllegalStateException("Unexpected call to updateCurrentLoadTask.");
        }

        // Shared by the callable and the listener, so a bitmap loaded after cancellation is
        // released by whichever runs last, not returned to anyone.
        final AtomicReference<RefCountedBitmap> resultHolder = new AtomicReference<>(null);
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final PreviewProvider finalProvider = provider;
        final ListenableFutureTask<RefCountedBitmap> task = ListenableFutureTask
                .create(new Callable<RefCountedBitmap>() {
                    @Override
                    public RefCountedBitmap call() throws Exception {
                        RefCountedBitmap bitmap = finalProvider.getPreview(_descriptor);
                        resultHolder.set(bitmap);
                        // The listener already saw the cancellation, so the callable releases its
                        // own result and returns null.
                        if (cancelled.get()) {
                            releaseHeld(resultHolder);
                        }
                        return resultHolder.get();
                    }
                });
        // The direct executor runs the listener on the thread that finished or cancelled the task;
        // it takes the monitor, which is reentrant when that thread already holds it.
        task.addListener(new Runnable() {
            @Override
            public void run() {
                synchronized (RequestFulfiller.this) {
                    RefCountedBitmap resultHolderBitmap;
                    if (task.isCancelled()) {
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Task [%s] about to be cancelled.", Process.myTid(), _descriptor, System.identityHashCode(this));
                        cancelled.set(true);
                        releaseHeld(resultHolder);
                        // When a reschedule or cleanUp cancelled the task, _currentTask already
                        // points elsewhere, so nothing more happens; otherwise the load is
                        // restarted for the remaining futures, or completes with null if none
                        // remain.
                        if (_currentTask == task) {
                            if (_requestFutures.size() > 0) {
                                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Task preempted but futures still exist.", Process.myTid(), _descriptor);
                                updateCurrentLoadTask();
                            } else {
                                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Task preempted and no more futures.", Process.myTid(), _descriptor);
                                handleCompletion(null);
                            }
                        }

                        return;
                    }

                    // Failures from the callable come wrapped, so the cause is checked for an
                    // interrupt.
                    try {
                        resultHolderBitmap = task.get();
                    } catch (Exception e) {
                        // Only a remote load with futures still waiting is retried; every other
                        // failure falls through as a null bitmap.
                        if (e.getCause() instanceof InterruptedException && !task.isCancelled() &&
                                _state == State.LOADING_REMOTE_RESOURCE && _requestFutures.size() > 0) {
                            // The remote load was interrupted without the task being cancelled. Retry the task.
                            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES,
                                    "[%s] [Request Context] [%s] Task interrupted but not cancelled: Retry load task.", Process.myTid(), _descriptor);
                            updateCurrentLoadTask();
                            return;
                        }
                        resultHolderBitmap = null;
                    }

                    // A null or failed disk load moves on to the remote source; a null remote
                    // result, or any bitmap, completes the request.
                    if (resultHolderBitmap == null && _state == State.LOADING_FROM_DISK) {
                        // Nothing on the disk - get it remotely.
                        _state = State.LOADING_REMOTE_RESOURCE;
                        updateCurrentLoadTask();
                    } else {
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES,
                                "[%s] [Request Context] [%s] Load task finished with bitmap [%s] in state [%s]",
                                Process.myTid(), _descriptor, System.identityHashCode(resultHolderBitmap), _state);
                        handleCompletion(resultHolderBitmap);
                    }
                }
            }
        }, MoreExecutors.directExecutor());

        // Uses the best priority at scheduling time, so a rescheduled task reflects the current
        // futures.
        PreviewLoadPriority priority = getHighestRequestPriority();
        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Starting task [%s]", Process.myTid(), _descriptor, System.identityHashCode(task));
        taskScheduler.schedule(task, priority);
        FutureTask<RefCountedBitmap> oldTask = _currentTask;
        // Assigned before the old task is cancelled, so the old task's cancellation listener sees
        // it is stale and does not restart or complete the work.
        _currentTask = task;
        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Current task now [%s]", Process.myTid(), _descriptor, System.identityHashCode(task));

        if (oldTask != null) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Cancelling task [%s]", Process.myTid(), _descriptor, System.identityHashCode(oldTask));
            oldTask.cancel(true);
        }
    }

    private synchronized void handleCompletion(RefCountedBitmap previewBitmap) {
        // Set first, so reentrant add or remove calls made while notifying return early.
        _state = State.DONE;

        for (FolioPreviewProvider.RequestFuture future : _requestFutures) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES,
                    "[%s] [Request Context] [%s] Setting bitmap [%s] on future [%s].",
                    Process.myTid(), _descriptor, System.identityHashCode(previewBitmap), System.identityHashCode(future));
            future.setFinalResult(previewBitmap);
        }

        _doneSignal.dispatch(new Result(this, previewBitmap));
        // Drops the reference this fulfiller held, from the memory cache retain or from the loaded
        // result, after futures and signal listeners have been given the bitmap.
        if (previewBitmap != null) {
            previewBitmap.release();
        }
        // Runs last, so futures are cleared only after every one was notified.
        cleanUp();
    }

    private synchronized void cleanUp() {
        _requestFutures.clear();
        if (_currentTask != null) {
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Request Context] [%s] Cleaning up current task [%s]", Process.myTid(), _descriptor, System.identityHashCode(_currentTask));
            FutureTask<RefCountedBitmap> currentTask = _currentTask;
            // Cleared before cancelling, so the task's listener sees a stale task and does not
            // call handleCompletion again.
            _currentTask = null;
            currentTask.cancel(true);
        }
    }

    private static void releaseHeld(AtomicReference<RefCountedBitmap> holder) {
        // getAndSet makes the release happen at most once, even if the callable and the listener
        // both call this.
        RefCountedBitmap bitmap = holder.getAndSet(null);
        if (bitmap != null) {
            bitmap.release();
        }
    }
}
