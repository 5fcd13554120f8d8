/*
 * Fills the @Inject instance fields of BaseFolioDownload from a Dagger object graph. attach asks
 * the Linker for one binding per field, plus a members binding for the Operation superclass.
 * getDependencies reports all of these bindings so the graph can link and validate them.
 * injectMembers copies each binding's value into the target and then hands the target to the
 * superclass binding. attach must run before the other two methods, because every binding field is
 * null until it does.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.NotificationHelper;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * A {@link dagger.internal.Binding} implementation which is responsible for
 * injecting fields marked with {@link javax.inject.Inject @Inject} of a
 * {@link BaseFolioDownload}
 *
 * @see dagger.ObjectGraph#injectStatics()
 * @see dagger.ObjectGraph#inject(Object)
 */
public final class BaseFolioDownload$$InjectAdapter extends Binding<BaseFolioDownload> implements MembersInjector<BaseFolioDownload> {
    /**
     * One binding per injected instance field of BaseFolioDownload, with names matching the
     * target's fields one to one. Each is set in attach and read through get() in injectMembers.
     * The static PersistenceManager field of the target has no binding in this class.
     */
    private Binding<PersistenceUtils> _persistenceUtils;
    private Binding<OperationFactory> _operationFactory;
    private Binding<DownloadManager> _downloadManager;
    private Binding<DistributionService> _distributionService;
    private Binding<NotificationHelper> _notificationHelper;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<TrackerService> _trackerService;
    private Binding<BackgroundExecutor> _executor;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<AlertUtils> _alertUtils;
    private Binding<FileUtils> _fileUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<StreamFactory> _streamFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<StorageUtils> _storageUtils;
    private Binding<LoggingService> _loggingService;
    private Binding<PreferencesService> _preferencesService;
    private Binding<FolioPreviewProvider> _folioPreviewProvider;
    /**
     * Members binding for Operation; it injects the superclass's fields into an existing object
     * rather than providing an instance.
     */
    private Binding<Operation> supertype;

    /**
     * The provide key is null, so this binding can only inject members of an object that already
     * exists, never construct one, which suits an abstract target. The members key is the class
     * name with the "members/" prefix, the binding is not a singleton, and the class is passed as
     * the requiring object used in error reports.
     */
    public BaseFolioDownload$$InjectAdapter() {
        super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload", false, tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name of the field, with BaseFolioDownload as the
        // requester; if the graph has no binding for a key, linking fails and the failure names
        // this class.
        _persistenceUtils = (Binding<PersistenceUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.library.operation.PersistenceUtils", BaseFolioDownload.class);
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.library.operation.OperationFactory", BaseFolioDownload.class);
        _downloadManager = (Binding<DownloadManager>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.library.operation.DownloadManager", BaseFolioDownload.class);
        _distributionService = (Binding<DistributionService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.distribution.DistributionService", BaseFolioDownload.class);
        _notificationHelper = (Binding<NotificationHelper>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.NotificationHelper", BaseFolioDownload.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.image.BitmapFactory", BaseFolioDownload.class);
        _trackerService = (Binding<TrackerService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.analytics.TrackerService", BaseFolioDownload.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", BaseFolioDownload.class);
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.NetworkUtils", BaseFolioDownload.class);
        _alertUtils = (Binding<AlertUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.AlertUtils", BaseFolioDownload.class);
        _fileUtils = (Binding<FileUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.FileUtils", BaseFolioDownload.class);
        _settingsService = (Binding<SettingsService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.configuration.SettingsService", BaseFolioDownload.class);
        _streamFactory = (Binding<StreamFactory>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory", BaseFolioDownload.class);
        _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader", BaseFolioDownload.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.StorageUtils", BaseFolioDownload.class);
        _loggingService = (Binding<LoggingService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.logging.LoggingService", BaseFolioDownload.class);
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.utils.PreferencesService", BaseFolioDownload.class);
        _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding(
                "tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider", BaseFolioDownload.class);
        // The "members/" key asks for the superclass's member injector. The flag false means
        // Operation need not declare @Inject fields, and true marks the request as library-style,
        // so an unused binding is not reported.
        supertype = (Binding<Operation>) linker.requestBinding(
                "members/tv.telnotec.tim.banca.virtual.library.operation.Operation", 
                BaseFolioDownload.class, false, true);
    }

    /**
     * Only injectMembersBindings is filled because this binding never provides instances; the set
     * of get bindings is left untouched.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_persistenceUtils);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_downloadManager);
        injectMembersBindings.add(_distributionService);
        injectMembersBindings.add(_notificationHelper);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_trackerService);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_alertUtils);
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_streamFactory);
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_storageUtils);
        injectMembersBindings.add(_loggingService);
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_folioPreviewProvider);
        // The superclass binding must be listed as well, or the Operation bindings would not be
        // linked before injectMembers delegates to them.
        injectMembersBindings.add(supertype);
        
    }

    /**
     * Injects any {@link javax.inject.Inject @Inject} annotated fields in the given
     * instance.
     */
    @Override
    public void injectMembers(BaseFolioDownload object) {
        // Each get() returns what the bound provider supplies: the shared instance for a singleton
        // binding, otherwise a fresh one.
        object._persistenceUtils = _persistenceUtils.get();
        object._operationFactory = _operationFactory.get();
        object._downloadManager = _downloadManager.get();
        object._distributionService = _distributionService.get();
        object._notificationHelper = _notificationHelper.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._trackerService = _trackerService.get();
        object._executor = _executor.get();
        object._networkUtils = _networkUtils.get();
        object._alertUtils = _alertUtils.get();
        object._fileUtils = _fileUtils.get();
        object._settingsService = _settingsService.get();
        object._streamFactory = _streamFactory.get();
        object._folioXmlReader = _folioXmlReader.get();
        object._storageUtils = _storageUtils.get();
        object._loggingService = _loggingService.get();
        object._preferencesService = _preferencesService.get();
        object._folioPreviewProvider = _folioPreviewProvider.get();
        // Superclass fields are filled last, after every field declared by BaseFolioDownload has
        // been set.
        supertype.injectMembers(object);
    }

}
