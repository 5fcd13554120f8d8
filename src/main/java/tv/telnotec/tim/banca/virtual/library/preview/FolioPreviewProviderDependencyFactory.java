/*
 * Builds the caches, remote provider and prefetchers used by FolioPreviewProvider and passes its
 * injected collaborators on to them. Six collaborators come through the constructor, and the
 * database helper arrives by field injection after construction.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import android.content.Context;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

@Singleton
public class FolioPreviewProviderDependencyFactory
{
    /**
     * This field is null during construction and is set only afterwards by field injection.
     * createDiskCache passes it to the record manager, so it must not be called before injection.
     */
    @Inject
    ApplicationOpenHelper _helper;

    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;
    private final StreamFactory _streamFactory;
    private final DistributionService _distributionService;

    @Inject
    public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory,
                                                  BackgroundExecutor executor,
                                                  FileUtils fileUtils,
                                                  BitmapFactory bitmapFactory,
                                                  StreamFactory streamFactory,
                                                  DistributionService distributionService)
    {
        _signalFactory = signalFactory;
        _executor = executor;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
        _streamFactory = streamFactory;
        _distributionService = distributionService;
    }

    /**
     * Every call builds a new cache instance. The disk cache stores files in the private app
     * directory from getCacheDirectory.
     */
    public PreviewCache createDiskCache()
    {
        return new DiskPreviewCache(getCacheDirectory(), new DiskPreviewCache.RecordManager(_helper), _fileUtils, _streamFactory, _bitmapFactory, _executor);
    }

    /**
     * Each call returns a separate memory cache, so callers that want one shared cache must keep
     * the first one.
     */
    public PreviewCache createMemoryCache()
    {
        return new MemoryPreviewCache();
    }

    public PreviewProvider createRemotePreviewProvider()
    {
        return new RemotePreviewProvider(_distributionService, _bitmapFactory);
    }

    /**
     * Every prefetcher gets this factory's signal factory and executor along with the arguments
     * supplied by the caller.
     */
    public PreviewPrefetcher createPreviewPrefetcher(PreviewCache cache,
                                                     FolioPreviewProvider provider,
                                                     PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator,
                                                     int portraitWidth,
                                                     int landscapeWidth,
                                                     List<Folio> folios,
                                                     Orientation highPriorityOrientation)
    {
        return new PreviewPrefetcher(cache, provider, priorityGenerator, portraitWidth, landscapeWidth, folios, highPriorityOrientation, _signalFactory, _executor);
    }

    private static File getCacheDirectory()
    {
        // Context.getDir creates the private directory if it is missing. This depends on
        // MainApplication.getAppContext returning a context at call time.
        return MainApplication.getAppContext().getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
    }
}
