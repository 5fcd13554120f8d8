/*
 * Persists Survey rows through Room and reads back the one survey for an ad. The constructor
 * prepares an insert adapter and an update adapter against the shared RoomDatabase. insert and
 * updateSurvey each run their adapter in its own transaction. getSurveyForAd selects by adId and
 * maps only the first returned row into a Survey, or returns null when none exists. The column
 * order in each SQL string must match its adapter's bind positions, and every method first checks
 * that it is not called from a suspending transaction.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.Survey;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * DAO Implementation for Survey table
 */
public final class SurveyDaoImpl implements SurveyDao {
    /**
     * Database handle shared by both adapters and all three methods; transactions, pooled
     * statements and cursors are all opened on it.
     */
    public final RoomDatabase __db;

    /**
     * Reusable INSERT statement compiled once from createQuery and filled by bind for each Survey
     * passed to insert.
     */
    public final EntityInsertionAdapter<Survey> __insertionAdapterOfSurvey;

    /**
     * Reusable UPDATE statement matching rows by localId; only updateSurvey uses it.
     */
    public final EntityDeletionOrUpdateAdapter<Survey> __updateAdapterOfSurvey;

    public SurveyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSurvey = new EntityInsertionAdapter<Survey>(__db) {
            @Override
            public String createQuery() {
                // Fourteen placeholders, one per listed column. nullif turns a localId of 0 into
                // NULL, so with an integer primary key the table assigns a new key: 0 binds NULL,
                // while 12 binds 12. OR ABORT makes a constraint clash throw and undo only this
                // statement.
                return "INSERT OR ABORT INTO `Survey` (`localId`,`adId`,`id`,`title`,`description`,`bgImageUrl`,`startTime`,`submissionTime`,`surveyPageState`,`additionalDetails`,`rewardsDetails`,`closeMethod`,`startCTA`,`termsAndConditions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Survey value) {
                // Bind positions 1 to 14 must follow the column list above exactly; reordering one
                // side without the other writes values into the wrong columns.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getAdId());
                // Nullable text fields are bound with bindNull when absent, since bindString
                // rejects null. The pattern repeats for every String column through position 14.
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                if (value.getBgImageUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBgImageUrl());
                }
                // startTime and submissionTime are bound directly as longs with no null branch, so
                // they are never stored as NULL.
                stmt.bindLong(7, value.getStartTime());
                stmt.bindLong(8, value.getSubmissionTime());
                if (value.getSurveyPageState() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSurveyPageState());
                }
                if (value.getAdditionalDetails() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAdditionalDetails());
                }
                if (value.getRewardsDetails() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRewardsDetails());
                }
                if (value.getCloseMethod() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCloseMethod());
                }
                if (value.getStartCTA() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getStartCTA());
                }
                if (value.getTermsAndConditions() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTermsAndConditions());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Survey>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Survey` WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Survey value) {
                stmt.bindLong(1, value.getLocalId());
            }
        };
        this.__updateAdapterOfSurvey = new EntityDeletionOrUpdateAdapter<Survey>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Survey` SET `localId` = ?,`adId` = ?,`id` = ?,`title` = ?,`description` = ?,`bgImageUrl` = ?,`startTime` = ?,`submissionTime` = ?,`surveyPageState` = ?,`additionalDetails` = ?,`rewardsDetails` = ?,`closeMethod` = ?,`startCTA` = ?,`termsAndConditions` = ? WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Survey value) {
                // Positions 1 to 14 rewrite every column, localId included, in the same order as
                // the SET list.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getAdId());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                if (value.getBgImageUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBgImageUrl());
                }
                stmt.bindLong(7, value.getStartTime());
                stmt.bindLong(8, value.getSubmissionTime());
                if (value.getSurveyPageState() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSurveyPageState());
                }
                if (value.getAdditionalDetails() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAdditionalDetails());
                }
                if (value.getRewardsDetails() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRewardsDetails());
                }
                if (value.getCloseMethod() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCloseMethod());
                }
                if (value.getStartCTA() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getStartCTA());
                }
                if (value.getTermsAndConditions() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTermsAndConditions());
                }
                // Position 15 fills the WHERE clause, so the row updated is the one whose stored
                // localId equals the object's. With no such row, nothing changes and no error is
                // raised.
                stmt.bindLong(15, value.getLocalId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from Survey";
                return _query;
            }
        };
    }

    @Override
    public long insert(final Survey survey) {
        // Room's check that this blocking call is not made from inside one of its suspending
        // transactions; it throws if it is.
        __db.assertNotSuspendingTransaction();
        // A single-statement transaction: if the insert throws, the success mark is skipped and
        // endTransaction in finally rolls back.
        __db.beginTransaction();
        try {
            // The returned row id is the new row's key for an integer primary key. The passed
            // Survey's localId field is not updated, so callers needing the key must keep this
            // value.
            long _result = __insertionAdapterOfSurvey.insertAndReturnId(survey);
            // Must precede endTransaction, or the inserted row would be discarded despite the id
            // already being returned.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Survey getSurveyForAd(long adId) {
        final String _sql = "SELECT * FROM Survey where adId=?";
        // Pooled statement for one argument; it is released in finally so the pool can hand it out
        // again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // adId fills the only placeholder, at index 1.
        _statement.bindLong(_argIndex, adId);
        __db.assertNotSuspendingTransaction();
        // Rows are read directly from the database, not copied into memory (false), and the read
        // cannot be cancelled (null).
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once. A column missing from the result throws
            // here instead of producing misplaced values.
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfBgImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImageUrl");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfSubmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submissionTime");
            final int _cursorIndexOfSurveyPageState = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyPageState");
            final int _cursorIndexOfAdditionalDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalDetails");
            final int _cursorIndexOfRewardsDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "rewardsDetails");
            final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
            final int _cursorIndexOfStartCTA = CursorUtil.getColumnIndexOrThrow(_cursor, "startCTA");
            final int _cursorIndexOfTermsAndConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "termsAndConditions");
            final Survey _result;
            // Only the first row is mapped. If three surveys share this adId, two are ignored, and
            // which one comes first is not fixed because the query has no ORDER BY. An empty
            // result goes to the else branch.
            if (_cursor.moveToFirst()) {
                _result = new Survey();
                final int _tmpLocalId;
                _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                _result.setLocalId(_tmpLocalId);
                final long _tmpAdId;
                // adId, startTime and submissionTime are read into long locals with no isNull
                // check, unlike the text columns.
                _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
                _result.setAdId(_tmpAdId);
                final String _tmpId;
                // Each text column is tested with isNull so a stored NULL becomes null in the
                // Survey; the same check repeats for all String fields below.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _result.setTitle(_tmpTitle);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _result.setDescription(_tmpDescription);
                final String _tmpBgImageUrl;
                if (_cursor.isNull(_cursorIndexOfBgImageUrl)) {
                    _tmpBgImageUrl = null;
                } else {
                    _tmpBgImageUrl = _cursor.getString(_cursorIndexOfBgImageUrl);
                }
                _result.setBgImageUrl(_tmpBgImageUrl);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.setStartTime(_tmpStartTime);
                final long _tmpSubmissionTime;
                _tmpSubmissionTime = _cursor.getLong(_cursorIndexOfSubmissionTime);
                _result.setSubmissionTime(_tmpSubmissionTime);
                final String _tmpSurveyPageState;
                if (_cursor.isNull(_cursorIndexOfSurveyPageState)) {
                    _tmpSurveyPageState = null;
                } else {
                    _tmpSurveyPageState = _cursor.getString(_cursorIndexOfSurveyPageState);
                }
                _result.setSurveyPageState(_tmpSurveyPageState);
                final String _tmpAdditionalDetails;
                if (_cursor.isNull(_cursorIndexOfAdditionalDetails)) {
                    _tmpAdditionalDetails = null;
                } else {
                    _tmpAdditionalDetails = _cursor.getString(_cursorIndexOfAdditionalDetails);
                }
                _result.setAdditionalDetails(_tmpAdditionalDetails);
                final String _tmpRewardsDetails;
                if (_cursor.isNull(_cursorIndexOfRewardsDetails)) {
                    _tmpRewardsDetails = null;
                } else {
                    _tmpRewardsDetails = _cursor.getString(_cursorIndexOfRewardsDetails);
                }
                _result.setRewardsDetails(_tmpRewardsDetails);
                final String _tmpCloseMethod;
                if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
                    _tmpCloseMethod = null;
                } else {
                    _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
                }
                _result.setCloseMethod(_tmpCloseMethod);
                final String _tmpStartCTA;
                if (_cursor.isNull(_cursorIndexOfStartCTA)) {
                    _tmpStartCTA = null;
                } else {
                    _tmpStartCTA = _cursor.getString(_cursorIndexOfStartCTA);
                }
                _result.setStartCTA(_tmpStartCTA);
                final String _tmpTermsAndConditions;
                if (_cursor.isNull(_cursorIndexOfTermsAndConditions)) {
                    _tmpTermsAndConditions = null;
                } else {
                    _tmpTermsAndConditions = _cursor.getString(_cursorIndexOfTermsAndConditions);
                }
                _result.setTermsAndConditions(_tmpTermsAndConditions);
            } else {
                // null, not an empty Survey, tells the caller that no survey is stored for this
                // adId, so callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            // Runs even if mapping throws. The cursor closes before the statement returns to the
            // pool, so the statement is reused only after its results are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateSurvey(final Survey survey) {
        // Same suspending-transaction guard as the other methods.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the Survey and runs the UPDATE by localId. The affected-row count is ignored,
            // so a Survey never inserted leaves the table unchanged without notice.
            __updateAdapterOfSurvey.handle(survey);
            // Omitting this mark would make endTransaction roll the update back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
