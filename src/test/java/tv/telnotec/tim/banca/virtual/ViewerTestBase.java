package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.viewer.ViewerServer;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;

/**
 * Where each viewer test starts: the stand-in server of stubs/standin/viewer, up before the app
 * starts, on the port of res/raw/application_settings.xml, serving a fresh copy of the sample
 * folios of src/test/resources/viewer/folios (or the folder -Dviewer.folios names) and accepting
 * one account; the app as Robolectric creates it from the manifest (MainApplication) on a device
 * on Wi-Fi whose external storage is mounted and has room; native graphics, so that covers and
 * pages decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ViewerTestBase {
    /** The account the stand-in sign-in service accepts. */
    public static final String EMAIL = System.getProperty("viewer.email", "reader@example.com");
    /**
     * Both can be set with -Dviewer.email and -Dviewer.password.
     */
    public static final String PASSWORD = System.getProperty("viewer.password", "sample-password");
    /** The port of the endpoints in application_settings.xml. */
    public static final int PORT = 8765;

    /** The folder whose folios the server serves; a test may change it. */
    protected static File folios;
    protected static ViewerServer server;
    protected MainApplication app;
    /** The launcher activity's lifecycle, once openLibrary started it. */
    protected ActivityController<? extends Activity> library;

    @BeforeClass
    public static void startServer() throws Exception {
        String given = System.getProperty("viewer.folios");
        // A folder given on the command line is served as it is: it is neither overwritten per
        // test nor deleted.
        folios = given != null ? new File(given) : Files.createTempDirectory("folios").toFile();
        // Up before any app starts, so the first requests find it.
        server = new ViewerServer(PORT, folios, EMAIL, PASSWORD);
        // A class run earlier in the same JVM may have left its helper in the static fields.
        forgetTheDatabase();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
        if (System.getProperty("viewer.folios") == null) {
            // Only the temporary folder made above is deleted.
            delete(folios);
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        if (System.getProperty("viewer.folios") == null) {
            // A fresh copy each test, so what one test changes never reaches the next.
            copySample();
        }
        // Each test counts only its own requests.
        server.requests.clear();
        // The model keeps its database access in static fields, which outlive a test's app.
        for (String type : new String[]{"model.Folio", "model.Article", "model.Section", "model.OtherFolioPart",
                "model.Subscription", "library.operation.FolioDownload", "library.operation.FolioUpdate",
                "library.operation.FolioArchive", "library.operation.SectionDownload", "library.operation.SectionUpdate"}) {
            // The names are relative to the app's package; a renamed class or field fails every
            // test here.
            Field dao = Class.forName("tv.telnotec.tim.banca.virtual." + type).getDeclaredField("_dao");
            dao.setAccessible(true);
            // A null target, as the field is static: the next access makes a DAO on the new app's
            // database.
            dao.set(null, null);
        }
        app = (MainApplication) RuntimeEnvironment.getApplication();
        File storage = app.getExternalFilesDir(null);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // Total, free and available blocks all 100000: an empty disk, so downloads always find
        // room.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        // Connected Wi-Fi: downloads are not held back for want of a network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The library's work ends before the next test's app starts. */
    @After
    public void awaitTheApp() throws Exception {
        // Only a test that opened the library has operations to wait for.
        if (library != null) {
            awaitLibrary();
        }
        // After every test too, so the next one opens its own database.
        forgetTheDatabase();
    }

    /**
     * The app keeps its database helper in static fields (OrmLite's, its DAO cache and its own
     * count), which would outlive a test's app: the next app opens a database of its own.
     */
    private static void forgetTheDatabase() throws ReflectiveOperationException {
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // The old helper's database is closed before the reference is dropped.
        if (helper.get(null) != null) {
            ((ApplicationOpenHelper) helper.get(null)).close();
        }
        OpenHelperManager.setHelper(null);
        DaoManager.clearCache();
        Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
        count.setAccessible(true);
        ((AtomicInteger) count.get(null)).set(0);
    }

    private static void copySample() throws Exception {
        Path sample = new File(ViewerTestBase.class.getResource("/viewer/folios").toURI()).toPath();
        // delete removes the folder itself; the walk's first entry, the sample root, relativizes
        // to "" and so creates it again.
        delete(folios);
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, folios.toPath().resolve(sample.relativize(file).toString()));
            }
        }
    }

    /** Deletes a file, or a folder with what it holds. */
    protected static void delete(File file) throws IOException {
        try (Stream<Path> paths = Files.walk(file.toPath())) {
            // Reverse order puts what a folder holds before the folder: a/b/c.txt, then a/b, then
            // a. Every folder is empty when it goes.
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }

    /**
     * The launcher activity, found and started as Android starts it, once the library updates it
     * started are done.
     */
    protected LibraryActivity openLibrary() throws Exception {
        // Found through the launcher intent, as Android finds it.
        library = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        awaitLibrary();
        return (LibraryActivity) library.get();
    }

    /**
     * Creates, starts and resumes the activity the app started last, as Android does (Robolectric
     * only records the start); null when it started none.
     */
    protected Activity followStart() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric takes the intent off its list, so each start is followed once.
        return intent == null ? null : start(intent).get();
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Only an intent that names its component can be followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Waits until the library has had no operation running (an update, a sign-in, a sign-out) for
     * a while: one may start the next.
     */
    protected void awaitLibrary() throws InterruptedException {
        LibraryModel model = get(LibraryModel.class);
        int[] quiet = {0};
        // Ten checks in a row with no operation, each after 20 ms of looper time (about 200 ms);
        // one operation running sets the count back to 0.
        await(() -> (quiet[0] = model.getCurrentStateChangingOperation() == null ? quiet[0] + 1 : 0) >= 10);
    }

    /** The graph's object of that type, as the app's classes get it injected. */
    protected <T> T get(Class<T> type) {
        return app.getApplicationGraph().get(type);
    }

    /** Signs in through the library's menu and the sign-in dialog, as the user does. */
    protected Dialog signIn(LibraryActivity library, String email, String password) throws InterruptedException {
        shadowOf(library).clickMenuItem(R.id.action_signInSignOut);
        // The menu item has to have shown the fragment under this tag; otherwise this is null and
        // the cast throws.
        Dialog dialog = ((DialogFragment) library.getFragmentManager().findFragmentByTag("authDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.auth_auth_id_input)).setText(email);
        ((EditText) dialog.findViewById(R.id.auth_password_input)).setText(password);
        dialog.findViewById(R.id.auth_sign_in_button).performClick();
        awaitLibrary();
        return dialog;
    }

    /** The texts of the visible views of each window, the activity's first, then its dialogs'. */
    public static List<String> screen() {
        List<String> texts = new ArrayList<>();
        for (View view : visible(TextView.class)) {
            // Empty texts are left out.
            if (((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Clicks the visible view that shows this text. */
    public static void click(String text) {
        for (View view : visible(TextView.class)) {
            if (((TextView) view).getText().toString().equals(text)) {
                // performClick calls the view's listener directly, with no touch.
                view.performClick();
                return;
            }
        }
        fail("nothing on the screen shows " + text + ": " + screen());
    }

    /** The visible views of that type in each window, the windows from the bottom up. */
    public static <T extends View> List<T> visible(Class<T> type) {
        List<T> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, type, views);
        }
        return views;
    }

    /** The windows' root views from the bottom up: the activity's, then those over it. */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            windows.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        // By window type: the activity's base window sorts below the dialogs; List.sort is stable,
        // so windows of one type keep their order.
        windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
        return windows;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        // A view not VISIBLE hides its whole subtree; a visible view is kept even if it is off
        // screen or clipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, views);
            }
        }
    }

    /**
     * Runs the main looper, its clock going on as the real one does (so that views lay out and
     * draw), until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds of looper time.
        for (int i = 0; i < 500; i++) {
            // Moves the fake clock on 20 ms and runs what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Real time for the app's background threads (network, disk), which the looper's clock
            // does not move.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
