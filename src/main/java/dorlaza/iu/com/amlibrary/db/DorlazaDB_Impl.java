/*
 * Defines the on-device SQLite schema for nine tables of ad, download, analytics, geofence,
 * address, event-tracking, survey and question data, and provides the Room database object that
 * opens, creates, validates and clears them and hands out their data-access objects.
 * createOpenHelper wires a RoomOpenHelper delegate whose createAllTables, dropAllTables and
 * onValidateSchema must all describe the same tables, columns and indices. RoomOpenHelper calls
 * these methods while the SQLite file is created, upgraded or opened. The invalidation tracker and
 * clearAllTables name the same nine tables, so adding or removing a table means editing each of
 * those lists together. Each DAO getter builds its implementation on first use and caches it in a
 * volatile field shared by every caller of this database instance.
 */
package dorlaza.iu.com.amlibrary.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.iu.com.dao.AdAnalyticsDao;
import lib.iu.com.dao.AdAnalyticsDaoImpl;
import lib.iu.com.dao.AdDao;
import lib.iu.com.dao.AdDaoImpl;
import lib.iu.com.dao.AddressInfoDao;
import lib.iu.com.dao.AddressInfoDaoImpl;
import lib.iu.com.dao.DownloadInfoDao;
import lib.iu.com.dao.DownloadInfoDaoImpl;
import lib.iu.com.dao.EventTrackerDao;
import lib.iu.com.dao.EventTrackerDaoImpl;
import lib.iu.com.dao.GeoFenceDao;
import lib.iu.com.dao.GeoFenceBasicDaoImpl;
import lib.iu.com.dao.GeoFenceLocationDao;
import lib.iu.com.dao.GeoFenceLocationDaoImpl;
import lib.iu.com.dao.QuestionDao;
import lib.iu.com.dao.QuestionDaoImpl;
import lib.iu.com.dao.SurveyDao;
import lib.iu.com.dao.SurveyDaoImpl;

/**
 * Concrete database behind DorlazaDB. RoomDatabase calls createOpenHelper and
 * createInvalidationTracker while it initialises, and the DAO getters afterwards. The delegate's
 * callbacks reach the inherited mCallbacks and mDatabase, so this class only works once
 * RoomDatabase has set up that state.
 */
public final class DorlazaDB_Impl extends DorlazaDB {
  /**
   * Each of these fields caches one DAO built lazily by its getter below and stays null until the
   * first call. They are volatile so that a thread reading one outside the lock sees either null
   * or a fully constructed object, never a half-built one.
   */
  public volatile AdDao _adDao;

  public volatile DownloadInfoDao _downloadInfoDao;

  public volatile AdAnalyticsDao _adAnalyticsDao;

  /**
   * Filled only by geoFenceDao(), which stores a GeoFenceBasicDaoImpl here.
   */
  public volatile GeoFenceDao _geoFenceBasicDao;

  public volatile GeoFenceLocationDao _geoFenceLocationDao;

  public volatile AddressInfoDao _addressInfoDao;

  public volatile EventTrackerDao _eventTrackerDao;

  public volatile SurveyDao _surveyDao;

  /**
   * Filled only by questionDataDao(), which stores a QuestionDaoImpl here.
   */
  public volatile QuestionDao _questionDataDao;

