package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.data.Ad;

import dorlaza.iu.com.amlibrary.notifications.DRTrampolineActivity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lib.iu.com.adlifecycle.ActivityLifecycleTracker;
import lib.iu.com.adlifecycle.AdSessionState;
import lib.iu.com.dao.DatabaseProvider;
import standin.ad.AdServer;
import tv.telnotec.tim.banca.virtual.AppStart;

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
    public final List<Intent> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        AppStart.settle();
        app = RuntimeEnvironment.getApplication();
        // The device: its user agent and free storage
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Robolectric)");
        // Registers free space (blocks total, free, available) for the files dir so the SDK finds
        // room for ad assets.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        adsFile = File.createTempFile("ads", ".json");
        // No ads until a test serves its own.
        serveAds("{\"ads\":[]}");
        // Assets are served from the test-resource folder that holds banner.png.
        File assets = new File(getClass().getResource("/standin/banner.png").toURI()).getParentFile();
        // Port 0 lets the server take any free port; server.url() then gives the real one.
        server = new AdServer(0, adsFile, assets).start();
        // commit writes at once, so the URL is stored before the SDK first reads it.
        app.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).edit()
                .putString("PREF_SERVER_URL", server.url()).commit();
    }

    @After
    public void stopServer() throws Exception {
        AppStart.settle();
        server.stop();
        // The database is closed before the singletons are cleared, so the next test opens a fresh
        // one and starts from empty state.
        if (DatabaseProvider.INSTANCE.database != null) {
            DatabaseProvider.INSTANCE.database.close();
        }
        adsFile.delete();
        DatabaseProvider.INSTANCE.database = null;
        ActivityLifecycleTracker.instance = null;
        AdSessionState.instance = null;
    }

    /** The ads the server hands out: a test resource, or JSON text. */
    public void serveAds(String jsonOrResource) throws Exception {
        // Text starting with { is taken as JSON; anything else is a resource path, so JSON must
        // start with an object.
        String json = jsonOrResource.startsWith("{") ? jsonOrResource
                : new String(Files.readAllBytes(new File(getClass().getResource(jsonOrResource).toURI()).toPath()), StandardCharsets.UTF_8);
        // The server was handed this file at start, so a test may change the ads after the server
        // is running.
        Files.write(adsFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the SDK as the host does and waits until the server has registered the device. */
    public void register() throws InterruptedException {
        IUApp.init(app);
        // Registration ends when the SDK reports the status string REGISTERED.
        await(() -> IUApp.getSDKStatus(app).equals("REGISTERED"));
    }

    /** Registers the device, then asks for ads as the host does and waits for their assets. */
    public void registerAndFetch(String adsResource) throws Exception {
        serveAds(adsResource);
        register();
        IUApp.checkAdAvailability(app);
        // The list must be non-empty first, or allMatch would hold before any ad was stored.
        await(() -> !ads().isEmpty() && ads().stream().allMatch(ad -> ad.getAdStatus() == Ad.AdStatus.READY
                || ad.getAdStatus() == Ad.AdStatus.FINISHED));
    }

    /** Database reads run off the main thread, as the SDK's own do. */
    public <T> T inBackground(Callable<T> query) throws Exception {
        // The query runs on another thread while the caller blocks on its result.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    public List<Ad> ads() {
        try {
            return inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).adDao().getAll());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hostWasTold(IUApp.AdCheckStatus status) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts with the SDK's response action count, with the status extra compared
            // by identity as an enum.
            if (IUApp.RESPONSE_ACTION.equals(intent.getAction()) && status == intent.getSerializableExtra(IUApp.ADCHECK_STATUS)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the notification of the ad once it is posted, which opens DRTrampolineActivity. */
    public void tapNotification(long adId) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-slot array so the lambda can hand the intent out.
        Intent[] tap = new Intent[1];
        await(() -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
                // Notifications without ADID read as -1 and never match; if several match, the
                // last one listed wins.
                if (intent.getLongExtra("ADID", -1L) == adId) {
                    tap[0] = intent;
                }
            }
            return tap[0] != null;
        });
        // Setting up the trampoline runs its lifecycle as a tap on the notification would.
        Robolectric.buildActivity(DRTrampolineActivity.class, tap[0]).setup();
    }

    /** The first activity the SDK started that matches. */
    public Intent awaitStarted(Predicate<Intent> match) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity consumes each intent, so all are kept in started and later
            // calls can still find earlier ones.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                started.add(next);
            }
            // The earliest match in start order wins; a matched intent stays in the list and can
            // match again.
            found[0] = started.stream().filter(match).findFirst().orElse(null);
            return found[0] != null;
        });
        return found[0];
    }

    public Intent awaitStarted(Class<?> activity) throws InterruptedException {
        // Intents without a component, such as implicit views, never match by class.
        return awaitStarted(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()));
    }

    public Intent awaitStarted(String action) throws InterruptedException {
        return awaitStarted(intent -> action.equals(intent.getAction()));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        // 500 turns of 20 ms each give the ten seconds; idling each turn runs work posted from
        // background threads.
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
