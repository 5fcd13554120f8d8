/*
 * Keeps one lazily built Room database, shared through the static INSTANCE, opened with the listed
 * migrations plus destructive fallback and checked by a test read of all ads. A failed open
 * deletes the database file and retries. After two failed attempts the app is marked DB_CORRUPTED,
 * alarm reset and opt-out are flagged, the timer is stopped and optOut is called with DB_FAILURE.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import lib.iu.com.ad.DormantHandler;
import lib.iu.com.identity.AdMessageHelper;

public class DatabaseProvider {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();
    /**
     * Null until an open succeeds, and set back to null when an attempt throws, so the next call
     * tries again.
     */
    public DorlazaDB database;

    /**
     * Synchronized so that concurrent callers cannot build two instances; it returns null when
     * both attempts fail.
     */
    public synchronized DorlazaDB getDatabase(Context context) {
        int retryCount = 0;
        final int MAX_RETRIES = 2;
        while (database == null && retryCount < MAX_RETRIES) {
            try {
                database = Room.databaseBuilder(context.getApplicationContext(),
                                DorlazaDB.class, "dorlaza-db")
                        .addMigrations(DorlazaDB.MIGRATION_8_9)
                        .addMigrations(DorlazaDB.MIGRATION_9_10)
                        .addMigrations(DorlazaDB.MIGRATION_10_11)
                        .addMigrations(DorlazaDB.MIGRATION_11_12)
                        .addMigrations(DorlazaDB.MIGRATION_12_13)
                        .addMigrations(DorlazaDB.MIGRATION_13_14)
                        .addMigrations(DorlazaDB.MIGRATION_14_15)
                        .addMigrations(DorlazaDB.MIGRATION_15_16)
                        .addMigrations(DorlazaDB.MIGRATION_16_17)
                        .addMigrations(DorlazaDB.MIGRATION_17_18)
                        .addMigrations(DorlazaDB.MIGRATION_18_19)
                        .addMigrations(DorlazaDB.MIGRATION_19_20)
                        .addMigrations(DorlazaDB.MIGRATION_20_21)
                        .fallbackToDestructiveMigration()
                        .build();
                // Trigger DB access to test
                database.adDao().getAll();
            } catch (Exception e) {
                e.printStackTrace();
                // On corruption, clear instance and DB file to allow re-creation
                database = null;
                context.deleteDatabase("dorlaza-db");
                Log.d("DBSingleton", "Deleting DB file...");
            }
            if (database != null) {
                break;
            }
            retryCount++;
        }

        // This equals 2 only when both attempts threw (the first failure gives 1, the second gives
        // 2). A success breaks out before the increment, and an already built database skips the
        // loop with 0.
        if (retryCount == MAX_RETRIES) {
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.DB_CORRUPTED);
            AppStateManager.setAlarmResetNeeded(context,true);
            AdMessageHelper.stopTimer(context);
            Log.i(DormantHandler.TAG,"DB Corrupted updated...");
            // Persist opt-out flag
            AppStateManager.setOptOutRequested(context, true);
            AdMessageHelper.optOut(context, "DB_FAILURE");

        }

        return database;
    }
}
