/*
 * Ticket text and login flag read from a ticket or entitlements reply.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

public class TicketResponse {
	public String ticket = null;
	public boolean isLoggedIn = false;
}
