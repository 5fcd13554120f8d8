/*
 * Defaults of -1 and null mark fields that no reply has set.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

public class DirectEntitlementResponse
{
	public int httpResponseCode = -1;
	public String token = null;
	public String errorCode = null;
}
