/*
 * Keeps an estimated memory budget for content loading and reacts to out-of-memory reports.
 * Callers bracket each pass with startMemoryPass and endMemoryPass. In between, they add each
 * item's estimate for its desired lifecycle state to learn whether it fits under 40% of device
 * memory. An out-of-memory report either shrinks every window location except IN_VIEW to OUTSIDE
 * or schedules a retry. That path and onLifecycleWindowsInvalidated both post a task that fires
 * the invalidate signal, so listeners can redo the pass.
 */
package tv.telnotec.tim.banca.virtual.content;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle.LifecycleState;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * Keeps track of the IContent objects that are being loaded and their lifecycle states
 * to ensure there is enough memory to load them.
 */
@Singleton
public class MemoryManager {

    /**
     * Dispatched with a null payload from _invalidateReservedMemoryRunnable, which _threadUtils
     * posts to the UI thread.
     */
    public Signal<Void> getInvalidateReservedMemorySignal() {
        return _invalidateReservedMemorySignal;
    }

    @Inject DeviceUtils _deviceUtils;
    @Inject ThreadUtils _threadUtils;

    private boolean _memoryUpdateActive = false;
    /**
     * Set by the first out-of-memory report and cleared only by onLifecycleWindowsInvalidated; it
     * decides between shrinking the windows and retrying.
     */
    private boolean _loadWindowsDecreased = false;
    private int _reservedMemory = 0;
    /**
     * Becomes false when an IN_VIEW item overflows the budget; after that, addContent throws for
     * non-IN_VIEW content until the next pass.
     */
    private boolean _inViewContentCanFit = true;
    /**
     * Holds content already reported out of memory, so repeated reports for it are ignored until
     * onLifecycleWindowsInvalidated clears the set.
     */
    private final Set<Object> _outOfMemoryContent = new HashSet<>();
    private final Runnable _invalidateReservedMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            _invalidateReservedMemorySignal.dispatch(null);
        }
    };
    private final int _maxDeviceMemory;
    private final int _maxReservedMemory;
    private final SignalFactory.SignalImpl<Void> _invalidateReservedMemorySignal;

    @Inject
    public MemoryManager(final SignalFactory signalFactory) {
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _invalidateReservedMemorySignal = signalFactory.createSignal();
        // Example: getMaxMemory() of 256 gives 268,435,456 here, and the 40% budget below
        // truncates 107,374,182.4 to 107,374,182.
        _maxDeviceMemory = _deviceUtils.getMaxMemory() * 1024 * 1024;
        _maxReservedMemory = (int) (_maxDeviceMemory * 0.4f);
    }

    /**
     * Must be called before content is added for a new memory update pass.
     */
    public synchronized void startMemoryPass() {
        if (_memoryUpdateActive) {
            throw new IllegalStateException("Cannot start a memory pass until the previous pass completes");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Beginning memory update pass ###");
        // Each pass recomputes the total from zero, so estimates from the previous pass never
        // carry over.
        _reservedMemory = 0;
        _inViewContentCanFit = true;
        _memoryUpdateActive = true;
    }

    /**
     * Reserves memory for a Piece of Content and determines if it fits in the reserved memory
     */
    public boolean addContent(IContent content,
                              WindowLocation windowLocation,
                              LifecycleState desiredState) {
        boolean contentCanFit = false;
        // IN_VIEW content is always counted. Other content is counted only while no IN_VIEW item
        // has overflowed; otherwise the else branch throws.
        if (_inViewContentCanFit || desiredState == LifecycleState.IN_VIEW) {
            int contentMemoryEstimate = content.getMemoryEstimate(desiredState);
            // The estimate is added even when the item does not fit, so the caller must call
            // removeContent with the same desired state to take it back out. Example: with a
            // budget of 100, 90 reserved and an estimate of 20, the total becomes 110 and false is
            // returned. For IN_VIEW content this also sets _inViewContentCanFit to false.
            _reservedMemory += contentMemoryEstimate;

            DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Added %d",
                _reservedMemory,
                _maxReservedMemory,
                windowLocation,
                desiredState,
                content.getClass().getSimpleName(),
                contentMemoryEstimate);

            if (_reservedMemory <= _maxReservedMemory) {
                contentCanFit = true;
            } else if (desiredState == LifecycleState.IN_VIEW) {
                _inViewContentCanFit = false;
            }
        } else {
            throw new IllegalStateException("We should not be adding additional content" +
                " when the IN_VIEW content could not fit");
        }
        return contentCanFit;
    }

    public void removeContent(IContent content,
                              WindowLocation windowLocation,
                              LifecycleState desiredState) {
        int contentMemoryEstimate = content.getMemoryEstimate(desiredState);
        // Subtracts the estimate for the given state, which must match the state used in
        // addContent or the running total drifts.
        _reservedMemory -= contentMemoryEstimate;

        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Removed %d",
            _reservedMemory,
            _maxReservedMemory,
            windowLocation,
            desiredState,
            content.getClass().getSimpleName(),
            contentMemoryEstimate);
    }

    /**
     * Must be called when a memory update pass is complete.
     */
    public synchronized void endMemoryPass() {
        if (!_memoryUpdateActive) {
            throw new IllegalStateException("Cannot end memory pass. Memory pass was not started.");
        }
        DpsLog.d(DpsLogCategory.MEMORY,
            "### Completed memory update pass ### Estimate %d/%d",
            _reservedMemory,
            _maxReservedMemory);
        // _reservedMemory keeps its final value; only startMemoryPass zeroes it.
        _memoryUpdateActive = false;
    }

    /**
     * Determines whether a memory update pass is currently in progress.
     */
    public synchronized boolean isMemoryPassActive() {
        return _memoryUpdateActive;
    }

    public synchronized void onOutOfMemory(Object managedContent, LifecycleState state) {
        // Set membership uses the object's equals and hashCode.
        if (_outOfMemoryContent.contains(managedContent)) {
            DpsLog.d(
                DpsLogCategory.MEMORY,
                "OutOfMemory encountered on %s %s. Ignoring because we already receive an out of memory for this content.",
                state,
                managedContent
            );
        } else {
            _outOfMemoryContent.add(managedContent);
            if (!_loadWindowsDecreased) {
                _loadWindowsDecreased = true;

                DpsLog.w(
                    DpsLogCategory.MEMORY,
                    "OutOfMemory error encountered on %s %s. Decreasing the loading windows.",
                    state,
                    managedContent
                );

                // Only the first report since the last invalidation shrinks the windows: every
                // WindowLocation except IN_VIEW is set to OUTSIDE, and invalidation is posted with
                // no delay.
                for (WindowLocation windowLocation : WindowLocation.values()) {
                    if (windowLocation != WindowLocation.IN_VIEW) {
                        windowLocation.setLifecycleState(LifecycleState.OUTSIDE);
                    }
                }
                _threadUtils.postOnUiThread(_invalidateReservedMemoryRunnable, 0, true);

            } else if (state == LifecycleState.IN_VIEW) {
                DpsLog.w(
                    DpsLogCategory.MEMORY,
                    "OutOfMemory error encountered on %s %s. Retrying load in %d milliseconds.",
                    state,
                    managedContent.getClass().getSimpleName(),
                    3000
                );
                // Later IN_VIEW reports instead schedule invalidation after 3000 ms, giving a
                // delayed retry of the in-view load.
                _threadUtils.postOnUiThread(
                    _invalidateReservedMemoryRunnable,
                    3000,
                    true
                );
            } else {
                DpsLog.d(
                    DpsLogCategory.MEMORY,
                    "OutOfMemory encountered on %s %s. Ignoring because not IN_VIEW",
                    state,
                    managedContent
                );
            }
        }
    }

    public synchronized void onLifecycleWindowsInvalidated() {
        // Restores each window location and clears both out-of-memory markers, so a later report
        // shrinks the windows again, then posts an immediate invalidation.
        for (WindowLocation windowLocation : WindowLocation.values()) {
            windowLocation.reset();
        }
        _loadWindowsDecreased = false;
        _outOfMemoryContent.clear();
        _threadUtils.postOnUiThread(_invalidateReservedMemoryRunnable, 0, true);
    }
}
