/*
 * Result of parseEntitlementsResponse; entitlements and integrators stay null when their elements
 * are absent.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import java.util.List;

public class EntitlementsResponse {
	public TicketResponse ticketResponse = null;
	public List<Entitlement> entitlements = null;
	public List<IntegratorDetails> integrators = null;
}
