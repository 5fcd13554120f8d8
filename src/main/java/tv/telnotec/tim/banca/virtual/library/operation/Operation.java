package tv.telnotec.tim.banca.virtual.library.operation;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.OperationException;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Base class for all long-running processes that can (and probably should) be fired as background processes.
 *
 * <p><strong> Implementors are expected to follow a number of rules </strong> <ul> <li>Override  {@link
 * #doWork()
 * doWork} to perform task.</li> <li>Use, e.g. {@link #updateProgress(Object) updateProgress} and {@link
 * #provideKey(ModificationKey) provideKey} to track progress and such.</li> <li>Call {@link #checkForInterruption()
 * checkForInterruption} or {@link #waitForResume() waitForResume} at sensible points in your code (e.g. at the top of
 * loops to allow operation to be cancelled or paused)</li> <li>Call {@link #compareAndSetState(OperationState,
 * OperationState) compareAndSetState(OperationState.ACTIVE, OperationState.COMPLETED)} after all work is done - if your
 * code does not hit COMPLETED, it will go to CANCELLED or FAILED.</li> </ul>
 *
 * </p>
 */

public class Operation<T> implements Runnable, PostConstruct
{
	@Inject
	BackgroundExecutor                  _executor;

	@Inject
	OperationManager                    _operationManager;

	protected OperationOwner            _owner;

	private CountDownLatch              _latch                = new CountDownLatch(1);
	protected AtomicBoolean             _started              = new AtomicBoolean(false);
	private boolean _hasPostConstructed = false;

	@DatabaseField(columnName = "id", id = true)
	private String                      _id                   = null;

	private Object                      _stateLock            = new Object();
	@DatabaseField(columnName = "state")
	private OperationState              _state                = OperationState.INITIALIZED;
	private Throwable                   _throwable            = null;
	protected T                         _progress             = null;
	@DatabaseField(columnName = "isCancelable")
	protected boolean                   _isCancelable         = false;
	@DatabaseField(columnName = "isPausable")
	protected boolean                   _isPausable           = false;
	@DatabaseField(columnName = "isDeterminate")
	protected boolean                   _isDeterminate        = false;
	@DatabaseField(columnName = "isFailureTerminal")
	protected boolean                   _isFailureTerminal    = true;
	protected ModificationKey           _key                  = null;

	protected final Object              _idLock               = new Object();
	protected final Object              _throwableLock        = new Object();
	protected final Object              _progressLock         = new Object();
	protected final Object              _isFailureTerminalLock = new Object();

	@DatabaseField(columnName = "isStateChanging")
	private boolean                     _isStateChanging;

	@Inject
	SignalFactory                       _signalFactory;

	private SignalFactory.SignalImpl<Operation<T>>        _workDoneSignal;
	private SignalFactory.SignalImpl<Operation<T>>        _removedSignal;
	private SignalFactory.SignalImpl<Operation<T>>        _progressSignal;
	private SignalFactory.SignalImpl<Operation<T>>        _stateChangeSignal;

	/**
	 * Looks the id up in the folio tables (download, update, archive) or the section tables
	 * (download, update) in that order and returns the first match; any other owner type, or no
	 * match, gives null.
	 */
	public static Operation<?> getOperationById(OperationOwner processRequester, String id) throws SQLException
	{
		Operation<?> operation;

		if(processRequester instanceof Folio)
		{
			operation = (Operation<?>) FolioDownload.getDao().queryForId(id);

			if(operation != null)
			{
				return operation;
			}

			operation = (Operation<?>) FolioUpdate.getDao().queryForId(id);

			if(operation != null)
			{
				return operation;
			}

			operation = (Operation<?>) FolioArchive.getDao().queryForId(id);

			if(operation != null)
			{
				return operation;
			}

			DpsLog.w(DpsLogCategory.DATABASE, "Unable to load Operation associated with Folio [%s]", id);
		}
		else if(processRequester instanceof Section)
		{
			operation = (Operation<?>) SectionDownload.getDao().queryForId(id);

			if(operation != null)
			{
				return operation;
			}

			operation = (Operation<?>) SectionUpdate.getDao().queryForId(id);

			if(operation != null)
			{
				return operation;
			}

			DpsLog.w(DpsLogCategory.DATABASE, "Unable to load Operation associated with Section [%s]", id);
		}

		return null;
	}

