package tv.telnotec.tim.banca.virtual.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.vo.SectionDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;

/**
 * A named group of a folio's parts, downloaded as one unit (the folio's default section is
 * named ""). Its parts are keyed by local storage id. Sections sort by name, so a folio downloads
 * them in a steady order.
 */
@DatabaseTable
public class Section extends ContentImpl<Section> implements Comparable<Section> {

    /**
     * Created on first call from the injected manager and reused after that, so
     * _persistenceManager must be injected before the first call.
     */
    public static Dao<Section, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(Section.class);
        }
        return _dao;
    }

    @Inject static PersistenceManager _persistenceManager;
    static Dao<Section, String> _dao = null;

    @DatabaseField(columnName = "name") protected String _name;
    @DatabaseField(columnName = "folioId", foreign = true) protected Folio _folio;

    private final AtomicBoolean _haveLoadedFolio = new AtomicBoolean(false);
    private final SignalingHashMap<String, FolioPart<?>> _parts = new SignalingHashMap<String, FolioPart<?>>();

    /* package */ Section() {}

    /* package */ Section(SectionDescriptor sectionDescriptor, Folio parent) {
        super(NEW_INSTANCE);
        // The parent is given here, so _getFolio must not replace it with a database copy.
        _haveLoadedFolio.set(true);
        _folio = parent;
        // A null name becomes "", the default section's name, so getName and compareTo get a
        // string.
        _name = sectionDescriptor.name == null ? "" : sectionDescriptor.name;
        _currentServerVersion = safeAssign(sectionDescriptor.serverVersion);
    }

    @Override
    public void postConstruct() {
        addToCache(Section.class);
        super.postConstruct();
    }

    @Override
    protected Dao<Section, String> getInternalDao() throws SQLException {
        return getDao();
    }

    /**
     * Takes the server version of the descriptor; returns true if it changed.
     */
    public boolean updateWith(ModificationKey key, SectionDescriptor sectionDescriptor) {
        // The key is checked before the lock is taken, so a caller without the key changes
        // nothing.
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        List<PropertyChange<Section>> changes = new ArrayList<PropertyChange<Section>>();
        _writeLock.lock();
        try {
            // A null server version leaves the current one as it is.
            if (sectionDescriptor.serverVersion != null && sectionDescriptor.serverVersion != _currentServerVersion) {
                // Calculated values are read before the change so getCalculatedChanges can report
                // the ones that moved.
                Queue<Object> previousValues = getCalculatedPropertyValues();
                changes.add(new PropertyChange<Section>(this, "currentServerVersion", _currentServerVersion, sectionDescriptor.serverVersion));
                _currentServerVersion = sectionDescriptor.serverVersion;
                _persisted.set(false);
                changes.addAll(getCalculatedChanges(previousValues));
            }
        } finally {
            _writeLock.unlock();
        }
        // Listeners are signalled after the write lock is released, not while holding it.
        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
        return !changes.isEmpty();
    }

    public String getName() {
        return _name;
    }

    public Folio getFolio() {
        return _getFolio();
    }

    /**
     * A section read from the database holds only its folio's id until first use.
     */
    protected Folio _getFolio() {
        synchronized (_haveLoadedFolio) {
            // getAndSet makes the query run at most once. After a SQLException the id-only folio
            // stays and is not queried again.
            if (!_haveLoadedFolio.getAndSet(true) && _folio != null) {
                try {
                    // ORMLite returns null when no row has this id, which leaves the section
                    // without a folio.
                    _folio = Folio.getDao().queryForId(_folio.getLocalStorageId());
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Database exception when getting folio of section [%s]", _name);
                }
            }
        }
        return _folio;
    }

    /**
     * Ties the section to the folio (a section restored by a download may not hold it yet).
     */
    public void associateFolio(Folio folio) {
        if (folio != null) {
            synchronized (_haveLoadedFolio) {
                // Marked loaded so a later _getFolio keeps this instance instead of querying the
                // database.
                _haveLoadedFolio.set(true);
                if (_folio != folio) {
                    _folio = folio;
                    _persisted.set(false);
                }
            }
        }
    }

    /**
     * The parts of a section read from the database arrive when its folio loads them. A copy:
     * a section update adds the replacing parts while it goes through them.
     */
    public SignalingMap<String, FolioPart<?>> getPartsMap() {
        Folio folio = _getFolio();
        if (folio != null) {
            folio.loadParts();
        }
        SignalingHashMap<String, FolioPart<?>> parts = new SignalingHashMap<String, FolioPart<?>>();
        // The copy is taken under the lock, so callers can iterate without it while parts are
        // added.
        synchronized (_parts) {
            parts.putAll(_parts);
        }
        return parts;
    }

    public void addPart(FolioPart<?> part) {
        synchronized (_parts) {
            // A different part with the same local storage id replaces the earlier one.
            if (_parts.get(part.getLocalStorageId()) != part) {
                _parts.put(part.getLocalStorageId(), part);
            }
        }
    }

    public void removePart(FolioPart<?> part) {
        synchronized (_parts) {
            // Only the exact mapped instance is removed, so removing a replaced part keeps its
            // replacement.
            if (_parts.get(part.getLocalStorageId()) == part) {
                _parts.remove(part.getLocalStorageId());
            }
        }
    }

    /**
     * The sum of the download sizes of its parts that are still to come from the server.
     */
    @Override
    public long getDownloadSize() {
        long size = 0;
        for (FolioPart<?> part : getPartsMap().values()) {
            // Parts with server version -1 are left out, and negative sizes count as 0. For
            // example, sizes 100, -1 and 50 give 150.
            if (part.getCurrentServerVersion() != -1) {
                size += Math.max(0, part.getDownloadSize());
            }
        }
        return size;
    }

    @Override
    public int compareTo(Section other) {
        // The comparison is case-sensitive by character code, and the default section "" sorts
        // first.
        return getName().compareTo(other.getName());
    }

    @Override
    public String toString() {
        return "[Section '" + _name + "']";
    }
}
