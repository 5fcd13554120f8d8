/*
 * Decodes images from files, byte arrays or assets into bitmaps whose sides are held to
 * MAX_BITMAP_SIZE, and reuses bitmaps from the injected BitmapPool where it can. Each decode first
 * reads only the image bounds, picks a power-of-two sample size with getMinimumInSampleSize, and
 * computes the target size with getScaledDimensions. Full-size images decode into a pooled bitmap
 * of exactly that size. Downsampled images get a new bitmap, which the pool then wraps for
 * reference counting. Scaling and PDF copies also go through the pool, and MAX_BITMAP_SIZE is
 * fixed once, from the system display metrics, when the class loads.
 */
package tv.telnotec.tim.banca.virtual.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.content.MemoryManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;

@Singleton
public class BitmapFactory {

	/**
	 * Computed once at class initialisation, so it reflects the display metrics at that moment and
	 * is shared by all instances.
	 */
	public static final int MAX_BITMAP_SIZE = getMaxBitmapSize();

	@Inject
	FileUtils _fileUtils;

	@Inject
	SettingsService _settingService;

	@Inject
	BitmapUtils _bitmapUtils;

	@Inject
	BitmapPool _bitmapPool;

	@Inject
	FolioViewModel _model;

	/**
	 * Static, so it is filled by a separate static injection step rather than once per instance.
	 */
	@Inject
	static DeviceUtils _deviceUtils;

	@Inject
	MemoryManager _memoryManager;

	@Inject
	public BitmapFactory() {
		super();
		// Fills this instance's injected fields from the application graph as part of
		// construction.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Decodes the asset's file and returns the options with inBitmap set to the decoded bitmap, or
	 * to null if decoding fails or runs out of memory. Passing the returned options back in lets a
	 * later call decode into that same bitmap when the sizes allow it.
	 */
	public android.graphics.BitmapFactory.Options decodeAssetWithoutBitmapPool(Article article, Overlay overlay, IContentLifecycle.LifecycleState state,
			Asset asset, android.graphics.BitmapFactory.Options options) {
		Bitmap mem = null;
		if (options == null) {
			options = new android.graphics.BitmapFactory.Options();
			options.inMutable = true;
			options.inSampleSize = getMinimumInSampleSize(asset.size);
		} else if (options != null && options.inBitmap != null) {
			// A previous bitmap is kept only if it was decoded at full size and matches the
			// asset's width and height exactly; otherwise it is recycled and the sample size is
			// worked out again for this asset.
			if (!(options.inSampleSize == 1 && asset.size.width == options.inBitmap.getWidth() && asset.size.height == options.inBitmap
					.getHeight())) {
				options.inBitmap.recycle();
				options.inBitmap = null;
				options.inSampleSize = getMinimumInSampleSize(asset.size);
			}
		}
		String newFilePath = asset.uri.getPath();
		try {
			mem = android.graphics.BitmapFactory.decodeFile(newFilePath, options);
		} catch (OutOfMemoryError ex) {
			// On OutOfMemoryError the memory manager is told about the overlay and state, and mem
			// stays null.
			_memoryManager.onOutOfMemory(overlay, state);
		}

		options.inBitmap = mem;

		return options;
	}

	public RefCountedBitmap decodeFile(String filePath) {
		filePath = _fileUtils.normalizeUnicodeInFilePath(filePath);
		Dimension sourceDimension = getDimensions(filePath);
		int inSampleSize = getMinimumInSampleSize(sourceDimension);
		Dimension targetDimension = getScaledDimensions(sourceDimension, inSampleSize);

		RefCountedBitmap result = null;
		// Only full-size decodes try the pool, because a reused bitmap's dimensions must equal the
		// target exactly.
		if (inSampleSize == 1) {
			result = _bitmapPool.getBitmap(targetDimension, Config.ARGB_8888, false);
			if (result != null) {
				Options options = _bitmapUtils.createOptionsToRecycle(result.getBitmap(), inSampleSize);
				Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(filePath, options);
				// The decoder must have written into the pooled bitmap itself; a null result or a
				// different bitmap means reuse failed, so the pooled reference is released and the
				// method returns null.
				if (bitmap == null || bitmap != result.getBitmap()) {
					result.release();
					result = null;
				} else {
					result.setOptions(options);
				}
			}
		} else {
			// Downsampled images skip the pool lookup and decode into a freshly allocated bitmap,
			// which refCountBitmap then wraps.
			Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);
			Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(filePath, options);
			result = _bitmapPool.refCountBitmap(bitmap, options);
		}

		if (result == null) {
			DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");
		}

		return result;
	}

