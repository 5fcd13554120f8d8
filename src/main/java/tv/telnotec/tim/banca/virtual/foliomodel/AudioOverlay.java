/*
 * Holds audio overlay data: a source URI, auto-start with a delay defaulting to zero, a
 * background-play flag, and play and pause asset lists per orientation, null until set.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

import java.util.List;

public class AudioOverlay extends Overlay
{
    public Uri uri;
    public boolean autoStart = false;
    public int autoStartDelay = 0;
    public boolean continuePlayingInBackground = false;

    public List<Asset> portraitPlayAssets;
    public List<Asset> portraitPauseAssets;
    public List<Asset> landscapePlayAssets;
    public List<Asset> landscapePauseAssets;

    public AudioOverlay(String id)
    {
        super(id);
    }
}
