/*
 * Keeps a process-wide list of ad actions and returns the first one, in registration order, whose
 * canHandle accepts the given action type and data.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.data.Ad;

import java.util.ArrayList;

public class ActionRegistry {
    public static final ArrayList<AdAction> actions = new ArrayList<>();

    public static AdAction findAction(Ad.AdActionType adActionType, String actionData) {
        for (AdAction adAction : actions) {
            if (adAction.canHandle(adActionType, actionData)) {
                return adAction;
            }
        }
        // Null when no registered action accepts the pair, so callers must check.
        return null;

    }

    public static void register(AdAction action) {
        synchronized (actions) {
            actions.add(action);
        }
    }
}
