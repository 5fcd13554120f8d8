/*
 * Declares the Room database for the ad library: abstract accessors that Room implements to hand
 * out one DAO per data area, and a chain of schema migrations from version 8 up to 21. Each
 * Migration object covers exactly one version step. When the migrations are registered on the
 * database builder, Room runs them in sequence from the installed version to the target, so a
 * database at 12 opening at 15 runs 12_13, 13_14 and 14_15 in that order. Most steps add columns
 * to Ad, AdAnalytics or DownloadInfo or create new tables, while 10_11 also discards every stored
 * ad.
 */
package dorlaza.iu.com.amlibrary.db;

import android.database.SQLException;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import lib.iu.com.dao.AdAnalyticsDao;
import lib.iu.com.dao.AdDao;
import lib.iu.com.dao.AddressInfoDao;
import lib.iu.com.dao.DownloadInfoDao;
import lib.iu.com.dao.EventTrackerDao;
import lib.iu.com.dao.GeoFenceDao;
import lib.iu.com.dao.GeoFenceLocationDao;
import lib.iu.com.dao.QuestionDao;
import lib.iu.com.dao.SurveyDao;

/**
 * Abstract so that Room can generate the concrete subclass, which implements every DAO accessor
 * below and manages the underlying SQLite file.
 */
public abstract class DorlazaDB extends RoomDatabase {
    /**
     * Room's generated subclass supplies the body of each of these accessors, so they need no
     * implementation here.
     */
    public abstract AdDao adDao();

    public abstract DownloadInfoDao downloadInfoDao();

    public abstract AdAnalyticsDao adAnalyticsDao();

    public abstract AddressInfoDao addressInfoDao();

    public abstract GeoFenceDao geoFenceDao();

    public abstract EventTrackerDao eventTrackerDao();

    public abstract QuestionDao questionDataDao();

    public abstract GeoFenceLocationDao geoFenceLocationDao();

    public abstract SurveyDao surveyDao();

