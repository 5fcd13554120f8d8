/*
 * Keeps one analytics row per ad in the database and edits its fields so it can be synced later. A
 * row is found or created through findOrCreateAnalytics, keyed by the ad's local id. The mark and
 * record methods then change it in memory, and saveAnalytics writes it back. The
 * additionalAnalytics field is a JSON string shared by several methods: VAS data sits under "VAS",
 * video-expand data under "VIDEO_EXPAND", and SkipTimerExpired and AdDisplayTime sit at the top
 * level. Each JSON helper reparses that string, edits the copy and writes the whole object back,
 * so keys it does not touch are kept.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.identity.AdMessageHelper;

/**
 * Helper class to track and manage the updates to Analytics table.
 */
public class AdAnalyticsHelper {
    public static final int DEFAULT_FLAG = 0;

    /**
     * All fields associated with the Analytics are set for synchronization.
     * Status is set as ready, ToBeSynced as true and Intermediate as false, which makes it to be synced as it is
     */
    public static void markReadyForSync(AdAnalytics analytics) {
        // Nothing here writes to the database; the change stays in memory until the row is saved,
        // for example with saveAnalytics.
        analytics.setStatus(AdAnalytics.Status.READY);
        analytics.setAdIntermediate(false);
        analytics.setToBeSynced(true);
        analytics.setUpdateTimeStamp(System.currentTimeMillis());

    }

    /**
     * Gives the AdDisplayTime associated with the add
     */
    public static long getAdDisplayTime(AdAnalytics analytics) {
        // Returns 0 when the key is absent or its value cannot be read as a long;
        // {"AdDisplayTime":12} gives 12, while {"AdDisplayTime":"abc"} makes getLong throw and
        // gives 0.
        long timeInSeconds =0;
        try {
            JSONObject jsonObject=getAdditionalJson(analytics);
            if(jsonObject.has("AdDisplayTime")){
                timeInSeconds =  jsonObject.getLong("AdDisplayTime");
            }
            // This read still changes the row: a null or empty field is written back as an empty
            // JSON object, and unparseable text is replaced by one. If getLong throws, this write
            // is skipped.
            analytics.setAdditionalAnalytics(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeInSeconds;
    }

    /**
     * Finds or creates a {@link AdAnalytics} for given ad
     * @return Existing or new {@link AdAnalytics}
     */
    public static AdAnalytics findOrCreateAnalytics(Context context, Ad ad) {
        AdAnalytics adAnalytics = null;
        if (ad != null) {
            // Rows are looked up by ad.getId(), the same value new rows store through setAid
            // below.
            List<AdAnalytics> list = loadAnalyticsByAdId(context, ad.getId());
            if (list.size() > 0) {
                // Geofence ads may have several rows, and only one still in INITIAL is reused; if
                // every row has moved past INITIAL, a fresh row is created. Other ad types reuse
                // the first row whatever its status.
                if (ad.getAdType() == Ad.AdType.GEOFENCE) {
                    for (AdAnalytics a : list) {
                        if (a.getStatus() == AdAnalytics.Status.INITIAL) {
                            adAnalytics = a;
                            break;
                        }
                    }
                } else {
                    adAnalytics = list.get(0);
                }
            }
            if (adAnalytics == null) {
                adAnalytics = new AdAnalytics();
                adAnalytics.setAdId(ad.getAdId());
                adAnalytics.setAid(ad.getId());
                adAnalytics.setCampaignId(ad.getCampaignId());
                adAnalytics.setAdDeliveryTimeEpoch(ad.getAdScheduledEpoch());
                adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());
                // The new row is inserted at once, and its generated id is set on the object, so
                // later saveAnalytics calls act on this row.
                long id = DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().insert(adAnalytics);
                adAnalytics.setId(id);
            }
        }
        // Null only when ad is null.
        return adAnalytics;

    }


    public static AdAnalytics markApkDownloadError(Context context, Ad ad, String reasonText) {
        // May insert a new row, while the error fields below are set only in memory;
        // recordDownloadResult saves the result.
        AdAnalytics analytics = findOrCreateAnalytics(context, ad);
        if (analytics != null) {
            analytics.setStatus(AdAnalytics.Status.READY);
            // Records a download error rather than an ad error, so the ad error flag is cleared
            // even if it was set before.
            analytics.setAdErrorOccurred(false);
            analytics.setApkDownloadErrorOccurred(true);
            analytics.setApkDownloadErrorReason(reasonText);
            analytics.setAdIntermediate(false);
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());

            return analytics;
        }
        return null;
    }


