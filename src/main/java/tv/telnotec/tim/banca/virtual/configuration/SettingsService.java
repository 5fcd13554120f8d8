/*
 * Serves configuration values by key from a map loaded once from LocalSettingsReader, and can
 * overwrite endpoint entries with URLs fetched from a remote configuration service. When a service
 * origin is configured, the constructor either schedules that fetch on the background executor or,
 * if offline, registers a handler that schedules it once the network comes back online. The same
 * fetch also runs synchronously inside getString when an endpoint key is read before endpoints
 * have been retrieved. The typed getters parse whatever getString returns, so they share that lazy
 * refresh.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import android.net.NetworkInfo;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Provides access to local and remote settings.
 */
@Singleton
public class SettingsService {
    /**
     * Maps local setting keys to keys in the remote endpoint map. Only these keys are overwritten
     * by a refresh, and only these keys trigger the inline fetch in getString.
     */
    static Map<String, String> _endpointMap;
    static {
        _endpointMap = new HashMap<String, String>();
        _endpointMap.put("Endpoints/DirectEntitlement", "external_signin");
        _endpointMap.put("Endpoints/DirectEntitlementVersion", "external_signin_version");
        _endpointMap.put("Endpoints/ExplodedContentService", "exploded_content");
        _endpointMap.put("Endpoints/FulfillmentEdge", "edge");
        _endpointMap.put("Endpoints/FulfillmentOrigin", "origin");
        _endpointMap.put("Endpoints/EntitlementOrigin", "entitlement");
        _endpointMap.put("Endpoints/LoggingService", "logging");
    }

    private ConfigService _configService;
    private LocalSettingsReader _localSettingsReader;
    private BackgroundExecutor _backgroundExecutor;
    private NetworkUtils _networkUtils;
    /**
     * Written by the refresher on whichever thread runs it and read by callers of the getters.
     * Endpoint values are put into this map in place, so later reads see them.
     */
    private Map<String, Object> _settings;

    @Inject
    public SettingsService(
            ConfigService configService,
            LocalSettingsReader localSettingsReader,
            BackgroundExecutor executor,
            NetworkUtils networkUtils) {
        _configService = configService;
        _localSettingsReader = localSettingsReader;
        _backgroundExecutor = executor;
        _networkUtils = networkUtils;
        // Loaded before the origin check below because getString reads from this map and would
        // otherwise throw a NullPointerException.
        _settings = _localSettingsReader.getSettings();

        // With no origin there is no remote refresh at all, and endpoint settings keep their local
        // values.
        if(!Strings.isNullOrEmpty(getString("Endpoints/ConfigurationServiceOrigin"))) {
           if (_networkUtils.isOnline()) {
                _backgroundExecutor.execute(_endpointSettingsRefresher);
            } else {
                // Offline, so the fetch is deferred until a network-change event finds the device
                // online.
                _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
            }
        }
        else {
            DpsLog.w(DpsLogCategory.CONFIG, "No config service endpoint found");
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this is already set when the
     * constructor schedules it. The synchronized run serializes background and inline runs, and
     * the re-check inside the lock makes a later caller skip a second fetch.
     */
    private Runnable _endpointSettingsRefresher = new Runnable() {
        @Override
        public synchronized void run() {
            if(!_configService.hasRetrievedEndpoints()) {
                // None of these three keys is in _endpointMap, so these getString calls cannot
                // re-enter the refresher.
                ConfigService.ViewerRoleResponse response =
                        _configService.getViewerRoleEndpoints(
                                getString("Endpoints/ConfigurationServiceOrigin"),
                                getString("AccountId"),
                                getString("IntegratorId"),
                                null);

                // Success is judged by the service's flag, not by the response. If the flag is
                // still false, nothing is applied, and a later network change or endpoint read
                // tries again.
                if(_configService.hasRetrievedEndpoints()) {
                    DpsLog.d(DpsLogCategory.CONFIG, "[Configuration Service] : " +
                            "Apply configuration from service: ");

                    for (Map.Entry<String, String> entry : _endpointMap.entrySet()) {

                        DpsLog.d(DpsLogCategory.CONFIG, "[Configuration Service] : " +
                                entry.getKey() + " : " +
                                response.endpoints.get(entry.getValue()));

                        String configUrl = response.endpoints.get(entry.getValue());
                        // A locally configured value keeps its path under the remote root. For
                        // example, a remote URL with path /base and a local one with path /v2
                        // combine into the remote protocol, host and port with path /base/v2.
                        if (_settings.containsKey(entry.getKey())) {
                            configUrl = replaceRootPath(configUrl, _settings.get(entry.getKey()).toString());
                        }
                        _settings.put(entry.getKey(), configUrl);
                    }
                    // Stops later network changes from scheduling another fetch once endpoints are
                    // applied.
                    _networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
                }
            }
        }
    };

    /**
     * Joins the remote URL's path with the local URL's path on the remote protocol, host and port,
     * dropping any query or fragment. A port of -1 (none given) stays unspecified. If either input
     * fails to parse, the local value is returned unchanged.
     */
    private String replaceRootPath(String configSettingUrl, String appSettingUrl)
    {
        URL configUrl;
        URL appUrl;
        try {
            configUrl = new URL(configSettingUrl);
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.CONFIG, "Error when parse Url from configuration service."+ configSettingUrl);
            return appSettingUrl;
        }

        try {
            appUrl = new URL(appSettingUrl);
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.CONFIG, "Error when parse Url from setting."+ appSettingUrl);
            return appSettingUrl;
        }

        // Falls back to the configuration service URL if the combined URL cannot be built.
        URL resultUrl = configUrl;
        try {
            resultUrl = new URL(configUrl.getProtocol(), configUrl.getHost(), configUrl.getPort(),
                    configUrl.getPath() + appUrl.getPath());
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.CONFIG, "Error when composing Url from setting.");
        }
        appSettingUrl = resultUrl.toString();

