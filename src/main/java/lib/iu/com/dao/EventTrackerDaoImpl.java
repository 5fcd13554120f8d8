/*
 * Maps EventTracker objects to and from rows of the EventTracker SQLite table through Room. The
 * constructor builds three statement adapters (insert, delete by localEventId, full-row update),
 * and insertEvent, delete and update run them inside a transaction on the shared RoomDatabase.
 * deleteByAdLocalId issues raw SQL inside the same kind of transaction. Each read method acquires
 * a pooled RoomSQLiteQuery, binds its arguments, looks up all thirteen column indexes by name,
 * copies each row into a new EventTracker through its setters, and closes the cursor and releases
 * the query in a finally block. Booleans are stored as 1 or 0 and read back as true for any
 * nonzero value; nullable text maps to SQL NULL and back to Java null.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.EventTracker;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * All database work goes through __db. The only state kept between calls is the three adapters
 * built in the constructor; each read method creates and releases its own query objects.
 */
public final class EventTrackerDaoImpl implements EventTrackerDao {
    /**
     * Owns the connection and transactions. Every method checks against it before touching the
     * table, and every read and write passes through it.
     */
    public final RoomDatabase __db;
    /**
     * Runs the INSERT built in the constructor and hands back the new row id. In this class only
     * insertEvent uses it.
     */
    public final EntityInsertionAdapter<EventTracker> __insertionAdapterOfEventTracker;

    /**
     * Runs a DELETE keyed only by the entity's localEventId. In this class only delete uses it.
     */
    public final EntityDeletionOrUpdateAdapter<EventTracker> __deletionAdapterOfEventTracker;

    /**
     * Rewrites all thirteen columns of the row whose localEventId matches the entity. In this
     * class only update uses it.
     */
    public final EntityDeletionOrUpdateAdapter<EventTracker> __updateAdapterOfEventTracker;

