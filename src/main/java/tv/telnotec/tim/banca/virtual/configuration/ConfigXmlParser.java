/*
 * Turns the config service's viewer-role XML into a flat name-to-text map. parseViewerRoles
 * requires a result root, merges what parseApis and parseEndpoints return for its apis and
 * endpoints children, and skips any other child. parseApis keeps only the highest api version
 * within the supported range and publishes its auth URL, built by parseApi, under fixed keys.
 * Parser and IO errors become ConfigParserException, and a non-null input stream is closed in the
 * finally block.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.telnotec.tim.banca.virtual.configuration.exceptions.ConfigParserException;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

/**
 * Parses the viewer_role xml provided by the Config Service.
 */
@Singleton
class ConfigXmlParser extends BaseXmlParser 
{
    /**
     * Inclusive range of api version attributes that parseApis accepts.
     */
    private int _minimumSupportedApiVersion = 1;
    private int _maximumSupportedApiVersion = 2;

    @Inject
    public ConfigXmlParser() 
    {
    }

    public Map<String,String> parseViewerRoles( InputStream in ) throws ConfigParserException
    {
        Map<String,String> endpoints = new HashMap<String,String>();
        try 
        {
            XmlPullParser parser = createParser( in );
            // Moves to the root start tag; require throws if it is not named result.
            parser.nextTag();
            parser.require( XmlPullParser.START_TAG, null, "result" );
            
            // Stops at the root's end tag; each child handler must leave the parser on its own end
            // tag for this to hold.
            while ( parser.next() != XmlPullParser.END_TAG) 
            {
                if ( parser.getEventType() != XmlPullParser.START_TAG) 
                {
                    continue;
                }

                final String name = parser.getName();
                if ( name.equals("apis") ) 
                {
                    // putAll lets a later apis or endpoints block overwrite keys from an earlier
                    // one.
                    endpoints.putAll( parseApis(parser) );
                } 
                else if ( name.equals("endpoints") ) 
                {
                    endpoints.putAll( parseEndpoints(parser) );
                } 
                else 
                {
                    DpsLog.e( DpsLogCategory.CONFIG, "Skipping unexpected start tag [%s] while parsing viewer roles.", name );
                    skipTag( parser );
                }
            }
        } 
        catch ( IOException e ) 
        {
            // Both parser and IO failures are wrapped so callers handle one checked type.
            throw new ConfigParserException(e);
        } 
        catch (XmlPullParserException xpe) 
        {
            throw new ConfigParserException(xpe);
        } 
        finally 
        {
            if ( in != null ) 
            {
                try 
                {
                    // Close failures are ignored so they cannot hide the result or an earlier
                    // exception.
                    in.close();
                } 
                catch (Exception e) { }
            }
        }
        return endpoints;
    }
    
    private Map<String,String> parseEndpoints( XmlPullParser parser ) throws XmlPullParserException, IOException 
    {
        Map<String,String> endpoints = new HashMap<String,String>();
        
        parser.require(XmlPullParser.START_TAG, null, "endpoints");
        while ( parser.next() != XmlPullParser.END_TAG) 
        {
            if ( parser.getEventType() != XmlPullParser.START_TAG) 
            {
                continue;
            }
            
            final String endpointName = parser.getName();
            // Each child's element name is the key and its text the value; a repeated name keeps
            // the last value.
            endpoints.put( endpointName, readXmlTextNoFail(parser) );
        }
        return endpoints;
    }
    
    private Map<String,String> parseApis( XmlPullParser parser ) throws XmlPullParserException, IOException, ConfigParserException 
    {
        Map<String,String> endpoints = new HashMap<String,String>();
        
        parser.require(XmlPullParser.START_TAG, null, "apis");
        String serviceAuthEndpoint = null;
        // Highest accepted version so far; 0 means none yet.
        int apiVersionHint = 0;
        while ( parser.next() != XmlPullParser.END_TAG) 
        {
            if ( parser.getEventType() != XmlPullParser.START_TAG) 
            {
                continue;
            }
            
            final String name = parser.getName();
            if ( name.equals("api") ) 
            {
                String versionAttribute = parser.getAttributeValue( null, "version" );
                
                // A missing or non-numeric version stays -1, below the minimum, so that api is
                // skipped.
                int v = -1;
                try 
                {
                    v = Integer.parseInt( versionAttribute );
                } 
                catch ( NumberFormatException e ) 
                {
                    DpsLog.w( DpsLogCategory.CONFIG, "Unable to interpret API version of: %s", versionAttribute );
                }
                
                if ( _minimumSupportedApiVersion > v ) 
                {
                    DpsLog.w( DpsLogCategory.CONFIG, "Received unsupported API version of: %s", versionAttribute );
                    skipTag(parser);
                    continue;
                }
                
                // Example with range 1..2: apis with versions 2 then 1 keep version 2, since 1 is
                // not above the hint. Version 3 is above the maximum and is skipped. Order in the
                // file does not change which version wins.
                if( v <= apiVersionHint || v > _maximumSupportedApiVersion ) 
                {
                    skipTag( parser );
                    continue;
                }
                else 
                {
                    apiVersionHint = v;
                    // Each accepted version replaces the earlier endpoint and hint.
                    serviceAuthEndpoint = parseApi( parser );
                }
            }
            else
            {
                DpsLog.e( DpsLogCategory.CONFIG, "Skipping unexpected start tag [%s] while parsing apis.", name );
                skipTag( parser );
            }
        }
        
        if ( !Strings.isNullOrEmpty( serviceAuthEndpoint ) )
        {
            // Fixed keys let callers find the sign-in URL and the version it belongs to, for
            // example external_signin_version "2".
            endpoints.put( "external_signin", serviceAuthEndpoint );
            endpoints.put( "external_signin_version", Integer.toString( apiVersionHint ) );
        }
        else 
        {
            // No keys are added in this case, so the returned map is empty.
            DpsLog.e( DpsLogCategory.CONFIG, "Parsed apis element but was unable to retrieve a serviceAuthUrl." );
        }
        
        return endpoints;
    }
    
    private static String parseApi(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
        String serviceHost = null;
        String servicePath = null;
        String serviceAuthUrl = null;
        
        parser.require( XmlPullParser.START_TAG, null, "api" );
        while ( parser.next() != XmlPullParser.END_TAG) 
        {
            if ( parser.getEventType() != XmlPullParser.START_TAG) 
            {
                continue;
            }
            
            final String name = parser.getName();
            if ( name.equals( "serviceHost" ) ) 
            {
                serviceHost = readXmlTextNoFail( parser );
            }
            else if ( name.equals( "servicePath" ) ) 
            {
                 servicePath = readXmlTextNoFail( parser );
            } 
            else if ( name.equals( "serviceAuthURL" ) ) 
            {
                serviceAuthUrl = readXmlTextNoFail( parser );
            } 
            else 
            {
                DpsLog.e( DpsLogCategory.CONFIG, "Skipping unexpected start tag [%s] while parsing apis.", name );
                skipTag( parser );
            }
        }
        
        // An explicit serviceAuthURL wins. Only when it is empty and a host is present is the URL
        // built from host and path, with a missing path treated as empty.
        if ( Strings.isNullOrEmpty( serviceAuthUrl ) && !Strings.isNullOrEmpty( serviceHost ) ) 
        {
            servicePath = Strings.nullToEmpty( servicePath );
            return UriUtils.combinePathParts( serviceHost, servicePath );
        }
        // May be null or empty when neither a URL nor a host was found.
        return serviceAuthUrl;
    }
}
