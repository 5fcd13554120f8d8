/*
 * Exception for a failed distribution request that keeps the request URL and the server response
 * code. The constructor folds both into the message. getUserFacingErrorMessage chooses between two
 * resource strings based on the error code.
 */
package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import java.net.URL;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * A ViewerException that indicates a problem with a distribution request.
 * This exception contains a URL reference and the response code received from the server.
 */
public class DistributionException extends ViewerException {
    private static final long serialVersionUID = 1L;
    private final URL _url;
    private final int _responseCode;

    public DistributionException(final ViewerExceptionCode code, final String message, final Throwable cause,
                                 final URL url, final int responseCode) {
        // The URL part is appended directly after the caller's message with no separator. For
        // example, message "Fetch failed. " with a null url and code 404 gives "Fetch failed. URL:
        // Unknown, ResponseCode: 404". A null message puts the text "null" at the start.
        super(code, (message + "URL: " + (url != null ? url.toString() : "Unknown") +
        ", ResponseCode: " + responseCode), cause);
        this._url = url;
        this._responseCode = responseCode;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    @Override
    public String getUserFacingErrorMessage() {
        final String errorMessage;
        // INVALID_TICKET gets its own resource string, and every other code shares a single
        // fallback string.
        switch (getErrorCode()) {
            case INVALID_TICKET: {
                errorMessage = MainApplication.getResourceString(2131296308);
                break;
            }
            default:
                errorMessage = MainApplication.getResourceString(2131296307);
                break;
        }
        return errorMessage;
    }
}
