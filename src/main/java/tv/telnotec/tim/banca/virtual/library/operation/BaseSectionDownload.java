package tv.telnotec.tim.banca.virtual.library.operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.OperationException;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * Base for a persisted download of one section: it runs a PartDownload for each part in the
 * download queue, NUM_SIMULTANEOUS_PART_DOWNLOADS at a time (a prioritized article goes first),
 * adds the parts' progress to the section's, and marks the section installed once the queue and
 * the active downloads are empty. A failed part fails the section download, which can then be
 * resumed; pause, resume, cancel and suspend reach the running part downloads.
 */
public abstract class BaseSectionDownload<T> extends Operation<BaseSectionDownload.Progress> implements Persistable, PostConstruct
{
	@Inject
	static PersistenceManager _persistenceManager;
	@Inject
	OperationFactory _operationFactory;
	@Inject
	PersistenceUtils _persistenceUtils;

	/**
	 * How many parts download at once.
	 */
	static int NUM_SIMULTANEOUS_PART_DOWNLOADS = 2;

	@DatabaseField(columnName = "sectionId", foreign = true)
	private Section _section;
	/**
	 * False while only the section's id is known, as for a download read from the database.
	 */
	private final AtomicBoolean _haveLoadedSection = new AtomicBoolean(false);
	/**
	 * Once set, persist never writes the row again.
	 */
	private final AtomicBoolean _unpersisted = new AtomicBoolean(false);

	/**
	 * Built without a comparator, so parts are ordered by their natural ordering and must be
	 * Comparable.
	 */
	protected final PriorityBlockingQueue<FolioPart<?>> _downloadQueue = new PriorityBlockingQueue<FolioPart<?>>();
	/**
	 * Not thread-safe: every use is synchronized on the set itself.
	 */
	protected final Set<FolioPart<?>> _activeDownloads = new LinkedHashSet<FolioPart<?>>();
	/**
	 * The article the reader waits for; it is started before the rest of the queue.
	 */
	protected volatile Article _prioritizedArticle = null;
	private volatile Throwable _partFailure = null;

	private final Signal.Handler<Operation<PartDownload.Progress>> _partProgressHandler = new Signal.Handler<Operation<PartDownload.Progress>>()
	{
		@Override
		public void onDispatch(Operation<PartDownload.Progress> operation)
		{
			partProgressed(((PartDownload) operation).getPart(), operation.getProgress());
		}
	};

	private final Signal.Handler<Operation<PartDownload.Progress>> _partDoneHandler = new Signal.Handler<Operation<PartDownload.Progress>>()
	{
		@Override
		public void onDispatch(Operation<PartDownload.Progress> operation)
		{
			partDone((PartDownload) operation);
		}
	};

	protected BaseSectionDownload()
	{
		super(true);
		_isCancelable = true;
		_isPausable = true;
		_isDeterminate = true;
	}

	public void setSection(Section section)
	{
		_section = section;
		_haveLoadedSection.set(true);
		setOwner(section);
	}

	public Section getSection()
	{
		return _getSection();
	}

	/**
	 * A download read from the database holds only its section's id until first use.
	 */
	protected Section _getSection()
	{
		synchronized (_haveLoadedSection)
		{
			// getAndSet lets only the first caller query; others wait on the lock until it has
			// done so. After an SQLException the flag stays set and the query is not repeated.
			if (!_haveLoadedSection.getAndSet(true) && _section != null)
			{
				try
				{
					setSection(Section.getDao().queryForId(_section.getLocalStorageId()));
				}
				catch (SQLException e)
				{
					DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Database exception when getting section %s", _section.getLocalStorageId());
				}
			}
		}
		return _section;
	}

	protected PriorityBlockingQueue<FolioPart<?>> _getDownloadQueue()
	{
		return _downloadQueue;
	}

	@Override
	public Progress getProgress()
	{
		synchronized (_progressLock)
		{
			// Built once, on first use, under _progressLock.
			if (super.getProgress() == null)
			{
				setProgress(createProgress());
			}
			return super.getProgress();
		}
	}

	/**
	 * The section's total, with its installed parts counted as done.
	 */
	private Progress createProgress()
	{
		long total = 0L;
		long done = 0L;
		for (FolioPart<?> part : _getSection().getPartsMap().values())
		{
			// Parts the server version marks -1 are left out, and negative sizes count as zero.
			// Parts of 10, 20 and 30 bytes with the 10 installed give a total of 60 and 10 done on
			// all three counters.
			if (part.getCurrentServerVersion() != -1)
			{
				total += Math.max(0L, part.getDownloadSize());
				if (part.isInstalled())
				{
					done += Math.max(0L, part.getDownloadSize());
				}
			}
		}
		Progress progress = new Progress(_getSection(), total);
		progress._bytesDownloaded = done;
		progress._bytesValidated = done;
		progress._bytesExtracted = done;
		return progress;
	}

