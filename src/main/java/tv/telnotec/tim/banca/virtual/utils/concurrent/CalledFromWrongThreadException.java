/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package tv.telnotec.tim.banca.virtual.utils.concurrent;

public class CalledFromWrongThreadException extends RuntimeException {
    private static final long serialVersionUID = -2198043386254966905L;

    public CalledFromWrongThreadException(String msg) {
        super(msg);
    }
}
