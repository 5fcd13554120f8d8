/*
 * Collects what the client reports back in one payload and turns it into JSON in toString. That
 * payload holds the client id, a single analytics record or a list of them, device info and usage,
 * and tracker results. The setters can be called in any order before serialization, and tracker
 * results are converted from EventTracker rows into TrackerDTO when they are set. Gson omits
 * fields left null, so a payload with only the client id set becomes {"clientId":"..."}.
 */
package dorlaza.iu.com.amlibrary.dto;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DeviceInfo;
import dorlaza.iu.com.amlibrary.data.DeviceUsage;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CallHomeDTO {

    private String clientId;
    private AdAnalytics analytics;
    private DeviceInfo deviceInfo;
    private DeviceUsage deviceUsage;
    private List<TrackerDTO> trackerDTOList;
    private List<AdAnalytics> analyticsList;

    public CallHomeDTO(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Matches on the exact class that declares each field. Fields of AdAnalytics are all sent
     * except id and toBeSynced. Survey and QuestionData work as allow-lists, where any field not
     * named is dropped. Fields declared by any other class, including superclasses of these three,
     * fall through to false and are serialized.
     */
    private ExclusionStrategy getExcludeStrategy() {
        return new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (f.getDeclaringClass() == AdAnalytics.class) {
                    return f.getName().equals("id") || f.getName().equals("toBeSynced");
                } else if (f.getDeclaringClass() == Survey.class) {
                    // For Survey, only these six fields survive; for example title and bgImageUrl
                    // are skipped.
                    if (f.getName().equals("id") || f.getName().equals("startTime")
                            || f.getName().equals("submissionTime") || f.getName().equals("closeMethod")
                            || f.getName().equals("questions") || f.getName().equals("startCTA")) {
                        return false;
                    }

                    return true;
                } else if (f.getDeclaringClass() == QuestionData.class) {
                    if (f.getName().equals("id") || f.getName().equals("values")) {
                        return false;
                    }

                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
    }

    public AdAnalytics getAnalytics() {
        return analytics;
    }

    public List<AdAnalytics> getAnalyticsList() {
        return analyticsList;
    }

    public DeviceUsage getDeviceUsage() {
        return deviceUsage;
    }

    public List<TrackerDTO> getTrackerDTOList() {
        return trackerDTOList;
    }

    public void setAnalytics(AdAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setAnalyticsList(List<AdAnalytics> analyticsList) {
        this.analyticsList = analyticsList;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceUsage(DeviceUsage deviceUsage) {
        this.deviceUsage = deviceUsage;
    }

    /**
     * eventTrackers must be non-null, and an empty list gives an empty, non-null trackerDTOList.
     * Each call replaces the previous list rather than appending to it. errorReason maps to
     * errorMessage, localEventId to trackerId, and isTracked to the success flag.
     */
    public void setTrackerDTOList(List<EventTracker> eventTrackers) {
        ArrayList<TrackerDTO> trackerDTOList = new ArrayList<>();
        for (EventTracker eventTracker : eventTrackers) {
            TrackerDTO trackerDTO = new TrackerDTO();
            trackerDTO.setAdId(eventTracker.getAdId());
            trackerDTO.setCampaignId(eventTracker.getCampaignId());
            trackerDTO.setErrorMessage(eventTracker.getErrorReason());
            trackerDTO.setEventName(eventTracker.getEventName());
            trackerDTO.setTrackerId(eventTracker.getLocalEventId());
            trackerDTO.setTrackingSuccessful(eventTracker.isTracked());

            trackerDTOList.add(trackerDTO);
        }
        this.trackerDTOList = trackerDTOList;
    }

    @Override
    public String toString() {
        String message;
        try {
            // serializeSpecialFloatingPointValues lets NaN or Infinity in any float or double
            // field be written instead of making Gson throw.
            Gson gson = new GsonBuilder()
                    .setExclusionStrategies(getExcludeStrategy())
                    .serializeSpecialFloatingPointValues()
                    .create();
            message = gson.toJson(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            message = new JsonObject().toString();
        }

        return message;
    }
}
