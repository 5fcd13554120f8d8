package tv.telnotec.tim.banca.virtual;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator;
import tv.telnotec.tim.banca.virtual.library.HtmlLibraryView;

/**
 * Where the tests of the web pages the library shows start (the HTML library, the entitlement
 * banner): the page's files in the app's assets, and the page's side of the JavaScript bridge
 *. Robolectric's WebView runs no JavaScript, so a test sends the page's messages to the
 * object the view hands to the page, from a thread of its own as the WebView's bridge does, and
 * reads the replies the app loads into the view.
 */
@Config(shadows = PageTest.Loads.class)
public abstract class PageTest extends ViewerTestBase {

    /** The web views' shadow, which keeps every URL the app loads: the pages and the replies. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Replies can be loaded from threads other than the test's, so the list is synchronized
         * and read under its lock.
         */
        static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            super.loadUrl(url, headers);
        }
    }

    /** The bridge of the page last opened. */
    protected JsApiMediator bridge;
    /**
     * Counts the transactions added; each test instance starts at zero, so ids start at page-1.
     */
    private int transactions;

    @Before
    public void forgetTheLoads() {
        // The list is static and would carry one test's pages and replies into the next.
        Loads.urls.clear();
    }

    /** Puts files with these names in the app's assets, as a build that ships the page has them. */
    protected void addAssets(String... names) throws IOException {
        // Robolectric takes extra assets from a zip laid out like an APK, under assets/; every
        // file holds the same small page.
        File apk = File.createTempFile("assets", ".zip");
        // Not deleted now, as the asset manager goes on reading it.
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write("<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        }
        app.getAssets().addAssetPath(apk.getPath());
    }

    /** Opens the library with the HTML library's page in the assets, and starts the page's API. */
    protected void openLibraryPage() throws Exception {
        addAssets("library/index.html");
        openLibrary();
        startApi(visible(HtmlLibraryView.class).get(0));
    }

    /** Starts the page's API on the bridge of the web view, as the page does once loaded. */
    protected void startApi(WebView page) throws Exception {
        // The name the view registers its bridge under; another name gives null here.
        bridge = (JsApiMediator) shadowOf(page).getJavascriptInterface("_adobedps_native_bridge");
        // The page's two start events, bridge first, then the API; the app answers with an
        // _initialize message.
        send("{event: {type: 'BridgeInitialized', bridgeLocation: 'window.adobeDPS_bridge'}}");
        send("{event: {type: 'LibraryAPIReady', version: '2.2', id: 'page'}}");
        await(() -> !messages("_initialize").isEmpty());
    }

    /** Sends the page's message to the app, from another thread as the WebView does. */
    protected void send(String message) throws InterruptedException {
        // join waits until out() returns, so messages go in one at a time and in order.
        Thread page = new Thread(() -> bridge.out(message));
        page.start();
        page.join();
    }

    /** Sends one of the page's actions: add or call, on the path, with the data. */
    protected void act(String action, String path, String data) throws InterruptedException {
        // The data is spliced in as raw object members; the path is double-quoted because
        // transaction paths hold single quotes.
        send("{event: {type: 'LibraryAPIActions', actions: [{action: '" + action + "', path: \"" + path + "\", data: {" + data + "}}]}}");
    }

    /**
     * Adds a transaction with this data and starts it, as the page's transactionManager does; it
     * returns the transaction's path once the app removed it.
     */
    protected String transaction(String data) throws InterruptedException {
        String path = add(data);
        call(path, "start");
        return awaitRemoval(path);
    }

    /** Adds a transaction with this data, as the page does; returns its path. */
    protected String add(String data) throws InterruptedException {
        // Pre-increment: the first id is page-1.
        String id = "page-" + ++transactions;
        act("add", "transactionManager._allTransactions", "id: '" + id + "', " + data);
        return "transactionManager._allTransactions['" + id + "']";
    }

    /** Calls a method (start, pause, resume, cancel) of the transaction at this path. */
    protected void call(String path, String method) throws InterruptedException {
        act("call", path, "method: '" + method + "'");
    }

    /** Waits until the app removed the transaction at this path; returns the path. */
    protected String awaitRemoval(String path) throws InterruptedException {
        // The id lies between the first and last single quote:
        // "transactionManager._allTransactions['page-3']" gives page-3.
        String id = path.substring(path.indexOf('\'') + 1, path.lastIndexOf('\''));
        // The app ends a transaction by an _update whose "remove" is its id.
        await(() -> messages("_update").stream().anyMatch(message -> id.equals(message.opt("remove"))));
        return path;
    }

    /** The updates the app sent to this path, merged in the order they came. */
    protected JSONObject updates(String path) throws JSONException {
        // Later messages overwrite earlier values of a key, so each key keeps its last value.
        JSONObject merged = new JSONObject();
        for (JSONObject message : messages("_update")) {
            // Messages to the path without an "update" (adds, removes) are passed over.
            if (message.getString("path").equals(path) && message.has("update")) {
                for (Iterator<String> keys = message.getJSONObject("update").keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    merged.put(key, message.getJSONObject("update").get(key));
                }
            }
        }
        return merged;
    }

    /** The messages the app sent to the pages with this method (_initialize or _update). */
    protected static List<JSONObject> messages(String method) {
        List<JSONObject> messages = new ArrayList<>();
        // A reply is loaded as javascript:window.adobeDPS_bridge.input(<JSON array>,'<method>');
        // the array between is parsed, each element one message.
        String start = "javascript:window.adobeDPS_bridge.input(";
        String end = ",'" + method + "')";
        // Iterating a synchronized list needs its lock, as loads can come from other threads
        // meanwhile.
        synchronized (Loads.urls) {
            for (String url : Loads.urls) {
                if (url.startsWith(start) && url.endsWith(end)) {
                    try {
                        JSONArray array = new JSONArray(url.substring(start.length(), url.length() - end.length()));
                        for (int i = 0; i < array.length(); i++) {
                            messages.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        // A reply whose middle is not a JSON array fails the test, naming the URL.
                        throw new AssertionError(url, e);
                    }
                }
            }
        }
        return messages;
    }
}
