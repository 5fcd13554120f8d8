/*
 * Refreshes the library entry for one product id. doWork loads any stored folio for that id,
 * fetches its descriptor from the distribution service and checks the response. It then adds store
 * receipts, entitlements and store price and description to the descriptor, and updates, replaces
 * or creates the folio in the LibraryModel. The injected services must be set and postConstruct
 * called before doWork runs. After it, getFolio returns the folio that doWork left in
 * _existingFolio.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.entitlement.Entitlement;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.DistributionException;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.model.Subscription;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.purchasing.Product;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.RenditionUtils;

public class GetFolioInfo extends Operation<Void> {

    @Inject PersistenceManager _persistenceManager;
    @Inject PurchasingServiceFactory _purchasingServiceFactory;
    @Inject EntitlementService _entitlementService;
    @Inject RenditionUtils _renditionUtils;
    @Inject DistributionService _distributionService;
    @Inject FolioFactory _folioFactory;
    @Inject SettingsService _settingsService;

    private LibraryModel _libraryModel;
    private final String _productId;
    /**
     * If this is already non-null when doWork starts, the database lookup is skipped and this
     * folio is used as the local copy.
     */
    protected Folio _existingFolio = null;

    public GetFolioInfo(LibraryModel model, String productId) {
        super(true);
        _libraryModel = model;
        _isCancelable = true;
        _productId = productId;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    /**
     * Returns null before doWork has run, or when no folio was stored or created. After the server
     * drops the folio, it returns the folio just removed.
     */
    public Folio getFolio() {
        return _existingFolio;
    }

    @Override
    public void doWork() throws Throwable {
        boolean persist = false;
        FolioDescriptor desc = null;

        if (_existingFolio == null) {
            try {
                // Only the first row with a matching productId is used. A SQLException is logged
                // and swallowed, which leaves the field null, so the run goes on as if nothing
                // were stored.
                List<Folio> existingFolios = Folio.getDao().queryForEq("productId", _productId);
                if (existingFolios != null && existingFolios.size() > 0) {
                    _existingFolio = existingFolios.get(0);
                }
                else {
                    _existingFolio = null;
                }
            }
            catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failure reading from Folio table");
            }
        }

        DistributionService.GetFoliosResponse response = _distributionService.getFolio(_productId);

        try {
            // A failed check shows an alert if needed and is then rethrown, so the caller still
            // sees the failure.
            checkResponse(response);
        }
        catch (DistributionException e) {
            handleException(e, response);
            throw e;
        }

        DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 1] GetfolioInfo: checkForInterruption()");
        checkForInterruption();

        // A 304 passes checkResponse. If isHttpSuccessful rejects it, this block is skipped and
        // desc stays null, which the null-descriptor branch further down handles.
        if (response != null && response.descriptors != null && HttpUtils.isHttpSuccessful(response.responseCode)) {
            if (response.descriptors.size() > 0) {
                // Only the first descriptor that survives rendition filtering is used.
                desc = _renditionUtils.filterFolioByRenditions(response.descriptors).get(0);
            }

            // A successful response without a usable descriptor means the server no longer offers
            // this product, so the stored folio is removed from the model and the store before
            // returning.
            if (desc == null && _existingFolio != null) {

                ArrayList<Folio> folios = Lists.newArrayList(_existingFolio);
                _libraryModel.removeFolios(_key, folios);
                _existingFolio.unpersist();

                return;
            }
        }

        DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 1A] GetfolioInfo: checkForInterruption()");
        checkForInterruption();

        // Enrichment, and the final persist, happen only when the descriptor carries a product id.
        // A descriptor without one still updates or creates the folio below.
        if (desc != null && !Strings.isNullOrEmpty(desc.productId)) {
            persist = true;

            // If the stored folio is paid and the server now says free, the price is blanked. For
            // example "0.99" becomes "".
            if (_existingFolio != null && !_existingFolio.isFree()) {
                if (desc.isFree) {
                    desc.price = "";
                }
            }

            // This copy acts as a checklist: each subscription key seen in a receipt is removed
            // from it, so any keys left over had no receipt and are treated as expired.
            Map<Subscription.SubscriptionHashKey, Subscription> subscriptionMap = _libraryModel.getSubscriptions().clone();
            List<Receipt> receipts = null;
            try {
                // With no purchasing service, receipts stay null and the whole receipt pass is
                // skipped, including removal of expired subscriptions.
                if (_purchasingServiceFactory.getPurchasingService() != null) {
                    receipts = _purchasingServiceFactory.getPurchasingService().getReceipts();
                }
            }
            catch (InterruptedException e) {
                DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Got an interrupted exception while attempting to retrieve receipts from purchasing store.");
            }

            boolean changed = false;
            if (receipts != null) {
                for (Receipt receipt : receipts) {
                    if (receipt.type == Product.Type.SINGLE) {
                        if (receipt.productId.equals(desc.productId)) {
                            String currentType = null;
                            if (_existingFolio != null) {
                                currentType = _existingFolio.getEntitlementType();
                            }

                            // A single-issue receipt is registered only when the folio has no
                            // entitlement type yet or is still "UNSYNCED". The type set here can
                            // be overwritten by the entitlement lookup below.
                            if (Strings.isNullOrEmpty(currentType) || currentType.equals("UNSYNCED")) {
                                try {
                                    _entitlementService.registerReceipt(desc.id, receipt);
                                    desc.entitlementType = "receipt";
                                }
                                catch (Exception e) {
                                    // Invalid purchase, configuration and not-found errors leave
                                    // the type unchanged. Any other failure marks it "UNSYNCED",
                                    // so a later run meets the condition above and registers
                                    // again.
                                    if (e instanceof ViewerException && (((ViewerException)e).getErrorCode() == ViewerExceptionCode.INVALID_PURCHASE ||
                                                                        ((ViewerException)e).getErrorCode() == ViewerExceptionCode.PUBLICATION_CONFIGURATION ||
                                                                        ((ViewerException)e).getErrorCode() == ViewerExceptionCode.NOT_FOUND)) {
                                        DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for %s failed. Folio not marked entitled.", desc.productId);
                                    }
                                    else {
                                        desc.entitlementType = "UNSYNCED";
                                        DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for %s failed. Folio marked as unsynced.", desc.productId);
                                    }
                                }
                            }
                        }
                    }
                    else if (receipt.type == Product.Type.SUBSCRIPTION) {
                        Subscription newSubscription = _folioFactory.createSubscription(receipt);
                        // A subscription the model lacks is registered and then added; if
                        // registration throws, it is only logged. A known subscription is updated
                        // from the receipt instead.
                        if (!_libraryModel.getSubscriptions().containsKey(newSubscription.getHashKey())) {
                            try {
                                _entitlementService.registerSubscriptionReceipt(receipt);
                                _libraryModel.addSubscriptions(_key, Arrays.asList(newSubscription));
                                changed = true;
                            }
                            catch (Exception e) {
                                DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for subscription %s failed. Not added to subscription list", receipt.productId);
                            }
                        }
                        else {
                            Subscription currentSubscription = _libraryModel.getSubscriptions().get(newSubscription.getHashKey());
                            changed = currentSubscription.updateWith(_key, receipt) || changed;
                        }
                        // The key is ticked off even when registration failed, so the leftover set
                        // holds only subscriptions absent from all receipts.
                        subscriptionMap.remove(newSubscription.getHashKey());
                    }
                }

                // For example, with subscriptions A and B in the model and a receipt only for A, B
                // is removed from the model and unpersisted.
                if (subscriptionMap.size() > 0) {
                    ArrayList<Subscription> expiredSubscriptions = new ArrayList<>(subscriptionMap.values());
                    _libraryModel.removeSubscriptions(_key, expiredSubscriptions);

                    for (Subscription subscription : expiredSubscriptions) {
                        subscription.unpersist();
                    }
                }

                DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 2] GetFolioInfo: checkForInterruption()");
                checkForInterruption();
            }

            // A non-empty list copies the first entitlement, turning nulls into "". An empty list
            // clears the type, even a "receipt" set above. A null list leaves the descriptor as it
            // is.
            List<Entitlement> entitlements = _entitlementService.getEntitlements(Arrays.asList(desc.productId));
            if (entitlements != null) {
                Entitlement entitlement = entitlements.size() > 0 ? entitlements.get(0) : null;
                if (entitlement != null) {
                    desc.entitlementType = Strings.nullToEmpty(entitlement.type);
                    desc.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    desc.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                }
                else {
                    desc.entitlementType = "";
                }
            }

            DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 3] GetFolioInfo: checkForInterruption()");
            checkForInterruption();

            List<Product> productInfo = getProductInfo(_productId);
            DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 4] GetFolioInfo: checkForInterruption()");
            checkForInterruption();

            // A null result (no purchasing service, or interrupted) changes nothing. More than one
            // product is only logged. Exactly one sets price and description. An empty list blanks
            // the price.
            if (productInfo != null) {
                if (productInfo.size() > 1) {
                    DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, "More then one productInfo returned for a single productId");
                }
                else if (productInfo.size() == 1) {
                    Product product = productInfo.get(0);
                    updatePrice(desc, product.price);
                    updateStoreDescription(desc, product.description);
                }
                else {
                    updatePrice(desc, null);
                }
            }
        }

        // response is non-null here because checkResponse rejects null. A 304 with a stored folio
        // keeps it unchanged; every other case without a descriptor fails.
        if (desc == null) {
            if (_existingFolio != null && response.responseCode == 304) {
                return;
            }
            throw new IllegalArgumentException("No folio found with the provided productId");
        }

        if (_existingFolio != null) {
            // Same folio id: update in place. New id: the old folio is replaced only if it is
            // neither installed nor downloading; otherwise it is kept as is.
            if (_existingFolio.getId().equals(desc.id)) {
                _existingFolio.updateWith(_key, desc);
            } else {
                if (!_existingFolio.isInstalled() && !_existingFolio.isDownloading()) {
                    _libraryModel.removeFolios(_key, Lists.newArrayList(_existingFolio));
                    _existingFolio.unpersist();

                    Folio newFolio = _folioFactory.createFolio(desc);
                    _libraryModel.addFolios(_key, Lists.newArrayList(newFolio));

                    _existingFolio = newFolio;
                }
            }
        }
        else {
            Folio newFolio = _folioFactory.createFolio(desc);
            // A folio created with no stored copy is flagged not to be persisted.
            newFolio.setShouldPersist(_key, false);
            _libraryModel.addFolios(_key, Lists.newArrayList(newFolio));

            _existingFolio = newFolio;
        }

        if (persist) {
            _libraryModel.persist();
        }
    }

    /**
     * Returns null when there is no purchasing service or the store call is interrupted, which
     * tells doWork to leave price and description alone.
     */
    private List<Product> getProductInfo(String productId) {
        List<Product> productInfo = null;
        try {
            if (_purchasingServiceFactory.getPurchasingService() != null) {
                productInfo = _purchasingServiceFactory.getPurchasingService().getProducts(Lists.newArrayList(productId));
            }
        }
        catch (InterruptedException e) {
            DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Got an interrupted exception while attempting to retrieve products from purchasing store.");
        }
        return productInfo;
    }

    /**
     * Checks run in order: the expired flag, then a missing response or a success code without
     * descriptors, then any non-success code other than 304. For example, a 500 gives BAD_RESPONSE
     * carrying 500, and a 304 passes.
     */
    private void checkResponse(DistributionService.GetFoliosResponse response) throws DistributionException {
        if (response != null && response.ticketIsExpired) {
            throw new DistributionException(ViewerExceptionCode.INVALID_TICKET, "UpdateLibrary failed due to expired ticket", null, null, 0);
       }
       else if (response == null || (HttpUtils.isHttpSuccessful(response.responseCode) && response.descriptors == null)) {
            throw new DistributionException(ViewerExceptionCode.UNKNOWN_ERROR, "UpdateLibrary Failed due to null response", null, null, 0);
       }
        else if (!HttpUtils.isHttpSuccessful(response.responseCode) && ( response.responseCode != 304 ) ) {
            throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "UpdateLibrary Failed due to Bad Distribution Response", null, null, response.responseCode);
       }
    }

    private void handleException(final DistributionException e, DistributionService.GetFoliosResponse response) {
        DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Unable to check response code after attempting to get folios from distribution server. Response: %s", response);
        // Alert user that we failed to get the update from the distribution server.
        if (_libraryModel.getFolios().isEmpty() || e.getErrorCode() == ViewerExceptionCode.INVALID_TICKET) {
            final Activity currentActivity = MainApplication.getCurrentActivity();
            if (currentActivity != null && currentActivity instanceof LibraryActivity
                    && !((LibraryActivity)currentActivity).shouldDisableNativeAlert()) {
                // The dialog is built and shown through runOnUiThread, so it runs on the UI thread
                // whatever thread handles the error.
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        String messageToDisplay = e.getUserFacingErrorMessage();

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(currentActivity);
                        alertBuilder.setMessage(messageToDisplay);
                        // The button has no listener, so pressing it only closes the dialog.
                        alertBuilder.setNegativeButton(2131296261, null);
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();
                    }
                });
            } else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show exception dialog because the currentActivity is null");
            }
        }
    }

    /**
     * A null or empty price is stored as "", so the descriptor never holds null here.
     */
    private void updatePrice(FolioDescriptor descriptor, String price) {
        if (!Strings.isNullOrEmpty(price)) {
            descriptor.price = price;
        }
        else {
            descriptor.price = "";
        }

    }

    /**
     * Same rule as updatePrice: a missing description becomes "".
     */
    private void updateStoreDescription(FolioDescriptor descriptor, String desc) {
        if (!Strings.isNullOrEmpty(desc)) {
            descriptor.storeDescription = desc;
        }
        else {
            descriptor.storeDescription = "";
        }
    }
}
