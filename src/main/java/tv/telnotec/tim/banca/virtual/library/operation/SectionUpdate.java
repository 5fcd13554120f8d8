/*
 * Tracks an update of a section that was already downloaded. Parts whose server version is -1 are
 * orphaned. Installed parts that need an update are replaced by new objects built from their
 * installation descriptors. Replacements and parts never installed are queued for download. The
 * orphaned and new lists are serialized into one column on persist and deserialized at most once,
 * on first access through _getOrphanedParts or _getNewParts, so all reads must go through those
 * accessors. createQueuesAndProgress does this rebuild only while the update is ACTIVE and
 * otherwise defers to the base class.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.OtherFolioPart;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;

@DatabaseTable
public class SectionUpdate extends BaseSectionDownload<SectionUpdate>
{
	private static Dao<SectionUpdate, String> _dao = null;

	/**
	 * Filled by the injection adapter. createQueuesAndProgress uses it to build replacement
	 * articles and other parts.
	 */
	@Inject
	FolioFactory _folioFactory;


	/**
	 * Base64 text holding two part collections, orphaned first and new second. loadSerializedData
	 * decodes it in that order.
	 */
	@DatabaseField(columnName = "serializedUpdatedParts")
	protected String _serializedUpdatedParts;
	/**
	 * Flipped on the first load attempt whether or not the load succeeds, so deserialization never
	 * runs twice.
	 */
	private AtomicBoolean _haveLoadedSerializedData = new AtomicBoolean(false);
	/**
	 * Parts removed or replaced by this update. Each stays in order beside its replacement, if
	 * any, in _newParts.
	 */
	private ArrayList<FolioPart<?>> _orphanedParts = new ArrayList<FolioPart<?>>();
	private ArrayList<FolioPart<?>> _newParts = new ArrayList<FolioPart<?>>();

	public static Dao<SectionUpdate, String> getDao() throws SQLException
	{
		if (_dao == null)
		{
			_dao = _persistenceManager.createDao(SectionUpdate.class);
		}

		return (_dao);
	}

	SectionUpdate()
	{

		super();
	}

	@Override
	public void postConstruct()
	{
		if (getId() != null)
		{
			try
			{
				((ModelObjectCache) getDao().getObjectCache()).silentPut(SectionUpdate.class, getId(), this);
			}
			catch (SQLException e)
			{
				DpsLog.e(DpsLogCategory.DATABASE, "The was a problem adding a SectionUpdate to the database cache", e);
			}
		}

		super.postConstruct();
	}

	@Override
	public void persist() throws SQLException
	{
		// Serializes only when at least one list is non-empty; otherwise the previous column value
		// is saved unchanged. The lists come through the accessors, so stored data is loaded
		// before it is overwritten. A serialization IOException is logged, and the row is still
		// saved by super.persist.
		if (_getOrphanedParts().size() > 0 || _getNewParts().size() > 0)
		{
			DpsLog.d(DpsLogCategory.DOWNLOAD, "now persisting SectionDownload w/id: %s and section: %s",
				getId(),
				getSection());

			// pre-persist folioparts
			ArrayList<ArrayList<FolioPart<?>>> data = new ArrayList<ArrayList<FolioPart<?>>>(2);
			// The positions here must match the read order in loadSerializedData: orphaned at 0,
			// new at 1.
			data.add(0, _getOrphanedParts());
			data.add(1, _getNewParts());
			try
			{
				_serializedUpdatedParts = _persistenceUtils.writeObjectCollectionsForPersistence(data);
			}
			catch (IOException e)
			{
				DpsLog.e(DpsLogCategory.DOWNLOAD, e, "There was a problem serializing the FolioPart collections for sectionupdate [%s]", this);
			}
		}
		super.persist();
	}

	/**
	 * The returned holder wraps the live lists themselves, so later changes to this update show
	 * through it.
	 */
	public SectionBackupInfo getSectionBackupInfo()
	{
		return (new SectionBackupInfo(_getOrphanedParts(), _getNewParts()));
	}

	@Override
	public Dao<SectionUpdate, String> getInternalDao() throws SQLException
	{
		return (getDao());
	}

	@Override
	protected void createQueuesAndProgress()
	{
		DpsLog.d(DpsLogCategory.DOWNLOAD, "SectionUpdate.createQueuesAndProgress: getState=%s", getState().toString());

		// if the section update is in a state other than ACTIVE, we want the base implementation to build the queues from scratch
		if (getState() != OperationState.ACTIVE)
			super.createQueuesAndProgress();
		else
		{
			// now populate the appropriate queues for this case
			long bytesTotal = 0L;
			long bytesDownloaded = 0L;
			long bytesValidated = 0L;
			long bytesExtracted = 0L;
			// All four counters are filled from the same pass over the section's parts. Only the
			// download queue is locked while the parts are sorted into orphaned and new.
			SignalingMap<String, FolioPart<?>> folioPartsMap = getSection().getPartsMap();

			ArrayList<FolioPart<?>> tempOrphanedParts = null;
			ArrayList<FolioPart<?>> tempNewParts = null;
			synchronized (_downloadQueue)
			{
				tempOrphanedParts = new ArrayList<FolioPart<?>>();
				tempNewParts = new ArrayList<FolioPart<?>>();
				for (FolioPart part : folioPartsMap.values())
				{
					// A part whose server version is -1 goes straight to the orphan list, and its
					// size is left out of bytesTotal.
					if (part.getCurrentServerVersion() != -1)
					{
						// For example, with a 100-byte part installed and current and a 50-byte
						// part needing download, bytesTotal is 150. Downloaded, validated and
						// extracted each start at 100.
						bytesTotal += part.getDownloadSize();
						if (part.isInstalled() && !part.canUpdate())
						{
							// part is installed and doesn't need update, add it to progress
							bytesDownloaded += part.getDownloadSize();
							bytesValidated += part.getDownloadSize();
							bytesExtracted += part.getDownloadSize();
						}
						else
						{
							// part is installed but needs update, so create a new one from the old one's descriptor
							if (part.getInstalledVersion() > -1)
							{
								// remove corresponding old one from the progress map
								Progress._partProgressMap.remove(part);

								FolioPart<?> newPart = null;
								// The old part's descriptor seeds the replacement, which is
								// created against the same folio.
								ArticleInstallationDescriptor desc = part.createArticleInstallationDescriptor(false);
								if (part instanceof Article)
									newPart = _folioFactory.createArticle(desc, _getSection().getFolio());
								else if (part instanceof OtherFolioPart)
								{
									// create backup directory
									backupOtherFolioPartDir(part);
									// The old part's directory has already been moved to a backup
									// path before its replacement is created.
									newPart = _folioFactory.createOtherFolioPart(desc, _getSection().getFolio());
								}

								DpsLog.d(DpsLogCategory.DOWNLOAD, "FolioUpdate.createQueuesAndProgress: replace article, old=%s, new=%s", part.getLocalStorageId(), newPart.getLocalStorageId());

								// The old part and its replacement are appended at matching
								// positions in the two temporary lists.
								tempOrphanedParts.add(part);
								tempNewParts.add(newPart);
							}
							else
								tempNewParts.add(part);

						}
					}
					else
						tempOrphanedParts.add(part);
				}

				// now apply updates
				// step 1, deal with tempOrphanedParts
				for (FolioPart<?> orphanedPart : tempOrphanedParts)
				{
					// Each orphan is marked, persisted with failures only logged, and removed from
					// the shared progress map.
					orphanedPart.orphan();

					try
					{
						orphanedPart.persist();
					}
					catch (SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
					Progress._partProgressMap.remove(orphanedPart);
				}
				// Appended rather than replaced, so orphans loaded from an earlier persisted run
				// are kept.
				_getOrphanedParts().addAll(tempOrphanedParts);

				// step 2, deal with tempNewParts
				for (FolioPart<?> newPart : tempNewParts)
				{
					// Each new part is tied to this section and its folio. It is queued only if it
					// is neither queued nor active, so repeating this pass does not queue it
					// twice.
					newPart.associateSection(_getSection(), true);
					newPart.associateFolio(_getSection().getFolio());
					if (!_getDownloadQueue().contains(newPart) && !_activeDownloads.contains(newPart))
						_getDownloadQueue().add(newPart);

					try
					{
						newPart.persist();
					}
					catch (SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
					Progress._partProgressMap.remove(newPart);

				}
				_getNewParts().addAll(tempNewParts);

				// Re-sorts the folio's article list by index with the comparator, passing the
				// folio's right-binding flag.
				Collections.sort(_getSection().getFolio().getArticles(), new Folio.ArticleComparatorByIndex(_getSection().getFolio().isRightBinding()));
			}

			// Progress is built from the totals gathered above and published once, after the queue
			// lock is released.
			Progress progress = new Progress(_getSection(), bytesTotal);
			progress._bytesDownloaded = bytesDownloaded;
			progress._bytesValidated = bytesValidated;
			progress._bytesExtracted = bytesExtracted;

			updateProgress(progress);
		}
	}

	/**
	 * Only persists and records the installed version. Unlike SectionDownload, it does not rebuild
	 * the download queue here.
	 */
	@Override
	protected void preDownloadSection()
	{
		try
		{
			// set and persist installed version info
			persist();
			// Skipped if persist throws; the SQLException is logged and not rethrown.
			_getSection().setInstalledVersion(_key, _getSection().getCurrentServerVersion());
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DOWNLOAD, "SQLException in SectionDownload.preDownloadSection, err=%s", e.toString());
		}
	}

	private ArrayList<FolioPart<?>> _getOrphanedParts()
	{
		loadSerializedData();
		return (_orphanedParts);
	}

	private ArrayList<FolioPart<?>> _getNewParts()
	{
		loadSerializedData();
		return (_newParts);
	}

	/**
	 * Decoding also requires both lists to still be empty and the stored text to be non-empty.
	 * Parts added in memory before the first access are therefore never mixed with stored ones.
	 */
	private void loadSerializedData()
	{
		synchronized (_haveLoadedSerializedData)
		{
			// only attempt loading of data once, and even if data load fails we shouldn't attempt
			// load again since the load most likely failed due to an invalid serialization

			if (!_haveLoadedSerializedData.getAndSet(true))
			{
				try
				{
					synchronized (_orphanedParts)
					{
						synchronized (_newParts)
						{
							// if there's no stored serialized data, no need to load it
							if (_serializedUpdatedParts != null && _serializedUpdatedParts.length() > 0)
							{
								// load the data if we haven't already
								if (_orphanedParts.size() == 0 && _newParts.size() == 0)
								{
									ObjectInputStream oiStream;
									byte[] data = Base64.decode(_serializedUpdatedParts, Base64.DEFAULT);
									oiStream = new ObjectInputStream(new ByteArrayInputStream(data));
									// Lets the reader turn each stored key back into a part object
									// through FolioPart.queryForId.
									Queryable<FolioPart<?>> partQueryable = new Queryable<FolioPart<?>>()
									{
										@Override
										public FolioPart<?> queryForId(String key) throws SQLException
										{
											return (FolioPart.queryForId(key));
										}
									};
									// Reads the orphaned collection and then the new one from the
									// same stream, matching the order used by persist.
									_persistenceUtils.readPersistedObjectCollection(oiStream, _orphanedParts, partQueryable);
									_persistenceUtils.readPersistedObjectCollection(oiStream, _newParts, partQueryable);

									oiStream.close();
								}
							}
						}
					}
				}
				catch (SQLException e)
				{
					DpsLog.w(DpsLogCategory.DATABASE, e, "Unable to read persisted data for sectionupdate [%s]", this);
				}
				catch (IOException e)
				{
					DpsLog.w(DpsLogCategory.DOWNLOAD, e, "Unable to read persisted data for sectionupdate [%s]", this);
				}

			}
		}
	}

	/**
	 * Moves only an OtherFolioPart whose root is an existing directory. The directory is renamed
	 * to its absolute path plus TEMP_BACKUP, so /x/part becomes /x/partTEMP_BACKUP. The part's
	 * root is pointed there only if the rename succeeds; on failure, or on the caught exceptions,
	 * a warning is logged and the root stays unchanged.
	 */
	private void backupOtherFolioPartDir(FolioPart<?> oldPart)
	{
		if (oldPart instanceof OtherFolioPart)
		{
			File updatedPartFile = oldPart.getRoot();
			if (updatedPartFile != null)
			{
				try
				{
					if (updatedPartFile.isDirectory())
					{
						File backupFile = new File(updatedPartFile.getAbsolutePath() + "TEMP_BACKUP");

						DpsLog.d(DpsLogCategory.DOWNLOAD, "create new directory for non artilce. old filename=%s, new filename=%s", oldPart.getRoot().getAbsolutePath(), backupFile.getAbsolutePath());

						if (updatedPartFile.renameTo(backupFile))
						{
							((OtherFolioPart) oldPart).setRoot(_key, backupFile);
						}
						else
						{
							DpsLog.w(DpsLogCategory.DOWNLOAD, "rename part to new file[%s] failed", backupFile.getAbsolutePath());
						}
					}
				}
				catch (SecurityException e)
				{
					DpsLog.w(DpsLogCategory.DOWNLOAD, "rename file [%s] to new file failed because of SecurityException", updatedPartFile.getAbsolutePath());
				}
				catch (NullPointerException e)
				{
					DpsLog.w(DpsLogCategory.DOWNLOAD, "rename file [%s] to new file failed because of NullPointerException", updatedPartFile.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Holder that exposes the orphaned and new part lists it was given, keeping the references
	 * rather than copies.
	 */
	public static class SectionBackupInfo
	{
		private ArrayList<FolioPart<?>> _orphanedParts;
		private ArrayList<FolioPart<?>> _newParts;

		SectionBackupInfo(ArrayList<FolioPart<?>> orphanedParts, ArrayList<FolioPart<?>> newParts)
		{
			_orphanedParts = orphanedParts;
			_newParts = newParts;
		}

		public ArrayList<FolioPart<?>> getOrphanedParts()
		{
			return (_orphanedParts);
		}

		public ArrayList<FolioPart<?>> getNewParts()
		{
			return (_newParts);
		}
	}
}
