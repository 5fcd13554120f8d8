package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.settings.SettingsActivity;
import tv.telnotec.tim.banca.virtual.model.ContentImpl;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;

public class SettingsTest extends ViewerTestBase {

    /** About names the app and its versions; the settings change the storage and the opt-in. */
    @Test
    public void theSettingsChangeTheStorageAndTheOptIn() throws Exception {
        LibraryActivity library = openLibrary();
        // The device has a storage card, where the system names it (SECONDARY_STORAGE).
        File card = new File(app.getFilesDir(), "card");
        // The app's files on the card, in the layout Android gives an app on external storage.
        File cardFiles = new File(card, "Android/data/" + app.getPackageName() + "/files");
        cardFiles.mkdirs();
        // Only a mounted card counts as usable storage.
        ShadowEnvironment.setExternalStorageState(cardFiles, Environment.MEDIA_MOUNTED);
        Folio free = get(LibraryModel.class).getFolios().get("free");
        // These private fields are reached by name: renaming either fails this test when it runs.
        Field storage = ContentImpl.class.getDeclaredField("_storageUtils");
        Field deviceUtils = StorageUtils.class.getDeclaredField("_deviceUtils");
        storage.setAccessible(true);
        deviceUtils.setAccessible(true);
        // The free folio's storage gets an environment that names the card and nothing else.
        deviceUtils.set(storage.get(free), new DeviceUtils(app) {
            @Override
            public String getEnv(String name) {
                // Every other variable reads as unset.
                return name.equals("SECONDARY_STORAGE") ? card.getPath() : null;
            }
        });

        // The usage-stats prompt is answered yes; the settings show that answer ticked below.
        click(app.getString(R.string.activate_usage_stats_positive));
        // Runs the work the answer posted before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(library).clickMenuItem(R.id.action_about);
        // The dialog's text joins the app's name and its versions with blank lines.
        assertTrue(screen().toString(), screen().contains("Banca Virtual\n\n1.0\n(32.0.0)"));
        click(app.getString(R.string.ok));

        shadowOf(library).clickMenuItem(R.id.action_settings);
        assertTrue(followStart() instanceof SettingsActivity);
        // The prompt's answer shows in the settings; unticked there, it stops the tracking.
        assertTrue(visible(CheckBox.class).get(0).isChecked());
        clickItem(app.getString(R.string.settings_analytics_title));
        assertFalse(visible(CheckBox.class).get(0).isChecked());
        assertFalse(get(TrackerService.class).getTrackerEnabled());

        clickItem(app.getString(R.string.settings_storage_title));
        // The storage list fills later; its rows' labels go on after "(".
        await(() -> screen().stream().anyMatch(text -> text.startsWith("Storage card (")));
        // Clicked by its full text, since only the start of it is known.
        clickItem(screen().stream().filter(text -> text.startsWith("Storage card (")).findFirst().get());
        await(() -> screen().stream().anyMatch(text -> text.startsWith("Storage card of")));
        // A folio not downloaded yet goes to the card.
        assertTrue(free.getRoot().getPath().startsWith(cardFiles.getPath()));
    }

    /** Clicks the visible list row that shows this text, as a tap on it does. */
    private static void clickItem(String text) {
        for (ListView list : visible(ListView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> views = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) {
                    // A list's children are only the rows on screen: with row 4 first in view,
                    // child 2 is position 6.
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + text + ": " + screen());
    }
}
