/*
 * Builds the JavaScript bridge mediator for the reading view. Its constructor registers seven API
 * services in the inherited _services map, each keyed by that service's getName(). It also names
 * the ready and actions event types that the base class uses. If two services report the same
 * name, the later put replaces the earlier entry.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator {

    @Inject
    ReadingApi _readingApi;
    @Inject
    TransactionApi _transactionApi;
    @Inject
    DialogApi _dialogApi;
    @Inject
    DeviceApi _deviceApi;
    @Inject
    ConfigurationApi _configurationApi;
    @Inject
    AnalyticsApi _analyticsApi;
    @Inject
    FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webView) {
        super(webView);

        this._services.put(_readingApi.getName(), _readingApi);
        this._services.put(_transactionApi.getName(), _transactionApi);
        this._services.put(_dialogApi.getName(), _dialogApi);
        this._services.put(_deviceApi.getName(), _deviceApi);
        this._services.put(_configurationApi.getName(), _configurationApi);
        this._services.put(_analyticsApi.getName(), _analyticsApi);
        this._services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }
}
