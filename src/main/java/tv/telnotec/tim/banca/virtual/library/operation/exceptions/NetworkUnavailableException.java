package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * Exception that indicates a network operation was attempted with no or limited connectivity.
 */
public class NetworkUnavailableException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException() {
        // The code is fixed and the internal message is empty. The user message matches
        // NETWORK_UNAVAILABLE in SectionDownloadException.
        super(ViewerExceptionCode.NETWORK_UNAVAILABLE, "");
    }

    @Override
    public String getUserFacingErrorMessage() {
        return MainApplication.getResourceString(2131296310);
    }
}
