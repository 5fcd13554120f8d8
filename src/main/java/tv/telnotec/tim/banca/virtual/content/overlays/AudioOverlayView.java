/*
 * Draws an audio overlay as a frame-by-frame image that follows playback progress, and starts or
 * pauses the audio when it is tapped. The constructor attaches to a matching AudioPlayable that
 * the MediaPlaybackManager already holds, or creates a new one. It also builds a lifecycle
 * delegate whose near, in-view, far and outside callbacks switch progress updates on and off.
 * While updates are on, the progress listener picks a frame and hands it to a background decode.
 * onDraw then swaps the decoded bitmap in. Three BitmapFactory.Options slots (current, next, swap)
 * are shared between the decode thread, the progress callbacks and onDraw, all under _swapLock.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IPlayableContent;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IOverlayActionTarget;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.AudioOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.MediaUtils;
import tv.telnotec.tim.banca.virtual.utils.UiUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class AudioOverlayView extends View implements ITrackableOverlay, IPlayableContent, IOverlayView, IOverlayActionTarget, HasOnDoubleTapListener, HasOnGestureListener
{
	/**
	 * Holds the latest progress values that arrived while a frame swap was still pending, so
	 * onDraw can replay them after the swap; only the most recent values are kept.
	 */
	private class PendingProgressUpdate
	{
		public boolean isPlaying;
		public int currentProgress;
		public int maxProgress;
	}

	public AudioOverlayView(Context context, Article article, AudioOverlay audioOverlay, Orientation orientation, OverlayBindingActionService bindingService, BackgroundExecutor executor, ActivityLifecycleService activityLifecycle, ThreadUtils threadUtils, MediaUtils mediaUtils, MediaPlaybackManager mediaPlaybackManager, tv.telnotec.tim.banca.virtual.image.BitmapFactory bitmapFactory, BitmapUtils bitmapUtils, SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_overlay = audioOverlay;
		_threadUtils = threadUtils;
		_bitmapFactory = bitmapFactory;

		_executor = executor;
		// expose the overlay's description for automation
		this.setContentDescription(_overlay.contentDescriptionForAutomation);

		// Only LANDSCAPE and PORTRAIT pick frame lists; any other orientation fails the
		// constructor.
		switch (orientation)
		{
			case LANDSCAPE:
			{
				_playAssets = _overlay.landscapePlayAssets;
				_pauseAssets = _overlay.landscapePauseAssets;
				break;
			}
			case PORTRAIT:
			{
				_playAssets = _overlay.portraitPlayAssets;
				_pauseAssets = _overlay.portraitPauseAssets;
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unsupported orientation " + orientation + " for overlay " + _overlay.id);
			}
		}

		// Sized from the first pause asset's dimension. For example, with three pause assets at
		// 100x100 the estimate is 2 × the estimated bytes of one 100x100 bitmap, because the count
		// is capped at two. With no pause assets, or no dimension, it stays 0.
		int localMemoryEstimate = 0;
		if(_pauseAssets != null && !_pauseAssets.isEmpty())
		{
			Dimension dimension = _pauseAssets.get(0).size;

			if(dimension != null)
			{
				// Reserve room for up to two frames at once
				int maxAllocations = Math.min(_pauseAssets.size(), 2);

				localMemoryEstimate = maxAllocations * bitmapUtils.getEstimatedBitmapSizeInBytes(dimension.width, dimension.height);
			}
		}
		_memoryEstimate = localMemoryEstimate;

		// Reuses playback the manager already owns when both the article id and the overlay id
		// match. Background-capable overlays look at the background playable, and others look at
		// the current focus content. A view rebuilt for the same overlay therefore attaches to the
		// existing playback state.
		if(_overlay.continuePlayingInBackground)
		{
			AudioPlayable potentialAudioPlayable = mediaPlaybackManager.getBackgroundAudioPlayable();
			if(potentialAudioPlayable != null && potentialAudioPlayable.getArticle().getId().equals(_article.getId()) && potentialAudioPlayable.getAudioOverlay().id.equals(_overlay.id))
			{
				_audioPlayable = potentialAudioPlayable;
			}
		}
		else
		{
			IPlayableContent potentialContent = mediaPlaybackManager.getFocusContent();
			if(potentialContent instanceof AudioPlayable && ((AudioPlayable) potentialContent).getArticle().getId().equals(_article.getId()) && ((AudioPlayable) potentialContent).getAudioOverlay().id.equals(_overlay.id))
			{
				_audioPlayable = (AudioPlayable) potentialContent;
			}
		}

		// No match was found, so a fresh playable is built with its own tracker and the
		// pause-frame count (0 when there are no pause assets).
		if(_audioPlayable == null)
		{
			// pass along the analytic instance to our delegate.
			OverlayTracker tracker = new OverlayTracker(audioOverlay, article, OverlayType.AUDIO);

			_audioPlayable = new AudioPlayable(_article, _overlay, _pauseAssets == null ? 0 : _pauseAssets.size(), tracker, threadUtils, mediaUtils, mediaPlaybackManager);
		}

		// Wraps the shared overlay lifecycle, passing the autoStart settings through. It adds
		// progress-update toggling, stops playback on unfocus, and reports FULL readiness at all
		// times.
		_lifecycle = new OverlayLifecycleDelegate(this, bindingService, _overlay.autoStart, _overlay.autoStartDelay, executor, activityLifecycle, signalFactory)
		{
			@Override
			public void onInView()
			{
				super.onInView();
				enableProgressUpdates(true);
			}

			@Override
			public void onNear(int distance, WindowLocation location)
			{
				super.onNear(distance, location);
				enableProgressUpdates(true);
			}

			// Far, outside and exit-far all turn frame updates off, which also recycles the held
			// bitmaps.
			@Override
			public void onFar(int distance, WindowLocation location)
			{
				super.onFar(distance, location);
				enableProgressUpdates(false);
			}

			@Override
			public void onOutside()
			{
				super.onOutside();
				enableProgressUpdates(false);
			}

			@Override
			public void onExitFar()
			{
				super.onExitFar();
				enableProgressUpdates(false);
			}

			@Override
			public void onUnfocus()
			{
				super.onUnfocus();

				// Stop the audio when unfocused unless it continues in the background
				if(!_overlay.continuePlayingInBackground)
				{
					_audioPlayable.getPlayDelegate().reset();
					_audioPlayable.getPlayDelegate().release();
				}
			}

			// Auto-start only begins playback when progress is at or below zero. Audio that
			// already has progress, for example a reused playable, is left as it is.
			@Override
			public void onAutoStart()
			{
				super.onAutoStart();

				if(_audioPlayable.getProgress() <= 0)
				{
					// Tracking and play are run on the UI thread, posting when the callback
					// arrives on another thread.
					if(!_threadUtils.isMainThread())
					{
						_threadUtils.postOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								_audioPlayable.getTracker().trackStart(true);
								_audioPlayable.getPlayDelegate().play();
							}
						}, 0L, false);
					}
					else
					{
						_audioPlayable.getTracker().trackStart(true);
						_audioPlayable.getPlayDelegate().play();
					}
				}
			}

			@Override
			public IContentLifecycle.ReadyState getReadyState()
			{
				return IContentLifecycle.ReadyState.FULL;
			}

			@Override
			public boolean addVisibilityBlocker(Object blocker)
			{
				// Audio overlays shouldn't autohide if they're actively playing
				if(_audioPlayable.getPlayDelegate().getPlayState() != IPlayable.PlayState.PLAYING)
				{
					return super.addVisibilityBlocker(blocker);
				}

				// While playing, the blocker is not registered and false is returned, so the
				// overlay stays visible.
				return false;
			}
		};

		_gestureListener = new OnGestureListener.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent event)
			{
				// Only claim the touch while in view
				return _lifecycle.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event)
			{
				if(_lifecycle.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW)
				{
					// A tap counts as a manual start before the play state is toggled.
					_lifecycle.manuallyStart();

					IPlayable playDelegate = _audioPlayable.getPlayDelegate();
					switch(playDelegate.getPlayState())
					{
						// PAUSED and RESET both resume or begin playback, and PLAYING pauses. Any
						// other state throws.
						case PAUSED:
						case RESET:
						{
							DpsLog.d(DpsLogCategory.AUDIO, "onSingleTapConfirmed: playing audio overlay %s", _overlay.id);
							playDelegate.play();
							break;
						}
						case PLAYING:
						{
							DpsLog.d(DpsLogCategory.AUDIO, "onSingleTapConfirmed: pausing audio overlay %s", _overlay.id);
							playDelegate.pause();
							break;
						}
						default:
						{
							throw new IllegalStateException("Unhandled play state: " + playDelegate.getPlayState());
						}
					}

					// The tap toggled playback
					return true;
				}

				// Turns out we don't respond to the touch
				return false;
			}
		};
	}

	/**
	 * Is idempotent: the flag guards both directions, so repeated near/in-view calls or repeated
	 * far/outside calls do nothing after the first. Turning updates off detaches the listener,
	 * drops the pending and current assets, and recycles every bitmap held in the three option
	 * slots under the swap lock.
	 */
	private void enableProgressUpdates(boolean enable)
	{
		if(enable)
		{
			if(!_progressUpdatesEnabled)
			{
				_progressUpdatesEnabled = true;
				// While updates are on, this view stops blocking visibility. Turning them off
				// registers it as a blocker again.
				_lifecycle.removeVisibilityBlocker(this);

				// There is no reasonable fallback without frames.
				if((_playAssets != null && _playAssets.size() > 0) || (_pauseAssets != null && _pauseAssets.size() > 0))
				{
					// Without any play or pause frames the listener is never attached, so no
					// decodes are scheduled and nothing is drawn.
					_audioPlayable.setProgressListener(_progressListener);
				}
			}
		}
		else
		{
			if(_progressUpdatesEnabled)
			{
				_progressUpdatesEnabled = false;
				_lifecycle.addVisibilityBlocker(this);

				_audioPlayable.setProgressListener(null);

				// Clearing _nextAsset under the lock makes an in-flight or queued decode stop
				// early or recycle its result instead of publishing it.
				synchronized(_swapLock)
				{
					_nextAsset = null;
					if(_nextOptions != null && _nextOptions.inBitmap != null)
					{
						_nextOptions.inBitmap.recycle();
						_nextOptions = null;
					}
					_nextOptions = null;
					_currentAsset = null;
					if(_currentOptions != null && _currentOptions.inBitmap != null)
					{
						_currentOptions.inBitmap.recycle();
						_currentOptions = null;
					}
					_currentOptions = null;
					if(_swapOptions != null && _swapOptions.inBitmap != null)
					{
						_swapOptions.inBitmap.recycle();
						_swapOptions = null;
					}
				}
			}
		}
	}

	//
	//	IOverlayView
	//
	@Override
	public IContentLifecycle getLifecycleDelegate()
	{
		return _lifecycle;
	}

	@Override
	public IPlayable getPlayDelegate()
	{
		return _audioPlayable.getPlayDelegate();
	}

	@Override
	public OverlayTracker getTracker()
	{
		return _audioPlayable.getTracker();
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public boolean setLayerType(int layerType)
	{
		return false;
	}

	/**
	 * Reports memory only for IN_VIEW and NEAR, the states in which the lifecycle callbacks enable
	 * frame decoding; every other state reports 0.
	 */
	@Override
	public int getMemoryEstimate(IContentLifecycle.LifecycleState state)
	{
		switch (state)
		{
			case IN_VIEW:
			case NEAR:
			{
				return _memoryEstimate;
			}
			default:
				return 0;
		}
	}

	@Override
	public Overlay getData()
	{
		return _overlay;
	}

	//
	//	Interface: IOverlayActionTarget
	//
	@Override
	public Article getArticle()
	{
		return _article;
	}

	//
	//	Interface: HasOnGestureListener
	//
	@Override
	public GestureDetector.OnDoubleTapListener getOnDoubleTapListener()
	{
		return _gestureListener;
	}

	@Override
	public OnGestureListener getOnGestureListener()
	{
		return _gestureListener;
	}

	/**
	 * Runs the action on the UI thread and then calls done() on the delegate after the playable
	 * has handled it.
	 */
	@Override
	public void executeAction(final OverlayAction action, final IOverlayActionTarget.ExecutionDelegate executionDelegate, final OnEventOverlayBinding.Type triggeringEventType)
	{
		_threadUtils.postOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_audioPlayable.executeAction(action, executionDelegate, triggeringEventType);
				executionDelegate.done();
			}
		}, 0L, false);
	}

	//
	//	View
	//
	@Override
	public void onDraw(Canvas canvas)
	{
		// Rotates the buffers when a decoded frame is waiting: next becomes current, the old
		// current becomes the swap slot for the decoder to reuse, and the next slot is cleared.
		// Otherwise the current bitmap is redrawn.
		Bitmap bitmap = null;
		synchronized(_swapLock)
		{
			if(_nextOptions != null)
			{
				bitmap = _nextOptions.inBitmap;
				_swapOptions = _currentOptions;
				_currentOptions = _nextOptions;
				_currentAsset = _nextAsset;
				_nextOptions = null;
				_nextAsset = null;

				// With the next slot now empty, the replayed progress is no longer deferred. It
				// can choose and schedule the following frame, and the listener clears the pending
				// record.
				if(_pendingProgressUpdate != null)
				{
					_progressListener.onProgress(_pendingProgressUpdate.isPlaying, _pendingProgressUpdate.currentProgress, _pendingProgressUpdate.maxProgress);
				}
			}
			else if(_currentOptions != null && _currentOptions.inBitmap != null)
			{
				bitmap = _currentOptions.inBitmap;
			}

			// Scales to fit while keeping the aspect ratio, then centres the result. For example,
			// a 200x100 view and a 100x100 bitmap give xScale 2 and yScale 1. The scale is
			// therefore 1, the bitmap is drawn at 100x100, and the offsets are left 50 and top 0.
			// Nothing is drawn while updates are off.
			if(bitmap != null && _progressUpdatesEnabled)
			{
				float xScale = (float) getMeasuredWidth() / bitmap.getWidth();
				float yScale = (float) getMeasuredHeight() / bitmap.getHeight();

				float scale = Math.min(xScale, yScale);

				// Fit the bitmap into the view, centered
				int scaledWidth = Math.round(bitmap.getWidth() * scale);
				int scaledHeight = Math.round(bitmap.getHeight() * scale);
				int left = Math.round((this.getMeasuredWidth() - scaledWidth) / 2);
				int top = Math.round((this.getMeasuredHeight() - scaledHeight) / 2);

				_canvasRect.set(left, top, left + scaledWidth, top + scaledHeight);

				canvas.drawBitmap(bitmap, null, _canvasRect, null);
			}
		}
	}

	private final Runnable _decodeRunnable = new Runnable()
	{
		// run() synchronizes on the runnable itself, so repeated executor submissions decode one
		// at a time. The shared slots are read and written only under _swapLock, and the decode
		// happens outside it.
		@Override
		synchronized public void run()
		{
			Asset nextAsset;
			BitmapFactory.Options reusableOptions;
			synchronized(_swapLock)
			{
				nextAsset = _nextAsset;
				if(nextAsset == null)
				{
					// Returns when the pending asset was cleared, for example by turning updates
					// off before the decode started.
					return;
				}
				// Takes ownership of the swap slot so the decoder can be given the previous
				// frame's options.
				reusableOptions = _swapOptions;
				_swapOptions = null;
			}

			// Decode without the shared bitmap pool.
			BitmapFactory.Options nextOptions = _bitmapFactory.decodeAssetWithoutBitmapPool(_article, _overlay, _lifecycle.getLifecycleState(), nextAsset, reusableOptions);

			synchronized(_swapLock)
			{
				// If updates were switched off during the decode, the new bitmap is recycled
				// instead of published.
				if(_progressUpdatesEnabled)
				{
					_nextOptions = nextOptions;
					UiUtils.postInvalidateWithCompatibility(AudioOverlayView.this);
				}
				else if(nextOptions.inBitmap != null)
				{
					nextOptions.inBitmap.recycle();
				}
			}
		}
	};

	/**
	 * Maps playback progress to a frame and schedules its decode. onDraw also calls it to replay
	 * deferred progress.
	 */
	private final AudioPlayable.ProgressListener _progressListener = new AudioPlayable.ProgressListener()
	{
		@Override
		public void onProgress(boolean isPlaying, int currentProgress, int maxProgress)
		{
			synchronized(_swapLock)
			{
				// Defer the update while a swap is pending
				if(_nextAsset != null || _nextOptions != null)
				{
					// Overwrites any earlier deferred values, so only the newest progress survives
					// until the swap.
					if(_pendingProgressUpdate == null)
					{
						_pendingProgressUpdate = new PendingProgressUpdate();
					}

					_pendingProgressUpdate.isPlaying = isPlaying;
					_pendingProgressUpdate.currentProgress = currentProgress;
					_pendingProgressUpdate.maxProgress = maxProgress;
					return;
				}
				else
				{
					_pendingProgressUpdate = null;
				}

				List<Asset> assets;
				// Pause assets are used once playback is running with non-zero progress. Play
				// assets are used when stopped or at position 0.
				if(isPlaying && currentProgress != 0)
				{
					assets = _pauseAssets;
				}
				else
				{
					assets = _playAssets;
				}

				if(assets != null && !assets.isEmpty())
				{
					float index;
					// The frame index is the progress fraction times the frame count, clamped to
					// the list. For example, 30 of 120 with 4 frames gives 0.25 × 4 = 1 and frame
					// 1. 120 of 120 gives 4, which is clamped to 3. A max of 0 or less gives frame
					// 0.
					if(maxProgress <= 0)
					{
						index = 0;
					}
					else
					{
						index = currentProgress / (float) maxProgress;
					}

					index *= assets.size();

					int roundedIndex = Math.min(assets.size() - 1, (int) index);

					Asset nextAsset = assets.get(Math.max(0, roundedIndex));
					if(nextAsset != null)
					{
						// Skips scheduling when the frame is already current or already waiting to
						// decode, which avoids redundant decodes on every progress tick.
						if(nextAsset != _nextAsset && nextAsset != _currentAsset)
						{
							_nextAsset = nextAsset;
							_executor.execute(_decodeRunnable);
							DpsLog.v(DpsLogCategory.AUDIO, "Updating progress asset. isPlaying=%b, progress=%d/%d, nextAsset=%s", isPlaying, currentProgress, maxProgress, _nextAsset.uri);
						}
					}
				}
			}
		}
	};

	private final Article _article;
	/**
	 * The three option slots hold the displayed bitmap (current), a decoded bitmap waiting for
	 * onDraw (next), and the previous frame handed to the next decode (swap). Each is accessed
	 * only under _swapLock.
	 */
	private BitmapFactory.Options _currentOptions = null;
	private Asset _currentAsset = null;
	private BitmapFactory.Options _nextOptions = null;
	private Asset _nextAsset = null;
	private BitmapFactory.Options _swapOptions = null;
	private final Object _swapLock = new Object();
	private final Rect _canvasRect = new Rect();

	private PendingProgressUpdate _pendingProgressUpdate = null;

	private final ThreadUtils _threadUtils;

	private AudioPlayable _audioPlayable = null;

	private final AudioOverlay _overlay;
	private final OverlayLifecycleDelegate _lifecycle;
	private final tv.telnotec.tim.banca.virtual.image.BitmapFactory _bitmapFactory;
	private final BackgroundExecutor _executor;
	private final List<Asset> _playAssets;
	private final List<Asset> _pauseAssets;
	private final int _memoryEstimate;

	private final OnGestureListener.SimpleOnGestureListener _gestureListener;

	/**
	 * Gates drawing, decoding and publication. It is set only through enableProgressUpdates from
	 * lifecycle callbacks.
	 */
	private boolean _progressUpdatesEnabled = false;
}
