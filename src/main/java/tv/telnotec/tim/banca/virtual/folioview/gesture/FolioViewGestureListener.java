package tv.telnotec.tim.banca.virtual.folioview.gesture;

import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.folioview.controller.HudViewController;

/**
 * The folio's own listener, asked last by FolioViewGestureDetector: a single tap that no view
 * under the pointer takes shows or hides the HUD of the folio being read.
 */
@Singleton
public class FolioViewGestureListener extends OnGestureListener.SimpleOnGestureListener {
	private HudViewController _hudViewController = null;

	@Inject
	public FolioViewGestureListener() {
	}

	/**
	 * Set by the folio activity when it shows a folio, and cleared (null) when it goes away.
	 */
	public synchronized void setHudViewController(HudViewController hudViewController) {
		_hudViewController = hudViewController;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Synchronized like setHudViewController, so the controller cannot be cleared or swapped
	 * between the null check and the toggle.
	 */
	@Override
	public synchronized boolean onSingleTapConfirmed(MotionEvent e) {
		// With no folio shown, false leaves the tap untaken.
		if (_hudViewController == null) {
			return false;
		}
		if (_hudViewController.hudIsVisible()) {
			_hudViewController.hideHud();
		} else {
			_hudViewController.showHud();
		}
		return true;
	}
}
