/*
 * Turns server JSON into validated Ad objects, and also parses instruction lists, surveys, VAS
 * info and event trackers. parseAds walks the "ads" array and hands each entry to parseAd. parseAd
 * reads the required fields and validates them, then calls parseDisplayFlags,
 * parseFeedbackOptions, parseSurvey, parseVasInfo and parseEventTrackers in turn to fill the same
 * Ad, and finishes with feasibility checks. Every failure inside parseAd comes out as a
 * ConfigException, which parseAds records and broadcasts before it moves on to the next entry.
 * Instruction parsing uses Gson on its own path and returns partial results or null instead of
 * throwing.
 */
package lib.iu.com.ads;

import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.Ad.AdActionType;
import dorlaza.iu.com.amlibrary.data.Ad.AdImageType;
import dorlaza.iu.com.amlibrary.data.Ad.AdMediaType;
import dorlaza.iu.com.amlibrary.data.Ad.AdRichNotificationType;
import dorlaza.iu.com.amlibrary.data.Ad.AdStatus;
import dorlaza.iu.com.amlibrary.data.Ad.AdType;
import dorlaza.iu.com.amlibrary.data.Ad.DistributionNetwork;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation.GeofenceStatus;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;
import dorlaza.iu.com.amlibrary.instructions.Instruction;
import dorlaza.iu.com.amlibrary.vas.VasInfo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lib.iu.com.action.ActionRegistry;
import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.config2.ConfigException;
import lib.iu.com.setup.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static lib.iu.com.helpers.AppUtils.isBlank;
import static lib.iu.com.helpers.AppUtils.isFileNameNull;
import static lib.iu.com.helpers.AppUtils.isNotBlank;
import static lib.iu.com.helpers.AppUtils.isValidPhoneNumber;
import static lib.iu.com.helpers.AppUtils.sendAdCheckBroadcast;

/**
 * Holds no parsing state between calls; every method builds fresh objects from its arguments, so
 * one instance can serve any number of ads.
 */
public class AdParser {

    /**
     * Resolves to the simple class name and serves as the tag for every Log.e call in the parser.
     */
    public final String logTag = AdParser.class.getSimpleName();


