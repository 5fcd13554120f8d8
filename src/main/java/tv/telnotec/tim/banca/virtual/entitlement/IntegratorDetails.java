/*
 * One integratorDetails element: its integratorId and authToken text, null when absent.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

public class IntegratorDetails {
	public String id = null;
	public String authToken = null;
}
