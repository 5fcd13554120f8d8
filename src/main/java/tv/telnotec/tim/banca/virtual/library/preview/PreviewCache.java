/*
 * Extends preview lookup with storing a bitmap under a descriptor, checking whether one is stored,
 * and trimming to given folios, which may throw InterruptedException.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import java.util.Collection;

import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;

public interface PreviewCache extends PreviewProvider
{
    boolean cachePreview(final RefCountedBitmap bitmap,
                         final PreviewDescriptor imageCacheDescriptor);

    boolean isCached(final PreviewDescriptor descriptor);

    void trimCache(Collection<Folio> foliosToKeep)
            throws InterruptedException;
}