	/**
	 * Fills the download queue with the parts not installed nor already downloading, and starts
	 * the progress over.
	 */
	protected void createQueuesAndProgress()
	{
		// Locked in the same order as startParts: _activeDownloads first, then _downloadQueue.
		synchronized (_activeDownloads)
		{
			synchronized (_downloadQueue)
			{
				_downloadQueue.clear();
				for (FolioPart<?> part : _getSection().getPartsMap().values())
				{
					// Running parts are left out so they are not started twice; only queued parts
					// lose their stored progress.
					if (!part.isInstalled() && part.getCurrentServerVersion() != -1 && !_activeDownloads.contains(part))
					{
						// This map is static, shared by every section download.
						Progress._partProgressMap.remove(part);
						_downloadQueue.add(part);
					}
				}
			}
		}
		updateProgress(createProgress());
	}

	/**
	 * Runs after the queue is built and before the first part starts.
	 */
	protected abstract void preDownloadSection();

	/**
	 * Runs each time a part has finished.
	 */
	protected void notifyOthersPartDone()
	{
	}

	@Override
	protected void doWork() throws Throwable
	{
		if (_getSection() == null)
		{
			throw new IllegalStateException("setSection was never called for " + getClass().getSimpleName());
		}
		// A failure of this run can be resumed, as the folio download expects
		synchronized (_isFailureTerminalLock)
		{
			_isFailureTerminal = false;
		}
		// Clears the failure of an earlier run so a resumed run does not throw it again.
		_partFailure = null;

		createQueuesAndProgress();
		preDownloadSection();

		while (true)
		{
			checkForInterruption();
			// partDone notifies while holding this monitor, so a part finishing between the checks
			// and wait() cannot be missed.
			synchronized (this)
			{
				if (_partFailure != null)
				{
					// The failure of any part fails the whole section download, on this thread.
					throw _partFailure;
				}
				startParts();
				synchronized (_activeDownloads)
				{
					if (_activeDownloads.isEmpty() && _downloadQueue.isEmpty())
					{
						break;
					}
				}
				// Woken when a part finishes, or by resume, cancel and suspend
				wait();
			}
		}

		// Reached only once the queue and the active downloads are both empty.
		_getSection().setInstalled(_key, true);
		try
		{
			_getSection().persist();
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", _getSection());
		}
	}

	private void startParts()
	{
		synchronized (_activeDownloads)
		{
			// Fills up to the limit; with a limit of 2 and one part running, one more starts.
			while (_activeDownloads.size() < NUM_SIMULTANEOUS_PART_DOWNLOADS)
			{
				FolioPart<?> part;
				synchronized (_downloadQueue)
				{
					Article prioritized = _prioritizedArticle;
					// The prioritized article, if it is still queued, is taken before the head of
					// the queue.
					part = prioritized != null && _downloadQueue.remove(prioritized) ? prioritized : _downloadQueue.poll();
				}
				if (part == null)
				{
					return;
				}
				// A part installed meanwhile is dropped and the next one taken.
				if (!part.isInstalled())
				{
					_activeDownloads.add(part);
					startPart(part);
				}
			}
		}
	}

	/**
	 * Resumes the part's own download when it has one (one restored from the database), else
	 * starts a new one.
	 */
	@SuppressWarnings("unchecked")
	private void startPart(FolioPart<?> part)
	{
		Operation<?> current = part.getCurrentStateChangingOperation();
		PartDownload download = current instanceof PartDownload ? (PartDownload) current : _operationFactory.createPartDownload(part);
		// The handlers are in place before the part download is resumed or started.
		download.getProgressSignal().add(_partProgressHandler);
		download.getWorkDoneSignal().add(_partDoneHandler);
		if (current == download)
		{
			download.resume();
		}
		else
		{
			try
			{
				download.start(_executor);
			}
			catch (DoubleStartException e)
			{
				DpsLog.e(DpsLogCategory.DOWNLOAD, e);
			}
		}
	}

	/**
	 * Adds what the part did since its last report to the section's progress.
	 */
	private void partProgressed(FolioPart<?> part, PartDownload.Progress partProgress)
	{
		synchronized (_progressLock)
		{
			// Stores a copy, so later changes to the part's progress object do not change the last
			// value seen.
			PartDownload.Progress last = Progress._partProgressMap.put(part, partProgress.clone());
			Progress progress = getProgress().clone();
			// Only the change since the last report is added: a part that went from 40 to 100
			// bytes adds 60.
			progress._bytesDownloaded += partProgress.getBytesDownloaded() - (last == null ? 0 : last.getBytesDownloaded());
			progress._bytesValidated += partProgress.getBytesValidated() - (last == null ? 0 : last.getBytesValidated());
			progress._bytesExtracted += partProgress.getBytesExtracted() - (last == null ? 0 : last.getBytesExtracted());
			updateProgress(progress);
		}
	}

