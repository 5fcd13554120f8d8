/*
 * Serves preview bitmaps by attaching each RequestFuture to one shared RequestFulfiller per
 * PreviewDescriptor; the fulfillers draw on a memory cache, a disk cache and a remote provider,
 * with separate prioritized schedulers for disk and remote loads. Callers make a future with
 * getPreviewFuture and then hand it to submit, which joins or creates the fulfiller without
 * locking by using ConcurrentHashMap atomic operations and retry loops. When a fulfiller finishes,
 * its done handler drops the map entry and may copy the bitmap into the memory or disk cache in
 * the background. The configuration setters rebuild the prefetchers under the instance lock, and
 * the done handler takes the same lock to read that configuration.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;

/**
 * A predefined concrete PreviewProvider abstraction utilizing the Memory PreviewCache,
 * Disk PreviewCache, and Remote PreviewProvider objects in order to deliver previews.
 */
@SuppressWarnings({"FieldCanBeLocal", "FieldMayBeFinal"})
@Singleton
public class FolioPreviewProvider
{
    // Both lists are null until their setter runs. Null means the done handler caches nothing for
    // that tier and no prefetcher is built for it.
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;

    // Each reset cancels the old prefetcher before it builds a new one. A prefetcher stays null,
    // or stays cancelled, when the reset conditions fail.
    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;

    // These widths are compared with descriptor.dimensions.width, and 0 means unset. Prefetchers
    // start only when at least one width is positive.
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;

    // While this is null, the reset methods cancel prefetchers but never create new ones.
    private Orientation _highPriorityOrientation = null;

    // The fulfiller dispatches this handler when it is done.
    private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler = new Signal.Handler<RequestFulfiller.Result>()
    {
        @Override
        public void onDispatch(RequestFulfiller.Result result)
        {
            RequestFulfiller fulfiller = result.fulfiller;
            PreviewDescriptor descriptor = fulfiller.getDescriptor();
            fulfiller.getDoneSignal().remove(this);
            // The two-argument remove deletes the entry only while it still maps to this
            // fulfiller, so a newer fulfiller for the same descriptor is never evicted.
            _descriptorToFulfillerMap.remove(descriptor, fulfiller);

            final RefCountedBitmap previewBitmap = result.previewBitmap;
            if (previewBitmap != null)
            {
                // This retain keeps the bitmap alive through the checks below. Each
                // cacheInBackgroundThread call takes its own retain, so the release afterwards
                // drops only this handler's hold.
                previewBitmap.retain();

                synchronized(FolioPreviewProvider.this)
                {
                    // A portrait descriptor 768 wide caches only while _portraitWidth is 768.
                    // After the width changes to 1024, late results for 768 are not cached.
                    if (descriptorMatchesCurrentConfiguration(descriptor))
                    {
                        if (_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio))
                        {
                            cacheInBackgroundThread(previewBitmap, descriptor, _memoryCache);
                        }

                        if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio))
                        {
                            cacheInBackgroundThread(previewBitmap, descriptor, _diskCache);
                        }
                    }
                }

