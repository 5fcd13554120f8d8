package dorlaza.iu.com.amlibrary.data;

/**
 * Opt-out information for the device:
 * – opt-in status
 * – reason of opt-out
 * – date of the action
 * – source of the request
 */

public class DeviceOptOut {

    /**
     * No-argument constructor so that reflection-based serialisers can build the object.
     */
    public DeviceOptOut() {
    }

    private String optIn;

    /**
     * A numeric code whose meaning is defined outside this class. Zero is also the default when it
     * is never set.
     */
    private int optOutReason;

    /**
     * Epoch value for the moment of the action. It stays 0 if never set.
     */
    private long actionDateEpoch;

    private String sourceOfRequest;

    public long getActionDateEpoch() {
        return actionDateEpoch;
    }

    public void setActionDateEpoch(long actionDateEpoch) {
        this.actionDateEpoch = actionDateEpoch;
    }

    public void setOptIn(String optIn) {
        this.optIn = optIn;
    }

    public void setOptOutReason(int optOutReason) {
        this.optOutReason = optOutReason;
    }

    public void setSourceOfRequest(String sourceOfRequest) {
        this.sourceOfRequest = sourceOfRequest;
    }
}
