/*
 * Holds the shared view state: the current folio, its anchor scale, the orientation, the
 * fullscreen video overlay, and a cache of overlay view models. setCurrentFolio is the central
 * step. It forwards the folio to the binding service and, on a real change, removes all listeners
 * from the old folio's and its articles' scroll signals and empties the cache. It then resets the
 * anchor scale to 1 and dispatches a message holding the old and the new folio. getOverlay creates
 * view models lazily and keeps them until the folio changes.
 */
package tv.telnotec.tim.banca.virtual.folioview.model;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * This class manages the current folio and the view models of its overlays.
 */
@Singleton
public class FolioViewModel {

	// current view state
	private volatile Folio _currentFolio = null;
	private volatile float _currentFolioAnchorScale = 1.0f;
	private volatile Orientation _currentOrientation = null;
	/**
	 * Guarded by its own monitor rather than by this, so getOverlay works without taking the
	 * object lock.
	 */
	private final Map<Overlay, ContentViewModel<?>> _currentOverlays = new HashMap<>();
	private VideoOverlayViewModel _fullscreenVideoOverlay = null;

	private OverlayBindingActionService _bindingService;
	private SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal = null;

	@Inject
	public FolioViewModel(OverlayBindingActionService bindingService,
						  SignalFactory signalFactory) {
		_bindingService = bindingService;
		_currentFolioChangedSignal = signalFactory.createSignal();
	}

	public synchronized void setCurrentFolio(final Folio folio) {

		_bindingService.setCurrentFolio(folio);

		synchronized (_currentOverlays) {
			// Cleanup runs only when switching from one folio to a different one. Going from null
			// to a folio, or setting the same folio again, keeps listeners and cached view models.
			if (_currentFolio != null && _currentFolio != folio) {
				_currentFolio.getScrollPositionChangedSignal().removeAll();
				for (final Article article : _currentFolio.getArticles()) {
					article.getScrollPositionChangedSignal().removeAll();
				}
				_currentOverlays.clear();
			}
		}
		// The message is built before the field is overwritten, so it captures the previous folio.
		// It stays null when the folio is unchanged, so setting the same folio twice dispatches
		// nothing.
		ChangeSignalMessage<Folio> changeMessage = null;
		if (_currentFolio != folio) {
			changeMessage = new ChangeSignalMessage<Folio>(_currentFolio, folio, this);
		}
		_currentFolio = folio;
		// The scale returns to 1.0 even when the same folio is set again.
		_currentFolioAnchorScale = 1.0f;

		// The dispatch happens while this method still holds the object lock, so listeners run
		// under it.
		if (changeMessage != null)
			_currentFolioChangedSignal.dispatch(changeMessage);
	}

	public synchronized Folio getCurrentFolio() {
		return _currentFolio;
	}

	public synchronized void setCurrentFolioAnchorScale(final float scale) {
		_currentFolioAnchorScale = scale;
	}

	public synchronized float getCurrentFolioAnchorScale() {
		return _currentFolioAnchorScale;
	}

	public synchronized void setCurrentOrientation(final Orientation orientation) {
		_currentOrientation = orientation;
	}

	public synchronized Orientation getCurrentOrientation() {
		return _currentOrientation;
	}

	/**
	 * Returns null for any overlay that is not a VideoOverlay. The article is used only when the
	 * view model is first created; later calls get the cached one whatever article they pass.
	 */
	public ContentViewModel<?> getOverlay(final Overlay overlay, final Article article) {
		ContentViewModel<?> vm;
		synchronized (_currentOverlays) {
			vm = _currentOverlays.get(overlay);

			if (vm == null) {
				// only video overlays get a view model
				if (overlay instanceof VideoOverlay) {
					final VideoOverlayViewModel videoVm = new VideoOverlayViewModel((VideoOverlay) overlay, article);
					_currentOverlays.put(overlay, videoVm);
					vm = videoVm;
				}
			}
		}

		return vm;
	}


	public synchronized void setFullscreenVideoOverlay(VideoOverlayViewModel videoOverlay) {
		_fullscreenVideoOverlay = videoOverlay;
	}

	public synchronized VideoOverlayViewModel getFullscreenVideoOverlay() {
		return _fullscreenVideoOverlay;
	}

	public SupportedOrientations getOrientationToRequest() {
		// Needs a non-null current folio, set earlier through setCurrentFolio.
		return _currentFolio.getSupportedOrientations();
	}

	public SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
		return _currentFolioChangedSignal;
	}
}
