/*
 * Keeps the play state and volume for one playable content item and tells a single listener of
 * each state change, passing that content and the new state. The transitions form a small state
 * machine. Play moves RESET or PAUSED to PLAYING, pause moves only PLAYING to PAUSED, and reset
 * returns any other state to RESET. Each call returns whether the state changed, and the listener
 * is notified only then.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import tv.telnotec.tim.banca.virtual.content.IPlayableContent;

public class ContentPlayDelegate implements IPlayable {
    // General
    private PlayState _state = PlayState.RESET;

    /**
     * Starts at full volume.
     */
    private float _volume = 1;

    // Signals
    private OnPlayStateChangedListener _listener;

    /**
     * Passed to the listener so it knows which content changed; the delegate never calls it
     * itself.
     */
    private final IPlayableContent _playable;

    // ---------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------------------------------------------------

    public ContentPlayDelegate(IPlayableContent content) {
        _playable = content;
    }


    // ---------------------------------------------------------------------------------------------------
    // IPLAYABLE METHODS
    // ---------------------------------------------------------------------------------------------------

    @Override
    public boolean play() {
        boolean stateChanged = false;
        // Calling play while already PLAYING returns false and notifies no one; from PAUSED or
        // RESET it switches to PLAYING, then notifies.
        if (_state != PlayState.PLAYING) {
            stateChanged = true;
            _state = PlayState.PLAYING;
            // The listener is optional; with none set, transitions still happen.
            if(_listener != null) {
                _listener.onPlayStateChange(_playable, PlayState.PLAYING);
            }
        }
        return stateChanged;
    }

    @Override
    public boolean pause() {
        boolean stateChanged = false;
        // Pausing from RESET or PAUSED does nothing and returns false.
        if (_state == PlayState.PLAYING) {
            stateChanged = true;
            _state = PlayState.PAUSED;
            if(_listener != null) {
                _listener.onPlayStateChange(_playable, PlayState.PAUSED);
            }
        }
        return stateChanged;
    }

    @Override
    public void release() {
        if (_state == PlayState.PLAYING) {
        }
    }

    @Override
    public boolean reset() {
        boolean stateChanged = false;
        if (_state != PlayState.RESET) {
            stateChanged = true;
            _state = PlayState.RESET;
            if (_listener != null) {
                _listener.onPlayStateChange(_playable, PlayState.RESET);
            }
        }
        return stateChanged;
    }

    @Override
    public PlayState getPlayState() {
        return _state;
    }

    @Override
    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        // Replaces any earlier listener, and passing null stops notifications.
        this._listener = listener;
    }

    // Changes the stored volume; values must lie between 0 and 1 inclusive.
    @Override
    public boolean changeVolume(float volume) {
        boolean volumeChanged = false;
        // Values outside 0 to 1 throw before any comparison. For example, 1.5 throws, while 0.5
        // returns false when 0.5 is already stored, because the comparison is exact.
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Volume must fall within the range of 0 and 1 inclusive.");
        } else if (_volume != volume) {
            volumeChanged = true;
            _volume = volume;
        }
        return volumeChanged;
    }

    // Gets the stored volume.
    @Override
    public float getVolume() {
        return _volume;
    }
}
