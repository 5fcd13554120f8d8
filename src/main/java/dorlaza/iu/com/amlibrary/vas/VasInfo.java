/*
 * Carries the display texts for a subscription ad's dialogs: the opt-in title, body and button
 * labels, the processing message, and fallback action and failure texts. The fields are plain
 * strings reached through getters and setters, and toString renders the object as JSON with Gson.
 * Implementing Serializable allows it to be written with standard Java serialization.
 */
package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

import java.io.Serializable;

public class VasInfo implements Serializable {
    private String preSubscriptionTitle;
    private String preSubscriptionText;
    private String preSubscriptionPositiveText;
    private String preSubscriptionNegativeText;
    /**
     * Label of the result dialog's button unless the response status is Success and an action was
     * found for the ad.
     */
    private String defaultActionText;
    /**
     * Message of the result dialog when there is no response or the response has no message.
     */
    private String defaultFailureText;
    private String postSubscriptionMessage;
    /**
     * Text placed in the progress dialog while the subscription request runs.
     */
    private String processingText;
    /**
     * Held alongside the opt-in button labels but not read by the activity's dialogs.
     */
    private String preSubscriptionActionText;


    public String getPreSubscriptionTitle() {
        return preSubscriptionTitle;
    }

    public String getPreSubscriptionText() {
        return preSubscriptionText;
    }

    public String getPreSubscriptionPositiveText() {
        return preSubscriptionPositiveText;
    }

    public String getPreSubscriptionNegativeText() {
        return preSubscriptionNegativeText;
    }

    public String getDefaultActionText() {
        return defaultActionText;
    }

    public String getDefaultFailureText() {
        return defaultFailureText;
    }

    public String getProcessingText() {
        return processingText;
    }

    public String getPreSubscriptionActionText() {
        return preSubscriptionActionText;
    }

    public void setDefaultFailureText(String defaultFailureText) {
        this.defaultFailureText = defaultFailureText;
    }

    public void setDefaultActionText(String defaultActionText) {
        this.defaultActionText = defaultActionText;
    }

    public void setPostSubscriptionMessage(String postSubscriptionMessage) {
        this.postSubscriptionMessage = postSubscriptionMessage;
    }

    public void setPreSubscriptionText(String preSubscriptionText) { this.preSubscriptionText = preSubscriptionText; }

    public void setPreSubscriptionPositiveText(String preSubscriptionPositiveText) { this.preSubscriptionPositiveText = preSubscriptionPositiveText; }

    public void setPreSubscriptionNegativeText(String preSubscriptionNegativeText) {
        this.preSubscriptionNegativeText = preSubscriptionNegativeText;
    }

    public void setProcessingText(String processingText) { this.processingText = processingText; }

    public void setPreSubscriptionActionText(String preSubscriptionActionText) {
        this.preSubscriptionActionText = preSubscriptionActionText;
    }

    public String toString(){
        return new Gson().toJson(this);
    }
}
