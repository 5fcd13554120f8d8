/*
 * Stores Ad objects in the SQLite table `Ad` through Room and rebuilds them from rows. It covers
 * inserts, full-row updates and deletes keyed by id, single-column updates, and lookups by id,
 * status, bundle, action data or preload flag. The constructor ties every adapter and reusable
 * statement to the RoomDatabase held in db. Writes run between beginTransaction and endTransaction
 * and commit only after setTransactionSuccessful, so a throw rolls the call back. Reads borrow a
 * pooled RoomSQLiteQuery, run it through DBUtil.query, map columns by name, then close the cursor
 * and release the query in finally.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.Ad;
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
 * Final, with every field final and assigned once in the constructor, so an instance stays tied to
 * the one RoomDatabase it was built with. The methods below are the only code here that acquires
 * and releases the shared statements. Column lists, bind positions and the mapping blocks must
 * change together whenever an Ad field is added or renamed.
 */
public final class AdDaoImpl implements AdDao {  // Room implementation of AdDao

    /**
     * The database that every adapter, shared statement and query in this class runs against. Each
     * public method calls its assertNotSuspendingTransaction before running SQL. Each write method
     * opens and closes its transaction on this same object, so calls made from inside an outer
     * transaction on db join that transaction instead of committing on their own.
     */
    public final RoomDatabase db;

    /**
     * Writes whole Ad rows for insertAll. Its statement text comes from createQuery below, and its
     * bind step fills the 48 placeholders in exactly the same column order. Adding or removing a
     * field therefore means editing the column list, the placeholder count and the bind calls
     * together; otherwise values land in the wrong columns.
     */
    public final EntityInsertionAdapter<Ad> insertAdapter;

    /**
     * Deletes a single row matched on id alone. None of the other Ad fields take part in the
     * statement, so an Ad object carrying only the right id is enough to remove the stored row,
     * and stale values in its other fields do not matter.
     */
    public final EntityDeletionOrUpdateAdapter<Ad> deleteAdapter;

    /**
     * Rewrites all 48 columns of the row whose id matches the Ad's current id; it is used by
     * update. Because every column is written, a field left at its default on the object
     * overwrites the stored value, so callers should start from a loaded Ad rather than a fresh
     * one.
     */
    public final EntityDeletionOrUpdateAdapter<Ad> updateAdapter;

    /**
     * Reusable DELETE over the whole table, driven by clear. Room's SharedSQLiteStatement hands
     * out one compiled statement at a time for reuse, so each acquire must be paired with a
     * release after the transaction ends, or later callers fall back to compiling fresh
     * statements.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable UPDATE of notificationShown for one id, driven by updateNotificationShown. The raw
     * int it writes is what countShownNotifications counts when it equals 1 and what
     * getNotificationAdsByStatusAndShown compares against its second argument.
     */
    public final SharedSQLiteStatement updateShownStatement;

    /**
     * Reusable UPDATE of notificationId for one id, driven by updateNotificationId. Binding order
     * is the new value first and the id second, matching the two placeholders in its SQL; swapping
     * them would write the id into notificationId.
     */
    public final SharedSQLiteStatement updateNotificationIdStatement;

    /**
     * Reusable UPDATE that sets adStatus on every row sharing one adBundleId, driven by
     * updateStatusByBundleId, which returns how many rows it changed. A bundle with no rows gives
     * 0, and the call still commits.
     */
    public final SharedSQLiteStatement updateStatusByBundleStatement;

