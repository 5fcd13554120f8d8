package tv.telnotec.tim.banca.virtual.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;

/**
 * Keeps the bitmaps that their last holder released, by size and config, and hands them out again
 * instead of allocating new ones. The free bitmaps take at most an eighth of the heap.
 */
@Singleton
public class BitmapPool {

	private final Map<String, Deque<Bitmap>> _freeBitmaps = new HashMap<String, Deque<Bitmap>>();
	/**
	 * An eighth of the maximum heap; with a 256 MB heap up to 32 MB of released bitmaps are kept
	 * for reuse.
	 */
	private final long _maxFreeBytes = Runtime.getRuntime().maxMemory() / 8;
	private long _freeBytes = 0;
	private final BitmapUtils _bitmapUtils;

	@Inject
	public BitmapPool(final BitmapUtils bitmapUtils) {
		_bitmapUtils = bitmapUtils;
	}

	/**
	 * A mutable bitmap of the given size and config, reused from the pool when one is free; its
	 * pixels are cleared to transparent when eraseContents is set (a new bitmap always is). Null
	 * when the memory for a new one cannot be had.
	 */
	public RefCountedBitmap getBitmap(final Dimension size, final Config config, final boolean eraseContents) {
		// A reused bitmap still holds the pixels of its last holder until it is erased.
		Bitmap bitmap = take(size.width, size.height, config);
		if (bitmap != null) {
			if (eraseContents) {
				bitmap.eraseColor(Color.TRANSPARENT);
			}
		} else {
			try {
				bitmap = Bitmap.createBitmap(size.width, size.height, config);
			} catch (OutOfMemoryError e) {
				// On the first out-of-memory error every pooled bitmap is recycled to free heap,
				// and creation is tried once more; a second failure returns null.
				drain();
				try {
					bitmap = Bitmap.createBitmap(size.width, size.height, config);
				} catch (OutOfMemoryError again) {
					DpsLog.e(DpsLogCategory.BITMAP_POOLING, "No memory for a %dx%d bitmap", size.width, size.height);
					return null;
				}
			}
		}
		return new RefCountedBitmap(this, bitmap, null);
	}

	/** Counts references to a bitmap made elsewhere; null for a null bitmap. */
	public RefCountedBitmap refCountBitmap(final Bitmap bitmap, final Options options) {
		return bitmap == null ? null : new RefCountedBitmap(this, bitmap, options);
	}

	public RefCountedPdfBitmap refCountPdfBitmap(final Bitmap bitmap, final Options options) {
		return bitmap == null ? null : new RefCountedPdfBitmap(this, bitmap, options);
	}

	/** True when the heap has room for a new bitmap of this size and config. */
	public boolean canCreateBitmap(final int width, final int height, final Config config) {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		// Heap in use is total minus free memory; the estimate of the new bitmap must fit under
		// the maximum heap.
		return used + _bitmapUtils.getEstimatedBitmapSizeInBytes(width, height, config) <= runtime.maxMemory();
	}

	/** Recycles every free bitmap now. */
	public void drain() {
		releaseResources(true);
	}

	/**
	 * Lets go of every free bitmap: recycled now when rightAway is set, else left to the
	 * garbage collector.
	 */
	public void releaseResources(final boolean rightAway) {
		List<Bitmap> released = clear();
		if (rightAway) {
			for (Bitmap bitmap : released) {
				bitmap.recycle();
			}
		}
	}

	/** Called by a RefCountedBitmap when its last reference is released. */
	void recycle(final Bitmap bitmap) {
		// A bitmap already recycled is neither pooled nor recycled a second time.
		if (bitmap.isRecycled()) {
			return;
		}
		long bytes = bitmap.getAllocationByteCount();
		synchronized (this) {
			// Only mutable bitmaps are pooled, and only while the pooled total stays within the
			// cap; any other bitmap is recycled after the lock is let go.
			if (bitmap.isMutable() && _freeBytes + bytes <= _maxFreeBytes) {
				String key = key(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
				Deque<Bitmap> free = _freeBitmaps.get(key);
				if (free == null) {
					free = new ArrayDeque<Bitmap>();
					_freeBitmaps.put(key, free);
				}
				// push adds at the head and take polls from the head, so the bitmap freed last is
				// handed out first.
				free.push(bitmap);
				_freeBytes += bytes;
				return;
			}
		}
		bitmap.recycle();
	}

	private synchronized Bitmap take(final int width, final int height, final Config config) {
		Deque<Bitmap> free = _freeBitmaps.get(key(width, height, config));
		Bitmap bitmap = free == null ? null : free.poll();
		if (bitmap != null) {
			// Keeps the byte count in step with what the pool holds.
			_freeBytes -= bitmap.getAllocationByteCount();
		}
		return bitmap;
	}

	private synchronized List<Bitmap> clear() {
		// The bitmaps are handed out of the lock so that recycling them happens outside it.
		List<Bitmap> all = new ArrayList<Bitmap>();
		for (Deque<Bitmap> free : _freeBitmaps.values()) {
			all.addAll(free);
		}
		_freeBitmaps.clear();
		_freeBytes = 0;
		return all;
	}

	private static String key(final int width, final int height, final Config config) {
		// For example "100x200:ARGB_8888"; bitmaps of one size but different configs never share a
		// deque.
		return width + "x" + height + ":" + config;
	}
}
