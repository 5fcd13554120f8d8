/*
 * Fetches the viewer-role endpoint map from a remote config service over HTTP.
 * getViewerRoleEndpoints builds the URL and query and sends a conditional request when a date is
 * given. It hands a successful body to ConfigXmlParser and packs the Last-Modified header and the
 * parsed map into a ViewerRoleResponse. IO and parse failures are logged, not thrown, so those
 * cases still return a response object. _hasRetrievedEndpoints records whether any call on this
 * instance has succeeded.
 */
package tv.telnotec.tim.banca.virtual.configuration;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.telnotec.tim.banca.virtual.configuration.exceptions.ConfigParserException;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;

@Singleton
class ConfigService
{
    private ConfigXmlParser _configParser;
    private HttpUtils _httpUtils;
    
    /**
     * Set once a fetch succeeds and never cleared, so it stays true for the life of this instance.
     */
    private boolean _hasRetrievedEndpoints;
    
    @Inject
    public ConfigService( ConfigXmlParser configParser, HttpUtils httpUtils)
    {
        _hasRetrievedEndpoints = false;
        _configParser = configParser;
        _httpUtils = httpUtils;
    }
    
    public ViewerRoleResponse getViewerRoleEndpoints( String configServiceBase, String accountApid, String integratorId, String currentDate ) 
    {
        HttpURLConnection conn = null;
        ViewerRoleResponse configResponse = new ViewerRoleResponse();
        
        List<NameValuePair> queryParams = new ArrayList<>();
        queryParams.add( new BasicNameValuePair("role", "viewer") );
        
        if ( !Strings.isNullOrEmpty( integratorId ) ) 
        {
            queryParams.add( new BasicNameValuePair("integratorId", integratorId ) );
        }
        
        try 
        {
            // Example: base "B" and account "A7" give "B/1/accounts/A7", queried with role=viewer
            // and, when given, integratorId.
            String baseurl = configServiceBase;
            baseurl = baseurl + "/1"; // API Version
            
            if( !Strings.isNullOrEmpty( accountApid ) ) 
            {
                baseurl = baseurl + "/accounts/" + accountApid;
            }
            
            conn = _httpUtils.createConnection( baseurl, queryParams );
            if ( conn == null ) 
            {
                // Returns an empty response (null date, empty map) when no connection can be made.
                return configResponse;
            }

            conn.setReadTimeout( 5000 );
            if( !Strings.isNullOrEmpty( currentDate ) )
            {
                // Lets the server answer 304 when nothing has changed since the caller's last
                // fetch.
                conn.setRequestProperty( "If-Modified-Since", currentDate );
            }
            
            conn.connect();
            
            int responseCode = conn.getResponseCode();
            if( HttpUtils.isHttpSuccessful( responseCode ) )
            {
                configResponse.lastModifiedDate = conn.getHeaderField( "Last-Modified" );
                configResponse.endpoints = _configParser.parseViewerRoles( conn.getInputStream() );
                _hasRetrievedEndpoints = true;
            }
            else if ( 304 == responseCode ) 
            {
                // A 304 leaves the response at its defaults and does not set the retrieved flag;
                // any other unsuccessful code is dropped without a log.
                DpsLog.i( DpsLogCategory.CONFIG, "Successfully communicated with Config Service, but data has not changed since we last checked." );
            }
        } 
        catch ( IOException e) 
        {
            DpsLog.e( DpsLogCategory.CONFIG, e, "Error while fetching config endpoints." );
        } 
        catch ( ConfigParserException e) 
        {
            DpsLog.e( DpsLogCategory.CONFIG, e, "Error while fetching config endpoints." );
        } 
        finally
        {
            if (conn != null)
            {
                // Runs after success or failure alike, so the connection is released either way.
                conn.disconnect();
            }
        }
        return configResponse;
    }
    
    public boolean hasRetrievedEndpoints() 
    {
        return _hasRetrievedEndpoints;
    }
    
    /**
     * Utility class used to return data from the config service.
     */
    class ViewerRoleResponse 
    {
        /**
         * These defaults are what a failed or unchanged call returns.
         */
        String lastModifiedDate = null;
        Map<String,String> endpoints = new HashMap<String,String>(0);
    }
}
