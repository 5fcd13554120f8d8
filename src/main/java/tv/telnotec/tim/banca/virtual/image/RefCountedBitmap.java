package tv.telnotec.tim.banca.virtual.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bitmap shared by reference count. Whoever gets one holds one reference; {@link #retain()}
 * adds one and {@link #release()} gives one back. When the last is given back the bitmap returns
 * to its {@link BitmapPool} for reuse (or is recycled when it has no pool).
 */
public class RefCountedBitmap {

	private final BitmapPool _pool;
	private final Bitmap _bitmap;
	private final AtomicInteger _refCount;
	private Options _options;

	/** The part of the page the bitmap shows, and the scale it was drawn at (PDF renders). */
	protected Rect _viewport = null;
	protected float _scalingFactor = 1f;

	RefCountedBitmap(final BitmapPool pool, final Bitmap bitmap, final Options options) {
		// The creator holds the first reference.
		this(pool, bitmap, options, new AtomicInteger(1));
	}

	/** Shares the count of another holder of the same bitmap. */
	RefCountedBitmap(final BitmapPool pool, final Bitmap bitmap, final Options options, final AtomicInteger refCount) {
		_pool = pool;
		_bitmap = bitmap;
		_options = options;
		_refCount = refCount;
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public Options getOptions() {
		return _options;
	}

	public void setOptions(final Options options) {
		_options = options;
	}

	public Rect getViewport() {
		return _viewport;
	}

	public float getScalingFactor() {
		return _scalingFactor;
	}

	/** Adds a reference; the caller gives it back with {@link #release()}. */
	public RefCountedBitmap retain() {
		// Once the count has reached zero the bitmap may already be pooled or recycled; the
		// increment is undone so the count stays at zero.
		if (_refCount.getAndIncrement() <= 0) {
			_refCount.decrementAndGet();
			throw new IllegalStateException("The bitmap was already released");
		}
		return this;
	}

	/** Gives back one reference; the last one hands the bitmap back to the pool. */
	public void release() {
		int count = _refCount.decrementAndGet();
		// Only the release that brings the count to zero hands the bitmap on.
		if (count == 0) {
			if (_pool != null) {
				_pool.recycle(_bitmap);
			} else if (!_bitmap.isRecycled()) {
				_bitmap.recycle();
			}
		} else if (count < 0) {
			// Restores the count so an extra release leaves it at zero.
			_refCount.incrementAndGet();
			throw new IllegalStateException("The bitmap was released more often than it was retained");
		}
	}

	/**
	 * The same bitmap as a PDF render, holding a reference of its own on the shared count: the
	 * caller still gives back its reference to this object.
	 */
	public RefCountedPdfBitmap toPdf() {
		// Taken on the shared count first: a count of 1 becomes 2, and this object and the result
		// must each be released.
		retain();
		RefCountedPdfBitmap result = new RefCountedPdfBitmap(_pool, _bitmap, _options, _refCount);
		result._viewport = _viewport;
		result._scalingFactor = _scalingFactor;
		return result;
	}
}
