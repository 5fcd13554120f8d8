/*
 * Loads the app's bundled settings XML from a raw resource into a flat map. getSettings opens the
 * resource and hands it to the nested AppSettingsXmlParser, which walks the Android element
 * recursively. The parser stores each non-blank leaf text under a slash-joined path of tag names,
 * records the chosen marketplace, and collects Rendition sizes into a list of TargetDimension.
 * Missing-resource, XML and IO errors are logged, and the entries collected so far are returned.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

/**
 * Reads the xml file which contains the application's local settings.
 */
@Singleton
class LocalSettingsReader
{
    private Context _context;
    
    @Inject
    public LocalSettingsReader( Context context )
    {   
        _context = context;
    }
    
    public Map<String, Object> getSettings()
    {
        // Never null; the parser fills it in place, so a failure midway leaves the entries read
        // before it.
        Map<String, Object> controllerSettings = new HashMap<String, Object>();
        InputStream xmlStream = null;
        
        try 
        {
            // Raw resource holding application_settings.xml; the parser closes the stream.
            xmlStream = _context.getResources().openRawResource( 2131034112 );
            AppSettingsXmlParser.parseAppSettingsXml( xmlStream, controllerSettings );
        } 
        catch ( Resources.NotFoundException e) 
        {
            // Only these three failure types are caught; other runtime exceptions reach the
            // caller.
            DpsLog.e( DpsLogCategory.SETTINGS, "Failed to find the application-settings.xml file", e );
        } 
        catch (XmlPullParserException e) 
        {
            DpsLog.e( DpsLogCategory.SETTINGS, "Failed to parse the application-settings.xml file", e );
        } 
        catch ( IOException e) 
        {
            DpsLog.e( DpsLogCategory.SETTINGS, "Failed to parse the application-settings.xml file", e );
        } 
        
        return controllerSettings;
    }

    private static class AppSettingsXmlParser extends BaseXmlParser
    {
        public static void parseAppSettingsXml( InputStream inputStream, Map<String, Object> outputSettings ) throws XmlPullParserException, IOException
        {
            // Note: the parser does not need to be closed.
            XmlPullParser parser = createParser( inputStream );
            // Positions the parser on the first start tag before the walk.
            parser.nextTag();
            try 
            {
                int event = parser.getEventType();
                // Ends at the first end tag seen at this level, normally the root's.
                while ( event != XmlPullParser.END_TAG ) 
                {
                    if ( parser.getEventType() == XmlPullParser.START_TAG ) 
                    {
                        String tagName = parser.getName();
                        // The Settings wrapper is stepped into, not skipped, so the next events
                        // visit its children such as Android.
                        if ( SETTINGS.equals( tagName ) )
                        {
                            // Nothing.
                        }
                        else if( ANDROID.equals( tagName ) )
                        {
                            processAndroidTag( parser, outputSettings );
                        }
                        else 
                        {
                            // Only Android content is stored; any other element goes to skipTag.
                            skipTag( parser );
                        }
                    }
                    
                    event = parser.next();
                }
            } 
            finally
            {
                if ( inputStream != null ) 
                {
                    try 
                    {
                        inputStream.close();
                    } 
                    catch ( Exception e) { }
                }
            }
        }
        
        private static final String SETTINGS = "Settings";
        private static final String ANDROID = "Android";
        
        private static void processAndroidTag( XmlPullParser parser, Map<String, Object> outputSettings ) throws XmlPullParserException, IOException 
        {
            // Consume the start tag.
            parser.next();
            // The empty prefix means keys for Android's children carry no Android/ part, for
            // example Reader/Width rather than Android/Reader/Width.
            processSubTag( parser, outputSettings, "" );
        }
        
        /**
         * Walks sibling elements until the enclosing end tag, with parentString holding the
         * ancestor path ending in a slash. A child with non-blank trimmed text is stored as
         * parentString plus its name, and one with blank text is descended into with name plus "/"
         * appended. Example: <Reader><Width> 5 </Width></Reader> under Android yields key
         * "Reader/Width" with value "5".
         */
        private static void processSubTag( XmlPullParser parser, Map<String, Object> outputSettings, String parentString ) throws XmlPullParserException, IOException
        {
            int event = parser.getEventType();
            while ( event != XmlPullParser.END_TAG ) 
            {
                if ( parser.getEventType() == XmlPullParser.START_TAG ) 
                {
                    String tagName = parser.getName();
                    
                    // Renditions are special-cased so their attributes can be collected.
                    if( parentString.startsWith( "SupportedRenditions" ) && tagName.equals( "Rendition" ) )
                    {
                        // Runs before the text is read, while the parser still sits on the
                        // Rendition start tag, because the sizes are attributes.
                        processRenditionTag( parser, outputSettings );
                    }
                    
                    String tagValue = readXmlTextNoFail( parser ).trim();
                    
                    // The chosen marketplace is stored under its tag name.
                    if( parentString.startsWith( "Marketplace" ) )
                    {
                        // Only these three names count; if several appear, the last one read wins.
                        if ( tagName.equals( "GooglePlay" ) || tagName.equals( "Amazon" ) || tagName.equals( "Samsung" ) )
                        {
                            outputSettings.put( "Marketplace", tagName );
                        }
                    }
                    
                    if ( !Strings.isNullOrEmpty( tagValue ) )
                    {
                        // A blank value is never stored; a repeated path keeps the last non-blank
                        // value.
                        outputSettings.put( parentString.concat( tagName ), tagValue );
                    }
                    else 
                    {
                        processSubTag( parser, outputSettings, parentString.concat( tagName + "/" ) );
                    }
                }
                
                event = parser.next();
            }
        }
        
        /**
         * Adds one TargetDimension for each Rendition whose ShortEdge and LongEdge attributes are
         * both present and parse as ints; otherwise the element is ignored without a log.
         */
        private static void processRenditionTag( XmlPullParser parser, Map<String, Object> outputSettings )
        {
            final String SHORTEDGE = "ShortEdge";
            final String LONGEDGE = "LongEdge";
            
            String shortEdge = parser.getAttributeValue( null, SHORTEDGE );
            String longEdge = parser.getAttributeValue( null, LONGEDGE );
            
            if( shortEdge == null || longEdge == null )
            {
                return;
            }
            
            Integer shortEdgeInt = Ints.tryParse( shortEdge );
            Integer longEdgeInt = Ints.tryParse( longEdge );
            
            // Ints.tryParse returns null for non-numeric text such as "wide" instead of throwing.
            if( shortEdgeInt == null || longEdgeInt == null )
            {
                return;
            }
            
            @SuppressWarnings("unchecked")
            Collection<TargetDimension> targetRenditions = (Collection<TargetDimension>) outputSettings.get( "SupportedRenditions" );
            // The list is created on the first valid Rendition, so the key is absent when none is
            // valid.
            if( targetRenditions == null )
            {
                targetRenditions = new ArrayList<TargetDimension>();
                outputSettings.put( "SupportedRenditions", targetRenditions );
            }
            
            try 
            {
                // The long edge comes first in the constructor call, the reverse of the attribute
                // reading order; a rejected pair is logged and dropped.
                targetRenditions.add( new TargetDimension( longEdgeInt, shortEdgeInt ) );
            }
            catch( IllegalArgumentException e )
            {
                DpsLog.e( DpsLogCategory.SETTINGS, e );
            }
        }
    }
}