    /**
     * Finds {@link AdAnalytics} for a particular AD
     * @return List of {@link AdAnalytics}
     */
    public static List<AdAnalytics> loadAnalyticsByAdId(Context context, final long adId) {
        List<AdAnalytics> list = DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().findByAid(adId);
        return list;
    }


    /**
     * Called when Ad has error. Updates the {@link AdAnalytics} accordingly
     */
    public static void markAdError(AdAnalytics analytics, String reasonText) {
        // Leaves status and toBeSynced unchanged and does not save, so the row keeps its current
        // sync state.
        analytics.setActionComplete(Boolean.FALSE);
        analytics.setAdErrorOccurred(Boolean.TRUE);
        analytics.setAdErrorReason(reasonText);
        // actionTime is stored in seconds, while updateTimeStamp is in milliseconds; 5,000 ms
        // becomes 5.
        analytics.setActionTime(System.currentTimeMillis() / 1000);
    }


    /**
     * Records the user's opt-in choice in the VAS analytics and marks the action as complete.
     * @param optInFlag Value has true if user has opted for the service or false otherwise.
     */
    public static void recordOptIn(AdAnalytics analytics, boolean optInFlag) {
        // getVasJson returns a parsed copy, so the edit below lasts only because storeVasObject
        // writes it back.
        JSONObject jsonObj = getVasJson(analytics);

        try {
            if (jsonObj.has("optInAccepted")) {
                jsonObj.remove("optInAccepted");

            }
            jsonObj.put("optInAccepted", optInFlag);

            // Sets action complete and intermediate but leaves status and toBeSynced as they are,
            // unlike markReadyForSync.
            analytics.setActionComplete(Boolean.TRUE);
            analytics.setAdIntermediate(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());

            // Nothing is saved to the database; the caller must persist the row.
            storeVasObject(jsonObj,analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if the VAS analytics record that the opt-in was shown.
     */
    public static boolean isOptInShown(AdAnalytics analytics){

        JSONObject jsonObject=getVasJson(analytics);
        try {
            // Only a real Boolean true counts: {"optInShown":true} gives true, but
            // {"optInShown":"true"} or 1 gives false, because equals compares against
            // Boolean.TRUE.
            if (jsonObject.has("optInShown") && jsonObject.get("optInShown") != null) {

                if (jsonObject.get("optInShown").equals(Boolean.TRUE))
                    return true;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Records a VAS error and its message in the analytics
     */
    public static void recordVasError(AdAnalytics analytics, boolean vasError, String vasErrorMessage) {
        JSONObject jsonObj = getVasJson(analytics);
        try {

            // Both keys are replaced on every call, so only the latest error is kept.
            if(jsonObj.has("vasError")){
                jsonObj.remove("vasError");
            }
            if(jsonObj.has("vasErrorMsg")){
                jsonObj.remove("vasErrorMsg");
            }
            jsonObj.put("vasError", vasError);

            // With org.json, putting a null message removes the key instead of storing null.
            jsonObj.put("vasErrorMsg", vasErrorMessage);


            // Unlike recordOptIn, this does not change the update timestamp.
            storeVasObject(jsonObj,analytics);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void saveAnalytics(Context context, AdAnalytics adAnalytics) {
        // Updates an existing row only; rows from findOrCreateAnalytics already carry their
        // database id.
        DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().update(adAnalytics);
    }

    /**
     * Used to update the analytics when Ads are downloaded
     */
    public static void markAdsDownloaded(Context context, List<Ad> ads) {
        // Each ad's row is found or created and then saved at once, one write per ad; when
        // findOrCreateAnalytics returns null, the ad is skipped.
        for (Ad ad : ads) {
            AdAnalytics analytics = findOrCreateAnalytics(context, ad);
            if (analytics != null) {
                analytics.setAdDownloaded(true);
                analytics.setAdIntermediate(true);
                analytics.setUpdateTimeStamp(System.currentTimeMillis());
                saveAnalytics(context, analytics);
            }
        }
    }


    /**
     * Stores an error analytics record for a scheduled ad and posts the ad data
     */
    public static void recordScheduledAd(Context context, JSONObject scheduledAdJson, String errorReason) {
        // Always builds a fresh row without looking up an existing one, and never sets the local
        // ad link through setAid, so each call adds one more row.
        AdAnalytics analytics = new AdAnalytics();
        // If the key is missing or unreadable, the delivery time stays 0 and no text is added to
        // the reason.
        long scheduledTime = 0;
        if(scheduledAdJson.has("adScheduledEpoch")) {
            try {
                scheduledTime = scheduledAdJson.getLong("adScheduledEpoch");
            } catch (JSONException e) {

            }
        }
        analytics.setAdDeliveryTimeEpoch(scheduledTime);


        try {
            if(scheduledAdJson.has("adId")) {
                String adId = scheduledAdJson.getString("adId");
                analytics.setAdId(adId);
            }

        } catch (JSONException e) {
            // Read failures are appended to the reason: a reason of "Bad ad" plus a failing
            // campaignId gives "Bad ad  -- " followed by the exception message.
            errorReason = errorReason +"  -- " + e.getMessage();
        }

        try {
            if(scheduledAdJson.has("campaignId")) {
                String campaignId = scheduledAdJson.getString("campaignId");
                analytics.setCampaignId(campaignId);
            }
        } catch (JSONException e) {
            errorReason = errorReason +"  -- " + e.getMessage();
        }
        // The row is marked READY, with the error and toBeSynced set, before it is inserted, and
        // then the ad data is posted.
        markReadyWithError(analytics, errorReason);
        DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().insert(analytics);
        AdMessageHelper.postAdData(context);
    }

    public static void storeVasObject(JSONObject jsonObj,AdAnalytics analytics){
        JSONObject additional =null;
        try {
            // Null or empty text starts a new object. Text that does not parse is logged and
            // dropped, so any other keys in it are lost when the result is written back.
            if(analytics.getAdditionalAnalytics()!=null&&analytics.getAdditionalAnalytics().length()!=0)
                additional=new JSONObject(analytics.getAdditionalAnalytics());
            else
                additional=new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            additional=new JSONObject();
        }
        try {
            // Replaces the whole "VAS" entry with jsonObj, so callers pass the full object they
            // got from getVasJson after editing it.
            additional.put("VAS",jsonObj);
            analytics.setAdditionalAnalytics(additional.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same parse-or-empty rule as storeVasObject and returns a copy, so changes last only
     * after setAdditionalAnalytics.
     */
    public static JSONObject getAdditionalJson(AdAnalytics analytics){
        JSONObject additional =null;
        try {
            if(analytics.getAdditionalAnalytics()!=null&&analytics.getAdditionalAnalytics().length()!=0)
                additional=new JSONObject(analytics.getAdditionalAnalytics());
            else
                additional=new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            additional=new JSONObject();
        }
        return additional;
    }

    public static void markReadyWithError(AdAnalytics analytics, String text) {
        // Like markReadyForSync, but it also flags an ad error with its reason; it does not save.
        analytics.setStatus(AdAnalytics.Status.READY);
        analytics.setAdErrorOccurred(true);
        analytics.setAdErrorReason(text);
        analytics.setAdIntermediate(false);
        analytics.setToBeSynced(true);
        analytics.setUpdateTimeStamp(System.currentTimeMillis());
    }

    public static void storeVideoExpandData(JSONObject jsonObj,AdAnalytics analytics){
        JSONObject additional =null;
        try {
            if(analytics.getAdditionalAnalytics()!=null&&analytics.getAdditionalAnalytics().length()!=0)
                additional=new JSONObject(analytics.getAdditionalAnalytics());
            else
                additional=new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            additional=new JSONObject();
        }
        try {
            // Replaces the whole "VIDEO_EXPAND" entry; it is the counterpart of storeVasObject.
            additional.put("VIDEO_EXPAND",jsonObj);
            analytics.setAdditionalAnalytics(additional.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to record in analytics whether the skip timer has expired
     */
    public static void recordSkipTimerExpired(boolean flag,AdAnalytics analytics){
        try {
            JSONObject additional=getAdditionalJson(analytics);
            // The timestamp is set before the put, so it changes even if the put throws.
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            // Stored at the top level of additionalAnalytics, not under VAS or VIDEO_EXPAND.
            additional.put("SkipTimerExpired",flag);
            analytics.setAdditionalAnalytics(additional.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the initial analytics of the ad as failed because the location permission was not granted
     */
    public static boolean rejectUngrantedLocation(Context context, Ad ad) {
        List<AdAnalytics> list = loadAnalyticsByAdId(context, ad.getId());
        // Every row still in INITIAL is marked and saved, not just the first one, and the method
        // returns true if at least one was. For rows INITIAL, READY, INITIAL, two rows are saved
        // and it returns true.
        if (list != null && list.size() > 0) {
            boolean flag = false;
            for (AdAnalytics analytics : list) {
                if (analytics.getStatus() == AdAnalytics.Status.INITIAL) {
                    markReadyWithError(analytics, "Location permission not granted.");
                    saveAnalytics(context, analytics);
                    flag = true;
                }
            }
            return flag;
        }
        return false;
    }

    public static JSONObject getVasJson(AdAnalytics analytics) {
        JSONObject additional = null;
        try {
            if (analytics.getAdditionalAnalytics() != null && analytics.getAdditionalAnalytics().length() != 0)
                additional = new JSONObject(analytics.getAdditionalAnalytics());
            else
                additional = new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            additional = new JSONObject();
        }
        JSONObject jsonObject = null;
        try {
            // If "VAS" holds something other than an object, getJSONObject throws and an empty
            // object is returned; a later storeVasObject then overwrites that value.
            if (additional.has("VAS")) {
                jsonObject = additional.getJSONObject("VAS");
            } else {
                jsonObject = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Used to record in analytics whether user has closed the video when it is been played on expanded view of notification
     */
    public static void recordVideoClosed(AdAnalytics analytics, String closed) {
        JSONObject jsonObj = getVideoExpandJson(analytics);

        try {
            if (jsonObj.has("videoClosed")) {
                jsonObj.remove("videoClosed");
            }
            // Stored as the given string, not as a boolean.
            jsonObj.put("videoClosed", closed);

            // Only the timestamp and the JSON field change; nothing is saved.
            analytics.setUpdateTimeStamp(System.currentTimeMillis());

            storeVideoExpandData(jsonObj, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static JSONObject getVideoExpandJson(AdAnalytics analytics){
        JSONObject additional =null;
        try {
            if(analytics.getAdditionalAnalytics()!=null&&analytics.getAdditionalAnalytics().length()!=0)
                additional=new JSONObject(analytics.getAdditionalAnalytics());
            else
                additional=new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
            additional=new JSONObject();
        }
        JSONObject jsonObject=null;
        try{
            // Same lookup as getVasJson, but for the "VIDEO_EXPAND" key.
            if(additional.has("VIDEO_EXPAND")){
                jsonObject=additional.getJSONObject("VIDEO_EXPAND");
            }
            else
                jsonObject=new JSONObject();
        } catch (JSONException e){
            e.printStackTrace();
            jsonObject= new JSONObject();
        }
        return jsonObject;
    }
}
