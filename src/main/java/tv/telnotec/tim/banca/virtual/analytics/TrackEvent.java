/*
 * Carries one analytics hit as a mutable bag of public fields that callers fill in before handing
 * it on. The constructor seeds eventTypes with a single type, and more types may be appended so
 * that one hit reports several events. getEventsString turns that list into the comma-separated
 * event keys from TrackEventType. The two duplicate methods start a new hit of another type from
 * an existing one, copying either only the session and tracking settings or those plus the content
 * and media details.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;

public class TrackEvent {
	/**
	 * Stays at -1 unless a caller sets it; neither duplicate method copies this field or units, so
	 * copies keep these defaults.
	 */
	public double videoTimePlayed = -1;
	public int units = 1;
	public AnalyticsOrientation orientation;
	public NetworkStatus networkStatus;
	public ViewerType viewerType;
	public UrlDestination urlDestination;
	public OverlayType overlayType;
	public OverlayType triggeringOverlayType;
	public String triggeringOverlayId;
	public String url;
	public String trackerServer;
	public String reportSuiteId;
	public String charSet;
	public String currencyCode;
	public boolean isChangingConfigurations;
	public String applicationVersion;
	public String viewerVersion;
	public String osVersion;
	public String publicationId;
	public LayoutType folioLayoutType;
	public SupportedOrientations folioSupportedOrientations;
	public String folioFulfillmentId;
	public String startupSource;
	public String stackId;
	public String segmentId;
	public String visitorId;
	public String screenId;
	public String contentTitle;
	public String contentType;
	public String overlayName;
	public String eventContext;
	public String adTitle;
	public String productId;
	public String price;
	public String folioName;
	public String stackTitle;
	public AnalyticsFolioDownloadPathingState downloadState;
	public AnalyticsFolioDownloadErrorType errorType;
	public AnalyticsMarketPlace distributionChannel;
	public AnalyticsMarketPlace marketplace;
	/**
	 * Holds one element after construction; the first element names the hit in getName, and the
	 * list order is kept in the event string.
	 */
	public List<TrackEventType> eventTypes;
	public PurchaseType purchaseType;
	public String subscriberId;
	public String subscriberType;
	public Activity activity;
	public String activityClassName;
	public String custom1;
	public String custom2;
	public String custom3;
	public String custom4;
	public String custom5;
	public String custom6;
	public String custom7;
	public String custom8;
	public String custom9;
	public String custom10;
	public String sharingMode;
	public String broker;
	public String videoName;
	public double videoLength;
	public double videoOffset;
	public String pushNotificationId;
	public EngagementType engagementType;
	public String pushNotificationType;
	public String downloadSource;

	public TrackEvent(TrackEventType eventType){
		eventTypes = new LinkedList<TrackEventType>();
		eventTypes.add(eventType);
	}
	
	/**
	 * Uses the display name of the first type, not its key, e.g. "App Startup" for APP_START.
	 */
	public String getName(){
		return eventTypes.get(0).toString();
	}
	
	/**
	 * Appends each type's key followed by a comma. If a purchase start or complete appears
	 * anywhere in the list, the trailing comma becomes the separator for the literal "purchase";
	 * otherwise the last comma is cut off. Example: [APP_START, FOLIO_CONTENT_VIEW] gives
	 * "event1,event2", and [FOLIO_PURCHASE_COMPLETE] gives "event7,purchase".
	 */
	public String getEventsString()
	{
		Boolean isPurchaseEvent = false;
		StringBuffer stringBuffer = new StringBuffer();
		for(TrackEventType type : eventTypes)
		{
		    stringBuffer.append(type.getKey()).append(",");
		    if(type == TrackEventType.FOLIO_PURCHASE_START || type == TrackEventType.FOLIO_PURCHASE_COMPLETE){
				isPurchaseEvent = true;
			}
		}

		if(!isPurchaseEvent){		
			// An empty list would make the end index -1 and substring would throw, so this depends
			// on at least one type being present.
			return stringBuffer.substring(0, stringBuffer.length() - 1);	
		}
		else{
			stringBuffer.append("purchase");
			return stringBuffer.toString();
		}
		
	}
	
 	/**
 	 * Builds a hit of the new type that shares only the app, visitor, environment and
 	 * tracking-server settings; content fields stay null and numeric fields keep their declared
 	 * defaults.
 	 */
 	public static TrackEvent duplicateEventWithBasicProperties(TrackEvent oldEvent, TrackEventType newEventType){
   		TrackEvent newEvent = new TrackEvent(newEventType);
   		newEvent.publicationId = oldEvent.publicationId;
		newEvent.segmentId = oldEvent.segmentId;
		newEvent.visitorId = oldEvent.visitorId;
		newEvent.viewerVersion = oldEvent.viewerVersion;
		newEvent.applicationVersion = oldEvent.applicationVersion;
		newEvent.osVersion = oldEvent.osVersion;
		newEvent.orientation = oldEvent.orientation;
		newEvent.networkStatus = oldEvent.networkStatus;
		newEvent.distributionChannel = oldEvent.distributionChannel;
		newEvent.marketplace = oldEvent.marketplace;
		newEvent.viewerType = oldEvent.viewerType;
		newEvent.currencyCode = oldEvent.currencyCode;
		newEvent.charSet = oldEvent.charSet;
		newEvent.reportSuiteId = oldEvent.reportSuiteId;
		newEvent.trackerServer = oldEvent.trackerServer;
		return newEvent;
    }
	
	/**
	 * Builds on the basic copy and adds the content, purchase, download, video, push and custom
	 * fields. Not copied: activity, activityClassName, isChangingConfigurations, units,
	 * videoTimePlayed, productId, the triggering overlay fields, and the folio layout and
	 * orientation fields. A field added to the class is carried over only if it is listed here.
	 */
	public static TrackEvent duplicateEventWithAllProperties(TrackEvent oldEvent, TrackEventType newEventType){
    	TrackEvent newEvent = duplicateEventWithBasicProperties(oldEvent, newEventType);
    	newEvent.folioFulfillmentId = oldEvent.folioFulfillmentId;
		newEvent.stackId = oldEvent.stackId;
		newEvent.screenId = oldEvent.screenId;
		newEvent.contentTitle = oldEvent.contentTitle;
		newEvent.overlayName = oldEvent.overlayName;
		newEvent.overlayType = oldEvent.overlayType;
		newEvent.eventContext = oldEvent.eventContext;
		newEvent.folioName = oldEvent.folioName;
		newEvent.adTitle= oldEvent.adTitle;
		newEvent.contentType = oldEvent.contentType;
		newEvent.stackTitle= oldEvent.stackTitle;
		newEvent.purchaseType= oldEvent.purchaseType;
		newEvent.subscriberId= oldEvent.subscriberId;
		newEvent.subscriberType = oldEvent.subscriberType;
		newEvent.errorType= oldEvent.errorType;
		newEvent.downloadState = oldEvent.downloadState;
		newEvent.sharingMode = oldEvent.sharingMode;
		newEvent.videoName = oldEvent.videoName;
		newEvent.url = oldEvent.url;
		newEvent.urlDestination = oldEvent.urlDestination;
		newEvent.videoLength = oldEvent.videoLength;
		newEvent.videoOffset = oldEvent.videoOffset;
		newEvent.broker = oldEvent.broker;
		newEvent.price = oldEvent.price;
		newEvent.custom1 = oldEvent.custom1;
		newEvent.custom2 = oldEvent.custom2;
		newEvent.custom3 = oldEvent.custom3;
		newEvent.custom4 = oldEvent.custom4;
		newEvent.custom5 = oldEvent.custom5;
		newEvent.custom6 = oldEvent.custom6;
		newEvent.custom7 = oldEvent.custom7;
		newEvent.custom8 = oldEvent.custom8;
		newEvent.custom9 = oldEvent.custom9;
		newEvent.custom10 = oldEvent.custom10;
		newEvent.startupSource = oldEvent.startupSource;
		newEvent.pushNotificationId = oldEvent.pushNotificationId;
		newEvent.engagementType = oldEvent.engagementType;
		newEvent.pushNotificationType = oldEvent.pushNotificationType;
		newEvent.downloadSource = oldEvent.downloadSource;
		return newEvent;
    }
}
