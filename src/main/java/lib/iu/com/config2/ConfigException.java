package lib.iu.com.config2;

/**
 * Thrown when ad or config data is not usable: a missing or invalid field, a bad URL or a failed
 * server call. The message says what was wrong.
 */
public class ConfigException extends Exception {

    /**
     * The message is the only detail carried; there is no cause constructor, so an underlying
     * error must be described in the text.
     */
    public ConfigException(String message) {
        super(message);
    }
}
