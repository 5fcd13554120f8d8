/*
 * Keeps preview bitmaps in memory, grouped by folio id, with each entry keyed by width, height,
 * orientation and the folio's preview version for that orientation. cachePreview adds an entry and
 * retains the bitmap. getPreview and isCached find an entry by searching the folio's list in
 * order. trimCache drops every folio not in the given collection and releases one reference per
 * dropped entry. All public methods are synchronized on the cache, so the map and its lists are
 * only touched under that lock.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;

class MemoryPreviewCache implements PreviewCache
{
    /**
     * One stored bitmap with the four values a lookup must match exactly; the cache holds one
     * retained reference to the bitmap for each entry.
     */
    private static class CacheEntry
    {
        public final RefCountedBitmap bitmapRefCounter;
        public final Orientation orientation;
        public final int width;
        public final int height;
        public final int version;

        CacheEntry(final RefCountedBitmap bitmapRefCounter,
                   final Orientation orientation,
                   final int width,
                   final int height,
                   final int version)
        {
            this.bitmapRefCounter = bitmapRefCounter;
            this.orientation = orientation;
            this.width = width;
            this.height = height;
            this.version = version;
        }
    }

    /**
     * Maps a folio id to that folio's entries. Within this class only trimCache, through
     * uncachePreviewsByFolioId, removes anything, so entries made under an older preview version
     * stay until their folio is trimmed.
     */
    private final HashMap<String, List<CacheEntry>> _folioIdToCacheEntries =
            new HashMap<>();

    public synchronized RefCountedBitmap getPreview(final PreviewDescriptor descriptor)
    {
        final Folio folio = descriptor.folio;
        final Orientation orientation = descriptor.orientation;

        final int width = descriptor.dimensions.width;
        final int height = descriptor.dimensions.height;

        // Any orientation other than PORTRAIT reads the landscape version. Because the version is
        // part of the match, raising a folio's version makes its earlier entries miss.
        final int version;
        if(descriptor.orientation == Orientation.PORTRAIT)
        {
            version = descriptor.folio.getPortraitPreviewVersion();
        }
        else
        {
            version = descriptor.folio.getLandscapePreviewVersion();
        }

        return getPreview(folio, orientation, width, height, version);
    }

    private synchronized RefCountedBitmap getPreview(final Folio folio,
                                        final Orientation orientation,
                                        final int width,
                                        final int height,
                                        final int version)
    {
        // Returns the stored reference itself without retaining it. Null means no entry has all
        // four values equal; for example, a 300x533 portrait entry does not answer a 300x534
        // request.
        final List<CacheEntry> cacheEntries = _folioIdToCacheEntries.get(folio.getId());

        if(cacheEntries != null)
        {
            for(final CacheEntry entry : cacheEntries)
            {
                final boolean widthEquals = entry.width == width;
                final boolean heightEquals = entry.height == height;
                final boolean orientationEquals = entry.orientation == orientation;
                final boolean versionEquals = entry.version == version;

                if(widthEquals && heightEquals &&
                   orientationEquals && versionEquals)
                {
                    return entry.bitmapRefCounter;
                }
            }
        }

        return null;
    }

    public synchronized boolean cachePreview(final RefCountedBitmap bitmap,
                                final PreviewDescriptor descriptor)
    {
        final Folio folio = descriptor.folio;
        final Orientation orientation = descriptor.orientation;
        final int width = descriptor.dimensions.width;
        final int height = descriptor.dimensions.height;

        final int version;
        if(descriptor.orientation == Orientation.PORTRAIT)
        {
            version = descriptor.folio.getPortraitPreviewVersion();
        }
        else
        {
            version = descriptor.folio.getLandscapePreviewVersion();
        }

        final String folioId = folio.getId();
        List<CacheEntry> cacheEntries = _folioIdToCacheEntries.get(folioId);

        // A descriptor that is already stored is skipped, so caching the same descriptor twice
        // keeps one entry and one retained reference.
        boolean cacheEntryExists = false;

        if(cacheEntries != null)
        {
            for(final CacheEntry entry : cacheEntries)
            {
                cacheEntryExists = (height == entry.height) &&
                                   (width == entry.width) &&
                                   (orientation == entry.orientation) &&
                                   (version == entry.version);

                if(cacheEntryExists)
                    break;
            }
        }
        else
        {
            // Created on the first preview cached for a folio, sized for two entries and growing
            // past that as needed.
            cacheEntries  = new ArrayList<>(2);
            _folioIdToCacheEntries.put(folioId, cacheEntries);
        }

        if(!cacheEntryExists)
        {
            // The cache takes its own reference so the caller may release theirs; it is given back
            // in uncachePreviewsByFolioId.
            bitmap.retain();
            cacheEntries.add(new CacheEntry(bitmap,
                                            orientation,
                                            width,
                                            height,
                                            version));
        }

        // Returns true whether or not a new entry was added.
        return true;
    }

    public synchronized boolean isCached(final PreviewDescriptor descriptor)
    {
        return getPreview(descriptor) != null;
    }

    public synchronized void trimCache(final Collection<Folio> foliosToKeep)
    {
        final Set<String> folioIdsToKeep = new HashSet<>(foliosToKeep.size());

        for(final Folio folio: foliosToKeep)
        {
            folioIdsToKeep.add(folio.getId());
        }

        // Ids are gathered first and removed in a second loop, because removing from a HashMap
        // while iterating its key set would throw ConcurrentModificationException.
        final List<String> oldCachedPreviewsToRemove = new ArrayList<>();

        for(final String cachedFolioId: _folioIdToCacheEntries.keySet())
        {
            if(!folioIdsToKeep.contains(cachedFolioId))
            {
                oldCachedPreviewsToRemove.add(cachedFolioId);
            }
        }

        for(final String folioId: oldCachedPreviewsToRemove)
        {
            uncachePreviewsByFolioId(folioId);
        }
    }

    /**
     * The list is taken out of the map before its bitmaps are released, so they can no longer be
     * found here once their references are dropped. An id that is not in the map does nothing.
     */
    private synchronized void uncachePreviewsByFolioId(final String folioId)
    {
        final List<CacheEntry> cacheEntries =
                _folioIdToCacheEntries.remove(folioId);

        if(cacheEntries != null)
        {
            for(final CacheEntry entry: cacheEntries)
            {
                entry.bitmapRefCounter.release();
            }
        }
    }
}
