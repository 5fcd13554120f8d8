package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.library.EntitlementBannerView;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Folio;

/**
 * The HTML library and the entitlement banner, and the jobs the library page runs through
 * the JavaScript bridge: update, archive, folio info.
 */
public class HtmlLibraryTest extends PageTest {

    /** With library/index.html in the assets the library is that page, and its API lists the folios. */
    @Test
    public void theHtmlLibraryPageListsTheServedFolios() throws Exception {
        openLibraryPage();
        // Loads is cleared before each test, so the first URL loaded is the library page itself.
        assertEquals("file:///android_asset/library/index.html", Loads.urls.get(0));
        String update = transaction("type: 'LibraryUpdateTransaction'");
        // State 400 is what each finished transaction reports in these tests.
        assertEquals(400, updates(update).getInt("state"));
        List<String> added = new ArrayList<>();
        for (JSONObject message : messages("_update")) {
            // Only updates to the folio map carry added folios; a message on another path, or
            // without an "add" array, adds none.
            JSONArray folios = message.getString("path").equals("libraryService.folioMap") ? message.optJSONArray("add") : null;
            for (int i = 0; folios != null && i < folios.length(); i++) {
                added.add(folios.getJSONObject(i).getString("id") + " " + folios.getJSONObject(i).getString("folioNumber"));
            }
        }
        // Sorted, so the check holds whatever order the folios came in.
        assertEquals(List.of("free Sample 1", "paid Sample 2"), added.stream().sorted().toList());
    }

    /** The banner page shows over the covers, opens the sign-in dialog, and hides once signed in. */
    @Test
    public void theEntitlementBannerShowsUntilTheUserSignsIn() throws Exception {
        // The banner page goes in the assets before the library opens, which then shows the banner
        // view and loads it.
        addAssets("banner/index.html");
        LibraryActivity activity = openLibrary();
        EntitlementBannerView banner = visible(EntitlementBannerView.class).get(0);
        assertTrue(Loads.urls.contains("file:///android_asset/banner/index.html"));
        // The banner's web view has a bridge of its own; the API is started on that one, not on a
        // library page.
        startApi(banner);
        act("call", "authenticationService", "method: 'displaySignIn'");
        // The dialog comes up after the call returns, so its tag is awaited.
        await(() -> activity.getFragmentManager().findFragmentByTag("authDialog") != null);
        signIn(activity, EMAIL, PASSWORD);
        await(() -> banner.getVisibility() == View.GONE);
    }

    /** An installed issue whose article changed on the server gets that article again. */
    @Test
    public void anUpdatedIssueGetsTheChangedArticle() throws Exception {
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        transaction("type: 'DownloadTransaction', folio: 'free'");
        // The server serves this folder, so rewriting the file changes the issue on the server.
        File article = new File(folios, "free/web/index.html");
        Files.writeString(article.toPath(), "<html><body>the new text</body></html>");
        // Five seconds on, so the served article counts as newer than the one downloaded.
        article.setLastModified(article.lastModified() + 5000);
        transaction("type: 'LibraryUpdateTransaction'");
        assertTrue(updates("libraryService.folioMap['free']").getBoolean("isUpdatable"));

        // Emptied so the part requests counted below are only the update's.
        server.requests.clear();
        JSONObject update = updates(transaction("type: 'UpdateTransaction', folio: 'free'"));
        assertEquals(400, update.getInt("state"));
        assertEquals(100, update.getDouble("progress"), 0);
        Folio folio = get(LibraryModel.class).getFolios().get("free");
        // Article 1 is the web article, with the new text; article 0 keeps its page image, and the
        // single request below for web parts shows only the changed part was fetched.
        assertEquals("<html><body>the new text</body></html>", Files.readString(new File(folio.getArticles().get(1).getRoot(), "index.html").toPath()));
        assertTrue(new File(folio.getArticles().get(0).getRoot(), "page.png").isFile());
        assertEquals(1, server.requests("/parts/").size());
        assertTrue(server.requests("/parts/").get(0).startsWith("GET /fulfillment/folios/free/parts/web"));
        assertTrue(folio.isViewable());
    }

    /** Archiving deletes the downloaded content; the issue stays in the library, to download again. */
    @Test
    public void anArchivedIssueLosesItsContentAndStays() throws Exception {
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        transaction("type: 'DownloadTransaction', folio: 'free'");
        Folio folio = get(LibraryModel.class).getFolios().get("free");
        File page = new File(folio.getArticles().get(0).getRoot(), "page.png");
        assertTrue(page.isFile());

        assertEquals(400, updates(transaction("type: 'ArchiveTransaction', folio: 'free'")).getInt("state"));
        assertFalse(page.exists());
        JSONObject free = updates("libraryService.folioMap['free']");
        assertFalse(free.getBoolean("isViewable"));
        assertTrue(free.getBoolean("isDownloadable"));
        // Only the content goes; the folio stays in the model, downloadable again.
        assertTrue(get(LibraryModel.class).getFolios().containsKey("free"));
    }

    /** The folio of a product id joins the library with its price. */
    @Test
    public void theFolioOfAProductIdJoinsTheLibrary() throws Exception {
        openLibraryPage();
        // No library update runs first, so this lookup is what puts the folio in the model.
        String info = transaction("type: 'FolioInfoTransaction', productId: 'tv.telnotec.tim.banca.virtual.paid'");
        assertEquals("[\"paid\"]", updates(info).getJSONArray("folios").toString());
        // Only the folio this lookup added is in the model.
        assertEquals(List.of("paid"), new ArrayList<>(get(LibraryModel.class).getFolios().keySet()));
        assertEquals("$1.99", get(LibraryModel.class).getFolios().get("paid").getPrice());
    }
}
