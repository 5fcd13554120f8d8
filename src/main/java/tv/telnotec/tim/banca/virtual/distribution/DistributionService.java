package tv.telnotec.tim.banca.virtual.distribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.ManifestRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.MetadataRetrievalFailedException;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.model.DistributionState;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.DownloadPriority;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.SectionDescriptor;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.Version;

/**
 * Client of the fulfillment server, at the setting Endpoints/FulfillmentOrigin (called {origin}
 * below). Requests go through HttpUtils (GET parameters in the query, POST parameters as a form
 * body) and carry the ticket as "ticket": the entitlement service's ticket, or in content-viewer
 * mode (no AccountId) the ticket this service got by signing in here, which also makes it the
 * app's AuthenticationProvider in that mode.
 *
 * <pre>
 * GET  {origin}/folios?targetDimensions=W1xN1,W2xN2|all[&amp;lastModified=..][&amp;productId=..]&amp;ticket=..
 *      200 &lt;folios lastModified=".."&gt;&lt;folio .../&gt;...&lt;/folios&gt;; 304 when lastModified is still
 *      current; 401 when the ticket has expired. With productId, the list holds that folio only.
 * GET  {origin}/quota?ticket=..                                  2xx: the account may download
 * GET  {origin}/folios/{id}/entitlement?productId=..&amp;ticket=..
 *      200 &lt;entitlement downloadCompleteNonce=".."&gt;&lt;folio .../&gt;&lt;/entitlement&gt;; 403 not entitled
 * GET  {origin}/folios/{id}/manifest?ticket=..
 *      200 &lt;manifest&gt;&lt;section name="" serverVersion="3"/&gt;...&lt;part .../&gt;...&lt;/manifest&gt;
 * GET  {origin}/folios/{id}/metadata?ticket=..
 *      200 &lt;metadata&gt;&lt;article id=".." title=".." .../&gt;...&lt;/metadata&gt;
 * GET  {origin}/folios/{id}/parts/{partId}?ticket=..   Range: bytes=N-   200 or 206, the part's
 *      zip as application/vnd.adobe.article+zip (an article) or application/vnd.adobe.folio+zip;
 *      it unzips into the part's folder (an article's holds its Folio.xml, see FolioXmlReader)
 * POST {origin}/folios/{id}/downloadComplete?ticket=..   body nonce=..       2xx: accepted
 * GET  {origin}/folios/{id}/preview/portrait|landscape?version=N             the cover image
 * POST {origin}/signIn      body emailAddress=..&amp;password=..     200 &lt;signIn ticket=".."/&gt;; 401
 * POST {origin}/signOut?ticket=..
 * </pre>
 *
 * A &lt;folio&gt; has the attributes id, productId, issueId (shared by the renditions of one
 * issue; the id when absent), magazineTitle, folioNumber, description, serverVersion,
 * formatVersion and targetViewerVersion ("2.0.0"; formatVersion is 2.0.0 when absent, as in
 * FolioXmlReader), date and lastUpdated ("2024-01-31T00:00:00Z",
 * UTC), targetDimensions ("1024x768", needed), orientation (always|portrait|landscape|never,
 * always when absent; every article must have the same), isRightBinding, isFree (false when
 * absent), hasSections (true|false), downloadSize (bytes), distributionState
 * (production|test|disabled), portraitPreviewVersion, landscapePreviewVersion, filter, subpath
 * (set for folios of the staging area), and for paid folios price, priceAmountMicros and
 * priceCurrencyCode (the store's answer overrides them). Every folio has a default section "",
 * which the manifest's &lt;section name=""&gt; versions (downloads and updates go by section).
 * A &lt;part&gt; has id, section (its section's name, "" or none for the default section),
 * serverVersion, md5 (32 lowercase hex digits), downloadSize, uncompressedSize, downloadPriority
 * (low|medium|high) and, for an article, index (its 0-based place in the folio); a part without
 * an index is another folio part. The manifest lists every part of the folio; an &lt;article&gt;
 * of the metadata has id, title, description, author, kicker, tocThumbnail (a file of the
 * article), isAdvertisement and hideFromToc, and only describes parts the manifest listed.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    private static final String PREFERENCES = "DistributionPrefs";
    private static final String TICKET_KEY = "distributionTicket";

    @Inject SettingsService _settingsService;
    @Inject HttpUtils _httpUtils;
    @Inject EntitlementService _entitlementService;
    @Inject BitmapFactory _bitmapFactory;
    @Inject LoggingService _loggingService;

    private final SharedPreferencesFactory _sharedPreferencesFactory;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

    /**
     * The answer to a folio list request: the HTTP status (200, or 304 when unchanged), the
     * folios, the list's date to send with the next request, and whether the ticket had expired.
     */
    public static class GetFoliosResponse {
        public int responseCode;
        public List<FolioDescriptor> descriptors;
        public String lastModified;
        public boolean ticketIsExpired;

        @Override
        public String toString() {
            return "[GetFoliosResponse " + responseCode + ", " + (descriptors == null ? "no" : descriptors.size()) + " folios]";
        }
    }

    @Inject
    public DistributionService(SignalFactory signalFactory, SharedPreferencesFactory sharedPreferencesFactory) {
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    /*
     * ---------- Folio lists ----------
     */

    public GetFoliosResponse getFolios(String lastModified, String supportedRenditions) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("targetDimensions", supportedRenditions == null ? "all" : supportedRenditions));
        if (!Strings.isNullOrEmpty(lastModified)) {
            parameters.add(new BasicNameValuePair("lastModified", lastModified));
        }
        return requestFolios(parameters);
    }

    public GetFoliosResponse getFolio(String productId) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        String renditions = _settingsService.getSupportedRenditionsAsServerString();
        parameters.add(new BasicNameValuePair("targetDimensions", renditions == null ? "all" : renditions));
        parameters.add(new BasicNameValuePair("productId", productId));
        return requestFolios(parameters);
    }

    /**
     * Null when the server could not be reached or answered something unreadable.
     */
    private GetFoliosResponse requestFolios(List<NameValuePair> parameters) {
        parameters.add(new BasicNameValuePair("ticket", getTicket()));
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(url("/folios"), parameters);
            connection.connect();
            GetFoliosResponse response = new GetFoliosResponse();
            response.responseCode = connection.getResponseCode();
            response.ticketIsExpired = response.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED;
            if (HttpUtils.isHttpSuccessful(response.responseCode)) {
                XmlPullParser parser = parse(connection.getInputStream());
                response.descriptors = new ArrayList<FolioDescriptor>();
                while (nextStartTag(parser)) {
                    if ("folios".equals(parser.getName())) {
                        response.lastModified = parser.getAttributeValue(null, "lastModified");
                    } else if ("folio".equals(parser.getName())) {
                        response.descriptors.add(readFolio(parser));
                    }
                }
            }
            return response;
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e, "Unable to get the folio list");
            logFailure(LoggingService.ClientEvent.VIEWER_ISSUELIST_ERROR, e);
            return null;
        } finally {
            disconnect(connection);
        }
    }

    /*
     * ---------- Downloads ----------
     */

    /**
     * False when the account may not download now, or the server could not say.
     */
    public boolean verifyDownloadAllowed() {
        return isSuccessful(url("/quota"), "GET", null);
    }

    /**
     * Null when the user is not entitled to the folio or the server could not say.
     */
    public EntitlementVerificationResponse verifyEntitlement(Folio folio) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("productId", Strings.nullToEmpty(folio.getProductId())));
        parameters.add(new BasicNameValuePair("ticket", getTicket()));
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(folioUrl(folio, "/entitlement"), parameters);
            connection.connect();
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                DpsLog.w(DpsLogCategory.DISTRIBUTION, "Entitlement to %s refused (%d)", folio, connection.getResponseCode());
                return null;
            }
            XmlPullParser parser = parse(connection.getInputStream());
            String nonce = null;
            FolioDescriptor descriptor = null;
            while (nextStartTag(parser)) {
                if ("entitlement".equals(parser.getName())) {
                    nonce = parser.getAttributeValue(null, "downloadCompleteNonce");
                } else if ("folio".equals(parser.getName())) {
                    descriptor = readFolio(parser);
                }
            }
            return descriptor == null ? null : new EntitlementVerificationResponse(descriptor, nonce);
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e, "Unable to verify the entitlement to %s", folio);
            return null;
        } finally {
            disconnect(connection);
        }
    }

    /**
     * The folio's sections and parts; every part of the folio is listed.
     */
    public FolioDescriptor retrieveManifest(Folio folio) throws ManifestRetrievalFailedException {
        try {
            FolioDescriptor descriptor = retrieveParts(folio, "/manifest");
            descriptor.updateOnly = false;
            return descriptor;
        } catch (MetadataRetrievalFailedException e) {
            throw new ManifestRetrievalFailedException(e.getErrorCode());
        }
    }

    /**
     * The titles and other data of the folio's articles; it only updates known parts.
     */
    public FolioDescriptor retrieveMetadata(Folio folio) throws MetadataRetrievalFailedException {
        FolioDescriptor descriptor = retrieveParts(folio, "/metadata");
        descriptor.updateOnly = true;
        return descriptor;
    }

    private FolioDescriptor retrieveParts(Folio folio, String path) throws MetadataRetrievalFailedException {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("ticket", getTicket()));
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(folioUrl(folio, path), parameters);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                logFailure(LoggingService.ClientEvent.VIEWER_MANIFEST_ERROR, new IOException(path + " answered " + responseCode));
                throw new MetadataRetrievalFailedException(responseCode >= 500 ? ViewerExceptionCode.INTERNAL_SERVER_ERROR : ViewerExceptionCode.BAD_RESPONSE);
            }
            FolioDescriptor descriptor = new FolioDescriptor();
            descriptor.id = folio.getId();
            XmlPullParser parser = parse(connection.getInputStream());
            while (nextStartTag(parser)) {
                if ("section".equals(parser.getName())) {
                    SectionDescriptor section = new SectionDescriptor();
                    section.name = Strings.nullToEmpty(parser.getAttributeValue(null, "name"));
                    section.serverVersion = integer(parser, "serverVersion");
                    descriptor.sectionDescriptors.add(section);
                } else if ("part".equals(parser.getName()) || "article".equals(parser.getName())) {
                    descriptor.articleDescriptors.add(readPart(parser));
                }
            }
            return descriptor;
        } catch (IOException e) {
            logFailure(LoggingService.ClientEvent.VIEWER_MANIFEST_ERROR, e);
            throw new MetadataRetrievalFailedException(ViewerExceptionCode.NETWORK_UNAVAILABLE);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            logFailure(LoggingService.ClientEvent.VIEWER_MANIFEST_ERROR, e);
            throw new MetadataRetrievalFailedException(ViewerExceptionCode.PARSE_ERROR);
        } finally {
            disconnect(connection);
        }
    }

    /**
     * A connection, not yet connected, for the part's zip from the given offset on.
     */
    public HttpURLConnection getConnectionForPartDownload(FolioPart<?> part, long offset) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("ticket", getTicket()));
        return _httpUtils.createConnection(folioUrl(part.getFolio(), "/parts/" + part.getId()), parameters, offset);
    }

    public boolean sendDownloadComplete(Folio folio, String nonce) {
        List<NameValuePair> body = new ArrayList<NameValuePair>();
        body.add(new BasicNameValuePair("nonce", Strings.nullToEmpty(nonce)));
        return isSuccessful(folioUrl(folio, "/downloadComplete"), "POST", body);
    }

    /*
     * ---------- Previews ----------
     */

    public String getLibraryPreviewURL(Folio folio, Orientation orientation) {
        boolean portrait = orientation == Orientation.PORTRAIT;
        int version = portrait ? folio.getPortraitPreviewVersion() : folio.getLandscapePreviewVersion();
        return folioUrl(folio, portrait ? "/preview/portrait" : "/preview/landscape") + "?version=" + version;
    }

    /**
     * The cover image at full size; null when it cannot be had.
     */
    public RefCountedBitmap getLibraryPreview(Folio folio, Orientation orientation) {
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(getLibraryPreviewURL(folio, orientation), null);
            connection.connect();
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                return null;
            }
            byte[] image = ByteStreams.toByteArray(connection.getInputStream());
            return _bitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.DISTRIBUTION, e, "Unable to get the preview of %s", folio);
            return null;
        } finally {
            disconnect(connection);
        }
    }

    /*
     * ---------- Sign-in in content-viewer mode ----------
     */

    @Override
    public boolean authenticate(String username, String password, String selectedProvider) throws Exception {
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password)) {
            return false;
        }
        List<NameValuePair> body = new ArrayList<NameValuePair>();
        body.add(new BasicNameValuePair("emailAddress", username));
        body.add(new BasicNameValuePair("password", password));
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(url("/signIn"), null, body, "POST");
            connection.connect();
            if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                return false;
            }
            XmlPullParser parser = parse(connection.getInputStream());
            String ticket = null;
            while (nextStartTag(parser)) {
                if ("signIn".equals(parser.getName())) {
                    ticket = parser.getAttributeValue(null, "ticket");
                }
            }
            setOwnTicket(ticket);
            return isAuthenticated();
        } finally {
            disconnect(connection);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return getOwnTicket() != null;
    }

    @Override
    public void logout() {
        if (isAuthenticated()) {
            isSuccessful(url("/signOut"), "POST", null);
            setOwnTicket(null);
        }
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    private String getTicket() {
        return _settingsService.isAdobeContentViewer() ? getOwnTicket() : _entitlementService.getTicket();
    }

    private synchronized String getOwnTicket() {
        return _sharedPreferencesFactory.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(TICKET_KEY, null);
    }

    private void setOwnTicket(String ticket) {
        boolean wasAuthenticated;
        synchronized (this) {
            wasAuthenticated = isAuthenticated();
            SharedPreferences.Editor editor = _sharedPreferencesFactory.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
            if (Strings.isNullOrEmpty(ticket)) {
                editor.remove(TICKET_KEY);
            } else {
                editor.putString(TICKET_KEY, ticket);
            }
            editor.commit();
        }
        if (wasAuthenticated != isAuthenticated()) {
            _authenticationChangedSignal.dispatch(isAuthenticated());
        }
    }

    /*
     * ---------- Helpers ----------
     */

    private String url(String path) {
        return UriUtils.combinePathParts(_settingsService.getString("Endpoints/FulfillmentOrigin"), path);
    }

    private String folioUrl(Folio folio, String path) {
        return url("/folios/" + folio.getId() + path);
    }

    /**
     * A request with the ticket whose answer only counts by its status.
     */
    private boolean isSuccessful(String url, String method, List<NameValuePair> body) {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("ticket", getTicket()));
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(url, parameters, body, method);
            connection.connect();
            return HttpUtils.isHttpSuccessful(connection.getResponseCode());
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.DISTRIBUTION, e, "Request to %s failed", url);
            return false;
        } finally {
            disconnect(connection);
        }
    }

    private static FolioDescriptor readFolio(XmlPullParser parser) {
        FolioDescriptor folio = new FolioDescriptor();
        folio.id = parser.getAttributeValue(null, "id");
        folio.productId = parser.getAttributeValue(null, "productId");
        String issueId = parser.getAttributeValue(null, "issueId");
        folio.issueId = issueId == null ? folio.id : issueId;
        folio.magazineTitle = parser.getAttributeValue(null, "magazineTitle");
        folio.folioNumber = parser.getAttributeValue(null, "folioNumber");
        folio.description = parser.getAttributeValue(null, "description");
        folio.serverVersion = integer(parser, "serverVersion");
        String formatVersion = parser.getAttributeValue(null, "formatVersion");
        folio.formatVersion = Version.fromString(formatVersion == null ? "2.0.0" : formatVersion);
        folio.targetViewerVersion = version(parser, "targetViewerVersion");
        folio.date = date(parser, "date");
        folio.lastUpdated = date(parser, "lastUpdated");
        String targetDimensions = parser.getAttributeValue(null, "targetDimensions");
        folio.targetDimensions = targetDimensions == null ? null : TargetDimension.fromString(targetDimensions);
        String orientation = parser.getAttributeValue(null, "orientation");
        folio.orientation = SupportedOrientations.fromString(orientation == null ? "always" : orientation);
        folio.isRightBinding = bool(parser, "isRightBinding");
        folio.isFree = Boolean.TRUE.equals(bool(parser, "isFree"));
        folio.hasSections = bool(parser, "hasSections");
        String downloadSize = parser.getAttributeValue(null, "downloadSize");
        folio.downloadSize = downloadSize == null ? null : Long.parseLong(downloadSize);
        String distributionState = parser.getAttributeValue(null, "distributionState");
        folio.distributionState = distributionState == null ? null : DistributionState.fromString(distributionState);
        folio.portraitPreviewVersion = integer(parser, "portraitPreviewVersion");
        folio.landscapePreviewVersion = integer(parser, "landscapePreviewVersion");
        folio.filter = parser.getAttributeValue(null, "filter");
        folio.subpath = parser.getAttributeValue(null, "subpath");
        folio.price = parser.getAttributeValue(null, "price");
        folio.priceAmountMicros = parser.getAttributeValue(null, "priceAmountMicros");
        folio.priceCurrencyCode = parser.getAttributeValue(null, "priceCurrencyCode");
        return folio;
    }

    private static ArticleDescriptor readPart(XmlPullParser parser) {
        ArticleDescriptor part = new ArticleDescriptor();
        part.id = parser.getAttributeValue(null, "id");
        part.section = parser.getAttributeValue(null, "section");
        part.serverVersion = integer(parser, "serverVersion");
        part.md5 = parser.getAttributeValue(null, "md5");
        String downloadSize = parser.getAttributeValue(null, "downloadSize");
        part.downloadSize = downloadSize == null ? null : Long.parseLong(downloadSize);
        String uncompressedSize = parser.getAttributeValue(null, "uncompressedSize");
        part.uncompressedSize = uncompressedSize == null ? null : Long.parseLong(uncompressedSize);
        part.downloadPriority = DownloadPriority.fromString(parser.getAttributeValue(null, "downloadPriority"));
        part.index = integer(parser, "index");
        part.title = parser.getAttributeValue(null, "title");
        part.description = parser.getAttributeValue(null, "description");
        part.author = parser.getAttributeValue(null, "author");
        part.kicker = parser.getAttributeValue(null, "kicker");
        part.tocThumbnail = parser.getAttributeValue(null, "tocThumbnail");
        part.isAdvertisement = bool(parser, "isAdvertisement");
        part.hideFromToc = bool(parser, "hideFromToc");
        return part;
    }

    private static Integer integer(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? null : Integer.valueOf(value);
    }

    private static Boolean bool(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? null : Boolean.valueOf(value);
    }

    private static Version version(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? null : Version.fromString(value);
    }

    private static Date date(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + value, e);
        }
    }

    private static XmlPullParser parse(InputStream stream) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "UTF-8");
        return parser;
    }

    /**
     * Moves to the next start tag; false at the end of the document.
     */
    private static boolean nextStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
        return event == XmlPullParser.START_TAG;
    }

    private static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void logFailure(LoggingService.ClientEvent event, Exception e) {
        LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
        payload.message = e.getMessage();
        _loggingService.createLogBuilder()
                .setClientEvent(event)
                .setClientEventErrorType(LoggingService.ClientEventErrorType.FAILURE_RESPONSE)
                .setClientEventUnderlyingReason(e instanceof IOException
                        ? LoggingService.ClientEventUnderlyingReason.REQUEST_FAILED
                        : LoggingService.ClientEventUnderlyingReason.CANNOT_PARSE_RESPONSE)
                .setPayload(payload)
                .send();
    }
}
