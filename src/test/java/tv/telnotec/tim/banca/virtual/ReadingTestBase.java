package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;

/**
 * The reading tests' folio, src/test/resources/viewer/reading ("Sample 3"): a horizontal article
 * of two raster pages ("pages": a button to the web article, an in-app and an outside link, a
 * slideshow, and on its second page a fullscreen video and a background audio), a trusted web
 * article ("web") and a PDF page ("print"). The media files are not there: the device's player
 * is told what they hold. And a finger on the screen, which Robolectric draws as a device does.
 */
public abstract class ReadingTestBase extends ViewerTestBase {

    /** Copies the reading folio into the folder, as its sub-folder "reading". */
    protected static File copyReadingFolio(File folder) throws Exception {
        // new File(URI) takes only file: URIs, so the resource has to be a plain folder on the
        // test classpath, not an entry in a jar.
        Path sample = new File(ReadingTestBase.class.getResource("/viewer/reading").toURI()).toPath();
        File copy = new File(folder, "reading");
        try (Stream<Path> files = Files.walk(sample)) {
            // Files.walk gives each folder before what it holds, so every folder is created
            // (Files.copy of a folder makes an empty one) before its files arrive.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Without REPLACE_EXISTING this throws if the target exists, so a second copy into
                // the same folder in one test fails.
                Files.copy(file, copy.toPath().resolve(sample.relativize(file).toString()));
            }
        }
        return copy;
    }

    /** The reading folio opened from a local folder over the library, as the code opens one. */
    protected FolioActivity openReadingFolio() throws Exception {
        // The copy goes under the app's own files folder; a folder where "reading" is already
        // there fails the copy.
        File folder = copyReadingFolio(app.getFilesDir());
        openLibrary();
        get(FolioOpenController.class).openFolio(folder);
        // The controller only asks for the activity; followStart creates it, and gives null when
        // nothing was started.
        return awaitFolio((FolioActivity) followStart());
    }

    /** The activity, once every article of its folio has read its Folio.xml. */
    protected FolioActivity awaitFolio(FolioActivity activity) throws InterruptedException {
        // This fails after ten seconds if some article never reads its Folio.xml.
        await(() -> folio().getArticles().stream().allMatch(Article::isArticleManifestLoaded));
        // Once the manifests are in, the pages still need frames to lay out and draw.
        settle();
        return activity;
    }

    protected Folio folio() {
        return get(FolioViewModel.class).getCurrentFolio();
    }

    /** The index of the article in view. */
    protected int articleInView() {
        return folio().getScrollPosition().getFocusIndex();
    }

    /** A browser is installed: it takes the http links the device is asked to view. */
    protected void installBrowser() {
        // The names are only a label: the intent resolves through the filter added to this
        // component.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit starts resolve only against filters carrying CATEGORY_DEFAULT; without it no
        // activity takes the link.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only http: an https link finds no activity.
        filter.addDataScheme("http");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            // The checked exception rises only for a component the package manager lacks, and the
            // line above adds it.
            throw new IllegalStateException(e);
        }
    }

    /** A finger moves across the screen from one point to another, then lifts. */
    protected static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        // Every event of the gesture carries the same down time.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Five moves, each a fifth further: from x 300 to x 50 they land on 250, 200, 150, 100 and
        // 50.
        for (int step = 1; step <= 5; step++) {
            // The events get rising times, so the gesture has a speed and a direction.
            SystemClock.sleep(10);
            touch(activity, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5);
        }
        touch(activity, down, MotionEvent.ACTION_UP, toX, toY);
        settle();
    }

    /** A finger taps the screen at that point. */
    protected static void tap(Activity activity, float x, float y) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        // Up follows down with no move between, so it counts as a tap, not a scroll.
        touch(activity, down, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** A finger taps the middle of the visible view that shows or is described by this text. */
    protected static void tap(Activity activity, String text) throws InterruptedException {
        for (View view : visible(View.class)) {
            // A view without a description gives "null" here.
            if (text.equals(String.valueOf(view.getContentDescription()))
                    || view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                // The middle on screen: a view at (10, 40) of 100 by 20 is tapped at (60, 50).
                tap(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                // The first match wins, in window order: the activity's views before its dialogs'.
                return;
            }
        }
        fail("nothing on the screen shows " + text + ": " + screen());
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        // Meta state 0: no key held. The event comes from Android's pool and goes back to it after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lets half a second pass, the screen drawn on each frame as a device draws it (Robolectric
     * draws nothing itself), for animations and the tap timeout to run out.
     */
    protected static void settle() throws InterruptedException {
        // The end is measured on the looper's clock, which await moves on 20 ms a round: about 25
        // frames.
        long end = SystemClock.uptimeMillis() + 500;
        // What is drawn is thrown away; the canvas only makes the views run their draw pass.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        await(() -> {
            windows().forEach(window -> window.draw(screen));
            return SystemClock.uptimeMillis() >= end;
        });
    }
}
