/*
 * Base for the downloadable pieces of a folio, stored through ORMLite columns, which links each
 * part to its parent Folio and an optional Section and keeps those containers' part maps in step.
 * Folio and section references read from the database are reloaded by id on first access through
 * _getFolio and _getSection, guarded by two AtomicBoolean flags. Instances created with a
 * NewInstanceKey start with both flags set, so they are never reloaded. Field access goes through
 * the read and write locks from ContentImpl, and each field write clears _persisted. Subclasses
 * supply updateWith and createArticleInstallationDescriptor.
 */
package tv.telnotec.tim.banca.virtual.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.DownloadPriority;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;

public abstract class FolioPart<T> extends ContentImpl<T> implements Comparable<FolioPart<?>> {

    /**
     * Looks the id up in the Article table first and then in the OtherFolioPart table, returning
     * null when neither table has a matching row.
     */
    public static FolioPart<?> queryForId(String id) throws SQLException {

        FolioPart result = Article.getDao().queryForId(id);
        if (result == null) {
            result = OtherFolioPart.getDao().queryForId(id);
            if (result == null) {
                result = null;
            }
        }
        return result;
    }

    FolioPart() {}

    /**
     * A new object already holds its real folio and section references, so marking both as loaded
     * keeps the lazy getters from replacing them with a database query.
     */
    public FolioPart(NewInstanceKey key) {
        super(key);
        _haveLoadedFolio.set(true);
        _haveLoadedSection.set(true);
    }

