package tv.telnotec.tim.banca.virtual.analytics.overlays;

import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * Tracker for video overlays
 *
 */
public class VideoOverlayTracker extends OverlayTracker {

    /**
     * Starts true so the first trackVideoStart is sent.
     */
    private boolean _shouldSendVideoStart = true;

    public VideoOverlayTracker(Overlay overlayModel, Article article) {
        super(overlayModel, article, OverlayType.VIDEO);
    }

    public void trackVideoStart(int position, int duration) {
        // Track overlay start event only once for Videos
        // We need to make sure that the video is beginning and not resuming before we track
        // the start event of the video.
        // This will be guaranteed by skipping subsequent tracks of video start events.
        if (_shouldSendVideoStart) {
            // Cleared before sending so every later call, such as a resume, is skipped until
            // trackVideoStop resets it.
            _shouldSendVideoStart = false;
            _trackerService.trackFolioVideoOverlayStarted(_overlayName, _stackIndex, _screenIndex, position, duration);
        }
    }

    public void trackVideoStop(int position) {
        // The next invocation of trackVideoStart would be the actual start of a video.
        // This also avoids tracking a video start when it's only resuming after a pause.
        _shouldSendVideoStart = true;
        _trackerService.trackFolioVideoOverlayStopped(_overlayName, _stackIndex, _screenIndex, position);
    }

    public void trackVideoPause(int position) {
        _trackerService.trackFolioVideoOverlayPaused(_overlayName, _stackIndex, _screenIndex, position);
    }

    public void trackVideoResume(int position) {
        _trackerService.trackFolioVideoOverlayResumed(_overlayName, _stackIndex, _screenIndex, position);
    }
}