    /**
     * Fills the display flags and the image content type, so it needs ad.getMediaType() to be set
     * already; with a null media type the switch below would throw. An unknown "imageContentType"
     * name throws from AdImageType.valueOf, and that exception is not caught here, so it reaches
     * the caller.
     */
    public final void parseDisplayFlags(Context context, Ad ad, JSONObject adData) throws ConfigException {
        try {
            // A value in the JSON wins; otherwise the app-wide preference "PREF_SHOW_ADS_UNLOCK"
            // in the private "IU_DORLAZA" store supplies the default, which is false if the
            // preference was never written.
            ad.setShowAdOnUnlock(adData.has("showAdOnUnlock") ? adData.getBoolean("showAdOnUnlock") : context.getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOW_ADS_UNLOCK", false));

            // Runs after the line above, so an Oreo-targeted app ends with unlock display off even
            // when the JSON asked for true.
            if (AndroidPlatformHelper.isOreoTargeted(context)) {
                ad.setShowAdOnUnlock(false);
            }

            // With no JSON value, a notification is shown for every media type except
            // PARTIAL_SCREEN_ONLY, FULL_SCREEN_ONLY and SILENT. For example, FULL_SCREEN gives
            // true and FULL_SCREEN_ONLY gives false.
            ad.setShowNotification(adData.has("showNotification") ? adData.getBoolean("showNotification") :
                    (ad.getMediaType() != AdMediaType.PARTIAL_SCREEN_ONLY && ad.getMediaType() != AdMediaType.FULL_SCREEN_ONLY && ad.getMediaType() != AdMediaType.SILENT));

            // Three-way choice: the JSON value wins, then NOTIFICATION media always performs the
            // action, and any other media takes the inverse of the stored notification preference.
            boolean defaultPerformActionOnNotification = false;
            if (adData.has("performActionOnNotification")) {
                ad.setPerformActionOnNotification(adData.getBoolean("performActionOnNotification"));
            } else if (ad.getMediaType() == AdMediaType.NOTIFICATION) {
                ad.setPerformActionOnNotification(true);
            } else {
                // Inverted preference: if PREF_SHOW_ADS_NOTIFICATION is true this stores false,
                // and if it is missing or false this stores true.
                defaultPerformActionOnNotification = !context.getSharedPreferences("IU_DORLAZA", 0).getBoolean("PREF_SHOW_ADS_NOTIFICATION", false);
                ad.setPerformActionOnNotification(defaultPerformActionOnNotification);
            }


            // Setting Image Content Type
            AdImageType defaultImageContentType = AdImageType.NONE;
            if (adData.has("imageContentType")) {
                // Expects an exact AdImageType constant name, such as "FULL"; the value is used as
                // sent, with no fallback to the media-type default.
                defaultImageContentType = AdImageType.valueOf(adData.getString("imageContentType"));
            } else {
                switch (ad.getMediaType()) {
                    // The full-screen media types map to FULL and the partial-screen ones to
                    // PARTIAL. Any other media type keeps NONE, so no partial or full image URL is
                    // required later.
                    case FULL_SCREEN:
                        defaultImageContentType = AdImageType.FULL;
                        break;
                    case PARTIAL_SCREEN:
                        defaultImageContentType = AdImageType.PARTIAL;
                        break;
                    case FULL_SCREEN_ONLY:
                        defaultImageContentType = AdImageType.FULL;
                        break;
                    case PARTIAL_SCREEN_ONLY:
                        defaultImageContentType = AdImageType.PARTIAL;
                        break;
                }
            }
            // Written on every successful path; parseAd reads this value next to decide whether a
            // partial or full screen image URL is mandatory.
            ad.setImageContentType(defaultImageContentType);

        } catch (JSONException je) {
            // A missing key or a wrong JSON type in any of the reads above ends here, and the
            // original exception message is dropped.
            throw new ConfigException("Error parsing JSON");
        } catch (NumberFormatException nfe) {
            throw new ConfigException("Ad Object - AD Media type is invalid");
        }

    }

    /**
     * Builds one Ad from a server JSON object, or throws a ConfigException whose message carries
     * the ad id. Step order matters: the media type and action type are set before
     * parseDisplayFlags, the display flags before the URL checks that depend on them, and every
     * optional field before the local-values JSON snapshot and the final feasibility checks.
     */
    public final Ad parseAd(Context context, JSONObject adData) throws ConfigException {
        Ad ad = new Ad();
        // Each parsed ad starts in INITIAL status, stamped with the parse time as its creation
        // date.
        ad.setAdStatus(AdStatus.INITIAL);
        ad.setCreatedDate(new Date());
        // Declared outside the try so the catch at the end can put the id in its message; if the
        // "adId" key itself is missing, the message shows an empty id.
        String adId = "";
        try {
            // getString throws when a key is absent. All eleven keys read here are therefore
            // mandatory even when the ad type never uses them, although their values may be empty
            // strings.
            adId = adData.getString("adId");
            String campaignId = adData.getString("campaignId");

            String adActionType = adData.getString("adActionType");
            String mediaType = adData.getString("mediaType");
            String actionData = adData.getString("actionData");
            String notificationURL = adData.getString("notificationImageUrl");
            String notificationPlusURL = adData.getString("partialScreenImageUrl");
            String interstitialURL = adData.getString("fullScreenImageUrl");
            String notificationTitle = adData.getString("notificationTitle");
            String notificationText = adData.getString("notificationText");
            String adTypeInt = adData.getString("adType");
            // The scheduled epoch is optional and defaults to 0; it is stored further down, after
            // validation.
            long adScheduledEpoch = adData.has("adScheduledEpoch") ? adData.getLong("adScheduledEpoch") : 0;


            if (adData.has("adExpiryEpoch")) {
                ad.setAdExpiryEpoch(adData.getLong("adExpiryEpoch"));
            }
            if (adData.has("actionData1")) {
                ad.setActionData1(adData.getString("actionData1"));
            }

            // Present but blank ids are rejected here, separately from missing keys, which have
            // already failed at getString.
            if (isBlank(adId)) {
                throw new ConfigException("Ad Object - AD ID is null");
            }
            ad.setAdId(adId);

            if (isBlank(campaignId)) {
                throw new ConfigException("Invalid Ad Object - Campaign ID is null");
            }
            ad.setCampaignId(campaignId);

            if (isBlank(adActionType)) {
                throw new ConfigException("Ad Object - AD action type is null");
            } else {
                try {
                    // Needs an exact AdActionType constant name. An unknown name throws from
                    // valueOf, and the outer catch turns it into a ConfigException.
                    ad.setAdActionType(AdActionType.valueOf(adActionType));
                } catch (NumberFormatException nfe) {
                    throw new ConfigException("Ad Object - AD action type is invalid");
                }
            }
            if (isBlank(mediaType)) {
                throw new ConfigException("Ad Object - Media type is null");
            } else {
                try {
                    ad.setMediaType(AdMediaType.valueOf(mediaType));
                } catch (NumberFormatException nfe) {
                    throw new ConfigException("Ad Object - AD Media type is invalid");
                }
            }
            // SILENT media is refused whenever ConfigManager reports an SDK build, before any
            // other validation runs.
            if (ad.getMediaType() == AdMediaType.SILENT && ConfigManager.isSdkBuild(context)) {
                throw new ConfigException("Ad not feasible - SILENT ad for SDK build");
            }
            // Media types whose name contains "HTML5" skip action-data validation and keep
            // actionData unset.
            if (!ad.getMediaType().name().contains("HTML5")) {
                // Validation depends on the action type set above; for example, DISPLAY needs a
                // valid URL and CALL_PHONE needs a phone number.
                if (!isValidActionData(ad, actionData))
                    throw new ConfigException("Ad Object - Invalid Action data");
                ad.setActionData(actionData);
            }

            //Set the Display flags for the Ad - This sets intelligent defaults for Android versions
            parseDisplayFlags(context, ad, adData);

            // When a notification is shown, its image URL, text and title are all required;
            // otherwise all three are nulled so no stale notification data is kept.
            if (ad.isShowNotification()) {
                if (isFileNameNull(notificationURL)) {
                    throw new ConfigException("Ad Object - Notification URL is not valid");
                }
                ad.setNotificationImageUrl(notificationURL);
                if (isBlank(notificationText)) {
                    throw new ConfigException("Notification text not found");
                }
                ad.setNotificationText(notificationText);
                if (isBlank(notificationTitle)) {
                    throw new ConfigException("Notification title not found");
                }
                ad.setNotificationTitle(notificationTitle);
            } else {
                ad.setNotificationImageUrl(null);
                ad.setNotificationText(null);
                ad.setNotificationTitle(null);
            }

            // A PARTIAL image type needs a valid partial-screen URL, except for
            // HTML5_PARTIAL_SCREEN. In every other case the URL is cleared, even if the JSON
            // supplied one.
            if (ad.getImageContentType() == AdImageType.PARTIAL && ad.getMediaType() != AdMediaType.HTML5_PARTIAL_SCREEN) {
                if (isFileNameNull(notificationPlusURL)) {
                    throw new ConfigException("Ad Object - Valid Partial Screen media URL is required");
                }
                ad.setPartialScreenImageUrl(notificationPlusURL);
            } else {
                ad.setPartialScreenImageUrl(null);
            }

            // Same rule for FULL images: the full-screen URL is required unless the media type is
            // HTML5_FULL_SCREEN, and is cleared otherwise.
            if (ad.getImageContentType() == AdImageType.FULL && ad.getMediaType() != AdMediaType.HTML5_FULL_SCREEN) {
                if (isFileNameNull(interstitialURL)) {
                    throw new ConfigException("Ad Object - Valid Full Screen media URL is required");
                }
                ad.setFullScreenImageUrl(interstitialURL);
            } else {
                ad.setFullScreenImageUrl(null);
            }
            // Ads are cached to internal storage
            ad.setCacheStrategy(BaseStorageCache.CacheStrategy.INTERNAL);


            //Video Url Set
            if (adData.has("containsVideo")) {
                // Once "containsVideo" is present, "videoURL" and "videoCache" become required
                // keys too. A missing one throws at getString or getBoolean.
                boolean containsVideo = adData.getBoolean("containsVideo");
                String videoURL = adData.getString("videoURL");
                // Silent ads that claim a video lose the URL, so the blank check below skips the
                // video setup for them.
                if (containsVideo && AdLifecycleManager.isSilentAd(ad)) {
                    videoURL = null;
                }

                // The ad is marked as containing video whenever a non-blank URL survives the
                // silent-ad check. The flag's own value only decides whether that check applies.
                if (!isBlank(videoURL)) {
                    if (isFileNameNull(videoURL)) {
                        throw new ConfigException("Invalid Video URL");
                    }
                    ad.setVideoURL(videoURL);
                    ad.setContainsVideo(true);
                }
                ad.setVideoCache(adData.getBoolean("videoCache"));
            }

            //App URL Set and Download
            if (ad.getAdActionType() == AdActionType.INSTALL_SERVER) {

                // Server-side installs need "appDownloadURL" and "appCache". The URL must pass the
                // same file-name check as the image URLs.
                String appURL = adData.getString("appDownloadURL");
                if (isFileNameNull(appURL)) {
                    throw new ConfigException("Invalid App URL");
                }
                ad.setAppDownloadURL(appURL);
                ad.setAppCache(adData.getBoolean("appCache"));
            }

            // Stored after validation, so a rejected ad never carries a schedule. An absent value
            // is stored as 0.
            ad.setAdScheduledEpoch(adScheduledEpoch);

            // Set distribution network
            DistributionNetwork distributionNetwork = adData.has("distributionNetwork") ? DistributionNetwork.valueOf(adData.getString("distributionNetwork")) : DistributionNetwork.WIFI;
            // Without a "distributionNetwork" key the ad is limited to WIFI. A present value must
            // be an exact DistributionNetwork name, or valueOf throws into the outer catch.
            ad.setDistributionNetwork(distributionNetwork);

            // Set Ad type.
            try {
                // A blank "adType" defaults to NORMAL; a non-blank value must match an AdType
                // constant name.
                if (!isBlank(adTypeInt))
                    ad.setAdType(AdType.valueOf(adTypeInt));
                else
                    ad.setAdType(AdType.NORMAL);
            } catch (NumberFormatException nfe) {
                ad.setAdType(AdType.NORMAL);
            }


            // The stored value is NOTIFICATION_COMPLETED when no notification is shown and
            // NOTIFICATION_INITIAL otherwise.
            if (!ad.isShowNotification()) {
                // Ads without a notification are recorded as already finished with it, so no
                // notification step waits on them.
                ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);

            } else {
                ad.setNotificationShown(Ad.NOTIFICATION_INITIAL);
            }

            //set entry and exit animation
            if (adData.has("entryAnimation")) {
                ad.setEntryAnimation(adData.getString("entryAnimation"));
            }

            if (adData.has("exitAnimation")) {
                ad.setExitAnimation(adData.getString("exitAnimation"));
            }

            // Setting Time Behaviour
            if (adData.has("adDisplayTimeBehaviour")) {
                ad.setTimeBehaviour(adData.getString("adDisplayTimeBehaviour"));
            }


            // Setting Minimum Ad Time to skip
            if (adData.has("minimumAdDisplayTime")) {
                // The JSON "minimumAdDisplayTime" is stored as the skip time and is copied into
                // the local values under SKIP_TIME_VALUE.
                ad.setSkipTime(adData.getInt("minimumAdDisplayTime"));
            }

            // Setting Interstitial survey flag
            if (adData.has("surveyEnabled")) {
                // Like the feedback options parsed next, this must be set before the local-values
                // block, which copies the survey flag.
                ad.setSurveyEnabled(adData.getBoolean("surveyEnabled"));
            }

            //Setting Survey's feedback options.
            parseFeedbackOptions(adData, ad);

            //  set ad source type
            if (adData.has("adSourceType")) {
                ad.setAdSourceType(adData.getString("adSourceType"));
            }

            //Setting all local NON-SDK instruction data to additional Ads.
            try {
                // Merges the display and survey settings into a JSON string kept on the ad. An
                // existing string is parsed and extended; a null or empty one starts a new object.
                JSONObject localData;
                if (ad.getAdditionalAdValuesLocal() == null || ad.getAdditionalAdValuesLocal().length() == 0) {
                    localData = new JSONObject();
                } else {
                    localData = new JSONObject(ad.getAdditionalAdValuesLocal());
                }
                // A missing or empty animation is stored as "RANDOM". For example, with no
                // "entryAnimation" key ANIMATION_ENTRY becomes "RANDOM", and "SLIDE" would be kept
                // as is.
                localData.put("ANIMATION_ENTRY", ad.getEntryAnimation() != null && ad.getEntryAnimation().length() > 0 ? ad.getEntryAnimation() : "RANDOM");
                localData.put("ANIMATION_EXIT", ad.getExitAnimation() != null && ad.getExitAnimation().length() > 0 ? ad.getExitAnimation() : "RANDOM");
                localData.put("TIME_BEHAVIOUR", ad.getTimeBehaviour());
                localData.put("SKIP_TIME_VALUE", ad.getSkipTime());
                if (adData.has("adActionText")) {
                    // The action text is only read inside this block, so an ad without
                    // "adActionText" has no AD_ACTION_TEXT entry.
                    ad.setAdActionText(adData.getString("adActionText"));
                    localData.put("AD_ACTION_TEXT", ad.getAdActionText());
                }
                localData.put("IS_SURVEY_ENABLED", ad.isSurveyEnabled());
                localData.put("SURVEY_ID", ad.getSurveyId());
                localData.put("SHOW_POSITIVE_FEEDBACK", ad.isShowPositiveFeedback());
                localData.put("SHOW_NEGATIVE_FEEDBACK", ad.isShowNegativeFeedback());
                localData.put("ACTION_FOR_POSITIVE_FEEDBACK", ad.getActionForPositiveFeedback());
                localData.put("ACTION_FOR_NEGATIVE_FEEDBACK", ad.getActionForNegativeFeedback());
                localData.put("AD_SOURCE_TYPE", ad.getAdSourceType());
                ad.setAdditionalAdValuesLocal(localData.toString());
            } catch (JSONException e) {
                // A JSON failure in this block is only printed; the ad keeps whatever local-values
                // string it had, and parsing goes on.
                e.printStackTrace();
            }

            // Setting up Ad's survey data.
            if ((adData.has("survey")) && !isBlank(adData.get("survey").toString())) {
                // Runs only when the "survey" value's string form is non-blank. A value that is
                // not a JSON object throws at getJSONObject, and the outer catch wraps it.
                Survey survey = parseSurvey(adData.getJSONObject("survey"));
                ad.setSurvey(survey);
            }

            //Geofence
            if (adData.has("geoFence")) {

                GeoFenceBasic geoFenceBasic = new GeoFenceBasic();

                //Set up base
                JSONObject basicData = adData.getJSONObject("geoFence");
                // Inside "geoFence", "multiDisplay" and "radius" are required keys, while
                // "locations" is optional.
                geoFenceBasic.setMultiDisplay(basicData.getBoolean("multiDisplay"));
                geoFenceBasic.setRadius(basicData.getInt("radius"));
                // The fence and each of its locations are tied to the ad through ad.getId().
                geoFenceBasic.setAdId(ad.getId());

                if (basicData.has("locations")) {
                    JSONArray locationsData = basicData.getJSONArray("locations");
                    ArrayList<GeoFenceLocation> locationArrayList = new ArrayList<>();
                    for (int i = 0; i < locationsData.length(); i++) {
                        GeoFenceLocation locationData = new GeoFenceLocation();
                        JSONObject geoFenceLocationJso = locationsData.getJSONObject(i);
                        locationData.setStatus(GeofenceStatus.INITIAL);
                        // Coordinates arrive as doubles and are narrowed to float. Each location
                        // needs longitude, latitude and geoFenceTag, and starts in INITIAL status.
                        locationData.setLongitude((float) geoFenceLocationJso.getDouble("longitude"));
                        locationData.setLatitude((float) geoFenceLocationJso.getDouble("latitude"));
                        locationData.setGeoFenceTag(geoFenceLocationJso.getString("geoFenceTag"));
                        locationData.setAdId(ad.getId());
                        locationArrayList.add(locationData);
                    }
                    geoFenceBasic.setLocations(locationArrayList);
                }


                //Set it!
                ad.setGeoFence(geoFenceBasic);

            }


            //AD_BUNDLE_ID CODE
            if (adData.has("adBundleId")) {
                ad.setAdBundleId(adData.getString("adBundleId"));
            }

            //AD BUNDLE TOTAL SLOTS
            if (adData.has("totalSlots")) {
                ad.setTotalSlots(adData.getInt("totalSlots"));
            }

            //AD BUNDLE SLOT NUM
            if (adData.has("slotNum")) {
                ad.setSlotNum(adData.getInt("slotNum"));
            }

            //AD PRELOAD FLAG
            if (adData.has("preloadFlag")) {
                ad.setPreloadFlag(adData.getBoolean("preloadFlag"));
            }


            // Parse rich notification data if it exist.
            if (ad.getMediaType() == AdMediaType.RICH_NOTIFICATION) {

                // Set rich notification type.
                if (adData.has("richNotificationType")) {
                    // Runs only for RICH_NOTIFICATION media. The type is read first because the
                    // description, theme and image checks below depend on it. Each rich key is
                    // optional, and a key that is absent leaves its field untouched.
                    String adRichNotificationType = adData.getString("richNotificationType");
                    if (isBlank(adRichNotificationType)) {
                        throw new ConfigException("Ad Object - AD action type is null");
                    } else {
                        try {
                            ad.setRichNotificationType(AdRichNotificationType.valueOf(adRichNotificationType));
                        } catch (NumberFormatException nfe) {
                            throw new ConfigException("Ad Object - AD Rich Notification type is invalid");
                        }
                    }
                }

                // Set rich notification description.
                if (adData.has("richNotificationDescription")) {
                    String richNotificationDescription = adData.getString("richNotificationDescription");
                    // A blank description is rejected only for STANDARD_TEXT; other rich types
                    // accept it and store it blank.
                    if (isBlank(richNotificationDescription) && ad.getRichNotificationType() == AdRichNotificationType.STANDARD_TEXT) {
                        throw new ConfigException("Notification Description not found");
                    }
                    ad.setRichNotificationDescription(richNotificationDescription);
                }

                // Set rich notification theme name
                if (adData.has("richNotificationThemeName")) {
                    String richNotificationThemeName = adData.getString("richNotificationThemeName");
                    if (isBlank(richNotificationThemeName) && ad.getRichNotificationType() == AdRichNotificationType.CUSTOM) {
                        // A CUSTOM notification with a blank theme name falls back to
                        // "Theme-Dark-1"; other types keep the blank value.
                        richNotificationThemeName = "Theme-Dark-1";
                    }
                    ad.setRichNotificationThemeName(richNotificationThemeName);
                }

                // Set rich notification large image url
                if (adData.has("richNotificationLargeImageUrl")) {
                    String richNotificationLargeImageUrl = adData.getString("richNotificationLargeImageUrl");
                    // The large image must pass the file-name check for every rich type except
                    // STANDARD_TEXT.
                    if (isFileNameNull(richNotificationLargeImageUrl) && ad.getRichNotificationType() != AdRichNotificationType.STANDARD_TEXT) {
                        throw new ConfigException("Ad Object - Notification URL is not valid");
                    }
                    ad.setRichNotificationLargeImageUrl(richNotificationLargeImageUrl);
                }

                // Set rich notification action label
                if (adData.has("richNotificationActionLabel")) {
                    String richNotificationActionLabel = adData.getString("richNotificationActionLabel");
                    if (isBlank(richNotificationActionLabel)) {
                        // A blank label falls back to the enum name of the ad's action type, for
                        // example "DISPLAY".
                        richNotificationActionLabel = ad.getAdActionType().toString();
                    }
                    ad.setRichNotificationActionLabel(richNotificationActionLabel);
                }
            }

            // Set vas data,if it exist.
            if (adData.has("vasInfo") && !isBlank(adData.get("vasInfo").toString())) {
                JSONObject vasData = adData.getJSONObject("vasInfo");
                // The ConfigException that parseVasInfo throws for missing texts is wrapped again
                // by the outer catch, so its message follows the ad id.
                parseVasInfo(ad, vasData);
            }

            if (adData.has("customAdTracker")) {
                // The tracker parser catches its own JSON errors, so a malformed "customAdTracker"
                // only leaves the ad without trackers; it never rejects the ad.
                parseEventTrackers(ad, adData);
            }

            //AD FEASIBILITY CHECKS
            //AD_ACTION & OS Level
            if (ad.getMediaType() != AdMediaType.HTML5_PARTIAL_SCREEN && ad.getMediaType() != AdMediaType.HTML5_FULL_SCREEN) {
                // Apart from the two HTML5 screen types, the action type and action data must
                // resolve to a registered action that reports itself available for this context
                // and ad.
                AdAction action = ActionRegistry.findAction(ad.getAdActionType(), ad.getActionData());
                if (action == null || !action.isAvailable(context, ad)) {
                    throw new ConfigException("Ad Action infeasible.");
                }
            }
            // On Oreo-targeted apps, an ad with no notification that is not SILENT depends on
            // interstitial display being allowed. If it is not, the ad cannot be shown at all.
            if (AndroidPlatformHelper.isOreoTargeted(context) && !ad.isShowNotification() && !ad.getMediaType().equals(AdMediaType.SILENT)) {
                if (!ConfigManager.showInterstitialAds(context)) {
                    throw new ConfigException("Ad infeasible - Notification not available");
                }
            }

            // Expiry is compared in seconds: System.currentTimeMillis() is divided by 1000. For
            // example, an expiry of 1500 fails once the current second passes 1500.
            if (ad.getAdType() != null && ad.getAdExpiryEpoch() < (System.currentTimeMillis() / 1000L)) {
                throw new ConfigException("Ad expired.");
            }

        } catch (Exception e) {
            // Every failure in the try, including the ConfigExceptions thrown above, is rewrapped.
            // For example, a blank mediaType on ad "A1" yields "Error Parsing Ad Data for Ad :A1-
            // Ad Object - Media type is null".
            throw new ConfigException("Error Parsing Ad Data for Ad :" + adId + "- " + e.getMessage());
        }
        return ad;
    }

