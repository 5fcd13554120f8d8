/*
 * Lazily created, process-wide singleton that holds one XmlPullParserFactory made at construction;
 * each buildParser call returns a new parser. A failure to create the factory is rethrown as a
 * RuntimeException, so the first getInstance call can throw.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Prefers the parser built into Android (Xml.newPullParser) and falls back to
// XmlPullParserFactory.newPullParser() if that throws an AssertionError.
public class PullParserFactory {

    private static PullParserFactory _instance = null;
    private XmlPullParserFactory _factory = null;

    private PullParserFactory() {
        try {
            _factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PullParserFactory getInstance() {
        if (_instance == null) {
            _instance = new PullParserFactory();
        }
        return _instance;
    }

    public XmlPullParser buildParser() {
        XmlPullParser parser;
        try {
            try {
                parser = Xml.newPullParser();
            } catch (AssertionError ae) {
                // fall back to the factory below
                parser = null;
            }

            if (parser == null) {
                parser = _factory.newPullParser();
            }
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
        return parser;
    }
}
