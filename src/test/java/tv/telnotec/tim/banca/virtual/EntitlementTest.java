package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import standin.viewer.ViewerServer;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/** The entitlement rules the library rests on, and subscribing (J8) as far as the settings reach it. */
public class EntitlementTest extends ViewerTestBase {

    /**
     * A ticket the server no longer knows (here: it restarted) fails the library's refresh as
     * INVALID_TICKET: the user is told and signed out.
     */
    @Test
    public void anExpiredTicketSignsTheUserOut() throws Exception {
        LibraryActivity activity = openLibrary();
        signIn(activity, EMAIL, PASSWORD);
        assertTrue(get(LibraryModel.class).isSignedIn());

        server.stop();
        server = new ViewerServer(PORT, folios, EMAIL, PASSWORD);
        library.pause().resume();
        awaitLibrary();
        await(() -> !get(LibraryModel.class).isSignedIn());
        assertTrue(screen().toString(), screen().contains(app.getString(R.string.error_invalid_ticket)));
    }

    /**
     * J8: with the settings the app ships (no Marketplace/Amazon/DefaultSubscription), the menu
     * offers no subscription, so nothing reaches the store's subscribe.
     */
    @Test
    public void theSettingsOfferNoSubscription() throws Exception {
        LibraryActivity activity = openLibrary();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_subscribe));
    }
}
