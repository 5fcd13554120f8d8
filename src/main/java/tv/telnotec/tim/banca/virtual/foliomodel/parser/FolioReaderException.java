/*
 * Signals a failure while reading folio data, as a checked exception. Each constructor logs the
 * message or cause under the folio processing category, so every instance is logged once it is
 * created, even if it is never thrown.
 */
package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

/** Represents an exception while parsing the folio information. */
public class FolioReaderException extends Exception {
	private static final long serialVersionUID = -857706129862830410L;
	
	public FolioReaderException(String msg) {
		super(msg);
		DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, msg);
	}
	
	public FolioReaderException(Throwable t) {
		super(t);
		DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, t);
	}
}
