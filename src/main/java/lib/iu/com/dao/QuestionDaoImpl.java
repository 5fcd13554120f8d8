/*
 * Stores and reads QuestionData rows through Room's RoomDatabase. The constructor builds reusable
 * insert and update statement adapters once. insert and update each run one adapter inside their
 * own transaction. getByAdId runs a parameterised SELECT and maps every returned row to a new
 * QuestionData. All three methods share the one database handle, and each first checks that it is
 * not called from a suspending transaction. The column order in each SQL string must match the
 * bind positions its adapter uses.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.QuestionData;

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
 * DAO Implementation for Question table
 */
public final class QuestionDaoImpl implements QuestionDao {
    /**
     * Database handle shared by both adapters and by every method here; all transactions,
     * statements and cursors in this class are opened on it.
     */
    public final RoomDatabase __db;

    /**
     * Reusable INSERT statement: Room compiles it once from createQuery and fills it through bind
     * for each object passed to insert.
     */
    public final EntityInsertionAdapter<QuestionData> __insertionAdapterOfQuestionData;

    /**
     * Reusable UPDATE statement keyed on localId; only update uses it.
     */
    public final EntityDeletionOrUpdateAdapter<QuestionData> __updateAdapterOfQuestionData;

    public QuestionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuestionData = new EntityInsertionAdapter<QuestionData>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a localId of 0 into NULL, so 0 binds NULL while 7 binds 7. With an
                // integer primary key, SQLite then picks the key itself, so a new object left at 0
                // gets a fresh row instead of one keyed 0. OR ABORT makes a constraint clash throw
                // and undo only this statement.
                return "INSERT OR ABORT INTO `QuestionData` (`localId`,`adId`,`id`,`question`,`answerType`,`answerSubType`,`unit`,`answerOptionsListStr`,`selectedAnswers`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuestionData value) {
                // Positions 1 to 9 follow the column list in the SQL above. Changing either the
                // SQL or this order without the other stores values in the wrong columns.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getAdId());
                // Each nullable String is bound as SQL NULL rather than passed to bindString,
                // which rejects null. The same pattern repeats for positions 4 to 9.
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getQuestion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getQuestion());
                }
                if (value.getAnswerType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAnswerType());
                }
                if (value.getAnswerSubType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAnswerSubType());
                }
                if (value.getUnit() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUnit());
                }
                if (value.getAnswerOptionsListStr() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAnswerOptionsListStr());
                }
                if (value.getSelectedAnswers() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSelectedAnswers());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<QuestionData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `QuestionData` WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuestionData value) {
                stmt.bindLong(1, value.getLocalId());
            }
        };
        this.__updateAdapterOfQuestionData = new EntityDeletionOrUpdateAdapter<QuestionData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `QuestionData` SET `localId` = ?,`adId` = ?,`id` = ?,`question` = ?,`answerType` = ?,`answerSubType` = ?,`unit` = ?,`answerOptionsListStr` = ?,`selectedAnswers` = ? WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QuestionData value) {
                // Positions 1 to 9 rewrite every column, localId included, in the same order as
                // the SET list.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getAdId());
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
                if (value.getQuestion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getQuestion());
                }
                if (value.getAnswerType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAnswerType());
                }
                if (value.getAnswerSubType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAnswerSubType());
                }
                if (value.getUnit() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUnit());
                }
                if (value.getAnswerOptionsListStr() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAnswerOptionsListStr());
                }
                if (value.getSelectedAnswers() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSelectedAnswers());
                }
                // Position 10 fills the WHERE clause, so the row changed is the one whose stored
                // localId equals the object's. If no row matches, nothing is written and no error
                // is raised.
                stmt.bindLong(10, value.getLocalId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from QuestionData";
                return _query;
            }
        };
    }

    @Override
    public long insert(final QuestionData questionData) {
        // Room's check that this blocking call is not made from inside one of its suspending
        // transactions; it throws if it is.
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls the work back.
        __db.beginTransaction();
        try {
            // Returns the row id of the new row, which for an integer primary key is the generated
            // localId. The passed object's localId field is not set here, so callers must use the
            // returned value.
            long _result = __insertionAdapterOfQuestionData.insertAndReturnId(questionData);
            // Must come before endTransaction; otherwise the row is rolled back even though an id
            // was already obtained.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<QuestionData> getByAdId(long adId) {
        final String _sql = "SELECT * FROM QuestionData where adId=?";
        // The statement comes from Room's shared pool, sized for one argument. It must be released
        // in finally so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds adId to the single placeholder; argument indexes start at 1.
        _statement.bindLong(_argIndex, adId);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory and null means no cancellation signal,
        // so rows are read from the database while the cursor stays open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // here rather than reading the wrong index later.
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
            final int _cursorIndexOfAnswerType = CursorUtil.getColumnIndexOrThrow(_cursor, "answerType");
            final int _cursorIndexOfAnswerSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "answerSubType");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
            final int _cursorIndexOfAnswerOptionsListStr = CursorUtil.getColumnIndexOrThrow(_cursor, "answerOptionsListStr");
            final int _cursorIndexOfSelectedAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedAnswers");
            // Presized to the row count: three matching rows give a list of three. With no
            // matching rows the method returns this empty list, never null.
            final List<QuestionData> _result = new ArrayList<QuestionData>(_cursor.getCount());
            // Each row becomes a fresh QuestionData. Rows come in whatever order SQLite returns
            // them, since the query has no ORDER BY.
            while (_cursor.moveToNext()) {
                final QuestionData _item;
                _item = new QuestionData();
                final int _tmpLocalId;
                _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
                _item.setLocalId(_tmpLocalId);
                final long _tmpAdId;
                _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
                _item.setAdId(_tmpAdId);
                final String _tmpId;
                // Text columns are checked with isNull first so a stored NULL stays null in the
                // object. The same check repeats for every String column below.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpQuestion;
                if (_cursor.isNull(_cursorIndexOfQuestion)) {
                    _tmpQuestion = null;
                } else {
                    _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
                }
                _item.setQuestion(_tmpQuestion);
                final String _tmpAnswerType;
                if (_cursor.isNull(_cursorIndexOfAnswerType)) {
                    _tmpAnswerType = null;
                } else {
                    _tmpAnswerType = _cursor.getString(_cursorIndexOfAnswerType);
                }
                _item.setAnswerType(_tmpAnswerType);
                final String _tmpAnswerSubType;
                if (_cursor.isNull(_cursorIndexOfAnswerSubType)) {
                    _tmpAnswerSubType = null;
                } else {
                    _tmpAnswerSubType = _cursor.getString(_cursorIndexOfAnswerSubType);
                }
                _item.setAnswerSubType(_tmpAnswerSubType);
                final String _tmpUnit;
                if (_cursor.isNull(_cursorIndexOfUnit)) {
                    _tmpUnit = null;
                } else {
                    _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
                }
                _item.setUnit(_tmpUnit);
                final String _tmpAnswerOptionsListStr;
                if (_cursor.isNull(_cursorIndexOfAnswerOptionsListStr)) {
                    _tmpAnswerOptionsListStr = null;
                } else {
                    _tmpAnswerOptionsListStr = _cursor.getString(_cursorIndexOfAnswerOptionsListStr);
                }
                _item.setAnswerOptionsListStr(_tmpAnswerOptionsListStr);
                final String _tmpSelectedAnswers;
                if (_cursor.isNull(_cursorIndexOfSelectedAnswers)) {
                    _tmpSelectedAnswers = null;
                } else {
                    _tmpSelectedAnswers = _cursor.getString(_cursorIndexOfSelectedAnswers);
                }
                _item.setSelectedAnswers(_tmpSelectedAnswers);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both steps run even when mapping throws. The cursor is closed before the pooled
            // statement is released, so the statement goes back to the pool only after its results
            // are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final QuestionData questionData) {
        // Same suspending-transaction guard as in insert.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the object and runs the UPDATE. Its affected-row count is discarded, so
            // an object whose localId is not stored leaves the table unchanged without any signal.
            __updateAdapterOfQuestionData.handle(questionData);
            // Without this mark, endTransaction in finally would roll the update back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
