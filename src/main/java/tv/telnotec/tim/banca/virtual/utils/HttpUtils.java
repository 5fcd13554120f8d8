/*
 * Builds configured HttpURLConnections for requests. The public createConnection overloads fill in
 * defaults and funnel into the private eight-argument one. It appends URL-encoded query
 * parameters, obtains the connection from the injected factory, and sets timeouts, the method, an
 * optional Range header and extra headers. When a body is given, it also writes it as the request
 * body. Static helpers classify response codes.
 */
package tv.telnotec.tim.banca.virtual.utils;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.net.HttpUrlConnectionFactory;

@Singleton
public class HttpUtils
{
    @Inject HttpUrlConnectionFactory _httpFactory;

    @Inject
    public HttpUtils()
    {

    }

    public static boolean isHttpSuccessful(int status)
    {
        // Any 2xx code counts as success; 304 and other 3xx codes are neither success nor error
        // here.
        return (status >= 200 && status < 300);
    }

    public static boolean isHttpError(int status)
    {
        return (status >= 400 && status < 600);
    }

    /**
     * Returns whether the downloaded content can support ranges.
     *
     * @param responseCode The HTTP response Code from {@link HttpURLConnection#getResponseCode()}.
     * @return <code>true</code> if the downloaded content can support ranges, <code>false</code> otherwise.
     */
    public static boolean canSupportRange(int responseCode)
    {
        // Only 206 counts; a 200 reply to a ranged request carries the whole body, so the content
        // cannot be taken as starting at the requested offset.
        boolean isPartialContent = responseCode == HttpURLConnection.HTTP_PARTIAL;

        return isPartialContent;
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, long rangeStart)
    {
        // forceRange makes even rangeStart 0 send "bytes=0-", so the reply code shows whether the
        // server honours ranges.
        return createConnection(url, params, null, null, null, "GET", rangeStart, true);
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params)
    {
        // params go in as the body list; because the method is GET, the list overload moves them
        // into the query string.
        return createConnection(url, null, params, "GET");
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, List<NameValuePair> body, List<Header> headers, String method)
    {
        return createConnection(url, params, body, headers, method, 0l);
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, List<NameValuePair> body, String method)
    {
        return createConnection(url, params, body, method, 0l);
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, List<NameValuePair> body, String method, long rangeStart)
    {
        return createConnection(url, params, body, null, method, rangeStart);
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, List<NameValuePair> body, List<Header> headers, String method, long rangeStart)
    {
        HttpURLConnection connection;

        // POST, or nothing to move, keeps the list as a form-encoded body string, with a null list
        // becoming an empty string that writes nothing.
        if(method.equals("POST") || body == null || body.isEmpty())
        {
            connection = createConnection(url, params, encodeUrlParameters(body), headers, method, rangeStart);
        }
        else
        {
            // For non-POST requests, body parameters are sent in the query string together with the other parameters.
            List<NameValuePair> queryParams = new ArrayList<>();
            // Body pairs come before params in the merged query, e.g. body a=1 and params b=2 give
            // ?a=1&b=2.
            queryParams.addAll(body);
            if(params != null) queryParams.addAll(params);

            // The empty body means no output stream is opened for this request.
            connection = createConnection(url, queryParams, "", headers, method, rangeStart);
        }

        return connection;
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, String body, List<Header> headers, String method, long rangeStart)
    {
        return createConnection(url, params, body, headers, "application/x-www-form-urlencoded", method, rangeStart);
    }

    public HttpURLConnection createConnection(String url, List<NameValuePair> params, String body, List<Header> headers, String contentType, String method, long rangeStart)
    {
        return createConnection(url, params, body, headers, contentType, method, rangeStart, false);
    }

    private HttpURLConnection createConnection(String url, List<NameValuePair> params, String body, List<Header> headers, String contentType, String method, long rangeStart, boolean forceRange)
    {
        String encodedParams;
        DpsLog.v(DpsLogCategory.NETWORK, "URL connect: %s", url);

        encodedParams = encodeUrlParameters(params);

        if(encodedParams != null && encodedParams.isEmpty() == false)
        {
            url += "?" + encodedParams;
        }

        // If the factory returns null, no setup happens and null is returned, so callers must
        // check for it.
        HttpURLConnection connection = _httpFactory.createConnection(url);

        if(connection != null)
        {
            OutputStream outputStream = null;

            try
            {
                // Timeouts are in milliseconds: 10 seconds to connect and 60 seconds to read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod(method);

                if(rangeStart > 0 || forceRange)
                {
                    // Open-ended range from the offset, e.g. 1024 gives "bytes=1024-".
                    connection.addRequestProperty("Range", "bytes=" + rangeStart + "-");
                }

                if(headers != null)
                {
                    for(Header header : headers)
                    {
                        // addRequestProperty keeps earlier values for the same name instead of
                        // replacing them.
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                }

                if(!Strings.isNullOrEmpty(body))
                {
                    if(Strings.isNullOrEmpty(contentType))
                    {
                        contentType = "application/x-www-form-urlencoded";
                    }

                    // Output must be enabled before getOutputStream is called.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    // Length and written bytes both come from getBytes() with the default charset,
                    // so they match.
                    connection.setRequestProperty("Content-Length", "" + Integer.toString(body.getBytes().length));

                    outputStream = connection.getOutputStream();

                    outputStream.write(body.getBytes());
                    outputStream.flush();
                }
            }
            catch(IOException e)
            {
                // Failures are only logged; the partly configured connection is still returned.
                DpsLog.e(DpsLogCategory.DISTRIBUTION, e);

                if(outputStream != null)
                {
                    try
                    {
                        outputStream.close();
                    }
                    catch(IOException ioe)
                    {
                        DpsLog.e(DpsLogCategory.DISTRIBUTION, e);
                    }
                }
            }
        }

        return connection;
    }

    public String encodeUrlParameters(List<NameValuePair> parameters)
    {
        String encoded;

        if(parameters == null)
        {
            encoded = "";
        }
        else
        {
            // Pairs are joined as name=value with & and UTF-8 percent-encoding, e.g. a=1 and b=2
            // give a=1&b=2.
            encoded = URLEncodedUtils.format(parameters, "utf-8");
        }

        return encoded;
    }
}
