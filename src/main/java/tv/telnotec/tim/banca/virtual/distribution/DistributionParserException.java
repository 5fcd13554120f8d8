package tv.telnotec.tim.banca.virtual.distribution;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

/**
 * Exception thrown when there is an error parsing
 * distribution info. The error is logged on creation.
 */
public class DistributionParserException extends Exception {
	private static final long serialVersionUID = 3086534210562855238L;

	/**
	 * Logging happens at construction, so an instance that is created but never thrown, or that is
	 * caught, still writes an error.
	 */
	public DistributionParserException(final String message) {
		super(message);
		DpsLog.e(DpsLogCategory.DISTRIBUTION, message);
	}

	public DistributionParserException(final Throwable wrappedException) {
		super(wrappedException);
		DpsLog.e(DpsLogCategory.DISTRIBUTION, wrappedException);
	}

}
