/*
 * Defines the exception type for entitlement failures on top of ViewerException. Its four
 * constructors pass the error code, message, optional cause and optional telemetry-flush flag
 * straight to the base class. Only the user-facing message differs from the base: an
 * INVALID_CREDENTIALS code maps to a localized string resource, and every other code yields null.
 * Subclasses that don't override getUserFacingErrorMessage inherit that null.
 */
package tv.telnotec.tim.banca.virtual.entitlement.exceptions;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

public class EntitlementException extends ViewerException
{
    private static final long serialVersionUID = 1L;

    public EntitlementException(ViewerExceptionCode errorCode, String message, Throwable innerException) {
        super(errorCode, message, innerException);
    }

    public EntitlementException(ViewerExceptionCode errorCode, String message, Throwable innerException, boolean telemetryFlush) {
        super(errorCode, message, innerException, telemetryFlush);
    }

    public EntitlementException(ViewerExceptionCode errorCode, String message) {
        super(errorCode, message);
    }

    public EntitlementException(ViewerExceptionCode errorCode, String message, boolean telemetryFlush) {
        super(errorCode, message, telemetryFlush);
    }

    @Override
    public String getUserFacingErrorMessage() {
        // The error code is an enum, so an identity comparison is exact here.
        if (getErrorCode() == ViewerExceptionCode.INVALID_CREDENTIALS) {
            return MainApplication.getResourceString(R.string.error_invalid_credentials);
        } else {
            // Since EntitlementsRetrievalException derives from EntitlementException, force use of
            // consistent, generic error message by only overriding what's needed
            return null;
        }
    }
}
