package com.adobe.reader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import tv.telnotec.tim.banca.virtual.pdf.TetraPdfLibrary;

/**
 * Stand-in for the Adobe Reader renderer's viewer: one worker thread on which the page work runs,
 * in posting order. It keeps no page cache, so trimming has nothing to drop.
 */
public class ARViewer {
	private final Handler _workerHandler;

	public ARViewer(Context context, TetraPdfLibrary library) {
		HandlerThread worker = new HandlerThread("ARViewerWorker");
		worker.start();
		_workerHandler = new Handler(worker.getLooper());
	}

	public void postToWorkerThread(Runnable runnable) {
		_workerHandler.post(runnable);
	}

	public void trimCache(ARDocViewManager docViewManager) {
	}
}
