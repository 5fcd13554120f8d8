package com.torromex.flowsensesdk.InAppMessages;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A stored in-app message as DBManager reads it, with its display rules. Each limit is a count of
 * views, within a time window in seconds or within a session, for all messages (global), the
 * message's category, or the message itself; -1 means no limit.
 */
public class TorromexInAppModel {
    public String id;
    public String type;
    public String name;
    public String category;
    public boolean mustValidate;
    public boolean startup;
    public JsonObject daysAndTime;
    public String backgroundColor;
    public String themeColor;
    public String backgroundUrl;
    public String closeButtonPosition;
    public String htmlUrl;
    /**
     * Fence ids, in the string form in which insidePOIIDs returns them.
     */
    public ArrayList<String> poiIds;
    public int timeout;
    public JsonArray inAppContent;
    /**
     * Each scope has three limits: the window in seconds, the views allowed within it, and the
     * views allowed in one session.
     */
    public int globalTimedelta;
    public int globalMaxViewsPerTimedelta;
    public int globalMaxViewsPerSession;
    public int categoryTimedelta;
    public int categoryMaxViewsPerTimedelta;
    public int categoryMaxViewsPerSession;
    public int messageTimedelta;
    public int messageMaxViewsPerTimedelta;
    public int messageMaxViewsPerSession;

    /**
     * A message as the host's TorromexInAppMessageCallbacks receive it.
     */
    public static class TorromexInAppMessage {
    }

    /**
     * A button as the host's TorromexInAppMessageCallbacks receive it.
     */
    public static class TorromexInAppButton {
    }
}
