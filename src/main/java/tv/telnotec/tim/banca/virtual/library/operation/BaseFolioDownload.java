/*
 * Runs the download of one folio as a pausable, cancellable operation. doWork runs on a worker
 * thread and first performs pre-download verification. That step starts parallel futures for the
 * download allowance, entitlement, manifest and metadata, then runs a format and free-space check.
 * After that, sections move from a priority queue into a single active slot; each one gets a
 * section operation that is started or resumed, and the worker waits on _workLock until a section
 * finishes or a cancel, suspend or resume wakes it. Section progress reaches the folio progress as
 * byte deltas through _progressHandler. The queue and the active set are saved in a serialized
 * string column and restored lazily on first access, while persist and unpersist write to the
 * database on the background executor.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.distribution.EntitlementVerificationResponse;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.FolioDownloadException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.ManifestRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.MetadataRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.NetworkUnavailableException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.OperationException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.SectionDownloadException;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.model.Content;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.NotificationHelper;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.StorageLocation;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * T is the concrete subclass type stored by getInternalDao; persist and unpersist cast this object
 * to T. Subclasses supply how a section is downloaded, which sections qualify, the DAO and the
 * tracking hooks.
 */
public abstract class BaseFolioDownload<T> extends Operation<FolioDownloadProgress> implements Persistable, PostConstruct {

    /**
     * Static field, so it is filled by the static injection class rather than by the instance
     * adapter.
     */
    @Inject
    static PersistenceManager _persistenceManager;
    @Inject
    AlertUtils _alertUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject DistributionService _distributionService;
    @Inject DownloadManager _downloadManager;
    @Inject BackgroundExecutor _executor;
    @Inject FileUtils _fileUtils;
    @Inject FolioPreviewProvider _folioPreviewProvider;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject LoggingService _loggingService;
    @Inject NetworkUtils _networkUtils;
    @Inject NotificationHelper _notificationHelper;
    @Inject OperationFactory _operationFactory;
    @Inject PersistenceUtils _persistenceUtils;
    @Inject PreferencesService _preferencesService;
    @Inject SettingsService _settingsService;
    @Inject StorageUtils _storageUtils;
    @Inject StreamFactory _streamFactory;
    @Inject TrackerService _trackerService;

    /**
     * Stored as a foreign key. A row loaded by ORMLite holds a Folio whose id is the only field
     * set, so _getFolio reloads the full folio by id on first use.
     */
    @DatabaseField(columnName = "folioId", foreign = true)
    private Folio _folio;

    /**
     * Serialized form of the section queue (first) and the active sections (second); persist
     * rebuilds it, and loadSerializedPersistenceData Base64-decodes it once.
     */
    @DatabaseField(columnName = "serializedPersistenceData")
    protected String _serializedPersistenceData;

    /**
     * Set by preDownload from the entitlement future and read by postDownload for its nonce, so
     * postDownload depends on a successful preDownload having run.
     */
    protected EntitlementVerificationResponse _er;
    /**
     * Also used as the monitor guarding the one-time queue load.
     */
    private AtomicBoolean _haveLoadedQueues = new AtomicBoolean(false);
    /**
     * Ordered by the natural ordering of Section, so poll() in processQueue always takes the
     * highest-priority section first.
     */
    private final PriorityBlockingQueue<Section> _sectionQueue = new PriorityBlockingQueue<Section>();
    /**
     * Capacity one, so at most one section downloads at a time. processQueue only adds while the
     * size is below one, because add on a full ArrayBlockingQueue throws IllegalStateException.
     */
    private final Collection<Section> _activeSections = new ArrayBlockingQueue<Section>(1);
    private AtomicBoolean _haveLoadedFolio = new AtomicBoolean(false);
    /**
     * Last progress snapshot for each running section operation; _progressHandler subtracts it to
     * get the bytes added since the previous dispatch.
     */
    private final Map<Operation<BaseSectionDownload.Progress>, BaseSectionDownload.Progress> _operationProgress =
            new ConcurrentHashMap<Operation<BaseSectionDownload.Progress>, BaseSectionDownload.Progress>();
    /**
     * Persisted as a serialized column. While it is non-null, checkForFailure throws it and pause
     * skips trackPaused; resume clears it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE )
    private Throwable _executionException = null;
    /**
     * The worker waits on this monitor in doWork; doMoreWork, cancel and suspend notify it.
     */
    private final Object _workLock = new Object();
    private final Object _persistenceLock = new Object();
    /**
     * Once set by unpersist it is never cleared, so later persist calls do nothing and writes
     * already queued skip the database.
     */
    private final AtomicBoolean _unpersisted = new AtomicBoolean(false);

    /**
     * Cleared by resume, so every resume reruns the whole pre-download verification before any
     * section continues.
     */
    protected boolean _preDownloadComplete = false;
    private WifiManager.WifiLock _wifiLock = null;

    private final Object _exceptionLock = new Object();

