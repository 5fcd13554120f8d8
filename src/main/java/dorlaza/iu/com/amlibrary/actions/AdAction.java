package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;

/**
 * Contract for one kind of ad call-to-action: a caller picks an implementation by canHandle,
 * checks isAvailable, shows getDisplayText and then runs execute.
 */
public interface AdAction {
    /**
     * Outcome of execute; PARTIAL sits between a full success and an outright failure.
     */
    enum ActionStatus {
        SUCCESS,
        PARTIAL,
        FAILED
    }
    /**
     * check whether current action supports the Action type.
     * @param actionType Action type needs to be handled.
     * @return flag, true when current action can handle the action type else false.
     */
    boolean canHandle(Ad.AdActionType actionType,String URL);
    /**
     * check whether current action is available in local device.
     * @param context an instance of the parent
     * @param ad to check availability
     * @return true when available else false
     */
    boolean isAvailable(Context context, Ad ad);

    /**
     * get the call-to-action display text from the current action
     * @param context an instance of the parent
     * @param ad to check availability
     * @return the call-to-action text for the current action
     */
    String getDisplayText(Context context, Ad ad);

    /**
     * Perform the specific action on the provided Ad.
     * @param context the Activity instance from the client's app.
     * @param ad the Ad on which the action is to be performed
     * @param adAnalytics AdAnalytics instance to generate analytics events.
     * @return status of the action performed.
     */
    ActionStatus execute(Context context, Ad ad, AdAnalytics adAnalytics);
}
