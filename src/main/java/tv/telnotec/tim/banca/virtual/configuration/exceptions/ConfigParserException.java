/*
 * Checked exception that wraps the underlying cause of a configuration parsing failure.
 */
package tv.telnotec.tim.banca.virtual.configuration.exceptions;

public class ConfigParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigParserException(Throwable t) {
        super(t);
    }

}
