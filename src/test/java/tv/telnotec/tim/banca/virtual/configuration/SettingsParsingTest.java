package tv.telnotec.tim.banca.virtual.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import tv.telnotec.tim.banca.virtual.ViewerTestBase;
import tv.telnotec.tim.banca.virtual.configuration.exceptions.ConfigParserException;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/** The settings: application_settings.xml as LocalSettingsReader reads it, and the config service's endpoints. */
public class SettingsParsingTest extends ViewerTestBase {

    /**
     * Only the Android element counts; nested elements give "A/B" keys, trimmed; the marketplace
     * is its element's name; booleans are true or false in any case; renditions need both
     * edges, as numbers, the long one the longer.
     */
    @Test
    public void theSettingsFileIsReadAsTheSettings() {
        SettingsService settings = settings("<Settings><iOS><AccountId>other</AccountId><Extra/></iOS><Android>"
                + "<AccountId> acc </AccountId><Endpoints><FulfillmentOrigin>http://f.example/fulfillment</FulfillmentOrigin></Endpoints>"
                + "<Marketplace>\n <Amazon><DefaultSubscription>sub</DefaultSubscription></Amazon></Marketplace>"
                + "<Analytics><ShowOptInDialog>TRUE</ShowOptInDialog><AccountId>yes</AccountId><SegmentId/></Analytics>"
                + "<SupportedRenditions><Rendition ShortEdge=\"768\" LongEdge=\"1024\"/><Rendition ShortEdge=\"800\"/>"
                + "<Rendition ShortEdge=\"x\" LongEdge=\"1280\"/><Rendition ShortEdge=\"1280\" LongEdge=\"800\"/>"
                + "<Rendition ShortEdge=\"1200\" LongEdge=\"1920\"/></SupportedRenditions>"
                + "<ScaleHtmlArticlesToFill>false</ScaleHtmlArticlesToFill></Android></Settings>");
        // The surrounding spaces are trimmed, and the iOS element's AccountId "other" is never
        // read.
        assertEquals("acc", settings.getString("AccountId"));
        assertEquals("http://f.example/fulfillment", settings.getString("Endpoints/FulfillmentOrigin"));
        // The newline and spaces before the Amazon element do not keep it from naming the
        // marketplace.
        assertEquals(Marketplace.AMAZON, settings.getMarketplace());
        assertEquals("sub", settings.getString("Marketplace/Amazon/DefaultSubscription"));
        assertEquals(true, settings.getBoolean("Analytics/ShowOptInDialog"));
        assertEquals(false, settings.getBoolean("ScaleHtmlArticlesToFill"));
        // "yes" is neither true nor false, so it gives no boolean at all rather than false.
        assertNull(settings.getBoolean("Analytics/AccountId"));
        // An empty element gives null here, unlike the config reply below, where an empty element
        // gives "".
        assertNull(settings.getString("Analytics/SegmentId"));
        // Of the five renditions only 768/1024 and 1200/1920 count: one lacks LongEdge, one has
        // "x" for an edge, and one has its short edge longer. Each one that counts is written long
        // edge first.
        assertEquals("1024x768,1920x1200", settings.getSupportedRenditionsAsServerString());
        assertEquals(null, settings.getString("iOS/AccountId"));
    }

    /**
     * The config service's endpoints replace the settings' host, keeping their paths; a setting
     * that is no URL, or that the service leaves out, stays. Of the service's sign-in APIs the
     * highest version up to 2 counts, its host and path joined; a reply of another kind is refused.
     */
    @Test
    public void theConfigServiceGivesTheEndpoints() throws Exception {
        // The config service's origin is the test server, and the account id goes into its request
        // path.
        SettingsService settings = settings("<Settings><Android><AccountId>acc</AccountId><Endpoints>"
                + "<ConfigurationServiceOrigin>" + server.url() + "/config</ConfigurationServiceOrigin>"
                + "<FulfillmentOrigin>http://elsewhere.example:9/fulfillment</FulfillmentOrigin>"
                + "<EntitlementOrigin>entitlement</EntitlementOrigin><FulfillmentEdge>http://edge.example/edge</FulfillmentEdge>"
                + "</Endpoints></Android></Settings>");
        // Only the host is replaced: elsewhere.example:9 becomes the server, and /fulfillment
        // stays.
        assertEquals(server.url() + "/fulfillment", settings.getString("Endpoints/FulfillmentOrigin"));
        // Exactly one request, for the viewer role, is made to the account's config.
        assertEquals(List.of("GET /config/1/accounts/acc?role=viewer"), server.requests("/config/1/accounts/acc"));
        // "entitlement" is no URL, so it stays as the file gives it.
        assertEquals("entitlement", settings.getString("Endpoints/EntitlementOrigin"));
        assertEquals("http://edge.example/edge", settings.getString("Endpoints/FulfillmentEdge"));
        // These two are not in the file; they come from the service's reply alone.
        assertEquals(server.url(), settings.getString("Endpoints/LoggingService"));
        assertEquals(server.url(), settings.getString("Endpoints/DirectEntitlement"));

        // Versions 1, 3, 2 and none: 3 is above 2 and the api with no version is skipped, so 2
        // wins over 1. Its host and path are joined with a slash, and <other/> is ignored.
        Map<String, String> endpoints = new ConfigXmlParser().parseViewerRoles(stream("<result><apis>"
                + "<api version=\"1\"><serviceAuthURL>http://v1.example</serviceAuthURL></api>"
                + "<api version=\"3\"><serviceAuthURL>http://v3.example</serviceAuthURL></api>"
                + "<api version=\"2\"><serviceHost>http://v2.example</serviceHost><servicePath>signin</servicePath><other/></api>"
                + "<api><serviceAuthURL>http://none.example</serviceAuthURL></api></apis>"
                + "<news><item/></news><endpoints><origin>http://o.example</origin><edge/></endpoints></result>"));
        assertEquals(Map.of("external_signin", "http://v2.example/signin", "external_signin_version", "2",
                "origin", "http://o.example", "edge", ""), endpoints);
        try {
            // A root other than result is refused outright, not read as empty.
            new ConfigXmlParser().parseViewerRoles(stream("<error><message>down</message></error>"));
            fail("a reply of another kind was read");
        } catch (ConfigParserException expected) {
        }
    }

    /** A settings service over this settings file, with its own config service. */
    private SettingsService settings(String xml) {
        // This is taken before the wrapper exists, because calling getResources() inside the
        // wrapper would call the override again.
        Resources resources = app.getResources();
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                // Every raw resource id opens the given XML, each time as a fresh stream, so the
                // reader gets it whatever id it asks for and however often it asks.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return stream(xml);
                    }
                };
            }
        };
        // Online, as the app is once an activity ran.
        get(NetworkUtils.class).updateNetworkInfo();
        return new SettingsService(new ConfigService(new ConfigXmlParser(), get(HttpUtils.class)), new LocalSettingsReader(context),
                get(BackgroundExecutor.class), get(NetworkUtils.class));
    }

    private static InputStream stream(String xml) {
        // The bytes are UTF-8, the same as the XML's default encoding when no declaration is
        // given.
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
