package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * A ViewerException that indicates a problem with some part of downloading a publications.
 * All related exceptions regarding a part or chapter or section download will be reported via
 * this exception class. It contains the root cause exception that occured along with a descriptive
 * message and a more vague {@link ViewerExceptionCode}.
 */
public class PartDownloadException extends ViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Only some codes keep their meaning when SectionDownloadException classifies this exception.
     * NETWORK_UNAVAILABLE, INVALID_MD5 and the filesystem or extraction codes are kept. Any other
     * code becomes UNKNOWN_ERROR.
     */
    public PartDownloadException(final ViewerExceptionCode code, final String message) {
        super(code, message);
    }

    public PartDownloadException(final ViewerExceptionCode code, final String message,final Throwable cause) {
        super(code, message, cause);
    }
}
