/*
 * Rebuilds the client library of folios and subscriptions as a cancelable Operation. doWork
 * fetches the folio list from the distribution service and reconciles it against the LibraryModel
 * through two working fields: _pendingRemovals, the library folios not yet matched by a server
 * descriptor, and _pendingFolioUpdates, the descriptors keyed by product id that still await
 * purchase data. Unless isAdobeContentViewer() is true, it then applies receipts, entitlements and
 * store prices to those pending descriptors before writing them into their folios. The model is
 * persisted only when a step reports a change or descriptors were pending, and a failed
 * distribution request is rethrown only after the rest of the update has run.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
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
import tv.telnotec.tim.banca.virtual.distribution.DistributionService.GetFoliosResponse;
import tv.telnotec.tim.banca.virtual.entitlement.Entitlement;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementException;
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

public class LibraryUpdate extends Operation<Void> {

    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    PurchasingServiceFactory _purchasingServiceFactory;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    RenditionUtils _renditionUtils;
    @Inject
    DistributionService _distributionService;
    @Inject
    FolioFactory _folioFactory;
    @Inject
    SettingsService _settingsService;

    /**
     * Model being updated; postConstruct also makes it this operation's owner.
     */
    private LibraryModel _libraryModel = null;

    /**
     * Descriptors waiting for receipts, entitlements and prices, keyed by product id; as a
     * HashMultimap it can map one product id to several descriptors, but an equal key/descriptor
     * pair is stored only once.
     */
    Multimap<String, FolioDescriptor> _pendingFolioUpdates = null;
    /**
     * Taken from a clone of the library's folios by id; matched entries are removed, so whatever
     * remains is no longer listed by the server.
     */
    Map<String, Folio> _pendingRemovals = null;


    /**
     * Marks the operation cancelable; doWork calls checkForInterruption between its stages.
     */
    public LibraryUpdate(LibraryModel libraryModel) {
        super(true);
        _libraryModel = libraryModel;
        _isCancelable = true;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Ties this operation to the library model it updates.
        setOwner(_libraryModel);
    }

    /**
     * UpdateLibrary runs through three steps to compile the client library:
     * <p/>
     * 1) Call out to the Distribution service to obtain a list of available
     * folios and use this list to update the client's folio list.
     * 2) Register the receipts from the purchasing service and sync the
     * subscription list.
     * 3) Apply entitlements and store prices to the pending folio updates.
     */
    @Override
    public void doWork() throws Throwable {
        boolean persistLibrary = false;
        // Every current folio starts as a removal candidate; processLatestFolioList takes out the
        // ones the server still lists.
        _pendingRemovals = _libraryModel.getFolios().clone();
        _pendingFolioUpdates = HashMultimap.create();
        // Holds a distribution failure so that it can be thrown only after the receipt,
        // entitlement and persist steps have still run.
        DistributionException requestException = null;

        GetFoliosResponse folioResponse = null;
        // The server is queried unless isAdobeContentViewer() is true and the distribution service
        // is not authenticated; in that case folioResponse stays null and the fallback branch
        // below runs.
        if(!_settingsService.isAdobeContentViewer() || _distributionService.isAuthenticated()) {
            folioResponse = _distributionService.getFolios(_libraryModel.getServerLastModifiedDate(), _settingsService.getSupportedRenditionsAsServerString());
            try {
                // checkResponse throws for an expired ticket, a null response, a success code
                // without descriptors, or any failure code other than 304; a 304 passes.
                checkResponse(folioResponse);
            } catch (DistributionException e) {
                // The failure is logged, and possibly shown in a dialog, but deliberately not
                // rethrown yet.
                handleException(e, folioResponse);
                requestException = e;
            }
        }

        DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 1A] LibraryUpdate: checkForInterruption()");
        // Each checkForInterruption between stages lets a cancel take effect before the next
        // network or database step starts.
        checkForInterruption();

        // Only a successful response that carries descriptors replaces the folio list; for
        // example, 200 with descriptors goes here, while 304, an error or no request at all goes
        // to the else branch.
        if (folioResponse != null && folioResponse.descriptors != null && HttpUtils.isHttpSuccessful(folioResponse.responseCode)) {
            persistLibrary = processLatestFolioList(folioResponse);
        } else {
            // On 304 the server list is unchanged, but folios that are not viewable and have
            // server version -1 are still deleted.
            if (folioResponse != null && folioResponse.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                persistLibrary = removeUnavailableFolios() || persistLibrary;
            }
            // Without a fresh list, each existing folio that has a product id gets a bare
            // descriptor holding only its id, so its purchase data can still be refreshed.
            for (Folio libraryFolio : _libraryModel.getFolios().values()) {
                if (!Strings.isNullOrEmpty(libraryFolio.getProductId())) {
                    FolioDescriptor folioDescriptor = new FolioDescriptor();
                    folioDescriptor.id = libraryFolio.getId();
                    _pendingFolioUpdates.put(libraryFolio.getProductId(), folioDescriptor);
                }
                checkForInterruption();
            }
        }

        DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 1B] LibraryUpdate: checkForInterruption()");
        checkForInterruption();

        // Receipts, entitlements and store prices are skipped entirely when isAdobeContentViewer()
        // is true.
        if(!_settingsService.isAdobeContentViewer()) {
            // The helper is called on the left of the || so it always runs, even when
            // persistLibrary is already true.
            persistLibrary = updatePendingFolioDescriptorsWithReceiptsAndGrabSubscriptions() || persistLibrary;

            DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 2] LibraryUpdate: checkForInterruption()");
            checkForInterruption();

            if (_pendingFolioUpdates.size() > 0) {
                // Entitlements run after receipts, so a type such as "receipt" or "UNSYNCED" set
                // there can be overwritten by a server entitlement.
                updatePendingFolioDescriptorsWithEntitlements();

                DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 3] LibraryUpdate: checkForInterruption()");
                checkForInterruption();

                // Products are requested for every pending product id; null means there was no
                // purchasing service or the request was interrupted.
                List<Product> products = getProducts();

                DpsLog.d(DpsLogCategory.LIBRARY_UPDATE, "[After 4] LibraryUpdate: checkForInterruption()");
                checkForInterruption();

                // When products is null, the descriptors stay pending and are applied by the loop
                // after this block.
                if (products != null) {
                    for (Product product : products) {
                        String productId = product.id;
                        // Every descriptor that shares the product id gets the store price and
                        // description; the key is then dropped, so the loop below sees only
                        // products the store did not return.
                        for (FolioDescriptor fd : _pendingFolioUpdates.get(productId)) {
                            updatePrice(fd, product.price, product.priceAmountMicros, product.priceCurrencyCode);
                            updateStoreDescription(fd, product.description);
                            applyDescriptorForFolio(fd);
                        }
                        _pendingFolioUpdates.removeAll(productId);
                    }

                    // Descriptors with no matching product have their price fields cleared to
                    // empty strings and keep their store description; each is applied and then
                    // removed.
                    Iterator<FolioDescriptor> i = _pendingFolioUpdates.values().iterator();
                    while (i.hasNext()) {
                        FolioDescriptor fd = i.next();
                        updatePrice(fd, null, null, null);
                        applyDescriptorForFolio(fd);
                        i.remove();
                    }
                }

                // Set whenever descriptors were pending, even if applying them changed nothing.
                persistLibrary = true;
            }
        }

        // Applies whatever is still pending, for example in the isAdobeContentViewer() case or
        // when products was null; descriptors whose folio no longer exists stay in the multimap.
        if (_pendingFolioUpdates.size() > 0) {
            persistLibrary = true;
            Iterator<FolioDescriptor> i = _pendingFolioUpdates.values().iterator();
            while (i.hasNext()) {
                FolioDescriptor fd = i.next();
                if (applyDescriptorForFolio(fd)) {
                    i.remove();
                }
            }
        }

        if (persistLibrary) {
            _libraryModel.persist();
        }

        // The working state is dropped only at this point; the next run replaces it at the start
        // of doWork.
        _pendingRemovals = null;
        _pendingFolioUpdates = null;

        // The stored distribution failure surfaces last, so a partial update has already been
        // saved.
        if (requestException != null) {
            throw requestException;
        }
    }

    /**
     * Called only for a 304 response: it deletes folios that are not viewable and whose current
     * server version is -1, removing them from the model and then from storage, and returns true
     * if any were deleted.
     */
    private boolean removeUnavailableFolios() throws SQLException {
        boolean modified = false;
        ArrayList<Folio> foliosToDelete = new ArrayList<>();

        for (Folio pendingRemovalFolio : _pendingRemovals.values()) {
            if (!pendingRemovalFolio.isViewable() && pendingRemovalFolio.getCurrentServerVersion() == -1) {
                foliosToDelete.add(pendingRemovalFolio);
            }
        }

        if (foliosToDelete.size() > 0) {
            modified = true;
            _libraryModel.removeFolios(_key, foliosToDelete);
            for (Folio deleteFolio : foliosToDelete) {
                deleteFolio.unpersist();
            }
        }

        return modified;
    }

    /**
     * Reconciles the server descriptors with the library after filtering them through
     * RenditionUtils. A match updates or queues its existing folio, a new id creates a folio, and
     * each leftover in _pendingRemovals is either marked for deletion or deleted. It records the
     * response's lastModified date and returns true if the model changed.
     */
    protected boolean processLatestFolioList(GetFoliosResponse response) throws SQLException {
        boolean modified = false;
        List<Folio> foliosToAdd = new ArrayList<>();
        List<Folio> foliosToDelete = new ArrayList<>();

        // Only the descriptors kept by filterFolioByRenditions are considered; a folio whose
        // descriptor is filtered out stays in _pendingRemovals and is handled as removed.
        List<FolioDescriptor> availableFolios = _renditionUtils.filterFolioByRenditions(response.descriptors);

        for (FolioDescriptor folioDescriptor : availableFolios) {
            // One of the descriptors for the library has the same id as a folio from the current library
            Folio libraryFolio = _pendingRemovals.get(folioDescriptor.id);
            if (libraryFolio != null) {
                // A library folio that the server lists again is flagged to persist.
                if (!libraryFolio.shouldPersist()) {
                    libraryFolio.setShouldPersist(_key, true);
                    modified = true;
                }
                modified = processUpdatedFolioDetails(folioDescriptor, libraryFolio) || modified;
            } else {
                // That folio didn't exist on the current library so we add it
                Folio folio = _folioFactory.createFolio(folioDescriptor);
                foliosToAdd.add(folio);
                // A new folio with a product id is also queued, so it receives price and
                // entitlement data; one without a product id is complete as created.
                if (!Strings.isNullOrEmpty(folioDescriptor.productId)) {
                    _pendingFolioUpdates.put(folioDescriptor.productId, folioDescriptor);
                }
            }
        }

        // Folios left in _pendingRemovals are no longer offered by the server:
        // viewable ones are marked for deletion, the others are removed and unpersisted
        for (Folio pendingRemovalFolio : _pendingRemovals.values()) {
            // Viewable folios are only marked for deletion; non-viewable ones are removed and
            // unpersisted now.
            if (pendingRemovalFolio.isViewable()) {
                pendingRemovalFolio.markForDeletion(_key);
            } else {
                foliosToDelete.add(pendingRemovalFolio);
            }
        }

        if (foliosToAdd.size() > 0) {
            _libraryModel.addFolios(_key, foliosToAdd);
            modified = true;
        }

        if (foliosToDelete.size() > 0) {
            modified = true;
            _libraryModel.removeFolios(_key, foliosToDelete);
            for (Folio deleteFolio : foliosToDelete) {
                deleteFolio.unpersist();
            }
        }

        // This date is what doWork passes to getFolios on the next run; it is written even when
        // nothing changed.
        _libraryModel.setServerLastModifiedDate(_key, response.lastModified);
        return modified;
    }

    /**
     * Handles a descriptor for an existing folio. It drops the folio from the removal candidates
     * and then either queues the descriptor for purchase data or applies it at once. It returns
     * true only when the descriptor was applied directly and updateWith reported a change.
     */
    private boolean processUpdatedFolioDetails(FolioDescriptor folioDescriptor, Folio libraryFolio) {
        boolean modified = false;

        // A folio that was paid but is now free has the descriptor's price fields blanked, so no
        // price is carried over.
        if (!libraryFolio.isFree() && folioDescriptor.isFree) {
            folioDescriptor.price = "";
            folioDescriptor.priceAmountMicros = "";
            folioDescriptor.priceCurrencyCode = "";
        }

        _pendingRemovals.remove(folioDescriptor.id);

        // For example, library product id "a" and descriptor product id "b" queue the descriptor
        // under "b"; if either product id is empty, the descriptor is applied immediately.
        if (!Strings.isNullOrEmpty(libraryFolio.getProductId()) && !Strings.isNullOrEmpty(folioDescriptor.productId)) {
            _pendingFolioUpdates.put(folioDescriptor.productId, folioDescriptor);
        } else {
            if (libraryFolio.updateWith(_key, folioDescriptor)) {
                modified = true;
            }
        }

        return modified;
    }

    /**
     * Asks the purchasing service for the products of all pending product ids. It returns null
     * when there is no purchasing service or the call is interrupted, and doWork then leaves the
     * descriptors pending.
     */
    private List<Product> getProducts() {
        List<Product> products = null;
        try {
            if(_purchasingServiceFactory.getPurchasingService() != null) {
                // A multimap's keySet holds each product id once, even when several descriptors
                // share it.
                products = _purchasingServiceFactory.getPurchasingService().getProducts(new ArrayList<String>(_pendingFolioUpdates.keySet()));
            }
        } catch (InterruptedException e) {
            DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Got an interrupted exception while attempting to retrieve products from purchasing store.");
        }

        return products;
    }

    /**
     * Applies the server entitlements to the pending folio descriptors. Pending
     * descriptors without an entitlement lose their entitlement type unless their
     * folio is marked as unsynced.
     */
    private void updatePendingFolioDescriptorsWithEntitlements() {
        // Copy that tracks the descriptors no entitlement matches, while the original stays intact
        // for lookups.
        Multimap<String, FolioDescriptor> updated = HashMultimap.create(_pendingFolioUpdates);

        List<Entitlement> entitlements = null;
        try {
            entitlements = _entitlementService.getEntitlements();
        } catch (EntitlementException e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "exception while trying to get entitlements.");
        }
        // If fetching failed, entitlements stays null and no descriptor is changed, so existing
        // entitlement types survive.
        if (entitlements != null) {
            for (Entitlement entitlement : entitlements) {
                // A Guava multimap returns an empty view for an unknown key, never null, so the
                // emptiness check below is enough.
                Collection<FolioDescriptor> fds = _pendingFolioUpdates.get(entitlement.productId);
                Iterator<FolioDescriptor> i = fds.iterator();
                while (i.hasNext()) {
                    FolioDescriptor fd = i.next();
                    // Null entitlement fields become empty strings.
                    fd.entitlementType = Strings.nullToEmpty(entitlement.type);
                    fd.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    fd.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                    updated.remove(entitlement.productId, fd);
                }
                if (fds.isEmpty()) {
                    DpsLog.w(DpsLogCategory.ENTITLEMENT, "productID: [%s] is entitled, but unavailable in our non-free list.", entitlement.productId);
                }
            }

            // Descriptors that no entitlement covered lose their type, unless their library folio
            // is "UNSYNCED", in which case the descriptor keeps the type it already has.
            for (FolioDescriptor fd : updated.values()) {
                Folio folio = _libraryModel.getFolios().get(fd.id);
                if (!"UNSYNCED".equals(folio.getEntitlementType())) {
                    fd.entitlementType = "";
                }
            }
        }
    }

    /**
     * Registers the user's receipts: single issue receipts update the pending folio
     * descriptors, subscription receipts update the subscription list. Subscriptions
     * without a matching receipt are removed.
     *
     * @return whether the library was modified
     */
    private boolean updatePendingFolioDescriptorsWithReceiptsAndGrabSubscriptions() throws SQLException {

        boolean modified = false;
        // Clone of the stored subscriptions; each one that a receipt matches is removed, so what
        // is left at the end has no receipt and is deleted.
        Map<Subscription.SubscriptionHashKey, Subscription> unmatchedSubscriptions = _libraryModel.getSubscriptions().clone();
        List<Receipt> receipts = null;
        try {
            // With no purchasing service, receipts stays null, so nothing is registered and every
            // stored subscription ends up in the removal step below.
            if(_purchasingServiceFactory.getPurchasingService() != null) {
                receipts = _purchasingServiceFactory.getPurchasingService().getReceipts();
            }
        } catch (InterruptedException e) {
            DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Got an interrupted exception while attempting to retrieve receipts from purchasing store.");
        }

        if (receipts != null) {
            for (Receipt receipt : receipts) {
                if (receipt.type == Product.Type.SINGLE) {
                    // Only the first descriptor queued under the product id takes the receipt,
                    // even if several share it.
                    FolioDescriptor fd = Iterables.getFirst(_pendingFolioUpdates.get(receipt.productId), null);

                    if (fd != null) {
                        String entitlementType = _libraryModel.getFolios().get(fd.id).getEntitlementType();

                        // A receipt is registered only when the library folio has no entitlement
                        // type or "UNSYNCED"; any other type, such as "receipt", is left alone.
                        if (Strings.isNullOrEmpty(entitlementType) || entitlementType.equals("UNSYNCED")) {
                            try {
                                _entitlementService.registerReceipt(fd.id, receipt);
                                fd.entitlementType = "receipt";
                            } catch (Exception e) {
                                if ((e instanceof ViewerException) &&
                                        (((ViewerException) e).getErrorCode() == ViewerExceptionCode.INVALID_PURCHASE ||
                                                ((ViewerException) e).getErrorCode() == ViewerExceptionCode.PUBLICATION_CONFIGURATION ||
                                                ((ViewerException) e).getErrorCode() == ViewerExceptionCode.NOT_FOUND)) {
                                    DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for %s failed. Folio not marked entitled.", fd.productId);
                                } else {
                                    fd.entitlementType = "UNSYNCED";
                                    DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for %s failed. Folio marked as unsynced.", fd.productId);
                                }
                            }
                        }
                    } else {
                        DpsLog.w(DpsLogCategory.LIBRARY_UPDATE, "productID: [%s] has a receipt, but unavailable in our non-free list.", receipt.productId);
                    }
                } else if (receipt.type == Product.Type.SUBSCRIPTION) {

                    Subscription subscription = _folioFactory.createSubscription(receipt);
                    // A new subscription is added only after the entitlement service accepts its
                    // receipt; a known one is updated from the receipt.
                    if (!_libraryModel.getSubscriptions().containsKey(subscription.getHashKey())) {
                        try {
                            _entitlementService.registerSubscriptionReceipt(receipt);
                            _libraryModel.addSubscriptions(_key, Arrays.asList(subscription));
                            modified = true;
                        } catch (Exception e) {
                            DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Receipt validation for subscription %s failed. Not added to subscription list", receipt.productId);
                        }
                    } else {
                        modified = _libraryModel.getSubscriptions().get(subscription.getHashKey()).updateWith(_key, receipt) || modified;
                    }

                    // Keeps matched subscriptions out of the removal step; for a new subscription
                    // this has no effect, because the clone holds only stored ones.
                    unmatchedSubscriptions.remove(subscription.getHashKey());
                }
            }
        }

        // For example, with three stored subscriptions and receipts for two of them, the third is
        // removed from the model and then unpersisted.
        if (unmatchedSubscriptions.size() > 0) {
            ArrayList<Subscription> subscriptionsToRemove = new ArrayList<>(unmatchedSubscriptions.values());
            _libraryModel.removeSubscriptions(_key, subscriptionsToRemove);

            for (Subscription subscription : subscriptionsToRemove) {
                subscription.unpersist();
            }
        }

        return modified;
    }

    /**
     * Writes a descriptor into its library folio, looked up by id. It returns true whenever the
     * folio exists, whether or not updateWith changed anything, and false with an error log when
     * the folio is gone.
     */
    private boolean applyDescriptorForFolio(FolioDescriptor fd) {
        Folio libraryFolio = _libraryModel.getFolios().get(fd.id);

        boolean processed = false;

        if (libraryFolio != null) {
            libraryFolio.updateWith(_key, fd);
            processed = true;
        } else {
            DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, "A pending update for folio with ID %s cannot complete because the folio cannot be found.", fd.id);
        }

        return processed;
    }

    /**
     * The order of checks matters: an expired ticket wins over everything else, and a null
     * response is rejected before its code is read. For example, 500 gives BAD_RESPONSE carrying
     * 500, 304 passes, and 200 with null descriptors gives UNKNOWN_ERROR.
     */
    private void checkResponse(GetFoliosResponse response) throws DistributionException {
        if (response != null && response.ticketIsExpired) {
            throw new DistributionException(ViewerExceptionCode.INVALID_TICKET, "UpdateLibrary failed due to expired ticket", null, null, 0);
        }

        if (response == null || (HttpUtils.isHttpSuccessful(response.responseCode) && response.descriptors == null)) {
            throw new DistributionException(ViewerExceptionCode.UNKNOWN_ERROR, "UpdateLibrary Failed due to null response", null, null, 0);
        }

        if (!HttpUtils.isHttpSuccessful(response.responseCode) && response.responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "UpdateLibrary Failed due to Bad Distribution Response", null, null, response.responseCode);
        }
    }

    /**
     * Logs the failure and, only when the library is empty or the ticket expired, shows the
     * user-facing message in a dialog if the current activity is a LibraryActivity that does not
     * disable native alerts.
     */
    private void handleException(final DistributionException e, GetFoliosResponse response) {
        DpsLog.e(DpsLogCategory.LIBRARY_UPDATE, e, "Unable to check response code after attempting to get folios from distribution server. Response: %s", response);

        if (_libraryModel.getFolios().isEmpty() || e.getErrorCode() == ViewerExceptionCode.INVALID_TICKET) {

            final Activity currentActivity = MainApplication.getCurrentActivity();

            if (currentActivity != null && (currentActivity instanceof LibraryActivity)
                    && !((LibraryActivity) currentActivity).shouldDisableNativeAlert()) {

                // The dialog is built inside runOnUiThread because Android views may only be
                // touched on the UI thread.
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorMessage = e.getUserFacingErrorMessage();

                        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                        builder.setMessage(errorMessage);
                        builder.setNegativeButton(2131296261, null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            } else {
                // Also reached when the activity is not a LibraryActivity or native alerts are
                // disabled.
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show exception dialog because the currentActivity is null");
            }
        }
    }

    /**
     * Null or empty inputs become empty strings, so the descriptor never holds a null price field;
     * for example, (null, null, null) clears all three fields.
     */
    private void updatePrice(FolioDescriptor fd, String isoPrice, String microValue, String currencyCode) {
        if (!Strings.isNullOrEmpty(isoPrice)) {
            fd.price = isoPrice;
        } else {
            fd.price = "";
        }

        if (!Strings.isNullOrEmpty(microValue)) {
            fd.priceAmountMicros = microValue;
        } else {
            fd.priceAmountMicros = "";
        }

        if (!Strings.isNullOrEmpty(currencyCode)) {
            fd.priceCurrencyCode = currencyCode;
        } else {
            fd.priceCurrencyCode = "";
        }
    }

    /**
     * Same rule for the store description: null or empty becomes an empty string.
     */
    private void updateStoreDescription(FolioDescriptor fd, String storeDescription) {
        if (!Strings.isNullOrEmpty(storeDescription)) {
            fd.storeDescription = storeDescription;
        } else {
            fd.storeDescription = "";
        }
    }
}
