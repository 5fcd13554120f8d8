/*
 * Runs folio downloads one at a time through a deque whose head is the download that should be
 * running. A newly active download is pushed to the front and the previous head is paused; when
 * the head finishes, the next entry that can be started or resumed takes over. A single
 * notification with id 0 shows the head's progress, completion or cancellation; on the Samsung
 * marketplace, progress broadcasts are sent instead of notification updates. Activity lifecycle
 * callbacks track the resumed activity, so a folio the user just downloaded can be opened
 * automatically in LibraryActivity once it becomes viewable or completes. Queue state is guarded
 * by locking _downloadDeque, and notification sending is guarded by the instance monitor.
 * monitor() must create the notification builder before any progress or done signal arrives.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.NotificationHelper;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public class StackDownloadManager implements Application.ActivityLifecycleCallbacks, DownloadManager {

    /**
     * Filled by the constructor's inject(this) call on the application graph.
     */
    @Inject BackgroundExecutor _executor;
    @Inject FolioOpenController _folioOpenController;
    @Inject NotificationHelper _notificationHelper;
    @Inject FolioPreviewProvider _folioPreviewProvider;
    @Inject BitmapFactory _bitmapFactory;
    @Inject SettingsService _settingsService;

    private Resources _resources;
    private Context _context;
    /**
     * One builder is shared by every download and reused for notification id 0; it stays null
     * until monitor() or an explicit activation creates it.
     */
    private Notification.Builder _notificationBuilder = null;
    /**
     * Last progress step shown, in tenths of a percent (0–1000); -1 forces the next
     * sendNotification() call to post.
     */
    private int _notificationProgress = -1;
    /**
     * The folio currently shown in the notification, compared by reference to decide whether to
     * retitle, cancel or leave the notification.
     */
    private Folio _notificationFolio = null;

    private final DpsLogCategory LOG_CAT = DpsLogCategory.DOWNLOAD;

    /**
     * The head is the download meant to run and the entries behind it are paused and waiting.
     * Locking this deque also guards _currentActivity and _mostRecentlyDownloaded.
     */
    private ArrayDeque<BaseFolioDownload<?>> _downloadDeque = new ArrayDeque<BaseFolioDownload<?>>();
    /**
     * The only owner allowed to auto-open. It is cleared by any activity pause or resume, so
     * auto-open works only while the same activity stays in front.
     */
    private OperationOwner _mostRecentlyDownloaded = null;
    private Activity _currentActivity = null;

    @Inject
    public StackDownloadManager(Context context) {
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        ((MainApplication) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        // Seeds the current activity, because the manager may be created after that activity's
        // onActivityResumed has already fired.
        _currentActivity = MainApplication.getCurrentActivity();
        _resources = context.getResources();
        _context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        // With no resumed activity, tryOpenFolio() cannot succeed, and clearing the candidate
        // stops a later resume from opening an older download.
        synchronized (_downloadDeque) {
            _currentActivity = null;
            _mostRecentlyDownloaded = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (_downloadDeque) {
            _currentActivity = activity;
            _mostRecentlyDownloaded = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    private void tryOpenFolio(Folio folio) {

        // Auto-opens only when the folio is the current candidate, the library screen is in front,
        // the controller permits it, and the folio's current operation has an id starting with
        // "Native-". The candidate is cleared before opening, so the folio opens at most once.
        if (folio.equals(_mostRecentlyDownloaded) && _currentActivity instanceof LibraryActivity) {
            if (_folioOpenController.canAutoOpenFolio(folio) && isOperationStartedFromNative(folio.getCurrentStateChangingOperation())) {
                _mostRecentlyDownloaded = null;
                _folioOpenController.openFolio(folio);
            }
        }

    }

    private boolean isOperationStartedFromNative(Operation<?> operation) {

        // A null operation or a null id counts as not started from native.
        return (operation != null && operation.getId() != null && operation.getId().startsWith("Native-"));

    }

    private final Signal.Handler<List<PropertyChange<Folio>>> _changeHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> propertyChanges) {
            for (PropertyChange<Folio> propertyChange : propertyChanges) {
                // Reacting to the "isViewable" change lets a folio open before its whole download
                // completes.
                if (propertyChange.getPropertyName().equals("isViewable")) {

                    Folio folio = propertyChange.getChangedObject();
                    DpsLog.d(StackDownloadManager.this.LOG_CAT, "folio %s is VIEWABLE. try to auto open it", folio);

                    tryOpenFolio(folio);
                }
            }
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _doneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @SuppressLint("NewApi")
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
            OperationState opState = operation.getState();
            Throwable throwable = operation.getThrowable();
            // The cast assumes every operation this handler is attached to is a BaseFolioDownload,
            // which addSignalHandlers() guarantees.
            String folioName = ((BaseFolioDownload<?>) operation).getFolioName();

            if (operation.getState().equals(OperationState.COMPLETED)) {
                Folio folio = (Folio) operation.getOwner();
                // Off the Samsung marketplace, the progress notification becomes a finished,
                // dismissable one; tapping it opens FolioActivity for this folio.
                if (!_settingsService.getMarketplace().equals(Marketplace.SAMSUNG)) {
                    Intent intent = new Intent(_context, FolioActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("folioId", folio.getId());

                    // _notificationBuilder is created in monitor() or the state-change handler. A done
                    // signal is expected only for operations that one of them queued.
                    _notificationBuilder.setSmallIcon(R.drawable.library_notification_complete);
                    _notificationBuilder.setContentText(_resources.getString(R.string.notification_text_read));
                    _notificationBuilder.setProgress(0, 0, false);
                    _notificationBuilder.setContentInfo(null);
                    _notificationBuilder.setOngoing(false);
                    _notificationBuilder.setTicker(_resources.getString(R.string.notification_text_read));
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // replaces its folioId extra each time.
                    _notificationBuilder.setContentIntent(PendingIntent.getActivity(
                        _context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    ));
                    _notificationBuilder.setAutoCancel(true);

                    // build() exists only from Jelly Bean on; older releases use the older
                    // getNotification().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        _notificationHelper.managerNotify(0, _notificationBuilder.build());
                    } else {
                        _notificationHelper.managerNotify(0, _notificationBuilder.getNotification());
                    }
                }   //for samsung don't show anything in notification tray.
                // A progress value of 1000 is sent as 100.0 in the broadcast.
                sendSamsungBroadcast((BaseFolioDownload)operation, 1000);
            } else {
                //operation was paused or cancelled. remove the notification
                _notificationHelper.managerCancel(0);
                // Reports the last progress value shown, so the broadcast reflects where the
                // download stopped.
                sendSamsungBroadcast((BaseFolioDownload)operation, _notificationProgress);
            }

            if (throwable == null) {
                DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s]", opState, folioName);
            } else {
                DpsLog.d(LOG_CAT, throwable, "[FolioDownload - %9s] Folio=[%s]", opState, folioName);
            }

            synchronized (_downloadDeque) {
                // The queue advances only when the finished operation is the head; other finished
                // operations stay in the deque until they reach the front.
                if (operation.equals(_downloadDeque.peek())) {
                    BaseFolioDownload<?> op = _downloadDeque.poll();
                    removeSignalHandlers(op);

                    // if we didn't start the next operation try the one after, 
                    // and so on until we either start an operation or the queue is empty
                    while(!internalStart(_downloadDeque.peek())) {
                        if (_downloadDeque.poll() == null) { //removed last object from deque
                            break;
                        }
                    }
                }
            }

            // Auto-open runs after the queue has advanced, outside the lock.
            if (opState.equals(OperationState.COMPLETED)) {
                Folio folio = (Folio) operation.getOwner();

                DpsLog.d(StackDownloadManager.this.LOG_CAT, "folio %s download is COMPLETED. try to auto open it", folio);

                tryOpenFolio(folio);
            }
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _progressHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        // One handler instance serves every download, so this last step is shared and the
        // notification updates only when the step changes.
        private int _lastProgress = -1;
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
            FolioDownloadProgress progress = operation.getProgress();
            // Computes the step in tenths of a percent: for example, 2,500,000 of 10,000,000 bytes
            // gives 250, shown below as "25%". A zero total makes the double quotient infinite, or
            // NaN when nothing is downloaded, and the int cast turns these into Integer.MAX_VALUE
            // or 0.
            int progressStep = (int) (1000.0 * (progress.getBytesDownloaded()) / progress.getTotalBytes());
            if (progressStep != _lastProgress) {
                _lastProgress = progressStep;

                Folio folio = (Folio) operation.getOwner();
                // Once the folio is viewable, the text and tap target switch to opening it in
                // FolioActivity; otherwise the downloading appearance is restored.
                if (folio != null && folio.isViewable()) {

                    Intent intent = new Intent(_context, FolioActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("folioId", folio.getId());

                    _notificationBuilder.setTicker(_resources.getString(R.string.notification_text_open_to_read));

                    _notificationBuilder.setContentText(_resources.getString(R.string.notification_text_open_to_read));

                    _notificationBuilder.setContentIntent(PendingIntent.getActivity(
                        _context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

                } else {
                    _notificationBuilder.setContentTitle(
                            folio.getMagazineTitle()
                                    + " "
                                    + folio.getFolioNumber());
                    _notificationBuilder.setContentText(_resources.getString(R.string.library_download_progress_text));
                    _notificationBuilder.setOngoing(true);
                    _notificationBuilder.setContentInfo(null);
                    _notificationBuilder.setTicker(null);
                    _notificationBuilder.setContentIntent(null);
                    _notificationBuilder.setSmallIcon(R.drawable.library_notification_downloading);
                }
                _notificationBuilder.setContentInfo(progressStep / 10 + "%");
                // The bar stays indeterminate while the progress state is ordered before
                // DOWNLOADING.
                sendNotification(( (Folio) operation.getOwner()), progressStep, progress.getState().ordinal() < FolioDownloadProgress.State.DOWNLOADING.ordinal());
            }
        }
    };

    /**
     * Attached by monitor(); it detaches itself once the operation is done, so each monitored
     * operation receives this handler until completion.
     */
    private final Signal.Handler<Operation<FolioDownloadProgress>> _stateChangeHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
            if (operation.isDone()) {
                operation.getStateChangeSignal().remove(_stateChangeHandler);
            } else {
                OperationState opState = operation.getState();
                String folioName = ((BaseFolioDownload<?>) operation).getFolioName();

                if (operation.isActive()) {
                    synchronized (_downloadDeque) {
                        BaseFolioDownload<?> top = _downloadDeque.peek();
                        // An operation that becomes active without being the head was started
                        // explicitly, so it takes over the queue.
                        if (!operation.equals(_downloadDeque.peek())) {
                            DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s] explicit", opState, folioName);
                            // The old head is paused and loses its handlers before the new
                            // operation is moved to the front. Any earlier copy is removed first,
                            // so each operation appears in the deque only once.
                            internalPause(top);
                            if (_downloadDeque.contains((BaseFolioDownload<?>) operation)) {
                                _downloadDeque.remove((BaseFolioDownload<?>) operation);
                            }
                            _downloadDeque.addFirst((BaseFolioDownload<?>)operation);
                            // Covers activation of an operation that was monitored while inactive,
                            // when monitor() created no builder.
                            if (_notificationBuilder == null) {
                                _notificationBuilder = _notificationHelper.getNewBuilder();
                            }
                            addSignalHandlers((BaseFolioDownload<?>) operation);
                            _mostRecentlyDownloaded = operation.getOwner();
                        } else {
                            DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s]", opState, folioName);
                        }
                    }
                } else if (operation.isPaused()) {
                    DpsLog.d(DpsLogCategory.DOWNLOAD, "[FolioDownload - %9s] Folio=[%s]", opState, folioName);
                    // Cancels only when the notification belongs to this folio, so pausing a
                    // queued download leaves the head's notification alone.
                    if (_notificationFolio == operation.getOwner()) {
                        _notificationHelper.managerCancel(0);
                        sendSamsungBroadcast((BaseFolioDownload)operation, _notificationProgress);
                    }
                }
            }
        }
    };

    /**
     * Handlers are removed before pausing, so the paused operation's progress and done signals no
     * longer drive the notification or advance the queue. A null operation yields false.
     */
    private boolean internalPause(BaseFolioDownload<?> operation) {
        boolean result = false;
        if (operation != null) {
            operation.trackPausedByAnotherDownload();
            removeSignalHandlers(operation);
            result = operation.pause();
        }
        return result;
    }

    /**
     * Handlers are attached before resume or start so signals raised during the call are caught,
     * and removed again on failure. A paused operation is resumed; anything not paused or
     * cancelled is started on the injected executor.
     */
    private boolean internalStart(BaseFolioDownload<?> operation) {
        boolean result = false;
        if (operation != null) {
            addSignalHandlers(operation);
            if (operation.isPaused()) {
                result = operation.resume();
            } else if  (operation.isCancelled()) {
                // A cancelled operation cannot be started, so the advancing loop drops it and moves on.
                result = false;
            } else {
                try {
                    operation.start(_executor);
                    result = true;
                } catch (Operation.DoubleStartException e) {
                    // A double start is logged and treated as a failure, so the advancing loop
                    // skips this entry.
                    DpsLog.w(LOG_CAT, e, "Unexpected double start");
                }
            }
            if (!result) {
                removeSignalHandlers(operation);
            }
        }
        return result;
    }

    /**
     * The same three handler instances are shared by every operation; the owner is cast to Folio,
     * so owners are expected to be folios.
     */
    private void addSignalHandlers(BaseFolioDownload<?> operation) {
        operation.getWorkDoneSignal().add(_doneHandler);
        operation.getProgressSignal().add(_progressHandler);
        ((Folio) operation.getOwner()).getChangedSignal().add(_changeHandler);
    }

    /**
     * Removal mirrors addSignalHandlers(), so after a pause, finish or queue clear the operation
     * no longer reaches any handler.
     */
    private void removeSignalHandlers(BaseFolioDownload<?> operation) {
        operation.getWorkDoneSignal().remove(_doneHandler);
        operation.getProgressSignal().remove(_progressHandler);
        ((Folio) operation.getOwner()).getChangedSignal().remove(_changeHandler);
    }

    @Override
    public void monitor(BaseFolioDownload<?> operation) {

        // Done operations are ignored. Every other operation gets the state handler, so one that
        // becomes active later reaches the queue through _stateChangeHandler.
        if (! operation.isDone()) {
            DpsLog.d(LOG_CAT, "[FolioDownload - %9s] start to monitor Folio=[%s]", operation.getState(), operation.getFolioName());
            operation.getStateChangeSignal().add(_stateChangeHandler);
            // An already active operation takes over at once: the head is paused, the notification
            // is rebuilt for this folio and an initial progress is posted, then the operation goes
            // to the front.
            if (operation.isActive()) {
                synchronized (_downloadDeque) {
                    internalPause(_downloadDeque.peek());
                    // Resetting to -1 guarantees that the first sendNotification() below posts,
                    // even if the new progress equals the old one.
                    _notificationProgress = -1;
                    Folio folio = operation.getFolio();
                    _notificationFolio = folio;
                    _notificationBuilder = _notificationHelper.getNewBuilder();
                    _notificationBuilder.setContentTitle(
                        folio.getMagazineTitle()
                            + " "
                            + folio.getFolioNumber());
                    _notificationBuilder.setContentText(_resources.getString(R.string.library_download_progress_text));
                    _notificationBuilder.setOngoing(true);
                    _notificationBuilder.setContentInfo(null);
                    _notificationBuilder.setTicker(null);
                    _notificationBuilder.setContentIntent(null);
                    _notificationBuilder.setSmallIcon(R.drawable.library_notification_downloading);

                    // Uses the same tenths-of-a-percent scale as the progress handler: for
                    // example, 0 of 5,000,000 bytes gives 0.
                    int progress = (int) (1000.0 * (operation.getProgress().getBytesDownloaded()) / operation.getProgress().getTotalBytes());
                    sendNotification(folio, progress, operation.getProgress().getState().ordinal() < FolioDownloadProgress.State.DOWNLOADING.ordinal());

                    _downloadDeque.addFirst(operation);
                    addSignalHandlers(operation);
                    _mostRecentlyDownloaded = operation.getOwner();
                }
            }
        }
    }

    @Override
    public void informOfArchive(Folio folio) {
        // Reference comparison means only the folio currently shown in the notification has it
        // removed.
        if (folio == _notificationFolio) {
            _notificationHelper.managerCancel(0);
        }
    }


    @Override
    public void clearDownloadQueueExceptTop() {

        synchronized (_downloadDeque) {
            // Removes entries from the tail until the head is also the tail or the deque is empty;
            // for example, [A, B, C] loses C and then B, leaving A. The removed operations lose
            // their handlers but are neither paused nor cancelled here.
            while (_downloadDeque.peekFirst() != null &&
                   _downloadDeque.peekFirst() != _downloadDeque.peekLast()) {
                BaseFolioDownload<?> op = _downloadDeque.removeLast();
                removeSignalHandlers(op);
            }
        }
    }

    @SuppressLint("NewApi")
    private synchronized void sendNotification(Folio folio, int progress, boolean indeterminate) {

        if (progress != _notificationProgress) {
            if (_notificationFolio != folio) {
                _notificationFolio = folio;
                _notificationBuilder.setContentTitle(
                    folio.getMagazineTitle()
                        + " "
                        + folio.getFolioNumber());
            }
            // On Samsung, nothing is posted and _notificationProgress is not updated, so every new
            // value passes the check above and only the broadcast is sent.
            if (!_settingsService.getMarketplace().equals(Marketplace.SAMSUNG)) {
                _notificationProgress = progress;
                // The stored value is unclamped, but the bar receives the value limited to 0–1000,
                // matching the maximum of 1000.
                progress = Math.min(1000, Math.max(0, progress));
                _notificationBuilder.setProgress(1000, progress, indeterminate);

                Bitmap icon = android.graphics.BitmapFactory.decodeResource(_resources,R.drawable.zino_small_icon);
                _notificationBuilder.setLargeIcon(icon);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    _notificationHelper.managerNotify(0, _notificationBuilder.build());
                } else {
                    _notificationHelper.managerNotify(0, _notificationBuilder.getNotification());
                }
            }

            Folio notificationFolio = _notificationFolio;
            // Broadcasts for the folio's current state-changing operation; sendSamsungBroadcast()
            // itself ignores a null operation.
            sendSamsungBroadcast((BaseFolioDownload)notificationFolio.getCurrentStateChangingOperation(), progress);
        }
    }

    private synchronized void sendSamsungBroadcast(BaseFolioDownload<?> operation, int progress) {
        // Runs only on the Samsung marketplace and does nothing for a null operation.
        if (operation != null && _settingsService.getMarketplace().equals(Marketplace.SAMSUNG)) {
            Folio folio = operation.getFolio();
            Intent intent = new Intent("com.sec.app.magazine.DOWNLOAD_PROGRESS");
            intent.putExtra("productId", folio.getProductId());
            intent.putExtra("state",operation.getState().toString());
            // Converts tenths of a percent to a percentage: for example, 250 becomes 25.0.
            intent.putExtra("progress", (double)progress / 10.0);

            MainApplication.getAppContext().sendBroadcast(intent);
        }
    }
}
