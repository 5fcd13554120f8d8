/*
 * Decodes a raster asset's image file into a reference-counted bitmap, passing the raster
 * scheduler it is given up to the base class.
 */
package tv.telnotec.tim.banca.virtual.content;

import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;

public class RasterAssetRenderer extends AbstractRenderer {

    private final RasterAsset _asset;
    private final BitmapFactory _bitmapFactory;

    public RasterAssetRenderer(RasterAsset asset,
                               PrioritizedTaskScheduler<LoadPriority> rasterScheduler,
                               BitmapFactory bitmapFactory) {
        super(rasterScheduler);
        _asset = asset;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap render() {
        // Decodes on the calling thread from the path of the asset's URI and returns whatever
        // BitmapFactory.decodeFile gives back.
        return _bitmapFactory.decodeFile(_asset.uri.getPath());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri;
    }
}
