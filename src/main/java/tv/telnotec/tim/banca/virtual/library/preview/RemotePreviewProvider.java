/*
 * Fetches a folio's library preview for the descriptor's orientation from the distribution service
 * and scales it to the descriptor's width and height. Returns null when the fetch yields nothing.
 * The original's reference is released unless the scaler returned that same bitmap.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;

class RemotePreviewProvider implements PreviewProvider
{
    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(final DistributionService distributionService,
                                 final BitmapFactory bitmapFactory)
    {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    public RefCountedBitmap getPreview(final PreviewDescriptor descriptor)
            throws InterruptedException
    {
        final Folio folio = descriptor.folio;
        final Orientation orientation = descriptor.orientation;
        final int width = descriptor.dimensions.width;
        final int height = descriptor.dimensions.height;

        // Each log line carries the calling thread's id from android.os.Process.myTid, so
        // downloads on different threads can be told apart.
        DpsLog.i(DpsLogCategory.PREVIEW_IMAGES,
                "[%s] [Remote Preview Provider] [%s] Starting download.",
                android.os.Process.myTid(),
                descriptor);

        // A null result is logged as a failed download and returned as null without scaling.
        RefCountedBitmap originalImage =
                _distributionService.getLibraryPreview(folio, orientation);

        if (originalImage != null)
        {
            final RefCountedBitmap preliminarilyScaledBitmap =
                    _bitmapFactory.createScaledBitmap(originalImage, width, height);

            // When createScaledBitmap returns the same object, releasing it here would drop the
            // very reference being returned, so only a separate original is released.
            if(preliminarilyScaledBitmap != originalImage)
            {
                originalImage.release();
            }

            DpsLog.i(DpsLogCategory.PREVIEW_IMAGES,
                    "[%s] [Remote Preview Provider] [%s] Successfully downloaded.",
                    android.os.Process.myTid(),
                    descriptor);

            return preliminarilyScaledBitmap;
        }
        else
        {
            DpsLog.i(DpsLogCategory.PREVIEW_IMAGES,
                    "[%s] [Remote Preview Provider] [%s] Download failed.",
                    android.os.Process.myTid(),
                    descriptor);

            return originalImage;
        }
    }
}
