/*
 * Combines the failures from downloading a set of sections into one exception. The constructor
 * picks a single error code with getDominantCauseError. That method maps each throwable through
 * getErrorCodeFromThrowable, and when there are several it votes among them. A lone throwable also
 * becomes the cause. printStackTrace appends each collected throwable when there is more than one,
 * and getUserFacingErrorMessage turns the chosen code into a resource string.
 */
package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * Exception that encapsulates one or more exceptions encountered while automatically
 * downloading a related set of publication sections.
 */
public class SectionDownloadException extends ViewerException {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list appear in
     * printStackTrace.
     */
    private final List<Throwable> _throwables;

    /**
     * throwables must not be null, since size() is called on it here. With exactly one element,
     * that element becomes the cause. An empty or larger list gives no cause, and an empty list
     * gives UNKNOWN_ERROR.
     */
    public SectionDownloadException(final String message, final List<Throwable> throwables) {
        // The List should be at least size 1 for success.
        super(getDominantCauseError(throwables), message,
                throwables.size() == 1 ? throwables.iterator().next() : null);
        this._throwables = throwables;
    }

    @Override
    public void printStackTrace(final PrintStream s) {
        super.printStackTrace(s);
        // Only lists sub-throwables when there are two or more; a single one was passed to the
        // superclass as the cause instead.
        if (_throwables.size() > 1) {
            for (final Throwable subThrowable : _throwables) {
                s.append("\tSuppressed: ");
                subThrowable.printStackTrace(s);
            }
        }
    }

    @Override
    public void printStackTrace(final PrintWriter s) {
        // Same listing as the PrintStream overload, for writers.
        super.printStackTrace(s);
        if (_throwables.size() > 1) {
            for (final Throwable subThrowable : _throwables) {
                s.append("\tSuppressed: ");
                subThrowable.printStackTrace(s);
            }
        }
    }

    @Override
    public String getUserFacingErrorMessage() {
        final String errorMessage;
        // Only NETWORK_UNAVAILABLE, INVALID_MD5, SD_FILESYSTEM_ERROR, FULFILLMENT_ERROR and
        // UNKNOWN_ERROR come out of getDominantCauseError. FULFILLMENT_ERROR shares the default's
        // resource string.
        switch (getErrorCode()) {
            case NETWORK_UNAVAILABLE:
                errorMessage = MainApplication.getResourceString(2131296310);
                break;
            case INVALID_MD5:
                errorMessage = MainApplication.getResourceString(2131296311);
                break;
            case NO_FREE_DISK_SPACE:
                errorMessage = MainApplication.getResourceString(2131296312);
                break;
            case SD_FILESYSTEM_ERROR:
                errorMessage = MainApplication.getResourceString(2131296313);
                break;
            case FULFILLMENT_ERROR:
                errorMessage = MainApplication.getResourceString(2131296317);
                break;
            case ENTITLEMENT_ERROR:
                errorMessage = MainApplication.getResourceString(2131296314);
                break;
            default:
                errorMessage = MainApplication.getResourceString(2131296317);
                break;
        }
        return errorMessage;
    }

    /**
     * Gets a root {@link ViewerExceptionCode} that stands equivalent for a given
     * base Throwable.
     *
     * @param throwable The Throwable to get the root ViewerExceptionCode for.
     * @return the ViewerExceptionCode that maps best to the Throwable.
     */
    private static ViewerExceptionCode getErrorCodeFromThrowable(final Throwable throwable) {
        ViewerExceptionCode errorCode;
        // A DistributionException maps to FULFILLMENT_ERROR whatever its own code. Any throwable
        // that is neither type, including null, falls to UNKNOWN_ERROR.
        if (throwable instanceof DistributionException) {
            errorCode = ViewerExceptionCode.FULFILLMENT_ERROR;
        } else if (throwable instanceof PartDownloadException) {
            final PartDownloadException partDownloadException = (PartDownloadException) throwable;
            switch (partDownloadException.getErrorCode()) {
                case NETWORK_UNAVAILABLE: {
                    errorCode = ViewerExceptionCode.NETWORK_UNAVAILABLE;
                    break;
                }
                case INVALID_MD5: {
                    errorCode = ViewerExceptionCode.INVALID_MD5;
                    break;
                }
                // Three storage-related part codes collapse into SD_FILESYSTEM_ERROR, which
                // getDominantCauseError then treats as decisive.
                case SD_FILESYSTEM_ERROR:
                case INTERNAL_FILESYSTEM_EXCEPTION:
                case EXTRACTION_EXCEPTION: {
                    errorCode = ViewerExceptionCode.SD_FILESYSTEM_ERROR;
                    break;
                }
                default: {
                    errorCode = ViewerExceptionCode.UNKNOWN_ERROR;
                    break;
                }
            }
        } else {
            errorCode = ViewerExceptionCode.UNKNOWN_ERROR;
        }
        return errorCode;
    }

