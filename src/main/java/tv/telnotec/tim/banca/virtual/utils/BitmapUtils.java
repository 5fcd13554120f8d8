package tv.telnotec.tim.banca.virtual.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decode options and memory sizes of bitmaps.
 */
@Singleton
public class BitmapUtils {

	@Inject
	public BitmapUtils() {
	}

	/**
	 * Options that decode into the given bitmap (when not null), mutable, sampled down by
	 * inSampleSize.
	 */
	public Options createOptionsToRecycle(final Bitmap bitmap, final int inSampleSize) {
		Options options = new Options();
		options.inMutable = true;
		options.inSampleSize = inSampleSize;
		// With a null bitmap, a new one is allocated.
		options.inBitmap = bitmap;
		return options;
	}

	/** The memory that an ARGB_8888 bitmap of this size takes. */
	public int getEstimatedBitmapSizeInBytes(final int width, final int height) {
		return getEstimatedBitmapSizeInBytes(width, height, Bitmap.Config.ARGB_8888);
	}

	public int getEstimatedBitmapSizeInBytes(final int width, final int height, final Bitmap.Config config) {
		int bytesPerPixel;
		if (config == Bitmap.Config.ALPHA_8) {
			bytesPerPixel = 1;
		} else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
			bytesPerPixel = 2;
		} else {
			// Every other config, ARGB_8888 and null among them, counts as 4 bytes.
			bytesPerPixel = 4;
		}
		// For example 1024 x 768 x 4 = 3,145,728 bytes. The product is an int, so it holds only
		// below 2^31 bytes.
		return width * height * bytesPerPixel;
	}
}
