package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the analytics measurement library (an outside analytics service that cannot be
 * had here). It sends nothing: it keeps the variables it is given and records each hit that
 * track() or trackLink() would send, with the active activity, for a test or a run to read.
 */
public class ADMS_Measurement {

	private static ADMS_Measurement _sharedInstance;

	private final Map<String, String> _variables = new TreeMap<String, String>();
	private final List<Map<String, String>> _hits = new ArrayList<Map<String, String>>();
	private Activity _activity;

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		if (_sharedInstance == null) {
			_sharedInstance = new ADMS_Measurement();
		}
		return _sharedInstance;
	}

	public synchronized void configureMeasurement(String reportSuiteIds, String trackingServer) {
		set("reportSuiteIds", reportSuiteIds);
		set("trackingServer", trackingServer);
	}

	public synchronized void startActivity(Activity activity) {
		_activity = activity;
	}

	public synchronized void stopActivity() {
		_activity = null;
	}

	public synchronized void setAppState(String appState) { set("appState", appState); }
	public synchronized void setCharSet(String charSet) { set("charSet", charSet); }
	public synchronized void setCurrencyCode(String currencyCode) { set("currencyCode", currencyCode); }
	public synchronized void setEvents(String events) { set("events", events); }
	public synchronized void setProducts(String products) { set("products", products); }
	public synchronized void setVisitorID(String visitorId) { set("visitorID", visitorId); }
	public synchronized void setEvar(int slot, String value) { set("eVar" + slot, value); }
	public synchronized void setProp(int slot, String value) { set("prop" + slot, value); }
	public synchronized void setOfflineTrackingEnabled(boolean enabled) { set("offlineTracking", String.valueOf(enabled)); }

	public synchronized void track() {
		record(null);
	}

	public synchronized void trackLink(String linkURL, String linkName, String linkType,
			Hashtable<String, Object> linkData, Hashtable<String, Object> variableOverrides) {
		Map<String, String> link = new TreeMap<String, String>();
		link.put("linkURL", linkURL);
		link.put("linkName", linkName);
		link.put("linkType", linkType);
		if (variableOverrides != null) {
			for (Map.Entry<String, Object> entry : variableOverrides.entrySet()) {
				link.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		record(link);
	}

	/** The hits recorded so far, oldest first. */
	public synchronized List<Map<String, String>> getHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(_hits));
	}

	private void set(String name, String value) {
		if (value == null) {
			_variables.remove(name);
		} else {
			_variables.put(name, value);
		}
	}

	private void record(Map<String, String> extra) {
		Map<String, String> hit = new TreeMap<String, String>(_variables);
		if (extra != null) {
			hit.putAll(extra);
		}
		if (_activity != null) {
			hit.put("activity", _activity.getClass().getName());
		}
		_hits.add(hit);
	}
}
