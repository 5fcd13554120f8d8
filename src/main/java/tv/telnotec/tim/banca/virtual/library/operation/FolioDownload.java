package tv.telnotec.tim.banca.virtual.library.operation;

import com.google.common.base.MoreObjects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayDeque;

import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioDownloadErrorType;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsFolioDownloadPathingState;
import tv.telnotec.tim.banca.virtual.analytics.PurchaseType;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.FolioDownloadException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.ManifestRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.MetadataRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.SectionDownloadException;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * A FolioDownload Operation.  When used, will download the Folio passed into it.
 */
@DatabaseTable
public class FolioDownload extends BaseFolioDownload<FolioDownload> {

  private static Dao<FolioDownload, String> _dao   = null;

  private Signal.Handler<Void>      _priorityDownloadDoneSignalHandler;
  private Article                   _lastPrioratized;
  private ArrayDeque<Article>       _pendingPrioritizedArticleQueue;

  public FolioDownload() {
    _lastPrioratized = null;
    _pendingPrioritizedArticleQueue = new ArrayDeque<Article>();
    // Fires when a section's priority content is done; the first time it marks the folio viewable
    // and saves it on the background executor rather than on the signal thread.
    _priorityDownloadDoneSignalHandler = new Signal.Handler<Void>() {
      @Override
      public void onDispatch(Void notUsed) {
        if(!_getFolio().isViewable()) {
          _getFolio().setViewable(_key, true);
          final Folio folioToPersist = _getFolio();
          Runnable r = new Runnable() {
            public void run() {
              try {
                folioToPersist.persist();
              } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist folio [%s] to database", folioToPersist);
              }
            }
          };
          _executor.execute(r);
        }
      }
    };
  }

  public static Dao<FolioDownload, String> getDao() throws SQLException {
    if (_dao == null) {
      _dao = _persistenceManager.createDao(FolioDownload.class);
    }

    return _dao;
  }
  
  @Override
  public void postConstruct() {
    // Registers an instance that already has an id in the Dao object cache so queries by that id
    // return this same object.
    if(getId() != null) {
      try {
        ((ModelObjectCache)getDao().getObjectCache()).silentPut(FolioDownload.class, getId(), this);
      } catch (SQLException e) {
        DpsLog.e(DpsLogCategory.DATABASE, "The was a problem adding a FolioDownload to the database cache", e);
      }
    }
    
    super.postConstruct();
  }
  
  /**
   * Attempts to reprioritize an article within a folio download.
   * 
   * if the article that we are attempting to prioritize belongs to a section that is currently downloading, 
   * then we can assume that it is most likely in the download queue, in that case, reprioritize the article.
   * 
   * If the section has not been downloaded yet, add the prioritized article to the priority queue, which 
   * will be used to prioritize the articles once the download for the section has started.
   * 
   * @param article article to prioritize
   * @return false if the folio is not viewable yet, true otherwise
   */
  public boolean prioritizeArticle(Article article) {
    boolean success = false;
    
    // if it's the last article that got prioritized, just be done
    if (article == _lastPrioratized) {
      return true;
    }
    
    if(_getFolio().isViewable()) {
      if(_preDownloadComplete) {
        // if the preDownload step is complete, there should be only one section that is currently downloading
        Section currentSection = article.getSection();
        
        // if the pre-download step is complete and the section to which the article belongs is downloading, reprioritize
        if(_getActiveSections().contains(currentSection)) {
          Operation sectionDownload = currentSection.getCurrentStateChangingOperation();
          if(sectionDownload instanceof SectionDownload && sectionDownload.isActive()) {
            _lastPrioratized = article;
            ((SectionDownload)sectionDownload).reprioritizeArticle(article);
            return true;
          }
        }
      }
      // the section is not downloading yet, so add the prioritized article to the pendingPrioritizedArticleQueue
      _pendingPrioritizedArticleQueue.remove(article);
      _pendingPrioritizedArticleQueue.add(article);
      success = true;
    }
    return success;
  }

  @Override
  public Dao<FolioDownload, String> getInternalDao() throws SQLException {
    return getDao();
  }

  @Override
  protected void preDownloadExtra() {
    updateProgressState(FolioDownloadProgress.State.DOWNLOADING);
    
    // Set before prioritizing pending articles so later prioritizeArticle calls go straight to the
    // active SectionDownload.
    _preDownloadComplete = true;
    
    // we should only have one section downloading at this point
    if(_getActiveSections().size() > 0) {
      // Only the first active section is used; the assumption is that exactly one section is
      // active at this point.
      Section currentSection = (Section)_getActiveSections().toArray()[0];
      // start the process of prioritizing pending prioritized sections
      prioritizePendingArticles((SectionDownload)currentSection.getCurrentStateChangingOperation());
    }
  }

  @Override
  protected boolean shouldDownloadSection(Section s) {
    // return true to download the section if it is not installed
    return !s.isInstalled();
  }

  @Override
  protected void downloadSection(Section section) {
    // this assumes that this class will only work with SectionDownloads when trying to download sections
    Operation operation = _operationFactory.createSectionDownload(section);
    // Called after creation so the section's current state-changing operation is the new
    // SectionDownload that the handler attaches to.
    watchOperation(section);
    try{
      operation.start(_executor); 
    }catch(DoubleStartException e) {
      DpsLog.e(DpsLogCategory.DISTRIBUTION, e);
    }
  }
  
  @Override
  protected void watchOperation(Section section) {
    super.watchOperation(section);
    
    Operation operation = section.getCurrentStateChangingOperation();
    if(operation instanceof SectionDownload) {
      ((SectionDownload)operation).getPriorityDownloadDoneSignal().addOnce(_priorityDownloadDoneSignalHandler);
    }
  }

  @Override
  protected void onSectionDownloadDone(Operation<BaseSectionDownload.Progress> operation) {
  }
  
  private void prioritizePendingArticles(SectionDownload currentSectionDownload) {
    synchronized(_pendingPrioritizedArticleQueue) {    
      if (!_pendingPrioritizedArticleQueue.isEmpty() && null != currentSectionDownload) {
        // go through the pending prioritized article queue, reprioritizing
        for (Article article : _pendingPrioritizedArticleQueue) {
          currentSectionDownload.reprioritizeArticle(article);
        }
        // set the last article that got prioritized so that we can check for duplicates
        _lastPrioratized = _pendingPrioritizedArticleQueue.getLast();
      }
      // clear out the pendingPrioritizedArticleQueue
      _pendingPrioritizedArticleQueue.clear();
    }
  }

  @Override
  protected void trackStartResume() {
    Folio f = _getFolio();
    // No active sections and zero bytes means a fresh start rather than a resume.
    if(_getActiveSections().isEmpty() && _progress.getBytesDownloaded() == 0) {
      // stored with the folio so that completion can be tracked with the same purchase type
      PurchaseType downloadPurchaseType = PurchaseType.calculateDownloadEntitlementType(f);
      f.setDownloadEntitlementType(_key, downloadPurchaseType.getViewerPurchaseTypeNotation());
      _trackerService.trackFolioDownloadStarted(f.getId(), f.getIssueId(), downloadPurchaseType, f.getSubscriberId(), f.getSubscriberType());
    } else {
      _trackerService.trackFolioDownloadResume(f.getId());
    }
  }

  @Override
  protected void trackComplete() {
    Folio f = _getFolio();
    _trackerService.trackFolioDownloadCompleted(f.getId(), f.getIssueId(), PurchaseType.getPurchaseType(f.getDownloadEntitlementType()), f.getSubscriberId(), f.getSubscriberType());
  }

  @Override
  protected void trackFailure(Throwable cause) {
    if ((cause instanceof MetadataRetrievalFailedException) || (cause instanceof ManifestRetrievalFailedException)) {
      ViewerExceptionCode ec = ((ViewerException) cause).getErrorCode();
      if (ec == ViewerExceptionCode.NETWORK_UNAVAILABLE) {
        _trackerService.trackFolioDownloadFailed(_getFolio(), AnalyticsFolioDownloadErrorType.NETWORK_ERROR);
      } else if (ec == ViewerExceptionCode.INTERNAL_SERVER_ERROR || ec == ViewerExceptionCode.PARSE_ERROR) {
        _trackerService.trackFolioDownloadFailed(_getFolio(), AnalyticsFolioDownloadErrorType.FULFILLMENT_ERROR);
      } else {
        _trackerService.trackFolioDownloadFailed(_getFolio(), AnalyticsFolioDownloadErrorType.VIEWER_ERROR);
      }
    } else {
      _trackerService.trackFolioDownloadFailed(_getFolio(), AnalyticsFolioDownloadErrorType.VIEWER_ERROR);
    }
  }

  @Override
  protected void trackCancel() {
    // A cancel is only tracked if some download work had started.
    if(!_getActiveSections().isEmpty() || _progress.getBytesDownloaded() > 0) {
      _trackerService.trackFolioDownloadCancelled(_getFolio());
    }
  }

  @Override
  protected void trackRecoverableError(Throwable cause) {
    AnalyticsFolioDownloadErrorType error = null;
    
    // check if error is a SectionDownloadException
    if (cause instanceof SectionDownloadException) {
      switch (((SectionDownloadException) cause).getErrorCode()) {
      case NO_FREE_DISK_SPACE:
      case SD_FILESYSTEM_ERROR:
        error = AnalyticsFolioDownloadErrorType.DISK_ERROR;
        break;
      case FULFILLMENT_ERROR:
        error = AnalyticsFolioDownloadErrorType.FULFILLMENT_ERROR;
        break;
      case NETWORK_UNAVAILABLE:
        error = AnalyticsFolioDownloadErrorType.NETWORK_ERROR;
        break;
      case UNKNOWN_ERROR:
      default:
        error = AnalyticsFolioDownloadErrorType.VIEWER_ERROR;
      }
    } else if (cause instanceof FolioDownloadException) {
      FolioDownloadException fde = ((FolioDownloadException) cause);
      if (fde.getErrorCode() == ViewerExceptionCode.DOWNLOAD_COMPLETE_NOT_ACCEPTED) {
        error = AnalyticsFolioDownloadErrorType.VIEWER_ERROR;
      } else {
        // Other FolioDownloadException codes are not tracked as recoverable errors.
        return; // We don't care about other error codes if we're a FolioDownloadException
      }
    }
    // Covers causes that match neither branch above, leaving error null.
    error = MoreObjects.firstNonNull(error, AnalyticsFolioDownloadErrorType.VIEWER_ERROR);
    _trackerService.trackFolioDownloadRecoverableError(getFolio(), error);
  }

  @Override
  protected void trackPaused() {
    _trackerService.trackFolioDownloadPause(_getFolio(), AnalyticsFolioDownloadPathingState.PAUSED_BY_USER);
  }

  @Override
  protected void trackPausedByAnotherDownload() {
    _trackerService.trackFolioDownloadPause(_getFolio(), AnalyticsFolioDownloadPathingState.PAUSED_BY_DOWNLOAD);
  }


}
