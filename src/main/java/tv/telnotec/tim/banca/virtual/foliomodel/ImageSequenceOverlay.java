/*
 * Holds image sequence overlay data with frame lists per orientation. Circular view, swipe and tap
 * are on by default, playback runs at 16 frames per second with loopCount 0, and auto-start,
 * stopping at the last frame and reversed order are off.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import java.util.List;

public class ImageSequenceOverlay extends Overlay
{
    public List<Asset> portraitAssets;
    public List<Asset> landscapeAssets;
    public boolean circularViewEnabled = true;
    public boolean swipeEnabled = true;
    public boolean tapEnabled = true;
    public float framesPerSecond = 16;
    public boolean autoStart = false;
    public int autoStartDelay = 0;
    public int loopCount = 0;
    public boolean autoPlayStopAtLast = false;
    public boolean reverseImageOrder = false;

    public ImageSequenceOverlay(String id)
    {
        super(id);
    }
}
