/*
 * Turns a URL string into an HttpURLConnection. When the string is malformed or opening fails, it
 * logs the error under the network category and returns null instead of throwing.
 */
package tv.telnotec.tim.banca.virtual.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

/**
 * Factory class that creates HttpURLConnections
 */
@Singleton
public class HttpUrlConnectionFactory
{
    @Inject
    public HttpUrlConnectionFactory()
    {
    }
    
    public HttpURLConnection createConnection(final String urlPath)
    {
        HttpURLConnection connection = null;
        
        try
        {
            URL url = new URL(urlPath);
            // openConnection only creates the connection object; no request goes out until the
            // caller connects or reads. The cast relies on the URL using an http or https scheme.
            connection = (HttpURLConnection)url.openConnection();
            
        }
        catch (MalformedURLException e)
        {
            DpsLog.e(DpsLogCategory.NETWORK, e);
            connection = null;
        }
        catch (IOException e)
        {
            DpsLog.e(DpsLogCategory.NETWORK, e);
            connection = null;
        }
        
        // Null here means the URL was malformed or openConnection failed, so every caller must
        // check for it.
        return connection;
    }
}
