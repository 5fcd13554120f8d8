package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.FolioDownloadProgress;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationState;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

/**
 * Downloading an issue, and the rules its download rests on: resuming with a range, and
 * the failures the server causes.
 */
public class DownloadTest extends PageTest {

    /**
     * On a metered network the cover's button warns first; the issue then downloads, is
     * installed and viewable, and its notification opens it (the settings do not open it by
     * themselves).
     */
    @Test
    public void anIssueDownloadsFromItsCoverAndItsNotificationOpensIt() throws Exception {
        openLibrary();
        // A connected mobile network counts as metered, so the cover's button warns first.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        click(app.getString(R.string.cover_action_download));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_metered_connection), shadowOf(warning).getTitle().toString());
        // Accepting the warning starts the download.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Folio folio = get(LibraryModel.class).getFolios().get("free");
        // Also waits for the operation to clear, so the state checked below is final.
        await(() -> folio.isViewable() && folio.getCurrentStateChangingOperation() == null);
        assertTrue(folio.isInstalled());
        assertTrue(new File(folio.getArticles().get(0).getRoot(), "page.png").isFile());
        awaitLibrary();
        assertTrue(screen().contains(app.getString(R.string.cover_action_read)));
        // No activity was started: a completed download does not open the reader by itself.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Notification 0 is the download's completion notice.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Banca Virtual Sample 1", shadowOf(done).getContentTitle());
        assertEquals(app.getString(R.string.notification_text_read), shadowOf(done).getContentText());
        // Sending its intent stands for the user's tap, which starts the reader.
        done.contentIntent.send();
        FolioActivity reader = (FolioActivity) followStart();
        assertEquals("free", reader.getIntent().getStringExtra("folioId"));
    }

    /**
     * A folio whose Folio.xml leaves out formatVersion (optional in its format) downloads its
     * parts and opens in the reading view.
     */
    @Test
    public void aFolioWithoutFormatVersionDownloadsAndOpens() throws Exception {
        Path xml = new File(folios, "free/Folio.xml").toPath();
        // The attribute is removed together with its trailing space, so the XML stays well formed;
        // if the text does not match, nothing is removed.
        Files.writeString(xml, Files.readString(xml).replace("formatVersion=\"2.0.0\" ", ""));
        openLibrary();
        click(app.getString(R.string.cover_action_download));
        Folio folio = get(LibraryModel.class).getFolios().get("free");
        await(() -> folio.isViewable() && folio.getCurrentStateChangingOperation() == null);
        // One part request for each of the two articles.
        assertEquals(2, server.requests("/folios/free/parts/").size());
        awaitLibrary();
        click(app.getString(R.string.cover_action_read));
        // The reader stays open even though the format version is missing.
        assertFalse(followStart().isFinishing());
        Folio reading = get(FolioViewModel.class).getCurrentFolio();
        assertEquals(2, reading.getArticles().size());
        // Article manifests load in the background, so they are awaited.
        await(() -> reading.getArticles().stream().allMatch(Article::isArticleManifestLoaded));
    }

