/*
 * Base for PDF back ends; it holds static state shared by all instances: an initialized flag, the
 * app context, a map from file path to document, and the most recently rendered document.
 * releasePdfDocument closes a document and removes it from the map when its count reaches zero.
 * onGetPageBitmap holds one extra reference on the current document. releaseResources drops that
 * reference and force-closes any documents still in the map.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public abstract class PdfLibrary
{
	protected static boolean _initialized = false;
    protected static Context _appContext = null;
    protected static PdfDocument _currentPdf = null;
    /**
     * Static and recreated by each constructor, so building a second library discards the first
     * library's map.
     */
    protected static ConcurrentHashMap<String, PdfDocument> _pdfDocMap = null;
    
    public PdfLibrary(final Context appContext)
    {
        if (appContext == null)
        	throw new NullPointerException("context was null");
        
        _appContext = appContext;
        _pdfDocMap = new ConcurrentHashMap<String, PdfDocument>();		
    }
    
    synchronized public void releasePdfDocument(PdfDocument pdfDoc)
    {
        if (_initialized && pdfDoc != null)
        {
	        // Close and map removal happen only when the last reference is released; earlier
	        // releases only decrement.
	        if( pdfDoc.Release() == 0 )
	        {
				DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.releasePdfDocument: %s", pdfDoc.getFilePath());
		        pdfDoc.close();
		        _pdfDocMap.remove(pdfDoc.getFilePath());
	        }
        }
    }
    
    synchronized public void onGetPageBitmap(PdfDocument pdfDoc)
    {
		DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.onGetPageBitmap: %s", pdfDoc.getFilePath());
    	
        // The previous current document is released before the new one takes its place; a null
        // previous one is skipped by the _initialized and null check.
        releasePdfDocument(_currentPdf);
    	_currentPdf = pdfDoc;
    	_currentPdf.AddRef();
    }

    synchronized public void releaseResources()
    {
        if (_initialized)
        {
	        this.releasePdfDocument(_currentPdf);
	        _currentPdf = null;
	        
	        if(!_pdfDocMap.isEmpty())
	        {
				// Any entry left here was never fully released; each is closed regardless of its
				// count, and the map is emptied.
				DpsLog.w(DpsLogCategory.PDF, "PdfLibrary.releaseResources: PdfDocument leak(%d) is detected", _pdfDocMap.size());
	            
	            for (Map.Entry<String,PdfDocument> thisEntry : _pdfDocMap.entrySet()) 
	            {
	                thisEntry.getValue().close();
	            }
	            
	            _pdfDocMap.clear();
	        }
        }
    }

    public abstract void postToWorkerThread(Runnable runnable);
    public abstract PdfDocument newPdfDocument(final String filePath);
    
    public PdfDocument getCurrentPdf()
    {
    	return _currentPdf;
    }

}
