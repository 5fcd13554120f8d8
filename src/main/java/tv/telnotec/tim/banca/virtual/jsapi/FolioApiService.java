/*
 * Base for bridge services that mirror Folio objects to JavaScript. init creates two signal
 * handlers, and addFolioSignals and removeFolioSignals attach them to a folio's change signal and
 * to its current-operations signals, or detach them. When a handler fires, the changed properties
 * or the current transaction ids become a JSON update, which the subclass delivers through
 * sendFolioUpdate. getFolioJson builds a full snapshot under the JavaScript names in
 * FOLIO_PROP_NAME_MAP. getFolioJsonValue is where each property's value is computed, with
 * getFolioState, getFolioBroker, getFolioPrice and getFolioEntitlementType deriving the calculated
 * ones. init must run before addFolioSignals, or the handlers registered are null.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.BaseFolioDownload;
import tv.telnotec.tim.banca.virtual.library.operation.FolioArchive;
import tv.telnotec.tim.banca.virtual.library.operation.FolioPurchase;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationOwner;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;

public abstract class FolioApiService extends JsApiService {
    /**
     * Properties whose change requires the computed state to be sent again
     */
    protected static final List<String> FOLIO_STATE_PROPERTIES = Arrays.asList(new String[]{
            "currentStateChangingOperation",
            "isInstalled",
            "canDownload",
            "canPurchase"
    });

    /**
     * Maps the Folio property names to the ones used by the JavaScript API
     */
    protected static final Map<String, String> FOLIO_PROP_NAME_MAP = new HashMap<String, String>() {{
        // Keys are Folio property names and values are the names JavaScript sees. A change to a
        // property that is not a key here is not sent under its own name. The entries go into an
        // anonymous HashMap subclass, so getFolioJson iterates them in hash order, not in this
        // order.
        put("id", "id"); //Unique id for this product
        put("magazineTitle", "title"); //Title of this product, to be displayed to user
        put("description", "folioDescription"); //Description for this product, to be displayed to user
        put("date", "publicationDate"); //Publication date. Will be null when no data available.
        put("entitlementType", "entitlementType");
        // isFree is sent as broker, and getFolioJsonValue turns it into a store name rather than a
        // boolean.
        put("isFree", "broker"); //Store information
        put("isViewable", "isViewable");
        put("canUpdate", "isUpdatable");
        put("productId", "productId");
        put("price", "price"); //Price of product
        put("filter", "filter"); //Store filter
        put("targetDimensions", "targetDimensions");
        put("isCompatible", "isCompatible");
        put("hasSections", "hasSections");
        put("folioNumber", "folioNumber");
        //Calculated properties
        put("isThirdPartyEntitled", "isThirdPartyEntitled"); //Calculated (entitlementType == "integrator")
        put("state", "state"); //Calculated property. This must be updated any time any of: in progress operation, isInstalled(download/archive),canDownload, canPurchase changes
        put("currentTransactions", "currentTransactions"); //Array of transaction ids for folio current operations
        put("storeDescription", "description"); //Description for this store product, to be displayed to user.
        put("downloadSize", "downloadSize");
        put("canDownload", "isDownloadable");
        put("canArchive", "isArchivable");
        put("canPurchase", "isPurchasable");
    }};

    /**
     * The handlers stay null until init runs. They are kept in fields so that removeFolioSignals
     * can unregister the same instances that addFolioSignals registered.
     */
    private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;
    private Signal.Handler<List<Operation<?>>> _folioCurrentOperationsChanged = null;

    /**
     * Each handler only forwards to the overridable onFolioChanged or
     * onFolioCurrentOperationsChanged, so subclasses can change the reaction without touching
     * registration.
     */
    protected void init() {
        _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {

            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes) {
                onFolioChanged(changes);
            }
        };

        _folioCurrentOperationsChanged = new Signal.Handler<List<Operation<?>>>() {

            @Override
            public void onDispatch(List<Operation<?>> operations) {
                onFolioCurrentOperationsChanged(operations);
            }
        };
    }

    protected void onFolioChanged(List<PropertyChange<Folio>> changes) {
        try {
            JSONObject jsonUpdate = new JSONObject();
            Folio folio = null;
            boolean sendAllState = false;
            for (PropertyChange<Folio> change : changes) {
                // Only the first change sets the folio, so a batch is treated as coming from one
                // folio. An empty list leaves folio null and sends nothing.
                if (folio == null) {
                    folio = change.getChangedObject();
                }
                String serverKey = FOLIO_PROP_NAME_MAP.get(change.getPropertyName());
                // The change's new value is preferred for plain properties, but for derived keys
                // such as price or state getFolioJsonValue ignores it and reads the folio.
                Object value = getFolioJsonValue(folio, change.getPropertyName(), change.getNewValue());
                // A null value is skipped. For example, if date changes to null and the folio's
                // date is also null, nothing is sent for publicationDate.
                if (serverKey != null && value != null) {
                    jsonUpdate.put(serverKey, value);
                }

                // State is computed once after the loop rather than per change, since it depends
                // on several of these properties together.
                if (FOLIO_STATE_PROPERTIES.contains(change.getPropertyName())) {
                    sendAllState = true;
                }
                //force isThirdPartyEntitled update whenever the entitlement type changes
                if ("entitlementType".equals(change.getPropertyName())) {
                    // isThirdPartyEntitled is derived from entitlementType, so it is resent here
                    // as a boolean whenever the entitlement type changes.
                    jsonUpdate.put("isThirdPartyEntitled", getFolioJsonValue(folio, "isThirdPartyEntitled", null));
                }

                //force price,entitlement update whenever is free property change.
                // the price value and the entitlement type change based on the product is free property.
                if ("isFree".equals(change.getPropertyName())){
                    // Price and entitlement type are both derived from isFree in getFolioPrice and
                    // getFolioEntitlementType, so they are resent alongside broker.
                    jsonUpdate.put("price", getFolioJsonValue(folio, "price", null));
                    jsonUpdate.put("entitlementType", getFolioJsonValue(folio, "entitlementType", null));
                }
            }

            if (sendAllState){
                // While an archive is running getFolioState returns null. Putting null removes the
                // key, so no state is sent for that batch.
                jsonUpdate.put("state", (Object) getFolioState(folio));
            }

            // jsonUpdate is empty when every change was unmapped or null-valued, and then nothing
            // is sent.
            if (folio != null && jsonUpdate.length() > 0) {
                sendFolioUpdate(jsonUpdate, folio);
            }

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    /**
     * Instead of sending the added or removed operations, this resends the owning folio's full
     * list of current transaction ids.
     */
    protected void onFolioCurrentOperationsChanged(List<Operation<?>> operations) {
        // Only the first operation's owner is checked, so a list is treated as belonging to a
        // single folio. An empty list, or an owner that is not a Folio, sends nothing.
        if (operations.size() > 0) {
            OperationOwner owner = operations.get(0).getOwner();
            if (owner instanceof Folio) {
                Folio folio = (Folio) owner;
                JSONArray ids = new JSONArray();
                for(String transactionId : folio.getCurrentOperations().keySet())
                {
                    ids.put(transactionId);
                }
                JSONObject jsonUpdate = new JSONObject();
                try {
                    jsonUpdate.put("currentTransactions", ids);
                    sendFolioUpdate(jsonUpdate, folio);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        }
    }


    protected void addFolioSignals(Folio folio) {
        if (folio != null) {
                // One handler serves both the add and remove signals of the current operations,
                // because either way the full id list is resent.
                folio.getChangedSignal().add(_folioChangedHandler);
                folio.getCurrentOperations().getAddSignal().add(_folioCurrentOperationsChanged);
                folio.getCurrentOperations().getRemoveSignal().add(_folioCurrentOperationsChanged);
        }
    }

    protected void removeFolioSignals(Folio folio) {
        if (folio != null) {
            // Removal matches the handler instances created by the latest init, which are the ones
            // addFolioSignals registered as long as init has not run again since.
            folio.getChangedSignal().remove(_folioChangedHandler);
            folio.getCurrentOperations().getAddSignal().remove(_folioCurrentOperationsChanged);
            folio.getCurrentOperations().getRemoveSignal().remove(_folioCurrentOperationsChanged);
        }
    }

    /**
     * Subclasses decide how a per-folio update reaches JavaScript, and both change handlers route
     * through here.
     */
    protected abstract void sendFolioUpdate(JSONObject jsonUpdate, Folio folio) throws JSONException;

    /**
     * Every mapped key is written, but a null value removes the key in JSONObject.put. So, for
     * example, publicationDate is absent from the snapshot when the folio has no date.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("type", "Folio");

        for (Map.Entry<String, String> propEntry : FOLIO_PROP_NAME_MAP.entrySet()) {

            Object value = getFolioJsonValue(folio, propEntry.getKey(), null);

            result.put(propEntry.getValue(), value);
        }
        return result;
    }

    protected String getFolioBroker(Folio folio) {
        // Free folios report noChargeStore and all others appleStore as their broker.
        return (folio.isFree()) ? "noChargeStore" : "appleStore";
    }

    /**
     * The result is 201 while a BaseFolioDownload runs, 101 while a FolioPurchase runs and null
     * while a FolioArchive runs. Otherwise it is 1000 if installed, 200 if downloadable, 100 if
     * purchasable, else 50. Example: a folio not installed, with no operation running, canDownload
     * false and canPurchase true, gives 100.
     */
    protected Integer getFolioState(Folio folio) {
        Integer state = 0;

        Operation changingOperation = folio.getCurrentStateChangingOperation();
        if (changingOperation != null) {
            if (changingOperation instanceof BaseFolioDownload) {
                state = 201;

            } else if (changingOperation instanceof FolioPurchase) {
                state = 101;

            } else if (changingOperation instanceof FolioArchive) {
                return null;

            }
        }

        // An operation of any other type leaves state at 0, so the folio's flags decide, checked
        // in the order installed, downloadable, purchasable.
        if (state == 0) {
            if (folio.isInstalled()) {
                state = 1000;

            } else if (folio.canDownload()) {
                state = 200;

            } else if (folio.canPurchase()) {
                state = 100;

            } else {
                state = 50;
            }
        }

        return state;
    }

    /**
     * Maps free, receipt, subscription, integrator and promotion to 1 through 5, and any other
     * non-empty string to 0. A null or empty string gives 1 for a free folio, else 0.
     */
    protected int getFolioEntitlementType(Folio folio) {
        String entitlementType = folio.getEntitlementType();
        if (!Strings.isNullOrEmpty(entitlementType)) {
            if (entitlementType.equals("free")) {
                return 1;
            } else if (entitlementType.equals("receipt")) {
                return 2;
            } else if (entitlementType.equals("subscription")) {
                return 3;
            } else if (entitlementType.equals("integrator")) {
                return 4;
            } else if (entitlementType.equals("promotion")) {
                return 5;
            }

        } else if (folio.isFree()) {
            return 1;

        }
        return 0;
    }

    protected String getFolioPrice(Folio folio) {
        // A free folio shows the localized free-price text from resources instead of its stored
        // price.
        return (folio.isFree()) ? MainApplication.getAppContext().getResources().getString(R.string.freePriceTxt) : folio.getPrice();
    }

    /**
     * For a plain property, a non-null newValue from a change wins over the folio's current value.
     * hasSections, isFree, price, entitlementType, state, currentTransactions and
     * isThirdPartyEntitled ignore newValue and are always computed from the folio. An unknown key
     * gives null.
     */
    protected Object getFolioJsonValue(Folio folio, String key, Object newValue) {
        Object value = null;
        if (key.equals("id")) {
            value = (newValue != null) ? newValue : folio.getId();
        } else if (key.equals("downloadSize")) {
            value = (newValue != null) ? newValue : folio.getDownloadSize();
        } else if (key.equals("magazineTitle")) {
            value = (newValue != null) ? newValue : folio.getMagazineTitle();
        } else if (key.equals("canDownload")) {
            value = (newValue != null) ? newValue : folio.canDownload();
        } else if (key.equals("isViewable")) {
            value = (newValue != null) ? newValue : folio.isViewable();
        } else if (key.equals("canArchive")) {
            value = (newValue != null) ? newValue : folio.canArchive();
        } else if (key.equals("canUpdate")) {
            value = (newValue != null) ? newValue : folio.canUpdate();
        } else if (key.equals("canPurchase")) {
            value = (newValue != null) ? newValue : folio.canPurchase();
        } else if (key.equals("productId")) {
            value = (newValue != null) ? newValue : folio.getProductId();
        } else if (key.equals("folioNumber")) {
            value = (newValue != null) ? newValue : folio.getFolioNumber();
        } else if (key.equals("date")) {
            // Dates are sent as epoch milliseconds. A missing or non-Date newValue falls back to
            // the folio's own date, and null when the folio has none.
            if (newValue != null && newValue instanceof Date) {
                value = ((Date) newValue).getTime();
            } else {
                value = (folio.getDate() != null) ? folio.getDate().getTime() : null;
            }
        } else if (key.equals("description")) {
            value = (newValue != null) ? newValue : folio.getDescription();
        } else if (key.equals("filter")) {
            value = (newValue != null) ? newValue : folio.getFilter();
        } else if (key.equals("targetDimensions")) {
            // targetDimensions is sent as its toString text rather than as an object.
            value = (newValue != null) ? newValue : ((folio.getTargetDimensions() == null) ? null : folio.getTargetDimensions().toString());
        } else if (key.equals("isCompatible")) {
            value = (newValue != null) ? newValue : folio.isCompatible();
        } else if (key.equals("hasSections")) {
            value = false; // sections are not supported
        } else if (key.equals("isFree")) {
            value = getFolioBroker(folio);
        } else if (key.equals("price")) {
            value = getFolioPrice(folio);
        } else if (key.equals("entitlementType")) {
            value = getFolioEntitlementType(folio);
        } else if (key.equals("state")) {
            value = getFolioState(folio);
        } else if (key.equals("currentTransactions")) {
            JSONArray ids = new JSONArray();
            for(String transactionId : folio.getCurrentOperations().keySet())
            {
                ids.put(transactionId);
            }
            value = ids;
        } else if (key.equals("isThirdPartyEntitled")) {
            // The comparison is written with the literal first, so a null entitlement type gives
            // false.
            value = "integrator".equals(folio.getEntitlementType());
        } else if (key.equals("storeDescription")) {
            value = (newValue != null) ? newValue : folio.getStoreDescription();
        }
        return value;
    }

}
