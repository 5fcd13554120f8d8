/*
 * Loads the native Adobe Reader library, sets up the reader app and an ARViewer, and hands out
 * TetraPdfDocument instances kept in _pdfDocMap, one per file path. If native loading fails, the
 * library stays uninitialized and newPdfDocument returns null. Worker-thread posts and cache trims
 * go to the ARViewer and do nothing when it is absent.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.content.Context;

import com.adobe.reader.ARApp;
import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.ARViewer;
import com.adobe.reader.JNIInitializer;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class TetraPdfLibrary extends PdfLibrary {

	/**
	 * Static, so constructing another TetraPdfLibrary replaces the viewer that every instance
	 * uses.
	 */
	private static ARViewer _arViewer = null;

	public TetraPdfLibrary(Context context) {
		super(context);
		_initialized = JNIInitializer.ensureInit(context.getApplicationInfo().dataDir + "/lib/" + "libAdobeReader.so");
		if( _initialized ) {
			ARApp.init(_appContext);
			_arViewer = new ARViewer(_appContext, this);
		} else {
			DpsLog.e( DpsLogCategory.PDF, "PdfLibrary initialization failed." );
		}
	}

	@Override
	public synchronized PdfDocument newPdfDocument(String filePath) {
		if( (null==filePath) || filePath.isEmpty() ) {
			throw new IllegalArgumentException("PDF filePath argument is invalid.");
		}
		PdfDocument pdfDoc = null;
		if( !_initialized ) {
			return null;
		}
		ARApp.getBitmapPool().onNewPDFDocument();
		// A document already mapped to the path is reused, and AddRef runs on every call, so two
		// calls with one path return the same object with AddRef called twice.
		pdfDoc = _pdfDocMap.get(filePath);
		if( null == pdfDoc ) {
			DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);
			pdfDoc = new TetraPdfDocument(this, filePath);
			_pdfDocMap.put(filePath, pdfDoc);
		}
		pdfDoc.AddRef();
		return pdfDoc;
	}

	@Override
	public void postToWorkerThread(Runnable runnable) {
		if (_arViewer != null) {
			_arViewer.postToWorkerThread(runnable);
		}
	}

	@Override
	public synchronized void releaseResources() {
		super.releaseResources();
		// Trims with a null manager before the bitmap pool releases its resources.
		trimCache(null);
		ARApp.getBitmapPool().releaseResource();
	}

	public synchronized void trimCache(ARDocViewManager arDocViewManager) {
		if (_arViewer != null) {
			_arViewer.trimCache(arDocViewManager);
		}
	}
}
