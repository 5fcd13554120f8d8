package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;

/**
 * The test's application takes MainApplication's place, so the old data is there before the app's
 * own start reads it.
 */
@Config(application = UpgradeTest.OlderViewersData.class)
public class UpgradeTest extends ViewerTestBase {

    /** The app, started where viewer 31.0.0 left its data: a ticket and its folio folders. */
    public static class OlderViewersData extends MainApplication {
        @Override
        public void onCreate() {
            // commit, not apply: the values are written before super.onCreate reads them.
            getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE).edit().putString("oldViewerVersion", "31.0.0").commit();
            getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE).edit().putString("entitlementTicket", "ticket-of-31").commit();
            // A folder of the older viewer, under the external .library that the upgrade drops.
            new File(getExternalFilesDir(null), ".library/old").mkdirs();
            // Last, so the app starts on the data above.
            super.onCreate();
        }
    }

    /** The start after an update renews the older viewer's ticket and drops its folders. */
    @Test
    public void theStartUpgradesTheOlderViewersData() throws Exception {
        openLibrary();
        // After the upgrade the key holds the new version, not the old.
        assertEquals("32.0.0", app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE).getString("oldViewerVersion", null));
        // The message lists every request; get(0) throws if no ticket request came.
        assertTrue(server.requests.toString(), server.requests("GET /entitlement/ticket?").get(0).contains("ticket=ticket-of-31"));
        // The folder may go on another thread, so this waits for it.
        await(() -> !new File(app.getExternalFilesDir(null), ".library").exists());
    }

    /**
     * An older database (here version 3's) is migrated step by step to version 7: installed
     * folios keep their entitlement and are on internal storage, the others lose their folder;
     * tables it never had are passed over.
     */
    @Test
    public void anOlderDatabaseIsMigrated() {
        // A null path makes an in-memory database, gone with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The folio table as version 3 had it.
        db.execSQL("CREATE TABLE `folio` (`id` VARCHAR, `isFree` SMALLINT, `entitlementType` VARCHAR, `installedVersion` INTEGER, `localRoot` BLOB)");
        // Three cases: bought and installed (version 2), free and installed, listed and never
        // installed (-1).
        db.execSQL("INSERT INTO `folio` VALUES ('bought', 0, 'receipt', 2, 'b'), ('free', 1, NULL, 3, 'f'), ('listed', 0, NULL, -1, 'l')");
        db.execSQL("CREATE TABLE `article` (`id` VARCHAR)");
        db.execSQL("INSERT INTO `article` VALUES ('a1')");
        get(ApplicationOpenHelper.class).onUpgrade(db, null, 3, 7);
        // Installed folios keep their entitlement (the free one gets "free") and move to internal;
        // the listed one loses its folder; new columns read null.
        assertEquals(List.of("bought receipt internal 1 b null", "free free internal 1 f null", "listed null null 1 null null"),
                rows(db, "SELECT `id`, `downloadEntitlementType`, `volumeId`, `shouldPersist`, `localRoot`, `priceCurrencyCode` FROM `folio` ORDER BY `id`"));
        assertEquals(List.of("a1 null 1 null"), rows(db, "SELECT `id`, `isTrustedContent`, `shouldPersist`, `volumeId` FROM `article`"));
        // The section table never existed, and no step creates it.
        assertEquals(List.of(), rows(db, "SELECT `name` FROM `sqlite_master` WHERE `name` = 'section'"));
    }

    private static List<String> rows(SQLiteDatabase db, String query) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                // getString gives null for a NULL column; String.valueOf turns it into "null", as
                // in the rows expected above.
                StringBuilder row = new StringBuilder(String.valueOf(cursor.getString(0)));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.append(' ').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
