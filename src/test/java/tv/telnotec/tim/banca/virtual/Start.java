package tv.telnotec.tim.banca.virtual;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.ad.AdServer;
import standin.location.LocationServer;
import tv.telnotec.tim.banca.virtual.library.CoverView;

/**
 * The app's start under Robolectric, its host here (README, "Start the app"): the stand-in
 * servers on the ports the settings name (the viewer's of ViewerTestBase, the ad SDK's on 8380,
 * the location SDK's on 8085), then the app as Android starts it, MainApplication and the
 * launcher LibraryActivity; it prints what the screen shows and saves it to target/screen.png.
 * Not one of the tests (surefire runs it only when named): mvn -B -q test -Dtest=Start
 */
public class Start extends ViewerTestBase {
    private static AdServer adServer;
    private static LocationServer locationServer;

    @BeforeClass
    public static void startSdkServers() throws Exception {
        File adData = new File(Start.class.getResource("/standin/ads.json").toURI());
        // 8380 is the port the app's settings name for the ad SDK; ads.json's folder is handed
        // over with it.
        adServer = new AdServer(8380, adData, adData.getParentFile()).start();
        // A relative path: it resolves against the working folder, so this runs from the project
        // root.
        locationServer = new LocationServer(new File("stubs/standin/location/data.json"), 8085);
    }

    @AfterClass
    public static void stopSdkServers() {
        adServer.stop();
        locationServer.stop();
    }

    @Test
    public void start() throws Exception {
        LibraryActivity library = openLibrary();
        try {
            // Covers come from the server; await gives them ten seconds.
            await(() -> visible(CoverView.class).stream()
                    .allMatch(cover -> ((ImageView) cover.findViewById(R.id.cover_image)).getDrawable() != null));
        } catch (AssertionError coversNotThere) {
            System.out.println("(not every cover arrived)");
        }

        System.out.println("The screen shows:");
        for (String text : screen()) {
            System.out.println("  " + text);
        }

        // The windows drawn one over the other, the dialogs in the middle, as the device shows them.
        View window = library.getWindow().getDecorView();
        // The shot has the size of the activity's window.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View root : windows()) {
            // save and restore keep each window's offset to that window.
            canvas.save();
            // Centred: a dialog 280 by 200 over a window 320 by 470 is drawn at (20, 135); the
            // activity's own window at (0, 0).
            canvas.translate((window.getWidth() - root.getWidth()) / 2f, (window.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // Relative to the working folder; FileOutputStream fails if target does not exist yet.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality figure is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Folios served from " + folios + "; the account the sign-in stand-in takes: " + EMAIL + " / " + PASSWORD);
    }
}
