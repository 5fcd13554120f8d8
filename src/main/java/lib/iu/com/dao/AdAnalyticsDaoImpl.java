/*
 * Stores and reads AdAnalytics records in one SQLite table through Room, one object per row across
 * 35 columns. Every write goes through statement holders built once in the constructor: an insert
 * and an update that bind each column by position, a delete keyed on id, and two shared
 * bulk-delete statements. Each write runs in its own transaction that commits only if the
 * statement did not throw. Each read borrows a pooled query, walks a cursor and maps rows back
 * into fresh AdAnalytics objects. Those reads turn stored 0/1 integers into booleans and the
 * stored status text back into its object through IUTypeConverters.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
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
 * This class is Dao implementation class for AdAnalytics.
 */
public final class AdAnalyticsDaoImpl implements AdAnalyticsDao {
  /**
   * The database every query, transaction and statement holder in this class runs against. The
   * constructor hands this same instance to each adapter, so all of them share its connection and
   * its transaction state.
   */
  public final RoomDatabase __db;

  /**
   * Holds the insert SQL and its binder. insert calls it through insertAndReturnId, so the value
   * callers get back is the SQLite row id of the new row.
   */
  public final EntityInsertionAdapter<AdAnalytics> __insertionAdapterOfAdAnalytics;

  /**
   * Binds only the id of the object passed to delete. Every other field on that object is ignored
   * when choosing the row to remove.
   */
  public final EntityDeletionOrUpdateAdapter<AdAnalytics> __deletionAdapterOfAdAnalytics;

  /**
   * Rewrites all 35 columns of the row whose id matches the object. An update therefore writes
   * back every field, not just the ones a caller changed, and any field left at its default on a
   * freshly built object replaces the stored value.
   */
  public final EntityDeletionOrUpdateAdapter<AdAnalytics> __updateAdapterOfAdAnalytics;

