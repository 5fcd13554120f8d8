/*
 * Keeps AddressInfo location records in one SQLite table through Room, mapping thirteen columns to
 * and from the entity's getters and setters. The constructor builds three statement adapters once,
 * for insert, delete by id and full-row update. The write methods each run one adapter inside a
 * transaction that commits only if the adapter call returns normally. The read methods each
 * acquire a pooled query and run it through the shared database. They copy each row into a new
 * AddressInfo column by column, then close the cursor and release the query in a finally block.
 * Status passes through IUTypeConverters in both directions, so the stored status text is whatever
 * that converter writes.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.data.IUTypeConverters;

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
 * Implements AddressInfoDao with one database handle and three adapters, all final and set in the
 * constructor, so one instance serves every later call. SQLite table names ignore case, so the
 * queries that name addressinfo reach the same AddressInfo table the adapters write.
 */
public final class AddressInfoDaoImpl implements AddressInfoDao {
  /**
   * Every method uses this handle for its transaction or query, and each of the three adapters is
   * built with the same handle.
   */
  public final RoomDatabase database;

  /**
   * Gives the INSERT text through createQuery and fills its placeholders through bind for each
   * record; insert uses it to get back the new row id.
   */
  public final EntityInsertionAdapter<AddressInfo> insertAdapter;

  /**
   * Matches rows by id alone, so every other field of the item passed to delete has no effect on
   * which row is removed.
   */
  public final EntityDeletionOrUpdateAdapter<AddressInfo> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the item's id; fields left null on the item
   * become SQL NULL in that row.
   */
  public final EntityDeletionOrUpdateAdapter<AddressInfo> updateAdapter;

