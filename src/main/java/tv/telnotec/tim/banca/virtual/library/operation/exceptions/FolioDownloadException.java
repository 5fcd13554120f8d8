/*
 * Folio download failure that carries a ViewerExceptionCode and an internal message. Its
 * user-facing text is a resource string chosen by error code. Seven codes are mapped, and any
 * other code yields null.
 */
package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

public class FolioDownloadException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public FolioDownloadException(final ViewerExceptionCode code, final String message) {
        super(code, message);
    }

    @Override
    public String getUserFacingErrorMessage() {
        // Starts as null and stays null for any code not listed below. Callers therefore get null,
        // not a generic text, for unmapped codes.
        String errorMessage = null;

        switch (getErrorCode()) {
            // DOWNLOAD_VERIFICATION_FAILED uses the same resource id as
            // MetadataRetrievalFailedException's fixed message.
            case DOWNLOAD_VERIFICATION_FAILED: {
                errorMessage = MainApplication.getResourceString(2131296317);
                break;
            }
            case ENTITLEMENT_VERIFICATION_FAILED: {
                errorMessage = MainApplication.getResourceString(2131296314);
                break;
            }
            case NOT_ENOUGH_SPACE_TO_DOWNLOAD: {
                errorMessage = MainApplication.getResourceString(2131296312);
                break;
            }
            // EXTERNAL_STORAGE_ERROR uses the resource id that SectionDownloadException uses for
            // SD_FILESYSTEM_ERROR. The SD_FILESYSTEM_ERROR case below uses a different id.
            case EXTERNAL_STORAGE_ERROR: {
                errorMessage = MainApplication.getResourceString(2131296313);
                break;
            }
            case SD_FILESYSTEM_ERROR: {
                errorMessage = MainApplication.getResourceString(2131296320);
                break;
            }
            case APP_VERSION_NOT_SUPPORTED: {
                errorMessage = MainApplication.getResourceString(2131296316);
                break;
            }
            case FOLIO_FORMAT_VERSION_NOT_SUPPORTED: {
                errorMessage = MainApplication.getResourceString(2131296318);
                break;
            }
            default: {
                break;
            }
        }

        return errorMessage;
    }
}
