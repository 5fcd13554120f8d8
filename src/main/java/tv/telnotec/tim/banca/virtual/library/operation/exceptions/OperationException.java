package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * Exception class for all library operation exceptions.
 * Includes a {@link ViewerExceptionCode} reference to indicate its root cause.
 */
public class OperationException extends ViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Adds nothing beyond ViewerException and does not override the user-facing message.
     */
    public OperationException(final ViewerExceptionCode code, final String message) {
        super(code, message);
    }
}