	public Operation()
	{

	}

	protected Operation(boolean isStateChanging)
	{
		_isStateChanging = isStateChanging;
	}

	@Override
	public void postConstruct()
	{
		// Set first so a second postConstruct pass is skipped through shouldPostConstruct.
		_hasPostConstructed = true;

		// An operation loaded while ACTIVE is not running in this process, so it is stored as
		// PAUSED until resume restarts it.
		if(this.isActive())
		{
			_state = OperationState.PAUSED;
		}

		// Signals exist only after this point; setState and updateProgress check for null because
		// they may be called earlier.
		this._workDoneSignal = _signalFactory.createSignal();
		this._removedSignal = _signalFactory.createSignal();
		this._progressSignal = _signalFactory.createSignal();
		this._stateChangeSignal = _signalFactory.createSignal();

		_operationManager.registerOperation(this);
	}

	@Override
	public boolean shouldPostConstruct()
	{
		return !this._hasPostConstructed;
	}

	public void setOwner(final OperationOwner owner)
	{
		if(owner != null)
		{
			_owner = owner;
			_owner.registerOperation(this);
		}
	}

	/**
	 * Begin operation.
	 *
	 * @throws DoubleStartException Thrown if the operation has been started before.
	 */
	public void start(final Executor exec) throws DoubleStartException
	{
		// getAndSet makes the check and the mark one atomic step, so two concurrent starts cannot
		// both submit the operation.
		if(_started.getAndSet(true))
		{
			throw new DoubleStartException("An Operation can't be started more than once");
		}

		exec.execute(this);
	}

	@Override
	public void run()
	{
		Thread currentThread = Thread.currentThread();
		String oldName = currentThread.getName();
		currentThread.setName(this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()));

		// Also set here for operations run directly instead of through start, so triggerCompletion
		// sees a started operation.
		_started.set(true);

		try
		{
			// A failed transition means the state was changed before running, for example paused
			// or cancelled; checkForInterruption then waits or throws.
			if(!compareAndSetState(OperationState.INITIALIZED, OperationState.ACTIVE))
			{
				checkForInterruption();
			}

			doWork();

			if(!compareAndSetState(OperationState.ACTIVE, OperationState.COMPLETED))
			{
				checkForInterruption();

				// Tried to transition to COMPLETED from a non ACTIVE state without being interrupted - this means
				// there is a caller error.
				// Since the process is already cancelled, we don't really care if we can't change the state to
				// COMPLETED.
				compareAndSetState(OperationState.ACTIVE, OperationState.COMPLETED);
			}
		}
		catch (SuspensionException suspend)
		{
			this.setState(OperationState.SUSPENDED);
		}
		catch (PausedException paused)
		{
			// State stays PAUSED; resume starts the operation again.
		}
		catch (CancellationException cancel)
		{
			this.setState(OperationState.CANCELLED);
		}
		catch (Throwable t)
		{
			DpsLog.e(DpsLogCategory.OPERATIONS, t);

			synchronized (this._throwableLock)
			{
				this._throwable = t;
			}

			// FAILED is set before cleanUp so listeners see the failure even if cleanUp throws
			// nothing back.
			this.setState(OperationState.FAILED);

			if(isFailureTerminal())
			{
				this.cleanUp();
			}
		}

		try
		{
			// Always called, even after a failure, so waiters on the latch and work-done listeners
			// are released once per start.
			this.triggerCompletion(false);
		}
		catch (OperationException e1)
		{
			DpsLog.e(DpsLogCategory.OPERATIONS, e1);
		}