    /**
     * Only creates the adapter objects. Each adapter asks for its createQuery string when it first
     * needs a compiled statement, so a typo in the SQL surfaces on first use, not here.
     */
    public EventTrackerDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The placeholder order in bind must match the column list in createQuery one for one.
        // Adding a column means changing both places here, the update adapter below, and every
        // read method's column mapping.
        this.__insertionAdapterOfEventTracker = new EntityInsertionAdapter<EventTracker>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict, such as a duplicate localEventId, fail the
                // statement with an exception instead of replacing the stored row. nullif(?, 0)
                // turns an id of 0 into NULL, so when that column is the INTEGER PRIMARY KEY,
                // SQLite picks the row id. A nonzero id such as 42 is inserted exactly as given.
                return "INSERT OR ABORT INTO `EventTracker` (`localEventId`,`adLocalId`,`adId`,`campaignId`,`eventName`,`eventTrackURL`,`eventTriggered`,`tracked`,`timeStamp`,`retryCount`,`errorReason`,`toBeSynced`,`lastAttempt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final EventTracker entity) {
                // The id is bound as a plain long even when it is 0. The nullif in the SQL, not
                // this code, decides whether SQLite generates the id.
                statement.bindLong(1, entity.getLocalEventId());
                statement.bindLong(2, entity.getAdLocalId());
                // A null field is written as SQL NULL through bindNull rather than handed to
                // bindString. The same split repeats below for campaignId, eventName,
                // eventTrackURL and errorReason.
                if (entity.getAdId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAdId());
                }
                if (entity.getCampaignId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCampaignId());
                }
                if (entity.getEventName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEventName());
                }
                if (entity.getEventTrackURL() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEventTrackURL());
                }
                final int _tmp;
                // Booleans are stored as integers, with true as 1 and false as 0. These are the
                // exact values the "= 1" and "= 0" filters in getToBeSynced and
                // getTriggeredUntracked compare against.
                _tmp = entity.isEventTriggered() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isTracked() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                // timeStamp, retryCount and lastAttempt come from primitive getters, so they are
                // bound directly with no null branch.
                statement.bindLong(9, entity.getTimeStamp());
                statement.bindLong(10, entity.getRetryCount());
                if (entity.getErrorReason() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getErrorReason());
                }
                final int _tmp_2;
                _tmp_2 = entity.isToBeSynced() ? 1 : 0;
                // toBeSynced fills index 12 with 1 or 0. It is the flag getToBeSynced and
                // getTriggeredUntracked filter on, so writing it correctly decides which list a
                // row appears in.
                statement.bindLong(12, _tmp_2);
                // lastAttempt fills index 13, the last of the thirteen placeholders in the VALUES
                // list.
                statement.bindLong(13, entity.getLastAttempt());
            }
        };
        // Only the key is bound, so the other fields of the passed entity play no part in choosing
        // what is deleted.
        this.__deletionAdapterOfEventTracker = new EntityDeletionOrUpdateAdapter<EventTracker>(__db) {
            @Override
            public String createQuery() {
                // A localEventId that matches no row deletes nothing and raises no error.
                return "DELETE FROM `EventTracker` WHERE `localEventId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final EventTracker entity) {
                // The id must be the stored one, for example the value insertEvent returned; any
                // other value matches nothing.
                statement.bindLong(1, entity.getLocalEventId());
            }
        };
        // Binds the same fields as the insert adapter at indexes 1 to 13, plus a 14th value for
        // the WHERE clause.
        this.__updateAdapterOfEventTracker = new EntityDeletionOrUpdateAdapter<EventTracker>(__db) {
            @Override
            public String createQuery() {
                // The SET list writes localEventId back as well. Because the WHERE clause uses the
                // same entity value, the key stays as it was. OR ABORT turns a constraint
                // violation into an exception for the caller, and the surrounding transaction then
                // rolls back.
                return "UPDATE OR ABORT `EventTracker` SET `localEventId` = ?,`adLocalId` = ?,`adId` = ?,`campaignId` = ?,`eventName` = ?,`eventTrackURL` = ?,`eventTriggered` = ?,`tracked` = ?,`timeStamp` = ?,`retryCount` = ?,`errorReason` = ?,`toBeSynced` = ?,`lastAttempt` = ? WHERE `localEventId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final EventTracker entity) {
                // Unlike the insert, the SQL has no nullif here, so an id of 0 is written and
                // compared as 0.
                statement.bindLong(1, entity.getLocalEventId());
                statement.bindLong(2, entity.getAdLocalId());
                if (entity.getAdId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAdId());
                }
                if (entity.getCampaignId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCampaignId());
                }
                if (entity.getEventName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEventName());
                }
                if (entity.getEventTrackURL() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEventTrackURL());
                }
                // Triggered and tracked flags are converted to 1 or 0 exactly as on insert, so
                // updated rows keep matching the integer filters in the queries.
                final int _tmp;
                _tmp = entity.isEventTriggered() ? 1 : 0;
                statement.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isTracked() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                statement.bindLong(9, entity.getTimeStamp());
                statement.bindLong(10, entity.getRetryCount());
                if (entity.getErrorReason() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getErrorReason());
                }
                final int _tmp_2;
                _tmp_2 = entity.isToBeSynced() ? 1 : 0;
                statement.bindLong(12, _tmp_2);
                statement.bindLong(13, entity.getLastAttempt());
                // Index 14 selects the row to change. It also reads getLocalEventId, as index 1
                // does, so update can change every column except which row it targets.
                statement.bindLong(14, entity.getLocalEventId());
            }
        };
        // Created but not kept; nothing uses this statement
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from EventTracker";
                return _query;
            }
        };
    }

    /**
     * Inserts one event and returns the id of the new row, as reported by SQLite after the INSERT
     * runs.
     */
    @Override
    public long insertEvent(final EventTracker eventTracker) {
        // Throws if the current thread is inside a suspending Room transaction, where blocking DAO
        // calls like this one are not allowed.
        __db.assertNotSuspendingTransaction();
        // Opens a transaction so the insert either commits as a whole or rolls back when the
        // adapter throws, for example on an OR ABORT conflict.
        __db.beginTransaction();
        try {
            // For a generated key where the largest existing id is 5, this typically returns 6.
            // For an explicit nonzero id, the returned row id is that id.
            final long _result = __insertionAdapterOfEventTracker.insertAndReturnId(eventTracker);
            // The transaction is marked successful only after the insert returns. If the insert
            // throws, this line is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure, committing or rolling back, so the connection is
            // never left inside an open transaction.
            __db.endTransaction();
        }
    }

    /**
     * Finds the event for one ad local id and event name pair, or returns null when no row
     * matches.
     */
    @Override
    public EventTracker getByAdLocalIdAndEventName(final long adLocalId, final String eventName) {
        // The query has no ORDER BY and no LIMIT. If several rows match, SQLite's scan order
        // decides which comes first, and only that one is returned.
        final String _sql = "SELECT * FROM EventTracker where adLocalId=? AND eventName=?";
        // Takes a query object from Room's pool with room for two arguments. It must go back to
        // the pool after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, adLocalId);
        _argIndex = 2;
        // A null eventName binds SQL NULL. In SQL, "eventName = NULL" is never true, so a null
        // name finds no row and the method returns null.
        if (eventName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventName);
        }
        // The same suspending-transaction guard the write methods use, checked before the query
        // reaches the database.
        __db.assertNotSuspendingTransaction();
        // false tells Room it need not copy the cursor for sorting, and null means the query has
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read. If the table
            // lacks one of these thirteen columns, this throws, and the finally block still closes
            // the cursor.
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            final EventTracker _result;
            // moveToFirst returns false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _result.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _result.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                // isNull is checked before reading, so a NULL text column becomes Java null
                // through an explicit branch.
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _result.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _result.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _result.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _result.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                // Any nonzero stored value counts as true, so a stored 2 would read back as true.
                // The list filters, however, match only an exact 1 or 0.
                _tmpEventTriggered = _tmp != 0;
                _result.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _result.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                // retryCount is read and set as a long, the same width it is bound with, so large
                // counts are not truncated.
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _result.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _result.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _result.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _result.setLastAttempt(_tmpLastAttempt);
            } else {
                // With no matching row, callers get null rather than an empty EventTracker.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released back to the pool even when reading
            // throws. The statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up an event by its adId text. It follows the same single-row rules as
     * getByAdLocalIdAndEventName: the first match, or null.
     */
    @Override
    public EventTracker getByAdId(final String adId) {
        // Only the first row the cursor yields is kept. If one adId has several events, the other
        // rows are silently dropped.
        final String _sql = "SELECT * FROM EventTracker where adId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with eventName, a null adId compares as NULL and matches nothing, so the result is
        // null.
        if (adId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            final EventTracker _result;
            // This is the same column-to-setter copy as the lookup above. Any change to
            // EventTracker's columns has to be repeated in each read method of this class.
            if (_cursor.moveToFirst()) {
                _result = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _result.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _result.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _result.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _result.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _result.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _result.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                _tmpEventTriggered = _tmp != 0;
                _result.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _result.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _result.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _result.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _result.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _result.setLastAttempt(_tmpLastAttempt);
            } else {
                // No row with this adId gives null, so callers must check the result before using
                // it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows flagged for syncing, in no set order. It returns an empty list when none
     * are flagged.
     */
    @Override
    public List<EventTracker> getToBeSynced() {
        // Matches only toBeSynced stored as exactly 1. Rows written through this class's adapters
        // hold 1 or 0 in that column.
        final String _sql = "SELECT * FROM EventTracker WHERE toBeSynced = 1";
        // Zero arguments are needed because the filter is fixed in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            // The list is pre-sized to the cursor's row count. With no rows it is empty but still
            // returned, never null.
            final List<EventTracker> _result = new ArrayList<EventTracker>(_cursor.getCount());
            // The cursor starts before the first row, so the loop visits each row once, from first
            // to last, and ends when moveToNext returns false.
            while (_cursor.moveToNext()) {
                final EventTracker _item;
                _item = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _item.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _item.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _item.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _item.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                _tmpEventTriggered = _tmp != 0;
                _item.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _item.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _item.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _item.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _item.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _item.setLastAttempt(_tmpLastAttempt);
                // Each row gets its own new EventTracker, so entries in the list share no state
                // with each other.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects the events of one ad by its local id. Unlike getByAdLocalIdAndEventName, this
     * returns every match, not just the first.
     */
    @Override
    public List<EventTracker> findByAdLocalId(final long adLocalId) {
        // There is no ORDER BY, so one ad's events come back in whatever order SQLite scans them.
        final String _sql = "SELECT * FROM EventTracker where adLocalId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The long is bound as the single parameter compared against `adLocalId`.
        _statement.bindLong(_argIndex, adLocalId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            // With 3 events stored for this adLocalId the list holds 3 entries; with none it is
            // empty.
            final List<EventTracker> _result = new ArrayList<EventTracker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTracker _item;
                _item = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _item.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _item.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _item.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _item.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                _tmpEventTriggered = _tmp != 0;
                _item.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _item.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _item.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _item.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _item.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _item.setLastAttempt(_tmpLastAttempt);
                _result.add(_item);
            }
            // The list is built fresh for this call, so callers can change it without affecting
            // the database or later calls.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns events that have fired, have not been tracked, and are not already waiting for sync.
     */
    @Override
    public List<EventTracker> getTriggeredUntracked() {
        // All three conditions must hold. A row with eventTriggered 1, tracked 0 and toBeSynced 0
        // is returned; the same row with tracked 1 or toBeSynced 1 is not. Because this query
        // requires toBeSynced = 0 and getToBeSynced requires 1, no row appears in both lists.
        final String _sql = "SELECT * FROM EventTracker WHERE eventTriggered = 1 AND tracked = 0 AND toBeSynced = 0";
        // The query takes no arguments; all three flag values are written into the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            // Empty when no event meets all three flags, for example when every triggered event is
            // already tracked.
            final List<EventTracker> _result = new ArrayList<EventTracker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTracker _item;
                _item = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _item.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _item.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _item.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _item.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                _tmpEventTriggered = _tmp != 0;
                _item.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _item.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _item.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _item.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _item.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _item.setLastAttempt(_tmpLastAttempt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all events for one campaign id, or an empty list when none match.
     */
    @Override
    public List<EventTracker> getByCampaignId(final String campaignId) {
        // The comparison uses =, so the match is exact; under SQLite's default BINARY collation it
        // is also case-sensitive, unless the column declares another collation.
        final String _sql = "SELECT * FROM EventTracker where campaignId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, campaignId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "localEventId");
            final int _cursorIndexOfAdLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "adLocalId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            final int _cursorIndexOfEventTrackURL = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTrackURL");
            final int _cursorIndexOfEventTriggered = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTriggered");
            final int _cursorIndexOfTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "tracked");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
            final int _cursorIndexOfErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "errorReason");
            final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
            final int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            final List<EventTracker> _result = new ArrayList<EventTracker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTracker _item;
                _item = new EventTracker();
                final long _tmpLocalEventId;
                _tmpLocalEventId = _cursor.getLong(_cursorIndexOfLocalEventId);
                _item.setLocalEventId(_tmpLocalEventId);
                final long _tmpAdLocalId;
                _tmpAdLocalId = _cursor.getLong(_cursorIndexOfAdLocalId);
                _item.setAdLocalId(_tmpAdLocalId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                _item.setEventName(_tmpEventName);
                final String _tmpEventTrackURL;
                if (_cursor.isNull(_cursorIndexOfEventTrackURL)) {
                    _tmpEventTrackURL = null;
                } else {
                    _tmpEventTrackURL = _cursor.getString(_cursorIndexOfEventTrackURL);
                }
                _item.setEventTrackURL(_tmpEventTrackURL);
                final boolean _tmpEventTriggered;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEventTriggered);
                _tmpEventTriggered = _tmp != 0;
                _item.setEventTriggered(_tmpEventTriggered);
                final boolean _tmpTracked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfTracked);
                _tmpTracked = _tmp_1 != 0;
                _item.setTracked(_tmpTracked);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final long _tmpRetryCount;
                _tmpRetryCount = _cursor.getLong(_cursorIndexOfRetryCount);
                _item.setRetryCount(_tmpRetryCount);
                final String _tmpErrorReason;
                if (_cursor.isNull(_cursorIndexOfErrorReason)) {
                    _tmpErrorReason = null;
                } else {
                    _tmpErrorReason = _cursor.getString(_cursorIndexOfErrorReason);
                }
                _item.setErrorReason(_tmpErrorReason);
                final boolean _tmpToBeSynced;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfToBeSynced);
                _tmpToBeSynced = _tmp_2 != 0;
                _item.setToBeSynced(_tmpToBeSynced);
                final long _tmpLastAttempt;
                _tmpLastAttempt = _cursor.getLong(_cursorIndexOfLastAttempt);
                _item.setLastAttempt(_tmpLastAttempt);
                _result.add(_item);
            }
            // Each matching row appears once, as its own EventTracker, in the order the cursor
            // returned it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the single row whose localEventId equals the event's; no other field is compared.
     */
    @Override
    public void delete(final EventTracker event) {
        // The same suspending-transaction guard as insertEvent, applied before any transaction is
        // opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the DELETE for this entity. The affected-row count it reports is not
            // passed back, so callers cannot tell whether a row existed.
            __deletionAdapterOfEventTracker.handle(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the stored row with all fields of event, matched by localEventId. If no row has
     * that id, nothing is written, because UPDATE never inserts.
     */
    @Override
    public void update(final EventTracker event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As in delete, the row count is dropped, so an update of an unknown id completes
            // silently.
            __updateAdapterOfEventTracker.handle(event);
            // Reached only if the UPDATE did not throw. An OR ABORT conflict skips this, and
            // endTransaction rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes all events that belong to one ad local id, within one transaction.
     */
    @Override
    public void deleteByAdLocalId(final long adLocalId) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs raw SQL on the writable database, with adLocalId passed as a bound argument
            // rather than spliced into the text. Deleting for an ad with 4 events removes all 4,
            // and for one with none removes nothing. The statement runs on the same connection the
            // transaction was begun on, so it commits or rolls back with it.
            __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM EventTracker WHERE adLocalId=?", new Object[]{adLocalId});
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on both paths; without setTransactionSuccessful having run, the
            // delete is rolled back.
            __db.endTransaction();
        }
    }
}
