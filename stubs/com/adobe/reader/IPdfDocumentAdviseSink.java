package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the Adobe Reader renderer's callback: told when a page bitmap is ready.
 * Status 0 is success.
 */
public interface IPdfDocumentAdviseSink {
	void onPageBitmapReady(int status, int pageNum, Bitmap bitmap, Rect cropBox);
}
