/*
 * Turns overlay action models into Runnable tasks and defines how each kind runs.
 * createTaskForAction dispatches on the action's runtime type: groups become sequence or parallel
 * tasks that recursively build their children, sleeps become timed waits, links become
 * OpenLinkActionTask, and other OverlayAction instances become SimpleActionTask calls on a
 * resolved target view. Cancellation travels as an unchecked CancellationException, thrown on an
 * interrupted sleep, a canceled delegate or a canceled parallel pass, and caught by the enclosing
 * group loop to stop it. Children built for a group use a blocking delegate, so each step waits
 * for its target to report done or cancel.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.analytics.UrlDestination;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.BaseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OpenLinkAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayActionGroup;
import tv.telnotec.tim.banca.virtual.foliomodel.SleepOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class OverlayActionTasks
{
    /**
     * Top-level actions are built with forGroup false, so a lone SimpleActionTask returns right
     * after starting its action instead of waiting for it. Returns null for a null or unsupported
     * action.
     */
    public static Runnable createTaskForAction(BaseOverlayAction action, IOverlayView sender, String overlayId, OnEventOverlayBinding.Type event, OverlayBindingActionService bindingService) {
        return internalCreateTaskForAction(action, sender, overlayId, event, bindingService, false);
    }

    private static Runnable internalCreateTaskForAction(BaseOverlayAction action, IOverlayView sender, String overlayId, OnEventOverlayBinding.Type event, OverlayBindingActionService bindingService, boolean forGroup) {
        Runnable task = null;
        // A group whose type is neither PARALLEL nor SEQUENCE leaves task null and is only logged.
        if (action instanceof OverlayActionGroup) {
            OverlayActionGroup group = (OverlayActionGroup) action;
            if (group.type == OverlayActionGroup.Type.PARALLEL) {
                // A parallel group of exactly one action is replaced by that child's own task,
                // keeping forGroup. The group's loopCount is therefore not applied, so the child
                // runs once.
                if (group.actions != null && group.actions.size() == 1) { // optimize single action groups
                    return internalCreateTaskForAction(group.actions.get(0), sender, overlayId, event, bindingService, forGroup);
                }
                task = new ParallelActionTask(group, sender, overlayId, event, bindingService);
            }
            else if (group.type == OverlayActionGroup.Type.SEQUENCE) {
                task = new SequenceActionTask(group, sender, overlayId, event, bindingService);
            }
        }
        else if (action instanceof SleepOverlayAction) {
            SleepOverlayAction sleep = (SleepOverlayAction) action;
            // Total sleep is timeInMs times loopCount, with a loopCount of zero or less counted as
            // one. For example, 200 ms with loopCount 3 sleeps 600 ms, and with loopCount -1 it
            // sleeps 200 ms.
            task = new SleepActionTask(sleep.timeInMs * (sleep.loopCount > 0 ? sleep.loopCount : 1));
        }
        else if (action instanceof OpenLinkAction) {
            task = new OpenLinkActionTask((OpenLinkAction) action, overlayId);
        }
        else if (action instanceof OverlayAction) {
            // Tested after the specific types above, so any of those that is also an OverlayAction
            // still gets its own task.
            task = new SimpleActionTask((OverlayAction) action, sender, event, bindingService, forGroup);
        }

        if (task == null) {
            DpsLog.d(DpsLogCategory.OVERLAYS, "Asked to create unsupported action %s",
                            (action != null ? action.getClass().getName() : "null"));
        }
        return task;
    }

    private static class SleepActionTask implements Runnable {

        SleepActionTask(int time) {
            _timeInMs = time;
        }

        @Override
        public void run()
        {
            try
            {
                // Blocks the calling thread. An interruption is turned into CancellationException
                // so that an enclosing sequence loop ends as if canceled.
                Thread.sleep(_timeInMs);
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
        }

        private int _timeInMs;
    }

    public static class OpenLinkActionTask implements Runnable {

        @Inject ExternalIntentHandler _externalIntentHandler;
        @Inject NavigationController _navigationController;
        @Inject FileUtils _fileUtils;
        @Inject FolioViewModel _folioViewModel;
        @Inject ThreadUtils _threadUtils;
        @Inject TrackerService _trackerService;

        OpenLinkActionTask(OpenLinkAction action, String overlayId) {
            // Injection must come first because the relative-link branch below already uses
            // _fileUtils and _folioViewModel.
            MainApplication.getApplication().getApplicationGraph().inject(this);

            // if there is no scheme, we have a relative link
            if (action.uri != null && action.uri.getScheme() == null) {
                File overlay = _fileUtils.appendPathToFile(_folioViewModel.getCurrentFolio().getRoot(), "HTMLResources");
                _uri = Uri.parse(action.uri.getPath().replaceFirst("HTMLResources", "file://" + overlay.getAbsolutePath()));
            }
            else {
                _uri = action.uri;
            }
            _openInApp = action.openInApp;
            _requestConfirmation = action.requestConfirmation;
            _overlayId = overlayId;
        }

        @Override
        public void run()
        {
            // The dialog is not awaited, so an enclosing sequence continues without waiting for
            // the user's answer.
            Runnable task = new Runnable() {
                @Override
                public void run()
                {
                    String scheme = _uri != null ? _uri.getScheme() : null;
                    if (scheme == null) {
                        DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot activate link because uri scheme is null.");
                    }
                    else if (scheme.equalsIgnoreCase("navto")) {
                        // navto and goto are matched case-insensitively. They go straight to the
                        // navigation controller with no URL-click tracking and no confirmation.
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleNavToUri(_uri);
                    } else if (scheme.equalsIgnoreCase("goto")) {
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        _navigationController.handleGoToUri(_uri);
                    } else {
                        // any other URI
                        _trackerService.trackFolioOverlayStartedAtCurrentPosition(_overlayId, OverlayType.HYPERLINK);
                        // The URL click is recorded before any confirmation, so it is tracked even
                        // if the user then declines.
                        if (UriUtils.isHttpUri(_uri)) {
                            _trackerService.trackURLClicks(_uri.toString(), UrlDestination.IN_DEVICE_BROWSER, _overlayId,
                                            OverlayType.HYPERLINK);
                        }

                        // A confirmation is asked for only when the link opens outside the app and
                        // requestConfirmation is set.
                        if (_openInApp || !_requestConfirmation) {
                            openUri();
                        } else {
                            Activity currentActivity = MainApplication.getCurrentActivity();
                            // Without a current activity the link is neither confirmed nor opened,
                            // only logged.
                            if (currentActivity != null) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                builder.setTitle(R.string.external_link_open_confirmation);
                                builder.setMessage(R.string.external_link_open_nsfw);

                                builder.setPositiveButton(R.string.external_link_open_confirmation_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        openUri();
                                    }
                                });
                                // A null listener means No just dismisses the dialog.
                                builder.setNegativeButton(R.string.external_link_open_confirmation_no, null);

                                builder.create().show();
                            } else {
                                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show external link dialog because the currentActivity is null");
                            }
                        }
                    }
                }
            };

            _threadUtils.runOnUiThread(task);
        }

        private void openUri() {
            // _openInApp is passed so the controller can choose between showing the link in the
            // app and opening it externally.
            _navigationController.handleUri(_uri, _openInApp);
        }

        private final String _overlayId;
        private final boolean _openInApp;
        private final boolean _requestConfirmation;
        /**
         * Either the action's own URI or the resolved file URL. It may be null, which run logs.
         */
        private final Uri _uri;
    }

    /**
     * Runs one OverlayAction on the view it targets. Inside a group it blocks until the target
     * calls done or cancel, and rethrows a cancel as CancellationException for the group loop.
     */
    private static class SimpleActionTask implements Runnable {
        private final OverlayBindingActionService _bindingService;
        private final OverlayAction _action;
        private final IOverlayView _sender;
        private final boolean _forGroup;
        private final OnEventOverlayBinding.Type _event;

        SimpleActionTask(OverlayAction action, IOverlayView sender, OnEventOverlayBinding.Type event,
                OverlayBindingActionService bindingService, boolean forGroup)
        {
            _bindingService = bindingService;
            _action = action;
            _sender = sender;
            _forGroup = forGroup;
            _event = event;
        }

        @Override
        public void run()
        {
            IOverlayActionTarget target = resolveTarget();
            if (target != null) {
                invokeActionOnTarget(target);
            }
        }

        private void invokeActionOnTarget(IOverlayActionTarget target) {
            ActionTaskDelegate delegate;
            if (_forGroup) {
                // Group children get a blocking delegate so that sequence steps finish in order.
                delegate = new BlockingDelegate();
            } else {
                delegate = new NonBlockingDelegate();
            }

            // With a blocking delegate, the target must eventually call done or cancel. Otherwise
            // await below never returns and the group's thread stays blocked.
            target.executeAction(_action, delegate, _event);

            delegate.await();
            // NonBlockingDelegate never reports a cancel, so top-level tasks never throw here.
            if (delegate.isCanceled()) {
                throw new CancellationException();
            }
        }

        private IOverlayActionTarget resolveTarget() {
            IOverlayActionTarget target = null;
            // When the sender has an article and the action names a target, the target is looked
            // up by id. A view that does not implement IOverlayActionTarget yields null, and the
            // action is skipped.
            if (_sender.getArticle() != null && _action.target != null) {
                View targetView = _bindingService.getOverlayById(_sender.getArticle(), _action.target);
                if (targetView instanceof IOverlayActionTarget) {
                    target = (IOverlayActionTarget) targetView;
                }
            } // action can be sent without article. In this case sender may be target
            else if (_sender instanceof IOverlayActionTarget) {
                // With no article or no target id, the sender itself is the target if it can
                // accept actions.
                target = (IOverlayActionTarget) _sender;
            }
            return target;
        }
    }

    /**
     * Runs its children one after another on the calling thread, repeating the whole list for each
     * loop pass.
     */
    private static class SequenceActionTask implements Runnable {

        SequenceActionTask(OverlayActionGroup group, IOverlayView sender, String overlayId, OnEventOverlayBinding.Type event, OverlayBindingActionService bindingService) {
            _group = group;
            // Children are built with forGroup true. Unsupported children come back null and are
            // dropped.
            for (BaseOverlayAction action : _group.actions) {
                Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null) {
                    _tasks.add(task);
                }
            }
        }

        @Override
        public void run()
        {
            if (!_tasks.isEmpty()) {
                try {
                    // A negative loopCount repeats until a child throws CancellationException,
                    // zero runs nothing, and a positive n runs the list n times. For example,
                    // loopCount 2 with children A and B runs A, B, A, B.
                    if (_group.loopCount < 0) {
                        while (true) {
                            runActions();
                        }
                    } else {
                        for (int i = _group.loopCount; i > 0; i--) {
                            runActions();
                        }
                    }
                } catch (CancellationException e) {
                    // it is ok
                }
            }
            // Logged whether the loop ended normally or by cancellation.
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with sequence action %s", _group.toString());
        }

        /**
         * A cancellation mid-pass skips the remaining children and every later pass.
         */
        private void runActions() throws CancellationException {
            for (Runnable action : _tasks) {
                action.run();
            }
        }

        private final OverlayActionGroup _group;
        private final List<Runnable> _tasks = new ArrayList<Runnable>();
    }

    /**
     * Submits every child to the background executor on each loop pass. With a finite loopCount it
     * does not wait for them, so passes can overlap and a cancellation in a child never reaches
     * this loop. With a negative loopCount each pass waits for its children, and a cancellation in
     * a child ends the loop.
     */
    public static class ParallelActionTask implements Runnable {

        @Inject BackgroundExecutor _backgroundExecutor;

        ParallelActionTask(OverlayActionGroup group, IOverlayView sender, String overlayId, OnEventOverlayBinding.Type event, OverlayBindingActionService bindingService) {
            // Injection must happen before run, since both submission paths use
            // _backgroundExecutor.
            MainApplication.getApplication().getApplicationGraph().inject(this);
            _group = group;
            for (BaseOverlayAction action : _group.actions) {
                Runnable task = internalCreateTaskForAction(action, sender, overlayId, event, bindingService, true);
                if (task != null)
                    _tasks.add(task);
            }
        }

        @Override
        public void run()
        {
            if (!_tasks.isEmpty()) {
                try {
                    // With a negative loopCount, this repeats until a child throws
                    // CancellationException, waiting for each pass to finish.
                    if (_group.loopCount < 0) {
                        while (true) {
                            runActionsAndWait();
                        }
                    }
                    else {
                        // A loopCount of zero submits nothing.
                        for (int i = _group.loopCount; i > 0; i--) {
                            runActions();
                        }
                    }
                } catch (CancellationException e) {
                    // it is ok
                }
            }
            DpsLog.d(DpsLogCategory.OVERLAYS, "Finished with parallel action %s", _group.toString());
        }

        private void runActionsAndWait() throws CancellationException
        {
            // One count per child. Each wrapper counts down in finally, so the latch reaches zero
            // even when a child throws.
            final CountDownLatch latch = new CountDownLatch(_tasks.size());
            // Shared by all worker threads, hence atomic. It is set by any child that throws
            // CancellationException.
            final AtomicBoolean canceled = new AtomicBoolean(false);
            for (final Runnable task : _tasks) {
                _backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } catch (CancellationException e) {
                            canceled.set(true);
                        } finally {
                            latch.countDown();
                        }
                    }
                });
            }
            try {
                // Interrupting the waiting thread counts as a cancellation, but the submitted
                // children keep running.
                latch.await();
            } catch (InterruptedException e) {
                throw new CancellationException();
            }
            // One canceled child cancels the whole pass, but only after all of its siblings have
            // finished.
            if (canceled.get()) {
                throw new CancellationException();
            }
        }

        private void runActions() throws CancellationException
        {
            for (final Runnable task : _tasks) {
                _backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                    }
                });
            }
        }

        private final OverlayActionGroup _group;
        private final List<Runnable> _tasks = new ArrayList<Runnable>();
    }

    /**
     * Extends the target's callback so the task can wait for completion and ask whether the action
     * was canceled.
     */
    private interface ActionTaskDelegate extends IOverlayActionTarget.ExecutionDelegate {
        void await();
        boolean isCanceled();
    }

    /**
     * Single-use: the first done or cancel releases the one-count latch, and later calls no longer
     * affect await.
     */
    private final static class BlockingDelegate implements ActionTaskDelegate {

        @Override
        public void await()
        {
            try
            {
                _flag.await();
            } catch (InterruptedException e)
            {
                throw new CancellationException();
            }
        }

        @Override
        public void done()
        {
            _flag.countDown();
        }

        @Override
        public void cancel()
        {
            // The flag is set before the latch is released, so a waiter woken by cancel sees
            // _canceled as true.
            synchronized (this) {
                _canceled = true;
                _flag.countDown();
            }
        }

        @Override
        public synchronized boolean isCanceled()
        {
            return _canceled;
        }

        private volatile boolean _canceled = false;
        private final CountDownLatch _flag = new CountDownLatch(1);

    }

    /**
     * Ignores the callbacks, so a top-level action returns at once and is never reported as
     * canceled.
     */
    private final static class NonBlockingDelegate implements ActionTaskDelegate {
        @Override
        public void await()
        { /* nothing here */ }

        @Override
        public void done()
        { /* nothing here */ }

        @Override
        public void cancel()
        { /* nothing here */ }

        @Override
        public boolean isCanceled()
        { return false; }
    }
}