                previewBitmap.release();
            }
        }
    };

    // This handler is attached to every submitted future and fires on completion or cancellation.
    // Only the cancelled case does any work.
    private Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>()
    {
        @Override
        public void onDispatch(RequestFuture future)
        {
            //If the future is cancelled, no one else is waiting for this image, so
            //we should remove the future from inside the fulfiller since it is no longer needed.
            if (future.isCancelled())
            {
                // The lookup returns whichever fulfiller maps to the descriptor now. Null means
                // none is pending, so there is nothing to detach.
                RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(future.getDescriptor());
                if (fulfiller != null)
                {
                    fulfiller.removeRequestFuture(future);
                }
            }
        }
    };

    // Holds at most one pending fulfiller per descriptor. Entries are added only through
    // putIfAbsent in submit and removed by the fulfiller done handler.
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();
    FolioPreviewProviderDependencyFactory _dependencyFactory;
    SignalFactory _signalFactory;
    BackgroundExecutor _executor;
    // The dependency factory builds these three sources once, and every fulfiller shares them.
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;

    /*Disk and remote loads each get their own scheduler on the shared executor.*/
    @Inject
    FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory,
                         SignalFactory signalFactory,
                         BackgroundExecutor executor)
    {
        // The factory is kept because the reset methods use it later to build prefetchers.
        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;
        _memoryCache = dependencyFactory.createMemoryCache();
        _diskCache = dependencyFactory.createDiskCache();
        _remoteProvider = dependencyFactory.createRemotePreviewProvider();

        // Both schedulers get identical arguments and run on the same executor. They differ only
        // in which fulfiller loads are queued on them.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * @param descriptor The descriptor utilized to identify the requested preview.
     * @param priority   The user priority for the request.
     * @return The {@link RequestFuture Future} on which to query for the result.
     */
    public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority)
    {
        // The wrapped RequestCallable returns whatever setFinalResult stores. Nothing loads until
        // the future is passed to submit.
        return new RequestFuture(new RequestCallable(), descriptor, priority, _signalFactory);
    }

    public void submit(RequestFuture future)
    {
        // The cleanup handler is attached before the future joins a fulfiller, so a cancellation
        // at any later point can detach it.
        future.getDoneSignal().add(_requestFutureCleanupHandler);

        PreviewDescriptor descriptor = future.getDescriptor();

        boolean added = false;
        RequestFulfiller fulfiller = null;
        /*Add loop continues until we have a fulfiller and it has successfully added the request future.*/
        while (!added)
        {
            /*Find/create loop continues until a fulfiller is found in our map or created and successfully added to it.*/
            while (fulfiller == null)
            {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);
                if (fulfiller == null)
                {
                    // The done handler is attached before putIfAbsent publishes the fulfiller, so
                    // it is in place by the time other threads can find it.
                    fulfiller = new RequestFulfiller(descriptor, _memoryCache, _diskCache, _remoteProvider, _diskLoadScheduler, _remoteLoadScheduler, _signalFactory);
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);
                    // If another thread published first, putIfAbsent returns that fulfiller. This
                    // unused one is detached and discarded, and the loop's next get finds the
                    // winner or, if it has already been removed, creates a fresh one.
                    RequestFulfiller existingFulfiller = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);
                    if (existingFulfiller != null)
                    {
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.", android.os.Process.myTid(), descriptor, System.identityHashCode(existingFulfiller));
                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                        fulfiller = null;
                    }
                }
                else
                {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                }
            }

            added = fulfiller.addRequestFuture(future);
            //If the fulfiller was done before the future could be added,
            //we drop it so that a fresh one is found or made on the next iteration.
            if (!added)
            {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));
                fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                fulfiller = null;
            }
            else
            {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));
            }
        }
    }


    // Both prefetchers restart even when the orientation is unchanged.
    public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation)
    {
        _highPriorityOrientation = orientation;

        resetBothPrefetchers();
    }

    /**
     * Sets the portrait width of previews to prefetch and restarts both prefetchers when it changes.
     */
    public synchronized void setPortraitWidthToCache(int width)
    {
        // With a stored width of 0, any call resets, even a call with width 0. A change from 768
        // to 1024 resets, and a repeat of 768 does nothing.
        if (_portraitWidth == 0 || _portraitWidth != width)
        {
            _portraitWidth = width;

            resetBothPrefetchers();
        }
    }

    /**
     * Sets the folios whose previews are prefetched into the memory cache.
     */
    public synchronized void setFoliosToCacheInMemory(List<Folio> folios)
    {
        // synchronizedList wraps the caller's list rather than copying it. Changes the caller
        // makes to the original list later show through without the wrapper's lock, and the
        // prefetcher receives the same wrapped list.
        _foliosToCacheInMemory = Collections.synchronizedList(folios);

        resetMemoryPrefetcher();
    }

    /**
     * Sets the folios whose previews are prefetched into the disk cache.
     */
    public synchronized void setFoliosToCacheOnDisk(List<Folio> folios)
    {
        // The caller's list is wrapped the same way as the memory list, and the disk prefetcher
        // receives this wrapper.
        _foliosToCacheOnDisk = Collections.synchronizedList(folios);

        resetDiskPrefetcher();
   }

    /**
     * Stops all prefetching and clears the memory cache.
     */
    public synchronized void stopCachingAndClearMemoryCache()
    {
        // With an empty list, the done handler stops caching to memory, and trimCache is given
        // nothing to keep. _foliosToCacheOnDisk is left unchanged, so finished loads can still be
        // written to disk.
        _foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());

        if (_memoryCachePrefetcher != null)
        {
            _memoryCachePrefetcher.cancel();
        }

        if (_diskCachePrefetcher != null)
        {
            _diskCachePrefetcher.cancel();
        }

        try
        {
            // An interruption ends the trim silently. Both prefetchers are cancelled before this
            // point either way.
            _memoryCache.trimCache(_foliosToCacheInMemory);
        }
        catch (InterruptedException e)
        {
            /** Bail. */
        }
    }

    private synchronized void resetMemoryPrefetcher()
    {
        if (_memoryCachePrefetcher != null)
        {
            _memoryCachePrefetcher.cancel();
        }

        // Example: orientation PORTRAIT, three folios, portrait width 768 and landscape width 0
        // start a prefetcher. An empty list or a null orientation leaves only the cancelled one.
        if (_highPriorityOrientation != null && _foliosToCacheInMemory != null && !_foliosToCacheInMemory.isEmpty() &&
              (_portraitWidth > 0 || _landscapeWidth > 0))
        {
            // The prefetcher receives this provider and the live synchronized folio list, not a
            // snapshot.
            _memoryCachePrefetcher =
              _dependencyFactory.createPreviewPrefetcher(_memoryCache,
                this,
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
                _portraitWidth,
                _landscapeWidth,
                _foliosToCacheInMemory,
                _highPriorityOrientation);

            _memoryCachePrefetcher.start();
        }
    }

    // Same rules as resetMemoryPrefetcher, applied to the disk cache and the disk folio list.
    private synchronized void resetDiskPrefetcher()
    {
        if (_diskCachePrefetcher != null)
        {
            _diskCachePrefetcher.cancel();
        }

        if (_highPriorityOrientation != null && _foliosToCacheOnDisk != null && !_foliosToCacheOnDisk.isEmpty() &&
              (_portraitWidth > 0 || _landscapeWidth > 0))
        {
            _diskCachePrefetcher =
              _dependencyFactory.createPreviewPrefetcher(_diskCache,
                this,
                new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE),
                _portraitWidth,
                _landscapeWidth,
                _foliosToCacheOnDisk,
                _highPriorityOrientation);

            _diskCachePrefetcher.start();
        }
    }

    private synchronized void resetBothPrefetchers()
    {
        // The memory prefetcher is rebuilt before the disk one.
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    // A descriptor matches only when its width equals the stored width for its own orientation.
    // Any other orientation never matches.
    private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor)
    {
        return (descriptor.orientation == Orientation.PORTRAIT && descriptor.dimensions.width == _portraitWidth) ||
          (descriptor.orientation == Orientation.LANDSCAPE && descriptor.dimensions.width == _landscapeWidth);
    }

    private synchronized void cacheInBackgroundThread(final RefCountedBitmap bitmap, final PreviewDescriptor descriptor, final PreviewCache cache)
    {
        // The retain is taken before the task is queued. FutureTask.done runs once the task
        // finishes, fails or is cancelled, so the release always balances a task that reaches
        // completion.
        bitmap.retain();
        _executor.execute(new FutureTask<Void>(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                cache.cachePreview(bitmap, descriptor);

                return null;
            }
        })
        {
            @Override
            protected void done()
            {
                bitmap.release();
            }
        });
    }

    // Holds the result for a RequestFuture. call returns whatever was stored, or null if nothing
    // was stored, and the volatile field makes a value stored on one thread visible to the thread
    // that runs call.
    static class RequestCallable implements Callable<RefCountedBitmap>
    {
        private volatile RefCountedBitmap _refCountedBitmap = null;

        @Override
        public RefCountedBitmap call() throws Exception
        {
            return _refCountedBitmap;
        }

        public void setFinalResult(RefCountedBitmap bitmap)
        {
            _refCountedBitmap = bitmap;
        }
    }

    // This FutureTask is never queued on an executor. It completes when setFinalResult invokes run
    // directly, and until then get blocks.
    public static class RequestFuture extends FutureTask<RefCountedBitmap>
    {
        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority, SignalFactory doneSignalFactory)
        {
            super(callable);
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = doneSignalFactory.createSignal();
        }

        public void setFinalResult(RefCountedBitmap bitmap)
        {
            // The value must be stored before run, because run calls the callable and records its
            // return as the future's result. FutureTask.run does nothing if the future was already
            // completed or cancelled.
            _callable.setFinalResult(bitmap);
            run();
            _callable = null;
        }

        public PreviewLoadPriority getPriority()
        {
            return _priority;
        }

        public PreviewDescriptor getDescriptor()
        {
            return _descriptor;
        }

        public Signal<RequestFuture> getDoneSignal()
        {
            return _doneSignal;
        }

        @Override
        protected void done()
        {
            super.done();

            // done runs after both normal completion and cancellation, so done-signal listeners
            // are told in either case.
            _doneSignal.dispatch(this);
        }
    }
}
