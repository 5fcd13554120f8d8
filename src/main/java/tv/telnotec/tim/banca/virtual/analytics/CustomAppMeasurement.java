/*
 * Thin wrapper that forwards each call to the measurement library's tracker obtained from
 * sharedInstance for a context. Method names match the tracker's, except setVisitorId, which calls
 * setVisitorID. Arguments pass through unchanged and nothing is checked or stored here apart from
 * the tracker reference.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import android.app.Activity;
import android.content.Context;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.util.Hashtable;

public class CustomAppMeasurement {
	
	private final ADMS_Measurement _tracker;
	public CustomAppMeasurement(Context context) {
		// The tracker comes from sharedInstance rather than a constructor.
		_tracker = ADMS_Measurement.sharedInstance(context);
	}
	public void startActivity(Activity activity) {
		_tracker.startActivity(activity);
	}
	public void stopActivity() {
		_tracker.stopActivity();
	}
	public void setProducts(String products) {
		_tracker.setProducts(products);
	}
	public void setAppState(String appState) {
		_tracker.setAppState(appState);
	}
	public void setEvents(String events) {
		_tracker.setEvents(events);
	}
	/**
	 * Slot numbers and values go straight to the tracker without range or null checks.
	 */
	public void setEvar(int slot, String value) {
		_tracker.setEvar(slot, value);
	}
	public void setProp(int slot, String value) {
		_tracker.setProp(slot, value);
	}
	public void setVisitorId(String id) {
		_tracker.setVisitorID(id);
	}
	public void configureMeasurement(String rsID, String reportSuiteServer ) {
		 _tracker.configureMeasurement(rsID, reportSuiteServer);
	}
	public void setCharSet(String charSet) {
		 _tracker.setCharSet(charSet);
	}
	public void setCurrencyCode(String currencyCode) {
		 _tracker.setCurrencyCode(currencyCode);
	}
	
	public void setOfflineTrackingEnabled(boolean isOffLineTrackingEnabled) {
		 _tracker.setOfflineTrackingEnabled(isOffLineTrackingEnabled);
	}
	public void track() {
		 _tracker.track(); 
	}	
	/**
	 * All five arguments go to the tracker as given.
	 */
	public void trackLink(String objectURLString,String linkName, String linkType,Hashtable<String,Object> linkData,Hashtable<String,Object> variableOverrides ) {
		 _tracker.trackLink(objectURLString, linkName, linkType, linkData, variableOverrides);
	}

}
