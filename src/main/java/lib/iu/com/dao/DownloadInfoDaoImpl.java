/*
 * Stores, updates, deletes and reads DownloadInfo rows in a Room-managed SQLite table through the
 * RoomDatabase passed to the constructor. Each write method wraps one statement in its own
 * transaction. Each read runs a SELECT and maps every cursor row into a new DownloadInfo. The
 * constructor builds an insertion adapter, an update adapter, a deletion adapter and two reusable
 * shared statements, all tied to that same database. The column order in the INSERT and UPDATE
 * strings must match the bind indexes 1 to 13, and network type and cache strategy pass through
 * IUTypeConverters as strings in both directions.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;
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
 * Holds no per-call state beyond the database and the statement wrappers built once in the
 * constructor, so one instance can serve every call that goes to the same database.
 */
public final class DownloadInfoDaoImpl implements DownloadInfoDao {
  /**
   * Every transaction, query and adapter in this class runs against this database; the adapters
   * and shared statements receive it in the constructor so they compile their SQL on it.
   */
  public final RoomDatabase __db;

  /**
   * Binds a whole DownloadInfo into the INSERT OR ABORT statement; on a constraint conflict the
   * statement fails and throws rather than replacing the existing row.
   */
  public final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

  /**
   * Deletes by downloadId alone, so only that field of the passed object matters.
   */
  public final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapterOfDownloadInfo;

  /**
   * Rewrites every column of the row whose downloadId matches the object's own downloadId.
   */
  public final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

  /**
   * Reusable statement shared across calls; each acquire in clear is paired with a release in
   * finally so the statement returns to the wrapper.
   */
  public final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Same acquire and release pairing as the clear statement, with one adId parameter bound per
   * call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByAdId;

