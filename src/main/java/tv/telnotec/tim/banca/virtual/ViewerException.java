/*
 * Base checked exception that carries a ViewerExceptionCode and a temporary flag alongside the
 * message.
 */
package tv.telnotec.tim.banca.virtual;

/**
 * A base class for all types of Folio exceptions.
 *
 * @see ViewerExceptionCode
 */
public abstract class ViewerException extends Exception {

	private static final long serialVersionUID = 1L;
	private final ViewerExceptionCode _errorCode;
    /**
     * Stays false unless one of the constructors taking a boolean sets it.
     */
    public boolean temporary = false;

    public ViewerException(ViewerExceptionCode errorCode, String errorMessage) {

        // The code is appended through its enum name, not its number: message "Timeout" with
        // NETWORK_UNAVAILABLE gives "Timeout (Code NETWORK_UNAVAILABLE)".
        super(errorMessage + " (Code " + errorCode + ")");
        _errorCode = errorCode;
    }

    public ViewerException(ViewerExceptionCode errorCode, String errorMessage, Throwable throwable) {

        super(errorMessage + " (Code " + errorCode + ")", throwable);
        _errorCode = errorCode;
    }

    public ViewerException(ViewerExceptionCode errorCode, String errorMessage, Throwable throwable, boolean _temporary) {

        super(errorMessage + " (Code " + errorCode + ")", throwable);
        _errorCode = errorCode;
        temporary = _temporary;
    }

    public ViewerException(ViewerExceptionCode errorCode, String errorMessage, boolean _temporary) {

        super(errorMessage + " (Code " + errorCode + ")");
        _errorCode = errorCode;
        temporary = _temporary;
    }

    public ViewerExceptionCode getErrorCode() {

        return _errorCode;
    }

    public String getUserFacingErrorMessage() {

        // Returns null here, so callers must handle the absence of a user-facing message unless a
        // subclass overrides this.
        return null;
    }
}