    /**
     * Gets the main ViewerExceptionCode error based on a list of more specific Throwables
     * that occurred while downloading a set of publication parts.
     *
     * @param throwables The list of Throwables to parse for getting the dominant reason for a set of
     *               downloads to have failed.
     * @return a ViewerExceptionCode that best describes the Throwables contained in the List.
     */
    public static ViewerExceptionCode getDominantCauseError(final List<Throwable> throwables) {
        ViewerExceptionCode dominantCause = ViewerExceptionCode.UNKNOWN_ERROR;
        // A null or empty list leaves the default UNKNOWN_ERROR.
        if (throwables != null && throwables.size() != 0) {
            final int throwableSize = throwables.size();
            if (throwableSize == 1) {
                // A single throwable keeps its mapped code directly, so a lone INVALID_MD5 reports
                // INVALID_MD5. In the multi-throwable vote below, INVALID_MD5 is counted as
                // unknown.
                dominantCause = getErrorCodeFromThrowable(throwables.get(0));
            } else {
                final List<ViewerExceptionCode> heuristicList = new ArrayList<>();
                for (final Throwable t : throwables) {
                    // a filesystem error is reported right away
                    if (getErrorCodeFromThrowable(t) == ViewerExceptionCode.SD_FILESYSTEM_ERROR) return ViewerExceptionCode.SD_FILESYSTEM_ERROR;
                    heuristicList.add(getErrorCodeFromThrowable(t));
                }
                int noInternetCount = 0;
                int fulfillmentErrorCount = 0;
                int unknownErrorCount = 0;
                for (final ViewerExceptionCode errorCode : heuristicList) {
                    // Each entry lands in exactly one counter, so the three counts always add up
                    // to throwableSize.
                    switch (errorCode) {
                        case NETWORK_UNAVAILABLE:
                            noInternetCount++;
                            break;
                        case FULFILLMENT_ERROR:
                            fulfillmentErrorCount++;
                            break;
                        case UNKNOWN_ERROR:
                            unknownErrorCount++;
                            break;
                        default:
                            unknownErrorCount++;
                    }
                }

                // For 5 throwables, halfErrors is floor(2.5) = 2 and thirdErrors is ceil(1.67) =
                // 2. For 2 throwables, both are 1.
                final int halfErrors = (int) Math.floor(throwableSize / 2d);
                final int thirdErrors = (int) Math.ceil(throwableSize / 3d);
                // Because the counts add up to throwableSize, at most one of them can be more than
                // half, so the order of these first three checks does not change the result. For
                // example, 4 throwables with 3 network failures gives NETWORK_UNAVAILABLE.
                if (noInternetCount > halfErrors) {
                    dominantCause = ViewerExceptionCode.NETWORK_UNAVAILABLE;
                } else if (unknownErrorCount > halfErrors) {
                    dominantCause = ViewerExceptionCode.UNKNOWN_ERROR;
                } else if (fulfillmentErrorCount > halfErrors) {
                    dominantCause = ViewerExceptionCode.FULFILLMENT_ERROR;
                } else if (noInternetCount >= thirdErrors &&
                        fulfillmentErrorCount >= thirdErrors) {
                    dominantCause = ViewerExceptionCode.NETWORK_UNAVAILABLE;
                } else {
                    // Any other mix, such as 5 throwables with 1 network, 2 fulfillment and 2
                    // unknown, reports UNKNOWN_ERROR.
                    dominantCause = ViewerExceptionCode.UNKNOWN_ERROR;
                }
            }
        }

        return dominantCause;
    }

}
