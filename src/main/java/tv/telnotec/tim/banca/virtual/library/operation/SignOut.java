/*
 * Signs the user out and then brings the library's folios in line with the signed-out state.
 * doWork logs out first and then takes one of two paths, chosen by a flag from the settings
 * service. One path cancels folio downloads and removes folios that are not installed. The other
 * cancels paid downloads in progress and re-applies entitlements fetched from the entitlement
 * service; when offline or when the fetch fails, it instead clears the "integrator" entitlement
 * type. Folios are changed through updateWith with the operation's _key, and on the entitlement
 * path the library is persisted only when an update reports a change.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.Entitlement;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementException;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

/**
 * Operation to sign out user.
 */
public class SignOut extends Operation<Void> {

    /**
     * The injection adapter in this package sets these fields directly, so they cannot be private.
     */
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject EntitlementService _entitlementService;
    @Inject LibraryModel _libraryModel;
    @Inject NetworkUtils _networkUtils;
    @Inject PersistenceManager _persistenceManager;
    @Inject SettingsService _settingsService;

    protected SignOut() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();

        // This needs the injected _libraryModel, so it must run after injection; it makes the
        // library model the owner of this operation.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        boolean success = false;

        // The user is now signed out.
        _authenticationProvider.logout();

        if (_settingsService.isAdobeContentViewer()) {

            doWorkForAdobeContentViewer();
        }
        else {

            // Groups folios by product id so that each entitlement can find every folio sharing
            // its id; a HashMultimap keeps a given folio only once per id.
            Multimap<String, Folio> folios = HashMultimap.create();

            for (Folio folio : _libraryModel.getFolios().values()) {
                // Folios with a null or empty product id are left out here, and the entitlement
                // and clearing steps below never touch them.
                if (!Strings.isNullOrEmpty(folio.getProductId())) {
                    folios.put(folio.getProductId(), folio);

                    // Free folios and folios with no entitlement type keep downloading, and only
                    // an operation that is a BaseFolioDownload gets cancelled.
                    if (!folio.isFree() &&
                        folio.isDownloading() &&
                        folio.getEntitlementType() != null) {

                        Operation<?> downloadOperation = folio.getCurrentStateChangingOperation();

                        if (downloadOperation != null && downloadOperation instanceof BaseFolioDownload) {
                            downloadOperation.cancel();
                        }
                    }
                }
            }

            // Only perform network work if we are online.
            if (_networkUtils.isOnline()) {
                boolean updatedFolios = false;

                try {
                // Apply the entitlements from the service to the matching folios.

                    List<Entitlement> entitlements = _entitlementService.getEntitlements();

                    // A null list skips both the update and the clearing steps, so nothing is
                    // persisted on this path.
                    if (entitlements != null) {

                        for (Entitlement entitlement : entitlements) {

                            // Example: with folios A and B under p1 and C under p2, an entitlement
                            // for p1 updates A and B, while C stays in the map and is cleared
                            // below.
                            Collection<Folio> foliosToUpdate = folios.get(entitlement.productId);

                            if (!foliosToUpdate.isEmpty()) {

                                for (Folio folioToUpdate : foliosToUpdate) {
                                    FolioDescriptor descriptor = new FolioDescriptor();
                                    descriptor.id = folioToUpdate.getId();
                                    // Null fields of the entitlement become empty strings in the
                                    // descriptor.
                                    descriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                                    descriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                                    descriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);

                                    boolean updated = folioToUpdate.updateWith(_key, descriptor);

                                    // updateWith is called on every matched folio; the flag only
                                    // records whether any of them reported a change.
                                    updatedFolios = updatedFolios || updated;
                                }

                                // Removing the id keeps these folios out of the clearing loop; a
                                // second entitlement with the same id then finds nothing and goes
                                // to the error log.
                                folios.removeAll(entitlement.productId);
                            } else {

                                DpsLog.e(DpsLogCategory.AUTHENTICATION, "A pending update for folio with product id %s" +
                                        "could not complete because the folio could not be found.", entitlement.productId);
                            }
                        }

                        // The remaining folios are to be cleared of entitlements because we didn't get an entitlement
                        // for them.

                        for (Folio folio : folios.values()) {
                            // Clearing sets only the id and an empty entitlement type, and leaves
                            // the subscriber fields unset.
                            FolioDescriptor descriptor = new FolioDescriptor();
                            descriptor.id = folio.getId();
                            descriptor.entitlementType = "";

                            boolean updated = folio.updateWith(_key, descriptor);

                            updatedFolios = updatedFolios || updated;
                        }

                        if (updatedFolios) {
                            _libraryModel.persist();
                        }
                    }
                } catch (EntitlementException e) {
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");

                    // Folios matched before the exception were already removed from the map, so
                    // only unmatched folios lose an "integrator" type. Including updatedFolios
                    // makes the earlier changes get persisted at the end, since the persist inside
                    // the try was skipped.
                    success = clearIntegratorEntitlements(folios.values()) || updatedFolios;
                }
            } else {
                // Offline, no entitlements are fetched: each grouped folio whose type is
                // "integrator" is cleared, and every other folio keeps its entitlement type.
                success = clearIntegratorEntitlements(folios.values());
            }

            // When the online path finishes normally, success stays false, because the persist
            // inside the try has already run if anything changed.
            if (success) {
                _libraryModel.persist();
            }
        }
    }

    /**
     * Cancels a running BaseFolioDownload on any folio, free or paid, and removes every folio that
     * is not installed; installed folios stay. The model is persisted after the removal and before
     * each removed folio's unpersist call.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> folios = new ArrayList<Folio>();

        for (Folio folio : _libraryModel.getFolios().values()) {

            Operation<?> operation = folio.getCurrentStateChangingOperation();

            if (operation instanceof BaseFolioDownload) {

                operation.cancel();
            }

            if (!folio.isInstalled()) {

                folios.add(folio);
            }
        }

        // When every folio is installed, nothing is removed or persisted.
        if (folios.size() > 0) {

            _libraryModel.removeFolios(_key, folios);
            _libraryModel.persist();

            for (Folio folio : folios) {

                folio.unpersist();
            }
        }
    }

    /**
     * Returns true if updateWith reported a change for at least one folio, and false for an empty
     * collection. Putting the literal first in equals means a folio with a null entitlement type
     * is skipped without error.
     */
    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {

        boolean updated = false;

        for (Folio folio : folios) {

            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor descriptor = new FolioDescriptor();
                descriptor.id = folio.getId();
                descriptor.entitlementType = "";

                boolean folioUpdated = folio.updateWith(_key, descriptor);

                updated = updated || folioUpdated;
            }
        }

        return updated;
    }
}
