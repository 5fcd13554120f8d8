package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;

public class ErrorLoggingTest extends ViewerTestBase {

    /**
     * A failure the app logs, here an article whose Folio.xml it cannot read, reaches the
     * logging service; with no logging endpoint in the settings, nothing is sent.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aLoggedFailureReachesTheLoggingService() throws Exception {
        // Cut-off XML, so the article's Folio.xml cannot be parsed.
        Files.write(new File(folios, "free/page/Folio.xml").toPath(), "<article id=\"page\"".getBytes());
        openLibrary();
        click("Download");
        // "Read" appears only once the download has completed.
        await(() -> screen().contains("Read"));
        click("Read");
        Activity reader = followStart();
        assertTrue(reader instanceof FolioActivity);
        // One failure logged on the device, and at least one sent to the logging service.
        await(() -> failures() == 1 && !server.requests("/logClientEvent").isEmpty());
        String event = server.requests("/logClientEvent").get(0);
        assertTrue(event, event.startsWith("GET /logging/loggingservice/logClientEvent?"));
        // The details travel URL-encoded inside the query.
        assertTrue(event, event.contains("issueId=free") && event.contains("code=ViewerArticleError") && event.contains("errorType%3DxmlParse"));

        // The settings now name neither logging endpoint.
        reader.finish();
        // Reflection reaches the private settings map, so the endpoints can be blanked in place.
        Field field = SettingsService.class.getDeclaredField("_settings");
        field.setAccessible(true);
        Map<String, Object> settings = (Map<String, Object>) field.get(get(SettingsService.class));
        // Both endpoints are blanked, leaving no logging target.
        settings.put("Endpoints/LoggingService", "");
        settings.put("Endpoints/FulfillmentOrigin", "");
        click("Read");
        followStart();
        await(() -> failures() == 2);
        // Nothing is awaited here, so a fixed wait lets any late request arrive before the count
        // is checked.
        Thread.sleep(500);
        assertEquals(1, server.requests("/logClientEvent").size());
    }

    /** How often the app logged on the device that it could not read an article. */
    private static long failures() {
        // Counts device log lines that start with this message.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("Exception thrown while reading folio.")).count();
    }
}
