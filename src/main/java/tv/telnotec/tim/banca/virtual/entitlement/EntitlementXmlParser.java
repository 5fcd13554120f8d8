/*
 * Turns XML replies from the entitlement service into TicketResponse and EntitlementsResponse
 * objects, and turns error bodies into thrown EntitlementException types. Each success parser
 * opens a pull parser on the stream, requires a fixed root element and walks its children, handing
 * nested lists to parseEntitlements and parseIntegrators. The three throw methods read the body
 * with parseError and check codes specific to their endpoint. They then fall back to
 * throwGenericEntitlementError, and throw UNKNOWN_ERROR if nothing matched. Several failure paths
 * send a viewer entitlement rejection event through LoggingService before throwing. Every public
 * method closes the stream it is given.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementException;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementsRetrievalException;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.ReceiptRegistrationException;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.logging.LoggingServiceParameterBuilder;
import tv.telnotec.tim.banca.virtual.utils.BaseXmlParser;

/**
 * One shared instance serves all callers, and each parse call builds its own parser through
 * createParser.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

	/**
	 * This is matched against errorCode with equals, so only its String value matters.
	 */
	private static final Object VERIFICATION_FAILED = "VERIFICATION_FAILED";
	private static final Object PUBLICATION_CONFIGURATION = "PUBLICATION_CONFIGURATION";

	/**
	 * Set once by the constructor and used to send rejection events before some exceptions are
	 * thrown.
	 */
	private LoggingService _loggingService = null;

	@Inject
	public EntitlementXmlParser(LoggingService service) {
		_loggingService = service;
	}

	/**
	 * Fills ticket and isLoggedIn from the children of a response root. Missing children leave
	 * null and false, and IO or XML failures are wrapped in EntitlementParserException.
	 */
	public TicketResponse parseTicketResponse(InputStream in) throws EntitlementParserException {
		TicketResponse response = new TicketResponse();

		try {
			XmlPullParser parser = createParser(in);
			parser.nextTag();
			// A root with any other name makes require throw, and that ends up as
			// EntitlementParserException.
			parser.require(XmlPullParser.START_TAG, null, "response");

			// The loop stops at the first END_TAG, so each branch must leave the parser on the
			// child's closing tag for the walk to stay at the root's level.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();

				if (name.equals("ticket")) {
					// If ticket appears twice, the later value overwrites the earlier one.
					response.ticket = readXmlTextNoFail(parser);
				} else if (name.equals("isLoggedIn")) {
					response.isLoggedIn = readTextAsBoolean(parser, false);
				} else {
					skipTag(parser);
				}
			}
		} catch (IOException e) {
			throw new EntitlementParserException(e);
		} catch (XmlPullParserException e) {
			throw new EntitlementParserException(e);
		} finally {
			// The stream is closed on success and on every exception. A failing close is ignored,
			// so it cannot replace the result or the exception already being thrown.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// Not much we can do here
				}
			}
		}

		return response;
	}

	public EntitlementsResponse parseEntitlementsResponse(InputStream in) throws EntitlementParserException {
		EntitlementsResponse response = new EntitlementsResponse();
		// This is created up front so the ticket and isLoggedIn branches can assign into it
		// directly. entitlements and integrators stay null, not empty, when their elements are
		// absent.
		response.ticketResponse = new TicketResponse();

		try {
			XmlPullParser parser = createParser(in);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "entitlementsDetailsResponse");

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();

				if (name.equals("ticket")) {
					response.ticketResponse.ticket = readXmlTextNoFail(parser);
				} else if (name.equals("isLoggedIn")) {
					response.ticketResponse.isLoggedIn = readTextAsBoolean(parser, false);
				} else if (name.equals("entitlements")) {
					response.entitlements = parseEntitlements(parser);
				} else if (name.equals("integrators")) {
					response.integrators = parseIntegrators(parser);
				} else {
					skipTag(parser);
				}
			}
		} catch (IOException e) {
			throw new EntitlementParserException(e);
		} catch (XmlPullParserException e) {
			throw new EntitlementParserException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// Not much we can do here
				}
			}
		}

		return response;
	}

	/**
	 * Always throws. Codes specific to receipts are tried first, then the generic mapping, and
	 * UNKNOWN_ERROR is the last resort.
	 */
	public void throwReceiptRegistrationError(InputStream in) throws EntitlementException {
		EntitlementXmlParser.ResponseError e = parseError(in);

		LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
		payload.httpStatusCode = e.errorCode;
		LoggingServiceParameterBuilder builder = _loggingService.createLogBuilder()
				.setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
				.setClientEventErrorType(LoggingService.ClientEventErrorType.ENTITLEMENT)
				.setPayload(payload);

		// Example: status 400 with INVALID_BROKER logs INVALID_BROKER and throws that code. Status
		// 400 with INVALID_TICKET matches nothing here, breaks out, and the generic handler throws
		// it as INVALID_TICKET.
		switch (e.responseCode) {
			case 400:
				if ("INVALID_PURCHASE".equals(e.errorCode)) {
					builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.INVALID_PURCHASE)
							.send();
					throw new ReceiptRegistrationException(ViewerExceptionCode.INVALID_PURCHASE, e.errorMessage, true);
				} else if ("INVALID_BROKER".equals(e.errorCode)) {
					builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.INVALID_BROKER)
							.send();
					throw new ReceiptRegistrationException(ViewerExceptionCode.INVALID_BROKER, e.errorMessage, true);
				} else if (PUBLICATION_CONFIGURATION.equals(e.errorCode)) {
					builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.PUBLICATION_CONFIGURATION)
							.send();
					throw new ReceiptRegistrationException(ViewerExceptionCode.PUBLICATION_CONFIGURATION, e.errorMessage, true);
				}
				break;

			case 503:
				if ("STORE_DOWN".equals(e.errorCode)) {
					builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_CONTACT_STORE)
							.send();
					throw new ReceiptRegistrationException(ViewerExceptionCode.STORE_DOWN, e.errorMessage, true);
				}
				break;
		}

		// This throws for the statuses it knows. If it returns, the next line throws
		// UNKNOWN_ERROR.
		throwGenericEntitlementError(e);

		throw new ReceiptRegistrationException(ViewerExceptionCode.UNKNOWN_ERROR, e.errorMessage);
	}

	/**
	 * Only 503 with VERIFICATION_FAILED gets special treatment here, and that case sends no log
	 * event.
	 */
	public void throwEntitlementsRetrievalError(InputStream in) throws EntitlementException {
		EntitlementXmlParser.ResponseError e = parseError(in);

		switch (e.responseCode) {
			case 503:
				if (VERIFICATION_FAILED.equals(e.errorCode)) {
					throw new EntitlementsRetrievalException(ViewerExceptionCode.VERIFICATION_FAILED, e.errorMessage, true);
				}
				break;
		}

		throwGenericEntitlementError(e);

		throw new EntitlementsRetrievalException(ViewerExceptionCode.UNKNOWN_ERROR, e.errorMessage);
	}

	/**
	 * Applies only the generic mapping, and uses EntitlementsRetrievalException as the fallback
	 * type.
	 */
	public void throwTicketParseError(InputStream in) throws EntitlementException {
		EntitlementXmlParser.ResponseError e = parseError(in);
		throwGenericEntitlementError(e);

		throw new EntitlementsRetrievalException(ViewerExceptionCode.UNKNOWN_ERROR, e.errorMessage);
	}

	/**
	 * The builder is prepared first but is sent only for 401, 404, 500 and 503. The two 400 cases
	 * throw without logging. The method returns normally for any other status, including unlisted
	 * 400 codes and the default 0.
	 */
	private void throwGenericEntitlementError(EntitlementXmlParser.ResponseError e) throws EntitlementException {
		LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
		payload.httpStatusCode = e.errorCode;
		LoggingServiceParameterBuilder builder = _loggingService.createLogBuilder()
				.setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
				.setClientEventErrorType(LoggingService.ClientEventErrorType.ENTITLEMENT)
				.setPayload(payload);

		// Example: status 404 logs ENTITLEMENT_SERVICE_UNAVAILABLE and throws NOT_FOUND, whatever
		// errorCode holds.
		switch (e.responseCode) {
			case 400:
				if ("INVALID_TICKET".equals(e.errorCode)) {
					throw new EntitlementException(ViewerExceptionCode.INVALID_TICKET, e.errorMessage, true);
				} else if("INVALID_ARGUMENTS".equals(e.errorCode)) {
					throw new EntitlementException(ViewerExceptionCode.INVALID_ARGUMENTS, e.errorMessage, true);
				}
				break;
			case 401:
				builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.USER_NOT_SIGNED_IN).send();
				// Only this case passes false as the last constructor argument.
				throw new EntitlementException(ViewerExceptionCode.UNAUTHORIZED, e.errorMessage, false);
			case 404:
				builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.ENTITLEMENT_SERVICE_UNAVAILABLE).send();
				throw new EntitlementException(ViewerExceptionCode.NOT_FOUND, e.errorMessage, true);
			case 500:
				builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.ENTITLEMENT_SERVICE_UNAVAILABLE).send();
				throw new EntitlementException(ViewerExceptionCode.UNKNOWN_ERROR, e.errorMessage, true);
			case 503:
				builder.setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.ENTITLEMENT_SERVICE_UNAVAILABLE).send();
				throw new EntitlementException(ViewerExceptionCode.SERVICE_UNAVAILABLE, e.errorMessage, true);
		}
	}

	/**
	 * The root element's name is not checked, and httpStatus, errorCode and errorMessage are read
	 * from any child of it. Absent elements keep the defaults, so a body without httpStatus yields
	 * status 0. That status matches no case, and callers end in UNKNOWN_ERROR.
	 */
	private EntitlementXmlParser.ResponseError parseError(InputStream in) throws EntitlementException {
		EntitlementXmlParser.ResponseError error = new EntitlementXmlParser.ResponseError();

		try {
			XmlPullParser parser = createParser(in);
			parser.nextTag();

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				String name = parser.getName();

				if (name.equals("httpStatus")) {
					// Example: the text "503" becomes 503, which selects the 503 branches in the
					// throw methods.
					error.responseCode = Integer.parseInt(readXmlTextNoFail(parser));
				} else if (name.equals("errorCode")) {
					error.errorCode = readXmlTextNoFail(parser);
				} else if (name.equals("errorMessage")) {
					error.errorMessage = readXmlTextNoFail(parser);
				} else {
					skipTag(parser);
				}
			}
		} catch (XmlPullParserException e) {
			// A parse or read failure throws here with a fixed message, so the caller's status
			// mapping never runs.
			throw new EntitlementException(ViewerExceptionCode.UNKNOWN_ERROR, "Unable to parse server error message");
		} catch (IOException e) {
			throw new EntitlementException(ViewerExceptionCode.UNKNOWN_ERROR, "Trouble reading server error message");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// Not much we can do here
				}
			}
		}

		return error;
	}

	/**
	 * Must be called with the parser on the entitlements start tag. Returns the entitlements in
	 * document order, or an empty list when there are none.
	 */
	private List<Entitlement> parseEntitlements(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "entitlements");

		List<Entitlement> entitlements = new ArrayList<Entitlement>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("entitlement")) {
				entitlements.add(parseEntitlement(parser));
			} else {
				skipTag(parser);
			}
		}

		return entitlements;
	}

	private Entitlement parseEntitlement(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "entitlement");
		Entitlement entitlement = new Entitlement();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("productId")) {
				entitlement.productId = readXmlTextNoFail(parser);
			} else if (name.equals("source")) {
				// The source element is stored in the type field.
				entitlement.type = readXmlTextNoFail(parser);
			} else if (name.equals("subscriberInfo")) {
				// Subscriber fields are written straight onto this entitlement. A second
				// subscriberInfo element overwrites the first one's values.
				parseSubscriberInfo(entitlement, parser);
			} else {
				skipTag(parser);
			}
		}

		return entitlement;
	}

	/**
	 * Same walk as parseEntitlements, for integratorDetails children, and it returns an empty list
	 * when none are present.
	 */
	private List<IntegratorDetails> parseIntegrators(XmlPullParser parser) throws XmlPullParserException, IOException {
		LinkedList<IntegratorDetails> integrators = new LinkedList<IntegratorDetails>();

		parser.require(XmlPullParser.START_TAG, null, "integrators");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("integratorDetails")) {
				integrators.add(parseIntegratorDetails(parser));
			} else {
				skipTag(parser);
			}
		}

		return integrators;
	}

	/**
	 * Reads integratorId and authToken, leaving null for either that is absent, and skips any
	 * other child.
	 */
	private IntegratorDetails parseIntegratorDetails(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "integratorDetails");
		IntegratorDetails details = new IntegratorDetails();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("integratorId")) {
				details.id = readXmlTextNoFail(parser);
			} else if (name.equals("authToken")) {
				details.authToken = readXmlTextNoFail(parser);
			} else {
				skipTag(parser);
			}
		}

		return details;
	}

	/**
	 * Leaves the parser on the subscriberInfo end tag, which is what parseEntitlement's loop
	 * expects.
	 */
	private void parseSubscriberInfo(Entitlement entitlement, XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "subscriberInfo");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("id")) {
				entitlement.subscriberId = readXmlTextNoFail(parser);
			} else if (name.equals("type")) {
				entitlement.subscriberType = readXmlTextNoFail(parser);
			} else {
				skipTag(parser);
			}
		}
	}

	/**
	 * The defaults give status 0 and empty strings when the body lacks the matching elements.
	 */
	private class ResponseError {
		public int responseCode = 0;
		public String errorCode = "";
		public String errorMessage = "";
	}
}
