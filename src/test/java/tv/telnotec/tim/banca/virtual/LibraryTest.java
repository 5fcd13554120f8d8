package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.torromex.flowsensesdk.PushNotification.TorromexNotification;

import org.junit.Test;

import java.io.File;
import java.util.List;

import dorlaza.iu.com.amlibrary.client.IUApp;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * The native library screen: its start, its list of folios, and its refresh.
 */
public class LibraryTest extends ViewerTestBase {

    /** The app's start, its settings, and the endpoints the config service gives. */
    @Test
    public void theStartTakesTheSettingsAndTheConfigServiceEndpoints() throws Exception {
        openLibrary();
        SettingsService settings = get(SettingsService.class);
        assertEquals("bancavirtual", settings.getString("AccountId"));
        // The config is asked for exactly once, with the account id the settings give.
        assertEquals(1, server.requests("GET /config/1/accounts/bancavirtual?role=viewer&integratorId=telnotec").size());
        // The service names the host; the local path stays.
        assertEquals(server.url() + "/fulfillment", settings.getString("Endpoints/FulfillmentOrigin"));
        // The bundled SDKs were started: the ad SDK read its config and would register (its server
        // is not up here), the location SDK made its notification channel.
        assertEquals("READY_TO_REGISTER", IUApp.getSDKStatus(app));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(TorromexNotification.CHANNEL_ID));
    }

    /** The library lists the folios served from the folder, each with its action. */
    @Test
    public void theLibraryListsTheServedFolios() throws Exception {
        openLibrary();
        List<String> screen = screen();
        assertTrue(screen.toString(), screen.containsAll(List.of("Sample 1", "Download", "Sample 2", "$1.99")));
    }

    /** Back in front, the library takes the server's new list. */
    @Test
    public void theLibraryRefreshesWhenItComesBack() throws Exception {
        openLibrary();
        // With its folder gone, the server no longer lists the paid folio.
        delete(new File(folios, "paid"));
        // Pausing and resuming the library is what makes it ask the server again.
        library.pause().resume();
        awaitLibrary();
        assertFalse(screen().contains("Sample 2"));
        assertTrue(screen().contains("Sample 1"));
        // The model drops the folio too, not only the screen.
        assertFalse(get(LibraryModel.class).getFolios().containsKey("paid"));
    }
}
