/*
 * Base model for a content item stored with ORMLite, tracking its server and installed versions,
 * install flag, storage location and the operations acting on it. One read-write lock guards the
 * state. Mutators snapshot the derived canDownload/canArchive/canUpdate flags, change fields under
 * the write lock, then release it, work out which flags flipped and dispatch every PropertyChange
 * on the changed signal. Most mutators demand the current ModificationKey. That key is handed to a
 * state-changing operation when it registers and replaced when the operation completes. Any change
 * clears _persisted so the next persist() writes the row once, while unpersist() deletes the row
 * and stops later writes.
 */
package tv.telnotec.tim.banca.virtual.model;

import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.persistence.ModelObjectCache;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;
import tv.telnotec.tim.banca.virtual.utils.StorageLocation;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public abstract class ContentImpl<T> implements Content<T>, PostConstruct {
    /**
     * Shared token passed to the public constructor to tell newly created items apart from rows
     * loaded through the no-arg constructor.
     */
    public static final NewInstanceKey NEW_INSTANCE = new NewInstanceKey();

    /**
     * Compared by identity in validateKey; replaced whenever the state-changing operation
     * completes, so earlier holders lose write access.
     */
    protected ModificationKey modificationKey = new ModificationKey();
    protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
    protected final Lock _readLock = _lock.readLock();
    protected final Lock _writeLock = _lock.writeLock();
    /**
     * Keyed by operation id; holds every registered operation that has not yet completed.
     */
    protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<>();

    @DatabaseField(columnName = "currentServerVersion")
    protected int _currentServerVersion = -1;

    @DatabaseField(columnName = "installedVersion")
    protected int _installedVersion = -1;

    @DatabaseField(columnName = "isInstalled")
    protected boolean _isInstalled = false;

    @DatabaseField(columnName = "shouldPersist")
    protected boolean _shouldPersist = true;

    /**
     * False only for rows loaded from the database, whose stored operation still has to be
     * resolved by id on first access.
     */
    private AtomicBoolean _haveLoadedCurrentStateChangingOperation = new AtomicBoolean(false);
    @DatabaseField(columnName = "currentStateChangingOperation", foreign = true)
    protected Operation<?> _currentStateChangingOperation = null;

    @DatabaseField(columnName = "tempFile", dataType = DataType.SERIALIZABLE)
    protected File _tempFile = null;

    @DatabaseField(columnName = "localRoot", dataType = DataType.SERIALIZABLE)
    protected File _root = null;

    /**
     * False means in-memory state differs from the stored row; persist() writes only while it is
     * false.
     */
    protected final AtomicBoolean _persisted = new AtomicBoolean(false);
    /**
     * Set once by unpersist(); after that, persist() never writes the row again.
     */
    protected final AtomicBoolean _unpersisted = new AtomicBoolean(false);
    protected SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal;

    private boolean _hasPostConstructed = false;

    /**
     * These injected fields are filled by the members injector after construction and are null
     * until then.
     */
    @Inject
    BackgroundExecutor _executor;

    @Inject
    FileUtils _fileUtils;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    SignalFactory _signalFactory;

    @Inject
    StorageUtils _storageUtils;

    /**
     * Primary key of the row; also the key for the object cache and the name of the root
     * directory.
     */
    @DatabaseField(columnName = "localStorageId", id = true)
    protected String  _localStorageId;

    @DatabaseField(columnName = "volumeId")
    protected String _volumeId;
    /*
     *******************
     ** Internal APIs **
     *******************
     */
    ContentImpl() {
        // Used when the ORM loads an existing row, which already matches the database, so nothing
        // needs writing until a field changes.
        _persisted.set(true);
    }

    public ContentImpl(NewInstanceKey key) {
        // The random UUID becomes the primary key; a new item has no stored operation to resolve,
        // and it is marked dirty so the first persist() creates the row.
        _localStorageId = UUID.randomUUID().toString();
        _haveLoadedCurrentStateChangingOperation.set(true);
        _persisted.set(false);
    }

    /*
     **************************
     ** PostConstruct APIs **
     **************************
     */
    @Override
    public void postConstruct() {
        // Must run before any mutator dispatches, since _changedSignal stays null until here.
        _hasPostConstructed = true;
        _changedSignal = _signalFactory.createSignal();
    }

    @Override
    public boolean shouldPostConstruct() {
        return !_hasPostConstructed;
    }

    /*
     *****************
     ** Public APIs **
     *****************
     */
    protected void addToCache(Class<T> c) {
        // Puts this instance into the DAO's object cache under its class and local storage id; an
        // SQLException is only logged.
        try {
            ((ModelObjectCache)getInternalDao().getObjectCache()).silentPut(c, _localStorageId, getTyped());
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "The was a problem adding an [%s] to the database cache", this);
        }
    }

    public SignalingMap<String, Operation<?>> getCurrentOperations() {
        // Callers get the live shared map, not a snapshot; the read lock only guards reading the
        // reference.
        _readLock.lock();

        try {
            return _currentOperations;
        } finally {
            _readLock.unlock();
        }
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _getCurrentStateChangingOperation();
    }

    protected Operation<?> _getCurrentStateChangingOperation() {
        // getAndSet makes the lazy reload happen at most once, and the monitor blocks concurrent
        // first callers until it finishes. On failure the flag stays set, so the load is not
        // retried. If the lookup returns null, the field becomes null.
        synchronized(_haveLoadedCurrentStateChangingOperation) {
            if (!_haveLoadedCurrentStateChangingOperation.getAndSet(true) && _currentStateChangingOperation != null) {
                try {
                    _currentStateChangingOperation = Operation.getOperationById(this, _currentStateChangingOperation.getId());
                    if (_currentStateChangingOperation != null) {
                        _currentStateChangingOperation.setOwner(this);
                        _currentOperations.put(_currentStateChangingOperation.getId(), _currentStateChangingOperation);
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load [%s] from the database", this);
                }
            }
        }

        // This is also reached from registerOperation and operationComplete while they hold the
        // write lock; the reentrant lock lets the writer also take the read lock.
        _readLock.lock();
        try {
            return _currentStateChangingOperation;
        } finally {
            _readLock.unlock();
        }
    }

    @Override
    public void registerOperation(Operation<?> operation) {
        // previousValues is taken under the write lock before any change so that the flag
        // differences can be computed afterwards.
        Queue<Object> previousValues = null;
        List<PropertyChange<T>> changes = null;

        _writeLock.lock();
        try {
            previousValues = getCalculatedPropertyValues();
            if (operation.isStateChanging()) {
                Operation<?> currentOperation = _getCurrentStateChangingOperation();
                // A different operation is rejected only when both ids differ and the current id
                // is non-null. For example, current id "a" and new id "b" throws, while a new
                // object with id "a" replaces the current one.
                if (currentOperation != null && !currentOperation.equals(operation) && currentOperation.getId() != null && !currentOperation.getId().equals(operation.getId())) {
                    throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
                }

                // Re-registering the same instance changes nothing, so no signal is sent and no
                // persist happens.
                if (_getCurrentStateChangingOperation() != operation) {
                    _currentStateChangingOperation = operation;
                    _persisted.set(false);
                    changes = PropertyChange.createList(getTyped(), "currentStateChangingOperation", null, _getCurrentStateChangingOperation());
                }

                // Only state-changing operations receive the key that lets them call the guarded
                // setters.
                operation.provideKey(modificationKey);

                if (changes != null) {
                    backgroundPersist();
                }
            }
            // Non-state-changing operations are only tracked here and never trigger a signal.
            _currentOperations.put(operation.getId(), operation);
        } finally {
            _writeLock.unlock();

            // The dispatch happens after the write lock is released, because getCalculatedChanges
            // takes the read lock through the can* checks and listeners should not run while the
            // lock is held. changes stays null when the register throws, so nothing is sent.
            if (changes != null) {
                changes.addAll(getCalculatedChanges(previousValues));
                _changedSignal.dispatch(changes);
            }
        }
    }

    private void backgroundPersist() {
        // Wraps persist() in a FutureTask with no result; on the executor it waits for the read
        // lock until the caller releases the write lock.
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist content [%s]", ContentImpl.this);
                }
            }
        }, null);

        _executor.execute(task);
    }

    @Override
    public void operationComplete(Operation<?> operation) {
        Queue<Object> previousValues = null;
        List<PropertyChange<T>> changes = null;

        _writeLock.lock();
        try {
            previousValues = getCalculatedPropertyValues();
            _currentOperations.remove(operation.getId());
            // Only completing the current state-changing operation alters state; other operations
            // are just removed from the map.
            if (_getCurrentStateChangingOperation() == operation) {
                _currentStateChangingOperation = null;
                _persisted.set(false);

                // Since this is a new state for this content we need to get a whole new key. Anyone
                // with a reference to the old key should NEVER be able to take an action against us
                // unless they get another key through some other avenue
                modificationKey = new ModificationKey();

                changes = PropertyChange.createList(getTyped(), "currentStateChangingOperation", operation, null);
            }
        } finally {
            _writeLock.unlock();

            if (changes != null) {
                changes.addAll(getCalculatedChanges(previousValues));
                _changedSignal.dispatch(changes);
            }
        }

        // Runs synchronously outside the lock for every completion; persist() is a no-op when
        // nothing is dirty.
        try {
            persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist content [%s]", this);

        }
    }

    public int getCurrentServerVersion() {
        _readLock.lock();

        try {
            return _currentServerVersion;
        } finally {
            _readLock.unlock();
        }
    }

    public void markForDeletion(ModificationKey key) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        List<PropertyChange<T>> changes = null;
        Queue<Object> previousValues = null;
        _writeLock.lock();
        // Read after the write lock is taken so that the old value matches what is overwritten.
        int oldVersion = _currentServerVersion;
        try {
            previousValues = getCalculatedPropertyValues();
            _currentServerVersion = -1;
            _persisted.set(false);
        } finally {
            _writeLock.unlock();

            // Dispatched every time, even when the version was already -1, in which case the entry
            // reads -1 to -1.
            changes = PropertyChange.createList(getTyped(), "currentServerVersion", oldVersion, _currentServerVersion);
            changes.addAll(getCalculatedChanges(previousValues));
            _changedSignal.dispatch(changes);
        }
    }

    public int getInstalledVersion() {
        _readLock.lock();

        try {
            return _installedVersion;
        } finally {
            _readLock.unlock();
        }
    }

    public boolean isInstalled() {
        _readLock.lock();

        try {
            return _isInstalled;
        } finally {
            _readLock.unlock();
        }
    }

    public boolean shouldPersist() {
        _readLock.lock();

        try {
            return _shouldPersist;
        } finally {
            _readLock.unlock();
        }
    }

    public boolean canDownload() {
        // Checked before taking the read lock, since it takes the lock itself
        boolean canDownloadResult = isNewStateChangingOperationAllowed();

        _readLock.lock();
        try {
            // Needs no running state-changing operation, not installed, and no installed version.
            return canDownloadResult && !_isInstalled && _installedVersion == -1;
        } finally {
            _readLock.unlock();
        }
    }

    public boolean canArchive() {
        // Checked before taking the read lock, since it takes the lock itself
        boolean canArchiveResult = isNewStateChangingOperationAllowed();

        _readLock.lock();
        try {
            return canArchiveResult && _isInstalled;
        } finally {
            _readLock.unlock();
        }
    }

    public boolean canUpdate() {
        // Checked before taking the read lock, since it takes the lock itself
        boolean canUpdateResult = isNewStateChangingOperationAllowed();

        _readLock.lock();
        try {
            // Example: installed 3, server 5 gives true; installed 5, server 5, or server -1 after
            // markForDeletion, gives false.
            return canUpdateResult && _installedVersion > -1 && _currentServerVersion != -1 && _installedVersion != _currentServerVersion;
        } finally {
            _readLock.unlock();
        }
    }

    public void setInstalledVersion(ModificationKey key, int version) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        List<PropertyChange<T>> changes = new ArrayList<>();
        Queue<Object> previousValues = null;

        _writeLock.lock();
        try {
            // Only an actual change produces entries and a dispatch; setting the same version is
            // silent.
            if (_installedVersion != version) {
                previousValues = getCalculatedPropertyValues();
                changes.add(new PropertyChange<T>(getTyped(), "installedVersion", _installedVersion, version));
                _installedVersion = version;
                _persisted.set(false);
                changes.addAll(getCalculatedChanges(previousValues));
            }
        } finally {
            _writeLock.unlock();

            if (changes.size() > 0) {
                _changedSignal.dispatch(changes);
            }
        }
    }

    public void setInstalled(ModificationKey key, boolean value) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        if (_isInstalled != value) {
            List<PropertyChange<T>> changes = new ArrayList<>();
            Queue<Object> previousValues = getCalculatedPropertyValues();

            // Records old and new values before the field is written; the flag differences are
            // added after unlocking.
            changes.add(new PropertyChange<T>(getTyped(), "isInstalled", _isInstalled, value));

            _writeLock.lock();
            try {
                _isInstalled = value;
                _persisted.set(false);
            } finally {
                _writeLock.unlock();

                changes.addAll(getCalculatedChanges(previousValues));
                if (changes.size() > 0) {
                    _changedSignal.dispatch(changes);
                }
            }
        }
    }

    public void setShouldPersist(ModificationKey key, boolean value) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        // Only marks the row dirty; no change signal is sent for this field.
        if (_shouldPersist != value) {
            _writeLock.lock();
            try {
                _shouldPersist = value;
                _persisted.set(false);
            }
            finally {
                _writeLock.unlock();
            }
        }
    }

    public File getTempFile(ModificationKey key) throws IOException {
        _writeLock.lock();
        try {
            // Validated under the write lock so that the key cannot be replaced between the check
            // and the file creation.
            if (!validateKey(key)) {
                throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
            }

            // A temp file that was deleted from disk is recreated in the app cache dir, named with
            // the storage id as prefix, and the new path is marked for saving.
            if (_tempFile == null || !_tempFile.exists()) {
                File dir = MainApplication.getAppContext().getCacheDir();

                _tempFile = File.createTempFile(_localStorageId, "temp_folio", dir);
                _persisted.set(false);
            }

            return _tempFile;
        } finally {
            _writeLock.unlock();
        }
    }

    public File getRoot() {
        // The write lock is taken because this method may assign and cache _root.
        _writeLock.lock();
        try {
            if (_root == null) {
                // Without a volume id, the path is built under the currently selected location
                // each call and is neither cached nor marked dirty, so it follows the selection.
                if (_volumeId == null) {
                    StorageLocation location = _storageUtils.getLocation(_storageUtils.getSelectedLocationVolumeId());

                    if (location == null) {
                        return null;
                    } else {
                        File f = location.getFile();
                        if (f == null) {
                            return null;
                        }
                        return _fileUtils.createFile(f, getLocalStorageId());
                    }
                }
                else {
                    StorageLocation location = _storageUtils.getLocation(_volumeId);
                    if (location == null) {
                        return null;
                    } else {
                        File f = location.getFile();
                        if (f == null) {
                            return null;
                        }
                        // With a volume id, the root is cached and persisted, so later calls skip
                        // the storage lookup.
                        _root = _fileUtils.createFile(f, getLocalStorageId());
                        _persisted.set(false);
                    }
                }
            }

            return _root;
        } finally {
            _writeLock.unlock();
        }
    }

    @Override
    public String getLocalStorageId() {
        _readLock.lock();

        try {
            return _localStorageId;
        } finally {
            _readLock.unlock();
        }
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }

        _writeLock.lock();

        try {
            // Objects.equal treats two nulls as equal, so clearing an already-null id does not
            // mark the row dirty.
            if (!Objects.equal(volumeId, _volumeId)) {
                _volumeId = volumeId;
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
    }

    public String getVolumeId() {
        _readLock.lock();

        try {
            return _volumeId;
        } finally {
            _readLock.unlock();
        }
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    protected abstract Dao<T, String> getInternalDao() throws SQLException;

    /**
     * Depends only on the state-changing operation, so plain operations never block downloads,
     * archives or updates.
     */
    public boolean isNewStateChangingOperationAllowed() {
        return _getCurrentStateChangingOperation() == null;
    }

    protected Queue<Object> getCalculatedPropertyValues() {
        // The order download, archive, update must match the order in which getCalculatedChanges
        // removes the values.
        final Queue<Object> values = new LinkedList<>();

        values.add(canDownload());
        values.add(canArchive());
        values.add(canUpdate());

        return values;
    }

    protected List<PropertyChange<T>> getCalculatedChanges(final Queue<Object> oldValues) {
        final List<PropertyChange<T>> list = new ArrayList<>();

        // Each peek guards against a short queue, since peek returns null on an empty queue. The
        // queue is drained, so one snapshot serves a single comparison.
        if (oldValues.peek() == null) {
            throw new IllegalArgumentException("The provided oldValues appears to be malformed");
        }

        Object oldValue = oldValues.remove();
        // Example: canDownload was true, and registering a state-changing operation makes it
        // false, producing a "canDownload" entry from true to false.
        if (((Boolean)oldValue).booleanValue() != canDownload()) {
            list.add(new PropertyChange<T>(getTyped(), "canDownload", oldValue, canDownload()));
        }

        if (oldValues.peek() == null) {
            throw new IllegalArgumentException("The provided oldValues appears to be malformed");
        }

        oldValue = oldValues.remove();
        if (((Boolean)oldValue).booleanValue() != canArchive()) {
            list.add(new PropertyChange<T>(getTyped(), "canArchive", oldValue, canArchive()));
        }

        if (oldValues.peek() == null) {
            throw new IllegalArgumentException("The provided oldValues appears to be malformed");
        }

        oldValue = oldValues.remove();
        if (((Boolean)oldValue).booleanValue() != canUpdate()) {
            list.add(new PropertyChange<T>(getTyped(), "canUpdate", oldValue, canUpdate()));
        }

        return list;
    }

    /*
     *********************
     ** Protected Class **
     *********************
     */
    protected static class NewInstanceKey {}

    /*
     *************
     ** Helpers **
     *************
     */
    protected boolean safeAssign(Boolean value) {
        // A null Boolean maps to false, and null numbers map to -1, the sentinel the version
        // fields use for "none".
        return value != null ? value.booleanValue() : false;
    }

    protected int safeAssign(Integer value) {
        return value != null ? value.intValue() : -1;
    }

    protected long safeAssign(Long value) {
        return value != null ? value.longValue() : -1L;
    }

    /*
     ***********
     ** Utils **
     ***********
     */
    public boolean validateKey(ModificationKey key) {
        _readLock.lock();

        try {
            // Identity comparison: only the exact current instance passes, even if another key
            // would be equal.
            return key == modificationKey;
        } finally {
            _readLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private T getTyped() {
        // Relies on each subclass T being the subclass itself, so the DAO and PropertyChange
        // receive the right type.
        return (T)this;
    }

    /*
     **************
     ** Database **
     **************
     */
    public void persist() throws SQLException {
        _readLock.lock();

        try {
            // getAndSet clears the dirty state before writing, so concurrent calls write at most
            // once per change; the read lock lets them overlap but keeps writers out.
            if (!_persisted.getAndSet(true)) {
                if (!_unpersisted.get()) {
                    getInternalDao().createOrUpdate(getTyped());
                }
            }
        } finally {
            _readLock.unlock();
        }
    }

    public void unpersist() throws SQLException {
        _writeLock.lock();

        try {
            // Deletes at most once; setting _persisted keeps the flag consistent, and _unpersisted
            // blocks any later write.
            if (!_unpersisted.getAndSet(true)) {
                getInternalDao().delete(getTyped());
                _persisted.set(true);
            }
        } finally {
            _writeLock.unlock();
        }
    }
}
