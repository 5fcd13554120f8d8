/*
 * Reports device and network facts to JavaScript. getInitJson sends a one-off snapshot of ids, OS,
 * purchasing availability and connectivity under the service path. onActivate subscribes to the
 * NetworkUtils change signal so that later connectivity changes are pushed through sendUpdate.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkType;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

@Singleton
public class DeviceApi extends JsApiService {

	/**
	 * Created and registered by onActivate; null before that.
	 */
	private Signal.Handler<NetworkInfo> _networkChangeHandler = null;
	
	DeviceUtils _deviceUtils;
	NetworkUtils _networkUtils;
	PurchasingServiceFactory _purchasingServiceFactory;

	@Inject DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
		_deviceUtils = deviceUtils;
		_networkUtils = networkUtils;
		_purchasingServiceFactory = purchasingServiceFactory;
	}

	@Override
	public String getName() {
		return "deviceService";
	}
	
	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {			
			json = new JSONObject();
			JSONObject updateJson = new JSONObject();
			
			json.put("path", getName());		
			updateJson.put("deviceId", _deviceUtils.getDeviceId());
			// For example, a device whose Build.VERSION.RELEASE is "4.4" reports "Android 4.4".
			updateJson.put("os", "Android " + Build.VERSION.RELEASE);
			updateJson.put("deviceName", _deviceUtils.getDeviceName());
			// Purchasing counts as enabled exactly when the factory returns a non-null purchasing
			// service.
			updateJson.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() == null ? false : true);
			updateJson.put("isOnline", _networkUtils.isOnline());
			updateJson.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
			// The same device id is sent a second time under this key.
			updateJson.put("omnitureVisitorId", _deviceUtils.getDeviceId());

			json.put("update", updateJson);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);		
		}
		
		return json;
	}
	
	@Override
	public JSONObject onActivate() {
		_networkChangeHandler = new Signal.Handler<NetworkInfo>() {
			public void onDispatch(NetworkInfo networkInfo) {
				JSONObject json = new JSONObject();
				JSONObject update = new JSONObject();
				// A null NetworkInfo, or one that is not connected, counts as offline. networkType
				// is then forced to UNKNOWN instead of being derived from the info.
				boolean isOnline = (networkInfo != null && networkInfo.isConnected()) ? true : false;
				try {
					update.put("networkType", (isOnline) ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
					update.put("isOnline", isOnline);
					json.put("update", update);
				} catch (JSONException e) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
				// Change updates carry only update, with no path key, unlike the init JSON.
				sendUpdate(json);
			}
		};
		
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
		
		return super.onActivate();
	}
}
