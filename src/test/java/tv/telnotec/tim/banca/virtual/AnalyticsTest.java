package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.adms.measurement.ADMS_Measurement;

import org.junit.Test;

import java.util.Map;

public class AnalyticsTest extends ViewerTestBase {

    /** Once the user opts in, the app's use reaches the measurement service. */
    @Test
    public void usageReachesTheMeasurementOnceOptedIn() throws Exception {
        int before = hitsBeforeUsingTheLibrary(R.string.activate_usage_stats_positive);
        // Two hits follow the answer: the app's start and its close.
        await(() -> measurement().getHits().size() >= before + 2);
        // The app's start and close, to the report suite of the settings (Analytics/AccountId),
        // with the publication (by default the package) and the viewer's and the app's versions.
        assertEquals("App Startup", measurement().getHits().get(before).get("appState"));
        Map<String, String> close = measurement().getHits().get(before + 1);
        assertEquals("App Close", close.get("appState"));
        assertEquals("adp.sj.sec,bancavirtual", close.get("reportSuiteIds"));
        assertEquals(app.getPackageName(), close.get("eVar1"));
        assertEquals("32.0.0", close.get("eVar3"));
        assertEquals("1.0", close.get("eVar4"));
    }

    /** Without the opt-in, the app's use is not measured. */
    @Test
    public void usageIsNotMeasuredWithoutTheOptIn() throws Exception {
        int before = hitsBeforeUsingTheLibrary(R.string.activate_usage_stats_negative);
        // There is nothing to await here, so a fixed wait gives any stray hit time to arrive
        // before the count is checked.
        Thread.sleep(500);
        assertEquals(before, measurement().getHits().size());
    }

    /** Opens the library, answers its usage prompt so, and leaves the app; the hits until then. */
    private int hitsBeforeUsingTheLibrary(int answer) throws Exception {
        openLibrary();
        // Hits sent while opening the library are counted here and left out of the checks.
        int before = measurement().getHits().size();
        click(app.getString(answer));
        // Idles so the answer is handled before the library is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and stopping the library counts as the app's close.
        library.pause().stop();
        return before;
    }

    private ADMS_Measurement measurement() {
        return ADMS_Measurement.sharedInstance(app);
    }
}