  public AddressInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<AddressInfo>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a record whose id is still 0 is inserted with
        // a NULL id rather than the key 0. Any other id is inserted as given. Under INSERT OR
        // ABORT, a constraint clash fails the statement instead of replacing the existing row.
        return "INSERT OR ABORT INTO `AddressInfo` (`id`,`latitude`,`longitude`,`status`,`countryName`,`countryCode`,`postalCode`,`locality`,`mainArea`,`subLocality`,`featureName`,`sampleCollectionTime`,`serverAdId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AddressInfo entity) {
        // Placeholders are numbered from 1 in the order of the column list above, and each bind
        // index must match that list. For example, countryName is the fifth column, so it is bound
        // at index 5; a reordered column list without matching indexes would store values in the
        // wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getLatitude());
        statement.bindDouble(3, entity.getLongitude());
        // Status is first turned into text by the converter. If the converter yields null, the
        // column gets SQL NULL through the branch below.
        final String _tmp = IUTypeConverters.locationStatusToString(entity.getStatus());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Each nullable text column is bound through an explicit null check, so a null getter
        // result is stored as SQL NULL and bindString only ever receives a real string.
        if (entity.getCountryName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountryName());
        }
        if (entity.getCountryCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCountryCode());
        }
        if (entity.getPostalCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPostalCode());
        }
        if (entity.getLocality() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLocality());
        }
        if (entity.getMainArea() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMainArea());
        }
        if (entity.getSubLocality() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubLocality());
        }
        if (entity.getFeatureName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFeatureName());
        }
        // The collection time is bound with bindLong with no null branch, unlike the text columns
        // on either side of it.
        statement.bindLong(12, entity.getSampleCollectionTime());
        if (entity.getServerAdId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getServerAdId());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AddressInfo>(database) {
      @Override
      public String createQuery() {
        // A delete for an id that no row has matches nothing and changes nothing, without raising
        // an error.
        return "DELETE FROM `AddressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AddressInfo entity) {
        // Only the single WHERE placeholder is bound, so this adapter reads nothing from the item
        // but its id.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AddressInfo>(database) {
      @Override
      public String createQuery() {
        // There are fourteen placeholders: 1 to 13 carry the new column values and 14 selects the
        // row. The id appears both in SET and in WHERE and gets the same value in both, so the key
        // is rewritten to itself. UPDATE OR ABORT makes a constraint clash fail the statement
        // rather than resolve it some other way.
        return "UPDATE OR ABORT `AddressInfo` SET `id` = ?,`latitude` = ?,`longitude` = ?,`status` = ?,`countryName` = ?,`countryCode` = ?,`postalCode` = ?,`locality` = ?,`mainArea` = ?,`subLocality` = ?,`featureName` = ?,`sampleCollectionTime` = ?,`serverAdId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AddressInfo entity) {
        // Indexes 1 to 13 follow the same column order and null handling as the insert adapter's
        // bind, so a change to one column list needs the same change in both adapters.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getLatitude());
        statement.bindDouble(3, entity.getLongitude());
        final String _tmp = IUTypeConverters.locationStatusToString(entity.getStatus());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getCountryName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountryName());
        }
        if (entity.getCountryCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCountryCode());
        }
        if (entity.getPostalCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPostalCode());
        }
        if (entity.getLocality() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLocality());
        }
        if (entity.getMainArea() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMainArea());
        }
        if (entity.getSubLocality() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSubLocality());
        }
        if (entity.getFeatureName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFeatureName());
        }
        statement.bindLong(12, entity.getSampleCollectionTime());
        if (entity.getServerAdId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getServerAdId());
        }
        // The fourteenth placeholder feeds WHERE id. If no row has this id, the UPDATE changes
        // nothing and no new row is created.
        statement.bindLong(14, entity.getId());
      }
    };
    // Delete-all statement is built here but never kept or executed.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from addressinfo";
        return _query;
      }
    };
  }

  @Override
  public long insert(AddressInfo record) {
    // The check runs before the transaction begins, so a call the database rejects from the
    // current context fails before anything is written.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row. Nothing here writes it back into
      // record, so callers that inserted with id 0 must take the new id from this return value.
      long _result = insertAdapter.insertAndReturnId(record);
      // Reached only if the insert returned normally. If it threw, for example on an aborted
      // conflict, the transaction is never marked successful and endTransaction rolls it back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths. It commits when the transaction was marked successful and rolls back
      // otherwise, so the transaction never stays open after the method exits.
      database.endTransaction();
    }
  }

  @Override
  public void delete(AddressInfo item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Binds the item's id into the DELETE and executes it. The count of deleted rows that handle
      // returns is not used, so a missing row goes unreported.
      deleteAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(AddressInfo item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Binds all fourteen placeholders from the item and runs the UPDATE, ignoring the returned
      // count of changed rows.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public AddressInfo getByServerAdId(String serverAdId) {
    // Equality against a bound NULL is never true in SQL, so a null serverAdId matches no row and the
    // method returns null.
    final String _sql = "SELECT * FROM addressinfo where serverAdId=?";
    // The query comes from Room's shared pool with one argument slot. It has to go back through
    // release, which the finally block below does even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serverAdId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverAdId);
    }
    database.assertNotSuspendingTransaction();
    // Passing false asks for the cursor as returned, with no copy made first, and null means no
    // cancellation signal. The cursor must be closed here, which the finally block does.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before any row is read, so the per-row code
      // below uses fixed indexes. getColumnIndexOrThrow throws if the table lacks one of these
      // columns, and in that case the finally block still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfMainArea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainArea");
      final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
      final int _cursorIndexOfSampleCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleCollectionTime");
      final int _cursorIndexOfServerAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAdId");
      final AddressInfo _result;
      // moveToFirst is false on an empty result, which sends the method to the null branch. Only
      // the first matching row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new AddressInfo();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final String _tmp;
        // Each text column is tested with isNull before it is read, so SQL NULL becomes Java null
        // explicitly and does not depend on what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        // Status text goes back through the converter, the reverse of locationStatusToString in
        // the adapters' bind, so records round-trip only while both directions stay in step.
        _result.setStatus(IUTypeConverters.StringToLocationStatus(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryName);
        }
        _result.setCountryName(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _result.setCountryCode(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _result.setPostalCode(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocality);
        }
        _result.setLocality(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMainArea)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMainArea);
        }
        _result.setMainArea(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSubLocality)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfSubLocality);
        }
        _result.setSubLocality(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFeatureName);
        }
        _result.setFeatureName(_tmp_7);
        // The collection time is read with getLong and no isNull test, mirroring the insert side,
        // which binds it without a null branch.
        _result.setSampleCollectionTime(_cursor.getLong(_cursorIndexOfSampleCollectionTime));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfServerAdId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfServerAdId);
        }
        _result.setServerAdId(_tmp_8);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both clean-up steps sit in finally, so they run whether the method returns a record,
      // returns null or throws partway through mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressInfo> getAll() {
    final String _sql = "SELECT * FROM addressinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfMainArea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainArea");
      final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
      final int _cursorIndexOfSampleCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleCollectionTime");
      final int _cursorIndexOfServerAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAdId");
      // The list is sized from the cursor's row count. An empty table yields an empty list, never
      // null.
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while (_cursor.moveToNext()) {
        final AddressInfo _item;
        _item = new AddressInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.StringToLocationStatus(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _item.setPostalCode(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocality);
        }
        _item.setLocality(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMainArea)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMainArea);
        }
        _item.setMainArea(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSubLocality)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfSubLocality);
        }
        _item.setSubLocality(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFeatureName);
        }
        _item.setFeatureName(_tmp_7);
        _item.setSampleCollectionTime(_cursor.getLong(_cursorIndexOfSampleCollectionTime));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfServerAdId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfServerAdId);
        }
        _item.setServerAdId(_tmp_8);
        // A fresh AddressInfo is built for each row, so the returned objects share no state with
        // each other or with the cursor.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLatestSampleCollectionTime() {
    final String _sql = "SELECT sampleCollectionTime FROM addressinfo ORDER BY sampleCollectionTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is used directly because the query selects the single column
        // sampleCollectionTime, with no name lookup needed.
        _result = _cursor.getLong(0);
      } else {
        // An empty table returns 0, which a caller cannot tell apart from a stored collection time
        // of 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressInfo> getAllOldestFirst() {
    final String _sql = "SELECT * FROM addressinfo ORDER BY sampleCollectionTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfMainArea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainArea");
      final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
      final int _cursorIndexOfSampleCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleCollectionTime");
      final int _cursorIndexOfServerAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAdId");
      // As in getAll, no rows gives an empty list.
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddressInfo _item;
        _item = new AddressInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.StringToLocationStatus(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _item.setPostalCode(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocality);
        }
        _item.setLocality(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMainArea)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMainArea);
        }
        _item.setMainArea(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSubLocality)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfSubLocality);
        }
        _item.setSubLocality(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFeatureName);
        }
        _item.setFeatureName(_tmp_7);
        _item.setSampleCollectionTime(_cursor.getLong(_cursorIndexOfSampleCollectionTime));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfServerAdId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfServerAdId);
        }
        _item.setServerAdId(_tmp_8);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT count(*) FROM addressinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // getInt reads the count as an int, the type of this method's result.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressInfo> getByStatus(String status) {
    // The status is compared with the stored status text, so it must be in the same string form the
    // type converter writes. A null status matches nothing and gives an empty list.
    final String _sql = "SELECT * FROM addressinfo where status=?";
    // One argument slot, released in the finally block like every other read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfMainArea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainArea");
      final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
      final int _cursorIndexOfSampleCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleCollectionTime");
      final int _cursorIndexOfServerAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAdId");
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddressInfo _item;
        _item = new AddressInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        // Each returned record's status is decoded from stored text that equaled the argument, so
        // all items in the list carry the same decoded status.
        _item.setStatus(IUTypeConverters.StringToLocationStatus(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _item.setPostalCode(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocality);
        }
        _item.setLocality(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMainArea)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMainArea);
        }
        _item.setMainArea(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSubLocality)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfSubLocality);
        }
        _item.setSubLocality(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFeatureName);
        }
        _item.setFeatureName(_tmp_7);
        _item.setSampleCollectionTime(_cursor.getLong(_cursorIndexOfSampleCollectionTime));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfServerAdId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfServerAdId);
        }
        _item.setServerAdId(_tmp_8);
        // Rows are added in cursor order. There is no ORDER BY, so callers should not rely on any
        // particular sequence.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressInfo> getCollectedBefore(long timeMillis) {
    // The comparison is strict. With timeMillis 1000, a row sampled at 999 is returned and one at
    // exactly 1000 is not.
    final String _sql = "SELECT * FROM addressinfo WHERE sampleCollectionTime <?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // timeMillis is a primitive long, so there is no null branch here, unlike the text-argument
    // queries.
    _statement.bindLong(_argIndex, timeMillis);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postalCode");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfMainArea = CursorUtil.getColumnIndexOrThrow(_cursor, "mainArea");
      final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
      final int _cursorIndexOfFeatureName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureName");
      final int _cursorIndexOfSampleCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleCollectionTime");
      final int _cursorIndexOfServerAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAdId");
      // If no rows are older than timeMillis, the result is an empty list rather than null.
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      // Rows come back in no set order, since the WHERE filter has no ORDER BY; sort the list if
      // the order matters.
      while (_cursor.moveToNext()) {
        final AddressInfo _item;
        _item = new AddressInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.StringToLocationStatus(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCountryCode);
        }
        _item.setCountryCode(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPostalCode)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPostalCode);
        }
        _item.setPostalCode(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLocality);
        }
        _item.setLocality(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMainArea)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMainArea);
        }
        _item.setMainArea(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfSubLocality)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfSubLocality);
        }
        _item.setSubLocality(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFeatureName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFeatureName);
        }
        _item.setFeatureName(_tmp_7);
        _item.setSampleCollectionTime(_cursor.getLong(_cursorIndexOfSampleCollectionTime));
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfServerAdId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfServerAdId);
        }
        _item.setServerAdId(_tmp_8);
        // Each matching row is added as its own new AddressInfo. Every collection time in the list
        // is strictly below timeMillis.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
