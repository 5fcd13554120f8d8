/*
 * MuPDF-backed PDF library that starts one worker thread and holds its constructor until that
 * thread can accept tasks. It caches one reference-counted document per file path. Documents post
 * native cleanup to the worker thread through postToWorkerThread.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.content.Context;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.image.BitmapPool;

public class MuPdfLibrary extends PdfLibrary
{
	@Inject
	static BitmapPool _bitmapPool;
	
    /**
     * Static, so constructing another library replaces the thread that postToWorkerThread posts
     * to.
     */
    private static MuPdfWorkerThread _workerThread = null;
    public MuPdfLibrary(final Context appContext)
    {
        super(appContext);
        // Sets the shared static flag that releasePdfDocument and releaseResources check before
        // doing anything.
        _initialized = true;
    	
		Object lock = new Object();
		_workerThread = new MuPdfWorkerThread(lock);
		_workerThread.start();
		
		// Wait until the worker thread's handler is ready; an interrupt stops waiting
		synchronized(lock) {
            try
            {
                // The loop re-checks readiness, so a spurious wakeup does not end the wait early.
                // Holding the lock around the check means the worker's notify cannot slip in
                // between the check and the wait.
                while(!_workerThread.isReady()) {
					lock.wait();
                }
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    public synchronized MuPdfDocument newPdfDocument(final String filePath)
    {   
        if (filePath == null || filePath.isEmpty())
            throw new IllegalArgumentException("PDF filePath argument is invalid.");
        
        // The same path returns the cached document, and each call adds one reference that must be
        // matched by releasePdfDocument. For example, two calls for one path give a single
        // document with a count of 2.
        MuPdfDocument pdfDoc = (MuPdfDocument) _pdfDocMap.get(filePath);
        
        if(pdfDoc == null)
        {
            DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);
            pdfDoc = new MuPdfDocument(this, MuPdfLibrary._bitmapPool, filePath);
            _pdfDocMap.put(filePath, pdfDoc);
        }
        pdfDoc.AddRef();
        
        return pdfDoc;
    }
    
    public void postToWorkerThread(Runnable runnable)
    {
        _workerThread.post(runnable);
    }
}