    /**
     * SQLite can add a NOT NULL column only when it has a non-null default, so DEFAULT 0 fills
     * every existing Ad row; without the default the ALTER would fail and the upgrade would abort.
     */
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override

        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN notificationShown INTEGER NOT NULL DEFAULT 0");
        }

    };

    /**
     * The nullable columns (adType, geofenceTag) also get defaults, so rows that existed before
     * this step read 0 or '' instead of NULL.
     */
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override

        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN adType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN adExpiryEpoch INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN geofenceTag TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN geofenceExited INTEGER  NOT NULL DEFAULT 0");
            // Column types and nullability written here must match what Room derives from the
            // entity classes, because Room compares the migrated schema with the one it expects
            // and throws on any difference.
            database.execSQL("CREATE TABLE `GeoFenceBasic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`multiDisplay` INTEGER NOT NULL, `radius` INTEGER NOT NULL, `adId` " +
                    "INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE `GeoFenceLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`geoFenceId` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `geoFenceTag` " +
                    "TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT," +
                    " `notificationShown` INTEGER NOT NULL )");
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override

        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN imageContentType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN showAdOnUnlock INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN showNotification INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN performActionOnNotification INTEGER NOT NULL DEFAULT 0");

            // The delete runs after the new columns are added, so the Ad table keeps its new shape
            // but starts empty, and every ad stored before version 11 is lost.
            database.execSQL("DELETE FROM Ad");
            // Analytics still in INITIAL refer to ads that were just removed, so they are closed
            // out as errors with reason 'DB Upgraded' and moved to READY; rows in any other status
            // are left untouched.
            database.execSQL("UPDATE AdAnalytics SET adErrorOccurred = 1, adErrorReason = 'DB Upgraded', status = 'READY' WHERE status = 'INITIAL'");
        }
    };

    /**
     * Adds slot and bundle columns to Ad and an actionTime column to AdAnalytics; integer columns
     * default to 0 and text columns to '' for existing rows.
     */
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override

        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN actionData1 TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN slotNum INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN preloadFlag INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN totalSlots INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN adBundleId TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN actionTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override

        public void migrate(SupportSQLiteDatabase database) {
            // Five rich-notification columns, all nullable with 0 or '' defaults, so existing ads
            // need no backfill.
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationDescription TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationThemeName TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationLargeImageUrl TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationActionLabel TEXT DEFAULT ''");
        }
    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // AddressInfo is created without serverAdId; that column is only added later by
            // MIGRATION_18_19.
            database.execSQL("CREATE TABLE `AddressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `sampleCollectionTime` INTEGER NOT NULL DEFAULT 0, `countryName` TEXT, `countryCode` TEXT, `mainArea` TEXT, `locality` TEXT, `subLocality` TEXT, `featureName` TEXT, `postalCode` TEXT )");
        }
    };

    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // One statement per column, because SQLite's ALTER TABLE adds a single column at a
            // time; additionalAnalytics is the only one here without a default, so it is NULL on
            // existing rows.
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adDownloaded INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContentDownloaded INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adNotificationShown INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContainerShown INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adIntermediate INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN toBeSynced INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN updateTimeStamp INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContentError INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN additionalAnalytics TEXT");
        }
    };

    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE Ad ADD COLUMN vasObjectString TEXT DEFAULT ''");
        }
    };

    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN additionalAdValuesLocal TEXT DEFAULT ''");
        }
    };
    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The DownloadInfo text columns are NOT NULL with '' defaults, so existing download
            // records get an empty fileType, cacheStrategy and campaignAdId instead of NULL.
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN networkType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN bytesRead INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN lengthOfFile INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN fileType TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN cacheStrategy TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN campaignAdId TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE DownloadInfo ADD COLUMN attempts INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN rnImageDownloaded INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Unlike the other steps, a failing ALTER here is caught and only logged, so the
            // upgrade still reaches 19 when the column cannot be added, for example because it
            // already exists.
            try {
                database.execSQL("ALTER TABLE AddressInfo ADD COLUMN serverAdId TEXT DEFAULT ''");
            } catch (SQLException e) {
                Log.d("SQL", "Migration failed " + e.getMessage());
            }
        }
    };

    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // EventTracker is keyed by localEventId, which CallHomeDTO later sends as trackerId;
            // the counters retryCount and lastAttempt start at 0.
            database.execSQL("CREATE TABLE `EventTracker` (`localEventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adLocalId` INTEGER NOT NULL, `eventName` TEXT, `eventTrackURL` TEXT, `eventTriggered` INTEGER  NOT NULL DEFAULT 0, `tracked` INTEGER  NOT NULL DEFAULT 0, " +
                    "`timeStamp` INTEGER NOT NULL DEFAULT 0, `retryCount` INTEGER NOT NULL DEFAULT 0, `errorReason` TEXT, `adId` TEXT" +
                    ", `campaignId` TEXT, `toBeSynced` INTEGER  NOT NULL DEFAULT 0, `lastAttempt` INTEGER  NOT NULL DEFAULT 0 )");
        }
    };

    public static final Migration MIGRATION_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Survey and QuestionData each have their own autoincrement localId, an integer adId
            // defaulting to 0, and a separate text id column.
            database.execSQL("CREATE TABLE `Survey` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER NOT NULL DEFAULT 0, `id` TEXT, `title` TEXT," +
                    " `description` TEXT, `bgImageUrl` TEXT, `startTime` INTEGER NOT NULL DEFAULT 0, `submissionTime` INTEGER NOT NULL DEFAULT 0," +
                    " `surveyPageState` TEXT, `additionalDetails` TEXT, `rewardsDetails` TEXT," +
                    " `termsAndConditions` TEXT, `closeMethod` TEXT, `startCTA` TEXT )");

            database.execSQL("CREATE TABLE `QuestionData` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER NOT NULL DEFAULT 0, `id` TEXT, " +
                    "`question` TEXT, `answerType` TEXT, `answerSubType` TEXT, " +
                    "`answerOptionsListStr` TEXT, `selectedAnswers` TEXT, `unit` TEXT )");
        }
    };
}