    /**
     * Added to the network-changed signal in doWork and removed in its finally block, so it reacts
     * only while the worker is running.
     */
    private Signal.Handler<NetworkInfo> _networkChangedHandler = new Signal.Handler<NetworkInfo>(){
        /**
         * Dispatch on network connectivity changes. When the preference is on and the network is metered, the
         * download is paused with a recoverable error.
         *
         * @param info The new and current network connectivity.
         */
        @Override
        public void onDispatch(NetworkInfo info) {
            // Metered networks pause only while the preference is true. The IOException is stored
            // before pause so checkForFailure treats it as recoverable and pause skips
            // trackPaused.
            boolean wifiOnly = _preferencesService.getBoolean(R.string.pref_wifi, false);

            if (wifiOnly && _networkUtils.isNetworkMetered()) {
                _executionException = new IOException("Mimicking legacy switch from mobile to wifi network");
                pause();
            }
        }
    };

    /**
     * Turns the cumulative counters of each section operation into increments on the folio total.
     * Example: the last snapshot showed 300 bytes downloaded and the section now reports 500, so
     * the change is 200; if the folio total was 1,000 it becomes 1,200. Extracted and validated
     * bytes follow the same steps.
     */
    private Signal.Handler<Operation<BaseSectionDownload.Progress>> _progressHandler =
            new Signal.Handler<Operation<BaseSectionDownload.Progress>>() {
        // The method is synchronized on the handler, so two sections cannot interleave their
        // read-modify-write of the snapshot map and the folio total.
        public synchronized void onDispatch(Operation<BaseSectionDownload.Progress> c) {
            BaseSectionDownload.Progress lastProgress = _operationProgress.get(c);
            long lastBytesDownloaded = lastProgress == null ? 0 : lastProgress.getBytesDownloaded();
            long lastBytesExtracted = lastProgress == null ? 0 : lastProgress.getBytesExtracted();
            long lastBytesValidated = lastProgress == null ? 0 : lastProgress.getBytesValidated();
            long downloadedChange = c.getProgress().getBytesDownloaded() - lastBytesDownloaded;
            long extractedChange = c.getProgress().getBytesExtracted() - lastBytesExtracted;
            long validatedChange = c.getProgress().getBytesValidated() - lastBytesValidated;

            FolioDownloadProgress newProgress = getProgress().cloneForUpdate(
                    null,
                    null,
                    getProgress().getBytesDownloaded() + downloadedChange,
                    getProgress().getBytesExtracted() + extractedChange,
                    getProgress().getBytesValidated() + validatedChange,
                    null);

            // The snapshot is stored through clone() so the next dispatch measures its change from
            // this point.
            _operationProgress.put(c, c.getProgress().clone());

            // The folio progress is only pushed while the operation is ACTIVE, but the snapshot
            // above is refreshed in every state.
            if (OperationState.ACTIVE.equals(getState())) {
                updateDownloadProgress(newProgress);
            }
        }
    };

    /**
     * Called when a section operation ends. It records the section's throwable in the shared
     * _executionException, detaches both handlers, updates the active set and queue, runs the
     * subclass hook, and wakes the worker.
     */
    private Signal.Handler<Operation<BaseSectionDownload.Progress>> _doneHandler =
            new Signal.Handler<Operation<BaseSectionDownload.Progress>>() {
        @SuppressWarnings("unchecked")
        public void onDispatch(Operation<BaseSectionDownload.Progress> c) {
            synchronized (_exceptionLock) {
                // Only a non-null throwable is copied, so a section that succeeds after an earlier
                // failure does not clear an exception recorded by another section or by the
                // network handler.
                if (c.getThrowable() != null) {
                    _executionException = c.getThrowable();
                }
            }

            // Both handlers are detached because watchOperation attaches them again whenever the
            // operation is resumed; leaving them attached would apply each later update more than
            // once.
            c.getWorkDoneSignal().remove(_doneHandler);
            c.getProgressSignal().remove(_progressHandler);

            // The shared exception counts here even if this section set it earlier. Without it, or
            // with a terminal failure, the section leaves the active slot and its snapshot is
            // dropped; a terminal failure then puts it back in the queue. With a recoverable
            // failure the section keeps its slot and snapshot so processQueue can resume the same
            // operation.
            if (!c.isFailureTerminal() && _executionException != null) {
                // A recoverable failure leaves the section active so it can be resumed
            } else {
                _getActiveSections().remove(((BaseSectionDownload) c).getSection());
                _operationProgress.remove(c);

                // If the operation failed, put its section back into the queue
                if (_executionException != null) {
                    _getSectionQueue().add((Section) c.getOwner());
                }
            }

            // Waking the worker lets it run checkForInterruption and checkForFailure, or fill the
            // freed slot from the queue.
            onSectionDownloadDone(c);
            doMoreWork();
        }
    };

    /**
     * Marks the operation as cancelable, pausable and determinate, which is what allows the
     * cancel, pause and resume overrides below to act.
     */
    public BaseFolioDownload() {
        super(true);
        _isCancelable = true;
        _isPausable = true;
        _isDeterminate = true;
    }

    @Override
    public void postConstruct() {
        // A download reloaded in the CANCELLED state never reaches doWork, so its cleanup runs
        // here on the executor: the folio is reset, and triggerCompletion(true) unpersists the row
        // because the worker-thread flag is true.
        super.postConstruct();
        if (getState().equals(OperationState.CANCELLED)) {
            _executor.execute(new Runnable() {
                public void run() {
                    _getFolio().reset(_key);
                    try {
                        triggerCompletion(true);
                    } catch (OperationException e) {
                        DpsLog.e(DpsLogCategory.OPERATIONS, e);
                    }
                }
            });
        }
    }

