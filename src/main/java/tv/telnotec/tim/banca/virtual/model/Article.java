package tv.telnotec.tim.banca.virtual.model;

import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;

/**
 * A folio part that is shown as an article: it has an index in the folio. Its metadata comes
 * from the server's metadata and is stored; its pages, tiles and layout come from its own
 * Folio.xml (ArticleParse), after which isArticleManifestLoaded is true.
 */
@DatabaseTable
public class Article extends FolioPart<Article> {

    /**
     * Made on first call from the injected persistence manager; later calls reuse it.
     */
    public static Dao<Article, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(Article.class);
        }
        return _dao;
    }

    @Inject static PersistenceManager _persistenceManager;
    static Dao<Article, String> _dao = null;

    /**
     * -1 until a descriptor gives an index.
     */
    @DatabaseField(columnName = "index") protected int _index = -1;
    @DatabaseField(columnName = "title") protected String _title;
    @DatabaseField(columnName = "description", dataType = DataType.LONG_STRING) protected String _description;
    @DatabaseField(columnName = "author") protected String _author;
    @DatabaseField(columnName = "kicker") protected String _kicker;
    @DatabaseField(columnName = "tocThumbnail") protected String _tocThumbnail;
    @DatabaseField(columnName = "hideFromToc") protected boolean _hideFromToc = false;
    @DatabaseField(columnName = "isAdvertisement") protected boolean _isAdvertisement = false;
    @DatabaseField(columnName = "isTrustedContent") protected boolean _isTrustedContent = false;
    @DatabaseField(columnName = "orientations") protected SupportedOrientations _orientations;
    @DatabaseField(columnName = "articleScrollPosition", dataType = DataType.SERIALIZABLE) protected ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

    protected TargetDimension _targetDimensions;
    protected Integer _portraitPages;
    protected Integer _landscapePages;
    protected List<Tile> _portraitTiles;
    protected List<Tile> _landscapeTiles;
    protected LayoutType _portraitLayoutPolicy;
    protected LayoutType _landscapeLayoutPolicy;
    protected boolean _isPortraitSmoothscrolling = false;
    protected boolean _isLandscapeSmoothscrolling = false;
    protected boolean _isArticleManifestLoaded = false;
    private String _namedAnchor;
    private SignalFactory.SignalImpl<ChangeSignalMessage<ScrollPosition>> _scrollPositionChangedSignal;

    /* package */ Article() {}

    /**
     * The part joins the folio's section of the descriptor's name ("" when it has none); the
     * folio adds it to its own lists. Install data of an ArticleInstallationDescriptor is kept.
     */
    /* package */ Article(ArticleDescriptor articleDescriptor, Folio parent) {
        super(NEW_INSTANCE);
        _folio = parent;
        _id = articleDescriptor.id;
        _serverId = articleDescriptor.serverId;
        _currentServerVersion = safeAssign(articleDescriptor.serverVersion);
        _downloadSize = safeAssign(articleDescriptor.downloadSize);
        _uncompressedSize = safeAssign(articleDescriptor.uncompressedSize);
        _md5 = articleDescriptor.md5;
        // A null priority keeps the default.
        if (articleDescriptor.downloadPriority != null) {
            _downloadPriority = articleDescriptor.downloadPriority;
        }
        _root = articleDescriptor.root;
        // The changes gathered here are dropped: no signal is sent before postConstruct.
        applyDescriptor(articleDescriptor, new ArrayList<PropertyChange<Article>>());

        if (articleDescriptor instanceof ArticleInstallationDescriptor) {
            ArticleInstallationDescriptor installation = (ArticleInstallationDescriptor) articleDescriptor;
            _isInstalled = safeAssign(installation.isInstalled);
            if (installation.installedVersion != null) {
                _installedVersion = installation.installedVersion;
            }
        }

        // Folio.updateParts adds the section of this name before it creates the part, so the
        // lookup finds it.
        String sectionName = articleDescriptor.section != null ? articleDescriptor.section : "";
        associateSection(_folio.getSections().get(sectionName), true);
    }

    @Override
    public void postConstruct() {
        addToCache(Article.class);
        super.postConstruct();
        // The scroll signal exists only after postConstruct, and setScrollPosition dispatches on
        // it.
        _scrollPositionChangedSignal = _signalFactory.createSignal();
    }

    @Override
    protected Dao<Article, String> getInternalDao() throws SQLException {
        return getDao();
    }

    /**
     * Applies the non-null fields of the descriptor (server metadata, manifest data or the
     * article's own Folio.xml); a descriptor with tiles marks the article manifest as loaded.
     * Returns true if anything changed.
     */
    @Override
    public boolean updateWith(ModificationKey modificationKey, ArticleDescriptor articleDescriptor) {
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        // A descriptor with no id is accepted and applied to this article.
        if (articleDescriptor.id != null && !articleDescriptor.id.equals(_id)) {
            throw new IllegalArgumentException("An Article cannot be updated with an ArticleDescriptor that has a different ID");
        }

        // The section and folio are read before the write lock is taken.
        final Section section = _getSection();
        final String originalSectionName = section == null ? "" : section.getName();
        final Folio folio = _getFolio();

        Section oldSection = null;
        List<PropertyChange<Article>> changes = new ArrayList<PropertyChange<Article>>();
        _writeLock.lock();
        try {
            // Taken before any field changes, so that getCalculatedChanges can compare against it.
            Queue<Object> oldCalculatedValues = getCalculatedPropertyValues();

            if (articleDescriptor.md5 != null && (existingMd5 == null || !articleDescriptor.md5.equals(_md5))) {
                // What the content in place has, before the manifest: canUpdate compares the two.
                // Taken once, then again only when the md5 changes, so a repeated manifest keeps it.
                existingMd5 = _md5;
                existingDownloadSize = _downloadSize;
                existingUncompressedSize = _uncompressedSize;
            }
            _serverId = apply(changes, "serverId", _serverId, articleDescriptor.serverId);
            _currentServerVersion = apply(changes, "currentServerVersion", _currentServerVersion, articleDescriptor.serverVersion);
            _downloadSize = apply(changes, "downloadSize", _downloadSize, articleDescriptor.downloadSize);
            _uncompressedSize = apply(changes, "uncompressedSize", _uncompressedSize, articleDescriptor.uncompressedSize);
            _md5 = apply(changes, "md5", _md5, articleDescriptor.md5);
            _downloadPriority = apply(changes, "downloadPriority", _downloadPriority, articleDescriptor.downloadPriority);
            applyDescriptor(articleDescriptor, changes);

            // A null section keeps the article where it is; any other name moves the article, and
            // "" is the default section.
            if (articleDescriptor.section != null && !originalSectionName.equals(articleDescriptor.section)) {
                Section newSection = folio.getSections().get(articleDescriptor.section);
                oldSection = section;
                associateSection(newSection, false);
                changes.add(new PropertyChange<Article>(this, "section", oldSection, newSection));
            }

            // Calculated changes are only looked for when some field changed.
            if (!changes.isEmpty()) {
                _persisted.set(false);
                changes.addAll(getCalculatedChanges(oldCalculatedValues));
            }
        } finally {
            // What follows runs after unlocking, so section updates and listeners never run under
            // this write lock. Because it sits in finally, it also runs when an exception escapes,
            // with the changes gathered up to that point.
            _writeLock.unlock();

            if (oldSection != null) {
                updateSectionParts(oldSection);
            }
            if (!changes.isEmpty()) {
                _changedSignal.dispatch(changes);
            }
        }
        return !changes.isEmpty();
    }

    private void applyDescriptor(ArticleDescriptor ad, List<PropertyChange<Article>> changes) {
        _index = apply(changes, "index", _index, ad.index);
        _title = apply(changes, "title", _title, ad.title);
        _description = apply(changes, "description", _description, ad.description);
        _author = apply(changes, "author", _author, ad.author);
        _kicker = apply(changes, "kicker", _kicker, ad.kicker);
        _tocThumbnail = apply(changes, "tocThumbnail", _tocThumbnail, ad.tocThumbnail);
        _hideFromToc = apply(changes, "hideFromToc", _hideFromToc, ad.hideFromToc);
        _isAdvertisement = apply(changes, "isAdvertisement", _isAdvertisement, ad.isAdvertisement);
        _isTrustedContent = apply(changes, "isTrustedContent", _isTrustedContent, ad.isTrustedContent);
        _orientations = apply(changes, "orientations", _orientations, ad.orientations);
        _targetDimensions = apply(changes, "targetDimensions", _targetDimensions, ad.targetDimensions);
        _portraitPages = apply(changes, "portraitPages", _portraitPages, ad.portraitPages);
        _landscapePages = apply(changes, "landscapePages", _landscapePages, ad.landscapePages);
        _portraitLayoutPolicy = apply(changes, "portraitLayoutPolicy", _portraitLayoutPolicy, ad.portraitLayoutPolicy);
        _landscapeLayoutPolicy = apply(changes, "landscapeLayoutPolicy", _landscapeLayoutPolicy, ad.landscapeLayoutPolicy);
        _isPortraitSmoothscrolling = apply(changes, "isPortraitSmoothscrolling", _isPortraitSmoothscrolling, ad.isPortraitSmoothscrolling);
        _isLandscapeSmoothscrolling = apply(changes, "isLandscapeSmoothscrolling", _isLandscapeSmoothscrolling, ad.isLandscapeSmoothscrolling);
        // A descriptor with any tiles replaces both lists together, even with a null one. The
        // manifest flag only ever turns from false to true here.
        if (ad.portraitTiles != null || ad.landscapeTiles != null) {
            _portraitTiles = ad.portraitTiles;
            _landscapeTiles = ad.landscapeTiles;
            if (!_isArticleManifestLoaded) {
                _isArticleManifestLoaded = true;
                changes.add(new PropertyChange<Article>(this, "isArticleManifestLoaded", false, true));
            }
        }
    }

    /**
     * A null new value means "not given" and keeps the old one.
     */
    private <V> V apply(List<PropertyChange<Article>> changes, String name, V oldValue, V newValue) {
        // A descriptor can therefore never clear a field to null. For example, with _index -1 and
        // ad.index 3, the result is 3 and one change "index" from -1 to 3.
        if (newValue == null || newValue.equals(oldValue)) {
            return oldValue;
        }
        changes.add(new PropertyChange<Article>(this, name, oldValue, newValue));
        return newValue;
    }

    @Override
    public ArticleInstallationDescriptor createArticleInstallationDescriptor(boolean includeInstallInfo) {
        Section section = _getSection();
        String sectionName = section == null ? null : section.getName();

        _readLock.lock();
        try {
            // An article with no id cannot be described.
            if (_id == null) {
                throw new IllegalArgumentException("Invalid Article because its ID is null");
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
            result.index = _index;
            result.title = _title;
            result.description = _description;
            result.author = _author;
            result.kicker = _kicker;
            result.tocThumbnail = _tocThumbnail;
            result.hideFromToc = _hideFromToc;
            result.isAdvertisement = _isAdvertisement;
            result.isTrustedContent = _isTrustedContent;
            result.orientations = _orientations;

            // The root, installed version and storage id are only copied when asked for.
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

    /**
     * A folder named by the local storage id under the folio's root (an update's replacing
     * article does not share the folder of the one it replaces), unless the article was given
     * its own.
     */
    @Override
    public File getRoot() {
        // The folder is worked out once and kept. While the folio has no root, null is returned
        // and nothing is kept, so a later call tries again.
        if (_root == null) {
            File folioRoot = _getFolio().getRoot();
            if (folioRoot == null) {
                return null;
            }
            _root = _fileUtils.createFile(folioRoot, getLocalStorageId());
        }
        return _root;
    }

    @Override
    public String getVolumeId() {
        return getFolio().getVolumeId();
    }

    public ScrollPosition getScrollPosition() {
        return _scrollPosition;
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
        // With force set, listeners are told even when old and new are equal.
        if (force || !position.equals(oldPosition)) {
            _scrollPositionChangedSignal.dispatch(new ChangeSignalMessage<ScrollPosition>(oldPosition, position, sender));
        }
    }

    public SignalFactory.SignalImpl<ChangeSignalMessage<ScrollPosition>> getScrollPositionChangedSignal() {
        return _scrollPositionChangedSignal;
    }

    /**
     * An anchor inside the article to show when it is next opened (navto://article#anchor).
     */
    public synchronized void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    public synchronized String getAndResetNamedAnchor() {
        // Each anchor is handed out once; the next call gives null until a new one is set.
        String namedAnchor = _namedAnchor;
        _namedAnchor = null;
        return namedAnchor;
    }

    /**
     * The table-of-contents image, a file under the article's root; null when it has none.
     */
    public Uri getTocThumbnail() {
        File root = getRoot();
        // _tocThumbnail is a path relative to the article's root.
        return _tocThumbnail == null || root == null ? null : Uri.fromFile(new File(root, _tocThumbnail));
    }

    public int getIndex() { return _index; }
    public String getTitle() { return _title; }
    public String getDescription() { return _description; }
    public String getAuthor() { return _author; }
    public String getKicker() { return _kicker; }
    public boolean hideFromToc() { return _hideFromToc; }
    public boolean isAdvertisement() { return _isAdvertisement; }
    public boolean isTrustedContent() { return _isTrustedContent; }
    public SupportedOrientations getOrientations() { return _orientations; }
    public TargetDimension getTargetDimensions() { return _targetDimensions; }
    public Integer getPortraitPages() { return _portraitPages; }
    public Integer getLandscapePages() { return _landscapePages; }
    public List<Tile> getPortraitTiles() { return _portraitTiles; }
    public List<Tile> getLandscapeTiles() { return _landscapeTiles; }
    public LayoutType getPortraitLayoutPolicy() { return _portraitLayoutPolicy; }
    public LayoutType getLandscapeLayoutPolicy() { return _landscapeLayoutPolicy; }
    public boolean isPortraitSmoothscrolling() { return _isPortraitSmoothscrolling; }
    public boolean isLandscapeSmoothscrolling() { return _isLandscapeSmoothscrolling; }
    public boolean isArticleManifestLoaded() { return _isArticleManifestLoaded; }

    /**
     * At equal priority the other parts come first, as OtherFolioPart orders itself.
     */
    @Override
    public int compareTo(FolioPart<?> part) {
        int result = super.compareTo(part);
        // A tie with another part puts this article after it.
        if (result == 0 && part instanceof OtherFolioPart) {
            result = 1;
        }
        return result;
    }

    @Override
    public String toString() {
        return "[Article " + getId() + "]";
    }
}
