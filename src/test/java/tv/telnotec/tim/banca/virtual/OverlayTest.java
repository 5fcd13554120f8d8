package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.content.MediaPlaybackManager;
import tv.telnotec.tim.banca.virtual.content.delegates.IPlayable;
import tv.telnotec.tim.banca.virtual.content.overlays.BackgroundAudioService;
import tv.telnotec.tim.banca.virtual.content.overlays.ButtonOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.CustomVideoView;
import tv.telnotec.tim.banca.virtual.content.overlays.FullscreenVideoActivity;
import tv.telnotec.tim.banca.virtual.content.overlays.StateView;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;

public class OverlayTest extends ReadingTestBase {

    /** The slide the slideshow shows. */
    private static int slide() {
        StateView shown = visible(StateView.class).get(0);
        return ((ViewGroup) shown.getParent()).indexOfChild(shown);
    }

    /**
     * A tap on the slideshow shows its next slide; its button's navto link opens the web
     * article, whose goto link goes on to the last one; an http link goes to the browser.
     */
    @Test
    public void overlaysAndLinksAct() throws Exception {
        installBrowser();
        FolioActivity reading = openReadingFolio();
        assertEquals(0, slide());
        tap(reading, "Slideshow");
        assertEquals(1, slide());
        // The slideshow's button for that slide shows itself selected.
        assertEquals(List.of(true), visible(ButtonOverlayView.class).stream()
                .filter(button -> button.getContentDescription() == null).map(ButtonOverlayView::isPressed).collect(Collectors.toList()));

        tap(reading, "Outside");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8765/out"), browser.getData());

        tap(reading, "Next article");
        assertEquals(1, articleInView());
        // The web page's link, as the web view hands it to its client.
        WebView page = visible(HtmlAssetView.class).get(0);
        // The article's scripts may not read other origins.
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "goto://FolioNavigation/lastArticle"));
        settle();
        assertEquals(2, articleInView());
    }

    /**
     * The video plays full screen; the audio goes on in the background, its service showing
     * a notification, after the reader is left.
     */
    @Test
    public void videoPlaysFullScreenAndAudioInTheBackground() throws Exception {
        File pages = new File(app.getFilesDir(), "reading/pages");
        for (String media : new String[]{"film.mp4", "song.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(pages, media))),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        FolioActivity reading = openReadingFolio();
        swipe(reading, 280, 250, 40, 250);

        tap(reading, "Film");
        FullscreenVideoActivity video = (FullscreenVideoActivity) followStart();
        settle();
        CustomVideoView player = video.findViewById(R.id.fullscreen_video_video_view);
        assertEquals(CustomVideoView.State.PLAYING, player.getState());
        video.finish();
        settle();

        tap(reading, "Song");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("UPDATE_BACKGROUND_AUDIO_NOTIFICATION", start.getAction());
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        TextView track = notification.contentView.apply(app, null).findViewById(R.id.status_bar_track_name);
        assertEquals("Two pages", track.getText().toString());
        reading.finish();
        settle();
        assertEquals(IPlayable.PlayState.PLAYING, get(MediaPlaybackManager.class).getBackgroundAudioPlayable().getPlayDelegate().getPlayState());
    }
}
