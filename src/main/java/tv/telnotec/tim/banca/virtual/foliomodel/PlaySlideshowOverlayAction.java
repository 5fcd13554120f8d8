/*
 * Slideshow action settings: a 2000 ms delay, no stop at the end, forward direction, no toggle and
 * zero transition time.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class PlaySlideshowOverlayAction extends OverlayAction
{
    public boolean stopAtEnd = false;
    public int delayInMs = 2000;
    public boolean reverseDirection = false;
    public boolean toggle = false;
    public int stateTransitionDurationInMs = 0;
}
