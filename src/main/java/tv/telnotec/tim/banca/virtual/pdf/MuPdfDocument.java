/*
 * Wraps a MuPDF core for one PDF file and renders page regions into pooled bitmaps on the calling
 * thread. The constructor opens the file and counts its pages, and signals failure through
 * _opened. getPageBitmapSync uses the inherited _renderPending flag to block overlapping renders,
 * and registers this document as the library's current one before drawing. close clears the shared
 * flags at once but posts destruction of the native core to the library's worker thread, so it
 * runs after any tasks already queued there.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.graphics.Bitmap;

import com.adobe.mupdf.MuPDFCore;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.image.BitmapPool;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;

public class MuPdfDocument extends PdfDocument
{
    /*** member ***/
    private MuPDFCore _muPdfCore = null;
    /**
     * Stays 0 if opening throws; a zero page count, like a failed open, is only logged.
     */
    private int _numPages = 0;

	private final BitmapPool _bitmapPool;
    
    /*** Constructor ***/
    public MuPdfDocument(final MuPdfLibrary pdfLibrary, final BitmapPool bitmapPool, final String filePath)
    {
        super(pdfLibrary, filePath);
        _bitmapPool = bitmapPool;
        try
        {
			// Any exception from opening or counting pages, such as one from a missing or corrupt
			// file, is caught and leaves _opened false instead of failing construction.
			_muPdfCore = new MuPDFCore(null, filePath);
			_numPages = _muPdfCore.countPages();
			_opened = true;
		}
        catch (Exception e)
        {
        	_opened = false;
		}
        
        if (!_opened || _numPages == 0)
        {
        	DpsLog.e(DpsLogCategory.PDF, "Invalid PDF file: " + filePath);
        }
    }
    
    
    /*** PdfDocument interface ***/
    public synchronized void close()
    {
        super.close();
        // Posting instead of destroying inline orders the teardown after earlier worker-thread
        // tasks.
        _pdfLibrary.postToWorkerThread(new Runnable() {
            public void run() {
                closeInternal();
            }
        });
    }
    
    
    public RefCountedBitmap getPageBitmapSync(final PdfPageBitmapRequest pageBitmapRequest)
    {
    	RefCountedBitmap rcBitmap = null;
        
        if(this._opened)
        {
	        // Only one render may be in flight per document: a second call before the first
	        // finishes throws instead of waiting.
	        if(!_renderPending.compareAndSet(false, true))
	            throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
	        
	        // The library releases its previous current document and adds a reference to this one,
	        // keeping it alive while it is the latest rendered.
	        _pdfLibrary.onGetPageBitmap(this);
	        
	        // The bitmap matches the source rectangle only; for example, a 256x256 tile of a large
	        // page needs a 256x256 bitmap.
	        Dimension dispSize = new Dimension(pageBitmapRequest.srcRect.width(), pageBitmapRequest.srcRect.height());
	        try
	        {
		        rcBitmap = this._bitmapPool.getBitmap(dispSize, Bitmap.Config.ARGB_8888, false);
		        
		        if (rcBitmap != null)
		        {
		            // Render
					int drawWidth = (int) Math.round(pageBitmapRequest.declaredSize.width * pageBitmapRequest.zoomLevel);
					int drawHeight = (int) Math.round(pageBitmapRequest.declaredSize.height * pageBitmapRequest.zoomLevel);
					// The whole page is scaled to its declared size times the zoom, so 600x800 at
					// zoom 1.5 gives 900x1200. Only the srcRect window of that scaled page is
					// drawn into the bitmap.
					_muPdfCore.drawPage(rcBitmap.getBitmap(), pageBitmapRequest.pageNum,
							drawWidth, drawHeight,
							pageBitmapRequest.srcRect.left, pageBitmapRequest.srcRect.top,
							pageBitmapRequest.srcRect.width(), pageBitmapRequest.srcRect.height(),
							pageBitmapRequest.isOverlay
					);
		        	
		            // An interrupt during drawing discards the result: the bitmap is released and
		            // the caller gets null. Thread.interrupted also clears the thread's interrupt
		            // flag.
		            if(Thread.interrupted())
		            {
		                rcBitmap.release();
		                rcBitmap = null;
		            }
		        }
		        
	        }
	        catch (OutOfMemoryError e) 
	        {
				// Out-of-memory errors propagate unchanged; the finally block still clears the
				// pending flag.
				throw e;
			} 
	        finally 
	        {
	    	    // Cleared on every exit path, so the next call is not rejected as overlapping.
	    	    _renderPending.set(false);
	    	}
	        
        }
        // Null when the document is not open, the pool returned no bitmap, or the thread was
        // interrupted.
        return rcBitmap;
    }

    public void getPageBitmapAsync(PdfPageBitmapRequest pageBitmapRequest)
    {
        return;
    }

    public void cancelGetPageBitmap()
    {
    	// Only clears the flag; a drawPage call already running on another thread keeps running.
    	_renderPending.set(false);
    }


    /*** Private methods ***/
    private void closeInternal()
    {
    	// The null check covers a core that never opened and a second teardown.
    	if (_muPdfCore != null)
    	{
			_muPdfCore.onDestroy();
			_muPdfCore = null;
		}
    }
}