  public DownloadInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a downloadId of 0 as NULL instead of the number 0. For example, an
        // object whose id is still 0 is inserted with a NULL key, and the id the row actually gets
        // is what insert returns.
        return "INSERT OR ABORT INTO `DownloadInfo` (`downloadId`,`adId`,`downloadUrl`,`filename`,`referenceId`,`status`,`networkType`,`bytesRead`,`lengthOfFile`,`fileType`,`cacheStrategy`,`campaignAdId`,`attempts`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // Index 1 feeds the nullif in the SQL; getDownloadId is bound as a primitive long, so no
        // null check is made here.
        stmt.bindLong(1, value.getDownloadId());
        // adId is bound through a null check because bindLong takes a primitive, and unboxing a
        // null Long would throw a NullPointerException.
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilename());
        }
        stmt.bindLong(5, value.getReferenceId());
        stmt.bindLong(6, value.getStatus());
        // The converter turns the network type into its stored string; a null result is bound as
        // SQL NULL instead of being passed to bindString.
        final String _tmp = IUTypeConverters.DistributionNetworkToString(value.getNetworkType());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getBytesRead());
        stmt.bindLong(9, value.getLengthOfFile());
        if (value.getFileType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileType());
        }
        // Cache strategy goes through the same string conversion as network type, and a null
        // result becomes NULL in column 11.
        final String _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getCampaignAdId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCampaignAdId());
        }
        // attempts is the 13th placeholder and must stay in step with the 13th name in the column
        // list above; adding a column means adding both a name and a bind at the same position.
        stmt.bindLong(13, value.getAttempts());
      }
    };
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // Matches only the downloadId column, so two objects with equal ids delete the same row
        // whatever their other fields hold.
        return "DELETE FROM `DownloadInfo` WHERE `downloadId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // The single placeholder takes the object's downloadId; a row that no longer exists makes
        // the delete affect zero rows instead of failing.
        stmt.bindLong(1, value.getDownloadId());
      }
    };
    this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // SETs all 13 columns, including downloadId itself, and matches on downloadId in the WHERE
        // clause. OR ABORT makes a constraint conflict fail the statement rather than being
        // resolved silently.
        return "UPDATE OR ABORT `DownloadInfo` SET `downloadId` = ?,`adId` = ?,`downloadUrl` = ?,`filename` = ?,`referenceId` = ?,`status` = ?,`networkType` = ?,`bytesRead` = ?,`lengthOfFile` = ?,`fileType` = ?,`cacheStrategy` = ?,`campaignAdId` = ?,`attempts` = ? WHERE `downloadId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // Index 1 writes downloadId back with the same value that index 14 uses to find the row,
        // so an update cannot move a row to a different id.
        stmt.bindLong(1, value.getDownloadId());
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilename());
        }
        stmt.bindLong(5, value.getReferenceId());
        stmt.bindLong(6, value.getStatus());
        final String _tmp = IUTypeConverters.DistributionNetworkToString(value.getNetworkType());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getBytesRead());
        stmt.bindLong(9, value.getLengthOfFile());
        if (value.getFileType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileType());
        }
        final String _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getCampaignAdId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCampaignAdId());
        }
        stmt.bindLong(13, value.getAttempts());
        // Index 14 is the WHERE key. For an object with downloadId 7, only row 7 is rewritten; if
        // no row 7 exists, the update changes nothing.
        stmt.bindLong(14, value.getDownloadId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so running it removes every row of the table.
        final String _query = "DELETE from DownloadInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAdId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose adId is NULL never match, because NULL = ? is not true in SQL.
        final String _query = "DELETE FROM DownloadInfo WHERE adId=?";
        return _query;
      }
    };
  }

  @Override
  public void update(final DownloadInfo downloadInfo) {
    // Room throws here if the call runs inside a suspending transaction, which stops this blocking
    // call from being mixed into one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadInfo.handle(downloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally and commits only when setTransactionSuccessful was reached;
      // otherwise it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadInfo downloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadInfo.handle(downloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, so it goes back to the wrapper even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, and that count is discarded here;
      // an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void deleteByAdId(final long adId) {
    __db.assertNotSuspendingTransaction();
    // The adId is bound before beginTransaction, and the same acquire-then-release-in-finally
    // order as clear keeps the shared statement usable for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdId.acquire();
    int _argIndex = 1;
    // adId is a primitive here, so this method cannot target rows whose adId column is NULL.
    _stmt.bindLong(_argIndex, adId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAdId.release(_stmt);
    }
  }

  @Override
  public long insert(final DownloadInfo download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict under INSERT OR ABORT throws out of this call, which skips the commit marker so
      // the transaction rolls back.
      long _result = __insertionAdapterOfDownloadInfo.insertAndReturnId(download);
      __db.setTransactionSuccessful();
      // Returning inside try still runs finally, and because the transaction was marked successful
      // first, endTransaction commits before the caller gets the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadInfo> getAll(  ) {
    final String _sql = "SELECT * FROM DownloadInfo";
    // The pooled query is acquired with zero bind arguments because this SELECT has no
    // placeholders; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor into memory first, and null means no
    // cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws at
      // once instead of yielding wrong data on every row.
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesRead");
      final int _cursorIndexOfLengthOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthOfFile");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
      final int _cursorIndexOfCampaignAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignAdId");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      // The list is presized to the cursor's row count, so for N rows it never has to grow while
      // the loop adds N items.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        // The isNull check keeps a NULL adId as null in the object instead of reading it as a
        // number.
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNetworkType);
        }
        // The stored string, or null when the column is NULL, goes back through the converter,
        // mirroring the conversion used on insert and update.
        _item.setNetworkType(IUTypeConverters.StringToDistributionNetwork(_tmp));
        final long _tmpBytesRead;
        _tmpBytesRead = _cursor.getLong(_cursorIndexOfBytesRead);
        _item.setBytesRead(_tmpBytesRead);
        final long _tmpLengthOfFile;
        _tmpLengthOfFile = _cursor.getLong(_cursorIndexOfLengthOfFile);
        _item.setLengthOfFile(_tmpLengthOfFile);
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item.setFileType(_tmpFileType);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        }
        // Cache strategy is rebuilt from its string the same way, so both columns round-trip only
        // if each converter pair maps values back to the same thing.
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final String _tmpCampaignAdId;
        if (_cursor.isNull(_cursorIndexOfCampaignAdId)) {
          _tmpCampaignAdId = null;
        } else {
          _tmpCampaignAdId = _cursor.getString(_cursorIndexOfCampaignAdId);
        }
        _item.setCampaignAdId(_tmpCampaignAdId);
        final int _tmpAttempts;
        // attempts, like status, is read as an int while bytesRead, lengthOfFile and referenceId
        // are read as long, matching the bind types used when writing.
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        _item.setAttempts(_tmpAttempts);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally happens even if a
      // converter or setter throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> getPendingOrPartialForNetwork(final String networkType) {
    // For an argument X, a row with networkType X or BOTH and status 0 or 3 is returned; a row
    // with networkType X and status 1 is not.
    final String _sql = "SELECT * FROM DownloadInfo where (networkType=? OR networkType='BOTH') AND (status=3 OR status=0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null argument, networkType = NULL is never true in SQL, so only rows stored as BOTH
    // can match.
    if (networkType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, networkType);
    }
    __db.assertNotSuspendingTransaction();
    // From here on the mapping is the same as in getAll; a change to the columns has to be
    // repeated in every read method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesRead");
      final int _cursorIndexOfLengthOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthOfFile");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
      final int _cursorIndexOfCampaignAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignAdId");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      // Each row becomes a fresh DownloadInfo, so the returned objects share no state with one
      // another or with earlier calls.
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNetworkType);
        }
        // Network type is converted back from its string, so the values returned here come from
        // the same mapping used when rows were bound.
        _item.setNetworkType(IUTypeConverters.StringToDistributionNetwork(_tmp));
        final long _tmpBytesRead;
        _tmpBytesRead = _cursor.getLong(_cursorIndexOfBytesRead);
        _item.setBytesRead(_tmpBytesRead);
        final long _tmpLengthOfFile;
        _tmpLengthOfFile = _cursor.getLong(_cursorIndexOfLengthOfFile);
        _item.setLengthOfFile(_tmpLengthOfFile);
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item.setFileType(_tmpFileType);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        }
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final String _tmpCampaignAdId;
        if (_cursor.isNull(_cursorIndexOfCampaignAdId)) {
          _tmpCampaignAdId = null;
        } else {
          _tmpCampaignAdId = _cursor.getString(_cursorIndexOfCampaignAdId);
        }
        _item.setCampaignAdId(_tmpCampaignAdId);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        _item.setAttempts(_tmpAttempts);
        _result.add(_item);
      }
      // When no row matches the filter, the list is empty rather than null.
      return _result;
    } finally {
      // Cursor and statement are freed in finally in the same order as getAll.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> getDownloadsForAd(final long adId) {
    final String _sql = "SELECT * FROM DownloadInfo where adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // adId is a primitive long, so this lookup never selects rows whose adId is NULL.
    _statement.bindLong(_argIndex, adId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesRead");
      final int _cursorIndexOfLengthOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthOfFile");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
      final int _cursorIndexOfCampaignAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignAdId");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      // Row mapping repeats getAll field by field, including the null checks for adId and the
      // string columns.
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNetworkType);
        }
        // The network type string is rebuilt through the converter, as in the other reads.
        _item.setNetworkType(IUTypeConverters.StringToDistributionNetwork(_tmp));
        final long _tmpBytesRead;
        _tmpBytesRead = _cursor.getLong(_cursorIndexOfBytesRead);
        _item.setBytesRead(_tmpBytesRead);
        final long _tmpLengthOfFile;
        _tmpLengthOfFile = _cursor.getLong(_cursorIndexOfLengthOfFile);
        _item.setLengthOfFile(_tmpLengthOfFile);
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item.setFileType(_tmpFileType);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        }
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final String _tmpCampaignAdId;
        if (_cursor.isNull(_cursorIndexOfCampaignAdId)) {
          _tmpCampaignAdId = null;
        } else {
          _tmpCampaignAdId = _cursor.getString(_cursorIndexOfCampaignAdId);
        }
        _item.setCampaignAdId(_tmpCampaignAdId);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        _item.setAttempts(_tmpAttempts);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite yields them, since the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> findByAdId(final long adId) {
    final String _sql = "SELECT * FROM DownloadInfo where adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfBytesRead = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesRead");
      final int _cursorIndexOfLengthOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthOfFile");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
      final int _cursorIndexOfCampaignAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignAdId");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      // Same per-row mapping as the other read methods; each iteration builds and fills one new
      // DownloadInfo.
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfNetworkType);
        }
        _item.setNetworkType(IUTypeConverters.StringToDistributionNetwork(_tmp));
        final long _tmpBytesRead;
        _tmpBytesRead = _cursor.getLong(_cursorIndexOfBytesRead);
        _item.setBytesRead(_tmpBytesRead);
        final long _tmpLengthOfFile;
        _tmpLengthOfFile = _cursor.getLong(_cursorIndexOfLengthOfFile);
        _item.setLengthOfFile(_tmpLengthOfFile);
        final String _tmpFileType;
        if (_cursor.isNull(_cursorIndexOfFileType)) {
          _tmpFileType = null;
        } else {
          _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        }
        _item.setFileType(_tmpFileType);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        }
        // Cache strategy is restored through the converter from its stored string or null.
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final String _tmpCampaignAdId;
        if (_cursor.isNull(_cursorIndexOfCampaignAdId)) {
          _tmpCampaignAdId = null;
        } else {
          _tmpCampaignAdId = _cursor.getString(_cursorIndexOfCampaignAdId);
        }
        _item.setCampaignAdId(_tmpCampaignAdId);
        final int _tmpAttempts;
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
        _item.setAttempts(_tmpAttempts);
        _result.add(_item);
      }
      // An adId with no rows yields an empty list, never null.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement in finally matches the order used by
      // every other read in this class.
      _cursor.close();
      _statement.release();
    }
  }
}
