/*
 * Passes analytics requests from JavaScript to TrackerService. Each call action names a method and
 * an event, and the event's variables object is unpacked into the tracker's purchase-start,
 * purchase-complete or custom-event call. Missing variables are passed as empty strings.
 * getInitJson only announces the service path, and a malformed action is logged instead of thrown.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.analytics.PurchaseType;
import tv.telnotec.tim.banca.virtual.analytics.TrackEventType;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

@Singleton
public class AnalyticsApi extends JsApiService {

	/**
	 * Package-private and set once by the injected constructor; every tracking branch of call
	 * reads it.
	 */
	TrackerService _trackerService;
	
	@Inject AnalyticsApi(TrackerService trackerService) {
		_trackerService = trackerService;
	}

	@Override
	public String getName() {
		return "analyticsService";
	}
	
	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
		
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			// method, event and event.variables are all required: getString and getJSONObject
			// throw JSONException when one is absent or of the wrong type. That skips tracking and
			// logs the warning in the catch. The other fields use optString, which yields an empty
			// string for a missing key, so a sparse variables object still gets tracked.
			String method = action.data.getString("method");
			JSONObject event = action.data.getJSONObject("event");
			JSONObject dataObject = event.getJSONObject("variables");

			if (method.equals("trackPurchaseStart")) {
				// Purchase start sends an empty string where purchase complete sends
				// purchasePrice; every other argument matches the complete branch position for
				// position.
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
						PurchaseType.fromString(dataObject.optString("entitlementCategory")), 
						dataObject.optString("productId"), "", 
						dataObject.optString("folioManifestId"), "", null, null, 
						dataObject.optString("screenId"), 
						dataObject.optString("stackId"), 
						dataObject.optString("stackTitle"), 
						dataObject.optString("customVariable1"), 
						dataObject.optString("customVariable2"), 
						dataObject.optString("customVariable3"), 
						dataObject.optString("customVariable4"), 
						dataObject.optString("customVariable5"),
						dataObject.optString("customVariable6"),
						dataObject.optString("customVariable7"),
						dataObject.optString("customVariable8"),
						dataObject.optString("customVariable9"),
						dataObject.optString("customVariable10"));
			} 
			else if (method.equals("trackPurchaseComplete")) {
				// Same layout as the start branch except for the sixth argument, purchasePrice: a
				// variables object with purchasePrice "1.99" passes "1.99" here, and one without
				// it passes "".
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
						PurchaseType.fromString(dataObject.optString("entitlementCategory")), 
						dataObject.optString("productId"), "", 
						dataObject.optString("folioManifestId"), dataObject.optString("purchasePrice"), null, null, 
						dataObject.optString("screenId"), 
						dataObject.optString("stackId"), 
						dataObject.optString("stackTitle"), 
						dataObject.optString("customVariable1"), 
						dataObject.optString("customVariable2"), 
						dataObject.optString("customVariable3"), 
						dataObject.optString("customVariable4"), 
						dataObject.optString("customVariable5"),
						dataObject.optString("customVariable6"),
						dataObject.optString("customVariable7"),
						dataObject.optString("customVariable8"),
						dataObject.optString("customVariable9"),
						dataObject.optString("customVariable10"));
			}
			else if (method.equals("trackCustomEvent")) {
				// analyticsEvent is read from the event object itself, not from variables; a
				// missing key gives "", which maps to no event type.
				String eventStr = event.optString("analyticsEvent");
				TrackEventType customEventType = getCustomEventType(eventStr);
				
				// An unrecognised event name yields null and the action is dropped with no log
				// entry, unlike an unknown method, which logs a warning.
				if(customEventType != null) {				
					_trackerService.trackCustom(
						customEventType,
						dataObject.optString("productId"), 
						dataObject.optString("folioManifestId"), 
						dataObject.optString("purchasePrice"), 
						dataObject.optString("screenId"), 
						dataObject.optString("stackId"), 
						dataObject.optString("stackTitle"),
						dataObject.optString("customVariable1"), 
						dataObject.optString("customVariable2"), 
						dataObject.optString("customVariable3"), 
						dataObject.optString("customVariable4"), 
						dataObject.optString("customVariable5"),
						dataObject.optString("customVariable6"),
						dataObject.optString("customVariable7"),
						dataObject.optString("customVariable8"),
						dataObject.optString("customVariable9"),
						dataObject.optString("customVariable10"));
				}
			} else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");	
		}
	}

	/**
	 * Maps the exact, case-sensitive names customEvent1 to customEvent10 onto CUSTOM_EVENT1 to
	 * CUSTOM_EVENT10. For example "customEvent3" gives CUSTOM_EVENT3, while "customEvent11",
	 * "CustomEvent3", "" or null all give null.
	 */
	private TrackEventType getCustomEventType(String customEventStr) {
		TrackEventType event = null;

		if (customEventStr != null) {
			if (customEventStr.equals("customEvent1")) {
				event = TrackEventType.CUSTOM_EVENT1;
			} else if (customEventStr.equals("customEvent2")) {
				event = TrackEventType.CUSTOM_EVENT2;
			} else if (customEventStr.equals("customEvent3")) {
				event = TrackEventType.CUSTOM_EVENT3;
			} else if (customEventStr.equals("customEvent4")) {
				event = TrackEventType.CUSTOM_EVENT4;
			} else if (customEventStr.equals("customEvent5")) {
				event = TrackEventType.CUSTOM_EVENT5;
			} else if (customEventStr.equals("customEvent6")) {
				event = TrackEventType.CUSTOM_EVENT6;
			} else if (customEventStr.equals("customEvent7")) {
				event = TrackEventType.CUSTOM_EVENT7;
			} else if (customEventStr.equals("customEvent8")) {
				event = TrackEventType.CUSTOM_EVENT8;
			} else if (customEventStr.equals("customEvent9")) {
				event = TrackEventType.CUSTOM_EVENT9;
			} else if (customEventStr.equals("customEvent10")) {
				event = TrackEventType.CUSTOM_EVENT10;
			}
		}

		return event;
	}
}