        return appSettingUrl;
    }

    /**
     * Registered only when the constructor finds the device offline. Each dispatch while online
     * schedules the refresher, which does nothing once endpoints are retrieved.
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
        @Override
        public void onDispatch(NetworkInfo eventData) {
            if (_networkUtils.isOnline()) {
                _backgroundExecutor.execute(_endpointSettingsRefresher);
            }
        }
    };

    /**
     * An endpoint key triggers a blocking fetch on the caller's thread when an origin is set,
     * endpoints are not yet retrieved, and the device is online. Other keys go straight to the
     * map. A non-String value makes the cast throw ClassCastException.
     */
    public String getString(String key) {
        if (_endpointMap.containsKey(key)
                && !Strings.isNullOrEmpty(getString("Endpoints/ConfigurationServiceOrigin"))
                && !_configService.hasRetrievedEndpoints()
                && _networkUtils.isOnline()) {
            _endpointSettingsRefresher.run();
        }
        return (String) _settings.get(key);
    }

    public Integer getInteger(String key) {
        String value = getString(key);
        // tryParse returns null for unparsable text, so null means either a missing key or a
        // non-numeric value.
        return value != null ? Ints.tryParse(value) : null;
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value != null ? Floats.tryParse(value) : null;
    }

    /**
     * Only "true" or "false" in any letter case are accepted. Any other value, or a missing key,
     * yields null.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        if (value != null) {
            if ("true".equalsIgnoreCase(value)) {
                return true;
            } else if ("false".equalsIgnoreCase(value)) {
                return false;
            }
        }
        return null;
    }

    public Marketplace getMarketplace() {
        Marketplace marketplace = Marketplace.NONE;
        try {
            // A missing Marketplace setting makes equals throw a NullPointerException, which is
            // caught below, leaving NONE. Unrecognized names also give NONE.
            marketplace = getString("Marketplace").equals("GooglePlay")
                    ? Marketplace.GOOGLE
                    : getString("Marketplace").equals("Samsung")
                    ? Marketplace.SAMSUNG
                    : getString("Marketplace").equals("Amazon") ? Marketplace.AMAZON
                    : Marketplace.NONE;
        }
        catch(Throwable ex) {
            // Ignored
        }
        return marketplace;
    }

    public Collection<TargetDimension> getSupportedRenditions() {
        // Reads the map directly rather than through getString, so it never triggers a refresh.
        // The cast is unchecked.
        return (Collection<TargetDimension>) _settings.get("SupportedRenditions");
    }

    /**
     * Returns a string containing all the supported renditions, separated by commas.
     *
     * @return all the supported renditions as a string. Returns null if no supported renditions
     * are defined.
     */
    public String getSupportedRenditionsAsServerString() {
        Collection<TargetDimension> supportedRenditions = getSupportedRenditions();
        // An empty collection is treated like a missing one. Two renditions, for example, become
        // their toString values joined by a single comma.
        return supportedRenditions != null && supportedRenditions.size() > 0 ? Joiner.on(",").join(supportedRenditions) : null;
    }

    public boolean isAdobeContentViewer() {
        // True when AccountId is missing or empty.
        return Strings.isNullOrEmpty(getString("AccountId"));
    }
}
