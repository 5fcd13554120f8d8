/*
 * Result holder for a page render; status and page number start at -1, and the bitmap and crop box
 * start as null.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.graphics.Rect;

import tv.telnotec.tim.banca.virtual.image.RefCountedPdfBitmap;

public class PdfPageBitmapResponse
{
	public int status = -1;
	public int pageNum = -1;
    public RefCountedPdfBitmap refPdfBitmap = null;
    public Rect cropBox = null;
}
