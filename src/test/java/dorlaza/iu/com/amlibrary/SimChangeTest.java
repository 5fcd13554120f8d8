package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.content.Context;
import android.telephony.SubscriptionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SimChangeTest extends AdSdkTestBase {

    @Test
    public void newSimAllowsThePhoneNumberLookupAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The SIM is inserted before registering, so the first registration sees its ICCID.
        insertSim("8952000000000000001");
        register();
        // The server knows no number: three refreshes use up the lookups
        refresh(2);
        refresh(3);
        // With no number known on the server, the lookups end with the status Failed.
        await(() -> "Failed".equals(AppStateManager.getPhoneNumberApiResultStatus(app)));

        // A different ICCID counts as a new SIM, which lets the lookup run again, this time with a
        // number on the server.
        insertSim("8952000000000000002");
        server.phoneNumber = "+525512345678";
        refresh(4);
        await(() -> "Success".equals(AppStateManager.getPhoneNumberApiResultStatus(app)));
        assertEquals("8952000000000000002", AppStateManager.getSim1SerialNumber(app));
        assertEquals("+525512345678", app.getSharedPreferences("IU_DORLAZA", 0).getString(AppStateManager.PREF_PHONENO, ""));
    }

    /**
     * Sets the one active subscription, with the given ICCID, in place of the earlier list.
     */
    public void insertSim(String iccId) {
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setIccId(iccId).buildSubscriptionInfo());
    }

    /** An FCM message that asks for nothing makes the SDK register again. */
    public void refresh(int lookups) throws Exception {
        // Waits for the previous refresh's lookup first, so each register call is counted with its
        // own lookup: refresh(3) waits for 2 lookups, then for 3 register bodies.
        await(() -> server.bodies("phonenumber").size() == lookups - 1);
        IUApp.handleFCMMessage(app, new JSONObject("{\"fcmData\": \"{}\"}"));
        await(() -> server.bodies("register").size() == lookups);
    }
}
