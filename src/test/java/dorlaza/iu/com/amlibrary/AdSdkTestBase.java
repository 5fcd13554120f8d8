package dorlaza.iu.com.amlibrary;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import lib.iu.com.adlifecycle.ActivityLifecycleTracker;
import lib.iu.com.adlifecycle.AdSessionState;
import lib.iu.com.dao.DatabaseProvider;
import standin.ad.AdServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in ad server with the ads of a test file and points the SDK at it, as the
 * config's server_url would; the SDK's own background work runs on its task threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdSdkTestBase {
    public Application app;
    public AdServer server;
    public File adsFile;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Robolectric)");
        adsFile = File.createTempFile("ads", ".json");
        serveAds("{\"ads\":[]}");
        File assets = new File(getClass().getResource("/standin/banner.png").toURI()).getParentFile();
        server = new AdServer(0, adsFile, assets).start();
        app.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).edit()
                .putString("PREF_SERVER_URL", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        adsFile.delete();
        DatabaseProvider.INSTANCE.database = null;
        ActivityLifecycleTracker.instance = null;
        AdSessionState.instance = null;
    }

    /** The ads the server hands out: a test resource, or JSON text. */
    public void serveAds(String jsonOrResource) throws Exception {
        String json = jsonOrResource.startsWith("{") ? jsonOrResource
                : new String(Files.readAllBytes(new File(getClass().getResource(jsonOrResource).toURI()).toPath()), StandardCharsets.UTF_8);
        Files.write(adsFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
