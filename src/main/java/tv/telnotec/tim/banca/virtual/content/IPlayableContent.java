/*
 * Content that exposes a delegate for controlling playback.
 */
package tv.telnotec.tim.banca.virtual.content;

import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;

public interface IPlayableContent {
    IPlayable getPlayDelegate();
}
