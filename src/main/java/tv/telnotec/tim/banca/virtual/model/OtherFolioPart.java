/*
 * A folio part that is not an Article, stored in its own ORMLite table. It is built from an
 * ArticleDescriptor and its parent Folio, and joins the section named in the descriptor or the
 * section mapped to an empty name. updateWith records each changed field as a PropertyChange and
 * dispatches the list on the change signal once its write lock is released.
 * createArticleInstallationDescriptor turns the state back into a descriptor. The static
 * persistence manager must be injected before getDao first creates the shared DAO.
 */
package tv.telnotec.tim.banca.virtual.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;

@DatabaseTable
public class OtherFolioPart extends FolioPart<OtherFolioPart> {

    public static Dao<OtherFolioPart, String> getDao() throws SQLException {
        // Creates the DAO on the first call and reuses it afterwards; _persistenceManager must
        // already be set by static injection.
        if (_dao == null) {
            _dao = _persistenceManager.createDao(OtherFolioPart.class);
        }
        return _dao;
    }

    /* package */ OtherFolioPart() {}

    /* package */ OtherFolioPart(ArticleDescriptor articleDescriptor, Folio parent) {
        // NEW_INSTANCE marks both parent references as loaded, so the _folio assigned next is used
        // as it is.
        super(NEW_INSTANCE);
        // Assigned directly rather than through associateFolio, so the part is not added to the
        // folio's parts map here.
        _folio = parent;

        _id = articleDescriptor.id;
        _serverId = articleDescriptor.serverId;
        _currentServerVersion = safeAssign(articleDescriptor.serverVersion);
        _downloadSize = safeAssign(articleDescriptor.downloadSize);
        _uncompressedSize = safeAssign(articleDescriptor.uncompressedSize);
        _md5 = articleDescriptor.md5;
        _downloadPriority = articleDescriptor.downloadPriority;

        if (articleDescriptor.section != null) {
            // Passing true to associateSection also adds the part to that section's part map.
            associateSection(_folio.getSections().get(articleDescriptor.section), true);
        } else {
            associateSection(_folio.getSections().get(""), true);
        }
    }

    @Override
    public void postConstruct() {
        // Registers the object in the cache under OtherFolioPart.class before the base class runs
        // its own setup.
        addToCache(OtherFolioPart.class);
        super.postConstruct();
    }

    @Override
    public boolean updateWith(ModificationKey modificationKey, ArticleDescriptor articleDescriptor) {

        // Copies each non-null descriptor field that differs from the current value and returns
        // true if anything changed. The section name and section map are read before the write
        // lock is taken, because both getters take the read lock and may query the database.
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        final String originalSectionName;
        final SignalingMap<String, Section> sectionMap;
        {
            Section section = _getSection();
            originalSectionName = section == null ? "" : section.getName();
            sectionMap = _getFolio().getSections();
        }

        Section oldSection = null;
        List<PropertyChange<OtherFolioPart>> changeList = new ArrayList<PropertyChange<OtherFolioPart>>();
        _writeLock.lock();
        try {
            // Snapshot of the calculated property values, which getCalculatedChanges later
            // compares so that changes in those values are reported too.
            final Queue<Object> oldCalculatedValues = getCalculatedPropertyValues();

            //Update the data class properties first
            {
                // This is thrown after locking, with no field changed yet; the finally block still
                // unlocks, and the empty change list means no signal is sent.
                if (!_id.equals(articleDescriptor.id)) {
                    throw new IllegalArgumentException("An Article cannot be updated with an ArticleDescriptor that has a different ID");
                }

                // update server Id
                if (articleDescriptor.serverId != null && (_serverId == null || !_serverId.equals(articleDescriptor.serverId))) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "serverId", _serverId, articleDescriptor.serverId));
                    _serverId = articleDescriptor.serverId;
                }

