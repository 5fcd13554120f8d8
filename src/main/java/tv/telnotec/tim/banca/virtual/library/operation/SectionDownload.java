/*
 * Stores a section's download operation through an ORMLite DAO that is created on first use, and
 * controls which folio parts are queued or active. preDownloadSection records the installed
 * version. It then fills the download queue with every part that is neither installed nor active.
 * It arms a one-shot signal when a high-priority part is active or at the head of the queue.
 * notifyOthersPartDone fires that signal once no such part remains. reprioritizeArticle moves a
 * user-chosen article forward: it suspends the other active downloads, rebuilds the queue and
 * resumes with one download slot.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.OtherFolioPart;
import tv.telnotec.tim.banca.virtual.model.vo.DownloadPriority;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

@DatabaseTable
public class SectionDownload
	extends BaseSectionDownload<SectionDownload>
	implements Persistable, PostConstruct
{
	/**
	 * Shared by every SectionDownload; getDao creates it on the first call and returns the same
	 * instance afterward.
	 */
	private static Dao<SectionDownload, String> _dao = null;
	public static Dao<SectionDownload, String> getDao() throws SQLException
	{
		if(_dao == null)
			_dao = _persistenceManager.createDao(SectionDownload.class);

		return(_dao);
	}

	/**
	 * Set by preDownloadSection and cleared just before the signal fires, so each arming produces
	 * at most one dispatch.
	 */
	private boolean _shouldNotifyHighPriorityDone = false;
	private SignalFactory.SignalImpl<Void> _highPriorityDoneSignal;

	/**
	 * Dispatches only when the flag is armed and no high-priority part is active or first in the
	 * queue. For example, if the index-0 article armed it and a later normal-priority article now
	 * heads the queue, the signal fires once and the flag drops.
	 */
	@Override
	protected void notifyOthersPartDone()
	{
		if(_shouldNotifyHighPriorityDone && !hasHighPriorityPart())
		{
			_shouldNotifyHighPriorityDone = false;
			_highPriorityDoneSignal.dispatch(null);
		}
	}


	SectionDownload()
	{
		super();
	}
	/**
	 * Returns false only when the folio is not viewable. It returns true even when nothing
	 * changes, because the article is already installed or is already the same object at the head
	 * of the queue.
	 */
	boolean reprioritizeArticle(final Article article)
	{
		boolean result = true;

		if(_getSection().getFolio().isViewable())
		{
			if(!article.isInstalled() && _downloadQueue.peek() != article)
			{
				_prioritizedArticle = article;

				// step 1, make sure currently active section download is the one the user has requested and suspend all others
				synchronized(_activeDownloads)
				{
					boolean foundUserRequestedSectionDownload = false;
					for(FolioPart part : _activeDownloads)
					{
						Operation currentStateOperation = part.getCurrentStateChangingOperation();
						// The requested article keeps running only if its operation exists and is
						// neither cancelled nor suspended. Every other active part that has an
						// operation is suspended.
						if(part.equals(article) && currentStateOperation != null && !currentStateOperation.isCancelled() && !currentStateOperation.isSuspended())
							foundUserRequestedSectionDownload = true;
						else if(currentStateOperation != null)
							currentStateOperation.suspend();
					}
					// After clearing, the active set holds at most the requested article, and only
					// if it was still running.
					_activeDownloads.clear();

					if(foundUserRequestedSectionDownload)
					{
						// A kept operation that is not currently active is resumed before the
						// article is marked active again.
						if(!article.getCurrentStateChangingOperation().isActive())
							article.getCurrentStateChangingOperation().resume();

						_activeDownloads.add(article);
					}
				}

				// step 2, pause the current section download, clear the download queue and then requeue every part not yet installed or active
				synchronized(_activeDownloads)
				{
					synchronized(_downloadQueue)
					{
						// Both locks are held while the queue is emptied and refilled. Parts in
						// the active set, meaning the requested article, are left out so they are
						// not queued a second time.
						setState(OperationState.PAUSED);
						_downloadQueue.clear();

						for(FolioPart part : getSection().getPartsMap().values())
							if(!part.isInstalled() && !_activeDownloads.contains(part))
								_downloadQueue.add(part);
					}
				}

				// step 3, resume with max simultaneous downloads set to 1
				NUM_SIMULTANEOUS_PART_DOWNLOADS = 1;

				// Restarts the paused section download, now with the simultaneous part download
				// limit set to one.
				resume();
			}
		}
		else
			result = false;

		return(result);
	}

	@Override
	public void postConstruct()
	{
		// An instance with an id is registered in the DAO's object cache under that id. A failure
		// to cache is only logged, and setup continues.
		if(getId() != null)
		{
			try
			{
				((ModelObjectCache)getDao().getObjectCache()).silentPut(SectionDownload.class, getId(), this);
			}
			catch (SQLException e)
			{
				DpsLog.e(DpsLogCategory.DATABASE, "The was a problem adding a SectionDownload to the database cache", e);
			}
		}

		super.postConstruct();

		// Created after the base postConstruct, so getPriorityDownloadDoneSignal returns null
		// until postConstruct has run.
		_highPriorityDoneSignal = _signalFactory.createSignal();
	}

	public SignalFactory.SignalImpl<Void> getPriorityDownloadDoneSignal()
	{
		return(_highPriorityDoneSignal);
	}

	@Override
	public Dao<SectionDownload, String> getInternalDao() throws SQLException
	{
		return(getDao());
	}

	@Override
	protected void preDownloadSection()
	{
		try
		{
			// set and persist installed version info
			persist();
			// Runs only if persist succeeded. An SQLException from either call is logged, and the
			// queue is then left unbuilt.
			_getSection().setInstalledVersion(_key, _getSection().getCurrentServerVersion());

			// set _downloadQueue
			synchronized (_activeDownloads)
			{
				synchronized(_downloadQueue)
				{
					_downloadQueue.clear();

					for (FolioPart part : getSection().getPartsMap().values())
					{
						if (!part.isInstalled() && !_activeDownloads.contains(part))
							_downloadQueue.add(part);
					}

					// The flag reflects the state right after the queue is refilled: armed only if
					// a high-priority part is active or first in line.
					if(hasHighPriorityPart())
						_shouldNotifyHighPriorityDone = true;
					else
						_shouldNotifyHighPriorityDone = false;
				}
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DOWNLOAD, "SQLException in SectionDownload.preDownloadSection, err=%s", e.toString() );
		}

	}

	/**
	 * Checks every active part first. Only if none qualifies does it look at the head of the
	 * download queue. An empty queue with no qualifying active part gives false.
	 */
	private boolean hasHighPriorityPart()
	{
		boolean hasHighPriorityPart = false;

		synchronized(_activeDownloads)
		{
			for(FolioPart part : _activeDownloads)
			{
				if(isHighPriorityPart(part))
				{
					hasHighPriorityPart = true;
					break;
				}
			}
		}

		if(!hasHighPriorityPart)
		{
			synchronized(_downloadQueue)
			{
				FolioPart part = _getDownloadQueue().peek();
				if(part != null)
				{
					if(isHighPriorityPart(part))
						hasHighPriorityPart = true;
				}
			}
		}

		return(hasHighPriorityPart);
	}
	/**
	 * A part is high priority if it is flagged HIGH, if it is any OtherFolioPart, or if it is the
	 * article at index 0.
	 */
	private boolean isHighPriorityPart(FolioPart<?> part)
	{

		return(part.getDownloadPriority().equals(DownloadPriority.HIGH) || part instanceof OtherFolioPart || (part instanceof Article && ((Article)part).getIndex() == 0));
	}
}
