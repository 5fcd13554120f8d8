package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.viewer.ViewerServer;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/** The entitlement rules the library rests on, and subscribing. */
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

        // A new server on the same port knows none of the tickets it gave before.
        server.stop();
        server = new ViewerServer(PORT, folios, EMAIL, PASSWORD);
        // Pausing and resuming the library makes it refresh with the old ticket.
        library.pause().resume();
        awaitLibrary();
        // The sign-out follows the refresh in the background, so it is awaited.
        await(() -> !get(LibraryModel.class).isSignedIn());
        assertTrue(screen().toString(), screen().contains(app.getString(R.string.error_invalid_ticket)));
    }

    /** A re-registration queued by an upgrade that fails (server down) keeps the ticket the app has. */
    @Test
    public void aFailedReregistrationKeepsTheTicket() throws Exception {
        openLibrary();
        EntitlementService entitlement = get(EntitlementService.class);
        String ticket = entitlement.getTicket();
        // The re-registration is queued and then fails, because the server is stopped.
        entitlement.queueReregisterDevice();
        server.stop();
        try {
            // The ticket must stay the one the app held before the queued re-registration.
            assertEquals(ticket, entitlement.getTicket());
        } finally {
            // The server is restarted whether or not the check holds.
            server = new ViewerServer(PORT, folios, EMAIL, PASSWORD);
        }
    }

    /**
     * The settings the app ships name the Amazon store's default subscription, so the menu
     * offers Subscribe; the store's stand-in answers unpaid (it knows no such product), so nothing
     * is subscribed and no receipt reaches the server.
     */
    @Test
    public void subscribingEndsInTheStoresUnpaidAnswer() throws Exception {
        LibraryActivity activity = openLibrary();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_subscribe).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_subscribe);
        // This log line is how the store reports the unknown product; it marks the end of the
        // purchase attempt.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("[tv.telnotec.tim.banca.virtual.subscription] SKU does not exist.")));
        awaitLibrary();
        // Neither a subscription nor a receipt follows the unpaid answer.
        assertTrue(get(LibraryModel.class).getSubscriptions().isEmpty());
        assertTrue(server.requests("/receipt").isEmpty());
    }
}
