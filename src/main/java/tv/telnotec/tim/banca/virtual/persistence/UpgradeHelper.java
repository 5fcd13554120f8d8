/*
 * Runs the app's one-time upgrade work at startup. upgradeViewer compares the viewer version saved
 * in the "UpgradePrefs" preferences with MainApplication.VIEWER_VERSION, queues entitlement calls
 * on the injected EntitlementService, and hands file deletions to the BackgroundExecutor as the
 * two Runnable fields. upgradeDatabase is called with an integer schema version and migrates the
 * SQLite folio tables step by step. The cleanup steps record done-flags in the same preferences
 * file, so they are not queued again once those flags are written.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.Version;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

@Singleton
public class UpgradeHelper {
  @Inject SharedPreferencesFactory _sharedPreferencesFactory;
  @Inject EntitlementService _entitlementService;
  @Inject FileUtils _fileUtils;
  @Inject BackgroundExecutor _backgroundExecutor;

  /**
   * Queues cleanup first and records the version last. The legacy-folder cleanup is queued on
   * every call until its flag is set. The asset-marker cleanup is also queued before the version
   * check, so it can run even when the versions already match. A stored "0.0.0" with no
   * entitlement ticket counts as a fresh install, so no entitlement calls are queued.
   */
  public void upgradeViewer() {
    Version lastKnownVersion = MainApplication.VIEWER_VERSION;
    Version oldVersion = getOldVersion();

    cleanUpLegacyViewerFoliosIfNeeded();

    boolean willCleanData = false;

    // predict if we'll end up cleaning data, so that we can remove old folios data in the background
    try {
      // An IOException from the asset listing leaves willCleanData false, so the full data wipe is
      // skipped rather than failing the upgrade.
      String[] allLibraryAssets = MainApplication.getAppContext().getAssets().list("library");
      List<String> libraryAssets = Arrays.asList(allLibraryAssets);
      willCleanData = libraryAssets.contains("cleanDataOnFirstUpgrade");
    }
    catch (IOException ex) {
    }

    if (willCleanData) {
      cleanUpAbrilFoliosIfNeeded();
    }

    if (oldVersion.equals(lastKnownVersion)) {
      return;
    }

    if (oldVersion.equals(new Version(0, 0, 0)) && !oldPreferencesFound()) {
      // new installation, no need to upgrade
      setCurrentVersion();
    } else {
      // The checks are cumulative. Stored 31.2 sorts below both 31.3 and 31.4, so it queues both
      // calls. Stored 31.3.5 queues only the authenticate call, and 31.4 queues neither.
      if (oldVersion.compareTo(new Version(31, 3)) < 0) {
        _entitlementService.queueReregisterDevice();
      }

      if (oldVersion.compareTo(new Version(31, 4)) < 0) {
        _entitlementService.queueAuthenticate();
      }

      // Only reached after the version checks, so each queued call is made once per upgrade and
      // not repeated on the next launch.
      setCurrentVersion();
    }
  }

  /**
   * An entitlement ticket shows that an earlier install had run even though no version was stored.
   * Such a device takes the upgrade path instead of being treated as new.
   */
  private boolean oldPreferencesFound() {
    SharedPreferences entitlementPrefs = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);

    return (entitlementPrefs.getString("entitlementTicket", null) != null);
  }

  private Version getOldVersion() {
    SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
    // A missing key falls back to "0.0.0", which upgradeViewer reads as "never recorded".
    return Version.fromString(upgradePrefs.getString("oldViewerVersion", "0.0.0"));
  }

  private void setCurrentVersion() {
    SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = upgradePrefs.edit();
    editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
    // apply writes in the background, so a read made at once in the same process still sees the
    // new value, but a crash right after may lose it.
    editor.apply();
  }

  /**
   * Each block runs when oldVersion is below its threshold, so a database at version 1 passes
   * through every step in order. ALTER TABLE ADD fails on a column that already exists, so these
   * thresholds are what keep a step from running twice. Each tableExists guard skips tables that
   * were never created.
   */
  public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      if (tableExists(db, "article")) {
        // rebuild the table with `localStorageId` as primary key
        db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
        // SELECT * copies columns by position, so the old table must have the same columns in the
        // same order. A duplicate localStorageId violates the new primary key, and execSQL then
        // throws.
        db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
        db.execSQL("DROP TABLE `article`;");
        db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
      }

      if (tableExists(db, "otherfoliopart")) {
        // rebuild the table with `localStorageId` as primary key
        db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
        db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
        db.execSQL("DROP TABLE `otherfoliopart`;");
        db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
      }

      db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
    }

    if (oldVersion < 3) {
      if (tableExists(db, "folio")) {
        db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
        db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
      }
    }

    if (oldVersion < 4) {
      if (tableExists(db, "article")) {
        db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
      }

      if (tableExists(db, "folio")) {
        db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
        // Installed rows with isFree 1 get 'free', and rows with 0 copy entitlementType. Any other
        // isFree value yields NULL, because the CASE has no ELSE. Rows with installedVersion -1
        // are left NULL.
        db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
      }
    }

    if (oldVersion < 5) {
      if (tableExists(db, "folio")) {
        db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
        db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
      }
    }

    if (oldVersion < 6) {
      if (tableExists(db, "folio")) {
        db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
        db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
        db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
        // Folios that are not installed (installedVersion -1) lose their localRoot. Installed ones
        // are tagged with the 'internal' volume.
        db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
        db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
      }

      if (tableExists(db, "article")) {
        db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
        db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
        db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
      }

      if (tableExists(db, "section")) {
        db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
        db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
        db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
      }

      if (tableExists(db, "otherfoliopart")) {
        db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
        db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
        db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
      }
    }

    boolean willCleanData = false;

    // the presence of this asset marks a build that drops all existing folio data
    try {
      String[] allLibraryAssets = MainApplication.getAppContext().getAssets().list("library");
      List<String> libraryAssets = Arrays.asList(allLibraryAssets);
      willCleanData = libraryAssets.contains("cleanDataOnFirstUpgrade");
    }
    catch (IOException ex) {
    }

    // Applies only to databases older than version 7 on a build shipping the marker asset. IF
    // EXISTS lets the drops succeed when some tables were never created.
    if (oldVersion < 7 && willCleanData) {
      db.execSQL("DROP TABLE IF EXISTS `folio`;");
      db.execSQL("DROP TABLE IF EXISTS `article`;");
      db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
      db.execSQL("DROP TABLE IF EXISTS `section`;");
      db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
      db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
      db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
      db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
      db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
      db.execSQL("DROP TABLE IF EXISTS `subscription`;");
      db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
    }
  }

  private boolean tableExists(SQLiteDatabase db, String tableName) {
    // Matches any sqlite_master entry with this name. The cursor is closed on both paths, and a
    // null cursor counts as "not found".
    Cursor cursor = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[] { tableName });

    if (cursor != null) {
      if(cursor.getCount() > 0) {
        cursor.close();
        return true;
      }

      cursor.close();
    }

    return false;
  }

  /**
   * Runs on the background executor. The done-flag is written only after every folder has been
   * handled, so if deletion is interrupted, the next upgradeViewer call queues it again.
   */
  protected Runnable _cleanUpLegacyFolios = new Runnable() {
    @Override
    public void run() {
      SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

      File externalStorage = MainApplication.getAppContext().getExternalFilesDir(null);
      String[] foldersToRemove = { ".library", ".previews", ".temp" };

      int i = 0, len = foldersToRemove.length;
      while (i < len) {
        File folder = _fileUtils.createFile(externalStorage, foldersToRemove[i]);

        // Folders that are missing, or are plain files, are skipped, so the task also succeeds on
        // storage that never held the legacy folders.
        if (folder.exists() && folder.isDirectory()) {
          _fileUtils.recursiveDelete(folder, null);
        }

        i += 1;
      }

      SharedPreferences.Editor editor = upgradePrefs.edit();
      editor.putBoolean("cleanUpLegacyFoliosDone", true);
      editor.apply();
    }
  };

  protected void cleanUpLegacyViewerFoliosIfNeeded() {
    SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
    boolean alreadyDone = upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false);

    if (!alreadyDone) {
      _backgroundExecutor.execute(_cleanUpLegacyFolios);
    }
  }

  /**
   * Deletes the whole external files directory and the cache directory, not only folio folders.
   * Then it sets its own done-flag so the wipe runs once.
   */
  protected Runnable _cleanUpAbrilFolios = new Runnable() {
    @Override
    public void run() {
      SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

      File externalFiles = MainApplication.getAppContext().getExternalFilesDir(null);
      File internalFiles = MainApplication.getAppContext().getCacheDir();

      _fileUtils.recursiveDelete(externalFiles, null);
      _fileUtils.recursiveDelete(internalFiles, null);

      SharedPreferences.Editor editor = upgradePrefs.edit();
      editor.putBoolean("cleanUpAbrilFoliosDone", true);
      editor.apply();
    }
  };

  /**
   * Only checks and queues; the deletion happens later on the executor thread, so callers must not
   * assume the files are gone when this returns.
   */
  protected void cleanUpAbrilFoliosIfNeeded() {
    SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
    boolean alreadyDone = upgradePrefs.getBoolean("cleanUpAbrilFoliosDone", false);

    if (!alreadyDone) {
      _backgroundExecutor.execute(_cleanUpAbrilFolios);
    }
  }
}
