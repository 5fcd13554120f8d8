/*
 * Generic failure to fetch metadata, with an empty internal message. The no-argument constructor
 * defaults the code to UNKNOWN_ERROR. The user message is one fixed resource string whatever the
 * code; ManifestRetrievalFailedException inherits it.
 */
package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * Thrown as a generic exception to indicate an issue in downloading a publication's
 * metadata.
 */
public class MetadataRetrievalFailedException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public MetadataRetrievalFailedException(final ViewerExceptionCode code) {
        super(code, "");
    }

    public MetadataRetrievalFailedException() { this(ViewerExceptionCode.UNKNOWN_ERROR); }

    @Override
    public String getUserFacingErrorMessage() {
       return MainApplication.getResourceString(2131296317);
    }
}
