package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.jsapi.JsApiMediator;
import tv.telnotec.tim.banca.virtual.webview.DpsWebViewJavascriptInterface;

public class WebContentTest extends ReadingTestBase {

    /** What the viewer last sent the page's bridge: the messages of its input call. */
    private static JSONArray sentToThePage(WebView page, String method) throws Exception {
        // The viewer reaches the page by loading a javascript: URL; the shadow keeps it as the
        // last loaded URL and runs nothing, so only the latest call can be read.
        String script = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:window.adobeDPS_bridge.input(";
        // The shape is checked first so that the cut below lands on the array; a failure shows the
        // whole script.
        assertTrue(script, script.startsWith(prefix) && script.endsWith(",'" + method + "')"));
        // The tail ",'" + method + "')" is the method plus 4 characters: for "_update" the last 11
        // characters go, leaving the JSON array between the brackets.
        return new JSONArray(script.substring(prefix.length(), script.length() - method.length() - 4));
    }

    /**
     * The trusted web article's scripts talk to the viewer through its two bridges, as the
     * bridge scripts of assets/webview do (the web view runs no script here): the reading API
     * answers with the folio and the reading position, and a link the page opens moves the reader.
     */
    @Test
    public void theWebArticleTalksToTheViewer() throws Exception {
        FolioActivity reading = openReadingFolio();
        tap(reading, "Next article");
        WebView page = visible(HtmlAssetView.class).get(0);
        // The cast fails if another class was registered under this name.
        JsApiMediator bridge = (JsApiMediator) shadowOf(page).getJavascriptInterface("_adobedps_native_bridge");

        // The page announces its bridge at the same location that the prefix in sentToThePage
        // expects; without this event nothing can reach the page.
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.adobeDPS_bridge\"}}");
        bridge.out("{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"2.0.0\",\"id\":\"reader\"}}");
        // Only after settle() is the viewer's answer the last loaded URL.
        settle();
        JSONArray services = sentToThePage(page, "_initialize");
        assertEquals("readingService", services.getJSONObject(0).getString("path"));
        assertEquals("reading", services.getJSONObject(0).getJSONObject("update").getJSONObject("currentFolio").getString("id"));

        // The page's callbackId 7 must come back unchanged in the answer, so that its script can
        // match the answer to its call.
        bridge.out("{\"event\":{\"type\":\"ReadingAPIActions\",\"actions\":[{\"action\":\"call\",\"path\":\"folioDataService\","
                + "\"data\":{\"method\":\"getArticleMetaData\",\"relativeIndex\":1,\"callbackId\":7}}]}}");
        settle();
        JSONObject answer = sentToThePage(page, "_update").getJSONObject(0);
        assertEquals("folioDataService", answer.getString("path"));
        assertEquals(7, answer.getJSONObject("update").getInt("callbackId"));
        assertEquals("A printed page", answer.getJSONObject("update").getString("title"));

        DpsWebViewJavascriptInterface overlay = (DpsWebViewJavascriptInterface) shadowOf(page).getJavascriptInterface("_adobedps_native_overlay");
        // This link leads from the web article to article 0 with focus index 1, as the two asserts
        // below check.
        overlay.openInNewWindow("navto://pages#1");
        settle();
        assertEquals(0, articleInView());
        assertEquals(1, folio().getArticles().get(0).getScrollPosition().getFocusIndex());
    }

    /**
     * A link made to open in the app shows its page in the in-app browser, whose button hands
     * the page on to the device's browser.
     */
    @Test
    public void theInAppBrowserShowsAPageAndHandsItOn() throws Exception {
        installBrowser();
        FolioActivity reading = openReadingFolio();
        tap(reading, "Privacy");
        Activity browser = followStart();
        assertEquals(InAppBrowserActivity.class, browser.getClass());
        WebView web = browser.findViewById(R.id.inapp_webview);
        // The link's address is loaded as it stands in the in-app web view.
        assertEquals("http://127.0.0.1:8765/privacy", shadowOf(web).getLastLoadedUrl());

        // The action bar of this small screen has no room left to show it.
        browser.getActionBar().getCustomView().findViewById(R.id.button_open_external).performClick();
        // The hand-on is an ACTION_VIEW intent for the same address, not another load in the
        // in-app web view.
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8765/privacy"), outside.getData());
    }

    /** An in-app browser closed before it is shown goes away quietly. */
    @Test
    public void anInAppBrowserClosedBeforeItShowsGoesAway() {
        // This has no assert; it fails only if destroy() throws for an activity that was created
        // but never started.
        Robolectric.buildActivity(InAppBrowserActivity.class).create().destroy();
    }
}
