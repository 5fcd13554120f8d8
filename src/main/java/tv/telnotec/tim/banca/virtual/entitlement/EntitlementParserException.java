package tv.telnotec.tim.banca.virtual.entitlement;

/**
 * Indicates an error occurred while trying to parse an entitlement response document.
 */
public class EntitlementParserException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The message defaults to the cause's toString().
	 */
	public EntitlementParserException(Throwable throwable)
	{
		super(throwable);
	}
}
