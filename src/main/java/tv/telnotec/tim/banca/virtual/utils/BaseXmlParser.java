package tv.telnotec.tim.banca.virtual.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the viewer's pull parsers. Each reading helper starts on a START_TAG and leaves the
 * parser where the callers' loops expect it.
 */
public abstract class BaseXmlParser {

	/** A parser without namespace processing over the stream, in the encoding the XML declares. */
	protected static XmlPullParser createParser(final InputStream inputStream) throws XmlPullParserException {
		XmlPullParser parser = PullParserFactory.getInstance().buildParser();
		// A null encoding lets the parser take the encoding from the XML declaration, or its
		// default.
		parser.setInput(inputStream, null);
		return parser;
	}

	/**
	 * From the START_TAG of an element: the text that follows it, "" when none does. With text,
	 * the parser then moves on to the next tag (the element's END_TAG, or the first child of a
	 * container whose text is only white space); without, it stays on the event after the start
	 * tag (the END_TAG of an empty element, or its first child). Never throws: a read that fails
	 * gives what was read.
	 */
	protected static String readXmlTextNoFail(final XmlPullParser parser) {
		String result = "";
		try {
			// Only text that comes right after the start tag is read; a child tag ends the read
			// with "".
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				// If something other than a tag or white space follows the text, this throws; the
				// catch keeps the text already read.
				parser.nextTag();
			}
		} catch (XmlPullParserException e) {
			// keep what was read
		} catch (IOException e) {
			// keep what was read
		}
		// getText may give null, which becomes "".
		return result == null ? "" : result;
	}

	/** The element's text as "true" or "false" (any case); anything else gives defaultValue. */
	protected static boolean readTextAsBoolean(final XmlPullParser parser, final boolean defaultValue) {
		// Trimmed and compared in any case, so " True " counts as true.
		String text = readXmlTextNoFail(parser).trim();
		if ("true".equalsIgnoreCase(text)) {
			return true;
		}
		if ("false".equalsIgnoreCase(text)) {
			return false;
		}
		return defaultValue;
	}

	/** From the START_TAG of an element: skips it whole, ending on its END_TAG. */
	protected static void skipTag(final XmlPullParser parser) throws XmlPullParserException, IOException {
		// Throws unless the parser is on a start tag.
		parser.require(XmlPullParser.START_TAG, null, null);
		// Depth counts open elements. For <a><b/></a>: start b makes it 2, end b 1, end a 0.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.START_TAG:
					depth++;
					break;
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.END_DOCUMENT:
					throw new XmlPullParserException("Unexpected end of document", parser, null);
				default:
					break;
			}
		}
	}
}
