package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

/**
 * Information for a video overlay.
 */
public class VideoOverlay extends Overlay {
	/** The URI to the video. */
	public Uri uri;

	/** Whether to play the video in context. */
	public boolean playInContext = true;

	/** Whether to show the video controls by default. */
	public boolean showControlsByDefault = false;

	/**
	 * Whether video playback should start automatically, based on the value of
	 * {@link #autoStartDelay}.
	 */
	public boolean autoStart = false;
	
	/** The amount of delay to wait before automatically starting the video playback. */
	public int autoStartDelay = 0;
	
	/** Whether to hide the video when finished playing. */
	public boolean hideWhenFinishedPlaying = true;
	
	/** If false, video playback can only be stopped, not paused. */
	public boolean allowPause = true;

	/**
	 * playInContext, hideWhenFinishedPlaying and allowPause default to true, while autoStart and
	 * the controls default to off.
	 */
	public VideoOverlay(String id) {
		super(id);
	}
}
