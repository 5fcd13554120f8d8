package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class DiagnosticsTest extends AdSdkTestBase {

    @Test
    public void diagnosticsDescribeTheStateAndTheDumpIsSent() throws Exception {
        registerAndFetch("/standin/ads.json");
        TextView view = new TextView(app);
        IUApp.printDiagnostics(app, view);
        // The text is filled in later, so it is awaited.
        await(() -> view.getText().length() > 0);
        String text = view.getText().toString();
        // The description must show the registration status, the SDK version and ad A2.
        assertTrue(text.contains("Status=REGISTERED") && text.contains("SDK = 3.9.0") && text.contains("adID=A2"));

        // fcmData holds JSON as a string, which is why its quotes are escaped twice.
        IUApp.handleFCMMessage(app, new JSONObject("{\"fcmData\": \"{\\\"fcmAction\\\": \\\"dumpData\\\"}\"}"));
        await(() -> !server.bodies("datadump").isEmpty());
        // The dump sent on the dumpData action must name ad A1.
        assertTrue(new JSONObject(server.bodies("datadump").get(0)).getString("dataDump").contains("adID=A1"));
    }
}
