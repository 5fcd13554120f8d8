/*
 * Holds one shared parser constant: a default target viewer version built from 20 and 0.
 */
package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import tv.telnotec.tim.banca.virtual.utils.Version;

/**
 * Constants for the parser. 
 */
final class FolioXmlParserConstants {
	static final Version DEFAULT_TARGET_VIEWER_VERSION = new Version(20, 0);
}
