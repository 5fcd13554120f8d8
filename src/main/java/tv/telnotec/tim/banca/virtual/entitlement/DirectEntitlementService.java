/*
 * Signs a user in against the direct entitlement endpoint and returns the parsed token, HTTP code
 * and error code. getToken reads the protocol version and the endpoint host from settings. For
 * version 1 it sends the credentials as query parameters; for version 2 it POSTs an XML body built
 * by DirectEntitlementParser. It adds app and device identifiers and hands a successful response
 * stream to the parser. When credentials or the host setting are missing, it returns an empty
 * response rather than null.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

@Singleton
public class DirectEntitlementService
{
	private DeviceUtils _deviceUtils;
	private DirectEntitlementParser _xmlParser;
	private HttpUtils _httpUtils;
	private SettingsService _settingsService;

	@Inject
	public DirectEntitlementService(SignalFactory bus, HttpUtils httpUtils, SettingsService settingsService, DeviceUtils deviceUtils, DirectEntitlementParser xmlParser)
	{
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}
	
	/**
	 * Exceptions from the connection or the parser propagate. Once a connection exists, it is
	 * disconnected in every case.
	 */
	public DirectEntitlementResponse getToken(String username, String password) throws Exception
	{		
		HttpURLConnection connection = null;
		
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		
		if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password))
		{
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
			
			return response;
		}
			
		List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
		
		// Any version other than 1 or 2 sends neither credentials nor a body, only the app and
		// device parameters, as a GET.
		int entitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
		String payload = null;
		String method = "GET";
		
		if (entitlementVersion == 1)
		{
			queryStringParams.add(new BasicNameValuePair("emailAddress", username));
			queryStringParams.add(new BasicNameValuePair("password", password));
		}
		else if (entitlementVersion == 2)
		{
			method = "POST";
			payload = _xmlParser.createCredentialsPayload(username, password);
		}
		
		// These three parameters are added for every version, after any credential parameters.
		queryStringParams.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
		queryStringParams.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
		queryStringParams.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
		
		try
		{
			String hostname = _settingsService.getString("Endpoints/DirectEntitlement");
		
			if (Strings.isNullOrEmpty(hostname))
			{
				DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
				
				return response;
			}
			
			List<Header> headers = new ArrayList<Header>();
			headers.add(new BasicHeader("Accept", "application/xml"));
			
			// For version 2 this is a POST to the host joined with /SignInWithCredentials. It
			// carries the XML body with content type application/xml, plus the identifier query
			// parameters.
			connection = _httpUtils.createConnection(UriUtils.combinePathParts(hostname, "/SignInWithCredentials"),
				queryStringParams, payload, headers, "application/xml", method, 0L);

			if (connection != null)
			{
				connection.connect();
				
				int responseCode = connection.getResponseCode();
				
				// On success the parser reads the stream and closes it. Any other code is only
				// recorded, which leaves token and errorCode null.
				if (HttpUtils.isHttpSuccessful(responseCode))
				{
					response = _xmlParser.parseSignInResponse(connection.getInputStream());
				}
				else
				{
					// For example, a 401 reply returns httpResponseCode 401 with token null.
					response.httpResponseCode = responseCode;
						
					DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
				}
			}
			else
			{
				DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", hostname);
			}
		}
		finally
		{
			// This runs even when connect, getResponseCode or parsing throws, so the connection is
			// released before the exception propagates.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		
		// Guards against the parser returning null, so callers never receive null.
		if (response == null)
		{
			response = new DirectEntitlementResponse();
		}

		return response;
	}
}