    /**
     * Sets the section and, when allowPartUpdate is true, moves this part from the old section's
     * part map to the new one. A null section does nothing. With false, the part maps are left
     * untouched; OtherFolioPart.updateWith uses this while holding the write lock and calls
     * updateSectionParts itself afterwards.
     */
    public void associateSection(Section section, boolean allowPartUpdate) {
        //Check to see if there is any work to do and get the old section if applicable
        Section oldSection = null;
        boolean needUpdate;
        if (section != null) {
            // The raw field is tested first, and only when it is set does _getSection, which may
            // reload from the database, decide whether the section really changed.
            if (_section == null) {
                needUpdate = true;
            } else {
                if (_getSection() != section) {
                    //Try and update and old sections parts, unless we've been asked not to
                    if (_getSection() != null && allowPartUpdate) {
                        // The old section is remembered only when part updates are allowed,
                        // because only updateSectionParts below uses it.
                        oldSection = _getSection();
                    }
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            }

            if (needUpdate) {
                _writeLock.lock();
                try {
                    _section = section;
                    _haveLoadedSection.set(true);
                    _persisted.set(false);
                } finally {
                    _writeLock.unlock();
                }
            }

            //If the caller has asked that we upate any part lists, do so now
            if (allowPartUpdate) {
                // This runs even when the section did not change, so a part missing from its
                // section's map is added back.
                updateSectionParts(oldSection);
            }
        }
    }

    /**
     * Moves this part to the given folio, first removing it from the previous folio's parts; a
     * null folio does nothing. Whether or not the folio changed, the part is then added to the
     * folio's parts map if containsValue does not find it there.
     */
    public void associateFolio(Folio folio) {
        //Check to see if there is any work to do and remove this part from the old folio if applicable
        boolean needUpdate;
        if (folio != null) {
            if (_folio != null) {
                if (_getFolio() != folio) {
                    if (_getFolio() != null) {
                        _getFolio().removePart(this);
                    }
                    needUpdate = true;
                } else {
                    needUpdate = false;
                }
            } else {
                needUpdate = true;
            }

            if (needUpdate) {
                _writeLock.lock();
                try {
                    _folio = folio;
                    _haveLoadedFolio.set(true);
                    _persisted.set(false);
                } finally {
                    _writeLock.unlock();
                }
            }

            //Update any part lists that need it
            if (!_getFolio().getPartsMap().containsValue(this)) {
                _getFolio().addPart(this);
            }
        }
    }

    @Override
    public boolean canUpdate() {
        // True only when a state change is allowed and some server-side value differs from its
        // existing* counterpart: the server version, a non-null md5, the download size or the
        // uncompressed size. For example, an existingDownloadSize of 1000 against a _downloadSize
        // of 1200 makes the part updatable. A null _md5 never counts as a difference.
        boolean canChangeState = isNewStateChangingOperationAllowed();
        _readLock.lock();
        try {
            return canChangeState &&
                ((_installedVersion != _currentServerVersion) ||
                    (_md5 != null && !_md5.equals(existingMd5)) ||
                    (_downloadSize != existingDownloadSize) ||
                    (_uncompressedSize != existingUncompressedSize));

        } finally {
            _readLock.unlock();
        }
    }

    /**
     * Detaches the part from both containers by removing it from each part map before clearing
     * that reference; a step is skipped when its container is already null.
     */
    public void orphan() {
        if (_getSection() != null) {
            _getSection().removePart(this);

            _writeLock.lock();
            try {
                _section = null;
                _persisted.set(false);
            } finally {
                _writeLock.unlock();
            }
        }
        if (_getFolio() != null) {
            _getFolio().removePart(this);

            _writeLock.lock();
            try {
                _folio = null;
                _persisted.set(false);
            } finally {
                _writeLock.unlock();
            }
        }
    }

    /**
     * Applies the descriptor's regular fields through the subclass updateWith, then the
     * install-only fields, each copied only when the descriptor value is non-null and differs.
     * Returns true if either stage changed something. Throws IllegalArgumentException for an
     * invalid key or a null descriptor, before any lock is taken.
     */
    public boolean updateInstallationWith(ModificationKey modificationKey, ArticleInstallationDescriptor articleInstallationDescriptor) {
        boolean changed;
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        if (articleInstallationDescriptor == null) {
            throw new IllegalArgumentException("Input parameter can not be null");
        }

        _writeLock.lock();
        try {
            //Update the regular properties first
            changed = updateWith(modificationKey, articleInstallationDescriptor);

            if (articleInstallationDescriptor.installedVersion != null && _installedVersion != articleInstallationDescriptor.installedVersion) {
                _installedVersion = articleInstallationDescriptor.installedVersion; changed = true;
                _persisted.set(false);
            }

            if (articleInstallationDescriptor.localStorageId != null && _localStorageId != articleInstallationDescriptor.localStorageId) {
                _localStorageId = articleInstallationDescriptor.localStorageId; changed = true;
                _persisted.set(false);
            }

            if (articleInstallationDescriptor.isInstalled != null && _isInstalled != articleInstallationDescriptor.isInstalled) {
                _isInstalled = articleInstallationDescriptor.isInstalled; changed = true;
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }

        return changed;
    }

    public abstract boolean updateWith(ModificationKey modificationKey, ArticleDescriptor articleDescriptor);
    public abstract ArticleInstallationDescriptor createArticleInstallationDescriptor(boolean includeInstallInfo);

    public String getId() {
        _readLock.lock();
        try {
            return _id;
        } finally {
            _readLock.unlock();
        }
    }

    public String getServerId() {
        _readLock.lock();
        try {
            return _serverId;
        } finally {
            _readLock.unlock();
        }
    }

    @Override
    public long getDownloadSize() {
        _readLock.lock();
        try {
            return _downloadSize;
        } finally {
            _readLock.unlock();
        }
    }

    public String getMd5() {
        _readLock.lock();
        try {
            return _md5;
        } finally {
            _readLock.unlock();
        }
    }

    public Folio getFolio() {
        return _getFolio();
    }

    /**
     * The first read on an instance whose flag is still false replaces the stored reference with a
     * database load by its local storage id. If no row matches, the field becomes null. getAndSet
     * means the load happens at most once, and the synchronized block stops a second thread from
     * using the reference while the first is still querying. On SQLException the error is logged
     * and the unloaded reference is returned.
     */
    protected Folio _getFolio() {
        //This will lazy load the folio from the database on first access
        try {
            //Don't allow concurrent lazy load of the folio
            synchronized (_haveLoadedFolio) {
                if (!_haveLoadedFolio.getAndSet(true) && _folio != null) {
                    _folio = Folio.getDao().queryForId(_folio.getLocalStorageId());
                }
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Database exception when getting folio, folioId = %s", _folio.getLocalStorageId());
        }
        _readLock.lock();
        try {
            return _folio;
        } finally {
            _readLock.unlock();
        }
    }


    public Section getSection() {
        return _getSection();
    }

    /**
     * Lazily reloads the section in the same way as _getFolio, using _haveLoadedSection as both
     * the flag and the monitor.
     */
    protected Section _getSection() {

        //This will lazy load the section from the database on first access
        try {
            //Don't allow concurrent lazy load of the section
            synchronized (_haveLoadedSection) {
                if (!_haveLoadedSection.getAndSet(true) && _section != null) {
                    _section = Section.getDao().queryForId(_section.getLocalStorageId());
                }
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Database exception when getting section, folioId = %s", _folio.getLocalStorageId());
        }

        _readLock.lock();
        try {
            return _section;
        } finally {
            _readLock.unlock();
        }
    }

    public DownloadPriority getDownloadPriority() {
        _readLock.lock();
        try {
            return _downloadPriority;
        } finally {
            _readLock.unlock();
        }
    }

    /**
     * Queues the temp file and root folder that exist, removes the database row under the write
     * lock, and deletes the files recursively only after the lock is released. A failed database
     * removal is only logged, and the files are still deleted.
     */
    public void delete() throws SQLException {

        ArrayList<File> filesToDelete = new ArrayList<File>(2);

        _writeLock.lock();
        try {
            //Queue the files up for delete if they exist
            if (_tempFile != null && _tempFile.exists()) {
                filesToDelete.add(_tempFile);
            }
            if (_root != null && _root.exists()) {
                filesToDelete.add(_root);
            }

            //Try and do the database removal
            try {
                this.unpersist();
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to remove [%s] from the database", this);
            }
        } finally {
            _writeLock.unlock();
        }

        //Delete the files
        for (File file : filesToDelete) {
            _fileUtils.recursiveDelete(file, null);
        }
    }

    @Override
    public int compareTo(FolioPart<?> folioPart) {
        //Sort by download priority
        if (folioPart != null  && folioPart.getDownloadPriority() != null) {
            // When both priorities are set, the other part's priority is compared against this
            // one's, so parts sort in descending enum order. For example, if this part's priority
            // constant is declared before the other's, the result is positive and this part sorts
            // after it. A part with no priority sorts first.
            return _downloadPriority == null ? -1 : folioPart.getDownloadPriority().compareTo(_downloadPriority);

        } else {
            // Against a null part or a null priority, the result is 0 when this priority is also
            // null and 1 otherwise.
            return _downloadPriority == null ? 0 : 1;
        }
    }


    @Override
    public boolean validateKey(ModificationKey modificationKey) {
        _readLock.lock();
        try {
            // A key is accepted if it is valid for this part itself or for its current section.
            return super.validateKey(modificationKey) || (_getSection() != null && _getSection().validateKey(modificationKey));
        } finally {
            _readLock.unlock();
        }
    }

    /**
     * Removes the part from oldSection unless that is still the current section, then adds it to
     * the current section's part map if it is absent. A null oldSection only performs the add.
     */
    protected void updateSectionParts(Section oldSection) {
        //If the previous object is on the old parts list, then remove it
        if (oldSection != null && oldSection != _getSection()) {
            oldSection.removePart(this);
        }

        //If the section parts do not yet contain this part, then add it
        if (_getSection() != null && !_getSection().getPartsMap().containsValue(this)) {
            _getSection().addPart(this);
        }
    }

    /**
     * Primary key column, and the subclass updateWith rejects any descriptor carrying a different
     * id.
     */
    @DatabaseField(columnName = "id") protected String _id = null;
    protected String _serverId = null;
    /**
     * Also serves as the monitor for the lazy folio reload in _getFolio.
     */
    private AtomicBoolean _haveLoadedFolio = new AtomicBoolean(false);

    /**
     * Foreign column, so a part read from the database holds a folio carrying only its id until
     * _getFolio reloads it.
     */
    @DatabaseField(columnName = "folioId", foreign = true)
    protected Folio _folio = null;

    private AtomicBoolean _haveLoadedSection = new AtomicBoolean(false);
    @DatabaseField(columnName = "section", foreign = true) protected Section _section = null;
    /**
     * Both sizes stay -1 until a descriptor supplies them.
     */
    @DatabaseField(columnName = "downloadSize") protected long _downloadSize = -1;
    @DatabaseField(columnName = "uncompressedSize") protected long _uncompressedSize = -1;
    @DatabaseField(columnName = "md5") protected String _md5 = null;
    @DatabaseField(columnName = "downloadPriority") protected DownloadPriority _downloadPriority = DownloadPriority.LOW;

    /**
     * These are not database columns; canUpdate compares them against the current values, and any
     * mismatch makes the part updatable.
     */
    protected long existingDownloadSize = -1;
    protected long existingUncompressedSize = -1;
    protected String existingMd5 = null;

}
