/*
 * Contract for controlling playback of a content item: play, pause, reset and release, a volume
 * setting, and one listener told of each play state change along with the content that changed.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import tv.telnotec.tim.banca.virtual.content.IPlayableContent;

public interface IPlayable {
    public enum PlayState {
        RESET, PLAYING, PAUSED
    }

    public static interface OnPlayStateChangedListener {
        public void onPlayStateChange(IPlayableContent playable, PlayState state);
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener);

    public boolean play();

    public boolean pause();

    public void release();

    public boolean reset();

    public PlayState getPlayState();

    public boolean changeVolume(float volume);

    public float getVolume();
}