	/**
	 * Follows the same flow as decodeFile, but the bounds and pixels come from data between offset
	 * and offset + length.
	 */
	public RefCountedBitmap decodeByteArray(byte[] data, int offset, int length) {
		Dimension sourceDimension = getDimensions(data, offset, length);
		int inSampleSize = getMinimumInSampleSize(sourceDimension);
		Dimension targetDimension = getScaledDimensions(sourceDimension, inSampleSize);

		RefCountedBitmap result = null;
		if (inSampleSize == 1) {
			result = _bitmapPool.getBitmap(targetDimension, Config.ARGB_8888, false);
			if (result != null) {
				Options options = _bitmapUtils.createOptionsToRecycle(result.getBitmap(), 1);
				Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
				if (bitmap == null || bitmap != result.getBitmap()) {
					DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");
					result.release();
					result = null;
				} else {
					result.setOptions(options);
				}
			}
		} else {
			Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);
			Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
			result = _bitmapPool.refCountBitmap(bitmap, options);
		}

		if (result == null) {
			DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");
		}

		return result;
	}

	/**
	 * Example with MAX_BITMAP_SIZE 2048 and a 5000x3000 image: the longer side gives
	 * ceil(5000/2048) = 3, and log2(3), about 1.58, rounds up to 2, so the result is 4. Images
	 * within the limit get 1, and so do failed bounds reads that report -1.
	 */
	public int getMinimumInSampleSize(Dimension imageDimension) {
		int nearestExponentOfTwo = 1;
		if (imageDimension.width > MAX_BITMAP_SIZE || imageDimension.height > MAX_BITMAP_SIZE) {
			// When width equals height the height branch is taken, which gives the same ratio.
			int sampleRatio = (int) (imageDimension.width > imageDimension.height ? Math.ceil((double) imageDimension.width / MAX_BITMAP_SIZE) : Math
					.ceil((double) imageDimension.height / MAX_BITMAP_SIZE));
			nearestExponentOfTwo = (int) Math.pow(2, (int) Math.ceil(Math.log(sampleRatio) / Math.log(2)));
		}

		return nearestExponentOfTwo;
	}

	public Dimension getScaledDimensions(Dimension targetDimension, int inSample) {
		if (inSample < 1) {
			throw new IllegalArgumentException("inSample size must be greater than 0");
		}

		// Integer division truncates, so 5000x3001 at a sample size of 4 gives 1250x750.
		return inSample == 1 ? targetDimension : new Dimension(targetDimension.width / inSample, targetDimension.height / inSample);
	}

	/**
	 * Returns src itself when its size already matches. Otherwise it draws src, with bitmap
	 * filtering, into a pooled bitmap of dstWidth x dstHeight, and it returns null when the pool
	 * supplies none.
	 */
	public RefCountedBitmap createScaledBitmap(RefCountedBitmap src, final int dstWidth, final int dstHeight) {
		Bitmap srcBitmap = src.getBitmap();
		RefCountedBitmap result;
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		if (dstWidth != srcWidth || dstHeight != srcHeight) {
			result = _bitmapPool.getBitmap(new Dimension(dstWidth, dstHeight), Bitmap.Config.ARGB_8888, false);
			if (result == null) {
				return null;
			}

			android.graphics.BitmapFactory.Options options = null;
			Canvas canvas = new Canvas();
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			canvas.setBitmap(result.getBitmap());
			canvas.drawBitmap(srcBitmap, null, new Rect(0, 0, dstWidth, dstHeight),
					paint);
			result.setOptions(options);
		} else {
			result = src;
		}
		return result;
	}

	public RefCountedPdfBitmap copyAndCreateRefCountedPdfBitmap(Bitmap bitmap) {
		RefCountedPdfBitmap result = null;
		// A null bitmap yields null without touching the pool.
		if (bitmap != null) {
			// If the pool reports that it cannot create a bitmap of this size and config, draining
			// it first makes room before copy allocates.
			if (!_bitmapPool.canCreateBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig())) {
				_bitmapPool.drain();
			}

			Bitmap refCountedBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());

			Options options = null;
			options = _bitmapUtils.createOptionsToRecycle(refCountedBitmap, 1);
			result = _bitmapPool.refCountPdfBitmap(refCountedBitmap, options);
		}

		return result;
	}

	public void releaseResources(boolean rightAway) {
		_bitmapPool.releaseResources(rightAway);
	}

	/**
	 * inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
	 * allocating pixels.
	 */
	private Dimension getDimensions(String imageFilePath) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(imageFilePath, options);

		return new Dimension(options.outWidth, options.outHeight);
	}

	private Dimension getDimensions(byte[] data, int offset, int length) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);

		return new Dimension(options.outWidth, options.outHeight);
	}

	private static int getMaxBitmapSize() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int maxScreenDimension = Math.max(dm.widthPixels, dm.heightPixels);
		// Example: a longest screen side of 1920 keeps 2048 and 2560 gives 4096; anything above
		// 4096 is logged as not supported and also gets 4096.
		int maxBitmapSize = 2048;
		if (maxScreenDimension > 2048 && maxScreenDimension <= 4096) {
			maxBitmapSize = 4096;
		} else if (maxScreenDimension > 2048) {
			DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize NOT SUPPORTED(%d)",
					maxScreenDimension);
			maxBitmapSize = 4096;
		}
		DpsLog.v(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize = %d", maxBitmapSize);
		return maxBitmapSize;
	}

}
