/*
 * Assigns each error kind a fixed integer code, grouped by area in blocks that start at multiples
 * of 200 from 1000 to 2800, with members inside a block 10 apart. getCode exposes the number,
 * while the enum name is what ViewerException writes into its messages.
 */
package tv.telnotec.tim.banca.virtual;

/**
 * Error codes carried by {@link ViewerException}.
 */
public enum ViewerExceptionCode {

    // Network codes
    NETWORK_UNAVAILABLE                          (1000),

    // General codes
    UNKNOWN_ERROR                                (1200),
    INVALID_TICKET                               (1210),

    // Web service error codes
    INVALID_ARGUMENTS                            (1400),
    NOT_FOUND                                    (1410),
    SERVICE_UNAVAILABLE                          (1420),
    UNAUTHORIZED                                 (1430),
    INVALID_PURCHASE                             (1440),
    INVALID_BROKER                               (1450),
    STORE_DOWN                                   (1460),
    PUBLICATION_CONFIGURATION                    (1470),
    VERIFICATION_FAILED                          (1480),
    INVALID_CREDENTIALS                          (1490),

    /**
     * BAD_RESPONSE and UNEXPECTED_CONTENT_TYPE sit in their own 1600 block, separate from the web
     * service codes above.
     */
    BAD_RESPONSE                                 (1600),
    UNEXPECTED_CONTENT_TYPE                      (1610),
    INTERNAL_SERVER_ERROR                        (1800),
    PARSE_ERROR								 	 (1810),

    // Custom Folio library codes
    DOUBLE_COMPLETION				 			 (2000),
    INVALID_OPERATION_STATE                      (2010),

    // Download codes
    APP_VERSION_NOT_SUPPORTED                    (2200),
    DOWNLOAD_COMPLETE_NOT_ACCEPTED               (2210),
    DOWNLOAD_VERIFICATION_FAILED                 (2220),
    ENTITLEMENT_VERIFICATION_FAILED              (2230),
    NOT_ENOUGH_SPACE_TO_DOWNLOAD                 (2240),
    SD_FILESYSTEM_ERROR                          (2250),
    EXTERNAL_STORAGE_ERROR                       (2260),
    FOLIO_FORMAT_VERSION_NOT_SUPPORTED           (2270),
    DOWNLOAD_ARTICLE_ASSETS_FAILED				 (2280),

    // Store codes
    NO_FREE_DISK_SPACE                           (2400),
    FULFILLMENT_ERROR                            (2410),
    ENTITLEMENT_ERROR                            (2420),

    INTERNAL_FILESYSTEM_EXCEPTION                (2600),
    EXTRACTION_EXCEPTION                         (2610),
    INVALID_MD5                                  (2620),

    // Purchase codes
    PURCHASING_EXCEPTION                         (2800);

    /**
     * Every value here is distinct, but nothing in the enum checks this, so a new member must pick
     * an unused number to stay distinguishable by code.
     */
    private final int _code;

    ViewerExceptionCode(int code) {

        _code = code;
    }

    /**
     * Returns the number given in the member's declaration, for example 1430 for UNAUTHORIZED.
     */
    public int getCode() {

        return _code;
    }

}
