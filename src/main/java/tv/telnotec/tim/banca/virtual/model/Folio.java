package tv.telnotec.tim.banca.virtual.model;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.SectionDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;
import tv.telnotec.tim.banca.virtual.utils.Version;

/**
 * One issue of the library. Its sections are keyed by name ("" for the folio's default section);
 * its parts (articles and other parts) are keyed by local storage id, and its articles are kept
 * sorted by index, in reverse for a right-bound folio, so the list is in screen order.
 *
 * The folio accepts both its own modification key and the library model's, so the library update
 * can apply server descriptors to it. Sections and parts are created from the descriptors that
 * updateWith receives (the download's manifest and metadata) and are loaded with the folio.
 */
@DatabaseTable
public class Folio extends ContentImpl<Folio> {

    /**
     * Made on first call from the injected persistence manager; later calls reuse it.
     */
    public static Dao<Folio, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(Folio.class);
        }
        return _dao;
    }

    @Inject static PersistenceManager _persistenceManager;
    static Dao<Folio, String> _dao = null;

    @Inject LibraryModel _libraryModel;
    @Inject FolioFactory _folioFactory;

    @DatabaseField(columnName = "id") protected String _id;
    @DatabaseField(columnName = "productId") protected String _productId;
    @DatabaseField(columnName = "issueId") protected String _issueId;
    @DatabaseField(columnName = "magazineTitle") protected String _magazineTitle;
    @DatabaseField(columnName = "folioNumber") protected String _folioNumber;
    @DatabaseField(columnName = "description", dataType = DataType.LONG_STRING) protected String _description;
    @DatabaseField(columnName = "storeDescription", dataType = DataType.LONG_STRING) protected String _storeDescription;
    @DatabaseField(columnName = "subpath") protected String _subpath;
    @DatabaseField(columnName = "filter") protected String _filter;
    @DatabaseField(columnName = "date") protected Date _date;
    @DatabaseField(columnName = "lastUpdated") protected Date _lastUpdated;
    @DatabaseField(columnName = "formatVersion", dataType = DataType.SERIALIZABLE) protected Version _formatVersion;
    @DatabaseField(columnName = "targetViewerVersion", dataType = DataType.SERIALIZABLE) protected Version _targetViewerVersion;
    @DatabaseField(columnName = "targetDimensions", dataType = DataType.SERIALIZABLE) protected TargetDimension _targetDimensions;
    @DatabaseField(columnName = "orientation") protected SupportedOrientations _orientation;
    @DatabaseField(columnName = "isRightBinding") protected boolean _isRightBinding = false;
    @DatabaseField(columnName = "isFree") protected boolean _isFree = false;
    @DatabaseField(columnName = "hasSections") protected boolean _hasSections = false;
    @DatabaseField(columnName = "isViewable") protected boolean _isViewable = false;
    /**
     * -1 means unknown; getDownloadSize then adds up the parts.
     */
    @DatabaseField(columnName = "downloadSize") protected long _downloadSize = -1;
    @DatabaseField(columnName = "distributionState") protected DistributionState _distributionState;
    /**
     * -1 until the server gives a preview version; the disk preview cache stamps its records with
     * these values.
     */
    @DatabaseField(columnName = "landscapePreviewVersion") protected int _landscapePreviewVersion = -1;
    @DatabaseField(columnName = "portraitPreviewVersion") protected int _portraitPreviewVersion = -1;
    @DatabaseField(columnName = "price") protected String _price;
    @DatabaseField(columnName = "priceAmountMicros") protected String _priceAmountMicros;
    @DatabaseField(columnName = "priceCurrencyCode") protected String _priceCurrencyCode;
    @DatabaseField(columnName = "entitlementType") protected String _entitlementType;
    @DatabaseField(columnName = "downloadEntitlementType") protected String _downloadEntitlementType;
    @DatabaseField(columnName = "subscriberId") protected String _subscriberId;
    @DatabaseField(columnName = "subscriberType") protected String _subscriberType;
    @DatabaseField(columnName = "folioScrollPosition", dataType = DataType.SERIALIZABLE) protected ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

    /**
     * False for rows read from the database until their sections and parts are loaded.
     */
    private final AtomicBoolean _haveLoadedParts = new AtomicBoolean(false);
    private final SignalingHashMap<String, Section> _sections = new SignalingHashMap<String, Section>();
    private final SignalingHashMap<String, FolioPart<?>> _parts = new SignalingHashMap<String, FolioPart<?>>();
    private final SignalingArrayList<Article> _articles = new SignalingArrayList<Article>();
    private SignalFactory.SignalImpl<ChangeSignalMessage<ScrollPosition>> _scrollPositionChangedSignal;
    private Dimension _scaleHtmlArticlesToFillDimension;

    /* package */ Folio() {}

    /**
     * A new folio from a server descriptor; a FolioInstallationDescriptor (a folder on disk) gives
     * an installed, viewable folio. Sections and parts of the descriptor are created through the
     * factory. No signal is sent: the folio is not post-constructed yet.
     */
    /* package */ Folio(FolioDescriptor folioDescriptor, FolioFactory folioFactory) {
        super(NEW_INSTANCE);
        // A folio built from a descriptor has nothing in the database to load, so loadParts must
        // not query for it.
        _haveLoadedParts.set(true);
        _folioFactory = folioFactory;
        _id = folioDescriptor.id;
        _root = folioDescriptor.root;
        applyDescriptor(folioDescriptor, new ArrayList<PropertyChange<Folio>>());

        if (folioDescriptor instanceof FolioInstallationDescriptor) {
            FolioInstallationDescriptor installation = (FolioInstallationDescriptor) folioDescriptor;
            _isInstalled = safeAssign(installation.isInstalled);
            // With no installed version given, the current server version counts as installed.
            _installedVersion = installation.installedVersion != null ? installation.installedVersion : _currentServerVersion;
            // A folder folio can be shown exactly when it is installed.
            _isViewable = _isInstalled;
            // A folio read from a folder is shown from there and never kept in the library: installed,
            // it would stay there at the next start if any of it were written, so none of it is
            _shouldPersist = false;
            _unpersisted.set(true);
        }
        // Every folio has its default section, which a download queues before the manifest comes
        SectionDescriptor defaultSection = new SectionDescriptor();
        defaultSection.name = "";
        // The default section takes the folio's server version.
        defaultSection.serverVersion = _currentServerVersion;
        addSection(defaultSection);
        // Parts are made after the default section exists, so that parts without a section can
        // join it.
        updateParts(folioDescriptor);
    }

    @Override
    public void postConstruct() {
        addToCache(Folio.class);
        super.postConstruct();
        _scrollPositionChangedSignal = _signalFactory.createSignal();
    }

    @Override
    protected Dao<Folio, String> getInternalDao() throws SQLException {
        return getDao();
    }

    /**
     * Applies every non-null field of the descriptor and, when it lists them, its sections and
     * parts. Returns true if anything changed.
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor folioDescriptor) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        if (folioDescriptor == null) {
            throw new IllegalArgumentException("Input parameter can not be null");
        }
        // The ids are only compared when both are set.
        if (folioDescriptor.id != null && _id != null && !_id.equals(folioDescriptor.id)) {
            throw new IllegalArgumentException("A Folio cannot be updated with a FolioDescriptor that has a different ID");
        }

        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        _writeLock.lock();
        try {
            // Taken before anything changes, so getCalculatedChanges can compare against it.
            Queue<Object> previousValues = getCalculatedPropertyValues();
            applyDescriptor(folioDescriptor, changes);
            if (!changes.isEmpty()) {
                _persisted.set(false);
                changes.addAll(getCalculatedChanges(previousValues));
            }
        } finally {
            _writeLock.unlock();
        }

        // Parts are updated outside the folio's lock, even when no folio field changed. Their
        // changes are signalled by the sections and parts themselves, not in this folio's list,
        // but they do count in the result.
        boolean partsChanged = updateParts(folioDescriptor);

        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
        return partsChanged || !changes.isEmpty();
    }

    private void applyDescriptor(FolioDescriptor fd, List<PropertyChange<Folio>> changes) {
        _productId = apply(changes, "productId", _productId, fd.productId);
        _issueId = apply(changes, "issueId", _issueId, fd.issueId);
        _magazineTitle = apply(changes, "magazineTitle", _magazineTitle, fd.magazineTitle);
        _folioNumber = apply(changes, "folioNumber", _folioNumber, fd.folioNumber);
        _description = apply(changes, "description", _description, fd.description);
        _storeDescription = apply(changes, "storeDescription", _storeDescription, fd.storeDescription);
        _subpath = apply(changes, "subpath", _subpath, fd.subpath);
        _filter = apply(changes, "filter", _filter, fd.filter);
        _date = apply(changes, "date", _date, fd.date);
        _lastUpdated = apply(changes, "lastUpdated", _lastUpdated, fd.lastUpdated);
        _formatVersion = apply(changes, "formatVersion", _formatVersion, fd.formatVersion);
        _targetViewerVersion = apply(changes, "targetViewerVersion", _targetViewerVersion, fd.targetViewerVersion);
        _targetDimensions = apply(changes, "targetDimensions", _targetDimensions, fd.targetDimensions);
        _orientation = apply(changes, "orientation", _orientation, fd.orientation);
        _isRightBinding = apply(changes, "isRightBinding", _isRightBinding, fd.isRightBinding);
        _isFree = apply(changes, "isFree", _isFree, fd.isFree);
        _hasSections = apply(changes, "hasSections", _hasSections, fd.hasSections);
        _downloadSize = apply(changes, "downloadSize", _downloadSize, fd.downloadSize);
        _currentServerVersion = apply(changes, "currentServerVersion", _currentServerVersion, fd.serverVersion);
        _distributionState = apply(changes, "distributionState", _distributionState, fd.distributionState);
        _landscapePreviewVersion = apply(changes, "landscapePreviewVersion", _landscapePreviewVersion, fd.landscapePreviewVersion);
        _portraitPreviewVersion = apply(changes, "portraitPreviewVersion", _portraitPreviewVersion, fd.portraitPreviewVersion);
        _price = apply(changes, "price", _price, fd.price);
        _priceAmountMicros = apply(changes, "priceAmountMicros", _priceAmountMicros, fd.priceAmountMicros);
        _priceCurrencyCode = apply(changes, "priceCurrencyCode", _priceCurrencyCode, fd.priceCurrencyCode);
        _entitlementType = apply(changes, "entitlementType", _entitlementType, fd.entitlementType);
        _subscriberId = apply(changes, "subscriberId", _subscriberId, fd.subscriberId);
        _subscriberType = apply(changes, "subscriberType", _subscriberType, fd.subscriberType);
    }

    /**
     * A null new value means "not given" and keeps the old one.
     */
    private <V> V apply(List<PropertyChange<Folio>> changes, String name, V oldValue, V newValue) {
        if (newValue == null || newValue.equals(oldValue)) {
            return oldValue;
        }
        changes.add(new PropertyChange<Folio>(this, name, oldValue, newValue));
        return newValue;
    }

    /**
     * Creates or updates the sections and parts that the descriptor lists. Unless the descriptor
     * is updateOnly (the metadata), it is the whole manifest: new parts are created, and parts it
     * no longer lists are dropped (or, once installed, marked for deletion so an update orphans
     * them). Articles have an index; a part without one is another folio part.
     */
    private boolean updateParts(FolioDescriptor fd) {
        // A descriptor that lists neither sections nor parts leaves them as they are, even when it
        // is not updateOnly.
        if (fd.articleDescriptors.isEmpty() && fd.sectionDescriptors.isEmpty()) {
            return false;
        }
        loadParts();
        boolean changed = false;

        for (SectionDescriptor sectionDescriptor : fd.sectionDescriptors) {
            // A null section name means the default section "".
            Section section = _sections.get(Strings.nullToEmpty(sectionDescriptor.name));
            if (section != null) {
                // The update is called before "|| changed", so it runs even when something has
                // already changed.
                changed = section.updateWith(section.modificationKey, sectionDescriptor) || changed;
            } else if (!fd.updateOnly) {
                addSection(sectionDescriptor);
                changed = true;
            }
        }

        Set<String> listedIds = new HashSet<String>();
        for (ArticleDescriptor articleDescriptor : fd.articleDescriptors) {
            // Every listed id is kept, including those of parts that are only updated.
            listedIds.add(articleDescriptor.id);
            FolioPart<?> part = findPart(articleDescriptor.id);
            if (part != null) {
                changed = part.updateWith(part.modificationKey, articleDescriptor) || changed;
            } else if (!fd.updateOnly) {
                String sectionName = Strings.nullToEmpty(articleDescriptor.section);
                // A section the article names but the descriptor did not list is created with the
                // folio's server version, so the new part can join it.
                if (!_sections.containsKey(sectionName)) {
                    SectionDescriptor sectionDescriptor = new SectionDescriptor();
                    sectionDescriptor.name = sectionName;
                    sectionDescriptor.serverVersion = _currentServerVersion;
                    addSection(sectionDescriptor);
                }
                // A descriptor with an index becomes an Article; one without becomes an
                // OtherFolioPart.
                part = articleDescriptor.index != null
                        ? _folioFactory.createArticle(articleDescriptor, this)
                        : _folioFactory.createOtherFolioPart(articleDescriptor, this);
                addPart(part);
                changed = true;
            }
        }

        if (!fd.updateOnly) {
            // The loop runs over a copy, so the map can change while it runs.
            for (FolioPart<?> part : new ArrayList<FolioPart<?>>(_parts.values())) {
                if (!listedIds.contains(part.getId())) {
                    // An installed part (installed version above -1) is kept and marked; one never
                    // installed is orphaned and its row deleted.
                    if (part.getInstalledVersion() > -1) {
                        part.markForDeletion(part.modificationKey);
                    } else {
                        part.orphan();
                        try {
                            part.delete();
                        } catch (SQLException e) {
                            DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to delete [%s]", part);
                        }
                    }
                    // Either way, the folio has changed.
                    changed = true;
                }
            }
        }

        if (changed) {
            _persisted.set(false);
        }
        return changed;
    }

    private void addSection(SectionDescriptor sectionDescriptor) {
        // A second descriptor with a name that already exists is ignored.
        if (!_sections.containsKey(Strings.nullToEmpty(sectionDescriptor.name))) {
            Section section = _folioFactory.createSection(sectionDescriptor, this);
            _sections.put(section.getName(), section);
        }
    }

    private FolioPart<?> findPart(String id) {
        for (FolioPart<?> part : _parts.values()) {
            // The match is by id, not by local storage id. When a part and its replacement share
            // an id, the first one found is returned.
            if (part.getId() != null && part.getId().equals(id)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Sections and parts of a folio read from the database are loaded on first use.
     */
    void loadParts() {
        // The flag is set before the queries run. A failed load is not tried again, and a nested
        // call from the same thread returns at once.
        synchronized (_haveLoadedParts) {
            if (!_haveLoadedParts.getAndSet(true)) {
                try {
                    for (Section section : Section.getDao().queryForEq("folioId", this)) {
                        _sections.put(section.getName(), section);
                    }
                    List<FolioPart<?>> parts = new ArrayList<FolioPart<?>>();
                    parts.addAll(Article.getDao().queryForEq("folioId", this));
                    parts.addAll(OtherFolioPart.getDao().queryForEq("folioId", this));
                    for (FolioPart<?> part : parts) {
                        addPart(part);
                        // The part is also added to its section's own list.
                        if (part.getSection() != null) {
                            part.getSection().addPart(part);
                        }
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the sections and parts of [%s]", this);
                }
            }
        }
    }

    public SignalingMap<String, Section> getSections() {
        loadParts();
        return _sections;
    }

    public SignalingMap<String, FolioPart<?>> getPartsMap() {
        loadParts();
        return _parts;
    }

    public SignalingArrayList<Article> getArticles() {
        loadParts();
        return _articles;
    }

    /**
     * Parts are keyed by local storage id, so a replacement part with the same id can stand
     * beside the part it replaces.
     */
    public void addPart(FolioPart<?> part) {
        synchronized (_parts) {
            // The same instance is not put twice. A different instance with the same local storage
            // id takes its place in the map.
            if (_parts.get(part.getLocalStorageId()) != part) {
                _parts.put(part.getLocalStorageId(), part);
            }
        }
        if (part instanceof Article) {
            synchronized (_articles) {
                if (!_articles.contains(part)) {
                    // The new article goes after every article that orders before or equal to it.
                    // For example, with indexes [1, 3, 5], adding 3 inserts at position 2. In a
                    // right-bound folio with [5, 3, 1], adding 4 inserts at position 1, giving [5,
                    // 4, 3, 1].
                    int position = 0;
                    // The binding is read at insertion time; the list is not re-sorted if the
                    // binding changes later.
                    Comparator<Article> comparator = new ArticleComparatorByIndex(_isRightBinding);
                    while (position < _articles.size() && comparator.compare(_articles.get(position), (Article) part) <= 0) {
                        position++;
                    }
                    _articles.add(position, (Article) part);
                }
            }
        }
    }

    public void removePart(FolioPart<?> part) {
        synchronized (_parts) {
            // The entry is removed only if it holds this very instance, so removing a replaced
            // part does not drop its replacement.
            if (_parts.get(part.getLocalStorageId()) == part) {
                _parts.remove(part.getLocalStorageId());
            }
        }
        if (part instanceof Article) {
            synchronized (_articles) {
                _articles.remove(part);
            }
        }
    }

    /**
     * Archives the folio: deletes its files and marks it, its sections and parts not installed.
     */
    public void reset(ModificationKey key) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        // Parts are loaded first so that every stored part is reset, not just the ones loaded so
        // far.
        loadParts();
        for (FolioPart<?> part : new ArrayList<FolioPart<?>>(_parts.values())) {
            part.setInstalled(part.modificationKey, false);
            part.setInstalledVersion(part.modificationKey, -1);
        }
        for (Section section : _sections.values()) {
            section.setInstalled(section.modificationKey, false);
            section.setInstalledVersion(section.modificationKey, -1);
        }

        // The files are deleted while the root is still known; the root is cleared only below.
        File root = getRoot();
        if (root != null && root.exists()) {
            _fileUtils.recursiveDelete(root, null);
        }

        setViewable(key, false);
        setInstalled(key, false);
        setInstalledVersion(key, -1);
        _writeLock.lock();
        try {
            _root = null;
            _volumeId = null;
            _scrollPosition = ScrollPosition.BEGINNING;
            _persisted.set(false);
        } finally {
            _writeLock.unlock();
        }
        try {
            // A failed write is logged and not thrown; the folio stays marked as not persisted.
            persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist [%s]", this);
        }
    }

    /**
     * The folio row is written with its sections and parts, unless the folio is deleted or read
     * from a folder.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        // Sections and parts that were never loaded are left as they are in the database.
        if (_haveLoadedParts.get() && !_unpersisted.get()) {
            for (Section section : new ArrayList<Section>(_sections.values())) {
                section.persist();
            }
            for (FolioPart<?> part : new ArrayList<FolioPart<?>>(_parts.values())) {
                part.persist();
            }
        }
    }

    @Override
    public void unpersist() throws SQLException {
        // Parts are loaded first so every stored row is removed. Parts go before sections, and the
        // folio row goes last.
        loadParts();
        for (FolioPart<?> part : new ArrayList<FolioPart<?>>(_parts.values())) {
            part.unpersist();
        }
        for (Section section : new ArrayList<Section>(_sections.values())) {
            section.unpersist();
        }
        super.unpersist();
    }

    /**
     * The library model's key is accepted as well as the folio's own.
     */
    @Override
    public boolean validateKey(ModificationKey key) {
        // Until the library model is injected, only the folio's own key is accepted.
        return super.validateKey(key) || (_libraryModel != null && _libraryModel.validateKey(key));
    }

    @Override
    public long getDownloadSize() {
        _readLock.lock();
        try {
            // A known size is returned as is. Otherwise the parts' sizes are added up each call,
            // counting unknown (negative) sizes as 0. For example, parts of 100, -1 and 50 give
            // 150.
            if (_downloadSize > -1) {
                return _downloadSize;
            }
        } finally {
            _readLock.unlock();
        }
        long size = 0;
        for (FolioPart<?> part : getPartsMap().values()) {
            size += Math.max(0, part.getDownloadSize());
        }
        return size;
    }

    /**
     * Downloading needs a free folio or an entitlement, besides the state the content allows.
     */
    @Override
    public boolean canDownload() {
        boolean entitled;
        _readLock.lock();
        try {
            // An empty entitlement type counts as no entitlement.
            entitled = _isFree || !Strings.isNullOrEmpty(_entitlementType);
        } finally {
            _readLock.unlock();
        }
        return entitled && super.canDownload();
    }

    /**
     * A paid folio with a product id and no entitlement, while nothing else runs on it.
     */
    public boolean canPurchase() {
        // This is checked before taking the read lock.
        boolean allowed = isNewStateChangingOperationAllowed();
        _readLock.lock();
        try {
            return allowed && !_isFree && !_isInstalled && Strings.isNullOrEmpty(_entitlementType)
                    && !Strings.isNullOrEmpty(_productId);
        } finally {
            _readLock.unlock();
        }
    }

    @Override
    protected Queue<Object> getCalculatedPropertyValues() {
        Queue<Object> values = super.getCalculatedPropertyValues();
        // This value is queued after the superclass's values; getCalculatedChanges takes them off
        // in the same order, so the two methods must stay in step.
        values.add(canPurchase());
        return values;
    }

    @Override
    protected List<PropertyChange<Folio>> getCalculatedChanges(Queue<Object> oldValues) {
        List<PropertyChange<Folio>> list = super.getCalculatedChanges(oldValues);
        // The superclass has already removed its own values, so the head of the queue is
        // canPurchase.
        Object oldValue = oldValues.remove();
        if (((Boolean) oldValue).booleanValue() != canPurchase()) {
            list.add(new PropertyChange<Folio>(this, "canPurchase", oldValue, canPurchase()));
        }
        return list;
    }

    /**
     * A folio this viewer can show: its target viewer version is not newer than the viewer.
     */
    public boolean isCompatible() {
        Version target = getTargetViewerVersion();
        // A folio with no target version, or one equal to the viewer's, counts as compatible.
        return target == null || target.compareTo(MainApplication.VIEWER_VERSION) <= 0;
    }

    public boolean isDownloading() {
        return getCurrentStateChangingOperation() instanceof BaseFolioDownload;
    }

    /**
     * A folio of the staging area: one with a subpath.
     */
    public boolean isStage() {
        _readLock.lock();
        try {
            return !Strings.isNullOrEmpty(_subpath);
        } finally {
            _readLock.unlock();
        }
    }

    public boolean isViewable() {
        _readLock.lock();
        try {
            return _isViewable;
        } finally {
            _readLock.unlock();
        }
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        List<PropertyChange<Folio>> changes = null;
        _writeLock.lock();
        try {
            if (_isViewable != viewable) {
                changes = PropertyChange.createList(this, "isViewable", _isViewable, viewable);
                _isViewable = viewable;
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        if (changes != null) {
            _changedSignal.dispatch(changes);
        }
    }

    public void setDownloadEntitlementType(ModificationKey key, String downloadEntitlementType) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        _writeLock.lock();
        try {
            // Only the persisted flag changes; no signal is sent.
            if (!Objects.equal(_downloadEntitlementType, downloadEntitlementType)) {
                _downloadEntitlementType = downloadEntitlementType;
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
    }

    public ScrollPosition getScrollPosition() {
        _readLock.lock();
        try {
            return _scrollPosition;
        } finally {
            _readLock.unlock();
        }
    }

    /**
     * Keeps the position and tells the listeners, with the sender, when it changed or when
     * force is set.
     */
    public void setScrollPosition(ScrollPosition position, Object sender, boolean force) {
        ScrollPosition oldPosition;
        _writeLock.lock();
        try {
            oldPosition = _scrollPosition;
            _scrollPosition = position;
            // position must not be null. Persisting is needed only when the position actually
            // changed.
            if (!position.equals(oldPosition)) {
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        if (force || !position.equals(oldPosition)) {
            _scrollPositionChangedSignal.dispatch(new ChangeSignalMessage<ScrollPosition>(oldPosition, position, sender));
        }
    }

    public SignalFactory.SignalImpl<ChangeSignalMessage<ScrollPosition>> getScrollPositionChangedSignal() {
        return _scrollPositionChangedSignal;
    }

    public void setScaleHtmlArticlesToFillDimension(Dimension dimension) {
        _scaleHtmlArticlesToFillDimension = dimension;
    }

    public String getId() { return _id; }
    public String getProductId() { return _productId; }
    public String getIssueId() { return _issueId; }
    public String getMagazineTitle() { return _magazineTitle; }
    public String getFolioNumber() { return _folioNumber; }
    public String getDescription() { return _description; }
    public String getStoreDescription() { return _storeDescription; }
    public String getFilter() { return _filter; }
    public Date getDate() { return _date; }
    public Version getFormatVersion() { return _formatVersion; }
    public Version getTargetViewerVersion() { return _targetViewerVersion; }
    public TargetDimension getTargetDimensions() { return _targetDimensions; }
    public SupportedOrientations getSupportedOrientations() { return _orientation; }
    public boolean isRightBinding() { return _isRightBinding; }
    public boolean isFree() { return _isFree; }
    public int getLandscapePreviewVersion() { return _landscapePreviewVersion; }
    public int getPortraitPreviewVersion() { return _portraitPreviewVersion; }
    public String getPrice() { return _price; }
    public String getPriceAmountMicros() { return _priceAmountMicros; }
    public String getPriceCurrencyCode() { return _priceCurrencyCode; }
    public String getEntitlementType() { return _entitlementType; }
    public String getDownloadEntitlementType() { return _downloadEntitlementType; }
    public String getSubscriberId() { return _subscriberId; }
    public String getSubscriberType() { return _subscriberType; }

    @Override
    public String toString() {
        return "[Folio " + _id + " " + _magazineTitle + " " + _folioNumber + "]";
    }

    /**
     * Orders articles by index: ascending, or descending for a right-bound folio, which gives the
     * order in which they stand on screen.
     */
    public static class ArticleComparatorByIndex implements Comparator<Article> {
        private final boolean _rightBinding;

        public ArticleComparatorByIndex(boolean rightBinding) {
            _rightBinding = rightBinding;
        }

        @Override
        public int compare(Article lhs, Article rhs) {
            // Articles with the same index compare equal, so addPart keeps them in the order they
            // were added.
            int result = Integer.compare(lhs.getIndex(), rhs.getIndex());
            return _rightBinding ? -result : result;
        }
    }
}
