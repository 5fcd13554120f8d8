/*
 * Archives one folio as a persistable operation. doWork saves the operation's row, notifies the
 * download and playback managers, and resets the folio. In one viewer mode, when no user is
 * authenticated, it also drops the folio from the library and deletes the folio's row. On
 * completion the operation deletes its own row, except after a non-terminal failure outside an
 * event.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.OperationException;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * The Archive operation.  When used, will Archive a folio by resetting it and informing the
 * download and media playback managers of the archive.
 *
 */
@DatabaseTable
public class FolioArchive extends Operation<Void> implements Persistable {

  /**
   * Set by the static injection class; it must be present before the first getDao call, which uses
   * it to build the shared DAO.
   */
  @Inject
  static PersistenceManager _persistenceManager;

  private static Dao<FolioArchive, String> _dao = null;

  @Inject
  FileUtils             _fileUtils;

  @Inject
  SettingsService       _settingsService;

  @Inject
  AuthenticationProvider _authenticationProvider;

  @Inject
  LibraryModel          _libraryModel;

  @Inject
  BackgroundExecutor    _executor;

  @Inject
  DownloadManager       _downloadManager;

  @Inject
  MediaPlaybackManager  _mediaPlaybackManager;

  /**
   * Stored as the folio id in the folioId column. After a load, _getFolio uses that object's local
   * storage id to query the full folio.
   */
  @DatabaseField(columnName = "folioId", foreign = true)
  private Folio _folio;
  private AtomicBoolean _haveLoadedFolio = new AtomicBoolean(false);
  private final Object              _persistenceLock = new Object();
  /**
   * Once unpersist has set this flag, persist does nothing, so a deleted row is not written back.
   */
  private final AtomicBoolean _unpersisted = new AtomicBoolean(false);

  public static Dao<FolioArchive, String> getDao() throws SQLException {
    if (_dao == null) {
      _dao = _persistenceManager.createDao(FolioArchive.class);
    }

    return _dao;
  }

  protected FolioArchive() {
    super(true);
  }

  @Override
  public void postConstruct() {
    super.postConstruct();

    // resume if paused
    if (getState().equals(OperationState.PAUSED)) {
      resume();
    }
  }

  public void setFolio(Folio folio) {
    _folio = folio;
    _haveLoadedFolio.set(true);
    setOwner(folio);
  }

  public void persist() throws SQLException {
    if (!_unpersisted.get()) {
      DpsLog.d(DpsLogCategory.DOWNLOAD, "now persisting FolioArchive w/id: %s and folio: %s", getId(), _getFolio());
      synchronized (_persistenceLock) {
        getDao().createOrUpdate(this);
      }
    }
  }

  public void unpersist() throws SQLException {
    // getAndSet makes the delete run at most once, even when unpersist is reached from several
    // completions.
    if (_unpersisted.getAndSet(true) == false) {
      synchronized (_persistenceLock) {
        getDao().delete(this);
      }
    }
  }

  protected Folio _getFolio() {
    // Locks on the flag object so that only one caller runs the lookup; later calls return the
    // stored folio directly.
    synchronized (_haveLoadedFolio ) {
      if (!_haveLoadedFolio.getAndSet(true)) {
        try {
          // On SQLException the error is logged and the flag stays true, so the partly loaded
          // folio is returned and the lookup is not retried.
          setFolio(Folio.getDao().queryForId(_folio.getLocalStorageId()));
        } catch (SQLException e) {
          DpsLog.e(DpsLogCategory.DOWNLOAD, "Database exception when getting folio, folioId = %s", _folio.getLocalStorageId());
        }
      }
    }

    return _folio;
  }

  @Override
  protected void doWork() throws Throwable {
    // The operation's row is saved before any side effects on the folio or the managers.
    persist();
    
    // let the managers know the folio is being archived
    _downloadManager.informOfArchive(_folio);
    _mediaPlaybackManager.informOfArchive(_folio);
    
    _folio.reset(_key);
    
    // signed-out content viewer: drop the folio from the library as well
    if(_settingsService.isAdobeContentViewer() && !_authenticationProvider.isAuthenticated()) {
      List<Folio> list = new ArrayList<Folio>();
      list.add(_folio);
      _libraryModel.removeFolios(_key, list);
     
      //we need to persist the result here
      _folio.unpersist();
      _libraryModel.persist();
    }
    
  }

  @Override
  protected void triggerCompletion(boolean existingStateIsEvent) throws OperationException {
    super.triggerCompletion(existingStateIsEvent);

    // Example: a FAILED, non-terminal state reached outside an event returns here and keeps the
    // row in the database. Success, terminal failure, or any event-triggered completion goes on to
    // delete it.
    if (!existingStateIsEvent && getState() == OperationState.FAILED && !isFailureTerminal()) {
      return;
    }

    try {
      unpersist();
    } catch (SQLException e) {
      // A failed delete is only logged and does not change the operation's completion.
      DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to remove [%s] from the Database", this);
    }
  }

}
