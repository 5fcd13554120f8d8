/*
 * Entitlement exception subtype for receipt registration failures, built through two constructors
 * that forward the code, message and optional telemetry flag to EntitlementException.
 */
package tv.telnotec.tim.banca.virtual.entitlement.exceptions;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

public class ReceiptRegistrationException extends EntitlementException
{
    private static final long serialVersionUID = 1L;

    public ReceiptRegistrationException(ViewerExceptionCode errorCode, String message) {
        super(errorCode, message);
    }

    public ReceiptRegistrationException(ViewerExceptionCode errorCode, String message, boolean telemetryFlush) {
        super(errorCode, message, telemetryFlush);
    }

    @Override
    public String getUserFacingErrorMessage() {
        String message;
        // PUBLICATION_CONFIGURATION and INVALID_PURCHASE map to their own localized strings. Any
        // other code falls back to EntitlementException, so INVALID_CREDENTIALS still gets its
        // string and the rest give null.
        switch (getErrorCode()) {
            case PUBLICATION_CONFIGURATION:
                message = MainApplication.getResourceString(R.string.error_provision_failed);
                break;
            case INVALID_PURCHASE:
                message = MainApplication.getResourceString(R.string.error_invalid_purchase);
                break;
            default:
                message = super.getUserFacingErrorMessage();
                break;
        }

        return message;
    }
}
