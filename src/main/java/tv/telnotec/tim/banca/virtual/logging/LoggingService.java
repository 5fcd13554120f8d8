/*
 * Reports client events to a remote logging endpoint as HTTP query parameters. Both logClientEvent
 * overloads flatten their inputs into space-separated "key=value" strings: the detailed overload
 * builds the data string and passes it to the short overload, which builds the description string.
 * sendClientEventInBackground then queues sendClientEvent on the background executor. That method
 * resolves the endpoint from settings, adds the default client parameters and any non-empty event
 * fields, and makes one request whose outcome is only written to the debug log. The enums'
 * toString values are the strings that go over the wire.
 */
package tv.telnotec.tim.banca.virtual.logging;

import android.os.Build;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class LoggingService {

    @Inject
    SettingsService _settingsService;

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    BackgroundExecutor _backgroundExecutor;

    /**
     * toString returns the wire name, for example VIEWER_CATALOG_ERROR sends "ViewerCatalogError".
     */
    public enum ClientEvent {

        VIEWER_ISSUELIST_ERROR("ViewerIssueListError"),
        VIEWER_CATALOG_ERROR("ViewerCatalogError"),
        VIEWER_MANIFEST_ERROR("ViewerManifestError"),
        VIEWER_ARTICLE_ERROR("ViewerArticleError"),
        VIEWER_ENTITLEMENT_REJECTION("ViewerEntitlementRejection"),
        VIEWER_LIBRARYUPDATE_FAILED("ViewerLibraryUpdateFailed"),
        VIEWER_FOLIOPURCHASE_ERROR("ViewerFolioPurchaseError"),
        VIEWER_RECEIPT_ERROR("ViewerReceiptError"),
        ISSUE_DOWNLOAD_STARTED("IssueDownloadStarted");

        private String _event;

        private ClientEvent(String event) {
            _event = event;
        }

        @Override
        public String toString() {
            return _event;
        }
    }

    /**
     * Sent through the detailed logClientEvent under the key "underlayingReason".
     */
    public enum ClientEventUnderlyingReason {

        CANNOT_PARSE_RESPONSE("CannotParseResponse"),
        REQUEST_FAILED("RequestFailed"),
        MD5_MISMATCH("MD5Mismatch"),
        ARTICLE_SIZE_MISMATCH("ArticleSizeMismatch"),
        CANNOT_OPEN_ARCHIVE("CannotOpenArchive"),
        ARCHIVE_UNPACKING_FAILED("ArchiveUnpackingFailed"),
        FILE_SYSTEM_ERROR("AccessFilesystemFailed"),
        ARTICLE_DOWNLOAD_FAILED("ArticleDownloadFailed"),
        CANNOT_ADD_RECEIPT("CannotAddReceipt"),
        PURCHASE_FAILED("PurchaseFailed"),
        CANNOT_OPEN_PURCHASE_DIALOG("CannotOpenPurchaseDialog"),
        MISSING_PURCHASE_INFO("MissingPurchaseInfo"),
        WRONG_USER_SIGNED_IN("WrongUserSignedIn"),
        USER_NOT_SIGNED_IN("UserNotSignedIn"),
        PUBLISHER_QUOTA_EXCEEDED("PublisherQuotaExceeded"),
        CANNOT_CONTACT_STORE("CannotContactStore"),
        CANNOT_LOAD_ARTICLE("CannotLoadArticle"),
        CANNOT_FIND_RECEIPT("CannotFindReceipt"),
        BILLING_SERVICE_FAILURE("BillingServiceFailure"),
        INVALID_BROKER("InvalidBroker"),
        ENTITLEMENT_SERVICE_UNAVAILABLE("EntitlementServiceUnavailable"),
        PUBLICATION_CONFIGURATION("PublicationConfiguration"),
        UNKNOWN("unknown"),
        INVALID_PURCHASE("InvalidPurchase");

        private String _reason;

        private ClientEventUnderlyingReason(String reason) {
            _reason = reason;
        }

        @Override
        public String toString() {
            return _reason;
        }
    }

    /**
     * Sent by the short logClientEvent under the key "errorType".
     */
    public enum ClientEventErrorType {

        XML_PARSE("xmlParse"),
        JSON_PARSE("jsonParse"),
        INCOMPLETE_DOWNLOAD("incompleteDownload"),
        ENTITLEMENT("entitlement"),
        FAILURE_RESPONSE("failureResponse"),
        MISSING_DATA("missingData"),
        EXTRACTION("extraction"),
        VALIDATE("validate"),
        UNAVAILABLE("unavailable"),
        UNCATELOGED("uncateloged"),
        REGISTER_DEVICE("registerDevice");

        private String _type;

        private ClientEventErrorType(String type) {
            _type = type;
        }

        @Override
        public String toString() {
            return _type;
        }
    }

    /**
     * Fields left null are dropped when getKeyValuePairsString flattens this map.
     */
    public static class ClientEventPayload {

        public String httpStatusCode;
        public String httpStatusString;
        public String message;
        public String requestUrl;
        public String entitlementTicket;

        public Map<String, String> getPropertiesMap() {
            Map<String, String> propertiesMap = new HashMap<String, String>();
            propertiesMap.put("httpStatusCode", httpStatusCode);
            propertiesMap.put("httpStatusString", httpStatusString);
            propertiesMap.put("message", message);
            propertiesMap.put("requestUrl", requestUrl);
            propertiesMap.put("entitlementTicket", entitlementTicket);
            return propertiesMap;
        }
    }

    @Inject
    public LoggingService() {
    }

    /**
     * The external error code and error type become the description parameter. For example, "E1"
     * with JSON_PARSE gives "externalErrorCode=E1 errorType=jsonParse", in HashMap iteration
     * order, which is not fixed. Null values are dropped, and if both are null the description is
     * empty and not sent.
     */
    public void logClientEvent(String issueId, ClientEvent event, String externalErrorCode, ClientEventErrorType errorType, String data) {
        String clientEvent = (event == null) ? null : event.toString();
        String clientEventErrorType = (errorType != null) ? errorType.toString() : null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("externalErrorCode", externalErrorCode);
        map.put("errorType", clientEventErrorType);
        String errorCodes = getKeyValuePairsString(map);
        sendClientEventInBackground(issueId, clientEvent, errorCodes, data);
    }

    /**
     * The four string fields and the reason become the data string. A non-null payload's
     * properties are appended after one space, so a payload with only message "x" adds "message=x"
     * to the end.
     */
    public void logClientEvent(final String issueId, final ClientEvent event, final String externalErrorCode, final ClientEventErrorType errorType, final String integratorId, final String articleId, final String responseSizeExpected, final String responseSizeActual, final ClientEventUnderlyingReason reason, final ClientEventPayload payload) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("articleId", articleId);
        map.put("integratorId", integratorId);
        map.put("responseSizeActual", responseSizeActual);
        map.put("responseSizeExpected", responseSizeExpected);
        String underlayingReason = (reason == null) ? null : reason.toString();
        map.put("underlayingReason", underlayingReason);
        String errorCode = getKeyValuePairsString(map);

        if (payload != null) {
            String rawData = errorCode + " " + getKeyValuePairsString(payload.getPropertiesMap());
            logClientEvent(issueId, event, externalErrorCode, errorType, rawData);
        } else {
            logClientEvent(issueId, event, externalErrorCode, errorType, errorCode);
        }
    }

    public LoggingServiceParameterBuilder createLogBuilder() {
        return new LoggingServiceParameterBuilder(this);
    }

    /**
     * Returns at once; the request and any failure happen on the executor, so callers never see
     * the outcome.
     */
    public void sendClientEventInBackground(final String issueId, final String code, final String description, final String data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendClientEvent(issueId, code, description, data);
            }
        };

        _backgroundExecutor.execute(runnable);
    }

    /**
     * Runs on the calling thread and blocks on network I/O. No request is made when no endpoint is
     * configured.
     */
    public void sendClientEvent(String issueId, String code, String description, String data) {
        String urlString = getServiceUrl();
        if (Strings.isNullOrEmpty(urlString)) {
            return;
        }

        HttpURLConnection connection = null;
        try {
            List<NameValuePair> queryParams = getDefaultQueryParams();
            // Each optional field is added only when non-empty, so an empty description or data
            // string sends no parameter at all.
            if (!Strings.isNullOrEmpty(issueId)) {
                queryParams.add(new BasicNameValuePair("issueId", issueId));
            }
            if (!Strings.isNullOrEmpty(code)) {
                queryParams.add(new BasicNameValuePair("code", code));
            }
            if (!Strings.isNullOrEmpty(description)) {
                queryParams.add(new BasicNameValuePair("description", description));
            }
            if (!Strings.isNullOrEmpty(data)) {
                queryParams.add(new BasicNameValuePair("data", data));
            }

            urlString = UriUtils.combinePathParts(urlString, "/logClientEvent");
            connection = _httpUtils.createConnection(urlString, queryParams);

            if (connection != null) {
                // Limits the wait for response data to 5000 ms.
                connection.setReadTimeout(5000);
                connection.connect();
                // getResponseCode reads the status, and isHttpSuccessful decides between the debug
                // and error log lines; neither result is returned.
                if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                    DpsLog.d(DpsLogCategory.LOGGING, "logClientEvent succeeded: URL=%s", connection.getURL().toString());
                } else {
                    DpsLog.e(DpsLogCategory.LOGGING, "logClientEvent failed with response code: %d for URL=%s", connection.getResponseCode(), connection.getURL().toString());
                }
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.LOGGING, e, "Error while logClientEvent");
        } finally {
            // The connection is released on success, on a failure code and on IOException alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected String getClientVersion() {
        return _deviceUtils.getClientVersion();
    }

    /**
     * Builds a new list on each call, so sendClientEvent can append to it without affecting later
     * requests.
     */
    protected List<NameValuePair> getDefaultQueryParams() {
        List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
        queryParams.add(new BasicNameValuePair("clientId", _deviceUtils.getDeviceName()));
        queryParams.add(new BasicNameValuePair("sessionId", _deviceUtils.getDeviceId()));
        queryParams.add(new BasicNameValuePair("clientVersion", getClientVersion()));
        queryParams.add(new BasicNameValuePair("clientOs", Build.VERSION.RELEASE));
        queryParams.add(new BasicNameValuePair("accountId", _settingsService.getString("AccountId")));

        return queryParams;
    }

    /**
     * A configured LoggingService endpoint gets "loggingservice" appended unless it already ends
     * with that text. When none is set, the FulfillmentOrigin endpoint is used unchanged and may
     * itself be null or empty.
     */
    protected String getServiceUrl() {
        String registerDeviceUrl = _settingsService.getString("Endpoints/LoggingService");
        if (Strings.isNullOrEmpty(registerDeviceUrl)) {
            registerDeviceUrl = _settingsService.getString("Endpoints/FulfillmentOrigin");
        } else {
            if (!registerDeviceUrl.endsWith("loggingservice")) {
                registerDeviceUrl = UriUtils.combinePathParts(registerDeviceUrl, "loggingservice");
            }
        }
        return registerDeviceUrl;
    }

    /**
     * Writes "key=value " for each non-null entry and then trims the trailing space. For example,
     * a=1 and b=null give "a=1", and an empty or all-null map gives "". An empty string value
     * still appears, as "key=".
     */
    protected String getKeyValuePairsString(Map<String, String> values) {
        String keyValuePairsString = "";
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (value.getValue() != null) {
                keyValuePairsString += String.format("%s=%s", value.getKey(), value.getValue()) + " ";
            }
        }

        return Strings.isNullOrEmpty(keyValuePairsString) ? keyValuePairsString : keyValuePairsString.substring(0, keyValuePairsString.length() - 1);
    }

}