    /**
     * Only stores the database and builds the adapters and statements. Each object merely records
     * its SQL text here; Room compiles that text the first time the statement is acquired, so
     * constructing this class runs no SQL and cannot fail on a schema mismatch. Problems of that
     * kind surface on first use instead.
     */
    public AdDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<Ad>(__db) {   // binds every Ad column for insertion
            // createQuery supplies the text Room compiles once and then reuses for every Ad
            // inserted through this adapter, rebinding values each time.
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a constraint conflict throw and undo this statement.
                // Because insertAll runs inside a transaction that is not marked successful when
                // something throws, earlier rows from the same call are rolled back too. The
                // second placeholder is wrapped in nullif(?, 0): an Ad whose id is 0 has NULL
                // written for id, while an Ad whose id is 42 is written with 42.
                return "INSERT OR ABORT INTO `Ad` (`campaignId`,`id`,`adId`,`adActionType`,`actionData`,`actionData1`,`notificationImageUrl`,`partialScreenImageUrl`,`fullScreenImageUrl`,`mediaType`,`adStatus`,`cacheStrategy`,`videoCache`,`appCache`,`containsVideo`,`videoURL`,`notificationTitle`,`notificationText`,`notificationId`,`appDownloadURL`,`distributionNetwork`,`createdDate`,`partialScreenDownloaded`,`fullScreenDownloaded`,`nofificationDownloaded`,`videoDownloaded`,`appDownloaded`,`rnImageDownloaded`,`assetDownloadCount`,`adScheduledEpoch`,`notificationShown`,`adType`,`adExpiryEpoch`,`showAdOnUnlock`,`showNotification`,`performActionOnNotification`,`imageContentType`,`preloadFlag`,`slotNum`,`totalSlots`,`adBundleId`,`richNotificationType`,`richNotificationDescription`,`richNotificationThemeName`,`richNotificationLargeImageUrl`,`richNotificationActionLabel`,`vasObjectString`,`additionalAdValuesLocal`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 48 in the exact column order of the INSERT text. SQLite
            // matches by position, not by name, so a slip here would silently store one field's
            // value in another column. Nullable text fields get bindNull or bindString, and
            // numeric and boolean fields are bound as longs with no null branch.
            @Override
            public void bind(SupportSQLiteStatement stmt, Ad value) {
                // Each text field is tested for null first, because bindString's contract requires
                // a non-null value. The same test-then-bind shape repeats for every nullable text
                // column below, with bindNull writing SQL NULL in place of the value.
                if (value.getCampaignId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCampaignId());
                }
                // Position 2 feeds the nullif(?, 0) in the INSERT, so a getId() of 0 reaches the
                // table as NULL rather than as 0. Any other id, negative ones included, is written
                // as given.
                stmt.bindLong(2, value.getId());
                if (value.getAdId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAdId());
                }
                // Enum-like fields pass through IUTypeConverters into integers. The matching
                // adActionTypeFromInt on the read side must map each stored number back, so the
                // two converters have to stay inverse for an Ad to survive a round trip unchanged.
                stmt.bindLong(4, IUTypeConverters.adActionTypeToInt(value.getAdActionType()));
                if (value.getActionData() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getActionData());
                }
                if (value.getActionData1() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActionData1());
                }
                if (value.getNotificationImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNotificationImageUrl());
                }
                if (value.getPartialScreenImageUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPartialScreenImageUrl());
                }
                if (value.getFullScreenImageUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFullScreenImageUrl());
                }
                // mediaType is stored as the int from adMediaTypeToInt and is read back with
                // adMediaTypeFromInt. Like adActionType, it is bound with no null branch.
                stmt.bindLong(10, IUTypeConverters.adMediaTypeToInt(value.getMediaType()));
                final String _tmp;
                // adStatus is stored as text, not as an int, and the converter's result is
                // null-checked, so an Ad whose status converts to null is stored as NULL. The
                // status queries below compare this text form directly, so their arguments must
                // use the same spelling the converter produces.
                _tmp = IUTypeConverters.adStatusToString(value.getAdStatus());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                final String _tmp_1;
                // cacheStrategy follows the same text-with-null-check path as adStatus and is read
                // back with StringTocacheStrategy. A NULL in the column hands null to that
                // converter on the way back.
                _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }
                final int _tmp_2;
                // Booleans become 1 or 0. Readers treat any nonzero value as true, and the
                // showNotification=1 and preloadFlag=1 filters depend on true being written as
                // exactly 1. For example, an Ad with isVideoCache() true stores 1 at position 13.
                _tmp_2 = value.isVideoCache() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isAppCache() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isContainsVideo() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                if (value.getVideoURL() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getVideoURL());
                }
                if (value.getNotificationTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getNotificationTitle());
                }
                if (value.getNotificationText() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getNotificationText());
                }
                // notificationId is a primitive and is bound directly with no null branch.
                // updateNotificationId can later change just this column without rewriting the
                // rest of the row.
                stmt.bindLong(19, value.getNotificationId());
                if (value.getAppDownloadURL() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getAppDownloadURL());
                }
                final String _tmp_5;
                // distributionNetwork is stored as text. A null from DistributionNetworkToString
                // is written as NULL, and on the way back the column's NULL is turned into Java
                // null before StringToDistributionNetwork sees it.
                _tmp_5 = IUTypeConverters.DistributionNetworkToString(value.getDistributionNetwork());
                if (_tmp_5 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_5);
                }
                // createdDate is stored as the long returned by DateToLong, with no null branch at
                // this position. On read, whatever getLong returns for this column is handed to
                // longToDate.
                stmt.bindLong(22, IUTypeConverters.DateToLong(value.getCreatedDate()));
                final int _tmp_6;
                _tmp_6 = value.isPartialScreenDownloaded() ? 1 : 0;
                stmt.bindLong(23, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isFullScreenDownloaded() ? 1 : 0;
                stmt.bindLong(24, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isNofificationDownloaded() ? 1 : 0;
                stmt.bindLong(25, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.isVideoDownloaded() ? 1 : 0;
                stmt.bindLong(26, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.isAppDownloaded() ? 1 : 0;
                stmt.bindLong(27, _tmp_10);
                final int _tmp_11;
                _tmp_11 = value.isRnImageDownloaded() ? 1 : 0;
                stmt.bindLong(28, _tmp_11);
                // assetDownloadCount, adScheduledEpoch and notificationShown are plain numbers
                // bound as given. notificationShown is later replaced in place by
                // updateNotificationShown, and countShownNotifications counts rows where it equals
                // 1.
                stmt.bindLong(29, value.getAssetDownloadCount());
                stmt.bindLong(30, value.getAdScheduledEpoch());
                stmt.bindLong(31, value.getNotificationShown());
                stmt.bindLong(32, IUTypeConverters.adTypeToInt(value.getAdType()));
                // adExpiryEpoch is bound as a full long at position 33; getExpiryTime later reads
                // this same column back for a single id.
                stmt.bindLong(33, value.getAdExpiryEpoch());
                final int _tmp_12;
                _tmp_12 = value.isShowAdOnUnlock() ? 1 : 0;
                stmt.bindLong(34, _tmp_12);
                final int _tmp_13;
                _tmp_13 = value.isShowNotification() ? 1 : 0;
                stmt.bindLong(35, _tmp_13);
                final int _tmp_14;
                _tmp_14 = value.isPerformActionOnNotification() ? 1 : 0;
                stmt.bindLong(36, _tmp_14);
                // imageContentType is stored through adImageTypeToInt and read back through
                // adImageTypeFromInt, so these two must stay inverse like the other int
                // converters.
                stmt.bindLong(37, IUTypeConverters.adImageTypeToInt(value.getImageContentType()));
                final int _tmp_15;
                // preloadFlag true is written as 1, which is exactly the value getPreloadAds
                // filters on; false is written as 0 and is excluded by that filter.
                _tmp_15 = value.isPreloadFlag() ? 1 : 0;
                stmt.bindLong(38, _tmp_15);
                // slotNum and totalSlots are stored as given. Nothing in this class relates one to
                // the other, so any pairing the rest of the program relies on has to be kept by
                // the code that fills the Ad.
                stmt.bindLong(39, value.getSlotNum());
                stmt.bindLong(40, value.getTotalSlots());
                // adBundleId is nullable. A row stored with NULL here is never reached by
                // getCampaignIdsByBundleId, getAdIdsByBundleId or updateStatusByBundleId, because
                // adBundleId=? is never true against NULL in SQL.
                if (value.getAdBundleId() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getAdBundleId());
                }
                // richNotificationType uses an int converter like the other enum-like fields and
                // is read back through adNotificationTypeFromInt.
                stmt.bindLong(42, IUTypeConverters.adNotificationTypeToInt(value.getRichNotificationType()));
                if (value.getRichNotificationDescription() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getRichNotificationDescription());
                }
                if (value.getRichNotificationThemeName() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getRichNotificationThemeName());
                }
                if (value.getRichNotificationLargeImageUrl() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getRichNotificationLargeImageUrl());
                }
                if (value.getRichNotificationActionLabel() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getRichNotificationActionLabel());
                }
                if (value.getVasObjectString() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getVasObjectString());
                }
                // Position 48 is the last placeholder of the INSERT. A new column needs a name in
                // the column list above, another ? in VALUES, and a bind call at the next position
                // here, all in the same order.
                if (value.getAdditionalAdValuesLocal() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getAdditionalAdValuesLocal());
                }
            }
        };
        // Delete adapter behind delete. It shares the same RoomDatabase and, being a
        // SharedSQLiteStatement, reuses one compiled statement across calls.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
            @Override
            public String createQuery() {
                // Matches on id only, so deleting an Ad whose id matches no stored row removes
                // nothing, and delete still returns normally with the empty change committed.
                return "DELETE FROM `Ad` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ad value) {
                // The single placeholder takes getId(); no other field of the Ad is read, which is
                // why partly filled objects still delete the right row.
                stmt.bindLong(1, value.getId());
            }
        };
        // Full-row update adapter behind update. Its bind order must match the SET list plus the
        // trailing WHERE placeholder.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT rewrites every column, id included, of the row whose id equals
                // the object's id. Both the SET id and the WHERE id take getId(), so the key does
                // not change. If no row matches, nothing is written and no exception is raised. A
                // constraint conflict throws, and update's transaction then rolls back.
                return "UPDATE OR ABORT `Ad` SET `campaignId` = ?,`id` = ?,`adId` = ?,`adActionType` = ?,`actionData` = ?,`actionData1` = ?,`notificationImageUrl` = ?,`partialScreenImageUrl` = ?,`fullScreenImageUrl` = ?,`mediaType` = ?,`adStatus` = ?,`cacheStrategy` = ?,`videoCache` = ?,`appCache` = ?,`containsVideo` = ?,`videoURL` = ?,`notificationTitle` = ?,`notificationText` = ?,`notificationId` = ?,`appDownloadURL` = ?,`distributionNetwork` = ?,`createdDate` = ?,`partialScreenDownloaded` = ?,`fullScreenDownloaded` = ?,`nofificationDownloaded` = ?,`videoDownloaded` = ?,`appDownloaded` = ?,`rnImageDownloaded` = ?,`assetDownloadCount` = ?,`adScheduledEpoch` = ?,`notificationShown` = ?,`adType` = ?,`adExpiryEpoch` = ?,`showAdOnUnlock` = ?,`showNotification` = ?,`performActionOnNotification` = ?,`imageContentType` = ?,`preloadFlag` = ?,`slotNum` = ?,`totalSlots` = ?,`adBundleId` = ?,`richNotificationType` = ?,`richNotificationDescription` = ?,`richNotificationThemeName` = ?,`richNotificationLargeImageUrl` = ?,`richNotificationActionLabel` = ?,`vasObjectString` = ?,`additionalAdValuesLocal` = ? WHERE `id` = ?";
            }

            // Positions 1 to 48 mirror the insert binding field for field, then position 49
            // carries the id again for the WHERE clause. Any change to the insert binding has to
            // be copied here.
            @Override
            public void bind(SupportSQLiteStatement stmt, Ad value) {
                if (value.getCampaignId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCampaignId());
                }
                // Here id is bound as a plain value with no nullif, so an Ad with id 0 sets id to
                // 0 and only targets a stored row whose id is 0.
                stmt.bindLong(2, value.getId());
                if (value.getAdId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAdId());
                }
                stmt.bindLong(4, IUTypeConverters.adActionTypeToInt(value.getAdActionType()));
                if (value.getActionData() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getActionData());
                }
                if (value.getActionData1() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActionData1());
                }
                if (value.getNotificationImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNotificationImageUrl());
                }
                if (value.getPartialScreenImageUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPartialScreenImageUrl());
                }
                if (value.getFullScreenImageUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFullScreenImageUrl());
                }
                stmt.bindLong(10, IUTypeConverters.adMediaTypeToInt(value.getMediaType()));
                final String _tmp;
                _tmp = IUTypeConverters.adStatusToString(value.getAdStatus());
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = value.isVideoCache() ? 1 : 0;
                stmt.bindLong(13, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isAppCache() ? 1 : 0;
                stmt.bindLong(14, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isContainsVideo() ? 1 : 0;
                stmt.bindLong(15, _tmp_4);
                if (value.getVideoURL() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getVideoURL());
                }
                if (value.getNotificationTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getNotificationTitle());
                }
                if (value.getNotificationText() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getNotificationText());
                }
                stmt.bindLong(19, value.getNotificationId());
                if (value.getAppDownloadURL() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getAppDownloadURL());
                }
                final String _tmp_5;
                _tmp_5 = IUTypeConverters.DistributionNetworkToString(value.getDistributionNetwork());
                if (_tmp_5 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp_5);
                }
                stmt.bindLong(22, IUTypeConverters.DateToLong(value.getCreatedDate()));
                final int _tmp_6;
                _tmp_6 = value.isPartialScreenDownloaded() ? 1 : 0;
                stmt.bindLong(23, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isFullScreenDownloaded() ? 1 : 0;
                stmt.bindLong(24, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isNofificationDownloaded() ? 1 : 0;
                stmt.bindLong(25, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.isVideoDownloaded() ? 1 : 0;
                stmt.bindLong(26, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.isAppDownloaded() ? 1 : 0;
                stmt.bindLong(27, _tmp_10);
                final int _tmp_11;
                _tmp_11 = value.isRnImageDownloaded() ? 1 : 0;
                stmt.bindLong(28, _tmp_11);
                stmt.bindLong(29, value.getAssetDownloadCount());
                stmt.bindLong(30, value.getAdScheduledEpoch());
                stmt.bindLong(31, value.getNotificationShown());
                stmt.bindLong(32, IUTypeConverters.adTypeToInt(value.getAdType()));
                stmt.bindLong(33, value.getAdExpiryEpoch());
                final int _tmp_12;
                _tmp_12 = value.isShowAdOnUnlock() ? 1 : 0;
                stmt.bindLong(34, _tmp_12);
                final int _tmp_13;
                _tmp_13 = value.isShowNotification() ? 1 : 0;
                stmt.bindLong(35, _tmp_13);
                final int _tmp_14;
                _tmp_14 = value.isPerformActionOnNotification() ? 1 : 0;
                stmt.bindLong(36, _tmp_14);
                stmt.bindLong(37, IUTypeConverters.adImageTypeToInt(value.getImageContentType()));
                final int _tmp_15;
                _tmp_15 = value.isPreloadFlag() ? 1 : 0;
                stmt.bindLong(38, _tmp_15);
                stmt.bindLong(39, value.getSlotNum());
                stmt.bindLong(40, value.getTotalSlots());
                if (value.getAdBundleId() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getAdBundleId());
                }
                stmt.bindLong(42, IUTypeConverters.adNotificationTypeToInt(value.getRichNotificationType()));
                if (value.getRichNotificationDescription() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getRichNotificationDescription());
                }
                if (value.getRichNotificationThemeName() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getRichNotificationThemeName());
                }
                if (value.getRichNotificationLargeImageUrl() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getRichNotificationLargeImageUrl());
                }
                if (value.getRichNotificationActionLabel() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getRichNotificationActionLabel());
                }
                if (value.getVasObjectString() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getVasObjectString());
                }
                if (value.getAdditionalAdValuesLocal() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getAdditionalAdValuesLocal());
                }
                // Position 49 feeds WHERE id. Because position 2 binds the same getId() value, the
                // matched row keeps its key.
                stmt.bindLong(49, value.getId());
            }
        };
        // Statement behind clear. It carries no placeholders, so nothing is bound between acquire
        // and execute.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Lower-case `ad` reaches the same table as the quoted `Ad` used by the adapters,
                // because SQLite table names are case-insensitive. With no WHERE clause, every row
                // is removed.
                final String _query = "DELETE from ad";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE ad SET adStatus=? WHERE id=?";
                return _query;
            }
        };
        this.updateShownStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Two placeholders: the flag value first, then the row id. updateNotificationShown
                // binds them in that order.
                final String _query = "UPDATE ad SET notificationShown=? WHERE id=?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ad WHERE adExpiryEpoch <?";
                return _query;
            }
        };
        this.updateNotificationIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // notificationId goes first and id second, matching the bind order in
                // updateNotificationId.
                final String _query = "UPDATE ad SET notificationId=? WHERE id=?";
                return _query;
            }
        };
        this.updateStatusByBundleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes every row carrying the given bundle in one statement. The first
                // placeholder is the new status text and the second is the bundle id, which is the
                // reverse of updateStatusByBundleId's parameter order: id2 fills the first and id1
                // the second.
                final String _query = "Update ad SET adStatus=? WHERE adBundleId=?";
                return _query;
            }
        };
    }

    /**
     * Looks up one row by id and rebuilds an Ad from it, or returns null when no row has that id.
     * Only the first row is mapped, even if more than one matched.
     */
    @Override
    public Ad getById(long id) {
        // SELECT * returns every column. The mapping below finds each one by name, so column order
        // in the table does not matter, but a renamed or dropped column makes
        // getColumnIndexOrThrow throw before any row is read.
        final String _sql = "SELECT * FROM ad where id=?";
        // acquire takes a query object from Room's shared pool, sized for one argument. It goes
        // back through release in finally and must not be touched after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Room throws here if a suspending transaction is in progress that this thread is not part
        // of, instead of letting the blocking query run outside it.
        db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory, and null means no cancellation
        // signal, so the query runs to completion on the calling thread.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each column index is resolved once, before any row is read, and reused for every
            // field. getColumnIndexOrThrow fails fast on a schema mismatch instead of reading the
            // wrong column.
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            final Ad _result;
            // moveToFirst returns false on an empty result, and that is the only path to the null
            // return below.
            if (_cursor.moveToFirst()) {
                _result = new Ad();
                final String _tmpCampaignId;
                // The null check comes before getString, so a NULL column reaches the setter as
                // Java null. Every nullable text column below follows this shape.
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _result.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                // id is read with getLong without a null test, matching the primitive long the
                // insert binds.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _result.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                // adActionTypeFromInt turns the stored number back into the field's type. It must
                // invert adActionTypeToInt for a round trip to return the same value the Ad was
                // saved with.
                _result.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _result.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _result.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _result.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _result.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _result.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _result.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                // The adStatus text is null-checked first, then StringToAdStatus converts it, so a
                // NULL column hands null to the converter rather than a string.
                _result.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _result.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                // Any nonzero stored value reads as true. A 1 from the insert gives true, a 2
                // written by other SQL would also give true, and only 0 gives false.
                _tmpVideoCache = _tmp_4 != 0;
                _result.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _result.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _result.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _result.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _result.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _result.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                // notificationId is read as a plain int, so the value set by updateNotificationId
                // comes back here unchanged.
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _result.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _result.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _result.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                // createdDate returns to a date through longToDate, using the long DateToLong
                // wrote at position 22 of the insert.
                _result.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _result.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _result.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _result.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _result.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _result.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _result.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _result.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _result.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                // notificationShown keeps its raw int rather than becoming a boolean, so values
                // other than 0 and 1 written by updateNotificationShown survive a round trip.
                _result.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _result.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                // adExpiryEpoch is read with getLong here, so the full stored long is kept in the
                // Ad.
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _result.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _result.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _result.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _result.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _result.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _result.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _result.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _result.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _result.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _result.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _result.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _result.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _result.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _result.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _result.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _result.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
            } else {
                // A missing row yields null rather than an empty Ad, so callers must check the
                // result before using it.
                _result = null;
            }
            // The Ad holds plain values copied out of the cursor, so closing the cursor in finally
            // after this point does not affect what is returned.
            return _result;
        } finally {
            // Both steps run even when mapping throws, so neither the cursor nor the pooled query
            // is left open; the query goes back to the pool for other callers.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every ad whose stored status text equals adStatus and whose showNotification flag is
     * stored as 1. The SQL has no ORDER BY, so rows come in whatever order SQLite yields.
     */
    @Override
    public List<Ad> getNotificationAdsByStatus(String adStatus) {
        // The showNotification=1 filter matches rows inserted with isShowNotification() true,
        // since the insert writes true as exactly 1.
        final String _sql = "SELECT * FROM ad where adStatus=? AND showNotification=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null adStatus binds NULL, and adStatus=NULL is never true in SQL, so the result is an
        // empty list even if some rows store a NULL status.
        if (adStatus == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adStatus);
        }
        db.assertNotSuspendingTransaction();
        // The cursor is not copied, so rows are read straight from the live query while the loop
        // below runs.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once per call; the loop then reads each field
            // by index for every row without repeating the lookup.
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            // Capacity comes from getCount, so the list need not grow while the loop fills it. An
            // empty result gives an empty list, not null.
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each matching row exactly
            // once and stops when it returns false.
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                // Every item here has a status whose stored text equals the argument, but the Ad
                // receives whatever StringToAdStatus makes of that text.
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                // Every item returned by this method has showNotification true, because the query
                // only admits rows storing 1 and any nonzero value reads as true.
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                // Each row becomes a new Ad, so callers can change the returned objects without
                // affecting one another or the table until they call update.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Narrows getNotificationAdsByStatus further to rows whose notificationShown equals
     * noticationDisplayed exactly. For example, after updateNotificationShown(1, 7), passing 1
     * here includes the ad with id 7, provided its status matches and its showNotification is
     * stored as 1.
     */
    @Override
    public List<Ad> getNotificationAdsByStatusAndShown(String adStatus, int noticationDisplayed) {
        final String _sql = "SELECT * FROM ad where adStatus=? AND notificationShown=? AND showNotification=1";
        // Two arguments are bound, so the pooled query is acquired with room for both slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // As in the other status lookups, a null adStatus binds NULL and matches no row.
        if (adStatus == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adStatus);
        }
        // Positions follow the SQL order: status first, then the shown value. noticationDisplayed
        // is an int and needs no null branch.
        _argIndex = 2;
        _statement.bindLong(_argIndex, noticationDisplayed);
        db.assertNotSuspendingTransaction();
        // DBUtil.query runs the statement on db and returns a cursor that must be closed, which
        // the finally below does.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                // In this result, notificationShown equals the noticationDisplayed argument on
                // every item, since the query filtered on that exact number.
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            // Returns the list even when it is empty; an empty list means no row matched all three
            // conditions.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The first argument, adStatus, fills the actionData1 placeholder, and the second,
     * adActionType, fills the adStatus placeholder, following the order of ? marks in the SQL.
     */
    @Override
    public List<Ad> getByActionData1AndStatus(String adStatus, String adActionType) {
        final String _sql = "SELECT * FROM ad where actionData1=? AND adStatus=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null here binds NULL against actionData1, which no row can equal, so the result is
        // empty.
        if (adStatus == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adStatus);
        }
        _argIndex = 2;
        // A null second argument binds NULL against the adStatus column, which likewise matches
        // nothing.
        if (adActionType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adActionType);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            // Sized to the match count; the loop below adds one Ad per row in cursor order.
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                // Every returned item carries an actionData1 equal to the first argument, since
                // that column is the first filter.
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row in one statement inside a transaction. The affected count from
     * executeUpdateDelete is dropped, so callers cannot tell how many ads were removed.
     */
    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        // acquire happens before the transaction and release after endTransaction, in finally, so
        // the shared statement is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the delete back, leaving the table unchanged.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Writes the raw flag into notificationShown for the row with this id. For example,
     * updateNotificationShown(1, 7) sets notificationShown to 1 on row 7. An id with no row
     * changes nothing and raises no error.
     */
    @Override
    public void updateNotificationShown(int notificationFlag, long id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateShownStatement.acquire();
        int _argIndex = 1;
        // Positions follow the SQL: the flag fills the SET placeholder and the id fills the WHERE
        // placeholder.
        _stmt.bindLong(_argIndex, notificationFlag);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
            // The changed-row count is not returned, so a missing id cannot be told apart from a
            // successful update.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateShownStatement.release(_stmt);
        }
    }

    /**
     * Runs the full-row UPDATE through updateAdapter for one Ad. The row count that handle returns
     * is discarded, and the change commits only if handle returns without throwing.
     */
    @Override
    public void update(Ad ad) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle acquires the adapter's shared statement, binds all 49 positions from the Ad,
            // executes it and releases it.
            updateAdapter.handle(ad);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts each Ad in argument order inside one transaction and returns one row id per Ad, in
     * the same order. An empty call returns an empty array after committing an empty transaction.
     */
    @Override
    public long[] insertAll(Ad... ad) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // insertAndReturnIdsArray runs the INSERT once per Ad. If any insert throws under OR
            // ABORT, the exception skips setTransactionSuccessful, and endTransaction undoes the
            // rows already inserted by this call.
            long[] _result = insertAdapter.insertAndReturnIdsArray(ad);
            db.setTransactionSuccessful();
            // The array is returned from inside try; the finally still runs endTransaction, which
            // commits because setTransactionSuccessful was reached first.
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads adExpiryEpoch for one id. It returns 0 when no row matches, so a stored 0 and a
     * missing row look the same to the caller.
     */
    @Override
    public int getExpiryTime(long id) {
        // Selects only the one column, so column 0 of the cursor is that value and no name lookup
        // is needed.
        final String _sql = "SELECT adExpiryEpoch FROM ad WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Only the first matching row is read, via getInt on column 0.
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

    /**
     * Loads every stored ad into memory at once. An empty table gives an empty list.
     */
    @Override
    public List<Ad> getAll() {
        final String _sql = "SELECT * FROM ad";
        // Zero bind arguments; the pooled query is acquired without argument slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            // The list is sized to the whole table, since the query has no filter.
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            // Returned in whatever order SQLite scanned the table, since the SQL has no ORDER BY.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns campaignId for each row in the bundle: one entry per row, duplicates kept, and a
     * null entry for a row whose campaignId is NULL. Order is unspecified.
     */
    @Override
    public List<String> getCampaignIdsByBundleId(String bundleId) {
        final String _sql = "SELECT campaignId FROM ad where adBundleId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null bundleId binds NULL, which adBundleId=? never matches, so the list comes back
        // empty.
        if (bundleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bundleId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Only campaignId is selected, so column 0 is read directly, and a NULL becomes a
                // null list entry rather than being skipped.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns ads whose actionData equals id1 and whose stored adStatus text equals id2; id1 fills
     * the first placeholder and id2 the second.
     */
    @Override
    public List<Ad> getByActionDataAndStatus(String id1, String id2) {
        final String _sql = "SELECT * FROM ad where actionData=? AND adStatus=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id1 binds NULL against actionData, and the result is empty.
        if (id1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id1);
        }
        _argIndex = 2;
        // A null id2 binds NULL against adStatus, which also matches no row.
        if (id2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id2);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                // Every returned item has actionData equal to id1, since that column is the first
                // filter.
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            // Returns the filled list; no match gives an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets notificationId on the row with this id; an id with no row changes nothing, and the
     * count is not returned.
     */
    @Override
    public void updateNotificationId(int notificationId, long id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateNotificationIdStatement.acquire();
        int _argIndex = 1;
        // notificationId fills the SET placeholder and id the WHERE placeholder, in the order the
        // SQL expects.
        _stmt.bindLong(_argIndex, notificationId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateNotificationIdStatement.release(_stmt);
        }
    }

    /**
     * Removes the row whose id equals ad's id, inside a transaction. Only getId() is read, and a
     * missing row is not an error.
     */
    @Override
    public void delete(Ad ad) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle binds the id, runs the DELETE and returns a count that is ignored here.
            deleteAdapter.handle(ad);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets adStatus to id2 on every row whose adBundleId equals id1, then returns the number of
     * rows changed. For example, if three rows share bundle b, updateStatusByBundleId("b", s)
     * returns 3; with no such rows it returns 0.
     */
    @Override
    public int updateStatusByBundleId(String id1, String id2) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateStatusByBundleStatement.acquire();
        int _argIndex = 1;
        // id2 is the new status text. A null id2 binds NULL, so the matched rows store a NULL
        // status, which StringToAdStatus later receives as null.
        if (id2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id2);
        }
        _argIndex = 2;
        // id1 goes straight to bindString with no null branch, so callers must pass a non-null
        // bundle id.
        _stmt.bindString(_argIndex, id1);
        db.beginTransaction();
        try {
            // The count is taken before commit, and it is returned only if
            // setTransactionSuccessful and endTransaction complete without throwing.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            updateStatusByBundleStatement.release(_stmt);
        }
    }

    /**
     * Returns additionalAdValuesLocal for one id. Null comes back both when no row matches and
     * when the column holds NULL, so the two cases look alike.
     */
    @Override
    public String getAdditionalAdValuesLocal(long Id) {
        final String _sql = "SELECT additionalAdValuesLocal FROM ad WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, Id);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                // The isNull test keeps a stored NULL as null rather than passing it through
                // getString.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns actionData for the first row whose adId equals the argument; the parameter named
     * bundleId is matched against the adId column. If several rows share that adId, only the first
     * one the cursor yields is used.
     */
    @Override
    public String getActionDataByAdId(String bundleId) {
        final String _sql = "SELECT actionData FROM ad WHERE adId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, which adId=? never matches, so the method returns null.
        if (bundleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bundleId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                // No matching row also yields null, the same as a matching row whose actionData is
                // NULL.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every ad whose preloadFlag is stored as 1, meaning those saved with isPreloadFlag()
     * true.
     */
    @Override
    public List<Ad> getPreloadAds() {
        final String _sql = "SELECT * FROM ad where preloadFlag=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                // preloadFlag reads true on every item here, because the query only admits rows
                // storing 1.
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            // An empty list means no stored ad has the preload flag set.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns how many rows have notificationShown equal to 1 and pass the adType filter in the
     * query. count(*) always yields exactly one row, so the 0 branch below only covers an empty
     * cursor.
     */
    @Override
    public int countShownNotifications() {
        final String _sql = "SELECT count(*) FROM ad where notificationShown=\"1\" AND adType != \"GEOFENCE\"";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 holds the count; it is read as an int.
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

    /**
     * Returns every ad whose stored status text equals adStatus, with no other filter.
     */
    @Override
    public List<Ad> getByStatus(String adStatus) {
        final String _sql = "SELECT * FROM ad where adStatus=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null adStatus binds NULL, and adStatus=NULL is never true, so rows with a NULL status
        // cannot be fetched through this method.
        if (adStatus == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adStatus);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
            final int _cursorIndexOfAdActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "adActionType");
            final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData");
            final int _cursorIndexOfActionData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "actionData1");
            final int _cursorIndexOfNotificationImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationImageUrl");
            final int _cursorIndexOfPartialScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenImageUrl");
            final int _cursorIndexOfFullScreenImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenImageUrl");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
            final int _cursorIndexOfAdStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "adStatus");
            final int _cursorIndexOfCacheStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheStrategy");
            final int _cursorIndexOfVideoCache = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCache");
            final int _cursorIndexOfAppCache = CursorUtil.getColumnIndexOrThrow(_cursor, "appCache");
            final int _cursorIndexOfContainsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "containsVideo");
            final int _cursorIndexOfVideoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "videoURL");
            final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
            final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationText");
            final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfDistributionNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "distributionNetwork");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfPartialScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "partialScreenDownloaded");
            final int _cursorIndexOfFullScreenDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreenDownloaded");
            final int _cursorIndexOfNofificationDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "nofificationDownloaded");
            final int _cursorIndexOfVideoDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDownloaded");
            final int _cursorIndexOfAppDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloaded");
            final int _cursorIndexOfRnImageDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "rnImageDownloaded");
            final int _cursorIndexOfAssetDownloadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDownloadCount");
            final int _cursorIndexOfAdScheduledEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adScheduledEpoch");
            final int _cursorIndexOfNotificationShown = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationShown");
            final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
            final int _cursorIndexOfAdExpiryEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "adExpiryEpoch");
            final int _cursorIndexOfShowAdOnUnlock = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdOnUnlock");
            final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
            final int _cursorIndexOfPerformActionOnNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "performActionOnNotification");
            final int _cursorIndexOfImageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageContentType");
            final int _cursorIndexOfPreloadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "preloadFlag");
            final int _cursorIndexOfSlotNum = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNum");
            final int _cursorIndexOfTotalSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSlots");
            final int _cursorIndexOfAdBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "adBundleId");
            final int _cursorIndexOfRichNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationType");
            final int _cursorIndexOfRichNotificationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationDescription");
            final int _cursorIndexOfRichNotificationThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationThemeName");
            final int _cursorIndexOfRichNotificationLargeImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationLargeImageUrl");
            final int _cursorIndexOfRichNotificationActionLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "richNotificationActionLabel");
            final int _cursorIndexOfVasObjectString = CursorUtil.getColumnIndexOrThrow(_cursor, "vasObjectString");
            final int _cursorIndexOfAdditionalAdValuesLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalAdValuesLocal");
            final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Ad _item;
                _item = new Ad();
                final String _tmpCampaignId;
                if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                    _tmpCampaignId = null;
                } else {
                    _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                }
                _item.setCampaignId(_tmpCampaignId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAdId;
                if (_cursor.isNull(_cursorIndexOfAdId)) {
                    _tmpAdId = null;
                } else {
                    _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                }
                _item.setAdId(_tmpAdId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAdActionType);
                _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_tmp));
                final String _tmpActionData;
                if (_cursor.isNull(_cursorIndexOfActionData)) {
                    _tmpActionData = null;
                } else {
                    _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
                }
                _item.setActionData(_tmpActionData);
                final String _tmpActionData1;
                if (_cursor.isNull(_cursorIndexOfActionData1)) {
                    _tmpActionData1 = null;
                } else {
                    _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
                }
                _item.setActionData1(_tmpActionData1);
                final String _tmpNotificationImageUrl;
                if (_cursor.isNull(_cursorIndexOfNotificationImageUrl)) {
                    _tmpNotificationImageUrl = null;
                } else {
                    _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
                }
                _item.setNotificationImageUrl(_tmpNotificationImageUrl);
                final String _tmpPartialScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfPartialScreenImageUrl)) {
                    _tmpPartialScreenImageUrl = null;
                } else {
                    _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
                }
                _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
                final String _tmpFullScreenImageUrl;
                if (_cursor.isNull(_cursorIndexOfFullScreenImageUrl)) {
                    _tmpFullScreenImageUrl = null;
                } else {
                    _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
                }
                _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfAdStatus)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfAdStatus);
                }
                // Every item has a status whose stored text equals the argument; the Ad receives
                // StringToAdStatus's conversion of that text.
                _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCacheStrategy)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCacheStrategy);
                }
                _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_3));
                final boolean _tmpVideoCache;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVideoCache);
                _tmpVideoCache = _tmp_4 != 0;
                _item.setVideoCache(_tmpVideoCache);
                final boolean _tmpAppCache;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfAppCache);
                _tmpAppCache = _tmp_5 != 0;
                _item.setAppCache(_tmpAppCache);
                final boolean _tmpContainsVideo;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfContainsVideo);
                _tmpContainsVideo = _tmp_6 != 0;
                _item.setContainsVideo(_tmpContainsVideo);
                final String _tmpVideoURL;
                if (_cursor.isNull(_cursorIndexOfVideoURL)) {
                    _tmpVideoURL = null;
                } else {
                    _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
                }
                _item.setVideoURL(_tmpVideoURL);
                final String _tmpNotificationTitle;
                if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
                    _tmpNotificationTitle = null;
                } else {
                    _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
                }
                _item.setNotificationTitle(_tmpNotificationTitle);
                final String _tmpNotificationText;
                if (_cursor.isNull(_cursorIndexOfNotificationText)) {
                    _tmpNotificationText = null;
                } else {
                    _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
                }
                _item.setNotificationText(_tmpNotificationText);
                final int _tmpNotificationId;
                _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
                _item.setNotificationId(_tmpNotificationId);
                final String _tmpAppDownloadURL;
                if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
                    _tmpAppDownloadURL = null;
                } else {
                    _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
                }
                _item.setAppDownloadURL(_tmpAppDownloadURL);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfDistributionNetwork)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfDistributionNetwork);
                }
                _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_7));
                final long _tmp_8;
                _tmp_8 = _cursor.getLong(_cursorIndexOfCreatedDate);
                _item.setCreatedDate(IUTypeConverters.longToDate(_tmp_8));
                final boolean _tmpPartialScreenDownloaded;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded);
                _tmpPartialScreenDownloaded = _tmp_9 != 0;
                _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
                final boolean _tmpFullScreenDownloaded;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFullScreenDownloaded);
                _tmpFullScreenDownloaded = _tmp_10 != 0;
                _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
                final boolean _tmpNofificationDownloaded;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfNofificationDownloaded);
                _tmpNofificationDownloaded = _tmp_11 != 0;
                _item.setNofificationDownloaded(_tmpNofificationDownloaded);
                final boolean _tmpVideoDownloaded;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfVideoDownloaded);
                _tmpVideoDownloaded = _tmp_12 != 0;
                _item.setVideoDownloaded(_tmpVideoDownloaded);
                final boolean _tmpAppDownloaded;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfAppDownloaded);
                _tmpAppDownloaded = _tmp_13 != 0;
                _item.setAppDownloaded(_tmpAppDownloaded);
                final boolean _tmpRnImageDownloaded;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfRnImageDownloaded);
                _tmpRnImageDownloaded = _tmp_14 != 0;
                _item.setRnImageDownloaded(_tmpRnImageDownloaded);
                final int _tmpAssetDownloadCount;
                _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
                _item.setAssetDownloadCount(_tmpAssetDownloadCount);
                final long _tmpAdScheduledEpoch;
                _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
                _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
                final int _tmpNotificationShown;
                _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
                _item.setNotificationShown(_tmpNotificationShown);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfAdType);
                _item.setAdType(IUTypeConverters.adTypeFromInt(_tmp_15));
                final long _tmpAdExpiryEpoch;
                _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
                _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
                final boolean _tmpShowAdOnUnlock;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfShowAdOnUnlock);
                _tmpShowAdOnUnlock = _tmp_16 != 0;
                _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
                final boolean _tmpShowNotification;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfShowNotification);
                _tmpShowNotification = _tmp_17 != 0;
                _item.setShowNotification(_tmpShowNotification);
                final boolean _tmpPerformActionOnNotification;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPerformActionOnNotification);
                _tmpPerformActionOnNotification = _tmp_18 != 0;
                _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfImageContentType);
                _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_tmp_19));
                final boolean _tmpPreloadFlag;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfPreloadFlag);
                _tmpPreloadFlag = _tmp_20 != 0;
                _item.setPreloadFlag(_tmpPreloadFlag);
                final int _tmpSlotNum;
                _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
                _item.setSlotNum(_tmpSlotNum);
                final int _tmpTotalSlots;
                _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
                _item.setTotalSlots(_tmpTotalSlots);
                final String _tmpAdBundleId;
                if (_cursor.isNull(_cursorIndexOfAdBundleId)) {
                    _tmpAdBundleId = null;
                } else {
                    _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
                }
                _item.setAdBundleId(_tmpAdBundleId);
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfRichNotificationType);
                _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_tmp_21));
                final String _tmpRichNotificationDescription;
                if (_cursor.isNull(_cursorIndexOfRichNotificationDescription)) {
                    _tmpRichNotificationDescription = null;
                } else {
                    _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
                }
                _item.setRichNotificationDescription(_tmpRichNotificationDescription);
                final String _tmpRichNotificationThemeName;
                if (_cursor.isNull(_cursorIndexOfRichNotificationThemeName)) {
                    _tmpRichNotificationThemeName = null;
                } else {
                    _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
                }
                _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
                final String _tmpRichNotificationLargeImageUrl;
                if (_cursor.isNull(_cursorIndexOfRichNotificationLargeImageUrl)) {
                    _tmpRichNotificationLargeImageUrl = null;
                } else {
                    _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
                }
                _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
                final String _tmpRichNotificationActionLabel;
                if (_cursor.isNull(_cursorIndexOfRichNotificationActionLabel)) {
                    _tmpRichNotificationActionLabel = null;
                } else {
                    _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
                }
                _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
                final String _tmpVasObjectString;
                if (_cursor.isNull(_cursorIndexOfVasObjectString)) {
                    _tmpVasObjectString = null;
                } else {
                    _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
                }
                _item.setVasObjectString(_tmpVasObjectString);
                final String _tmpAdditionalAdValuesLocal;
                if (_cursor.isNull(_cursorIndexOfAdditionalAdValuesLocal)) {
                    _tmpAdditionalAdValuesLocal = null;
                } else {
                    _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
                }
                _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
                _result.add(_item);
            }
            // Empty when no row has that status; never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns adId for each row in the bundle, with duplicates kept and a NULL adId giving a null
     * entry; order is unspecified.
     */
    @Override
    public List<String> getAdIdsByBundleId(String bundleId) {
        final String _sql = "SELECT adId FROM ad where adBundleId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null bundleId binds NULL, and the list comes back empty.
        if (bundleId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bundleId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Only adId is selected, so column 0 is read directly and a NULL is kept as a null
                // entry.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
