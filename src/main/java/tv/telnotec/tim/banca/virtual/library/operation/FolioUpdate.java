package tv.telnotec.tim.banca.virtual.library.operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;

/**
 * Updates an installed folio to the server's current version: after the manifest is applied,
 * each section with new, changed or withdrawn parts is updated by a SectionUpdate, and the old
 * parts it set aside are deleted once it succeeds. Updates are not reported to analytics.
 */
@DatabaseTable
public class FolioUpdate extends BaseFolioDownload<FolioUpdate> {

    /**
     * Created on first use and kept for every FolioUpdate.
     */
    private static Dao<FolioUpdate, String> _dao = null;

    public static Dao<FolioUpdate, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(FolioUpdate.class);
        }
        return _dao;
    }

    public FolioUpdate() {
    }

    @Override
    public void postConstruct() {
        // Only a row that has an id is put in the DAO's object cache, as this instance.
        if (getId() != null) {
            try {
                ((ModelObjectCache) getDao().getObjectCache()).silentPut(FolioUpdate.class, getId(), this);
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, "The was a problem adding a FolioUpdate to the database cache", e);
            }
        }
        super.postConstruct();
    }

    @Override
    public Dao<FolioUpdate, String> getInternalDao() throws SQLException {
        return getDao();
    }

    /**
     * The base counts each installed section as done; a section this update downloads is counted
     * by its SectionUpdate instead, which counts that section's unchanged parts itself.
     */
    @Override
    public FolioDownloadProgress getProgress() {
        synchronized (_progressLock) {
            // The correction is made only when the progress is first built. Installed sections of
            // 50 and 30 bytes that both need updating make the base count 80 bytes done; taking
            // them off leaves them to their SectionUpdates.
            if (_progress == null) {
                long updated = 0L;
                for (Section section : getFolio().getSections().values()) {
                    if (section.isInstalled() && shouldDownloadSection(section)) {
                        updated += section.getDownloadSize();
                    }
                }
                FolioDownloadProgress progress = super.getProgress();
                progress.setBytesDownloaded(progress.getBytesDownloaded() - updated);
            }
            return super.getProgress();
        }
    }

    /**
     * A section needs an update when its version changed, or a part of it is new, changed or
     * withdrawn by the server.
     */
    @Override
    protected boolean shouldDownloadSection(Section section) {
        if (section.canUpdate() || !section.isInstalled()) {
            return true;
        }
        for (FolioPart<?> part : section.getPartsMap().values()) {
            // A part the server withdrew (version -1), one not installed, or one with a newer
            // version makes the section need an update.
            if (part.getCurrentServerVersion() == -1 || !part.isInstalled() || part.canUpdate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void downloadSection(Section section) {
        Operation<?> operation = _operationFactory.createSectionUpdate(section);
        // The section is watched before its update starts.
        watchOperation(section);
        try {
            operation.start(_executor);
        } catch (DoubleStartException e) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e);
        }
    }

    @Override
    protected void onSectionDownloadDone(Operation<BaseSectionDownload.Progress> operation) {
        // Orphaned parts are deleted only after a SectionUpdate succeeds; a failed update leaves
        // them in place.
        if (operation.getThrowable() == null && operation instanceof SectionUpdate) {
            for (FolioPart<?> orphan : ((SectionUpdate) operation).getSectionBackupInfo().getOrphanedParts()) {
                try {
                    orphan.delete();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to delete the replaced part [%s]", orphan);
                }
            }
        }
    }

    /**
     * These tracking hooks are empty, so updates are never reported.
     */
    @Override
    protected void trackStartResume() {
    }

    @Override
    protected void trackComplete() {
    }

    @Override
    protected void trackFailure(Throwable e) {
    }

    @Override
    protected void trackPaused() {
    }

    @Override
    protected void trackRecoverableError(Throwable e) {
    }

    @Override
    protected void trackPausedByAnotherDownload() {
    }

    @Override
    protected void trackCancel() {
    }
}