    public void setFolio(Folio folio) {
        _folio = folio;
        // The flag is set so that _getFolio trusts this instance and does not query the database.
        _haveLoadedFolio.set(true);
        setOwner(folio);
    }

    /**
     * Progress is built lazily because a download loaded from the database starts without one;
     * resetProgress rebuilds it from section state under the same lock.
     */
    @Override
    public FolioDownloadProgress getProgress() {
        synchronized (_progressLock) {
            if (super.getProgress() == null) {
                resetProgress();
            }

            return super.getProgress();
        }
    }

    @Override
    public void doWork() throws Throwable {
        try {
            _downloadManager.monitor(this);

            // A new run starts as non-terminal, so failures are judged afresh for this attempt.
            synchronized (_isFailureTerminalLock) {
                _isFailureTerminal = false;
            }

            // Ensure Wi-Fi lock
            acquireWifiLock();

            // Register for network activity updates
            _networkUtils.monitorNetworkState();
            // Registered before the online check so that a switch to a metered network is seen
            // throughout the run; the finally block removes it on every path out.
            _networkUtils.getNetworkChangedSignal().add(_networkChangedHandler);

            if (!_networkUtils.isOnline()) {
                throw new NetworkUnavailableException();
            }

            // _getFolio returns null only if the folio was never set or loaded, so this fails fast
            // before any persistence.
            if (_getFolio() == null) {
                throw new IllegalStateException("setFolio was never called for FolioDownload");
            }

            if (!_getFolio().isCompatible()) {
                throw new FolioDownloadException(
                        ViewerExceptionCode.APP_VERSION_NOT_SUPPORTED,
                        "Attempting to downlaod a " + _getFolio() + " that is newer (V" +
                                _getFolio().getTargetViewerVersion() + ") than this viewer (V" +
                                MainApplication.VIEWER_VERSION + ") supports.");
            }


            // Persist in DB at this point
            persist();

            checkForInterruption(false);

            // Reset folio installed version
            _getFolio().setInstalledVersion(_key, _getFolio().getCurrentServerVersion());

            // An existing volume id is kept so that a resumed download continues on the same
            // storage volume; only a first run takes the currently selected location.
            if (_getFolio().getVolumeId() == null) {
                _getFolio().setVolumeId(_key, _storageUtils.getSelectedLocationVolumeId());
                DpsLog.d(DpsLogCategory.DOWNLOAD, "Setting volume id '%s' on folio", _getFolio().getVolumeId());
            } else {
                DpsLog.d(DpsLogCategory.DOWNLOAD, "Using existing volume id '%s'", _getFolio().getVolumeId());
            }

            final long time = System.currentTimeMillis();

            // Add all the sections if none queued or activated and download
            if (_getSectionQueue().isEmpty() && _getActiveSections().isEmpty()) {
                // On a resumed run the queues were restored from the serialized column and are not
                // refilled. For a new download every section of the folio is queued, whatever
                // shouldDownloadSection would decide; processQueue filters them later.
                _getSectionQueue().addAll(_getFolio().getSections().values());
            }

            // The loop keeps running until pre-download has completed and both the queue and the
            // active slot are empty. With two queued sections it runs at least once per section,
            // since each pass moves at most one section into the slot.
            while (!_preDownloadComplete || _getSectionQueue().size() > 0 || _getActiveSections().size() > 0) {
                preDownloadIfNecessary();

                if (_preDownloadComplete) {
                    try {
                        processQueue();
                    } catch (PausedException e) {
                        // Fall through to the interruption and failure checks below
                    }
                }

                // Wait until pre-download completes or the active sections signal more work
                synchronized (_workLock) {
                    // The worker waits only while pre-download is unfinished, which happens after
                    // it was paused, or while a section is active; otherwise it loops straight
                    // back to poll the queue. The wait is not repeated, so after any notify the
                    // loop re-evaluates its conditions.
                    if (!_preDownloadComplete || !_getActiveSections().isEmpty()) {
                        _workLock.wait();
                    }
                }

                // Interruption is checked before failure, so a cancel or suspend takes effect even
                // when a section failure was recorded at the same moment.
                checkForInterruption();
                checkForFailure();
            }

            // Runs only after every queued section has finished, and reports completion using the
            // nonce from the entitlement response.
            postDownload();

            DpsLog.v(DpsLogCategory.DOWNLOAD, "%s Total Time: %sms", _getFolio().getId(), System.currentTimeMillis() - time);

        } catch (Throwable t) {
            // The exception is rethrown after the alert so that Operation still receives the
            // failure; the alert step swallows its own errors.
            handleDownloadException(t);
            throw t;
        } finally {
            // Release the Wi-Fi lock if we were holding it. Also stop listening for Wi-Fi state updates
            // and monitoring the network state
            releaseWifiLock();
            // Unregistration and monitoring stop run on every exit, including pause, cancel and
            // failure, so no handler outlives the run.
            _networkUtils.getNetworkChangedSignal().remove(_networkChangedHandler);
            _networkUtils.stopMonitoringNetworkState();
        }
    }

    /**
     * A pause during pre-download leaves _preDownloadComplete false, so the caller's loop waits
     * and then reruns pre-download after resume.
     */
    private void preDownloadIfNecessary() throws FolioDownloadException,
            MetadataRetrievalFailedException, SectionDownloadException, InterruptedException,
            IOException {
        if (!_preDownloadComplete) {
            try {
                preDownload();
            } catch (PausedException e) {
                // Fall through to the interruption and failure checks of the caller
            }
        }
    }