	private void partDone(PartDownload download)
	{
		// Removed first, so this download reports nothing more to the section.
		download.getProgressSignal().remove(_partProgressHandler);
		download.getWorkDoneSignal().remove(_partDoneHandler);
		FolioPart<?> part = download.getPart();
		if (download.getThrowable() != null)
		{
			// Only the latest failure is kept; the doWork loop throws it.
			_partFailure = download.getThrowable();
		}
		else if (!part.isInstalled() && !isCancelled() && !isSuspended())
		{
			// A part download stopped (suspended) without installing the part: download it again
			synchronized (_downloadQueue)
			{
				if (!_downloadQueue.contains(part))
				{
					_downloadQueue.add(part);
				}
			}
		}
		synchronized (_activeDownloads)
		{
			// Removed only after any requeue, so the loop never sees both queue and active set
			// empty while the part still needs downloading.
			_activeDownloads.remove(part);
		}
		Progress._partProgressMap.remove(part);
		// A prioritized article that was not installed stays prioritized and is started first
		// again.
		if (part == _prioritizedArticle && part.isInstalled())
		{
			_prioritizedArticle = null;
		}
		notifyOthersPartDone();
		synchronized (this)
		{
			// Wakes doWork to start the next part or finish.
			notifyAll();
		}
	}

	private List<Operation<?>> activePartDownloads()
	{
		List<Operation<?>> operations = new ArrayList<Operation<?>>();
		synchronized (_activeDownloads)
		{
			for (FolioPart<?> part : _activeDownloads)
			{
				// Parts with no current operation are skipped.
				if (part.getCurrentStateChangingOperation() != null)
				{
					operations.add(part.getCurrentStateChangingOperation());
				}
			}
		}
		return operations;
	}

	@Override
	public boolean pause()
	{
		// The parts are paused only when this download itself paused.
		if (super.pause())
		{
			for (Operation<?> operation : activePartDownloads())
			{
				operation.pause();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean resume()
	{
		boolean resumed = super.resume();
		if (resumed)
		{
			for (Operation<?> operation : activePartDownloads())
			{
				operation.resume();
			}
		}
		return resumed;
	}

	@Override
	public boolean cancel()
	{
		if (super.cancel())
		{
			for (Operation<?> operation : activePartDownloads())
			{
				operation.cancel();
			}
			synchronized (this)
			{
				// Wakes the doWork loop so it sees the cancellation.
				notifyAll();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean suspend()
	{
		for (Operation<?> operation : activePartDownloads())
		{
			operation.suspend();
		}
		return super.suspend();
	}

	/*
	 * ---------- Persistence ----------
	 */

	public abstract Dao<T, String> getInternalDao() throws SQLException;

	@SuppressWarnings("unchecked")
	public void persist() throws SQLException
	{
		// No write after unpersist, so a finished download does not come back as a row.
		if (!_unpersisted.get())
		{
			getInternalDao().createOrUpdate((T) this);
		}
	}

	@SuppressWarnings("unchecked")
	public void unpersist() throws SQLException
	{
		// Only the first call deletes the row.
		if (!_unpersisted.getAndSet(true))
		{
			getInternalDao().delete((T) this);
		}
	}

	/**
	 * The row is kept only while a failed download can still be resumed.
	 */
	@Override
	protected void triggerCompletion(boolean force) throws OperationException
	{
		super.triggerCompletion(force);
		// The row goes on force, on any end but failure, and on a failure that cannot be resumed.
		if (force || getState() != OperationState.FAILED || isFailureTerminal())
		{
			try
			{
				unpersist();
			}
			catch (SQLException e)
			{
				DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to remove [%s] from the Database", this);
			}
		}
	}

	@Override
	public String toString()
	{
		return "[" + getClass().getSimpleName() + " " + getId() + " " + _section + "]";
	}

	/**
	 * A section's progress: the sum of its parts'. The last progress seen of each part being
	 * downloaded is kept in _partProgressMap.
	 */
	public static class Progress extends PartDownload.Progress
	{
		/**
		 * Static: shared by every section download and keyed by part.
		 */
		static final Map<FolioPart<?>, PartDownload.Progress> _partProgressMap = new ConcurrentHashMap<FolioPart<?>, PartDownload.Progress>();

		public Progress(Section section, long totalBytes)
		{
			super(totalBytes, section);
		}

		@Override
		public Progress clone()
		{
			Progress progress = new Progress((Section) _content, _totalBytes);
			progress._bytesDownloaded = _bytesDownloaded;
			progress._bytesValidated = _bytesValidated;
			progress._bytesExtracted = _bytesExtracted;
			return progress;
		}
	}
}
