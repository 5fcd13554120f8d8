/*
 * Singleton entry point that chooses the PDF back end from the PdfUtils.enableMuPDF flag and owns
 * a task scheduler built on the injected background executor.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.utils.PdfUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;

@Singleton
public class PdfManager {
	@Inject public PdfManager(){}
	@Inject BackgroundExecutor _backgroundExecutor;
	/**
	 * Built by the injection adapter once field injection has set _backgroundExecutor.
	 */
	PrioritizedTaskScheduler<Integer> _taskScheduler;

	void initTaskScheduler() {
		_taskScheduler = new PrioritizedTaskScheduler<Integer>(_backgroundExecutor, 1);
	}

	public PdfLibrary getPdfLibrary() {
		// The flag is read on every call, but each holder class loads only on first access, so
		// only a library that is actually chosen gets created.
		return PdfUtils.enableMuPDF ? MuPdfLibraryHolder.muPdfLibraryInstance :
				TetraPdfLibraryHolder.tetraPdfLibraryInstance;
	}

	/**
	 * Singleton holder
	 */
	private static class TetraPdfLibraryHolder {
		public static final TetraPdfLibrary tetraPdfLibraryInstance = new TetraPdfLibrary(MainApplication.getAppContext());
	}

	/**
	 * Singleton holder
	 */
	private static class MuPdfLibraryHolder {
		/**
		 * Loading this holder runs the MuPdfLibrary constructor, which starts the worker thread
		 * and waits for it; JVM class initialization guarantees this happens at most once.
		 */
		public static final MuPdfLibrary muPdfLibraryInstance = new MuPdfLibrary(MainApplication.getAppContext());
	}
}
