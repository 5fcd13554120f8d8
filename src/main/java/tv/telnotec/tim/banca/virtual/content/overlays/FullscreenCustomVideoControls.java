package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video controls of FullscreenVideoActivity: the same bar as the inline controls, whose
 * fullscreen button the activity sets to "shrink" and uses to leave full screen.
 */
public class FullscreenCustomVideoControls extends CustomVideoControls {
	/**
	 * Layout inflation calls this (Context, AttributeSet) constructor.
	 */
	public FullscreenCustomVideoControls(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
