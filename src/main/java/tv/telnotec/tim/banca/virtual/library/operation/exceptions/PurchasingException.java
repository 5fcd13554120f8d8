/*
 * Purchasing failure, always tagged PURCHASING_EXCEPTION, that carries an internal message and an
 * alert message id the caller can read back.
 */
package tv.telnotec.tim.banca.virtual.library.operation.exceptions;

import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;

/**
 * A ViewerException that indicates a purchasing operation failed.
 */
public class PurchasingException extends ViewerException  {
    private static final long serialVersionUID = 1L;
    private final int _alertMessageId;

    public PurchasingException(final String internalMessage) {
        // The one-argument form stores 0 as the alert message id.
        this(internalMessage, 0);
    }

    public PurchasingException(final String internalMessage, final int messageId) {
        super(ViewerExceptionCode.PURCHASING_EXCEPTION,
                internalMessage != null ? internalMessage : "Unknown purchasing exception");
        _alertMessageId = messageId;
    }

    public int getAlertMessageId() { return _alertMessageId; }
}
