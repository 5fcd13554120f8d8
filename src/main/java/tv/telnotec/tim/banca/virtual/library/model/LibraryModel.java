/*
 * Holds the library's folios and subscriptions in signaling maps filled lazily from their DAOs,
 * and allows edits to them and to the server last-modified date only with the current
 * ModificationKey. At most one state-changing operation is registered at a time. registerOperation
 * hands it the key, and operationComplete swaps in a new key, so the running operation's key stops
 * working once it ends. update, signIn, signOut and subscribe start an operation on the background
 * executor only when none is current. The changed signal reports isSignedIn,
 * currentStateChangingOperation and isCurrentlySubscribed changes.
 */
package tv.telnotec.tim.banca.virtual.library.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.Operation.DoubleStartException;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.library.operation.OperationOwner;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.library.operation.SignOut;
import tv.telnotec.tim.banca.virtual.library.operation.Subscribe;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.model.Subscription;
import tv.telnotec.tim.banca.virtual.model.Subscription.SubscriptionHashKey;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingService.PurchaseResponse;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.Signal.Handler;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory.SignalImpl;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingMap;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class LibraryModel implements OperationOwner
{
    @Inject
    PersistenceManager  _persistenceManager;
    @Inject
    OperationFactory    _operationFactory;
    @Inject
    BackgroundExecutor  _executor;
    @Inject
    SignalFactory       _signalFactory;
    @Inject
    FolioFactory        _folioFactory;
    @Inject
    AssetUtils          _assetUtils;
    @Inject
    SettingsService     _settingsService;

    /**
     * Compared by identity in validateKey and replaced with a fresh instance in operationComplete,
     * which makes any key handed out earlier invalid.
     */
    protected ModificationKey _modificationKey = new ModificationKey();
    /**
     * Every registered operation by id, state-changing or not; entries leave in operationComplete.
     */
    protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
    /**
     * Non-null while a state-changing operation runs; update, signIn, signOut and subscribe check
     * it to refuse to start a second one.
     */
    protected Operation<?> _currentStateChangingOperation = null;
    /**
     * Set before loading starts, so a failed load is not retried; also the lock that serialises
     * the first folio load.
     */
    private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
    /**
     * Same role for subscriptions; being already true is what stops the nested _getSubscriptions
     * call during loading from loading again.
     */
    protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);
    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalingHashMap<SubscriptionHashKey, Subscription> _subscriptions =
            new SignalingHashMap<SubscriptionHashKey, Subscription>();
    private String _serverLastModifiedDate = null;
    /**
     * The subscription with no end date that counts as active; _subscriptionChangedHandler is
     * attached to it while it holds that role.
     */
    private Subscription _activeSubscription = null;
    /**
     * Attached once to a cancelled LibraryUpdate's removed signal by signOut; the SignOut that
     * _signOut starts from here is not returned to any caller.
     */
    private final Handler<Operation<Void>> _chainedSignOutHandler =
        new Handler<Operation<Void>>()
        {
            @Override
            public void onDispatch(Operation<Void> operation)
            {
                _signOut();
            }
        };

    private final Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler =
        new Handler<List<PropertyChange<Subscription>>>()
        {
            @Override
            public void onDispatch(List<PropertyChange<Subscription>> list)
            {
                for (PropertyChange<Subscription> change : list)
                {
                    // Only an end-date change can move a subscription in or out of the active
                    // state, because refreshIsCurrentlySubscribed looks only at getEndDate.
                    if (change.getPropertyName().equals("endDate"))
                    {
                        refreshIsCurrentlySubscribed();
                    }
                }
            }
        };

    private final Handler<Boolean> _authenticationChangedHandler = new Handler<Boolean>()
    {
        @Override
        public void onDispatch(Boolean authenticated)
        {
            // The old value is taken as the opposite of the new one, so authenticated true is
            // reported as going from false to true.
            _changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !authenticated, authenticated));
        }
    };

    private final SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;

    final AuthenticationProvider _authenticationProvider;

    @Inject
    public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider)
    {
        // The injected fields are still null here; the injector fills them only after
        // construction.
        _changedSignal = signalFactory.createSignal();

        _authenticationProvider = authenticationProvider;
        // Registered for the life of this singleton, so every authentication change is forwarded
        // as an isSignedIn change.
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }

    public SignalingMap<String, Folio> getFolios()
    {
        SignalingHashMap<String, Folio> folios;
        try
        {
            // _getFolios catches DAO errors itself; any SQLException that still escapes falls back
            // to the map as it stands.
            folios = _getFolios();
        }
        catch (SQLException exception)
        {
            DpsLog.e(DpsLogCategory.DATABASE, exception, "There was a problem accessing the Database");
            folios = _folios;
        }
        return folios;
    }

    private SignalingHashMap<String, Folio> _getFolios() throws SQLException
    {
        synchronized (_haveLoadedFolios)
        {
            // getAndSet(true) lets only the first caller load; since the flag is set before the
            // DAO walk, a SQLException midway leaves _folios partly filled and the load is not
            // repeated.
            if (!_haveLoadedFolios.getAndSet(true))
            {
                // Taking this lock as well keeps the mutators, which edit the map under the same
                // lock, out during the walk.
                synchronized (this)
                {
                    try
                    {
                        for (final Folio folio : Folio.getDao())
                        {
                            // A folio stays in memory if it is marked for persisting or has any
                            // installed version (0 or more); with shouldPersist false and version
                            // -1 it is removed from the database instead.
                            if (folio.shouldPersist() || folio.getInstalledVersion() > -1)
                            {
                                _folios.put(folio.getId(), folio);
                            }
                            else
                            {
                                folio.unpersist();
                            }
                        }
                    }
                    catch (SQLException exception)
                    {
                        DpsLog.e(DpsLogCategory.DATABASE, exception, "There was a problem accessing the Database");
                    }
                }
            }
        }
        return _folios;
    }

    public SignalingMap<SubscriptionHashKey, Subscription> getSubscriptions()
    {
        return _getSubscriptions();
    }

    private SignalingHashMap<SubscriptionHashKey, Subscription> _getSubscriptions()
    {
        synchronized (_haveLoadedSubscriptions)
        {
            // Because the flag is already true when refreshIsCurrentlySubscribed below calls
            // _getSubscriptions again, that nested call returns the map at once instead of
            // recursing; the same thread simply re-enters both locks.
            if (!_haveLoadedSubscriptions.getAndSet(true))
            {
                try
                {
                    synchronized (this)
                    {
                        for (Subscription subscription : Subscription.getDao())
                        {
                            _subscriptions.put(subscription.getHashKey(), subscription);
                        }
                        refreshIsCurrentlySubscribed();
                    }
                }
                catch (SQLException exception)
                {
                    DpsLog.e(DpsLogCategory.DATABASE, exception, "There was a problem accessing the Database");
                }
            }
        }
        return _subscriptions;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal()
    {
        return _changedSignal;
    }

    public void addFolios(ModificationKey key, List<Folio> folios)
    {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try
        {
            // The map is built outside the lock; if the list holds two folios with the same id,
            // the later one wins.
            Map<String, Folio> newFolios = new HashMap<String, Folio>();
            for (Folio folio : folios)
            {
                newFolios.put(folio.getId(), folio);
            }
            // Loading the stored folios first means the new ones are merged over them, instead of
            // a later lazy load overwriting entries with the same id.
            SignalingHashMap<String, Folio> folioMap = _getFolios();
            synchronized (this)
            {
                folioMap.putAll(newFolios);
            }
        }
        catch (SQLException exception)
        {
            DpsLog.e(DpsLogCategory.DATABASE, exception, "There was a problem accessing the Database");
        }
    }

    public void removeFolios(ModificationKey key, List<Folio> folios)
    {
        boolean isValid = validateKey(key);
        if (!isValid)
        {
            // Without the model key, every folio in a non-empty list must accept the key
            Iterator<Folio> it = folios.iterator();
            // Example: with three folios where the second rejects the key, the loop stops after
            // the second, isValid stays false and the call throws; an empty list never enters the
            // loop and also throws.
            boolean keepGoing = true;
            while (it.hasNext() && keepGoing)
            {
                Folio folio = it.next();
                isValid = folio.validateKey(key);
                keepGoing = isValid;
            }
        }
        if (!isValid) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        try
        {
            List<String> folioIds = new ArrayList<String>();
            for (Folio folio : folios)
            {
                folioIds.add(folio.getId());
            }
            SignalingHashMap<String, Folio> folioMap = _getFolios();
            synchronized (this)
            {
                folioMap.removeAll(folioIds);
            }
        }
        catch (SQLException exception)
        {
            DpsLog.e(DpsLogCategory.DATABASE, exception, "There was a problem accessing the Database");
        }
    }

    public void addSubscriptions(ModificationKey key, List<Subscription> subscriptions)
    {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        Map<SubscriptionHashKey, Subscription> newSubscriptions = new HashMap<SubscriptionHashKey, Subscription>();
        for (Subscription subscription : subscriptions)
        {
            newSubscriptions.put(subscription.getHashKey(), subscription);
        }
        // Loading first keeps a later lazy load from replacing these entries; the refresh under
        // the same lock then recomputes the active subscription from the merged map.
        SignalingHashMap<SubscriptionHashKey, Subscription> subscriptionMap = _getSubscriptions();
        synchronized (this)
        {
            subscriptionMap.putAll(newSubscriptions);
            refreshIsCurrentlySubscribed();
        }
    }

    public void removeSubscriptions(ModificationKey key, List<Subscription> subscriptions)
    {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        List<SubscriptionHashKey> subscriptionHashKeys = new ArrayList<Subscription.SubscriptionHashKey>();
        for (Subscription subscription : subscriptions)
        {
            subscriptionHashKeys.add(subscription.getHashKey());
        }
        SignalingHashMap<SubscriptionHashKey, Subscription> subscriptionMap = _getSubscriptions();
        synchronized (this)
        {
            subscriptionMap.removeAll(subscriptionHashKeys);
            // Removing the active subscription clears or replaces _activeSubscription, and
            // isCurrentlySubscribed is dispatched only if the answer changed.
            refreshIsCurrentlySubscribed();
        }
    }

    public LibraryUpdate update()
    {
        LibraryUpdate libraryUpdate = null;
        // Returns null while any state-changing operation runs; this model is passed as the new
        // update's owner.
        if (getCurrentStateChangingOperation() == null)
        {
            libraryUpdate = _operationFactory.createUpdate(this);
            try
            {
                libraryUpdate.start(_executor);
            }
            catch (DoubleStartException exception)
            {
                DpsLog.w(DpsLogCategory.MODEL, exception, "Unexpected double start");
                // A null result tells the caller the update did not start.
                libraryUpdate = null;
            }
        }
        return libraryUpdate;
    }

    public SignIn signIn(String username, String passwd)
    {
        SignIn signIn = null;
        if (getCurrentStateChangingOperation() == null)
        {
            signIn = _operationFactory.createSignIn(username, passwd, null);
            try
            {
                signIn.start(_executor);
            }
            catch (DoubleStartException exception)
            {
                DpsLog.w(DpsLogCategory.MODEL, exception, "Unexpected double start");
                signIn = null;
            }
        }
        return signIn;
    }

    public SignOut signOut()
    {
        SignOut result = null;
        Operation<?> cur = getCurrentStateChangingOperation();
        if (cur == null)
        {
            result = _signOut();
        }
        else if (cur instanceof LibraryUpdate)
        {
            LibraryUpdate update = (LibraryUpdate)cur;
            // The handler calls _signOut once the cancelled update is removed, so this call
            // returns null because the sign-out only starts later.
            update.getRemovedSignal().addOnce(_chainedSignOutHandler);
            update.cancel();
        }
        return result;
    }

    private SignOut _signOut()
    {
        SignOut signOut = null;
        // Checked again because this also runs from the chained handler, after an update was
        // cancelled.
        if (getCurrentStateChangingOperation() == null)
        {
            signOut = _operationFactory.createSignOut();
            try
            {
                signOut.start(_executor);
            }
            catch (DoubleStartException exception)
            {
                DpsLog.w(DpsLogCategory.MODEL, exception, "Unexpected double start");
                signOut = null;
            }
        }
        return signOut;
    }

    public Subscribe subscribe(String productId, PurchaseResponse purchaseResponse)
    {
        Subscribe subscribe = null;
        if (getCurrentStateChangingOperation() == null)
        {
            subscribe = _operationFactory.createSubscribe(this, productId, purchaseResponse);
            try
            {
                subscribe.start(_executor);
            }
            catch (DoubleStartException exception)
            {
                DpsLog.w(DpsLogCategory.MODEL, exception, "Unexpected double start");
            }
        }
        return subscribe;
    }

    public synchronized boolean validateKey(ModificationKey key)
    {
        // Identity, not equality: only the exact instance handed out by registerOperation passes,
        // and null always fails because _modificationKey is never null.
        return key == _modificationKey;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation()
    {
        return _currentStateChangingOperation;
    }

    @Override
    public synchronized void registerOperation(Operation<?> operation)
    {
        List<PropertyChange<LibraryModel>> propertyChangeList = null;
        // Operations that are not state-changing are only tracked in _currentOperations and never
        // receive the key.
        if (operation.isStateChanging())
        {
            // Throwing here leaves both the slot and _currentOperations unchanged.
            if (_currentStateChangingOperation != null) throw new IllegalArgumentException(
                    "Cannot add a StateChanging Operation when one already exists");

            _currentStateChangingOperation = operation;
            _currentStateChangingOperation.provideKey(_modificationKey);
            propertyChangeList = PropertyChange.createList(this, "currentStateChangingOperation", null, _currentStateChangingOperation);
        }
        _currentOperations.put(operation.getId(), operation);

        if (propertyChangeList != null)
        {
            // Dispatched under the lock after the put, so handlers see the operation both as
            // current and as registered.
            _changedSignal.dispatch(propertyChangeList);
        }
    }

    @Override
    public synchronized void operationComplete(Operation<?> operation)
    {
        _currentOperations.remove(operation.getId());
        // Finishing an operation that is not the current state-changing one only drops it from
        // _currentOperations.
        if (_currentStateChangingOperation == operation)
        {
            _currentStateChangingOperation = null;
            // A fresh key means any reference the finished operation still holds fails validateKey
            // from now on.
            _modificationKey = new ModificationKey();
            List<PropertyChange<LibraryModel>> propertyChangeList =
                PropertyChange.createList(this, "currentStateChangingOperation", operation, null);
            _changedSignal.dispatch(propertyChangeList);
        }
    }

    public synchronized String getServerLastModifiedDate()
    {
        return _serverLastModifiedDate;
    }

    public void setServerLastModifiedDate(ModificationKey key, String serverLastModifiedDate)
    {
        if (!validateKey(key)) throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");

        synchronized (this)
        {
            _serverLastModifiedDate = serverLastModifiedDate;
        }
    }

    public boolean isSignedIn()
    {
        return _authenticationProvider.isAuthenticated();
    }

    public boolean isCurrentlySubscribed()
    {
        // Triggers the lazy load, which runs refreshIsCurrentlySubscribed and so sets
        // _activeSubscription before it is read.
        if (!_haveLoadedSubscriptions.get())
        {
            _getSubscriptions();
        }
        return _activeSubscription != null;
    }

    private void refreshIsCurrentlySubscribed()
    {
        boolean changed = false;
        boolean currentState = false;
        SignalingHashMap<SubscriptionHashKey, Subscription> subscriptions = _getSubscriptions();
        synchronized (this)
        {
            // Picks the first subscription with a null end date in the order values() yields; with
            // two open subscriptions, either may become active.
            for (Subscription subscription : subscriptions.values())
            {
                if (subscription.getEndDate() == null)
                {
                    currentState = true;
                    if (_activeSubscription != subscription)
                    {
                        changed = true;
                        if (_activeSubscription != null)
                        {
                            _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
                        }
                        _activeSubscription = subscription;
                        _activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
                    }
                    break;
                }
            }
            // Example: active subscription A gets an end date, the handler calls this method, no
            // entry has a null end date, currentState stays false, A is dropped and
            // isCurrentlySubscribed goes from true to false.
            if (!currentState && _activeSubscription != null)
            {
                changed = true;
                _activeSubscription = null;
            }
        }
        // Dispatched outside the lock, with the old value taken as the opposite of currentState.
        if (changed)
        {
            final List<PropertyChange<LibraryModel>> changes =
                PropertyChange.createList(this, "isCurrentlySubscribed", !currentState, currentState);
            _changedSignal.dispatch(changes);
        }
    }

    public void persist()
    {
        try
        {
            // Subscriptions are written before folios; a SQLException ends the whole try, so items
            // after it are not persisted in this call.
            for (final Subscription subscription : _getSubscriptions().values())
            {
                subscription.persist();
            }
            for (final Folio folio : _getFolios().values())
            {
                folio.persist();
            }
        }
        catch (SQLException exception)
        {
            DpsLog.e(DpsLogCategory.DATABASE, exception, "Error when trying to persist LibraryModel state to database");
        }
    }
}
