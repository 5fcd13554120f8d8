/*
 * Stores playback state for one video overlay: seek position, playing flag and the seek time at
 * which playback finished. It also holds two signals that tell listeners about seek and play
 * changes, plus an analytics tracker built for the same overlay and article. The seek and play
 * setters write under the inherited write lock and release it before dispatching. They dispatch
 * only when passed DispatchChange.YES, so listeners never run with the lock held.
 */
package tv.telnotec.tim.banca.virtual.folioview.model;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.overlays.VideoOverlayTracker;
import tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoView;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class VideoOverlayViewModel extends ContentViewModel<VideoOverlay> {

	private int _seekTime = 0;
	private boolean _isPlaying = false;
	/**
	 * Stays at -1 until setFinishedSeekTime records a finish point.
	 */
	private int _finishedPlayingSeekTime = -1;
	private final SignalFactory.SignalImpl<CustomVideoView> _seekTimeChangedSignal;
	private final SignalFactory.SignalImpl<Object> _isPlayingChangedSignal;
	private VideoOverlayTracker _tracker;

	public VideoOverlayViewModel(VideoOverlay videoOverlay, Article article) {
		super(videoOverlay, article);

		// Can only run after super(), because the base constructor is what fills _signalFactory.
		_seekTimeChangedSignal = _signalFactory.createSignal();
		_isPlayingChangedSignal = _signalFactory.createSignal();
		MainApplication.getApplication().getApplicationGraph().inject(this);

		_tracker = new VideoOverlayTracker(videoOverlay, article);
	}

	public SignalFactory.SignalImpl<CustomVideoView> getSeekTimeChangedSignal() {
		return _seekTimeChangedSignal;
	}

	/**
	 * cvv is not stored; it is only the payload handed to seek listeners.
	 */
	public void setSeekTime(final int seekTime, final CustomVideoView cvv, final DispatchChange dispatchChange) {
		_writeLock.lock();
		try {
			_seekTime = seekTime;
		} finally {
			_writeLock.unlock();
		}
		if (dispatchChange == DispatchChange.YES) {
			_seekTimeChangedSignal.dispatch(cvv);
		}
	}

	public int getSeekTime() {
		_readLock.lock();
		try {
			return _seekTime;
		} finally {
			_readLock.unlock();
		}
	}

	public SignalFactory.SignalImpl<Object> getIsPlayingChangedSignal() {
		return _isPlayingChangedSignal;
	}

	/**
	 * protectedBy is not stored; it is only the payload handed to play-state listeners.
	 */
	public void setPlaying(final boolean isPlaying, final Object protectedBy, final DispatchChange dispatchChange) {
		_writeLock.lock();
		try {
			_isPlaying = isPlaying;
		} finally {
			_writeLock.unlock();
		}
		if (dispatchChange == DispatchChange.YES) {
			_isPlayingChangedSignal.dispatch(protectedBy);
		}
	}

	public boolean isPlaying() {
		_readLock.lock();
		try {
			return _isPlaying;
		} finally {
			_readLock.unlock();
		}
	}

	// Storage for the seek time at which the video finished playing
	public void setFinishedSeekTime(int finishedSeekTime) {
		_finishedPlayingSeekTime = finishedSeekTime;
	}

	public int getFinishedSeekTime() {
		return _finishedPlayingSeekTime;
	}

	/**
	 * Puts playing and seek time back to their start values under the write lock. It dispatches no
	 * signal and leaves the finished seek time unchanged.
	 */
	public void reset() {
		_writeLock.lock();
		try {
			_isPlaying = false;
			_seekTime = 0;
		} finally {
			_writeLock.unlock();
		}
	}

	public VideoOverlayTracker getTracker() {

		return _tracker;
	}
}
