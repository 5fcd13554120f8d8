/*
 * Entitlement exception subtype for failures to retrieve entitlements. Its three constructors
 * forward to EntitlementException, and it keeps the parent's user-facing message, so
 * INVALID_CREDENTIALS gets its own string and other codes give null.
 */
package tv.telnotec.tim.banca.virtual.entitlement.exceptions;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

public class EntitlementsRetrievalException extends EntitlementException
{
    private static final long serialVersionUID = 1L;

    public EntitlementsRetrievalException(ViewerExceptionCode errorCode, String message, Throwable innerException) {
        super(errorCode, message, innerException);
    }

    public EntitlementsRetrievalException(ViewerExceptionCode errorCode, String message) {
        super(errorCode, message);
    }

    public EntitlementsRetrievalException(ViewerExceptionCode errorCode, String message, boolean telemetryFlush) {
        super(errorCode, message, telemetryFlush);
    }
}
