/*
 * Base for a PDF file opened through a PdfLibrary. It keeps a manual reference count, a
 * duplicate-free list of listener sinks, a flag that allows one render at a time, and an opened
 * state. Subclasses do the rendering; onPageBitmapReady clears the render flag and passes the
 * result on to every attached sink.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.reader.IPdfDocumentAdviseSink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;

public abstract class PdfDocument
{
    protected final String _filePath;
    protected final PdfLibrary _pdfLibrary;
    protected int _refCount = 0;
    protected List<IPdfDocumentAdviseSink> _sinkList = new ArrayList<IPdfDocumentAdviseSink>();
    /**
     * Set while a render is in flight; cleared by close, by onPageBitmapReady and by subclass
     * cancel or render code.
     */
    protected AtomicBoolean _renderPending = new AtomicBoolean(false);
    /**
     * Volatile, so a close on one thread is seen by a render checking the flag on another.
     */
    protected volatile boolean _opened = false;
    
    /*** Constructor ***/
    public PdfDocument(final PdfLibrary pdfLibrary, final String filePath)
    {
        _pdfLibrary = pdfLibrary;
        _filePath = filePath;
    }

    synchronized public void  AddRef()
    {	
        _refCount++;
    }

    /**
     * Returns the count after decrementing, and throws if called at zero. After two AddRef calls,
     * for example, Release returns 1 and then 0.
     */
    synchronized public int Release()
    {
    	if (_refCount > 0)
    		_refCount--;
    	else
            throw new UnsupportedOperationException("Invalid refCount in PdfDocument.Release().");
    	
        return _refCount;
    }

    synchronized public void attachSink(final IPdfDocumentAdviseSink pdfDocumentAdviseSink)
    {
    	if (pdfDocumentAdviseSink != null)
    	{
    		// Null and duplicate sinks are ignored, so each sink is called once per result.
    		if (!_sinkList.contains(pdfDocumentAdviseSink))
    			_sinkList.add(pdfDocumentAdviseSink);
    	}
    }

    synchronized public void detachSink(final IPdfDocumentAdviseSink pdfDocumentAdviseSink)
    {
    	if (pdfDocumentAdviseSink != null)
    	{
    		if (_sinkList.contains(pdfDocumentAdviseSink))
    			_sinkList.remove(pdfDocumentAdviseSink);
    	}
    }

    /**
     * Always reports success; opening itself happens elsewhere, for example in MuPdfDocument's
     * constructor.
     */
    public boolean open()
    {
        return true;
    }

    public boolean isOpened()
    {
    	return _opened;
    }

    /**
     * Leaves the reference count untouched, so owners still release through the library.
     */
    synchronized public void close()
    {
    	this._renderPending.set(false);
    	this._opened = false;
    }
    
    public abstract RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pageBitmapRequest);
    public abstract void getPageBitmapAsync(PdfPageBitmapRequest pageBitmapRequest);
    public abstract void cancelGetPageBitmap();

    public String getFilePath()
    {
	    return this._filePath;
    }

    /*** Notifies attached sinks ***/
    public void onPageBitmapReady(int status, int pageNum, Bitmap pdfBitmap, Rect cropBox)
    {
        this._renderPending.set(false);
        
        List<IPdfDocumentAdviseSink> tmpSinkList;
        synchronized(this) 
        {
        	// The list is copied under the lock, so sinks can attach or detach during callbacks,
        	// and the callbacks run without the lock held.
        	tmpSinkList = new ArrayList<IPdfDocumentAdviseSink>(this._sinkList);
        }
        
        for(IPdfDocumentAdviseSink tmpSink : tmpSinkList)
        {
            tmpSink.onPageBitmapReady(status, pageNum, pdfBitmap, cropBox);
        }
    }
    
}