    /**
     * Maps each array element to an Instruction through Gson. The first element that fails ends
     * the loop, and the caller gets the instructions parsed before it rather than an error.
     */
    public ArrayList<Instruction> parseInstructionArray(JSONArray array) {
        ArrayList<Instruction> InstructionList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject instructionData = array.getJSONObject(i);
                // A new Gson instance is created for each element; none is kept between
                // iterations.
                Gson gson = new Gson();
                Instruction instruction = gson.fromJson(instructionData.toString(), Instruction.class);
                InstructionList.add(instruction);
            }
        } catch (Exception je) {

            Log.e(logTag, "Error parsing Instruction JSON:");

        }
        return InstructionList;
    }


    /**
     * Returns false and logs the reason when the action data does not fit the ad's action type.
     * Action types without a case here pass with any data.
     */
    public final boolean isValidActionData(Ad ad, String actionData) {
        // Blank data is refused for every action type except DISPLAY_ONLY_AD, which may carry no
        // data at all.
        if (isBlank(actionData) && ad.getAdActionType() != AdActionType.DISPLAY_ONLY_AD) {
            Log.e(logTag, "Ad Object - ActionData is null");
            return false;
        }

        switch (ad.getAdActionType()) {
            case DISPLAY:
                // Uses Android's URLUtil.isValidUrl, which checks only the scheme prefix, not
                // whether the target exists.
                if (!URLUtil.isValidUrl(actionData)) {
                    Log.e(logTag, "Ad Object - URL expected for Action Data");
                    return false;
                }
                break;
            case INSTALL_APPSTORE:
                // Passes when the data is either a valid URL or non-blank text such as a package
                // name.
                if (!URLUtil.isValidUrl(actionData) && !isNotBlank(actionData)) {
                    Log.e(logTag, "Ad Object - App store URL expected");
                    return false;
                }
                break;
            case OPEN_APP:
                if (!isNotBlank(actionData)) {
                    Log.e(logTag, "Ad Object - Package Name expected for Action Data");
                    return false;
                }
                break;
            case CALL_PHONE:
                // Delegates to isValidPhoneNumber; blank input has already returned false above.
                if (!isValidPhoneNumber(actionData)) {
                    Log.e(logTag, "Ad Object - Phone Number expected for Action Data");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Parses each entry of the "ads" array and returns the ads that passed. A missing "ads" key or
     * an element that is not an object ends processing in the outer catch, and the ads gathered so
     * far are returned.
     */
    public List<Ad> parseAds(Context context, JSONObject json) {
        List<Ad> adList = new ArrayList<>();

        try {
            JSONArray ads = json.getJSONArray("ads");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject adJson = ads.getJSONObject(i);
                    try {
                        Ad ad = parseAd(context, adJson);
                        // An app-store install ad for an app that checkAppInstalledState already
                        // finds on the device is failed through the lifecycle manager and left out
                        // of the list.
                        if (ad.getAdActionType() == AdActionType.INSTALL_APPSTORE &&
                                AdLifecycleManager.checkAppInstalledState(context, ad.getActionData1(), "0") != null) {
                            AndroidPlatformHelper.ensureBackgroundThread();
                            AdLifecycleManager.failAdWithMessage(context, ad, "Package is already installed");
                        } else {
                            adList.add(ad);
                        }
                    } catch (ConfigException pe) {

                        // A rejected ad is recorded with its raw JSON and the failure message. The
                        // app then gets an AD_NOT_AVAILABLE check broadcast and a FINISH_ACTIVITY
                        // local broadcast, and the loop continues with the next entry.
                        AdAnalyticsHelper.recordScheduledAd(context, adJson, pe.getMessage());
                        sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
                        Intent intent = new Intent("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


                    }
                }
            }
        } catch (Exception je) {

            Log.e(logTag, "Error parsing JSON");

        }

        return adList;
    }


    /**
     * Returns null when there is no "instructions" key or when reading it fails. When the key
     * exists the result is a list, which may be empty or partial, so callers must tell null apart
     * from empty.
     */
    public List<Instruction> parseInstructionList(JSONObject json) {

        try {
            if (json.has("instructions")) {
                JSONArray instructionsData = json.getJSONArray("instructions");
                return parseInstructionArray(instructionsData);
            }

        } catch (Exception je) {

            Log.e(logTag, "Error parsing Instruction JSON:");

        }

        return null;
    }


    /**
     * Builds the ad's event trackers from "customAdTracker" in one of two shapes, chosen by
     * "commonURL". A JSON error anywhere skips setEventListToTrack, so none of the trackers built
     * so far reach the ad.
     */
    public final void parseEventTrackers(Ad ad, JSONObject jsonObject) {

        try {

            JSONObject eventTrackersJsonObject = jsonObject.getJSONObject("customAdTracker");

            if (eventTrackersJsonObject != null) {

                ArrayList<EventTracker> eventTrackerList = new ArrayList<>();
                boolean commonURL = false;

                // Defaults to the per-event shape when "commonURL" is absent.
                if (eventTrackersJsonObject.has("commonURL"))
                    commonURL = eventTrackersJsonObject.getBoolean("commonURL");

                if (commonURL) {

                    // With no "url" key the template is empty, and each listed event still gets a
                    // tracker with an empty URL.
                    String url = "";
                    if (eventTrackersJsonObject.has("url"))
                        url = eventTrackersJsonObject.getString("url");

                    if (eventTrackersJsonObject.has("eventList")) {
                        JSONArray eventListArray = eventTrackersJsonObject.getJSONArray("eventList");
                        if (eventListArray != null && eventListArray.length() > 0) {
                            for (int i = 0; i < eventListArray.length(); i++) {
                                if (url != null) {
                                    // Fills the shared template for each event. For example, the
                                    // template "base/{{event}}" with events ["click","view"] gives
                                    // "base/click" and "base/view".
                                    String modifiedTrackerURL = url.replace("{{event}}", eventListArray.getString(i));
                                    EventTracker tracker = new EventTracker();
                                    tracker.setEventName(eventListArray.getString(i));
                                    tracker.setEventTrackURL(modifiedTrackerURL);
                                    eventTrackerList.add(tracker);
                                }
                            }
                        }
                    }


                } else {

                    if (eventTrackersJsonObject.has("eventListURL")) {

                        JSONObject eventsJsonObject = eventTrackersJsonObject.getJSONObject("eventListURL");
                        // In the per-event shape, each key of "eventListURL" is an event name and
                        // its string value is that event's tracking URL; a non-string value
                        // becomes its string form.
                        Iterator<String> iter = eventsJsonObject.keys();
                        while (iter.hasNext()) {
                            String eventName = iter.next();
                            String eventTrackURL = eventsJsonObject.getString(eventName);
                            EventTracker tracker = new EventTracker();
                            tracker.setEventName(eventName);
                            tracker.setEventTrackURL(eventTrackURL);
                            eventTrackerList.add(tracker);
                        }
                    }

                }

                // An empty list is still set when no events are listed, which replaces any earlier
                // trackers on the ad.
                ad.setEventListToTrack(eventTrackerList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the optional survey id and feedback settings onto the ad. A JSON error is only
     * printed, so fields set before it stay set and later ones are skipped.
     */
    public final void parseFeedbackOptions(JSONObject adData, Ad ad) {
        try {

            if (adData.has("surveyId")) {
                ad.setSurveyId(adData.getString("surveyId"));
            }

            if (adData.has("showPositiveFeedback")) {
                ad.setShowPositiveFeedback(adData.getBoolean("showPositiveFeedback"));
            }

            if (adData.has("showNegativeFeedback")) {
                ad.setShowNegativeFeedback(adData.getBoolean("showNegativeFeedback"));
            }

            // The action is stored only when the value's string form is non-blank, so an empty
            // string leaves the existing action in place.
            if ((adData.has("actionForPositiveFeedback")) && !isBlank(adData.get("actionForPositiveFeedback").toString())) {
                ad.setActionForPositiveFeedback(adData.getString("actionForPositiveFeedback"));
            }

            if ((adData.has("actionForNegativeFeedback")) && !isBlank(adData.get("actionForNegativeFeedback").toString())) {
                ad.setActionForNegativeFeedback(adData.getString("actionForNegativeFeedback"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null input returns an empty Survey. Every field and question attribute is optional, but a
     * wrong JSON type anywhere becomes a ConfigException.
     */
    public final Survey parseSurvey(JSONObject surveyData) throws ConfigException {
        Survey survey = new Survey();

        if (surveyData != null) {
            try {
                if (surveyData.has("id")) {
                    survey.setId(surveyData.getString("id"));
                }

                if (surveyData.has("title")) {
                    survey.setTitle(surveyData.getString("title"));
                }

                if (surveyData.has("description")) {
                    survey.setDescription(surveyData.getString("description"));
                }

                if (surveyData.has("bgImageUrl")) {
                    survey.setBgImageUrl(surveyData.getString("bgImageUrl"));
                }

                if (surveyData.has("termsAndConditions")) {
                    survey.setTermsAndConditions(surveyData.getString("termsAndConditions"));
                }

                if (surveyData.has("questions")) {
                    ArrayList<QuestionData> questionDataList = new ArrayList<>();
                    JSONArray questionsArray = surveyData.getJSONArray("questions");
                    // An empty "questions" array still sets an empty question list on the survey.
                    if ((questionsArray != null) && (questionsArray.length() > 0)) {

                        for (int i = 0; i < questionsArray.length(); i++) {
                            JSONObject questionObj = questionsArray.getJSONObject(i);
                            QuestionData questionData = new QuestionData();

                            if (questionObj.has("id")) {
                                questionData.setId(questionObj.getString("id"));
                            }

                            if (questionObj.has("question")) {
                                questionData.setQuestion(questionObj.getString("question"));
                            }

                            if (questionObj.has("units")) {
                                questionData.setUnit(questionObj.getString("units"));
                            }

                            if (questionObj.has("answerType")) {
                                questionData.setAnswerType(questionObj.getString("answerType"));
                            }

                            if (questionObj.has("answerSubType")) {
                                questionData.setAnswerSubType(questionObj.getString("answerSubType"));
                            }

                            if (questionObj.has("answerOptions")) {
                                JSONArray optionsArray = questionObj.getJSONArray("answerOptions");
                                // An empty options array leaves the question without answer
                                // options rather than setting an empty list.
                                if ((optionsArray != null) && (optionsArray.length() > 0)) {

                                    ArrayList<String> answerOptions = new ArrayList<>();
                                    for (int j = 0; j < optionsArray.length(); j++) {
                                        answerOptions.add(optionsArray.getString(j));
                                    }

                                    questionData.setAnswerOptions(answerOptions);
                                }
                            }

                            questionDataList.add(questionData);
                        }
                    }
                    survey.setQuestionData(questionDataList);
                }
            } catch (Exception e) {
                throw new ConfigException("Error Parsing Survey Data for Survey : - " + e.getMessage());
            }
        }

        return survey;
    }


    /**
     * Deserializes the VAS block with Gson, then requires seven text fields to be non-null. The
     * first one missing throws, and the ad is left unchanged.
     */
    public final void parseVasInfo(Ad ad, JSONObject vasData) throws ConfigException {
        Gson gson = new Gson();
        VasInfo tempVasObject = gson.fromJson(vasData.toString(), VasInfo.class);

        if (tempVasObject.getDefaultActionText() == null)
            throw new ConfigException("Missing Vas Default Action Text");
        if (tempVasObject.getDefaultFailureText() == null)
            throw new ConfigException("Missing Vas Default Failure Text");
        if (tempVasObject.getPreSubscriptionNegativeText() == null)
            throw new ConfigException("Missing Vas PreSubscription Negative Text");
        if (tempVasObject.getPreSubscriptionPositiveText() == null)
            throw new ConfigException("Missing Vas PreSubscription Positive Text");
        if (tempVasObject.getPreSubscriptionText() == null)
            throw new ConfigException("Missing Vas PreSubscription Text");
        if (tempVasObject.getProcessingText() == null)
            throw new ConfigException("Missing Vas Processing Text");
        if (tempVasObject.getPreSubscriptionActionText() == null)
            throw new ConfigException("Missing Vas Subscription Action Text");

        ad.setVasInfo(tempVasObject);
        // Keeps both the object and its Gson re-serialization, so the stored string holds only
        // fields VasInfo maps, not the raw input JSON.
        ad.setVasObjectString(gson.toJson(tempVasObject));

    }

}
