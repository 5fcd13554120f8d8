/*
 * Declares one lookup from a preview descriptor to a ref-counted bitmap, which may throw
 * InterruptedException.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;

interface PreviewProvider
{
    RefCountedBitmap getPreview(PreviewDescriptor descriptor)
            throws InterruptedException;
}
