package com.adobe.reader;

import android.content.Context;

import javax.inject.Inject;

/**
 * Stand-in for the Adobe Reader renderer's application object (init and its page bitmap pool).
 * The stand-in renderer keeps no native page memory, so the pool has nothing to trim or free.
 * The viewer's object graph injects the application context statically (ApplicationModule names
 * this class among its static injections); init sets it too.
 */
public final class ARApp {
	public static final class BitmapPool {
		public void onNewPDFDocument() {
		}

		public void releaseResource() {
		}
	}

	private static final BitmapPool BITMAP_POOL = new BitmapPool();
	@Inject static Context _context;

	private ARApp() {
	}

	public static void init(Context context) {
		_context = context;
	}

	public static BitmapPool getBitmapPool() {
		return BITMAP_POOL;
	}
}
