package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * Plays one video file on a surface through a MediaPlayer.
 * <p/>
 * States: UNPREPARED (no player), PREPARING, READY (prepared, not playing) and PLAYING. A play
 * request made before the player is ready is kept, so isPlaying() is true from the request on, and
 * playback starts once the player is ready. unprepare() releases the player but keeps the position,
 * which the next prepare seeks back to.
 */
public class CustomVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public enum State {
		UNPREPARED, PREPARING, READY, PLAYING
	}

	public interface OnReadyListener {
		void onReady();
	}

	public interface OnFinishedListener {
		void onFinishedPlaying();
	}

	public interface OnErrorListener {
		void onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnProgressListener {
		void onProgress(int progress);
	}

	public interface OnPlayStateChangeListener {
		enum Playing {
			YES, NO
		}

		void onPlayStateChange(Playing playing);
	}

	/**
	 * Progress listeners hear the position every 250 ms while playing.
	 */
	private static final long PROGRESS_INTERVAL_MS = 250;

	@Inject SignalFactory _signalFactory;

	private final List<OnReadyListener> _readyListeners = new ArrayList<OnReadyListener>();
	private final List<OnFinishedListener> _finishedListeners = new ArrayList<OnFinishedListener>();
	private final List<OnErrorListener> _errorListeners = new ArrayList<OnErrorListener>();
	private final List<OnProgressListener> _progressListeners = new ArrayList<OnProgressListener>();
	private final List<OnPlayStateChangeListener> _playStateListeners = new ArrayList<OnPlayStateChangeListener>();
	private final SignalFactory.SignalImpl<CustomVideoView> _creatingMediaPlayerSignal;

	private MediaPlayer _mediaPlayer = null;
	private Uri _dataUri = null;
	private Dimension _size = null;
	private State _state = State.UNPREPARED;
	private boolean _playRequested = false;
	private int _position = 0;
	private SurfaceHolder _surfaceHolder = null;

	private final Runnable _progressRunnable = new Runnable() {
		@Override
		public void run() {
			// The runnable stops reposting itself once playback leaves PLAYING; pause, unprepare
			// and errors also remove it.
			if (_state == State.PLAYING) {
				dispatchProgress(getProgress());
				postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	public CustomVideoView(Context context) {
		this(context, null);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
		// _signalFactory is only set by the injection on the line before.
		_creatingMediaPlayerSignal = _signalFactory.createSignal();
		getHolder().addCallback(this);
	}

	//region Listeners
	public void addOnReadyListener(OnReadyListener listener) {
		// A listener added twice is still called once.
		if (!_readyListeners.contains(listener)) _readyListeners.add(listener);
	}

	public void removeOnReadyListener(OnReadyListener listener) {
		_readyListeners.remove(listener);
	}

	public void addOnFinishedListener(OnFinishedListener listener) {
		if (!_finishedListeners.contains(listener)) _finishedListeners.add(listener);
	}

	public void addOnErrorListener(OnErrorListener listener) {
		if (!_errorListeners.contains(listener)) _errorListeners.add(listener);
	}

	public void addOnProgressListener(OnProgressListener listener) {
		if (!_progressListeners.contains(listener)) _progressListeners.add(listener);
	}

	public void removeOnProgressListener(OnProgressListener listener) {
		_progressListeners.remove(listener);
	}

	public void addOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
		if (!_playStateListeners.contains(listener)) _playStateListeners.add(listener);
	}

	public void removeOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
		_playStateListeners.remove(listener);
	}

	/**
	 * Dispatched just before a new media player is created for this view.
	 */
	public Signal<CustomVideoView> getCreatingMediaPlayerSignal() {
		return _creatingMediaPlayerSignal;
	}
	//endregion

	public void setDataUri(Uri uri) {
		_dataUri = uri;
	}

	/**
	 * The size the view asks for when its parent leaves it free.
	 */
	public void setSize(Dimension size) {
		_size = size;
		requestLayout();
	}

	public State getState() {
		return _state;
	}

	public boolean isPrepared() {
		return _state == State.READY || _state == State.PLAYING;
	}

	/**
	 * True while playing, and while a play request waits for the player to be ready.
	 */
	public boolean isPlaying() {
		return _state == State.PLAYING || _playRequested;
	}

	public int getProgress() {
		if (isPrepared()) {
			// Outside READY and PLAYING, the last known position is returned; it survives
			// unprepare.
			_position = _mediaPlayer.getCurrentPosition();
		}
		return _position;
	}

	public int getDuration() {
		return isPrepared() ? _mediaPlayer.getDuration() : 0;
	}

	/**
	 * Moves to the given millisecond; with notifyProgress the progress listeners hear of it.
	 */
	public void seekTo(int milliseconds, boolean notifyProgress) {
		// Negative values become 0. Without a player, the position is kept and applied when the
		// player is ready.
		_position = Math.max(0, milliseconds);
		if (isPrepared()) {
			_mediaPlayer.seekTo(_position);
		}
		if (notifyProgress) {
			dispatchProgress(_position);
		}
	}

	public void prepare() {
		// Does nothing while a player exists or without a URI; a pending play request then stays
		// pending.
		if (_state != State.UNPREPARED || _dataUri == null) {
			return;
		}
		// Listeners run before the new player exists.
		_creatingMediaPlayerSignal.dispatch(this);
		_mediaPlayer = new MediaPlayer();
		// PREPARING is set before prepareAsync so a second prepare call is ignored.
		_state = State.PREPARING;
		_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onPlayerPrepared();
			}
		});
		_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onPlayerCompleted();
			}
		});
		_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onPlayerError(mp, what, extra);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			_mediaPlayer.setDataSource(getContext(), _dataUri);
			// Without a surface yet, surfaceCreated attaches the display later.
			if (_surfaceHolder != null) {
				_mediaPlayer.setDisplay(_surfaceHolder);
			}
			_mediaPlayer.prepareAsync();
		} catch (Exception e) {
			DpsLog.e(DpsLogCategory.VIDEO, e, "Cannot prepare video %s", _dataUri);
			// A synchronous failure takes the same path as an asynchronous error: release,
			// UNPREPARED, error listeners.
			onPlayerError(_mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void play() {
		// Set first so the request survives preparation; onPlayerPrepared starts playback.
		_playRequested = true;
		if (isPrepared()) {
			startPlayback();
		} else {
			prepare();
		}
	}

	public void pause() {
		_playRequested = false;
		if (_state == State.PLAYING) {
			_mediaPlayer.pause();
			// Kept so getProgress and a later prepare see the paused position.
			_position = _mediaPlayer.getCurrentPosition();
			_state = State.READY;
			removeCallbacks(_progressRunnable);
			dispatchPlayState(OnPlayStateChangeListener.Playing.NO);
		}
	}

	/**
	 * Releases the player; the position is kept for the next prepare.
	 */
	public void unprepare() {
		if (_mediaPlayer != null) {
			// Read before the state is reset below.
			boolean wasPlaying = _state == State.PLAYING;
			if (isPrepared()) {
				_position = _mediaPlayer.getCurrentPosition();
			}
			removeCallbacks(_progressRunnable);
			_mediaPlayer.release();
			_mediaPlayer = null;
			_state = State.UNPREPARED;
			if (wasPlaying) {
				dispatchPlayState(OnPlayStateChangeListener.Playing.NO);
			}
		}
	}

	/**
	 * Releases the player and drops a pending play request.
	 */
	public void close() {
		_playRequested = false;
		unprepare();
	}

	private void startPlayback() {
		_mediaPlayer.start();
		_state = State.PLAYING;
		post(_progressRunnable);
		dispatchPlayState(OnPlayStateChangeListener.Playing.YES);
	}

	private void onPlayerPrepared() {
		// Ignores a prepared callback after the player was released.
		if (_mediaPlayer == null) {
			return;
		}
		_state = State.READY;
		// Restores a position kept across unprepare or set by seekTo before the player was ready.
		if (_position > 0) {
			_mediaPlayer.seekTo(_position);
		}
		// Iterates over a copy so listeners may add or remove listeners; the same holds for the
		// other dispatches.
		for (OnReadyListener listener : new ArrayList<OnReadyListener>(_readyListeners)) {
			listener.onReady();
		}
		// A ready listener may already have started playback or closed the view, so the state is
		// checked again.
		if (_playRequested && _state == State.READY) {
			startPlayback();
		}
	}

	private void onPlayerCompleted() {
		// Completion ends the request, so isPlaying turns false.
		_playRequested = false;
		if (_state == State.PLAYING) {
			_state = State.READY;
			removeCallbacks(_progressRunnable);
			// Sends the final position once, as the periodic updates have stopped.
			dispatchProgress(getProgress());
			dispatchPlayState(OnPlayStateChangeListener.Playing.NO);
		}
		for (OnFinishedListener listener : new ArrayList<OnFinishedListener>(_finishedListeners)) {
			listener.onFinishedPlaying();
		}
	}

	private void onPlayerError(MediaPlayer mp, int what, int extra) {
		_playRequested = false;
		boolean wasPlaying = _state == State.PLAYING;
		removeCallbacks(_progressRunnable);
		if (_mediaPlayer != null) {
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		_state = State.UNPREPARED;
		if (wasPlaying) {
			dispatchPlayState(OnPlayStateChangeListener.Playing.NO);
		}
		for (OnErrorListener listener : new ArrayList<OnErrorListener>(_errorListeners)) {
			// The player is already released when error listeners run.
			listener.onError(mp, what, extra);
		}
	}

	private void dispatchProgress(int progress) {
		for (OnProgressListener listener : new ArrayList<OnProgressListener>(_progressListeners)) {
			listener.onProgress(progress);
		}
	}

	private void dispatchPlayState(OnPlayStateChangeListener.Playing playing) {
		for (OnPlayStateChangeListener listener : new ArrayList<OnPlayStateChangeListener>(_playStateListeners)) {
			listener.onPlayStateChange(playing);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (_size == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// resolveSize keeps the parent's limits: an exact size wins, and an at-most size caps
			// the requested one.
			setMeasuredDimension(resolveSize(_size.width, widthMeasureSpec), resolveSize(_size.height, heightMeasureSpec));
		}
	}

	//region SurfaceHolder.Callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so a player created later gets this surface.
		_surfaceHolder = holder;
		if (_mediaPlayer != null) {
			_mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		_surfaceHolder = null;
		if (_mediaPlayer != null) {
			// Detached so the player does not draw into a destroyed surface.
			_mediaPlayer.setDisplay(null);
		}
	}
	//endregion
}
