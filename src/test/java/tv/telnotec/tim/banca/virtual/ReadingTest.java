package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListView;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity;

public class ReadingTest extends ReadingTestBase {

    /**
     * An issue downloaded from the library opens for reading; swipes turn its pages and
     * articles, the table of contents jumps to an article, a tap shows or hides the HUD.
     */
    @Test
    public void anIssueDownloadedFromTheLibraryReads() throws Exception {
        // With the two samples gone, the library lists only the reading folio, so its Download is
        // the one clicked.
        delete(new File(folios, "free"));
        delete(new File(folios, "paid"));
        copyReadingFolio(folios);
        openLibrary();
        click("Download");
        // The download runs in the background; its button reads Read once it is done.
        await(() -> screen().contains("Read"));
        click("Read");
        FolioActivity reading = awaitFolio((FolioActivity) followStart());
        assertEquals("Banca Virtual", reading.getActionBar().getTitle());
        assertEquals("Sample 3", reading.getActionBar().getSubtitle());

        // A tap toggles the HUD, so the check compares with whatever it was before.
        boolean hud = reading.getActionBar().isShowing();
        tap(reading, 160, 300);
        assertNotEquals(hud, reading.getActionBar().isShowing());

        // The first swipe turns a page inside article 0 (focus index 1); the second goes on to
        // article 1.
        swipe(reading, 280, 250, 40, 250);
        assertEquals(0, articleInView());
        assertEquals(1, folio().getArticles().get(0).getScrollPosition().getFocusIndex());
        swipe(reading, 280, 250, 40, 250);
        assertEquals(1, articleInView());

        // The table of contents slides in from the left edge.
        swipe(reading, 1, 250, 250, 250);
        assertFalse(visible(TocListView.class).isEmpty());
        tap(reading, "A printed page");
        assertEquals(2, articleInView());
        // Choosing an entry also closes the table of contents.
        assertTrue(visible(TocListView.class).isEmpty());
    }

    /**
     * The library's local-folio item (hidden from its menu, reached by its id) lists the
     * folders of the device's storage; the one holding a Folio.xml opens for reading.
     */
    @Test
    public void aLocalFolioFolderOpensFromTheStorageBrowser() throws Exception {
        // External storage is the root the storage browser lists.
        copyReadingFolio(Environment.getExternalStorageDirectory());
        LibraryActivity library = openLibrary();
        // The item is hidden from the menu, so it is clicked by its id.
        shadowOf(library).clickMenuItem(R.id.action_viewLocalFolio);
        SdcardBrowserActivity browser = (SdcardBrowserActivity) followStart();
        settle();
        tap(browser, "reading");
        FolioActivity reading = awaitFolio((FolioActivity) followStart());
        assertEquals("Sample 3", reading.getActionBar().getSubtitle());
        assertEquals(3, folio().getArticles().size());
        // Shown from its folder, it is not kept: the next start's library doesn't list it.
        assertTrue(Folio.getDao().queryForEq("id", "reading").isEmpty());
    }

    /** A printed page without a thumbnail opens like one with it. */
    @Test
    public void aPrintedPageWithoutAThumbnailOpens() throws Exception {
        File folder = copyReadingFolio(app.getFilesDir());
        File manifest = new File(folder, "print/Folio.xml");
        // Drops every self-closing thumbnail tag from the printed article's Folio.xml.
        Files.write(manifest.toPath(), new String(Files.readAllBytes(manifest.toPath()), "UTF-8")
                .replaceAll("<thumbnail[^>]*/>", "").getBytes("UTF-8"));
        openLibrary();
        get(FolioOpenController.class).openFolio(folder);
        FolioActivity reading = awaitFolio((FolioActivity) followStart());
        // Three swipes: to page two of the first article, then to the second article, then to the
        // third, the printed one.
        for (int i = 0; i < 3; i++) {
            swipe(reading, 280, 250, 40, 250);
        }
        assertEquals(2, articleInView());
    }
}
