/*
 * Carries one diagnostics request: a MessageType from the fixed enum, a free-form string payload
 * and the package name of the caller. The fields are public and are also exposed through getters,
 * and any field left unset stays null.
 */
package dorlaza.iu.com.amlibrary.diagnostics;

public class Command {

    public enum MessageType {
        RETRIEVE_ADS,
        FAST_REGISTER,
        GET_STATUS,
        CLEAR_ADS,
        SHOW_ADS,
        PENDING_ADS,
        DEVICE_USAGE,
        ANALYTICS,
        RELOAD_CONFIG,
        LOAD_CONFIG_FROM_FILE,
        LOCATION_UPDATE,
        CHECK_AD_INST,
        SHOW_AD_INST,
        CHECK_SHOW_AD_INST,
        SET_VALUE_CONFIG
    }

    public MessageType messageType;
    public String data;
    public String callingPackageName;

    public String getCallingPackageName() {
        return callingPackageName;
    }

    public String getData() {
        return data;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
