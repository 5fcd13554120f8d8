package tv.telnotec.tim.banca.virtual.model;

import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.persistence.Persistable;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.persistence.PostConstruct;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ModificationKey;

/**
 * A subscription bought in a store, made from its receipt. It is the same subscription as long
 * as product and purchase token match (its hash key); an open end date means it is current. It
 * is changed only with the library model's key.
 */
@DatabaseTable
public class Subscription implements Persistable, PostConstruct {

    /**
     * Created on first use from the injected persistence manager, then shared by every
     * subscription.
     */
    public static Dao<Subscription, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(Subscription.class);
        }
        return _dao;
    }

    @Inject static PersistenceManager _persistenceManager;
    static Dao<Subscription, String> _dao = null;

    @Inject SignalFactory _signalFactory;
    @Inject LibraryModel _libraryModel;

    @DatabaseField(columnName = "id", id = true) protected String _id;
    @DatabaseField(columnName = "productId") protected String _productId;
    @DatabaseField(columnName = "purchaseToken") protected String _purchaseToken;
    @DatabaseField(columnName = "userId") protected String _userId;
    @DatabaseField(columnName = "startDate") protected Date _startDate;
    @DatabaseField(columnName = "endDate") protected Date _endDate;

    private final AtomicBoolean _persisted = new AtomicBoolean(false);
    private final AtomicBoolean _unpersisted = new AtomicBoolean(false);
    private boolean _hasPostConstructed = false;
    private SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> _changedSignal;

    /* package */ Subscription() {
        // A subscription loaded from the database already matches its row, so persist writes
        // nothing until it changes.
        _persisted.set(true);
    }

    /* package */ Subscription(Receipt receipt) {
        _productId = receipt.productId;
        _purchaseToken = receipt.purchaseToken;
        _userId = receipt.userId;
        _startDate = receipt.subscriptionStartDate;
        _endDate = receipt.subscriptionEndDate;
        // The id is the hash key's text, so a receipt with the same product and token maps to the
        // same row: product "p1" and token "t9" give id "p1:t9".
        _id = getHashKey().toString();
    }

    @Override
    public void postConstruct() {
        _hasPostConstructed = true;
        // The changed signal exists only from here on; before post construction getChangedSignal
        // returns null.
        _changedSignal = _signalFactory.createSignal();
    }

    @Override
    public boolean shouldPostConstruct() {
        return !_hasPostConstructed;
    }

    public SubscriptionHashKey getHashKey() {
        return new SubscriptionHashKey(_productId, _purchaseToken);
    }

    public synchronized Date getEndDate() {
        return _endDate;
    }

    public Signal<List<PropertyChange<Subscription>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Takes the period of a newer receipt of the same subscription; returns true if it changed.
     */
    public boolean updateWith(ModificationKey key, Receipt receipt) {
        // The key is checked before anything is read or changed, so a bad key leaves the
        // subscription as it was.
        if (!_libraryModel.validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
        List<PropertyChange<Subscription>> changes = new ArrayList<PropertyChange<Subscription>>();
        // The dates change under this monitor, as getEndDate reads them, but the signal is
        // dispatched after the lock is released, so listeners run without it.
        synchronized (this) {
            if (!Objects.equal(_startDate, receipt.subscriptionStartDate)) {
                changes.add(new PropertyChange<Subscription>(this, "startDate", _startDate, receipt.subscriptionStartDate));
                _startDate = receipt.subscriptionStartDate;
            }
            if (!Objects.equal(_endDate, receipt.subscriptionEndDate)) {
                changes.add(new PropertyChange<Subscription>(this, "endDate", _endDate, receipt.subscriptionEndDate));
                _endDate = receipt.subscriptionEndDate;
            }
            if (!changes.isEmpty()) {
                // Marks the row as stale, so the next persist writes it.
                _persisted.set(false);
            }
        }
        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
        return !changes.isEmpty();
    }

    public void persist() throws SQLException {
        // Writes at most once per change, and never after unpersist. getAndSet clears the stale
        // mark before the write, so after a failed write a later persist writes again only after
        // another change.
        if (!_persisted.getAndSet(true) && !_unpersisted.get()) {
            getDao().createOrUpdate(this);
        }
    }

    public void unpersist() throws SQLException {
        // Deletes at most once; after this, persist does nothing.
        if (!_unpersisted.getAndSet(true)) {
            getDao().delete(this);
        }
    }

    @Override
    public String toString() {
        return "[Subscription " + _productId + "]";
    }

    /**
     * Product id and purchase token of a subscription, the key of the library's subscription map.
     */
    public static class SubscriptionHashKey {
        private final String _productId;
        private final String _purchaseToken;

        public SubscriptionHashKey(String productId, String purchaseToken) {
            _productId = productId;
            _purchaseToken = purchaseToken;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SubscriptionHashKey)) {
                return false;
            }
            SubscriptionHashKey other = (SubscriptionHashKey) obj;
            // Equal when both product ids and both tokens are equal, with null equal to null.
            return Objects.equal(_productId, other._productId) && Objects.equal(_purchaseToken, other._purchaseToken);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(_productId, _purchaseToken);
        }

        @Override
        public String toString() {
            return _productId + ":" + _purchaseToken;
        }
    }
}
