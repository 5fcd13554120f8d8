/*
 * Renders PDF pages through an Adobe Reader PageView that each document owns, with at most one
 * page-bitmap request in flight. getPageBitmapAsync opens the document on the first request and
 * asks for pages once onOpened has set _opened. Worker-thread posts and cache trims go to the
 * owning TetraPdfLibrary.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.PageView;

import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;

public class TetraPdfDocument extends PdfDocument {

	private final PageView _pageView;

	public TetraPdfDocument(TetraPdfLibrary pdfLibrary, String filePath) {
		super(pdfLibrary, filePath);
		_pageView = new PageView(this);
	}

	@Override
	public synchronized void close() {
		super.close();
		_pageView.closeDocument();
	}

	public void postToWorkerThread(Runnable runnable) {
		if (_pdfLibrary != null) {
			((TetraPdfLibrary) _pdfLibrary).postToWorkerThread(runnable);
		} else {
			throw new IllegalStateException("_pdfLibrary is null");
		}
	}

	@Override
	public void getPageBitmapAsync(PdfPageBitmapRequest pdfPageBitmapRequest) {

		// The atomic false-to-true flip admits one request at a time; a second call before the
		// flag is cleared throws instead of queuing.
		if (_renderPending.compareAndSet(false, true)) {

			_pdfLibrary.onGetPageBitmap(this);

			synchronized (this) {
				if (!_opened) {
					_pageView.openDocument(pdfPageBitmapRequest);
				} else {
					_pageView.getPageBitmap(pdfPageBitmapRequest);
				}
			}

		} else {
			throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
		}
	}

	/**
	 * TetraPdfDocument does not support synchronous image load. Override and return null.
	 */
	@Override
	public RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pdfPageBitmapRequest) {
		return null;
	}

	@Override
	public void cancelGetPageBitmap() {
		// Only a pending request is cancelled, and clearing the flag lets the next request
		// through.
		if (_renderPending.getAndSet(false)) {
			_pageView.cancelGetPageBitmap();
		}
	}

	public void trimCache(ARDocViewManager arDocViewManager) {
		if (_pdfLibrary != null) {
			((TetraPdfLibrary) _pdfLibrary).trimCache(arDocViewManager);
		}
	}

	/**
	 * After this, getPageBitmapAsync asks for pages instead of opening the document.
	 */
	public void onOpened() {
		_opened = true;
	}

	public PageView getPageView() {
		return _pageView;
	}
}