		currentThread.setName(oldName);
	}

	protected void triggerCompletion(boolean force) throws OperationException
	{
		// Clearing _started lets resume() start the operation again; the latch check guards
		// against a second completion on the same start.
		if(this._started.getAndSet(false))
		{
			if(this._latch.getCount() == 0)
			{
				throw new OperationException(ViewerExceptionCode.DOUBLE_COMPLETION, "triggerCompletion has already been called!");
			}

			this._latch.countDown();

			this._workDoneSignal.dispatch(this);
		}

		// A FAILED Operation only finishes if completion is forced or its failure is terminal.
		if(force || this.getState() != OperationState.FAILED || this.isFailureTerminal())
		{
			this._owner.operationComplete(this);
			this._operationManager.operationComplete(this);

			this._removedSignal.dispatch(this);
		}
	}

	/**
	 * Override this to do work.
	 */
	protected void doWork() throws Throwable
	{

	}

	/**
	 * Check whether operation should be cancelled/suspended. This method will also handle waiting for resume/recalling
	 * itself if appropriate.
	 */
	protected synchronized void checkForInterruption(boolean throwIfPaused) throws InterruptedException
	{
		// This method is synchronized because waitForResume calls wait(), which needs the monitor
		// of this object.
		if(wasInterrupted())
		{
			if(!this.isPaused())
			{
				if(this.isCancelled())
				{
					this.cleanUp();

					throw new CancellationException();
				}

				// A non-paused interruption that is not a cancel can only be SUSPENDED here.
				throw new SuspensionException();
			}

			try
			{
				if(throwIfPaused)
				{
					throw new PausedException();
				}

				this.waitForResume();
			}
			catch (InterruptedException ie)
			{
				if(this.isCancelled())
				{
					this.cleanUp();

					throw new CancellationException();
				}
				else if(this.isSuspended())
				{
					throw new SuspensionException();
				}

				throw ie;
			}
		}
	}

	/**
	 * Check whether operation should be cancelled/suspended. This method will also handle resuming/recalling itself if
	 * appropriate.
	 */
	protected void checkForInterruption() throws InterruptedException
	{
		this.checkForInterruption(false);
	}

	protected boolean wasInterrupted()
	{
		boolean wasInterrupted = false;

		synchronized (this._stateLock)
		{
			wasInterrupted = (_state == OperationState.PAUSED || _state == OperationState.CANCELLED || _state == OperationState.SUSPENDED);
		}

		return wasInterrupted;
	}

	protected void waitForResume() throws InterruptedException
	{
		// Loops because wait() can wake spuriously or on notifyAll from another state change.
		synchronized (this)
		{
			while(this.getState() == OperationState.PAUSED)
			{
				this.wait();

				synchronized (this._stateLock)
				{
					// Unpaused either by resume, cancel or suspended.
					if(_state == OperationState.CANCELLED || _state == OperationState.SUSPENDED)
					{
						throw new InterruptedException("Operation was halted via cancel or suspend");
					}
				}
			}
		}
	}

	protected void updateProgress(T progress)
	{
		synchronized (this._progressLock)
		{
			this.setProgress(progress);

			if(_progressSignal != null)
			{
				this._progressSignal.dispatch(this);
			}
		}
	}

	protected void setProgress(T progress)
	{
		synchronized (this._progressLock)
		{
			this._progress = progress;
		}
	}

	protected void cleanUp()
	{

	}

	/**
	 * Atomicially compare/update state.
	 *
	 * @param expected Expected state. If state is changed by someone else, method returns false.
	 * @param update   New state if expected state is current state.
	 * @return true if update was succesful, false if update could not be made.
	 */
	public boolean compareAndSetState(final OperationState expected, final OperationState update)
	{
		boolean stateSuccessfullyChanged = false;

		synchronized (this._stateLock)
		{
			// Check and update happen under _stateLock, so no other thread can change state
			// between them.
			if(this._state.equals(expected))
			{
				this.setState(update);

				stateSuccessfullyChanged = true;
			}
		}

		return stateSuccessfullyChanged;
	}

	/**
	 * Pause operation (if operation is pausable and active or initialized). This method will not automatically do
	 * things like "stop a download".
	 *
	 * This method does not throw if the operation is not currently active or not pausable.
	 *
     * @return Whether operation was successfully paused.
     */
	public boolean pause()
	{
		// Returns true when already PAUSED, so repeated pause calls report success.
		boolean wasPaused = true;

		synchronized (this._stateLock)
		{
			if(!this._state.equals(OperationState.PAUSED))
			{
				if(this._isPausable)
				{
					if(this._state.equals(OperationState.ACTIVE) || this._state.equals(OperationState.INITIALIZED))
					{
						this.setState(OperationState.PAUSED);
					}
					else
					{
						wasPaused = false;
					}
				}
				else
				{
					wasPaused = false;
				}
			}
		}

		return wasPaused;
	}

	/**
	 * Resume operation (if operation is paused). An operation that is not running is started again on the executor.
	 */
	public boolean resume()
	{
		boolean wasResumed = false;

		// The monitor of this is taken before _stateLock so notifyAll wakes a thread blocked in
		// waitForResume.
		synchronized (this)
		{
			synchronized (this._stateLock)
			{
				if(this._state.equals(OperationState.PAUSED))
				{
					this.setState(OperationState.ACTIVE);

					this.notifyAll();

					wasResumed = true;
				}
			}
		}

		// Runs when the operation had finished or never started, for example one loaded as PAUSED;
		// it resets the failure and the latch and starts afresh.
		if(!this._started.get())
		{
			try
			{
				this.setState(OperationState.ACTIVE);

				this._throwable = null;
				this._latch = new CountDownLatch(1);

				this.start(_executor);

				wasResumed = true;
			}
			catch (DoubleStartException e)
			{
				DpsLog.w(DpsLogCategory.OPERATIONS, e, "Tried to start this operation [%s], but it was already started.", this);
			}
		}

		return wasResumed;
	}

	/**
	 * Cancel this operation (if operation is cancelable). The operation will be halted at the next iteration and will
	 * not resume.
	 *
	 * This method does not throw if the operation is not currently active or not cancelable.
	 *
     * @return Whether operation was successfully cancelled.
     */
	public boolean cancel()
	{
		// Returns true for any cancelable operation, even if it was already cancelled or
		// completed.
		boolean canceled = true;

		if(_isCancelable)
		{
			boolean wasFailed = false;
			boolean wasCancelled = false;
			boolean wasCompleted = false;

			synchronized (this._stateLock)
			{
				wasFailed = this._state == OperationState.FAILED;
				wasCancelled = this._state == OperationState.CANCELLED;
				wasCompleted = this._state == OperationState.COMPLETED;

				if(!wasCompleted)
				{
					this.setState(OperationState.CANCELLED);
				}
			}

			// Operation is not running (not started or already failed) and was not cancelled or completed before.
			// Should perform cleanup and trigger its own completion.
			if((!this._started.get() || wasFailed) && !wasCancelled && !wasCompleted)
			{
				this.cleanUp();

				try
				{
					this.triggerCompletion(true);
				}
				catch (OperationException e)
				{
					DpsLog.e(DpsLogCategory.OPERATIONS, e);
				}
			}
			// In this case, it is assumed that the operation will trigger its own completion.
			else
			{
				synchronized (this)
				{
					this.notifyAll();
				}
			}
		}
		else
		{
			canceled = false;
		}

		return canceled;
	}

	/**
	 * Suspend this operation; one not running has its completion triggered on the executor.
	 *
     * @return Whether operation was successfully suspended.
     */
	public boolean suspend()
	{
		// Sets SUSPENDED from any state and always returns true; when not running, completion is
		// forced on the executor, not on the caller's thread. A running operation completes itself.
		this.setState(OperationState.SUSPENDED);

		synchronized (this)
		{
			this.notifyAll();
		}

		if(!this._started.get())
		{
			this._executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Operation.this.triggerCompletion(true);
					}
					catch (OperationException e)
					{
						DpsLog.e(DpsLogCategory.OPERATIONS, e);
					}
				}
			});
		}

		return true;
	}

	public String getId()
	{
		synchronized (this._idLock)
		{
			return _id;
		}
	}

	public void setId(String id)
	{
		synchronized (this._idLock)
		{
			this._id = id;
		}
	}

	public OperationOwner getOwner()
	{
		return this._owner;
	}

	public OperationState getState()
	{
		synchronized (this._stateLock)
		{
			return _state;
		}
	}

	/**
	 * Sets Operation state.
	 *
	 * <p><strong>State must be set with this method as a side effect of this is that
	 * it dispatches the state change signal.</strong></p>
	 *
	 * @param state New state for the operation.
	 * @return Previous state.
	 */
	protected OperationState setState(OperationState state)
	{
		synchronized (this._stateLock)
		{
			OperationState old = this._state;

			// Setting the same state again dispatches no signal.
			if(!this._state.equals(state))
			{
				this._state = state;

				if(_stateChangeSignal != null)
				{
					this._stateChangeSignal.dispatch(this);
				}
			}

			return old;
		}
	}

	public boolean isActive()
	{
		return this.getState() == OperationState.ACTIVE;
	}

	public boolean isCancelled()
	{
		return this.getState() == OperationState.CANCELLED;
	}

	public boolean isPaused()
	{
		return this.getState() == OperationState.PAUSED;
	}

	public boolean isSuspended()
	{
		return this.getState() == OperationState.SUSPENDED;
	}

	public boolean isDone()
	{
		// Relies on the enum order: COMPLETED and every state declared after it count as done.
		return this.getState().compareTo(OperationState.COMPLETED) >= 0;
	}

	public boolean isCancelable()
	{
		return _isCancelable;
	}

	public boolean isPausable()
	{
		return _isPausable;
	}

	public boolean isDeterminate()
	{
		return _isDeterminate;
	}

	public boolean isFailureTerminal()
	{
		synchronized (this._isFailureTerminalLock)
		{
			return _isFailureTerminal;
		}
	}

	public T getProgress()
	{
		synchronized (this._progressLock)
		{
			return _progress;
		}
	}

	public Throwable getThrowable()
	{
		synchronized (this._throwableLock)
		{
			return this._throwable;
		}
	}

	public boolean isStateChanging()
	{
		return this._isStateChanging;
	}

	public Signal<Operation<T>> getWorkDoneSignal()
	{
		return _workDoneSignal;
	}

	public Signal<Operation<T>> getStateChangeSignal()
	{
		return _stateChangeSignal;
	}

	public Signal<Operation<T>> getRemovedSignal()
	{
		return _removedSignal;
	}

	public Signal<Operation<T>> getProgressSignal()
	{
		return _progressSignal;
	}

	public void provideKey(ModificationKey key)
	{
		this._key = key;
	}

	/**
	 * Paused and suspension exceptions extend CancellationException; run() catches
	 * SuspensionException before CancellationException so a suspend is not recorded as a cancel.
	 */
	public static class PausedException extends CancellationException
	{
		private static final long serialVersionUID = 1L;
	}

	public static class SuspensionException extends CancellationException
	{
		private static final long serialVersionUID = 1L;
	}

	public static class DoubleStartException extends Exception
	{
		private static final long serialVersionUID = 8758051277016709586L;

		public DoubleStartException(String detailMessage)
		{
			super(detailMessage);
		}
	}
}
