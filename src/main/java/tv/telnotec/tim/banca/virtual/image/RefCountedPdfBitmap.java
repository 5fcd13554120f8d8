package tv.telnotec.tim.banca.virtual.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A rendered PDF region: the bitmap with the page viewport it shows, the scale it was drawn at and
 * the page's crop box (null when the renderer gives none).
 */
public class RefCountedPdfBitmap extends RefCountedBitmap {

	private Rect _cropBox = null;

	/**
	 * Starts a count of its own, with one reference for the creator.
	 */
	RefCountedPdfBitmap(final BitmapPool pool, final Bitmap bitmap, final Options options) {
		super(pool, bitmap, options);
	}

	RefCountedPdfBitmap(final BitmapPool pool, final Bitmap bitmap, final Options options, final AtomicInteger refCount) {
		super(pool, bitmap, options, refCount);
	}

	public void setViewport(final Rect viewport) {
		// Stores a copy, so later changes to the caller's rect do not move the viewport.
		_viewport = viewport == null ? null : new Rect(viewport);
	}

	public void setScalingFactor(final float scalingFactor) {
		_scalingFactor = scalingFactor;
	}

	public Rect getCropBox() {
		return _cropBox;
	}

	public void setCropBox(final Rect cropBox) {
		// Stored as a copy, like the viewport.
		_cropBox = cropBox == null ? null : new Rect(cropBox);
	}
}
