package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * Thrown when a problem is encountered in downloading or parsing
 * a publication's manifest.
 */
public class ManifestRetrievalFailedException extends MetadataRetrievalFailedException {

    private static final long serialVersionUID = 1L;

    /**
     * The user-facing message is inherited and does not depend on the code passed.
     */
    public ManifestRetrievalFailedException(final ViewerExceptionCode code) {
        super(code);
    }

    public ManifestRetrievalFailedException() { this(ViewerExceptionCode.UNKNOWN_ERROR); }
}
