package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;

import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

public class SignInTest extends ViewerTestBase {

    /** The account signs in through the menu's dialog; the library refreshes. */
    @Test
    public void theAccountSignsIn() throws Exception {
        LibraryActivity library = openLibrary();
        // Opening the library has already fetched the folio list; the sign-in adds exactly one
        // fetch.
        int folioLists = server.requests("GET /fulfillment/folios").size();
        Dialog dialog = signIn(library, EMAIL, PASSWORD);
        assertTrue(get(LibraryModel.class).isSignedIn());
        assertEquals(EMAIL, get(EntitlementService.class).getUserName());
        assertFalse(dialog.isShowing());
        // One ticket request: the sign-in does not repeat it.
        assertEquals(1, server.requests("POST /entitlement/integrators/telnotec/accounts/bancavirtual/tickets").size());
        assertEquals(folioLists + 1, server.requests("GET /fulfillment/folios").size());
    }

    /** The menu signs the account out again. */
    @Test
    public void theAccountSignsOut() throws Exception {
        LibraryActivity library = openLibrary();
        signIn(library, EMAIL, PASSWORD);
        shadowOf(library).clickMenuItem(R.id.action_signInSignOut);
        // The sign-out runs as a library operation; the checks wait for it to end.
        awaitLibrary();
        assertFalse(get(LibraryModel.class).isSignedIn());
        assertEquals(1, server.requests("POST /entitlement/user/logout").size());
    }

    /** Other credentials are refused with the code's message, an empty password before any request. */
    @Test
    public void otherCredentialsAreRefused() throws Exception {
        LibraryActivity library = openLibrary();
        signIn(library, EMAIL, "");
        assertTrue(screen().contains(app.getString(R.string.auth_error_missing_password)));
        // No sign-in request at all: the empty password is refused before one goes out.
        assertTrue(server.requests("SignInWithCredentials").isEmpty());

        // The menu opens the dialog afresh for the second try.
        signIn(library, EMAIL, "not-the-password");
        assertTrue(screen().contains(app.getString(R.string.auth_error_bad_login)));
        assertFalse(get(LibraryModel.class).isSignedIn());
    }
}
