/*
 * Checked wrapper the parser throws around I/O, XML and number-format failures.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

public class DirectEntitlementParserException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public DirectEntitlementParserException(Throwable throwable)
	{
		super(throwable);
	}
}