    /**
     * A download paused inside a part goes on from the bytes it has: the rest of the part is asked
     * for with a range, and the server's 206 completes it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        // 64 KiB of random bytes, repeatable through the fixed seed: large enough for a pause
        // after 1000 bytes to land inside the part.
        byte[] big = new byte[64 * 1024];
        new Random(6).nextBytes(big);
        // Added to the web article, which is article 1 below.
        Files.write(new File(folios, "free/web/big.bin").toPath(), big);
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        String download = add("type: 'DownloadTransaction', folio: 'free'");
        Folio folio = get(LibraryModel.class).getFolios().get("free");
        // The page's pause comes once the first bytes of the big part are in (sent on the
        // download's thread, so that it comes in time).
        Operation<FolioDownloadProgress> operation = (Operation<FolioDownloadProgress>) folio.getCurrentStateChangingOperation();
        AtomicBoolean paused = new AtomicBoolean();
        Signal.Handler<Operation<FolioDownloadProgress>> pause = progressed -> {
            // getAndSet lets only the first progress past 1000 bytes send the pause.
            if (progressed.getProgress().getBytesDownloaded() > 1000 && !paused.getAndSet(true)) {
                // The pause goes through the page's bridge, as a tap on the page would, rather
                // than to the operation directly.
                bridge.out("{event: {type: 'LibraryAPIActions', actions: [{action: 'call', path: \"" + download + "\", data: {method: 'pause'}}]}}");
            }
        };
        operation.getProgressSignal().add(pause);
        call(download, "start");
        // The resume must come only after the pause has taken effect.
        await(operation::isPaused);
        call(download, "resume");
        awaitRemoval(download);
        operation.getProgressSignal().remove(pause);

        assertTrue(folio.isViewable());
        assertArrayEquals(big, Files.readAllBytes(new File(folio.getArticles().get(1).getRoot(), "big.bin").toPath()));
        List<String> parts = server.requests("/parts/web");
        // Exactly two requests: the first cut off by the pause, and the second resuming it.
        assertEquals(parts.toString(), 2, parts.size());
        // An open range starting past byte 0, such as "bytes=1024-"; a start of 0 would fetch the
        // whole part again.
        assertTrue(parts.get(1), parts.get(1).matches(".* Range: bytes=[1-9][0-9]*-"));
    }

    /**
     * Downloads fail as the server refuses or spoils them, and the failures are logged: a paid
     * issue's entitlement is refused before any part is asked for; a part that changed on the
     * server after the manifest came fails its md5 check; retried once the server no longer has
     * it, the part is refused. The page may still resume the download.
     */
    @Test
    public void downloadsTheServerRefusesOrSpoilsFail() throws Exception {
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        add("type: 'DownloadTransaction', folio: 'paid'");
        // The paid issue's entitlement is refused when the download starts.
        assertEquals(ViewerExceptionCode.ENTITLEMENT_VERIFICATION_FAILED, failure("paid", "start", null).getErrorCode());
        // No part was asked for, because entitlement is checked before any part.
        assertTrue(server.requests("/folios/paid/parts/").isEmpty());

        String free = add("type: 'DownloadTransaction', folio: 'free'");
        // index.html changes on the server after the manifest is read, so its bytes no longer
        // match the manifest's md5.
        Path article = new File(folios, "free/web/index.html").toPath();
        assertEquals(ViewerExceptionCode.INVALID_MD5, failure("free", "start", article).getErrorCode());
        // The mismatch is logged once, with its parameters URL-encoded into the request.
        assertEquals(1, server.requests("underlayingReason%3DMD5Mismatch+articleId%3Dweb").size());

        Path folio = new File(folios, "free/Folio.xml").toPath();
        // The server stops listing the web article, so retrying its part gets a 404; the text must
        // match the Folio.xml exactly, or nothing is removed.
        Files.writeString(folio, Files.readString(folio).replace("<article id=\"web\" title=\"A web page\" />", ""));
        // Resuming retries the failed part, and the 404 fails it as BAD_RESPONSE.
        assertEquals(ViewerExceptionCode.BAD_RESPONSE, failure("free", "resume", null).getErrorCode());
        List<String> refused = server.requests("externalErrorCode%3D404");
        assertEquals(1, refused.size());
        assertTrue(refused.get(0), refused.get(0).contains("errorType%3DincompleteDownload"));
        assertEquals(100, updates(free).getInt("state"));
        // A failed download leaves the issue not installed.
        assertFalse(get(LibraryModel.class).getFolios().get("free").isInstalled());
    }

    /** A cancel that comes after the download completed (the page's late tap) leaves the issue installed. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLateCancelKeepsACompletedDownload() throws Exception {
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        String download = add("type: 'DownloadTransaction', folio: 'free'");
        Folio folio = get(LibraryModel.class).getFolios().get("free");
        Operation<FolioDownloadProgress> operation = (Operation<FolioDownloadProgress>) folio.getCurrentStateChangingOperation();
        call(download, "start");
        awaitRemoval(download);
        File page = new File(folio.getArticles().get(0).getRoot(), "page.png");
        assertTrue(page.isFile());

        // The operation has already completed when the cancel arrives.
        operation.cancel();
        // The cancel does not change a completed operation's state.
        assertEquals(OperationState.COMPLETED, operation.getState());
        assertTrue(folio.isInstalled());
        assertTrue(page.isFile());
    }

    /** The metered-network check a download makes works before any screen has been shown. */
    @Test
    public void theMeteredCheckWorksBeforeAnyScreenIsShown() {
        // Called with no activity created.
        assertFalse(get(NetworkUtils.class).isNetworkMetered());
    }

    /**
     * Starts or resumes the folio's download, as the page does, and returns why it failed; the
     * file, when given, changes on the server once the download has read the manifest.
     */
    @SuppressWarnings("unchecked")
    private ViewerException failure(String folio, String method, Path changing) throws Exception {
        Operation<FolioDownloadProgress> download = (Operation<FolioDownloadProgress>) get(LibraryModel.class).getFolios().get(folio).getCurrentStateChangingOperation();
        // With no file to change, the flag starts set and the handler does nothing.
        AtomicBoolean changed = new AtomicBoolean(changing == null);
        Signal.Handler<Operation<FolioDownloadProgress>> change = progressed -> {
            // The first DOWNLOADING progress comes after the manifest has been read, and makes the
            // one change.
            if (progressed.getProgress().getState() == FolioDownloadProgress.State.DOWNLOADING && !changed.getAndSet(true)) {
                try {
                    Files.writeString(changing, "<html><body>changed</body></html>");
                } catch (IOException e) {
                    // The handler cannot throw checked exceptions, so the IOException is rethrown
                    // unchecked.
                    throw new AssertionError(e);
                }
            }
        };
        download.getProgressSignal().add(change);
        // Calls the method on the page's transaction for this operation, keyed by its id, as the
        // page would.
        call("transactionManager._allTransactions['" + download.getId() + "']", method);
        await(() -> download.getState() == OperationState.FAILED);
        // Removed so that a later call on the same operation runs without this handler.
        download.getProgressSignal().remove(change);
        // A failure here is expected to be a ViewerException.
        return (ViewerException) download.getThrowable();
    }
}
