package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.adobe.mupdf.MuPDFCore;

import tv.telnotec.tim.banca.virtual.pdf.PdfPageBitmapRequest;
import tv.telnotec.tim.banca.virtual.pdf.TetraPdfDocument;

/**
 * Stand-in for the Adobe Reader renderer's page view of one document. On the document's worker
 * thread it reads the PDF file (page count and page sizes, through the MuPDF stand-in) and answers
 * each request with a blank white bitmap of the requested size, the page's crop box being its
 * whole page. A file or page it cannot read is answered with status 2 and no bitmap; a cancelled
 * request is not answered.
 */
public class PageView {
	private final TetraPdfDocument _document;
	private MuPDFCore _core = null;
	private volatile boolean _cancelled = false;

	public PageView(TetraPdfDocument document) {
		_document = document;
	}

	public void openDocument(final PdfPageBitmapRequest request) {
		_cancelled = false;
		_document.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (_core == null) {
						_core = new MuPDFCore(null, _document.getFilePath());
					}
					_document.onOpened();
					render(request);
				} catch (Exception e) {
					answer(2, request.pageNum, null, null);
				}
			}
		});
	}

	public void getPageBitmap(final PdfPageBitmapRequest request) {
		_cancelled = false;
		_document.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				render(request);
			}
		});
	}

	public void cancelGetPageBitmap() {
		_cancelled = true;
	}

	public void closeDocument() {
		_document.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				if (_core != null) {
					_core.onDestroy();
					_core = null;
				}
			}
		});
	}

	private void render(PdfPageBitmapRequest request) {
		if (_core == null || request.pageNum < 0 || request.pageNum >= _core.countPages()
				|| request.srcRect == null || request.srcRect.isEmpty()) {
			answer(2, request.pageNum, null, null);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(request.srcRect.width(), request.srcRect.height(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Point size = _core.getPageSize(request.pageNum);
		answer(0, request.pageNum, bitmap, new Rect(0, 0, size.x, size.y));
	}

	private void answer(int status, int pageNum, Bitmap bitmap, Rect cropBox) {
		if (!_cancelled) {
			_document.onPageBitmapReady(status, pageNum, bitmap, cropBox);
		}
	}
}
