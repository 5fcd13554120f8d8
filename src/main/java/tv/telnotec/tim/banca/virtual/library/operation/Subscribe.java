/*
 * Records the result of a store subscription purchase in the library model. The constructor keeps
 * the model, product id and purchase response. The inject adapter fills in EntitlementService and
 * FolioFactory, and postConstruct makes the model the operation's owner. doWork branches on the
 * response code. On OK it builds a Subscription from the receipt and either registers and adds it
 * as new, or merges the receipt into the existing entry with the same hash key.
 * ITEM_ALREADY_OWNED, ITEM_UNAVAILABLE and ERROR are only logged, and any other code throws
 * PurchasingException.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.util.Arrays;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PurchasingException;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.model.Subscription;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingService;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;

/**
 * An operation to register a purchased subscription.
 */
public class Subscribe extends Operation<Void> {

    @Inject EntitlementService _entitlementService;
    @Inject FolioFactory _folioFactory;

    private String _productId;
    private PurchasingService.PurchaseResponse _response;
    private LibraryModel _libraryModel;

    protected Subscribe(final LibraryModel model, final String productId, final PurchasingService.PurchaseResponse response) {
        super(true);
        this._libraryModel = model;
        this._response = response;
        this._productId = productId;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // Without a response there is nothing to record, so the operation fails instead of
        // finishing silently.
        if (_response == null) {
            throw new PurchasingException("No PurchaseResponse for Subscribe operation to work with");
        }

        if (_response.response == PurchasingService.Response.OK) {
            DpsLog.d(DpsLogCategory.PURCHASING, "Subscription successful.");
            // The receipt is needed both to build the Subscription and to register it with the
            // entitlement service, so OK without a receipt is treated as a failure.
            if (_response.receipt == null) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "No receipt found");
                throw new PurchasingException("No receipt found");
            }
            Subscription subscription = _folioFactory.createSubscription(_response.receipt);
            // A hash key that is not yet in the model means a new subscription. The receipt is
            // registered first: if registration throws, the model is not changed and nothing is
            // persisted.
            if (!_libraryModel.getSubscriptions().containsKey(subscription.getHashKey())) {
                registerSubscriptionReceipt(_response.receipt);
                // The model takes a list, so the single subscription is wrapped in a one-element
                // list together with the operation's _key.
                _libraryModel.addSubscriptions(_key, Arrays.asList(subscription));
                subscription.persist();
            } else {
                Subscription existingSubscription = _libraryModel.getSubscriptions().get(subscription.getHashKey());
                // updateWith's boolean result decides whether the existing entry is persisted;
                // persist runs only when it returns true.
                if (existingSubscription.updateWith(_key, _response.receipt)) {
                    existingSubscription.persist();
                }
            }
        } else if (_response.response == PurchasingService.Response.ITEM_ALREADY_OWNED) {
            DpsLog.e(DpsLogCategory.PURCHASING, "Attempted to subscribe to something that is already subscribed.");
        } else if (_response.response == PurchasingService.Response.ITEM_UNAVAILABLE) {
            DpsLog.e(DpsLogCategory.PURCHASING, "[%s] SKU does not exist.", _productId);
        } else if (_response.response == PurchasingService.Response.ERROR) {
            DpsLog.w(DpsLogCategory.PURCHASING, "Subscription dialog cancelled or failed.");
        } else {
            DpsLog.e(DpsLogCategory.PURCHASING, "Unhandled response: %s", _response.response);
            throw new PurchasingException("Reponse: " + _response);
        }
    }

    /**
     * Every exception from the entitlement service becomes a PurchasingException, and the original
     * is only logged, not chained. INVALID_PURCHASE and PUBLICATION_CONFIGURATION pass a null
     * internal message, so the default text applies, along with a nonzero alert message id.
     * NOT_FOUND and all other failures carry an internal message and alert id 0.
     */
    private void registerSubscriptionReceipt(final Receipt receipt) throws PurchasingException {
        try {
            _entitlementService.registerSubscriptionReceipt(receipt);
        }
        catch (Exception e) {
            if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == ViewerExceptionCode.INVALID_PURCHASE) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported INVALID_PURCHASE.");
                throw new PurchasingException(null, 2131296357);
            } else if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == ViewerExceptionCode.PUBLICATION_CONFIGURATION) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported PUBLICATION_CONFIGURATION.");
                throw new PurchasingException(null, 2131296360);
            } else if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == ViewerExceptionCode.NOT_FOUND) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported NOT_FOUND. Account ID doesn't exist.");
                throw new PurchasingException("Account ID not found");
            } else {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation failed.");
                throw new PurchasingException("Subscription receipt validation failed.");
            }
        }
    }
}
