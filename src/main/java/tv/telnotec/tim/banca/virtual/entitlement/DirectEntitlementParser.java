package tv.telnotec.tim.banca.virtual.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser
{
	@Inject
	DirectEntitlementParser()
	{
	}
	
	/**
	 * Returns a string containing an XML representation of the input credentials.
	 * @param username the e-mail address, escaped as XML content
	 * @param password the password, escaped as XML content
	 * @return an XML string representation of the input credentials.
	 */
	public String createCredentialsPayload(String username, String password)
		throws DirectEntitlementParserException
	{
		// Content escaping covers &, < and >, so the values stay inside their elements.
		Escaper escaper = XmlEscapers.xmlContentEscaper();
		
		// A null username or password becomes an empty element. Example: "a<b" is written as
		// "a&lt;b". A null locale means no localization is applied.
		return String.format((java.util.Locale) null, "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
			escaper.escape(username != null ? username : ""), escaper.escape(password != null ? password : ""));
	}
	
	/**
	 * Parses the response from the sign-in endpoint.
	 * @param inputStream sign-in response document
	 * @return the parsed sign-in response
	 */
	public DirectEntitlementResponse parseSignInResponse(InputStream inputStream)
		throws DirectEntitlementParserException
	{		
		// These defaults (code -1, null token and error code) are returned unchanged when the
		// stream is null.
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		
		if (inputStream == null)
		{
			return response;
		}

		try
		{
			XmlPullParser parser = this.createParser(inputStream);			
			
			while(parser.next() != XmlPullParser.END_TAG)
			{
				// Text and other non-start events are skipped until the next start tag.
				if (parser.getEventType() != XmlPullParser.START_TAG)
				{
					continue;
				}
				
				String name = parser.getName();
				
				if (name.equals("result"))
				{
					// A missing or non-numeric httpResponseCode makes parseInt throw
					// NumberFormatException, which is rethrown as
					// DirectEntitlementParserException.
					response.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
					response.errorCode = parser.getAttributeValue(null, "errorCode");
				}
				else if (name.equals("authToken"))
				{
					response.token = this.readXmlTextNoFail(parser);
				}
				else
				{
					this.skipTag(parser);
				}
			}
		}
		catch (IOException e)
		{
			throw new DirectEntitlementParserException(e);
		}
		catch (XmlPullParserException e)
		{
			throw new DirectEntitlementParserException(e);
		}
		catch (NumberFormatException e)
		{
			throw new DirectEntitlementParserException(e);
		}
		finally
		{
			// The stream is closed on every exit path, including failures. Errors from close are
			// ignored.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return response;
	}
}