  /**
   * Reusable statement behind deleteAll. It has no parameters, so the same statement can be handed
   * out and released on every call without rebinding.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement behind deleteByStatus, with a single text parameter that is rebound on
   * every call before it executes.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;

  /**
   * Builds each statement holder once per instance and gives it the SQL through createQuery. The
   * constructor only creates these objects and runs no query itself.
   */
  public AdAnalyticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdAnalytics = new EntityInsertionAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used below: id is 1, aid is 2, and so on
        // up to status at 35. OR ABORT makes a constraint violation throw and undo this statement
        // rather than replace an existing row. A duplicate id is one such violation.
        return "INSERT OR ABORT INTO `AdAnalytics` (`id`,`aid`,`adId`,`campaignId`,`displayed`,`clicked`,`dismissed`,`videoWatched`,`appInstalled`,`videoPercentage`,`apkDownloadErrorOccurred`,`apkDownloadErrorReason`,`adErrorOccurred`,`adErrorReason`,`actionComplete`,`displayTimeEpoch`,`adDeliveryTimeEpoch`,`closeMethod`,`dragged`,`settingsPressed`,`optoutRequested`,`notificationAction`,`geofenceTag`,`geofenceExited`,`actionTime`,`adDownloaded`,`adContentDownloaded`,`adNotificationShown`,`adContainerShown`,`adIntermediate`,`toBeSynced`,`updateTimeStamp`,`adContentError`,`additionalAnalytics`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The adapter calls this for the object before running the insert. All 35 positions are
      // bound on each call, so no value left over from an earlier insert can leak into this row.
      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // nullif turns a bound id of 0 into NULL, while any other id is stored as given. For
        // example, an object with id 0 goes in as NULL, and SQLite assigns a fresh row id when id
        // is the table's integer primary key. An object with id 12 is stored as 12, and inserting
        // it a second time aborts.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        // A nullable text field binds SQL NULL rather than a string. The readers check isNull and
        // return null, so a null written here comes back as null and not as an empty string.
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        // Each boolean is stored as the integer 1 or 0. The readers turn any nonzero value back
        // into true, while getToBeSynced tests for exactly 1, so writing only 0 and 1 keeps both
        // sides in agreement.
        final int _tmp;
        _tmp = value.isDisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isClicked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDismissed() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVideoWatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAppInstalled() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        // videoPercentage is bound as a double but read back with getFloat. What the readers
        // return therefore has at most float precision: 37.5 comes back exactly, while a value
        // needing more digits comes back rounded.
        stmt.bindDouble(10, value.getVideoPercentage());
        final int _tmp_5;
        _tmp_5 = value.isApkDownloadErrorOccurred() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        if (value.getApkDownloadErrorReason() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkDownloadErrorReason());
        }
        final int _tmp_6;
        _tmp_6 = value.isAdErrorOccurred() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        if (value.getAdErrorReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdErrorReason());
        }
        final int _tmp_7;
        _tmp_7 = value.isActionComplete() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        // Both epoch values are stored as the whole numbers the object holds. Nothing in this
        // class converts units, so the readers return the same long values.
        stmt.bindLong(16, value.getDisplayTimeEpoch());
        stmt.bindLong(17, value.getAdDeliveryTimeEpoch());
        if (value.getCloseMethod() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCloseMethod());
        }
        final int _tmp_8;
        _tmp_8 = value.isDragged() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSettingsPressed() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isOptoutRequested() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isNotificationAction() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getGeofenceTag() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGeofenceTag());
        }
        final int _tmp_12;
        _tmp_12 = value.isGeofenceExited() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        stmt.bindLong(25, value.getActionTime());
        final int _tmp_13;
        _tmp_13 = value.isAdDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isAdContentDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isAdNotificationShown() ? 1 : 0;
        stmt.bindLong(28, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.isAdContainerShown() ? 1 : 0;
        stmt.bindLong(29, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.isAdIntermediate() ? 1 : 0;
        stmt.bindLong(30, _tmp_17);
        final int _tmp_18;
        // This flag drives getToBeSynced, which selects rows where toBeSynced=1. A true value here is
        // exactly what makes a row pending.
        _tmp_18 = value.isToBeSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_18);
        // updateTimeStamp is written exactly as the object carries it, and nothing in this class
        // fills it in. A caller that wants it current must set it before insert or update.
        stmt.bindLong(32, value.getUpdateTimeStamp());
        final int _tmp_19;
        _tmp_19 = value.isAdContentError() ? 1 : 0;
        stmt.bindLong(33, _tmp_19);
        if (value.getAdditionalAnalytics() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAdditionalAnalytics());
        }
        final String _tmp_20;
        // The shared converter turns the status object into text, and a null result is stored as
        // SQL NULL. The readers send the stored text back through stringToAnalyticsStatus, so the
        // two converter methods must undo each other for a status to survive a save and a load.
        _tmp_20 = IUTypeConverters.analyticsStatusToString(value.getStatus());
        if (_tmp_20 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_20);
        }
      }
    };
    this.__deletionAdapterOfAdAnalytics = new EntityDeletionOrUpdateAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. An object whose id is not present in the table deletes nothing and
        // does not raise an error.
        return "DELETE FROM `AdAnalytics` WHERE `id` = ?";
      }

      // Binds just one value, so the delete only needs the object's id to be correct.
      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // An object never given its row id after insert still holds 0. Because the insert stores 0
        // as NULL, no row inserted through this class ever has id 0, so such an object deletes
        // nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAdAnalytics = new EntityDeletionOrUpdateAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // Sets the same 35 columns in the same order as the insert, with a 36th placeholder for
        // the WHERE clause. OR ABORT means a constraint failure throws and leaves the row
        // unchanged. If no row has the id, the statement changes nothing and update returns
        // normally.
        return "UPDATE OR ABORT `AdAnalytics` SET `id` = ?,`aid` = ?,`adId` = ?,`campaignId` = ?,`displayed` = ?,`clicked` = ?,`dismissed` = ?,`videoWatched` = ?,`appInstalled` = ?,`videoPercentage` = ?,`apkDownloadErrorOccurred` = ?,`apkDownloadErrorReason` = ?,`adErrorOccurred` = ?,`adErrorReason` = ?,`actionComplete` = ?,`displayTimeEpoch` = ?,`adDeliveryTimeEpoch` = ?,`closeMethod` = ?,`dragged` = ?,`settingsPressed` = ?,`optoutRequested` = ?,`notificationAction` = ?,`geofenceTag` = ?,`geofenceExited` = ?,`actionTime` = ?,`adDownloaded` = ?,`adContentDownloaded` = ?,`adNotificationShown` = ?,`adContainerShown` = ?,`adIntermediate` = ?,`toBeSynced` = ?,`updateTimeStamp` = ?,`adContentError` = ?,`additionalAnalytics` = ?,`status` = ? WHERE `id` = ?";
      }

      // Binds the same 35 values in the same order as the insert binder, then binds the id again
      // at position 36. A change to either binder, or to a column list, has to be repeated in the
      // other.
      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // Position 1 rewrites id with the object's own id, and position 36 picks the row by that
        // same id. The row therefore keeps its id, and an update cannot move a row to a different
        // id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        final int _tmp;
        _tmp = value.isDisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isClicked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDismissed() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVideoWatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAppInstalled() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        stmt.bindDouble(10, value.getVideoPercentage());
        final int _tmp_5;
        _tmp_5 = value.isApkDownloadErrorOccurred() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        if (value.getApkDownloadErrorReason() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkDownloadErrorReason());
        }
        final int _tmp_6;
        _tmp_6 = value.isAdErrorOccurred() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        if (value.getAdErrorReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdErrorReason());
        }
        final int _tmp_7;
        _tmp_7 = value.isActionComplete() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        stmt.bindLong(16, value.getDisplayTimeEpoch());
        stmt.bindLong(17, value.getAdDeliveryTimeEpoch());
        if (value.getCloseMethod() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCloseMethod());
        }
        final int _tmp_8;
        _tmp_8 = value.isDragged() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSettingsPressed() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isOptoutRequested() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isNotificationAction() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getGeofenceTag() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGeofenceTag());
        }
        final int _tmp_12;
        _tmp_12 = value.isGeofenceExited() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        stmt.bindLong(25, value.getActionTime());
        final int _tmp_13;
        _tmp_13 = value.isAdDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isAdContentDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isAdNotificationShown() ? 1 : 0;
        stmt.bindLong(28, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.isAdContainerShown() ? 1 : 0;
        stmt.bindLong(29, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.isAdIntermediate() ? 1 : 0;
        stmt.bindLong(30, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.isToBeSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_18);
        stmt.bindLong(32, value.getUpdateTimeStamp());
        final int _tmp_19;
        _tmp_19 = value.isAdContentError() ? 1 : 0;
        stmt.bindLong(33, _tmp_19);
        if (value.getAdditionalAnalytics() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAdditionalAnalytics());
        }
        final String _tmp_20;
        _tmp_20 = IUTypeConverters.analyticsStatusToString(value.getStatus());
        if (_tmp_20 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_20);
        }
        // This last bind feeds WHERE id = ?. insert returns the new id but this class does not put
        // it on the object, so an object still holding 0 from before its insert matches no row and
        // the update is skipped.
        stmt.bindLong(36, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row in the table; there is no condition and nothing to bind.
        final String _query = "DELETE FROM AdAnalytics";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compares status with one bound text value. Rows whose status is NULL are never matched,
        // because NULL = x is not true in SQL for any x.
        final String _query = "DELETE FROM AdAnalytics WHERE status=?";
        return _query;
      }
    };
  }

  /**
   * Finds one row by the pair aid and geofenceTag and maps it into a new AdAnalytics, or returns
   * null when no row matches. If several rows share the pair, only the one the cursor yields first
   * is returned, and without ORDER BY that choice is left to SQLite.
   */
  @Override
  public AdAnalytics getByAidAndGeofenceTag(final long aid, final String geofenceTag) {
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=? AND geofenceTag=?";
    // Borrows a pooled query object sized for two arguments. The finally block hands it back to
    // the pool once the cursor is closed, and it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    _argIndex = 2;
    // A null tag binds SQL NULL, and geofenceTag=NULL is never true. So a null tag always yields
    // null here, even when rows with no tag exist for this aid.
    if (geofenceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, geofenceTag);
    }
    // Room's check that this blocking query is not run while a suspending transaction is open on
    // the database; it throws if one is.
    this.__db.assertNotSuspendingTransaction();
    // Runs the query against the database. false tells Room not to copy the cursor into memory,
    // and null means the query has no cancellation signal. The cursor stays open until the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, not position, because the query is SELECT *. If any of the 35
      // names is absent from the result, getColumnIndexOrThrow throws before any row is read, and
      // the finally block still cleans up.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final AdAnalytics _result;
      // moveToFirst returns false on an empty result, which leads to the null branch. Otherwise
      // only the first row is mapped and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        // Built with the no-argument constructor and then filled field by field through setters,
        // in the same column order the insert uses.
        _result = new AdAnalytics();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setAid(_cursor.getLong(_cursorIndexOfAid));
        final String _tmpAdId;
        // Checking isNull first lets a stored NULL become a Java null instead of whatever
        // getString would give for it.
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
        final boolean _tmpDisplayed;
        // Read as getInt != 0: a stored 1 gives true, 0 gives false, and any other nonzero integer
        // would also give true.
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _result.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _result.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _result.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _result.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _result.setAppInstalled(_tmpAppInstalled);
        // The float read narrows the double that the binders wrote, so this field carries float
        // precision after a save and load.
        _result.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _result.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _result.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _result.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _result.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _result.setActionComplete(_tmpActionComplete);
        // No null check is made for long columns. Rows written by insert or update always carry a
        // number in these positions, because both binders bind a long there.
        _result.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _result.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _result.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _result.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _result.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _result.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _result.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _result.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _result.setGeofenceExited(_tmpGeofenceExited);
        _result.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _result.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _result.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _result.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _result.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _result.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        // The sync flag comes back exactly as the last insert or update stored it from
        // isToBeSynced.
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _result.setToBeSynced(_tmpToBeSynced);
        _result.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _result.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _result.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        // A NULL status column reaches the converter as a Java null. The status the object ends up
        // with is then whatever stringToAnalyticsStatus returns for null.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
      } else {
        // No matching row, so the method returns null rather than an empty object, and callers
        // must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, because release returns the query
      // object to a shared pool where another call may rebind it. Both steps run whether the
      // method returns or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row with the given adId and returns it as a new object, or null when none matches.
   * If more than one row has that adId, only the first row the cursor yields is returned.
   */
  @Override
  public AdAnalytics getByAdId(final String adId) {
    // adAnalytics here and AdAnalytics in the write statements name the same table, because SQLite
    // table names are case-insensitive.
    final String _sql = "SELECT * FROM adAnalytics WHERE adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null adId binds NULL, and adId=NULL matches nothing, so a null argument always yields
    // null.
    if (adId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adId);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final AdAnalytics _result;
      // Same single-row rule as getByAidAndGeofenceTag: only the first row is mapped, and an empty
      // result skips to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new AdAnalytics();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _result.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _result.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _result.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _result.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _result.setAppInstalled(_tmpAppInstalled);
        _result.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _result.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _result.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _result.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _result.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _result.setActionComplete(_tmpActionComplete);
        _result.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _result.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _result.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _result.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _result.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _result.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _result.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _result.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _result.setGeofenceExited(_tmpGeofenceExited);
        _result.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _result.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _result.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _result.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _result.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _result.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _result.setToBeSynced(_tmpToBeSynced);
        _result.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _result.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _result.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        // The stored text goes back through the same converter pair used on write, so the object
        // gets a status object rather than raw text.
        _result.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
      } else {
        // No row had this adId.
        _result = null;
      }
      return _result;
    } finally {
      // The finally block runs even if a column lookup threw above, so neither the cursor nor the
      // pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with the given aid as a list in cursor order, which is unspecified without
   * ORDER BY. An aid with no rows gives an empty list, never null.
   */
  @Override
  public List<AdAnalytics> findByAid(final long aid) {
    // The trailing space does not change the result: this is the same filter getFirstByAid uses,
    // except that every matching row is kept here.
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is sized from the cursor's row count up front, so adding the rows in the loop
      // does not need to grow it.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one, and the
      // loop stops once rows run out. An empty result skips the loop and returns the empty list.
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        // A new object per row, so list entries never share state with one another.
        _item = new AdAnalytics();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        _item.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        _item.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _item.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        _item.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        _item.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
        // Each mapped row is appended in the order the cursor delivers it.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs after the list is built, so the returned objects no longer depend on the
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every row of the table in one transaction. The row count from executeUpdateDelete is
   * dropped, so callers cannot tell how many rows were removed.
   */
  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // Takes the shared statement. It must be given back through release in the finally block so
    // the next deleteAll can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The delete runs inside a transaction, so it either removes all rows or, if it throws,
    // removes none.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Reached only when the delete did not throw. Without this call, endTransaction would roll
      // the delete back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits if the transaction was marked successful and rolls back otherwise.
      // The statement is released only after the transaction has ended.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes the row whose id equals the object's id, in its own transaction. The object itself is
   * not changed, and if no row has that id the call does nothing.
   */
  @Override
  public void delete(final AdAnalytics object) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. It returns the number of rows removed, which this
      // method does not use.
      __deletionAdapterOfAdAnalytics.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      // Commits when handle returned normally and rolls back when it threw; the exception then
      // propagates to the caller.
      __db.endTransaction();
    }
  }

  /**
   * Adds the object as a new row and returns the id SQLite gave it. The id is returned but not
   * written into the object here, so a caller that later passes the same object to update or
   * delete must set that id on it first.
   */
  @Override
  public long insert(final AdAnalytics object) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If OR ABORT stops the insert, for example because the id is already taken, the exception
      // leaves before setTransactionSuccessful. endTransaction then rolls back and the caller gets
      // the exception instead of an id.
      long _result = __insertionAdapterOfAdAnalytics.insertAndReturnId(object);
      __db.setTransactionSuccessful();
      // The return sits inside try, but finally still runs endTransaction, which commits because
      // success was marked on the line before.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same filter as findByAid but keeps only the first row. Returns null when no row has this
   * aid.
   */
  @Override
  public AdAnalytics getFirstByAid(final long aid) {
    // Same filter as findByAid; even when many rows share the aid, only one object is built.
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final AdAnalytics _result;
      // Only the cursor's first row is mapped, and zero rows lead to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new AdAnalytics();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _result.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _result.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _result.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _result.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _result.setAppInstalled(_tmpAppInstalled);
        _result.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _result.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _result.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _result.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _result.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _result.setActionComplete(_tmpActionComplete);
        _result.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _result.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _result.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _result.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _result.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _result.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _result.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _result.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _result.setGeofenceExited(_tmpGeofenceExited);
        _result.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _result.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _result.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _result.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _result.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _result.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _result.setToBeSynced(_tmpToBeSynced);
        _result.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _result.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _result.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _result.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
      } else {
        // No row has this aid.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table as a list, and an empty table gives an empty list. All rows are
   * loaded into memory at once, so the list grows with the table.
   */
  @Override
  public List<AdAnalytics> getAll() {
    final String _sql = "SELECT * FROM adAnalytics";
    // No arguments are bound, but the pooled query is still acquired and released like the
    // parameterized ones.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // Sized from the full row count of the table before any row is mapped.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        _item.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        _item.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _item.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        _item.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        _item.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row whose stored status text equals the argument, in one transaction. The
   * argument is compared as raw text, so it has to be the form analyticsStatusToString writes for
   * the wanted status.
   */
  @Override
  public void deleteByStatus(final String status) {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. Release in the
    // finally block hands it back for the next call, which rebinds position 1.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStatus.acquire();
    int _argIndex = 1;
    // A null status binds NULL, and status=NULL matches no row. A null argument therefore deletes
    // nothing, including rows whose status is NULL.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    // The transaction wraps only the execution, so a failure inside it undoes any partial delete.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in the same order deleteAll uses.
      __preparedStmtOfDeleteByStatus.release(_stmt);
    }
  }

  /**
   * Returns every row flagged for sync, or an empty list when none are. A row stays in this result
   * until an update stores its flag as false or the row is deleted.
   */
  @Override
  public List<AdAnalytics> getToBeSynced() {
    // Compares against the literal 1, so only a stored 1 counts as pending. The readers would
    // treat any nonzero value as true, but this class writes only 0 and 1.
    final String _sql = "SELECT * FROM AdAnalytics WHERE toBeSynced=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        _item.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        _item.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _item.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        _item.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        // Every row returned here reads true, because the filter kept only rows holding 1.
        _item.setToBeSynced(_tmpToBeSynced);
        _item.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like deleteByStatus, the status argument must match the stored string form. A null argument
   * returns an empty list.
   */
  @Override
  public List<AdAnalytics> getByStatus(final String status) {
    // Uses the same status=? test as deleteByStatus. With the same argument and no writes in
    // between, this lists exactly the rows that deleteByStatus would remove.
    final String _sql = "SELECT * FROM adAnalytics WHERE status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfDisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed");
      final int _cursorIndexOfClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked");
      final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "dismissed");
      final int _cursorIndexOfVideoWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "videoWatched");
      final int _cursorIndexOfAppInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "appInstalled");
      final int _cursorIndexOfVideoPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "adErrorReason");
      final int _cursorIndexOfActionComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "closeMethod");
      final int _cursorIndexOfDragged = CursorUtil.getColumnIndexOrThrow(_cursor, "dragged");
      final int _cursorIndexOfSettingsPressed = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsPressed");
      final int _cursorIndexOfOptoutRequested = CursorUtil.getColumnIndexOrThrow(_cursor, "optoutRequested");
      final int _cursorIndexOfNotificationAction = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAction");
      final int _cursorIndexOfGeofenceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceTag");
      final int _cursorIndexOfGeofenceExited = CursorUtil.getColumnIndexOrThrow(_cursor, "geofenceExited");
      final int _cursorIndexOfActionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actionTime");
      final int _cursorIndexOfAdDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adNotificationShown");
      final int _cursorIndexOfAdContainerShown = CursorUtil.getColumnIndexOrThrow(_cursor, "adContainerShown");
      final int _cursorIndexOfAdIntermediate = CursorUtil.getColumnIndexOrThrow(_cursor, "adIntermediate");
      final int _cursorIndexOfToBeSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeStamp");
      final int _cursorIndexOfAdContentError = CursorUtil.getColumnIndexOrThrow(_cursor, "adContentError");
      final int _cursorIndexOfAdditionalAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAnalytics");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setAid(_cursor.getLong(_cursorIndexOfAid));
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
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        _item.setVideoPercentage(_cursor.getFloat(_cursorIndexOfVideoPercentage));
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        if (_cursor.isNull(_cursorIndexOfApkDownloadErrorReason)) {
          _tmpApkDownloadErrorReason = null;
        } else {
          _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        }
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        if (_cursor.isNull(_cursorIndexOfAdErrorReason)) {
          _tmpAdErrorReason = null;
        } else {
          _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        }
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        _item.setDisplayTimeEpoch(_cursor.getLong(_cursorIndexOfDisplayTimeEpoch));
        _item.setAdDeliveryTimeEpoch(_cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch));
        final String _tmpCloseMethod;
        if (_cursor.isNull(_cursorIndexOfCloseMethod)) {
          _tmpCloseMethod = null;
        } else {
          _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        }
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        if (_cursor.isNull(_cursorIndexOfGeofenceTag)) {
          _tmpGeofenceTag = null;
        } else {
          _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        }
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        _item.setActionTime(_cursor.getLong(_cursorIndexOfActionTime));
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        _item.setUpdateTimeStamp(_cursor.getLong(_cursorIndexOfUpdateTimeStamp));
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        if (_cursor.isNull(_cursorIndexOfAdditionalAnalytics)) {
          _tmpAdditionalAnalytics = null;
        } else {
          _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        }
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(IUTypeConverters.stringToAnalyticsStatus(_tmpStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Overwrites the row that has the object's id, in its own transaction. Every column is rewritten
   * from the object, so a caller should load the current row, change it and pass that whole object
   * back.
   */
  @Override
  public void update(final AdAnalytics object) {
    this.__db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, 0 when the id is absent. That count is not
      // passed on, so an update that matched nothing returns just like one that succeeded.
      __updateAdapterOfAdAnalytics.handle(object);
      // Marks the transaction to commit; if handle threw, this is skipped and endTransaction rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
