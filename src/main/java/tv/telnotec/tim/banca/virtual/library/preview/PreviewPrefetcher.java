/*
 * Walks a list of folios in the background, loading and caching a preview for each one not yet
 * cached, first in one orientation and then once in the other. start trims the cache to the list.
 * Then a chain of executor tasks repeats: find the next uncached descriptor, request it from the
 * preview provider, and on completion store the bitmap in the cache before looking for the next.
 * Each step schedules the following one from its completion callback, so after a single start only
 * one step runs at a time. The chain dispatches the done signal when descriptors run out, a step
 * is cancelled, or no next descriptor can be obtained.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

class PreviewPrefetcher
{
    private final PreviewCache _cache;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

    private final int _portraitWidth;
    private final int _landscapeWidth;

    /**
     * The full list. It is iterated once per orientation and handed to trimCache as the set of
     * folios to keep.
     */
    private final Collection<Folio> _foliosToCache;

    /**
     * Flipped at most once, by switchToOtherOrientation. getCurrentWidth and getOtherWidth read it
     * to pick a width.
     */
    private Orientation _currentOrientationToFetch;

    private final SignalFactory.SignalImpl<Void> _doneSignal;

    /**
     * One handler is reused for every load request. It removes itself from the finished request's
     * done signal, then either caches the bitmap or moves on to the next descriptor.
     */
    private final
    Signal.Handler<FolioPreviewProvider.RequestFuture> _loadDoneHandler =
            new Signal.Handler<FolioPreviewProvider.RequestFuture>()
    {
        @Override
        public void onDispatch(final FolioPreviewProvider.RequestFuture requestFuture)
        {
            requestFuture.getDoneSignal().remove(this);

            if (!requestFuture.isCancelled())
            {
                RefCountedBitmap scaledImage = null;

                try
                {
                    scaledImage = requestFuture.get();
                }
                catch (final InterruptedException e)
                {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, e,
                             "Precaching [%s] failed due to interruption.",
                             requestFuture.getDescriptor());
                }
                catch (final ExecutionException e)
                {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, e,
                             "Precaching [%s] failed due to an error.",
                             requestFuture.getDescriptor());
                }

                // A null bitmap, from a failed or interrupted load, skips caching and goes
                // straight to the next descriptor, so one failed folio does not stop the walk.
                if (scaledImage == null)
                {
                    scheduleGetNextPreviewTask();
                }
                else
                {
                    scheduleCacheTask(scaledImage, requestFuture.getDescriptor());
                }
            }
            else
            {
                // A cancelled request ends the chain.
                _doneSignal.dispatch(null);
            }
        }
    };

    /**
     * Volatile so cancel can set it without taking the lock. Once it is set, the scheduling
     * methods do nothing and start throws.
     */
    private volatile boolean _cancelled = false;

    BackgroundExecutor _executor;

    /**
     * True until the walk switches to the other orientation.
     */
    private boolean _shouldCacheOtherOrientation;
    private Iterator<Folio> _folioIterator;

    PreviewPrefetcher(final PreviewCache cache,
                      final FolioPreviewProvider previewProvider,
                      final PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator,
                      final int portraitWidth,
                      final int landscapeWidth,
                      final List<Folio> foliosToCache,
                      final Orientation currentOrientationToFetch,
                      final SignalFactory signalFactory,
                      final BackgroundExecutor executor)
    {
        _cache = cache;
        _previewProvider = previewProvider;
        _loadPriorityGenerator = loadPriorityGenerator;

        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;

        _foliosToCache = foliosToCache;

        _currentOrientationToFetch = currentOrientationToFetch;

        _doneSignal = signalFactory.createSignal();

        _executor = executor;

        _shouldCacheOtherOrientation = true;

        _folioIterator = foliosToCache.iterator();
    }

    /**
     * The cache is trimmed before any loading, so entries for folios outside the list are released
     * first. The trim runs on the executor, and its completion starts the descriptor search.
     */
    public synchronized void start()
    {
        if(_cancelled)
            throw new IllegalStateException("Cannot restart a stopped prefetcher!");

        final Callable<Void> trimCacheTask = new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                _cache.trimCache(_foliosToCache);
                return null;
            }
        };

        final FutureTask<Void> trimCacheFutureTask =
                new FutureTask<Void>(trimCacheTask)
        {
            @Override
            protected void done()
            {
                // done runs when the task finishes, including when call threw. So unless the task
                // was cancelled, the search starts after the trim either way.
                super.done();

                if(!isCancelled())
                {
                    scheduleGetNextPreviewTask();
                }
                else
                {
                    _doneSignal.dispatch(null);
                }
            }
        };

        _executor.execute(trimCacheFutureTask);
    }

    public void cancel()
    {
        _cancelled = true;
    }

    private synchronized boolean hasNextDescriptor()
    {
        // True while the current orientation has folios left and a positive width, or while the
        // other orientation is still pending with a non-empty list and a positive width. A width
        // of 0 skips that orientation entirely.
        return (_folioIterator.hasNext() && getCurrentWidth() > 0) ||
               (_shouldCacheOtherOrientation && !_foliosToCache.isEmpty() && getOtherWidth() > 0);
    }

    private synchronized PreviewDescriptor getNextDescriptor()
    {
        PreviewDescriptor descriptor = null;

        // Example with portrait width 300, landscape width 400, current PORTRAIT and two folios:
        // the first two calls give portrait descriptors of width 300. The third call switches to
        // LANDSCAPE and recurses to give the first folio at width 400. After the second landscape
        // folio, both branches fail and null is returned.
        if(_folioIterator.hasNext() && getCurrentWidth() > 0)
        {
            descriptor = new PreviewDescriptor(_folioIterator.next(),
                                               _currentOrientationToFetch,
                                               getCurrentWidth());
        }
        else if(_shouldCacheOtherOrientation &&
                !_foliosToCache.isEmpty() &&
                getOtherWidth() > 0)
        {
            // After the switch, _shouldCacheOtherOrientation is false, so the recursion goes at
            // most one level deep. The new current width is the old other width, already checked
            // to be positive, and the list is non-empty, so the recursive call returns a
            // descriptor.
            switchToOtherOrientation();

            descriptor = getNextDescriptor();
        }

        return descriptor;
    }

    private synchronized void scheduleGetNextPreviewTask()
    {
        if(!_cancelled)
        {
            final Callable<PreviewDescriptor> getNextDescriptorTask = new Callable<PreviewDescriptor>()
            {
                @Override
                public PreviewDescriptor call() throws Exception
                {
                    PreviewDescriptor nextDescriptor = null;

                    // Cached descriptors are skipped inside this one task rather than each getting
                    // a new task. The first uncached descriptor breaks out of the loop and is
                    // returned.
                    while(hasNextDescriptor())
                    {
                        // Thread.interrupted also clears the flag. nextDescriptor is null at the
                        // top of every pass, so breaking here returns null, which ends the chain.
                        if(Thread.interrupted())
                        {
                            break;
                        }

                        nextDescriptor = getNextDescriptor();

                        if(_cache.isCached(nextDescriptor))
                        {
                            nextDescriptor = null;
                        }
                        else
                        {
                            break;
                        }
                    }

                    return nextDescriptor;
                }
            };

            final FutureTask<PreviewDescriptor> getNextDescriptorFutureTask = new FutureTask<PreviewDescriptor>(getNextDescriptorTask)
            {
                @Override
                protected void done()
                {
                    super.done();

                    // Takes the prefetcher's lock so that scheduling the load, or dispatching the
                    // done signal, happens under the same lock as the other scheduling methods.
                    synchronized(PreviewPrefetcher.this)
                    {
                        if (!isCancelled())
                        {
                            PreviewDescriptor descriptorToFetch = null;

                            try
                            {
                                descriptorToFetch = get();
                            }
                            catch (final Exception e)
                            {
                                // An exception from the search leaves descriptorToFetch null,
                                // which leads to the done signal below.
                                DpsLog.wtf(DpsLogCategory.PREVIEW_IMAGES, e,
                                        "Exception while getting next descriptor!" +
                                        " Precaching will stop prematurely.");
                            }

                            if (descriptorToFetch != null)
                            {
                                scheduleLoadTask(descriptorToFetch);
                            }
                            else
                            {
                                _doneSignal.dispatch(null);
                            }
                        }
                        else
                        {
                            _doneSignal.dispatch(null);
                        }
                    }
                }
            };

            _executor.execute(getNextDescriptorFutureTask);
        }
    }

    private synchronized void scheduleLoadTask(final PreviewDescriptor descriptor)
    {
        if(!_cancelled)
        {
            // Each request carries a fresh priority from the generator. The handler is attached
            // before submit so it is registered before the request can complete.
            final FolioPreviewProvider.RequestFuture requestFuture =
                    _previewProvider.getPreviewFuture(
                            descriptor,
                            _loadPriorityGenerator.getNext());

            requestFuture.getDoneSignal().add(_loadDoneHandler);

            DpsLog.i(DpsLogCategory.PREVIEW_IMAGES,
                     "[%s] [Preview Prefetcher] [%s] Scheduling prefetch.",
                     android.os.Process.myTid(),
                     descriptor);

            _previewProvider.submit(requestFuture);
        }
    }

    private synchronized void scheduleCacheTask(final RefCountedBitmap bitmap,
                                        final PreviewDescriptor descriptor)
    {
        if(!_cancelled)
        {
            // Retained so the bitmap stays alive until the cache task has run. cachePreview takes
            // its own reference when it adds an entry.
            bitmap.retain();

            final Callable<Void> cacheImageTask = new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    _cache.cachePreview(bitmap, descriptor);
                    return null;
                }
            };

            final FutureTask<Void> cacheImageFutureTask =
                    new FutureTask<Void>(cacheImageTask)
            {
                @Override
                protected void done()
                {
                    super.done();

                    // Released on every completion of this task, whether it was cancelled or call
                    // threw, which balances the retain above.
                    bitmap.release();

                    if(!isCancelled())
                    {
                        scheduleGetNextPreviewTask();
                    }
                    else
                    {
                        _doneSignal.dispatch(null);
                    }
                }
            };

            _executor.execute(cacheImageFutureTask);
        }
    }

    /**
     * Picks the width for the orientation now being fetched; any value other than PORTRAIT counts
     * as landscape.
     */
    private int getCurrentWidth()
    {
        return (_currentOrientationToFetch == Orientation.PORTRAIT)?
                _portraitWidth : _landscapeWidth;
    }

    private int getOtherWidth()
    {
        return (_currentOrientationToFetch == Orientation.PORTRAIT)?
                _landscapeWidth : _portraitWidth;
    }

    private void switchToOtherOrientation()
    {
        // Guards the single switch: a second call throws.
        if(!_shouldCacheOtherOrientation)
            throw new IllegalStateException("Should not cache other orientation!");

        _currentOrientationToFetch =
                (_currentOrientationToFetch == Orientation.PORTRAIT) ?
                        Orientation.LANDSCAPE : Orientation.PORTRAIT;

        // A fresh iterator restarts the walk at the first folio for the new orientation.
        _folioIterator = _foliosToCache.iterator();

        _shouldCacheOtherOrientation = false;
    }
}