    /**
     * Shows an alert only for a ViewerException that carries a user-facing message, and only when
     * the current activity is a LibraryActivity that has not turned native alerts off.
     */
    private void handleDownloadException(Throwable t) {
        ViewerException viewerException;
        if (t instanceof ViewerException) {
            viewerException = (ViewerException) t;
            if (viewerException.getUserFacingErrorMessage() != null) {
                try {
                    Activity currentActivity = MainApplication.getCurrentActivity();
                    if (currentActivity instanceof LibraryActivity &&
                            !((LibraryActivity) currentActivity).shouldDisableNativeAlert()) {
                        // The dialog must be created and shown on the UI thread. The activity is
                        // checked again before show because the user may have left the library by
                        // the time the runnable executes.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String message = viewerException.getUserFacingErrorMessage();
                                try {
                                    final AlertDialog.Builder builder = _alertUtils.createAlertBuilder();
                                    // A null builder means the helper cannot create an alert right
                                    // now, so the message is dropped.
                                    if (builder == null) {
                                        return;
                                    }

                                    builder.setMessage(message);
                                    builder.setNegativeButton(R.string.library_alert_confirm_button_title, null);
                                    final AlertDialog dialog = builder.create();
                                    if (MainApplication.getCurrentActivity() instanceof LibraryActivity) {
                                        dialog.show();
                                    }
                                } catch (Throwable t) {
                                    // Alerts should never cause the worker thread to be interrupted
                                }
                            }
                        });
                    }
                } catch (Throwable th) {
                    // Alerting should never cause the worker thread to be interrupted
                }
            }
        }
    }

    @Override
    public boolean cancel() {
        // Sections are cancelled only if the operation itself accepted the cancel; each active
        // section's current operation is cancelled, then the worker is woken so it can notice the
        // state change.
        if (super.cancel()) {
            for (Section s : _getActiveSections()) {
                Operation<BaseSectionDownload.Progress> op =
                        (Operation<BaseSectionDownload.Progress>) s
                        .getCurrentStateChangingOperation();

                if (op != null) {
                    op.cancel();
                }
            }

            // Wake the worker thread in case it is waiting for section operations
            synchronized (_workLock) {
                _workLock.notifyAll();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean suspend() {
        // Suspend reaches the active section operations the same way as cancel, and the worker is
        // woken for the same reason.
        if (super.suspend()) {

            for (Section s : _getActiveSections()) {
                Operation<BaseSectionDownload.Progress> op =
                        (Operation<BaseSectionDownload.Progress>) s
                        .getCurrentStateChangingOperation();

                if (op != null) {
                    op.suspend();
                }

            }

            // Wake the worker thread in case it is waiting for pre-download or section operations
            synchronized (_workLock) {
                _workLock.notifyAll();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean pause() {
        // A null exception means the pause came from outside, for example the user, and is tracked
        // as such; a pause caused by a recorded failure is tracked by checkForFailure as a
        // recoverable error instead.
        if (null == _executionException) {
            trackPaused();
        }

        if (super.pause()) {
            DpsLog.d(DpsLogCategory.DOWNLOAD, "[PAUSE] Foliodownload w/ ID %s, %d active sections", getId(), _getActiveSections().size());

            for (Section s : _getActiveSections()) {
                Operation<BaseSectionDownload.Progress> op =
                        (Operation<BaseSectionDownload.Progress>) s
                        .getCurrentStateChangingOperation();
                if (op != null) {
                    op.pause();
                }
            }

            // The queues are saved so that a restart of the app can resume from the paused state.
            persistIfStarted();
            return true;
        }

        return false;
    }

    @Override
    public boolean resume() {
        // Both fields are cleared before super.resume, so pre-download reruns and the previous
        // failure is forgotten even if the resume is refused.
        _preDownloadComplete = false;
        _executionException = null;

        if (super.resume()) {
            DpsLog.d(DpsLogCategory.DOWNLOAD, "[RESUME] Foliodownload w/ ID %s, %d active sections", getId(), _getActiveSections().size());

            // The state is set to QUOTA_PENDING until preDownload moves it to METADATA and then
            // DOWNLOADING; doMoreWork wakes the worker that is waiting in doWork.
            updateProgress(getProgress().cloneForUpdate(
                    null, null, null, null, null,
                    FolioDownloadProgress.State.QUOTA_PENDING));
            persistIfStarted();
            doMoreWork();
            return true;
        }
        return false;
    }

    public boolean addSection(Section section) {
        // Only sections of this folio that the subclass accepts can be queued; anything else
        // returns false and changes nothing.
        if (_getFolio().getSections().values().contains(section) && shouldDownloadSection(section)) {
            synchronized (_getSectionQueue()) {
                boolean added = _getSectionQueue().add(section);
                // The requested total grows by the section size. Example: 1,000 requested bytes
                // plus a 250-byte section gives 1,250.
                updateRequestedBytesProgress(getProgress().getTotalRequestedBytes() + section.getDownloadSize());
                persistIfStarted();
                return added;
            }
        }

        return false;
    }

    /** Persistable Methods **/
    
    public void persist() throws SQLException {
        // Serialization happens on the executor outside the lock, but the database write is done
        // under _persistenceLock with _unpersisted checked again. An unpersist that runs first
        // therefore stops a write queued earlier from recreating the deleted row.
        if (!_unpersisted.get()) {
            _executor.execute(new Runnable() {
                public void run() {
                    DpsLog.d(DpsLogCategory.DOWNLOAD, "now persisting FolioDownload w/id: %s and folio: %s", getId(), _folio);
                    List<Collection<? extends Content<?>>> collections = new ArrayList<Collection<? extends Content<?>>>(2);
                    // The indexes fix the order as queue first and active sections second, which
                    // loadSerializedPersistenceData must read back in the same order.
                    collections.add(0, _getSectionQueue());
                    collections.add(1, _getActiveSections());

                    try {
                        _serializedPersistenceData = _persistenceUtils.writeObjectCollectionsForPersistence(collections);
                    } catch (IOException e) {
                        DpsLog.e(DpsLogCategory.DOWNLOAD, e, "There was a problem serializing the Section collections for foliodownload [%s]", BaseFolioDownload.this);
                    }

                    synchronized (_persistenceLock) {
                        if (_unpersisted.get()) {
                            return;
                        }
                        try {
                            getInternalDao().createOrUpdate((T) BaseFolioDownload.this);
                        } catch (SQLException e) {
                            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Failed to persist FolioDownload");
                        }
                    }
                }
            });
        }
    }

    public void unpersist() throws SQLException {
        // getAndSet makes deletion one-shot: only the first call queues a delete, and it also
        // blocks every later persist.
        if (!_unpersisted.getAndSet(true)) {
            _executor.execute(new Runnable() {
                public void run() {
                    synchronized (_persistenceLock) {
                        try {
                            getInternalDao().delete((T) BaseFolioDownload.this);
                        } catch (SQLException e) {
                            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Failed to unpersist FolioDownload");
                        }
                    }
                }
            });
        }
    }

    public Folio getFolio() {
        return _getFolio();
    }

    protected Folio _getFolio() {
        synchronized (_haveLoadedFolio) {
            // The loaded flag is flipped before the query, so a failed query is not retried and
            // _folio stays the id-only instance. setFolio replaces it with the full row when the
            // query succeeds.
            if (!_haveLoadedFolio.getAndSet(true)) {
                try {
                    setFolio(Folio.getDao().queryForId(_folio.getLocalStorageId()));
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DOWNLOAD,
                             "Database exception when getting folio, folioId = %s",
                             _folio.getLocalStorageId());
                }
            }
        }
        return _folio;
    }

    @Override
    protected void cleanUp() {
        try {
            // Saves the current queues before the folio is reset, so an unfinished download can be
            // restored later.
            persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to persist BaseFolioDownload during cleanup");
        }
        _getFolio().reset(_key);
    }

    @Override
    protected void triggerCompletion(boolean callingThreadIsWorkerThread) throws OperationException {
        super.triggerCompletion(callingThreadIsWorkerThread);
        // A cancelled download is tracked here, after the superclass has settled the final state.
        if(getState() == OperationState.CANCELLED) {
            trackCancel();
        }
        // The row is removed when the call comes from the worker thread, when the operation did
        // not fail, or when the failure is terminal. Example: a recoverable FAILED state reported
        // from another thread matches none of these, so the row stays for a later resume.
        if (callingThreadIsWorkerThread || OperationState.FAILED != getState() || true == isFailureTerminal()) {
            try {
                unpersist();
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to remove [%s] from the Database", this);
            }
        }
    }

    protected abstract void downloadSection(Section section);

    protected PriorityBlockingQueue<Section> _getSectionQueue() {
        // Both accessors trigger the one-time restore first, so callers never see the empty
        // collections of a freshly loaded row.
        loadSerializedPersistenceData();
        return _sectionQueue;
    }

    protected Collection<Section> _getActiveSections() {
        loadSerializedPersistenceData();
        return _activeSections;
    }

    private void loadSerializedPersistenceData() {
        synchronized (_haveLoadedQueues) {
            if (!_haveLoadedQueues.getAndSet(true)) {
                try {
                    ObjectInputStream ois;
                    // A null or empty column, as on a new download, leaves both collections empty.
                    if (_serializedPersistenceData != null && _serializedPersistenceData.length() > 0) {
                        byte[] data = Base64.decode(_serializedPersistenceData, Base64.DEFAULT);
                        ois = new ObjectInputStream(new ByteArrayInputStream(data));

                        Queryable<Section> sectionQueryable = new Queryable<Section>() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public Section queryForId(String uniqueIdentifier) throws SQLException {
                                return Section.getDao().queryForId(uniqueIdentifier);
                            }

                        };
                        // Sections are looked up by id through Section's DAO and read in the same
                        // order persist wrote them. An IO or SQL error is logged, and anything
                        // read before it stays in the collections.
                        _persistenceUtils.readPersistedObjectCollection(ois, _sectionQueue, sectionQueryable);
                        _persistenceUtils.readPersistedObjectCollection(ois, _activeSections, sectionQueryable);
                        ois.close();
                    }
                } catch (IOException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to read persisted data for [%s]", this);
                } catch (SQLException e) {
                    DpsLog.w(DpsLogCategory.DATABASE, e, "Unable to read persisted data for [%s]", this);
                }
            }
        }
    }

    protected abstract boolean shouldDownloadSection(Section section);
    protected abstract void onSectionDownloadDone(Operation<BaseSectionDownload.Progress> op);
    public abstract Dao<T, String> getInternalDao() throws SQLException;

    private void acquireWifiLock() {
        Context context = MainApplication.getAppContext();
        if (null != context) {
            WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (null != wifiService) {
                // A full Wi-Fi lock keeps the radio awake while the download runs; it is tagged
                // with the log category name and released in doWork's finally block.
                _wifiLock = wifiService.createWifiLock(WifiManager.WIFI_MODE_FULL, DpsLogCategory.DOWNLOAD.name());
                if (!_wifiLock.isHeld()) {
                    _wifiLock.acquire();
                }
            }
        }
    }

    private void releaseWifiLock() {
        if (null != _wifiLock && _wifiLock.isHeld()) {
            _wifiLock.release();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void preDownload() throws FolioDownloadException, MetadataRetrievalFailedException,
            SectionDownloadException, PausedException, InterruptedException, IOException {
        // Order of the steps: start the allowance, entitlement, manifest and metadata futures
        // together; check the allowance; apply the entitlement descriptor to the folio; run the
        // format and space checks; set the sizes; then apply the manifest and the metadata. Any
        // failed check throws, and a pause surfaces as PausedException.
        checkForInterruption(true);

        Long downloadSize = null;
        final FutureTask<Boolean> downloadAllowed = new FutureTask<Boolean>(
                new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return _distributionService.verifyDownloadAllowed();
                    }
                });

        // This local future has the same name as the field; this._er below refers to the field
        // that receives its result.
        final FutureTask<EntitlementVerificationResponse> _er = new FutureTask<EntitlementVerificationResponse>(
                new Callable<EntitlementVerificationResponse>() {
                    public EntitlementVerificationResponse call() throws Exception {
                        return _distributionService.verifyEntitlement(_getFolio());
                    }
                });

        final FutureTask<FolioDownloadException> preDownloadChecks = new FutureTask<FolioDownloadException>(
                new Callable<FolioDownloadException>() {
                    public FolioDownloadException call() throws Exception {
                        // Runs only after the entitlement descriptor has been applied, so the
                        // format version and volume id it reads are the updated ones.
                        if (_folio.getFormatVersion().compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0) {
                            return new FolioDownloadException(ViewerExceptionCode.FOLIO_FORMAT_VERSION_NOT_SUPPORTED,
                                    "Attempting to download a " + _folio + "which format version (" +
                                            _folio.getFormatVersion() + ") is smaller than the min version(" +
                                            MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION + ")");

                        } else {

                            StorageLocation sl = _storageUtils.getLocation(_folio.getVolumeId());
                            if (null != sl && sl.canWrite()) {
                                // Free space is measured on the volume of the folio root's parent
                                // directory.
                                StatFs statfs = _fileUtils.createStatFs(_getFolio().getRoot().getParent());

                                long available = 0;
                                long blockSize = 0;

                                // Prior to API level 18 (Jelly Bean MR2), StatFs.getAvailableBlocksLong() and
                                // StatFs.getBlockSizeLong() do not exist so we work around this
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    available = statfs.getAvailableBlocks();
                                    blockSize = statfs.getBlockSize();
                                } else {
                                    available = statfs.getAvailableBlocksLong();
                                    blockSize = statfs.getBlockSizeLong();
                                }

                                // Example: 1,000 free blocks of 4,096 bytes give 4,096,000 bytes,
                                // which is less than a 5,000,000-byte folio, so a not-enough-space
                                // error is returned.
                                if (available * blockSize < _getFolio().getDownloadSize()) {
                                    return new FolioDownloadException(
                                            ViewerExceptionCode.NOT_ENOUGH_SPACE_TO_DOWNLOAD,
                                            "There is not enough space to download " + _getFolio());
                                }
                            } else {
                                return new FolioDownloadException(ViewerExceptionCode.SD_FILESYSTEM_ERROR,
                                        "External storage is not present! Cannot download content.");
                            }
                        }

                        // A null result means every check passed; failures are returned as a value
                        // rather than thrown, so the caller can rethrow them unwrapped.
                        return null;
                    }
                });

        FutureTask<FolioDescriptor> manifest = getManifestFuture();
        FutureTask<FolioDescriptor> metadata = getMetadataFuture();

        _executor.execute(_er);
        _executor.execute(downloadAllowed);
        _executor.execute(manifest);
        _executor.execute(metadata);

        try {
            // get() blocks this worker until the task finishes; a task that threw lands in the
            // ExecutionException handler below.
            boolean isDownloadAllowed = downloadAllowed.get();
            if (!isDownloadAllowed) {
                throw new FolioDownloadException(ViewerExceptionCode.DOWNLOAD_VERIFICATION_FAILED,
                        "It appears that this publisher account has run out of downloads.");
            }
            checkForInterruption(true);

            // Get the entitlement verification response and nonce
            this._er = _er.get();
            checkForInterruption(true);

            if (this._er == null) {
                throw new FolioDownloadException(
                        ViewerExceptionCode.ENTITLEMENT_VERIFICATION_FAILED,
                        "The entitlement provided for the " + _getFolio() + " does not appear to be valid");
            }

            // Apply the folio descriptor from the entitlement response
            _getFolio().updateWith(_key, this._er.folioDescriptor);

            _executor.execute(preDownloadChecks);
            checkForInterruption(true);
            FolioDownloadException downloadException = preDownloadChecks.get();
            if (null != downloadException) {
                throw downloadException;
            }
            checkForInterruption(true);

            long reuqestSize = 0;
            Iterator<Section> iter = _getSectionQueue().iterator();
            while (iter.hasNext()) {
                reuqestSize += iter.next().getDownloadSize();
            }

            // The summed queue size is used only when no requested size was set yet. Example:
            // queued sections of 100, 200 and 300 bytes give 600; otherwise downloadSize stays
            // null.
            if (getProgress().getTotalRequestedBytes() <= 0) {
                downloadSize = reuqestSize;
            }

            // Update the folio size
            updateProgress(getProgress().cloneForUpdate(
                    _getFolio().getDownloadSize(),
                    downloadSize,
                    null,
                    null,
                    null,
                    FolioDownloadProgress.State.METADATA));

            trackStartResume();

            // Call for the metadata and manifest
            FolioDescriptor fd = manifest.get();
            checkForInterruption(true);

            if (fd != null) {
                _getFolio().updateWith(_key, fd);
            }
            else {
                ManifestRetrievalFailedException except = new ManifestRetrievalFailedException(ViewerExceptionCode.UNKNOWN_ERROR);
                trackFailure(except);
                throw except;
            }

            checkForInterruption(true);

            fd = metadata.get();
            checkForInterruption(true);

            if (fd != null) {
                _getFolio().updateWith(_key, fd);
            }
            else {
                MetadataRetrievalFailedException except = new MetadataRetrievalFailedException(ViewerExceptionCode.UNKNOWN_ERROR);
                trackFailure(except);
                throw except;
            }

        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if(cause instanceof IllegalArgumentException){
                trackFailure(cause);
                throw (IllegalArgumentException) cause;
            }else if(cause instanceof ManifestRetrievalFailedException) {
                trackFailure(cause);
                throw (ManifestRetrievalFailedException) cause;
            } else if(cause instanceof MetadataRetrievalFailedException) {
                trackFailure(cause);
                throw (MetadataRetrievalFailedException) cause;
            } else {
                // Other failures are logged and end pre-download with a download error.
                DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Caught unexpected pre-download exception");
                throw new FolioDownloadException(ViewerExceptionCode.UNKNOWN_ERROR,
                        "Unexpected pre-download failure for " + _getFolio());
            }
        }

        checkForInterruption(true);

        // Now persist the folio to the database asynchronously
        _executor.execute(new Runnable() {
            public void run() {
                try {
                    _getFolio().persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist folio to database");
                }
            }
        });

        preDownloadExtra();
    }

    /**
     * Subclass hook. An override must still set _preDownloadComplete, for example by calling
     * super, or doWork keeps repeating pre-download.
     */
    protected void preDownloadExtra() {
        updateProgressState(FolioDownloadProgress.State.DOWNLOADING);
        _preDownloadComplete = true;
    }

    private FutureTask<FolioDescriptor> getManifestFuture() throws ManifestRetrievalFailedException {
        // The task is only built here; preDownload submits it to the executor together with the
        // other futures.
        return new FutureTask<FolioDescriptor>(new Callable<FolioDescriptor>() {
            public FolioDescriptor call() throws Exception {
                return _distributionService.retrieveManifest(_folio);
            }
        });
    }

    private FutureTask<FolioDescriptor> getMetadataFuture() throws MetadataRetrievalFailedException {
        return new FutureTask<FolioDescriptor>(new Callable<FolioDescriptor>() {
            public FolioDescriptor call() throws Exception {
                return _distributionService.retrieveMetadata(_folio);
            }
        });
    }

    protected void postDownload() throws FolioDownloadException {
        updateProgressState(FolioDownloadProgress.State.NONCE);
        // Depends on _er having been set by preDownload; a rejected nonce fails the download
        // before the folio is marked installed and viewable.
        if (!_distributionService.sendDownloadComplete(_getFolio(), _er.downloadCompleteNonce)) {
            throw new FolioDownloadException(
                    ViewerExceptionCode.DOWNLOAD_COMPLETE_NOT_ACCEPTED, "Failed to send download complete");
        } else {
            updateProgressState(FolioDownloadProgress.State.COMPLETED);
            trackComplete();
            _getFolio().setInstalled(_key, true);
            _getFolio().setViewable(_key, true);
        }
    }

    private void processQueue() throws InterruptedException {
        checkForInterruption(true);

        // Synchronized on the download object, so that concurrent calls on the same object cannot
        // both fill the active slot.
        synchronized (this) {
            //If there are any active sections, check their state
            if (!_getActiveSections().isEmpty()) {
                for (Section section : _getActiveSections()) {
                    Operation<BaseSectionDownload.Progress> op = (Operation<BaseSectionDownload.Progress>) section
                            .getCurrentStateChangingOperation();
                    // A section with no operation is started fresh, a paused one is rewatched and
                    // resumed, and a running one only gets the handlers attached again.
                    if (op == null) {
                        downloadSection(section);
                    } else if (!op.isActive()) {
                        watchOperation(section);
                        op.resume();
                    } else {
                        watchOperation(section);
                    }
                }
            }

            //While there are slots open, fill them with activation-ready sections
            while (_getActiveSections().size() < 1) {
                Section s;
                synchronized (_getSectionQueue()) {
                    s = _getSectionQueue().poll();
                }

                // An empty queue ends the method here, so the persist below runs only after a
                // section has taken the slot.
                if (s == null) {
                    return;
                }

                // Check to see if the section should be downloaded (e.g. it may already be complete)
                if (shouldDownloadSection(s)) {
                    _getActiveSections().add(s);
                    Operation<BaseSectionDownload.Progress> op =
                            (Operation<BaseSectionDownload.Progress>) s.getCurrentStateChangingOperation();

                    if (op != null) {
                        watchOperation(s);
                        op.resume();
                    } else {
                        downloadSection(s);
                    }
                }
            }
        }

        try {
            persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem persisting the queue changes for foliodownload [%s]", this);
        }
    }

    protected void watchOperation(Section s) {
        @SuppressWarnings("unchecked")
        Operation<BaseSectionDownload.Progress> op = (Operation<BaseSectionDownload.Progress>) s
                .getCurrentStateChangingOperation();

        // Only BaseSectionDownload operations report through the handlers; other operation types
        // are not tracked.
        if (op instanceof BaseSectionDownload) {
            BaseSectionDownload bop = (BaseSectionDownload) op;
            bop.getProgressSignal().add(_progressHandler);
            bop.getWorkDoneSignal().add(_doneHandler);
        }
    }

    private void doMoreWork() {
        synchronized (_workLock) {
            // notify wakes a single waiter, which is enough because only the worker thread waits
            // on this lock.
            _workLock.notify();
        }
    }

    private void updateDownloadProgress(DownloadProgress dp) {
        synchronized (_progressLock) {
            // Used by the progress handler to write the merged byte counts; the requested size and
            // the state are passed as null.
            updateProgress( getProgress().cloneForUpdate(
                    dp.getTotalBytes(),
                    null,
                    dp.getBytesDownloaded(),
                    dp.getBytesExtracted(),
                    dp.getBytesValidated(),
                    null));

        }
    }

    protected void updateProgressState(FolioDownloadProgress.State state) {
        synchronized (_progressLock) {
            // Changes only the state part of the progress, under the same lock as the other
            // progress updates.
            updateProgress(getProgress().cloneForUpdate(
                    null, null, null, null, null, state));
        }
    }

    protected void updateRequestedBytesProgress(long requestedBytes) {
        synchronized (_progressLock) {
            updateProgress(getProgress().cloneForUpdate(
                    null, requestedBytes, null, null, null, null));
        }
    }

    private void checkForFailure() throws Throwable {
        // FAILED while the worker is still looping is an inconsistent state, so it is reported as
        // IllegalStateException.
        if (getState() == OperationState.FAILED) {
            throw new IllegalStateException("FolioDownload appears to have failed but the" +
                    " thread is still executing!");
        }

        synchronized (_exceptionLock) {
            if (_executionException != null) {
                // pause runs before tracking, and because the exception is non-null it skips
                // trackPaused, so this counts once, as a recoverable error, before the exception
                // is thrown to doWork.
                pause();
                trackRecoverableError(_executionException);
                throw _executionException;
            }
        }
    }

    private void resetProgress() {
        // Rebuilds the byte count from section state. Example: an active section at 400 bytes plus
        // installed sections of 1,000 and 500 gives 1,900 bytes downloaded.
        FolioDownloadProgress newProgress = new FolioDownloadProgress(_getFolio().getDownloadSize());

        long downloaded = 0L;

        // Active sections are being downloaded and (should) have progress
        for (Section section : _getActiveSections()) {
            section.associateFolio(_getFolio());
            if (section.getCurrentStateChangingOperation() instanceof BaseSectionDownload) {
                BaseSectionDownload op =
                        (BaseSectionDownload) section.getCurrentStateChangingOperation();
                BaseSectionDownload.Progress progress = op.getProgress();

                downloaded += progress.getBytesDownloaded();

                // Put the current sections in the progress map.
                _operationProgress.put(op, progress);
            }
        }

        // Installed sections are complete and should contribute their whole
        // sizes to the total progress.
        for (Section s : _getFolio().getSections().values()) {
            if (s.isInstalled()) {
                downloaded += s.getDownloadSize();
            }
        }

        newProgress.setBytesDownloaded(downloaded);
        setProgress(newProgress);
    }

    /**
     * Persists the download only once it has been started.
     */
    protected void persistIfStarted() {
        // _started comes from Operation; a download that has not started yet is not written, so
        // queue changes made before doWork are saved by its own persist call.
        if (_started.get()) {
            try {
                persist();
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist Operation update to the database");
            }
        }
    }

    /**
     * Tracking hooks. doWork, pause, checkForFailure and triggerCompletion call them at the
     * matching points.
     */
    protected abstract void trackStartResume();
    protected abstract void trackComplete();
    protected abstract void trackFailure(Throwable e);
    protected abstract void trackPaused();
    protected abstract void trackRecoverableError(Throwable e);
    protected abstract void trackPausedByAnotherDownload();
    protected abstract void trackCancel();

    public String getFolioName() {
        // Joins the magazine title, product id and issue id with ": ", as in "Title: product:
        // issue".
        return _getFolio().getMagazineTitle()+": "+_getFolio().getProductId() + ": " + _getFolio().getIssueId();
    }
}