  /**
   * Builds the SupportSQLiteOpenHelper that opens the database file. Creation, upgrade, schema
   * checks and opening are all routed through the RoomOpenHelper callback assembled here.
   */
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Schema version 21 goes to RoomOpenHelper. The first string after the delegate is the
    // identity hash that createAllTables writes into room_master_table, and the second is a legacy
    // hash that is also accepted when an existing file is opened. If the stored hash matches
    // neither, RoomOpenHelper refuses to open the database, so these strings and the table
    // definitions below must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
      // Runs for a brand-new file, and again after dropAllTables during a destructive rebuild.
      // Every statement uses IF NOT EXISTS, so running it against tables that already exist leaves
      // them untouched.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column order, types and NOT NULL markers here must agree column for column with the
        // Ad block in onValidateSchema. For example, adId is TEXT NOT NULL here and notNull is
        // true there. AUTOINCREMENT on id makes SQLite track the highest id in sqlite_sequence, so
        // ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Ad` (`campaignId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` TEXT NOT NULL, `adActionType` INTEGER, `actionData` TEXT, `actionData1` TEXT, `notificationImageUrl` TEXT, `partialScreenImageUrl` TEXT, `fullScreenImageUrl` TEXT, `mediaType` INTEGER, `adStatus` TEXT, `cacheStrategy` TEXT, `videoCache` INTEGER NOT NULL, `appCache` INTEGER NOT NULL, `containsVideo` INTEGER NOT NULL, `videoURL` TEXT, `notificationTitle` TEXT, `notificationText` TEXT, `notificationId` INTEGER NOT NULL, `appDownloadURL` TEXT, `distributionNetwork` TEXT, `createdDate` INTEGER, `partialScreenDownloaded` INTEGER NOT NULL, `fullScreenDownloaded` INTEGER NOT NULL, `nofificationDownloaded` INTEGER NOT NULL, `videoDownloaded` INTEGER NOT NULL, `appDownloaded` INTEGER NOT NULL, `rnImageDownloaded` INTEGER NOT NULL, `assetDownloadCount` INTEGER NOT NULL, `adScheduledEpoch` INTEGER NOT NULL, `notificationShown` INTEGER NOT NULL, `adType` INTEGER, `adExpiryEpoch` INTEGER NOT NULL, `showAdOnUnlock` INTEGER NOT NULL, `showNotification` INTEGER NOT NULL, `performActionOnNotification` INTEGER NOT NULL, `imageContentType` INTEGER, `preloadFlag` INTEGER NOT NULL, `slotNum` INTEGER NOT NULL, `totalSlots` INTEGER NOT NULL, `adBundleId` TEXT, `richNotificationType` INTEGER, `richNotificationDescription` TEXT, `richNotificationThemeName` TEXT, `richNotificationLargeImageUrl` TEXT, `richNotificationActionLabel` TEXT, `vasObjectString` TEXT, `additionalAdValuesLocal` TEXT)");
        // Both Ad indices are non-unique, so duplicate adId or adStatus values are allowed.
        // onValidateSchema expects exactly these index names.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Ad_adId` ON `Ad` (`adId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Ad_adStatus` ON `Ad` (`adStatus`)");
        // DownloadInfo declares adId as a nullable INTEGER, while Ad stores adId as TEXT. The two
        // columns are matched by name only, and no constraint links their values.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`downloadId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER, `downloadUrl` TEXT, `filename` TEXT, `referenceId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `networkType` TEXT, `bytesRead` INTEGER NOT NULL, `lengthOfFile` INTEGER NOT NULL, `fileType` TEXT, `cacheStrategy` TEXT, `campaignAdId` TEXT, `attempts` INTEGER NOT NULL)");
        // AdAnalytics carries two non-unique indices, on adId and status. videoPercentage is the
        // one REAL column, and the remaining flags and times are INTEGER NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AdAnalytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aid` INTEGER NOT NULL, `adId` TEXT, `campaignId` TEXT, `displayed` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL, `videoWatched` INTEGER NOT NULL, `appInstalled` INTEGER NOT NULL, `videoPercentage` REAL NOT NULL, `apkDownloadErrorOccurred` INTEGER NOT NULL, `apkDownloadErrorReason` TEXT, `adErrorOccurred` INTEGER NOT NULL, `adErrorReason` TEXT, `actionComplete` INTEGER NOT NULL, `displayTimeEpoch` INTEGER NOT NULL, `adDeliveryTimeEpoch` INTEGER NOT NULL, `closeMethod` TEXT, `dragged` INTEGER NOT NULL, `settingsPressed` INTEGER NOT NULL, `optoutRequested` INTEGER NOT NULL, `notificationAction` INTEGER NOT NULL, `geofenceTag` TEXT, `geofenceExited` INTEGER NOT NULL, `actionTime` INTEGER NOT NULL, `adDownloaded` INTEGER NOT NULL, `adContentDownloaded` INTEGER NOT NULL, `adNotificationShown` INTEGER NOT NULL, `adContainerShown` INTEGER NOT NULL, `adIntermediate` INTEGER NOT NULL, `toBeSynced` INTEGER NOT NULL, `updateTimeStamp` INTEGER NOT NULL, `adContentError` INTEGER NOT NULL, `additionalAnalytics` TEXT, `status` TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_AdAnalytics_adId` ON `AdAnalytics` (`adId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_AdAnalytics_status` ON `AdAnalytics` (`status`)");
        // GeoFenceBasic and GeoFenceLocation keep adId and geoFenceId as plain INTEGER columns
        // with no FOREIGN KEY clause. SQLite therefore enforces no link between these rows and Ad,
        // and deleting an ad removes nothing here by itself.
        db.execSQL("CREATE TABLE IF NOT EXISTS `GeoFenceBasic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `multiDisplay` INTEGER NOT NULL, `radius` INTEGER NOT NULL, `adId` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `GeoFenceLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `geoFenceId` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `geoFenceTag` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `notificationShown` INTEGER NOT NULL)");
        // AddressInfo stores latitude and longitude as REAL NOT NULL, next to nullable text fields
        // for the address parts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AddressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `countryName` TEXT, `countryCode` TEXT, `postalCode` TEXT, `locality` TEXT, `mainArea` TEXT, `subLocality` TEXT, `featureName` TEXT, `sampleCollectionTime` INTEGER NOT NULL, `serverAdId` TEXT)");
        // EventTracker's key column is named localEventId rather than id. onValidateSchema and any
        // DAO queries must use that name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventTracker` (`localEventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adLocalId` INTEGER NOT NULL, `adId` TEXT, `campaignId` TEXT, `eventName` TEXT, `eventTrackURL` TEXT, `eventTriggered` INTEGER NOT NULL, `tracked` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `errorReason` TEXT, `toBeSynced` INTEGER NOT NULL, `lastAttempt` INTEGER NOT NULL)");
        // Survey and QuestionData use an autoincrement localId as their key. Their TEXT id column
        // is nullable and not unique, so several rows may share an id or have none.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Survey` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER NOT NULL, `id` TEXT, `title` TEXT, `description` TEXT, `bgImageUrl` TEXT, `startTime` INTEGER NOT NULL, `submissionTime` INTEGER NOT NULL, `surveyPageState` TEXT, `additionalDetails` TEXT, `rewardsDetails` TEXT, `closeMethod` TEXT, `startCTA` TEXT, `termsAndConditions` TEXT)");
        // QuestionData stores answerOptionsListStr and selectedAnswers as single TEXT columns. Any
        // list structure inside them is handled outside the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QuestionData` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER NOT NULL, `id` TEXT, `question` TEXT, `answerType` TEXT, `answerSubType` TEXT, `unit` TEXT, `answerOptionsListStr` TEXT, `selectedAnswers` TEXT)");
        // Room's bookkeeping table is created after the entity tables. On later opens
        // RoomOpenHelper reads the hash stored here to decide whether the file matches this
        // schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed key 42 keeps a single row, so a rebuild overwrites the
        // old hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '407c52c9e5aa7dda1bae136ac4c7002a')");
      }

      // Called by RoomOpenHelper when the file's version differs, no migration path covers the
      // gap, and destructive fallback is allowed; createAllTables runs next. Every row in all nine
      // tables is lost. room_master_table is not dropped here, because the INSERT OR REPLACE in
      // createAllTables overwrites its hash.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The drop list must name the same nine tables as createAllTables. A table left out here
        // would survive a destructive rebuild with its old columns and then fail validation.
        db.execSQL("DROP TABLE IF EXISTS `Ad`");
        db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
        db.execSQL("DROP TABLE IF EXISTS `AdAnalytics`");
        db.execSQL("DROP TABLE IF EXISTS `GeoFenceBasic`");
        db.execSQL("DROP TABLE IF EXISTS `GeoFenceLocation`");
        db.execSQL("DROP TABLE IF EXISTS `AddressInfo`");
        db.execSQL("DROP TABLE IF EXISTS `EventTracker`");
        db.execSQL("DROP TABLE IF EXISTS `Survey`");
        db.execSQL("DROP TABLE IF EXISTS `QuestionData`");
        // Callbacks are told about the destructive migration only after every table is gone, so a
        // callback that inspects the database sees the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the file was just created, after createAllTables has built the tables. It
      // then forwards the event to each callback registered on the database builder, in
      // registration order.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, once the identity hash has been checked.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before anything else so that code reached from the tracker setup or
        // from the callbacks below already finds the open database on this instance.
        mDatabase = db;
        // Prepares the invalidation tracker on this connection, so changes to the tables listed in
        // createInvalidationTracker are observed from the first open onward.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations run, Room's full-text-search sync triggers are removed so they do not
      // interfere with table changes. No FTS table is declared in this schema.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs restoring after a migration, because this schema declares no FTS tables and
      // no views.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Called after createAllTables and after migrations. Each table's expected shape is built
      // from the entity definition, its live shape is read from SQLite, and the two are compared
      // in a fixed order. The first mismatch returns a failed result, which Room reports as an
      // error instead of opening the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The initial capacity of 48 equals the number of Ad columns put below. It is only a
        // sizing hint and does not limit the map.
        final HashMap<String, TableInfo.Column> _columnsAd = new HashMap<String, TableInfo.Column>(48);
        // The Column arguments are the name, the declared SQL type, notNull, the position in the
        // primary key (0 means not part of it), the expected default value (null means none), and
        // where the definition came from. Here campaignId is a nullable TEXT column outside the
        // key.
        _columnsAd.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary key position 1 makes id the first and only key column, matching "INTEGER PRIMARY
        // KEY" in createAllTables. notNull is true because the CREATE statement says NOT NULL.
        _columnsAd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // adId is the only TEXT column in Ad marked notNull, matching "adId TEXT NOT NULL" in the
        // CREATE statement. Changing either side alone makes validation fail.
        _columnsAd.put("adId", new TableInfo.Column("adId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adActionType", new TableInfo.Column("adActionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("actionData", new TableInfo.Column("actionData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("actionData1", new TableInfo.Column("actionData1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationImageUrl", new TableInfo.Column("notificationImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("partialScreenImageUrl", new TableInfo.Column("partialScreenImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("fullScreenImageUrl", new TableInfo.Column("fullScreenImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adStatus", new TableInfo.Column("adStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("cacheStrategy", new TableInfo.Column("cacheStrategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("videoCache", new TableInfo.Column("videoCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appCache", new TableInfo.Column("appCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("containsVideo", new TableInfo.Column("containsVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("videoURL", new TableInfo.Column("videoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationText", new TableInfo.Column("notificationText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appDownloadURL", new TableInfo.Column("appDownloadURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("distributionNetwork", new TableInfo.Column("distributionNetwork", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("partialScreenDownloaded", new TableInfo.Column("partialScreenDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("fullScreenDownloaded", new TableInfo.Column("fullScreenDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name here must stay spelled exactly as in createAllTables,
        // "nofificationDownloaded", because columns are matched by name.
        _columnsAd.put("nofificationDownloaded", new TableInfo.Column("nofificationDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("videoDownloaded", new TableInfo.Column("videoDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appDownloaded", new TableInfo.Column("appDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("rnImageDownloaded", new TableInfo.Column("rnImageDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("assetDownloadCount", new TableInfo.Column("assetDownloadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adScheduledEpoch", new TableInfo.Column("adScheduledEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationShown", new TableInfo.Column("notificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adType", new TableInfo.Column("adType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adExpiryEpoch", new TableInfo.Column("adExpiryEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("showAdOnUnlock", new TableInfo.Column("showAdOnUnlock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("showNotification", new TableInfo.Column("showNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("performActionOnNotification", new TableInfo.Column("performActionOnNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("imageContentType", new TableInfo.Column("imageContentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("preloadFlag", new TableInfo.Column("preloadFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("slotNum", new TableInfo.Column("slotNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("totalSlots", new TableInfo.Column("totalSlots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adBundleId", new TableInfo.Column("adBundleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationType", new TableInfo.Column("richNotificationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationDescription", new TableInfo.Column("richNotificationDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationThemeName", new TableInfo.Column("richNotificationThemeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationLargeImageUrl", new TableInfo.Column("richNotificationLargeImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationActionLabel", new TableInfo.Column("richNotificationActionLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("vasObjectString", new TableInfo.Column("vasObjectString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("additionalAdValuesLocal", new TableInfo.Column("additionalAdValuesLocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the live Ad table must have no foreign keys either. Adding a FOREIGN
        // KEY in the SQL without adding it here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAd = new HashSet<TableInfo.ForeignKey>(0);
        // Two entries are expected, matching the two CREATE INDEX statements for Ad.
        final HashSet<TableInfo.Index> _indicesAd = new HashSet<TableInfo.Index>(2);
        // The Index arguments are the name, unique=false, the indexed columns and their sort
        // orders. ASC is expected because the CREATE INDEX statement gives no order and SQLite
        // defaults to ascending.
        _indicesAd.add(new TableInfo.Index("index_Ad_adId", false, Arrays.asList("adId"), Arrays.asList("ASC")));
        _indicesAd.add(new TableInfo.Index("index_Ad_adStatus", false, Arrays.asList("adStatus"), Arrays.asList("ASC")));
        // The expected description of Ad combines its table name with the column map, foreign-key
        // set and index set built above.
        final TableInfo _infoAd = new TableInfo("Ad", _columnsAd, _foreignKeysAd, _indicesAd);
        final TableInfo _existingAd = TableInfo.read(db, "Ad");
        // The comparison looks at the table name, the column details, the foreign keys and the
        // indices. A type, nullability or key-position difference on any one column is enough to
        // fail.
        if (!_infoAd.equals(_existingAd)) {
          // The message names the table and its entity class and prints both descriptions.
          // Returning here means the later tables are not checked, so only the first mismatch is
          // reported.
          return new RoomOpenHelper.ValidationResult(false, "Ad(dorlaza.iu.com.amlibrary.data.Ad).\n"
                  + " Expected:\n" + _infoAd + "\n"
                  + " Found:\n" + _existingAd);
        }
        // DownloadInfo is checked only after Ad has matched. Its 13 columns are expected with no
        // foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(13);
        // downloadId is the key column, position 1, matching the PRIMARY KEY in createAllTables.
        _columnsDownloadInfo.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false here, matching the plain "adId INTEGER" in the CREATE statement, so
        // NULL adId values pass validation.
        _columnsDownloadInfo.put("adId", new TableInfo.Column("adId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("networkType", new TableInfo.Column("networkType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("bytesRead", new TableInfo.Column("bytesRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("lengthOfFile", new TableInfo.Column("lengthOfFile", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("cacheStrategy", new TableInfo.Column("cacheStrategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("campaignAdId", new TableInfo.Column("campaignAdId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("DownloadInfo", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        final TableInfo _existingDownloadInfo = TableInfo.read(db, "DownloadInfo");
        if (!_infoDownloadInfo.equals(_existingDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadInfo(dorlaza.iu.com.amlibrary.data.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        // AdAnalytics is expected with 35 columns and, below, the two indices created on adId and
        // status.
        final HashMap<String, TableInfo.Column> _columnsAdAnalytics = new HashMap<String, TableInfo.Column>(35);
        _columnsAdAnalytics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("displayed", new TableInfo.Column("displayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("clicked", new TableInfo.Column("clicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("videoWatched", new TableInfo.Column("videoWatched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("appInstalled", new TableInfo.Column("appInstalled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // videoPercentage must read back as REAL NOT NULL. An INTEGER or nullable column would
        // fail the column comparison.
        _columnsAdAnalytics.put("videoPercentage", new TableInfo.Column("videoPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("apkDownloadErrorOccurred", new TableInfo.Column("apkDownloadErrorOccurred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("apkDownloadErrorReason", new TableInfo.Column("apkDownloadErrorReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adErrorOccurred", new TableInfo.Column("adErrorOccurred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adErrorReason", new TableInfo.Column("adErrorReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("actionComplete", new TableInfo.Column("actionComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("displayTimeEpoch", new TableInfo.Column("displayTimeEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adDeliveryTimeEpoch", new TableInfo.Column("adDeliveryTimeEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("closeMethod", new TableInfo.Column("closeMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("dragged", new TableInfo.Column("dragged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("settingsPressed", new TableInfo.Column("settingsPressed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("optoutRequested", new TableInfo.Column("optoutRequested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("notificationAction", new TableInfo.Column("notificationAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("geofenceTag", new TableInfo.Column("geofenceTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("geofenceExited", new TableInfo.Column("geofenceExited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("actionTime", new TableInfo.Column("actionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adDownloaded", new TableInfo.Column("adDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContentDownloaded", new TableInfo.Column("adContentDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adNotificationShown", new TableInfo.Column("adNotificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContainerShown", new TableInfo.Column("adContainerShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adIntermediate", new TableInfo.Column("adIntermediate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("toBeSynced", new TableInfo.Column("toBeSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("updateTimeStamp", new TableInfo.Column("updateTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContentError", new TableInfo.Column("adContentError", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("additionalAnalytics", new TableInfo.Column("additionalAnalytics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdAnalytics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdAnalytics = new HashSet<TableInfo.Index>(2);
        // The index names must match those in createAllTables exactly, because the indices are
        // compared by name, columns and order.
        _indicesAdAnalytics.add(new TableInfo.Index("index_AdAnalytics_adId", false, Arrays.asList("adId"), Arrays.asList("ASC")));
        _indicesAdAnalytics.add(new TableInfo.Index("index_AdAnalytics_status", false, Arrays.asList("status"), Arrays.asList("ASC")));
        final TableInfo _infoAdAnalytics = new TableInfo("AdAnalytics", _columnsAdAnalytics, _foreignKeysAdAnalytics, _indicesAdAnalytics);
        final TableInfo _existingAdAnalytics = TableInfo.read(db, "AdAnalytics");
        if (!_infoAdAnalytics.equals(_existingAdAnalytics)) {
          return new RoomOpenHelper.ValidationResult(false, "AdAnalytics(dorlaza.iu.com.amlibrary.data.AdAnalytics).\n"
                  + " Expected:\n" + _infoAdAnalytics + "\n"
                  + " Found:\n" + _existingAdAnalytics);
        }
        // All four GeoFenceBasic columns are NOT NULL. The table has no foreign keys or indices,
        // consistent with the missing FOREIGN KEY clauses in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsGeoFenceBasic = new HashMap<String, TableInfo.Column>(4);
        _columnsGeoFenceBasic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("multiDisplay", new TableInfo.Column("multiDisplay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoFenceBasic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoFenceBasic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoFenceBasic = new TableInfo("GeoFenceBasic", _columnsGeoFenceBasic, _foreignKeysGeoFenceBasic, _indicesGeoFenceBasic);
        final TableInfo _existingGeoFenceBasic = TableInfo.read(db, "GeoFenceBasic");
        if (!_infoGeoFenceBasic.equals(_existingGeoFenceBasic)) {
          return new RoomOpenHelper.ValidationResult(false, "GeoFenceBasic(dorlaza.iu.com.amlibrary.data.GeoFenceBasic).\n"
                  + " Expected:\n" + _infoGeoFenceBasic + "\n"
                  + " Found:\n" + _existingGeoFenceBasic);
        }
        // GeoFenceLocation's 8 columns are expected; geoFenceTag and status are its only nullable
        // columns.
        final HashMap<String, TableInfo.Column> _columnsGeoFenceLocation = new HashMap<String, TableInfo.Column>(8);
        _columnsGeoFenceLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("geoFenceId", new TableInfo.Column("geoFenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("geoFenceTag", new TableInfo.Column("geoFenceTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("notificationShown", new TableInfo.Column("notificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoFenceLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoFenceLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoFenceLocation = new TableInfo("GeoFenceLocation", _columnsGeoFenceLocation, _foreignKeysGeoFenceLocation, _indicesGeoFenceLocation);
        final TableInfo _existingGeoFenceLocation = TableInfo.read(db, "GeoFenceLocation");
        if (!_infoGeoFenceLocation.equals(_existingGeoFenceLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "GeoFenceLocation(dorlaza.iu.com.amlibrary.data.GeoFenceLocation).\n"
                  + " Expected:\n" + _infoGeoFenceLocation + "\n"
                  + " Found:\n" + _existingGeoFenceLocation);
        }
        // AddressInfo's 13 columns are expected with no indices. Only id, latitude, longitude and
        // sampleCollectionTime are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAddressInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsAddressInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("mainArea", new TableInfo.Column("mainArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("subLocality", new TableInfo.Column("subLocality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("featureName", new TableInfo.Column("featureName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("sampleCollectionTime", new TableInfo.Column("sampleCollectionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("serverAdId", new TableInfo.Column("serverAdId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddressInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressInfo = new TableInfo("AddressInfo", _columnsAddressInfo, _foreignKeysAddressInfo, _indicesAddressInfo);
        final TableInfo _existingAddressInfo = TableInfo.read(db, "AddressInfo");
        if (!_infoAddressInfo.equals(_existingAddressInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AddressInfo(dorlaza.iu.com.amlibrary.data.AddressInfo).\n"
                  + " Expected:\n" + _infoAddressInfo + "\n"
                  + " Found:\n" + _existingAddressInfo);
        }
        // EventTracker is checked against its localEventId key and 12 further columns, none of
        // them indexed.
        final HashMap<String, TableInfo.Column> _columnsEventTracker = new HashMap<String, TableInfo.Column>(13);
        _columnsEventTracker.put("localEventId", new TableInfo.Column("localEventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("adLocalId", new TableInfo.Column("adLocalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("eventTrackURL", new TableInfo.Column("eventTrackURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("eventTriggered", new TableInfo.Column("eventTriggered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("tracked", new TableInfo.Column("tracked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("errorReason", new TableInfo.Column("errorReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("toBeSynced", new TableInfo.Column("toBeSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventTracker.put("lastAttempt", new TableInfo.Column("lastAttempt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventTracker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventTracker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventTracker = new TableInfo("EventTracker", _columnsEventTracker, _foreignKeysEventTracker, _indicesEventTracker);
        final TableInfo _existingEventTracker = TableInfo.read(db, "EventTracker");
        if (!_infoEventTracker.equals(_existingEventTracker)) {
          return new RoomOpenHelper.ValidationResult(false, "EventTracker(dorlaza.iu.com.amlibrary.data.EventTracker).\n"
                  + " Expected:\n" + _infoEventTracker + "\n"
                  + " Found:\n" + _existingEventTracker);
        }
        // Survey's 14 columns are expected, with localId as key position 1 and the TEXT id as an
        // ordinary nullable column.
        final HashMap<String, TableInfo.Column> _columnsSurvey = new HashMap<String, TableInfo.Column>(14);
        _columnsSurvey.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("bgImageUrl", new TableInfo.Column("bgImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("submissionTime", new TableInfo.Column("submissionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("surveyPageState", new TableInfo.Column("surveyPageState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("additionalDetails", new TableInfo.Column("additionalDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("rewardsDetails", new TableInfo.Column("rewardsDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("closeMethod", new TableInfo.Column("closeMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("startCTA", new TableInfo.Column("startCTA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSurvey.put("termsAndConditions", new TableInfo.Column("termsAndConditions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurvey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSurvey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSurvey = new TableInfo("Survey", _columnsSurvey, _foreignKeysSurvey, _indicesSurvey);
        final TableInfo _existingSurvey = TableInfo.read(db, "Survey");
        if (!_infoSurvey.equals(_existingSurvey)) {
          return new RoomOpenHelper.ValidationResult(false, "Survey(dorlaza.iu.com.amlibrary.data.Survey).\n"
                  + " Expected:\n" + _infoSurvey + "\n"
                  + " Found:\n" + _existingSurvey);
        }
        // QuestionData is the last table checked. Its 9 columns mirror the CREATE statement, with
        // localId as the key.
        final HashMap<String, TableInfo.Column> _columnsQuestionData = new HashMap<String, TableInfo.Column>(9);
        _columnsQuestionData.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("question", new TableInfo.Column("question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("answerType", new TableInfo.Column("answerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("answerSubType", new TableInfo.Column("answerSubType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("answerOptionsListStr", new TableInfo.Column("answerOptionsListStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionData.put("selectedAnswers", new TableInfo.Column("selectedAnswers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionData = new TableInfo("QuestionData", _columnsQuestionData, _foreignKeysQuestionData, _indicesQuestionData);
        final TableInfo _existingQuestionData = TableInfo.read(db, "QuestionData");
        if (!_infoQuestionData.equals(_existingQuestionData)) {
          return new RoomOpenHelper.ValidationResult(false, "QuestionData(dorlaza.iu.com.amlibrary.data.QuestionData).\n"
                  + " Expected:\n" + _infoQuestionData + "\n"
                  + " Found:\n" + _existingQuestionData);
        }
        // Reached only when all nine tables matched, in which case Room proceeds to open the
        // database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "407c52c9e5aa7dda1bae136ac4c7002a", "3d2f6172b4e139481e0f5314fe4a0e80");
    // The helper configuration carries the application context, the database file name from the
    // Room builder, and the RoomOpenHelper callback. Room uses a null name for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the DatabaseConfiguration, so the SQLite backend in use is chosen by
    // whoever built the database, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker that records which tables changed so that observers of queries can be
   * notified.
   */
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views that would need
    // their underlying tables resolved.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the real table names. A table missing from this list would change
    // without any observer being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Ad","DownloadInfo","AdAnalytics","GeoFenceBasic","GeoFenceLocation","AddressInfo","EventTracker","Survey","QuestionData");
  }

  /**
   * Deletes every row from all nine tables in one transaction, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allowed main-thread
    // queries.
    assertNotMainThread();
    // Opening the writable database may trigger creation or migration first, if the file has not
    // been opened yet.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than directly on _db, so Room's own
      // transaction handling, including the invalidation tracker, takes part.
      beginTransaction();
      // No foreign keys are declared between these tables, so the order of the DELETE statements
      // does not matter for constraints.
      _db.execSQL("DELETE FROM `Ad`");
      _db.execSQL("DELETE FROM `DownloadInfo`");
      _db.execSQL("DELETE FROM `AdAnalytics`");
      _db.execSQL("DELETE FROM `GeoFenceBasic`");
      _db.execSQL("DELETE FROM `GeoFenceLocation`");
      _db.execSQL("DELETE FROM `AddressInfo`");
      _db.execSQL("DELETE FROM `EventTracker`");
      _db.execSQL("DELETE FROM `Survey`");
      _db.execSQL("DELETE FROM `QuestionData`");
      // The transaction is marked successful only if all nine DELETE statements completed. If one
      // throws, endTransaction rolls back and the tables keep their rows.
      setTransactionSuccessful();
    } finally {
      // Runs even after a failed DELETE, so the transaction is always closed before the file is
      // compacted.
      endTransaction();
      // A FULL checkpoint copies write-ahead-log content back into the main file before VACUUM.
      // The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an enclosing transaction
      // opened by the caller is still active.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the database file so the pages freed by the deletes are given back and
        // the file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converters it needs from the builder. Every list is empty,
   * so no converter has to be supplied when the database is built.
   */
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdDao.class, Collections.emptyList());
    _typeConvertersMap.put(DownloadInfoDao.class, Collections.emptyList());
    _typeConvertersMap.put(AdAnalyticsDao.class, Collections.emptyList());
    _typeConvertersMap.put(GeoFenceDao.class, Collections.emptyList());
    _typeConvertersMap.put(GeoFenceLocationDao.class, Collections.emptyList());
    _typeConvertersMap.put(AddressInfoDao.class, Collections.emptyList());
    _typeConvertersMap.put(EventTrackerDao.class, Collections.emptyList());
    _typeConvertersMap.put(SurveyDao.class, Collections.emptyList());
    _typeConvertersMap.put(QuestionDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  /**
   * The returned set is empty, so no auto-migration spec classes have to be supplied to the
   * builder.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No auto-migrations exist. Upgrades across versions depend on migrations supplied through the
   * builder configuration or on destructive fallback.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Returns the one AdDao for this database instance. The first call creates it and later calls
   * get the cached object.
   */
  @Override
  public AdDao adDao() {
    // Fast path without locking. Because the field is volatile, a non-null value seen here is
    // fully constructed.
    if (_adDao != null) {
      return _adDao;
    } else {
      // Locking on the database instance serialises first-time creation across all nine DAO
      // getters, so two threads racing on one getter build a single implementation.
      synchronized(this) {
        // The second null check is needed because another thread may have created the DAO while
        // this one waited for the lock.
        if(_adDao == null) {
          _adDao = new AdDaoImpl(this);
        }
        return _adDao;
      }
    }
  }

  /**
   * Same lazy, double-checked creation as adDao, for the download records held in DownloadInfo.
   */
  @Override
  public DownloadInfoDao downloadInfoDao() {
    if (_downloadInfoDao != null) {
      return _downloadInfoDao;
    } else {
      synchronized(this) {
        if(_downloadInfoDao == null) {
          _downloadInfoDao = new DownloadInfoDaoImpl(this);
        }
        return _downloadInfoDao;
      }
    }
  }

  /**
   * Creates and caches AdAnalyticsDaoImpl on first call. Later callers share that instance.
   */
  @Override
  public AdAnalyticsDao adAnalyticsDao() {
    if (_adAnalyticsDao != null) {
      return _adAnalyticsDao;
    } else {
      synchronized(this) {
        if(_adAnalyticsDao == null) {
          _adAnalyticsDao = new AdAnalyticsDaoImpl(this);
        }
        return _adAnalyticsDao;
      }
    }
  }

  /**
   * Returns the cached AddressInfoDao, building an AddressInfoDaoImpl bound to this database the
   * first time.
   */
  @Override
  public AddressInfoDao addressInfoDao() {
    if (_addressInfoDao != null) {
      return _addressInfoDao;
    } else {
      synchronized(this) {
        if(_addressInfoDao == null) {
          _addressInfoDao = new AddressInfoDaoImpl(this);
        }
        return _addressInfoDao;
      }
    }
  }

  /**
   * Lazily builds the EventTrackerDao. The implementation receives this database so its queries
   * run against the same connection and transactions.
   */
  @Override
  public EventTrackerDao eventTrackerDao() {
    if (_eventTrackerDao != null) {
      return _eventTrackerDao;
    } else {
      synchronized(this) {
        if(_eventTrackerDao == null) {
          _eventTrackerDao = new EventTrackerDaoImpl(this);
        }
        return _eventTrackerDao;
      }
    }
  }

  /**
   * Returns the single SurveyDao for this instance, created under the shared lock on first use.
   */
  @Override
  public SurveyDao surveyDao() {
    if (_surveyDao != null) {
      return _surveyDao;
    } else {
      synchronized(this) {
        if(_surveyDao == null) {
          _surveyDao = new SurveyDaoImpl(this);
        }
        return _surveyDao;
      }
    }
  }

  /**
   * The getter name, the field name and the implementation class differ (questionDataDao,
   * _questionDataDao, QuestionDaoImpl), but all refer to the one DAO that is cached here.
   */
  @Override
  public QuestionDao questionDataDao() {
    if (_questionDataDao != null) {
      return _questionDataDao;
    } else {
      synchronized(this) {
        if(_questionDataDao == null) {
          _questionDataDao = new QuestionDaoImpl(this);
        }
        return _questionDataDao;
      }
    }
  }

  /**
   * The field and implementation are named for GeoFenceBasic, while the declared type is
   * GeoFenceDao.
   */
  @Override
  public GeoFenceDao geoFenceDao() {
    // Uses the same double-checked pattern as the other getters, keyed on _geoFenceBasicDao.
    if (_geoFenceBasicDao != null) {
      return _geoFenceBasicDao;
    } else {
      synchronized(this) {
        if(_geoFenceBasicDao == null) {
          _geoFenceBasicDao = new GeoFenceBasicDaoImpl(this);
        }
        return _geoFenceBasicDao;
      }
    }
  }

  /**
   * Creates the GeoFenceLocationDao on first request and caches it in its volatile field for later
   * callers.
   */
  @Override
  public GeoFenceLocationDao geoFenceLocationDao() {
    if (_geoFenceLocationDao != null) {
      return _geoFenceLocationDao;
    } else {
      synchronized(this) {
        if(_geoFenceLocationDao == null) {
          _geoFenceLocationDao = new GeoFenceLocationDaoImpl(this);
        }
        return _geoFenceLocationDao;
      }
    }
  }
}