                // update server version
                if (articleDescriptor.serverVersion != null && _currentServerVersion != articleDescriptor.serverVersion) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "currentServerVersion", _currentServerVersion, articleDescriptor.serverVersion));
                    _currentServerVersion = articleDescriptor.serverVersion;
                }

                // update download size
                if (articleDescriptor.downloadSize != null && _downloadSize != articleDescriptor.downloadSize) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "downloadSize", _downloadSize, articleDescriptor.downloadSize));
                    _downloadSize = articleDescriptor.downloadSize;
                }

                // update uncompressed size
                if (articleDescriptor.uncompressedSize != null && _uncompressedSize != articleDescriptor.uncompressedSize) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "uncompressedSize", _uncompressedSize, articleDescriptor.uncompressedSize));
                    _uncompressedSize = articleDescriptor.uncompressedSize;
                }

                // update md5
                if (articleDescriptor.md5 != null && (_md5 == null || !_md5.equals(articleDescriptor.md5))) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "md5", _md5, articleDescriptor.md5));
                    _md5 = articleDescriptor.md5;
                }

                // update download priority
                if (articleDescriptor.downloadPriority != null && (_downloadPriority == null || !_downloadPriority.equals(articleDescriptor.downloadPriority))) {
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "downloadPriority", _downloadPriority, articleDescriptor.downloadPriority));
                    _downloadPriority = articleDescriptor.downloadPriority;
                }

                //If the new article has a defined section, and that section is not equal to the original section, then change it
                if (articleDescriptor.section != null && !originalSectionName.equals(articleDescriptor.section)) {
                    Section newSection = sectionMap.get(articleDescriptor.section);
                    oldSection = _getSection();
                    associateSection(newSection, false);
                    changeList.add(new PropertyChange<OtherFolioPart>(this, "section", oldSection, newSection));
                }

                // Calculated changes are gathered only when a direct field changed.
                if (!changeList.isEmpty()) {
                    _persisted.set(false);
                    changeList.addAll(getCalculatedChanges(oldCalculatedValues));
                }
            }
        } finally {
            _writeLock.unlock();

            //If the previous section was removed during the update, then delete any empty parts
            if (oldSection != null) {
                // Runs after this method's own unlock, moving the part out of the old section's
                // part map and into the new one.
                updateSectionParts(oldSection);
            }

            //If we need to, send a changed signal for the UI
            if (!changeList.isEmpty()) {
                _changedSignal.dispatch(changeList);
            }
        }

        return !changeList.isEmpty();
    }

    /**
     * Builds a descriptor from the current fields. Root, installed version, installed flag and
     * local storage id are included only when includeInstallInfo is true. Throws
     * IllegalArgumentException when the id is null.
     */
    @Override
    public ArticleInstallationDescriptor createArticleInstallationDescriptor(boolean includeInstallInfo) {

        //Get the section name outside the read lock
        Section section = _getSection();
        String sectionName = section == null ? null : section.getName();

        _readLock.lock();
        try {
            if (_id == null) {
                throw new IllegalArgumentException("Invalid OtherFolioPart because its ID is null");
            }

            ArticleInstallationDescriptor result = new ArticleInstallationDescriptor();
            result.id = _id;
            result.serverId = _serverId;
            result.serverVersion = _currentServerVersion;
            result.downloadSize = _downloadSize;
            result.uncompressedSize = _uncompressedSize;
            result.md5 = _md5;
            result.downloadPriority = _downloadPriority;
            result.section = sectionName;

            if (includeInstallInfo) {
                result.root = _root;
                result.installedVersion = _installedVersion;
                result.isInstalled = _isInstalled;
                result.localStorageId = _localStorageId;
            }
            return result;
        } finally {
            _readLock.unlock();
        }
    }

    @Override
    public File getRoot() {
        // The root is built lazily by _fileUtils from the folio's root and this part's id, and it
        // is cached until setRoot replaces it.
        if (_root == null) {
            _root = _fileUtils.createFile(_getFolio().getRoot(), getId());
        }
        return _root;
    }

    @Override
    public String getVolumeId() {
        return getFolio().getVolumeId();
    }

    public void setRoot(ModificationKey modificationKey, File folder) {
        // The key is checked before locking, and an invalid key throws IllegalArgumentException.
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        _writeLock.lock();
        try {
            _root = folder;
            _persisted.set(false);
        } finally {
            _writeLock.unlock();
        }
    }

    @Override
    protected Dao<OtherFolioPart, String> getInternalDao() throws SQLException {
        return getDao();
    }

    @Override
    public int compareTo(FolioPart<?> part) {
        int superResult = super.compareTo(part);
        // Returning -1 here places this part ahead of an Article of equal priority in an ascending
        // sort.
        if (superResult == 0 && part instanceof Article) {
            // At equal priority, an article is ordered before this part
            superResult = -1;
        }
        return superResult;
    }

    @Override
    public String toString() {
        return "[OtherFolioPart " + getId() + "]";
    }

    /**
     * Filled by OtherFolioPart$$StaticInjection and shared by all instances; getDao uses it to
     * create the DAO.
     */
    @Inject static PersistenceManager _persistenceManager;
    /**
     * Shared DAO, which stays null until the first getDao call.
     */
    static Dao<OtherFolioPart, String> _dao = null;

}
