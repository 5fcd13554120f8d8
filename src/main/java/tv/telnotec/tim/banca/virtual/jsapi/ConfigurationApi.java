/*
 * Gives JavaScript the application's identity and lets it ask whether a URL can be opened on the
 * device. getInitJson sends the application id, marketing version and viewer version under the
 * service path. call answers canOpenURL by echoing the caller's callbackId together with a boolean
 * from ExternalIntentHandler.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;

public class ConfigurationApi extends JsApiService {
    
	private DeviceUtils _deviceUtils;
	private ExternalIntentHandler _externalIntentHandler;
	
    @Inject public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
    	_deviceUtils = deviceUtils;
    	_externalIntentHandler = externalIntentHandler;
    }
    
	@Override
	public String getName() {
		return "configurationService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {			
			json = new JSONObject();
			JSONObject updateJson = new JSONObject();
			
			json.put("path", getName());		
			updateJson.put("applicationID", _deviceUtils.getApplicationId());
			updateJson.put("applicationVersion", _deviceUtils.getMarketingVersion());
			updateJson.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
			json.put("update", updateJson);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);		
		}
		
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			String method = action.data.getString("method");
			if (method.equals("canOpenURL")) {
				// Both keys are required. A missing one throws JSONException and is logged as a
				// warning, while an empty value passes getString and is rejected by the check
				// below, so the page gets no reply in either case.
				String url = action.data.getString("url");
				String callbackId = action.data.getString("callbackId");
				if (!(Strings.isNullOrEmpty(url) || Strings.isNullOrEmpty(callbackId))) {
					JSONObject json = new JSONObject();
					JSONObject updateJson = new JSONObject();
					updateJson.put("callbackId", callbackId);
					updateJson.put("urlCanBeOpened", canUrlBeOpened(url));
					json.put("update", updateJson);
					// The reply has no path key, only update holding callbackId and
					// urlCanBeOpened.
					sendUpdate(json);
				}
			}
			else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}
	
	/**
	 * Any exception from Uri.parse or canHandleUri is caught and reported as false, so the reply
	 * always carries a boolean.
	 */
	private boolean canUrlBeOpened(String url) {
		boolean canOpen = false;
		try {
			Uri urlToOpen = Uri.parse(url);
			canOpen = _externalIntentHandler.canHandleUri(urlToOpen);
		}
		catch(Exception e) {
			canOpen = false;
		}
		
		return canOpen;
	}
}
